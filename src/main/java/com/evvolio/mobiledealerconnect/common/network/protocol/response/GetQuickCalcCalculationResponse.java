/*
 * Reads a SOAP envelope answering a calculation request into a Body, which holds a
 * GetCalculationResultResponse with optional output parameters and a required error element. The
 * public getters walk body, then result response, then output params on every call. They only work
 * once parsing has filled those levels.
 */
package com.evvolio.mobiledealerconnect.common.network.protocol.response;

import com.evvolio.mobiledealerconnect.common.model.CalculationServiceError;
import com.evvolio.mobiledealerconnect.common.model.GetCalculationResultOutputParams;
import com.evvolio.mobiledealerconnect.common.network.protocol.Message;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "Envelope")
@Namespace(prefix = "soapenv")
public class GetQuickCalcCalculationResponse extends Message {

    private static class GetCalculationResultResponse {

        @Element(name = "GetCalculationResultOutputParams", required = false)
        private GetCalculationResultOutputParams getCalculationResultOutputParams;

        /**
         * Unlike the output parameters, this element has no required=false, so Simple XML rejects
         * an envelope that lacks it.
         */
        @Element(name = "CalculationService_Error")
        private CalculationServiceError calculationServiceError;

        private GetCalculationResultOutputParams getGetCalculationResultOutputParams() {
            return getCalculationResultOutputParams;
        }

        private CalculationServiceError getCalculationServiceError() {
            return calculationServiceError;
        }
    }

    private static class Body {

        @Element(name = "GetCalculationResultResponse")
        @Namespace(reference = "http://calculationservice.financePlus.com/")
        private GetCalculationResultResponse getCalculationResultResponse;

        private GetCalculationResultResponse getCalculationResultResponse() {
            return getCalculationResultResponse;
        }
    }

    /**
     * Root-level Body in the same soapenv prefix as the envelope; the nested result response is
     * bound to its own namespace.
     */
    @Element(name = "Body")
    @Namespace(prefix = "soapenv")
    private Body body;


    /**
     * Expects GetCalculationResultOutputParams to have been in the reply. Callers can check
     * getCalculationError first, since the mapping requires that element.
     */
    public double getFinancedAmount() {
        return body.getCalculationResultResponse().getGetCalculationResultOutputParams().getFinancedAmount();
    }

    public float getInterestRate() {
        return body.getCalculationResultResponse().getGetCalculationResultOutputParams().getInterestRate();
    }


    public float getPaymentAmount() {
        return body.getCalculationResultResponse().getGetCalculationResultOutputParams().getPaymentAmount();
    }

    public CalculationServiceError getCalculationError() {
        return body.getCalculationResultResponse().getCalculationServiceError();
    }

    public static GetQuickCalcCalculationResponse parse(final byte[] message) throws Exception {
        return parse(message, GetQuickCalcCalculationResponse.class);
    }


}
