/*
 * Wraps a response whose root is Output with exactly one Credit_Application child and forwards
 * every accessor and toString to that child. Because the @Element is required by default, parsing
 * fails when the child is missing, and each getter dereferences the child directly, so an instance
 * must come from a successful parse before any getter is called. Detail.getListByApplication reads
 * its display values through this wrapper.
 */
package com.evvolio.mobiledealerconnect.common.model.creditApp;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Shares the Output root name with CreditApplicationList; the two differ in expecting one child
 * versus an inline list of them, so the caller chooses the class by the response it expects.
 */
@Root(name = "Output")
public class CreditApplicationDetails implements Serializable {

    /**
     * No required flag is given, so the library default of required applies: a missing
     * Credit_Application element fails deserialization instead of leaving this field null.
     */
    @Element(name = "Credit_Application")
    private CreditApplication creditApplication;

	/**
	 * Each getter is a one-line pass-through; a field added to CreditApplication becomes visible
	 * here only after a matching delegate is written.
	 */
	public String getDlrNumber() {
		return creditApplication.getDlrNumber();
	}

	public String getAppNumber() {
		return creditApplication.getAppNumber();
	}

	public String getApplicantName() {
		return creditApplication.getApplicantName();
	}

	public String getApplicationStatus() {
		return creditApplication.getApplicationStatus();
	}

	public String getAmountFinanced() {
		return creditApplication.getAmountFinanced();
	}

	public String getContractStatus() {
		return creditApplication.getContractStatus();
	}

	public String getFirstPaymentAmt() {
		return creditApplication.getFirstPaymentAmt();
	}

	public String getFinanceProduct() {
		return creditApplication.getFinanceProduct();
	}

	public String getAnalystName() {
		return creditApplication.getAnalystName();
	}

	public String getCountryCode() {
		return creditApplication.getCountryCode();
	}

	public String getErrorMessage() {
		return creditApplication.getErrorMessage();
	}

	public Integer getTotalTerm() {
		return creditApplication.getTotalTerm();
	}

	public String getTermCompare() {
		return creditApplication.getTermCompare();
	}

	public String getNewUsed() {
		return creditApplication.getNewUsed();
	}

	public String getEquipmentUsage() {
		return creditApplication.getEquipmentUsage();
	}

	public String getSalesPrice() {
		return creditApplication.getSalesPrice();
	}

	public String getPaymentFrequency() {
		return creditApplication.getPaymentFrequency();
	}

	public String getCashDown() {
		return creditApplication.getCashDown();
	}

	public String getCashDownCompare() {
		return creditApplication.getCashDownCompare();
	}

	public String getSalesProgram() {
		return creditApplication.getSalesProgram();
	}

	public String getWholesaleCost() {
		return creditApplication.getWholesaleCost();
	}

	public String getNetTrade() {
		return creditApplication.getNetTrade();
	}

	public String getCustApr() {
		return creditApplication.getCustApr();
	}

	public String getCustAprCompare() {
		return creditApplication.getCustAprCompare();
	}

	public String getPaymentFixedVar() {
		return creditApplication.getPaymentFixedVar();
	}

	public String getRateFixedVar() {
		return creditApplication.getRateFixedVar();
	}

	public String getPaymentStructure() {
		return creditApplication.getPaymentStructure();
	}

	public String getAdvancePayment() {
		return creditApplication.getAdvancePayment();
	}

	public String getResidualAmount() {
		return creditApplication.getResidualAmount();
	}

	public String getComment1() {
		return creditApplication.getComment1();
	}

	public String getComment2() {
		return creditApplication.getComment2();
	}

	public String getComment3() {
		return creditApplication.getComment3();
	}

	public String getModelName() {
		return creditApplication.getModelName();
	}

	public String getCostToOwn() {
		return creditApplication.getCostToOwn();
	}

	/**
	 * Delegates entirely, so the text begins with CreditApplication{ and carries no mark of this
	 * wrapper.
	 */
	@Override
	public String toString() {
		return creditApplication.toString();
	}

}
