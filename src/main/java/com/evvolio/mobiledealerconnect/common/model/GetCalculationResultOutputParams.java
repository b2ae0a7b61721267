/*
 * Holds the three numeric results of a calculation response, filled by the Simple XML framework
 * from the element names given in the annotations. No element is marked optional, so a response
 * missing any of them fails to deserialize, and with no setters the values come only from parsing.
 */
package com.evvolio.mobiledealerconnect.common.model;

import org.simpleframework.xml.Element;

/**
 * The OutputParams object of the Get Calculation Result web service response.
 */

@SuppressWarnings({"ClassExplicitlyExtendsObject", "ClassWithoutLogger", "TypeMayBeWeakened", "WeakerAccess"})
public class GetCalculationResultOutputParams extends AbstractObject {


    private static final long serialVersionUID = 3774057324373586062L;
    @Element(name = "Financed_Amount")
    private double financedAmount;
    @Element(name = "Interest_Rate")
    private float interestRate;
    @Element(name = "Payment_Amount")
    private float paymentAmount;

    public GetCalculationResultOutputParams() {
        super();
    }

    public double getFinancedAmount() {
        return financedAmount;
    }

    public float getInterestRate() {
        return interestRate;
    }

    public float getPaymentAmount() {
        return paymentAmount;
    }

}
