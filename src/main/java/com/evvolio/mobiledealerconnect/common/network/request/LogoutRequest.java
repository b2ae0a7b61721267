/*
 * Sends a GET to the portal's logout address and reports success, failure or error to a
 * LogoutCallback through its handler. On HTTP 200 it clears the shared cookie store before posting
 * onSuccess. Any other status posts onFailure and leaves the cookies in place, and exceptions map
 * to an error resource via the ApiClientFactory.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import android.net.Uri;
import android.os.Handler;

import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;

/**
 * Sends a Logout request to Portal backend
 */
public class LogoutRequest extends BaseRequest<LogoutRequest.LogoutCallback> {

    public LogoutRequest(ApiClientFactory network, LogoutCallback callback) {
        super(network, callback);
    }

    @Override
    public void run() {
        Uri uri = new Uri.Builder()
                .encodedPath("https://dealers.vendor.example/")
                .appendEncodedPath("pkmslogout?filename=wpslogout.html")
                .build();
        HttpGet request = new HttpGet(uri.toString());

        try {
            HttpResponse response = execute(request);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // Start with fresh cookies
                refreshSession();
                // The store is cleared on the worker thread before the success runnable is queued,
                // so onSuccess runs after the cookies are already gone.
                callback.post(() -> callback.onSuccess());
            } else {
                callback.post(() -> callback.onFailure());
            }

        } catch (Exception e) {
            final int errorResource = network.toErrorResource(e);
            callback.post(() -> notifyError(errorResource));
        }
    }

    private void notifyError(int errorResource) {
        callback.onError(errorResource);
    }

    @Override
    protected List<NameValuePair> buildParams() {
        // Logout carries no form, so this returns null and run() never calls it.
        return null;
    }

    public static abstract class LogoutCallback extends BaseCallback {

        public LogoutCallback(Handler handler) {
            super(handler);
        }

        public abstract void onSuccess();

        public abstract void onError(int errorResourceId);

        public abstract void onFailure();
    }
}
