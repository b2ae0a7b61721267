/*
 * Fetches a content tree by id from the dealer REST service and reports it through a
 * handler-posted callback. run posts the form parameters from buildParams to the base resource
 * plus an optional path. A 200 reply is parsed into GetWholegoodsContentResponse, and its error
 * code chooses between success and a message failure. Non-200 statuses are thrown as plain
 * exceptions, so they reach the catch like parse errors and become an int failure from
 * network.toErrorResource. The posted lambdas call the private notify helpers, which forward to
 * the callback.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import android.net.Uri;
import android.os.Handler;

import com.evvolio.mobiledealerconnect.common.display.DisplaySettings;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.network.protocol.response.GetWholegoodsContentResponse;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class WholegoodsContentRequest extends BaseRequest<WholegoodsContentRequest.WholegoodsContentCallback> {

    public static abstract class WholegoodsContentCallback extends BaseCallback {
        public WholegoodsContentCallback(Handler handler) {
            super(handler);
        }

        /**
         * Success receives the whole parsed response; the failure overloads take the service
         * message or an error resource id.
         */
        public abstract void getWholegoodsContentPerformed(GetWholegoodsContentResponse response);
        /**
         * Not abstract and with an empty body, so subclasses need not implement it; run does not
         * call it.
         */
        public void getWholegoodsContentSynchroFinished(Content content, Content synchroContent) {
        }
        public abstract void getWholegoodsContentFailed(String errorMessage);
        public abstract void getWholegoodsContentFailed(int errorCode);
    }


    /**
     * Sent as the "id" form parameter.
     */
    private final String id;
    /**
     * Appended to the URL text as given, with no separator added.
     */
    private final String path;

    public WholegoodsContentRequest(ApiClientFactory clientFactory, WholegoodsContentCallback callback, String id, String path) {
        super(clientFactory, callback);
        this.id = id;
        this.path = path;
    }

    @Override
    public void run() {
        String baseUrl = "https://portal.example/";
        String resource = "dp6/dealerweb/rest/";
        String url = new Uri.Builder().encodedPath(baseUrl).appendEncodedPath(resource).build().toString();
        if (path != null) {
            url += path;
        }
        final HttpPost httpPost = new HttpPost(url);

        List<NameValuePair> params = buildParams();

        try {
            setFormEntity(httpPost, params);

            HttpResponse httpResponse = execute(httpPost);

            int statusCode = httpResponse.getStatusLine().getStatusCode();
            // The status is logged, and anything but 200 is reported through the catch as an
            // error code.
            Logger.logMessage("statusCode: " + statusCode);
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity entity = httpResponse.getEntity();
                byte[] data = AppUtils.readAllBytes(entity.getContent());
                // If getContent returns null, the next line throws, and the catch turns that into
                // an int failure.
                final GetWholegoodsContentResponse responseCallback = GetWholegoodsContentResponse.parse(data);
                String contentAsString = new String(data);
                AppUtils.doNothing(responseCallback.getContent().getTitle() + ".xml", contentAsString);

                int errorCode = responseCallback.getErrorCode();
                final String errorMessage = responseCallback.getErrorMessage();
                // Zero and positive codes are success; a negative code posts the response's error
                // message.
                if (errorCode >= 0) {
                    callback.post(() -> notifySuccess(responseCallback));
                } else {
                    callback.post(() -> notifyFailedMessage(errorMessage));
                }
            } else {
                // Thrown only to route non-200 statuses into the catch below.
                throw new Exception("statusCode: " + statusCode);
            }
        } catch (final Exception exception) {
            Logger.logExceptionWithMessage("", exception);
            final int errorResource = network.toErrorResource(exception);
            callback.post(() -> notifyFailedCode(errorResource));
        }

    }

    /**
     * These helpers run on the callback's handler because run only posts lambdas that call them.
     */
    private void notifySuccess(GetWholegoodsContentResponse response) {
        callback.getWholegoodsContentPerformed(response);
    }

    private void notifyFailedMessage(String errorMessage) {
        callback.getWholegoodsContentFailed(errorMessage);
    }

    private void notifyFailedCode(int errorResource) {
        callback.getWholegoodsContentFailed(errorResource);
    }

    @Override
    protected List<NameValuePair> buildParams() {
        // startfrom and recursive are fixed for every request; only id and retina vary.
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("startfrom", "/dealerportal_en_content/casenewholland"));
        params.add(new BasicNameValuePair("recursive", "true"));

        String retinaParameter;

        // Only RETINA sends true; NORMAL and any other display type send false.
        switch (DisplaySettings.type) {
            case NORMAL:
                retinaParameter = "false";
                break;
            case RETINA:
                retinaParameter = "true";
                break;
            default:
                retinaParameter = "false";
        }

        params.add(new BasicNameValuePair("retina", retinaParameter));

        return params;
    }


}
