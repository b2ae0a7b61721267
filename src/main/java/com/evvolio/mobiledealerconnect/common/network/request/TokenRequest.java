/*
 * Requests a token for a named application by posting one form parameter to the tokens resource.
 * run reads a 200 reply into TokenResponse and posts notifySuccess when its error code is zero or
 * positive, otherwise notifyError with that code. A non-200 status is thrown as
 * HttpResponseException so it joins the exception path, where network.toErrorResource supplies the
 * code passed to notifyError.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import android.net.Uri;
import android.os.Handler;

import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.network.protocol.response.TokenResponse;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class TokenRequest extends BaseRequest<TokenRequest.TokenCallback> {

    /**
     * Both methods are invoked through callback.post, so they run on the Handler given here.
     */
    public static abstract class TokenCallback extends BaseCallback {

        public TokenCallback(Handler handler) {
            super(handler);
        }

        public abstract void notifySuccess(TokenResponse response);

        public abstract void notifyError(int errorCode);
    }

    /**
     * Sent as the "application" form value.
     */
    private final String application;

    public TokenRequest(ApiClientFactory clientFactory, TokenCallback callback, String application) {
        super(clientFactory, callback);
        this.application = application;
    }

    @Override
    public void run() {
        String baseUrl = "https://portal.example/";
        String resource = "dp6/dealerweb/rest/tokens";
        Uri uri = new Uri.Builder().encodedPath(baseUrl).appendEncodedPath(resource).build();
        final HttpPost httpPost = new HttpPost(uri.toString());

        List<NameValuePair> params = buildParams();

        try {
            // setFormEntity and execute are inherited; any exception from them goes to the catch.
            setFormEntity(httpPost, params);
            HttpResponse httpResponse = execute(httpPost);

            int statusCode = httpResponse.getStatusLine().getStatusCode();
            // Any status other than 200 is reported through the error callback in the catch below.
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity entity = httpResponse.getEntity();
                byte[] data = AppUtils.readAllBytes(entity.getContent());
                final TokenResponse tokenResponse = TokenResponse.parse(data);

                int errorCode = tokenResponse.getErrorCode();
                // Zero and positive codes count as success; only negative codes are errors.
                if (errorCode >= 0) {
                    callback.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.notifySuccess(tokenResponse);
                        }
                    });
                } else {
                    callback.post(new Runnable() {
                        @Override
                        public void run() {
                            // Here the callback receives the server's negative code, while the
                            // catch below passes a resource id from network.toErrorResource, so both
                            // meanings share this one method.
                            callback.notifyError(tokenResponse.getErrorCode());
                        }
                    });
                }
            } else {
                // The entity is consumed before throwing so its content stream is not left open;
                // it is null-checked for replies without a body.
                HttpEntity entity = httpResponse.getEntity();
                if (entity != null) {
                    entity.consumeContent();
                }
                throw new HttpResponseException(statusCode, httpResponse.getStatusLine().getReasonPhrase());
            }
        } catch (final Exception exception) {
            // Also receives the HttpResponseException thrown for non-200 statuses.
            final int errorResource = network.toErrorResource(exception);
            callback.post(new Runnable() {
                @Override
                public void run() {
                    callback.notifyError(errorResource);
                }
            });
        }
    }

    /**
     * Holds exactly one pair, application; a null application is still added, as a pair with a
     * null value.
     */
    @Override
    protected List<NameValuePair> buildParams() {
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("application", application));
        return params;
    }

}
