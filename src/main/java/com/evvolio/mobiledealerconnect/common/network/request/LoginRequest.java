/*
 * Posts a login form to the portal and turns the parsed reply into one of three callback outcomes,
 * each posted to the callback's handler. The form starts with the fields from buildParams here,
 * and subclasses extend that list with their credential fields, so run() sends whatever the
 * concrete subclass builds. A 200 reply whose error code is zero or above is a success, and a
 * negative code is a failure carrying the server's message. A non-200 status or any thrown
 * exception becomes an error resource from the ApiClientFactory.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import android.net.Uri;
import android.os.Handler;

import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.network.protocol.response.LoginResponse;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sends a Login request to the Portal backend and returns the Login information
 */
public abstract class LoginRequest extends BaseRequest<LoginRequest.LoginCallback> {

    private final String userId;

    /**
     * Package-private, so only classes in this package, such as the password and token variants,
     * can create login requests.
     */
    LoginRequest(ApiClientFactory network, LoginCallback callback, String userId) {
        super(network, callback);
        this.userId = userId;
    }

    @Override
    public void run() {
        Uri uri = new Uri.Builder()
                .encodedPath("https://dealers.vendor.example/")
                .appendEncodedPath("DPLogin/Login.do")
                .build();
        HttpPost request = new HttpPost(uri.toString());

        List<NameValuePair> params = buildParams();

        AppUtils.doNothing("login_request_params.xml", params.toString());

        try {
            setFormEntity(request, params);
            HttpResponse response = execute(request);

            int statusCode = response.getStatusLine().getStatusCode();

            if (statusCode == HttpStatus.SC_OK) {
                LoginResponse loginResponse = LoginResponse.parse(
                        AppUtils.readAllBytes(response.getEntity().getContent()));
                // For example, error code 0 posts onSuccess, while -1 logs the description and
                // posts onFailure with getErrorMessage(). The lambda reads the message when the
                // handler runs it.
                if (loginResponse.getErrorCode() >= 0) {
                    callback.post(() -> notifySuccess());
                } else {
                    Logger.logMessage(loginResponse.getErrorDescription());
                    callback.post(() -> notifyFailure(loginResponse));
                }
            } else {
                // The bare exception routes non-200 statuses into the catch below. They are
                // therefore reported through onError with whatever resource toErrorResource gives
                // a plain Exception, never through onFailure.
                throw new Exception();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Held in a final local so the posted lambda uses the value computed here on the
            // worker thread.
            final int errorResource = network.toErrorResource(e);
            callback.post(() -> notifyError(errorResource));
        }
    }

    private void notifySuccess() {
        callback.onSuccess();
    }

    private void notifyFailure(LoginResponse loginResponse) {
        callback.onFailure(loginResponse.getErrorMessage());
    }

    private void notifyError(int errorResource) {
        callback.onError(errorResource);
    }

    @Override
    protected List<NameValuePair> buildParams() {
        // Returns a mutable LinkedList so subclass overrides can append their own fields after
        // userID, xml and lang.
        List<NameValuePair> params = new LinkedList<>();

        params.add(new BasicNameValuePair("userID", userId));
        params.add(new BasicNameValuePair("xml", "true"));
        params.add(new BasicNameValuePair("lang", ""));
        return params;
    }


    public static abstract class LoginCallback extends BaseCallback {

        public LoginCallback(Handler handler) {
            super(handler);
        }

        public abstract void onSuccess();

        public abstract void onError(int errorResource);

        public abstract void onFailure(String message);
    }
}
