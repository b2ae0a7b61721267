/*
 * Sends a form POST to the single-profile REST path and reports the outcome to a ProfileCallback.
 * run builds the form from buildParams plus an optional brandid and sends it through the inherited
 * execute. It then checks, in order, the HTTP status, the parsed error code and the API version.
 * Every outcome, including any exception, is delivered through callback.post, so onProfile and
 * onError are invoked only from posted runnables, never directly by run.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import android.net.Uri;
import android.os.Handler;

import com.evvolio.mobiledealerconnect.common.model.Profiles;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.network.protocol.response.GetProfileResponse;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.net.HttpURLConnection;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * Profile request.
 */
public class GetProfileRequest extends BaseRequest<GetProfileRequest.ProfileCallback> {
    /**
     * Optional brand filter; when it is null, no brandid parameter is sent.
     */
    private final String brandId;

    public GetProfileRequest(ApiClientFactory apiClientFactory, ProfileCallback callback, String brandId) {
        super(apiClientFactory, callback);
        this.brandId = brandId;
    }

    @Override
    public void run() {
        // The base is used as an already-encoded path, and the relative segment is appended
        // without further encoding.
        String path = new Uri.Builder().encodedPath("https://portal.example/")
                .appendEncodedPath("dp6/dealerweb/rest/single-profile")
                .build().toString();

        HttpResponse response;
        try {
            HttpPost httpPost = new HttpPost(path);
            List<NameValuePair> params = buildParams();
            // AppUtils.doNothing receives the parameters as they stand before brandid is added, so
            // that string shows only the startfrom pair.
            AppUtils.doNothing("profile_request_params.xml", params.toString());
            if (brandId != null) {
                params.add(new BasicNameValuePair("brandid", brandId));
            }
            setFormEntity(httpPost, params);
            response = execute(httpPost);
            // Checking the status first means the response body is read only for a 200 reply.
            int responseCode = response.getStatusLine().getStatusCode();
            // Any status other than 200 is posted through the callback's handler, like the
            // other outcomes.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                callback.post(() -> notifyError(responseCode));
                return;
            }
            final byte[] buf = AppUtils.readAllBytes(response.getEntity().getContent());
            // This decoded string uses the platform default charset and is used only for logging
            // and doNothing. Parsing works on the raw bytes.
            final String com = new String(buf);
            Logger.logMessage("profile response:" + com);
            GetProfileResponse result = GetProfileResponse.parse(buf);
            AppUtils.doNothing("profile.xml", com);
            int errorCode = result.getErrorCode();
            // A negative error code from the parsed response is reported through onError.
            if (errorCode >= 0) {
                // When the response reports an API version that AppUtils.isVersionNewer accepts,
                // the profiles are not delivered and notifySuccess runs instead.
                if (AppUtils.isVersionNewer(result.getApiVersion())) {
                    callback.post(this::notifySuccess);
                } else {
                    callback.post(() -> notifyProfile(result));
                }
            } else {
                callback.post(() -> notifyError(errorCode));
            }
        } catch (Exception ex) {
            Logger.logExceptionWithMessage("", ex);
            final int errorCode = network.toErrorResource(ex);
            callback.post(() -> notifyError(errorCode));
        }
    }

    /**
     * Reports error code 100 to the callback.
     */
    private void notifySuccess() {
        callback.onError(100);
    }

    /**
     * Notifies about profile.
     *
     * @param result the result
     */
    private void notifyProfile(GetProfileResponse result) {
        callback.onProfile(result.getProfiles());
    }

    /**
     * Notifies about error.
     *
     * @param errorCode the error code
     */
    private void notifyError(int errorCode) {
        callback.onError(errorCode);
    }

    /**
     * Supplies only the fixed startfrom pair. A LinkedList is returned because run appends brandid
     * to this list afterwards.
     */
    @Override
    protected List<NameValuePair> buildParams() {
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair(
                "startfrom", "/dealerportal_en_content/casenewholland/product"));
        return params;
    }

    /**
     * Callback for profile receiving.
     */
    public abstract static class ProfileCallback extends BaseCallback {
        /**
         * Initializes a new instance of the {@link ProfileCallback} class.
         */
        public ProfileCallback(Handler handler) {
            // The handler is kept by BaseCallback, and callback.post uses it to deliver results.
            super(handler);
        }

        /**
         * Fires when the profiles are received.
         *
         * @param profiles the profiles
         */
        public abstract void onProfile(Profiles profiles);

        /**
         * Fires on error.
         *
         * @param errorCode the error code
         */
        public abstract void onError(int errorCode);
    }
}
