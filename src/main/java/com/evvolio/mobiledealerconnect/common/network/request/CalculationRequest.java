/*
 * Sends a SOAP finance calculation to a fixed endpoint and reports the outcome through a
 * handler-posted callback. run builds the envelope with buildSoapBody, which picks a LOAN or LEASE
 * template from calcType and fills its placeholders from the fields. run then sets headers, posts
 * the UTF-8 bytes and parses a 200 reply into GetQuickCalcCalculationResponse. A zero error code
 * in that reply means success. A nonzero code or a non-200 status goes to the string failure
 * method, and an exception thrown inside the try goes to the int failure method through
 * network.toErrorResource.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import android.net.Uri;
import android.os.Handler;

import com.evvolio.mobiledealerconnect.common.manager.QuickCalcManager;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.network.protocol.response.GetQuickCalcCalculationResponse;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

/**
 * The callback type argument lets run call the quick-calc methods directly on the inherited
 * callback field.
 */
public class CalculationRequest extends BaseRequest<CalculationRequest.CalculationCallback> {

    /**
     * Receivers of the calculation outcome; run only reaches them through callback.post, which
     * delivers each result through the Handler passed to this constructor.
     */
    public abstract static class CalculationCallback extends BaseCallback {

        public CalculationCallback(Handler handler) {
            super(handler);
        }

        /**
         * Called only when the parsed reply carries error code 0.
         */
        public abstract void getQuickCalcCalculationPerformed(GetQuickCalcCalculationResponse quickCalcResponse);

        /**
         * Receives the resource id from network.toErrorResource when something inside run's try
         * throws an exception.
         */
        public abstract void getQuickCalcCalculationFailed(int errorCode);

        /**
         * Receives either the service's error text for a nonzero code or "Http Error: " plus the
         * status, for example "Http Error: 500".
         */
        public abstract void getQuickCalcCalculationFailed(String errorMessage);
    }


    /**
     * Input values read by buildSoapBody; they are final, so new inputs need a new request.
     */
    private final QuickCalcManager.Fields fields;
    /**
     * Chooses the envelope template; only LOAN and LEASE are handled, and any other value makes
     * buildSoapBody throw an Error.
     */
    private final QuickCalcManager.CalcType calcType;
    /**
     * Pattern used by formatDate for the three date placeholders; the quoted T and Z are printed
     * as literal characters.
     */
    private final String dateFormat = "yyyy-MM-dd'T'HH:mm:ss'Z'";


    public CalculationRequest(ApiClientFactory clientFactory,
                              CalculationCallback callback,
                              QuickCalcManager.Fields fields,
                              QuickCalcManager.CalcType calcType) {
        super(clientFactory, callback);
        this.fields = fields;
        this.calcType = calcType;
    }

    /**
     * Runs the whole exchange synchronously on the calling thread; results leave it only through
     * callback.post.
     */
    @Override
    public void run() {

        String baseUrl = "https://calc-portal.example/credit/oc4j/CalmsWebServices/services/FinancePlusCalculationServiceSoap?wsdl";

        // With no scheme or authority set on the builder, the built Uri's string is the path text
        // as given.
        Uri uri = new Uri.Builder().encodedPath(baseUrl).build();
        final HttpPost httpPost = new HttpPost(uri.toString());

        try {

            // Fixed value placed into the Client_Login_Id element of the envelope.
            String clientLoginId = "123";

            // Built inside the try, so a NullPointerException from a null lease type or a
            // StringIndexOutOfBoundsException from an empty frequency becomes an int failure. An
            // Error for an unknown type is not caught by catch (Exception).
            String body = buildSoapBody(fields, calcType, clientLoginId);

            // Headers are set before execute; SOAPAction is sent as an empty value.
            applySoapHeaders(httpPost);

            // The body is encoded as UTF-8 bytes, matching the charset header.
            ByteArrayEntity entity = new ByteArrayEntity(body.getBytes("utf-8"));
            httpPost.setEntity(entity);

            HttpResponse httpResponse = execute(httpPost);

            int statusCode = httpResponse.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity httpEntity = httpResponse.getEntity();
                byte[] data = AppUtils.readAllBytes(httpEntity.getContent());

                // Parsed from the raw reply bytes; if getCalculationError returns null, the
                // resulting NullPointerException is reported through the catch.
                final GetQuickCalcCalculationResponse quickCalcResponse = GetQuickCalcCalculationResponse.parse(data);

                int errorCode = quickCalcResponse.getCalculationError().getErrorCode();
                final String errorText = quickCalcResponse.getCalculationError().getErrorText();

                // Zero is the only success code; any other value, positive or negative, is a
                // failure carrying the service's text.
                if (errorCode == 0) {
                    callback.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.getQuickCalcCalculationPerformed(quickCalcResponse);
                        }
                    });
                } else {
                    callback.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.getQuickCalcCalculationFailed(errorText);
                        }
                    });
                }
            } else {
                // Like the other paths, this failure is posted to the callback's handler.
                final String errorText = "Http Error: " + statusCode;
                callback.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.getQuickCalcCalculationFailed(errorText);
                    }
                });
            }

        } catch (final Exception exception) {
            // Any exception from building, sending, reading or parsing ends here and is mapped to
            // an int error resource.
            final int errorResource = network.toErrorResource(exception);
            callback.post(new Runnable() {
                @Override
                public void run() {
                    callback.getQuickCalcCalculationFailed(errorResource);
                }
            });
        }
    }

    /**
     * Sets the fixed SOAP headers; setHeader replaces an existing header of the same name, so
     * repeated calls leave one value per name.
     */
    private void applySoapHeaders(HttpPost httpPost) {
        httpPost.setHeader("charset", "utf-8");
        httpPost.setHeader("Host", "stg.calc-portal.example");
        httpPost.setHeader("SOAPAction", "");
        httpPost.setHeader("User-Agent", "wsdl2objc");
    }

    /**
     * Returns the chosen envelope with its placeholders filled. The LOAN template has no
     * advance-payment, irregular-payment or residual elements, so those replacements change
     * nothing for loans. String.replace replaces every occurrence and leaves the text unchanged
     * when a placeholder is absent.
     */
    private String buildSoapBody(QuickCalcManager.Fields fields, QuickCalcManager.CalcType type, String clientLoginId) {
        String productType;
        String soapRequest;

        switch (type) {
            case LOAN:
                productType = "LOAN";
                soapRequest = "<?xml version=\"1.0\"?>" +
                        "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:ns1=\"http://www.w3.org/2001/XMLSchema\" xmlns:FinancePlusCalculationService=\"http://calculationservice.financePlus.com/\" xsl:version=\"1.0\">" +
                        "<soap:Body>" +
                        "<FinancePlusCalculationService:GetCalculationResultRequest>" +
                        "<FinancePlusCalculationService:CalculationService_Login>" +
                        "<FinancePlusCalculationService:Client_Login_Id>{client_login_id}</FinancePlusCalculationService:Client_Login_Id>" +
                        "</FinancePlusCalculationService:CalculationService_Login>" +
                        "<FinancePlusCalculationService:GetCalculationResultInputParams>" +
                        "<FinancePlusCalculationService:Solve_For>{solve_for}</FinancePlusCalculationService:Solve_For>" +
                        "<FinancePlusCalculationService:Product_Type>{product_type}</FinancePlusCalculationService:Product_Type>" +
                        "<FinancePlusCalculationService:Financed_Amount>{amount_financed}</FinancePlusCalculationService:Financed_Amount>" +
                        "<FinancePlusCalculationService:Frequency>{frequency}</FinancePlusCalculationService:Frequency>" +
                        "<FinancePlusCalculationService:Loan_Lease_Date>{effective_date}</FinancePlusCalculationService:Loan_Lease_Date>" +
                        "<FinancePlusCalculationService:First_Payment_Date>{first_payment_date}</FinancePlusCalculationService:First_Payment_Date>" +
                        "<FinancePlusCalculationService:Interest_Start_Date>{interest_start_date}</FinancePlusCalculationService:Interest_Start_Date>" +
                        "<FinancePlusCalculationService:Waiver_Months>{waver_period}</FinancePlusCalculationService:Waiver_Months>" +
                        "<FinancePlusCalculationService:Is_Step_Lease>{is_step_lease}</FinancePlusCalculationService:Is_Step_Lease>" +
                        "<FinancePlusCalculationService:Is_Split_Rate>{is_split_rate}</FinancePlusCalculationService:Is_Split_Rate>" +
                        "<FinancePlusCalculationService:Is_Skip_Months>{is_skip_months}</FinancePlusCalculationService:Is_Skip_Months>" +
                        "<FinancePlusCalculationService:Term1>{term_in_months}</FinancePlusCalculationService:Term1>" +
                        "<FinancePlusCalculationService:Rate1>{rate}</FinancePlusCalculationService:Rate1>" +
                        "</FinancePlusCalculationService:GetCalculationResultInputParams>" +
                        "</FinancePlusCalculationService:GetCalculationResultRequest>" +
                        "</soap:Body>" +
                        "</soap:Envelope>";
                break;
            case LEASE:
                // The lease type must be non-null. For example, "Financed lease" becomes "FINANCED
                // LEASE", then "FINANCED_LEASE", then "FINANCE_LEASE".
                String leaseType = fields.getLeaseType();
                // The lease type is upper-cased first, then spaces become underscores and
                // FINANCED is shortened, so any casing of "financed" is shortened.
                productType = leaseType.toUpperCase().replace(" ", "_").replace("FINANCED", "FINANCE");
                // Same as the loan envelope plus advance-payment, irregular-advance-payment and
                // residual-amount elements.
                soapRequest = "<?xml version=\"1.0\"?>" +
                        "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:ns1=\"http://www.w3.org/2001/XMLSchema\" xmlns:FinancePlusCalculationService=\"http://calculationservice.financePlus.com/\" xsl:version=\"1.0\">" +
                        "<soap:Body>" +
                        "<FinancePlusCalculationService:GetCalculationResultRequest>" +
                        "<FinancePlusCalculationService:CalculationService_Login>" +
                        "<FinancePlusCalculationService:Client_Login_Id>{client_login_id}</FinancePlusCalculationService:Client_Login_Id>" +
                        "</FinancePlusCalculationService:CalculationService_Login>" +
                        "<FinancePlusCalculationService:GetCalculationResultInputParams>" +
                        "<FinancePlusCalculationService:Solve_For>{solve_for}</FinancePlusCalculationService:Solve_For>" +
                        "<FinancePlusCalculationService:Product_Type>{product_type}</FinancePlusCalculationService:Product_Type>" +
                        "<FinancePlusCalculationService:Financed_Amount>{amount_financed}</FinancePlusCalculationService:Financed_Amount>" +
                        "<FinancePlusCalculationService:Frequency>{frequency}</FinancePlusCalculationService:Frequency>" +
                        "<FinancePlusCalculationService:Loan_Lease_Date>{effective_date}</FinancePlusCalculationService:Loan_Lease_Date>" +
                        "<FinancePlusCalculationService:First_Payment_Date>{first_payment_date}</FinancePlusCalculationService:First_Payment_Date>" +
                        "<FinancePlusCalculationService:Interest_Start_Date>{interest_start_date}</FinancePlusCalculationService:Interest_Start_Date>" +
                        "<FinancePlusCalculationService:Waiver_Months>{waver_period}</FinancePlusCalculationService:Waiver_Months>" +
                        "<FinancePlusCalculationService:No_Of_Advance_Payments>{advance_payment}</FinancePlusCalculationService:No_Of_Advance_Payments>" +
                        "<FinancePlusCalculationService:Iregular_Advance_Pmt>{irregular_advance_payment}</FinancePlusCalculationService:Iregular_Advance_Pmt>" +
                        "<FinancePlusCalculationService:Is_Step_Lease>{is_step_lease}</FinancePlusCalculationService:Is_Step_Lease>" +
                        "<FinancePlusCalculationService:Is_Split_Rate>{is_split_rate}</FinancePlusCalculationService:Is_Split_Rate>" +
                        "<FinancePlusCalculationService:Is_Skip_Months>{is_skip_months}</FinancePlusCalculationService:Is_Skip_Months>" +
                        "<FinancePlusCalculationService:Term1>{term_in_months}</FinancePlusCalculationService:Term1>" +
                        "<FinancePlusCalculationService:Rate1>{rate}</FinancePlusCalculationService:Rate1>" +
                        "<FinancePlusCalculationService:Residual_Amt1>{residual_amount}</FinancePlusCalculationService:Residual_Amt1>" +
                        "</FinancePlusCalculationService:GetCalculationResultInputParams>" +
                        "</FinancePlusCalculationService:GetCalculationResultRequest>" +
                        "</soap:Body>" +
                        "</soap:Envelope>";
                break;
            default:
                // Error is not a subclass of Exception, so this escapes run's catch and no
                // callback is posted.
                throw new Error("createSoapRequestBody: wrong type: " + type);
        }

        // Working copy that the replace chain below rewrites.
        String body = new String(soapRequest);

        // Negative counts are clamped to zero before insertion; for example, a waiver period of -1
        // is sent as 0, while zero and positive values pass through unchanged.
        int waverPeriod = fields.getWaverPeriod();
        if (waverPeriod < 0) {
            waverPeriod = 0;
        }
        int advancePayment = fields.getAdvancePayment();
        if (advancePayment < 0) {
            advancePayment = 0;
        }
        int irregularAdvancePayment = fields.getIrregularAdvancePayment();
        if (irregularAdvancePayment < 0) {
            irregularAdvancePayment = 0;
        }

        // Solve_For is always PAYMENT and the three Is_ flags are always N. Frequency is the first
        // character of the payment frequency, so "Monthly" gives "M". Numeric fields become text
        // through string concatenation.
        body = body.replace("{client_login_id}", clientLoginId)
                .replace("{solve_for}", "PAYMENT")
                .replace("{product_type}", productType)
                .replace("{amount_financed}", "" + fields.getAmountFinanced())
                .replace("{frequency}", fields.getPaymentFrequency().substring(0, 1))
                .replace("{effective_date}", "" + formatDate(fields.getEffectiveDate()))
                .replace("{first_payment_date}", "" + formatDate(fields.getFirstPaymentPeriod()))
                .replace("{interest_start_date}", "" + formatDate(fields.getInterestStartDate()))
                .replace("{waver_period}", "" + waverPeriod)
                .replace("{advance_payment}", "" + advancePayment)
                .replace("{irregular_advance_payment}", "" + irregularAdvancePayment)
                .replace("{irregular_advance_payment}", "" + irregularAdvancePayment)
                .replace("{is_step_lease}", "N")
                .replace("{is_split_rate}", "N")
                .replace("{is_skip_months}", "N")
                .replace("{term_in_months}", "" + fields.getTermInMonths())
                .replace("{rate}", "" + fields.getRate())
                .replace("{residual_amount}", "" + fields.getResidualAmount());

        // The full envelope, including the login id, is written to the log on every call.
        Logger.logMessage("SOAP MESSAGE" + "\n" + body);

        return body;
    }

    /**
     * Creates a new SimpleDateFormat on each call. The fields are formatted in the formatter's
     * default time zone while Z is printed as a literal, so with a UTC default zone, 0 millis
     * gives "1970-01-01T00:00:00Z".
     */
    private String formatDate(long millis) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(this.dateFormat);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * The request body is the SOAP entity set in run, so no form parameters are built.
     */
    @Override
    protected List<NameValuePair> buildParams() {
        return null;
    }

}
