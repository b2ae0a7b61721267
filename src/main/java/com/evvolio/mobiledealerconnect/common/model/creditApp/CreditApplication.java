/*
 * Maps one Credit_Application XML element onto private fields, binding each snake_case child tag
 * to a field through the @Element names. Every child is optional, so absent tags leave their field
 * null; only total_term is parsed as an Integer, while amounts and rates stay as raw text. There
 * are no setters, so values arrive through the XML library's field reflection and are exposed by
 * getters and toString. CreditApplicationDetails reads this type as a single child and
 * CreditApplicationList as a repeated one.
 */
package com.evvolio.mobiledealerconnect.common.model.creditApp;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The root name matches the tag both wrappers in this package use for this type.
 */
@Root(name = "Credit_Application")
public class CreditApplication implements Serializable {

    /**
     * Tag names are fixed in each name value and differ from the Java field names, so a field can
     * be renamed without touching parsing, but editing a name value changes which tag is read.
     */
    @Element(name = "advance_payment", required = false)
	private String advancePayment;

    @Element(name = "amount_financed", required = false)
	private String amountFinanced;

    @Element(name = "analyst_name", required = false)
	private String analystName;
    
    @Element(name = "app_number", required = false)
	private String appNumber;

    @Element(name = "applicant_name", required = false)
	private String applicantName;

    @Element(name = "application_status", required = false)
	private String applicationStatus;

    @Element(name = "cash_down", required = false)
	private String cashDown;

    @Element(name = "cash_down_compare", required = false)
	private String cashDownCompare;

    @Element(name = "comment_1", required = false)
	private String comment1;

    @Element(name = "comment_2", required = false)
	private String comment2;

    @Element(name = "comment_3", required = false)
	private String comment3;

    @Element(name = "cost_to_own", required = false)
	private String costToOwn;

    @Element(name = "contract_status", required = false)
	private String contractStatus;

    @Element(name = "cust_apr", required = false)
	private String custApr;

    @Element(name = "cust_apr_compare", required = false)
	private String custAprCompare;

    @Element(name = "dlr_number", required = false)
	private String dlrNumber;

    @Element(name = "equipment_usage", required = false)
	private String equipmentUsage;

    /**
     * error_message doubles as the failure signal: CreditApplicationList treats a lone entry
     * carrying it as an error response.
     */
    @Element(name = "error_message", required = false)
	private String errorMessage;

    @Element(name = "finance_product", required = false)
	private String financeProduct;

    @Element(name = "first_payment_amt", required = false)
	private String firstPaymentAmt;

    @Element(name = "model_name", required = false)
	private String modelName;

    @Element(name = "net_trade", required = false)
	private String netTrade;

    @Element(name = "new_used", required = false)
	private String newUsed;

    @Element(name = "payment_fixed_var", required = false)
	private String paymentFixedVar;

    @Element(name = "payment_frequency", required = false)
	private String paymentFrequency;

    @Element(name = "payment_structure", required = false)
	private String paymentStructure;

    @Element(name = "rate_fixed_var", required = false)
	private String rateFixedVar;

    @Element(name = "residual_amount", required = false)
	private String residualAmount;

    @Element(name = "sales_price", required = false)
	private String salesPrice;

    @Element(name = "sales_program", required = false)
	private String salesProgram;

    @Element(name = "term_compare", required = false)
	private String termCompare;

    /**
     * The only non-string field: the tag text must parse as an integer or deserialization fails,
     * and an absent tag leaves it null rather than 0.
     */
    @Element(name = "total_term", required = false)
	private Integer totalTerm;

    @Element(name = "wholesale_cost", required = false)
	private String wholesaleCost;

    @Element(name = "country_code", required = false)
	private String countryCode;
    
	/**
	 * Getters return fields unchanged, so null means the tag was absent, and amount-like values
	 * are still raw text that callers format themselves, as Detail does with
	 * StringUtils.formatCurrency.
	 */
	public String getDlrNumber() {
		return dlrNumber;
	}

	public String getAppNumber() {
		return appNumber;
	}

	public String getApplicantName() {
		return applicantName;
	}

	public String getApplicationStatus() {
		return applicationStatus;
	}

	public String getAmountFinanced() {
		return amountFinanced;
	}

	public String getContractStatus() {
		return contractStatus;
	}

	public String getFirstPaymentAmt() {
		return firstPaymentAmt;
	}

	public String getFinanceProduct() {
		return financeProduct;
	}

	public String getAnalystName() {
		return analystName;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Returns Integer, not int, so callers must check for null before unboxing.
	 */
	public Integer getTotalTerm() {
		return totalTerm;
	}

	public String getTermCompare() {
		return termCompare;
	}

	public String getNewUsed() {
		return newUsed;
	}

	public String getEquipmentUsage() {
		return equipmentUsage;
	}

	public String getSalesPrice() {
		return salesPrice;
	}

	public String getPaymentFrequency() {
		return paymentFrequency;
	}

	public String getCashDown() {
		return cashDown;
	}

	public String getCashDownCompare() {
		return cashDownCompare;
	}

	public String getSalesProgram() {
		return salesProgram;
	}

	public String getWholesaleCost() {
		return wholesaleCost;
	}

	public String getNetTrade() {
		return netTrade;
	}

	public String getCustApr() {
		return custApr;
	}

	public String getCustAprCompare() {
		return custAprCompare;
	}

	public String getPaymentFixedVar() {
		return paymentFixedVar;
	}

	public String getRateFixedVar() {
		return rateFixedVar;
	}

	public String getPaymentStructure() {
		return paymentStructure;
	}

	public String getAdvancePayment() {
		return advancePayment;
	}

	public String getResidualAmount() {
		return residualAmount;
	}

	public String getComment1() {
		return comment1;
	}

	public String getComment2() {
		return comment2;
	}

	public String getComment3() {
		return comment3;
	}

	public String getModelName() {
		return modelName;
	}

	public String getCostToOwn() {
		return costToOwn;
	}

	/**
	 * Lists every field in a fixed order; text fields are wrapped in single quotes while
	 * identifier, amount, term and rate fields are not, and null prints as the word null. For
	 * example applicantName "A", totalTerm 48 and no status give applicantName='A', totalTerm=48
	 * and applicationStatus='null'.
	 */
	@Override
	public String toString() {
		return "CreditApplication{" +
				"dlrNumber=" + dlrNumber +
				", appNumber=" + appNumber +
				", applicantName='" + applicantName + '\'' +
				", applicationStatus='" + applicationStatus + '\'' +
				", amountFinanced=" + amountFinanced +
				", contractStatus='" + contractStatus + '\'' +
				", firstPaymentAmt=" + firstPaymentAmt +
				", financeProduct='" + financeProduct + '\'' +
				", analystName='" + analystName + '\'' +
				", countryCode='" + countryCode + '\'' +
				", errorMessage='" + errorMessage + '\'' +
				", totalTerm=" + totalTerm +
				", termCompare='" + termCompare + '\'' +
				", newUsed='" + newUsed + '\'' +
				", equipmentUsage='" + equipmentUsage + '\'' +
				", salesPrice=" + salesPrice +
				", paymentFrequency='" + paymentFrequency + '\'' +
				", cashDown=" + cashDown +
				", cashDownCompare='" + cashDownCompare + '\'' +
				", salesProgram='" + salesProgram + '\'' +
				", wholesaleCost=" + wholesaleCost +
				", netTrade=" + netTrade +
				", custApr=" + custApr +
				", custAprCompare='" + custAprCompare + '\'' +
				", paymentFixedVar='" + paymentFixedVar + '\'' +
				", rateFixedVar='" + rateFixedVar + '\'' +
				", paymentStructure='" + paymentStructure + '\'' +
				", advancePayment=" + advancePayment +
				", residualAmount=" + residualAmount +
				", comment1='" + comment1 + '\'' +
				", comment2='" + comment2 + '\'' +
				", comment3='" + comment3 + '\'' +
				", modelName='" + modelName + '\'' +
				", costToOwn=" + costToOwn +
				'}';
	}

}
