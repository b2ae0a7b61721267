/*
 * Turns a credit application into an ordered list of display rows, each tagged as a heading, a
 * labelled item or a comment. getListByApplication reads thirteen values from
 * CreditApplicationDetails, adds an item row for each non-null value in a fixed order, formats
 * three money values as currency, and ends with an analyst comment heading followed by up to three
 * comment rows. The row fields are public and mutable and are read directly.
 */
package com.evvolio.mobiledealerconnect.common.model.creditApp;

import com.evvolio.mobiledealerconnect.common.AppResources.StringIds;
import com.evvolio.mobiledealerconnect.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class Detail {

	/**
	 * Row kinds stored in type: 0 heading, 1 labelled value, 2 comment text.
	 */
	public static final int TITLE_TYPE   = 0;
	public static final int ITEM_TYPE    = 1;
	public static final int COMMENT_TYPE = 2;
	
	public int    type;
	/**
	 * Holds a StringIds id for items and the heading, and 0 for comment rows, which carry no
	 * label.
	 */
	public int    label;
	/**
	 * Null for the heading row, which shows only its label.
	 */
	public String value;
	
	public Detail(int type, int label, String value) {
		this.type  = type;
		this.label = label;
		this.value = value;
	}
	
	/**
	 * Only null is skipped, so an empty string still produces a row; the application must be
	 * non-null because its getters are called unconditionally.
	 */
	public static List<Detail> getListByApplication(CreditApplicationDetails application) {
		
		List<Detail> fields = new ArrayList<Detail>();
	
		String applicantName      = application.getApplicantName();
        String applicationNumber  = application.getAppNumber();
        String applicationStatus  = application.getApplicationStatus();
        String financeProduct     = application.getFinanceProduct();
        String amountFinanced     = application.getAmountFinanced();
        String firstPaymentAmount = application.getFirstPaymentAmt();
        String contractStatus     = application.getContractStatus();
        String salesProgram       = application.getSalesProgram();
        String paymentFrequency   = application.getPaymentFrequency();
        String residualAmount     = application.getResidualAmount();
        String comment1           = application.getComment1();
        String comment2           = application.getComment2();
        String comment3           = application.getComment3();
        
        if (applicantName != null) {
			fields.add(new Detail(ITEM_TYPE, StringIds.cas_det_applicant_name, applicantName));
		}

        if (applicationNumber != null) {
			fields.add(new Detail(ITEM_TYPE, StringIds.cas_det_application_number, applicationNumber));
		}

        if (applicationStatus != null) {
			fields.add(new Detail(ITEM_TYPE, StringIds.cas_det_application_status, applicationStatus));
		}
        
        if (financeProduct != null) {
			fields.add(new Detail(ITEM_TYPE, StringIds.cas_det_finance_product, financeProduct));
		}
        
        if (amountFinanced != null) {
			// Money values pass through StringUtils.formatCurrency as raw text, while all other
			// values are shown unchanged.
			fields.add(new Detail(ITEM_TYPE, StringIds.cas_det_amount_financed, StringUtils.formatCurrency(amountFinanced)));
		}

        if (firstPaymentAmount != null) {
			fields.add(new Detail(ITEM_TYPE, StringIds.cas_det_first_payment_amount, StringUtils.formatCurrency(firstPaymentAmount)));
		}
        
        if (contractStatus != null) {
			fields.add(new Detail(ITEM_TYPE, StringIds.cas_det_contract_status, contractStatus));
		}
        
        if (salesProgram != null) {
			fields.add(new Detail(ITEM_TYPE, StringIds.cas_det_sales_program, salesProgram));
		}

        if (paymentFrequency != null) {
			fields.add(new Detail(ITEM_TYPE, StringIds.cas_det_payment_frequency, paymentFrequency));
		}
        
        if (residualAmount != null) {
			fields.add(new Detail(ITEM_TYPE, StringIds.cas_det_residual_amount, StringUtils.formatCurrency(residualAmount)));
		}

        // The heading is added once, before any comment, when at least one comment exists; with
        // only applicantName and comment2 set the list is item(applicant name), heading(analyst
        // comment), comment(comment2).
        if (comment1 != null || comment2 != null || comment3 != null) {
		    fields.add(new Detail(TITLE_TYPE, StringIds.cas_det_analyst_comment, null));
        }

        if (comment1 != null) {
			fields.add(new Detail(COMMENT_TYPE, 0, comment1));
		}
        
        if (comment2 != null) {
			fields.add(new Detail(COMMENT_TYPE, 0, comment2));
		}

        if (comment3 != null) {
			fields.add(new Detail(COMMENT_TYPE, 0, comment3));
		}

	    return fields;
	}

}
