/*
 * Fetches cancel reasons with a plain GET and handles the response itself instead of using the
 * SurveyRequest flow. run executes the request, reads a 200 body as UTF-8 and maps it with Jackson
 * to a D2DCancelReasonResponse. Each outcome is handed to callback.post, and the three private
 * handlers then forward it to the SurveyCallback. The callback field is typed as BaseCallback, so
 * every handler casts it back.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.application.MDCApplication;
import com.evvolio.mobiledealerconnect.common.model.d2d.D2DCancelReasonResponse;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;

public class CancelReasonsTask extends BaseRequest<BaseRequest.BaseCallback> {

    public CancelReasonsTask(ApiClientFactory clientFactory, SurveyRequest.SurveyCallback<D2DCancelReasonResponse> callback) {
        super(clientFactory, callback);
    }

    @Override
    protected List<NameValuePair> buildParams() {
        // run builds its own GET and never calls this, so no parameters are sent.
        return null;
    }

    @Override
    public final void run() {
        // The cancel-reasons path is appended to the shared base URL, and the result is turned
        // into a string for HttpGet.
        final Uri uri = new Uri.Builder().encodedPath("https://portal.example/d2d/ws/rest").appendEncodedPath("/ship/getCancelReasons.do").build();
        HttpGet httpRequest = new HttpGet(uri.toString());
        try {
            HttpResponse response = execute(httpRequest);
            final int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                final String responseString = EntityUtils.toString(response.getEntity(),"UTF-8");
                // A 200 reply with an empty body posts nothing, so the callback receives neither a
                // result nor a failure.
                if (AppUtils.isNotEmpty(responseString)) {
                    ObjectMapper mapper = new ObjectMapper();
                    final D2DCancelReasonResponse responseBO = mapper.readValue(responseString, D2DCancelReasonResponse.class);
                    callback.post(() -> handleResponse(responseBO));
                }
            } else {
                // The unread body stream is closed before the status is reported.
                response.getEntity().getContent().close();
                callback.post(() -> handleStatusCode(statusCode));
            }

        } catch (final Exception e) {
            // Any exception, whether from the network, from reading the entity or from Jackson
            // mapping, is turned by network.toErrorResource into an int code that is posted
            // together with the exception.
            final int errorCode = network.toErrorResource(e);
            callback.post(() -> handleError(errorCode, e));
        }
    }

    /**
     * The constructor's parameter type is SurveyCallback, and this cast and the two below rely on
     * that.
     */
    private void handleResponse(D2DCancelReasonResponse responseBO) {
        ((SurveyRequest.SurveyCallback<D2DCancelReasonResponse>) callback).getSurveyTaskPerformed(responseBO);
    }

    /**
     * The message is the localized network error text, a colon and the status, so a 500 status
     * gives the error text followed by ":500".
     */
    private void handleStatusCode(int statusCode) {
        ((SurveyRequest.SurveyCallback<D2DCancelReasonResponse>) callback).getSurveyFailed(MDCApplication.getContext().getResources().getString(R.string.error_network) + ":" + statusCode);
    }

    /**
     * Forwards the converted code and the original exception to the two-argument getSurveyFailed.
     */
    private void handleError(int errorCode, Exception exception) {
        ((SurveyRequest.SurveyCallback<D2DCancelReasonResponse>) callback).getSurveyFailed(errorCode, exception);
    }

}
