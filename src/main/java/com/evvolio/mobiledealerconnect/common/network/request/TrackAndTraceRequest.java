/*
 * Queries the track-and-trace REST endpoint for one PSO number by posting it as a form field and
 * parsing the reply as a SearchResponse. As with login, a 200 reply with a non-negative error code
 * goes to onSuccess, and a negative code goes to onFailure with the server message. Any non-200
 * status or exception goes to onError with a resource id from the ApiClientFactory. All three
 * outcomes are posted to the callback's handler, so callback methods run on that handler's thread.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import android.net.Uri;
import android.os.Handler;

import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.network.protocol.response.SearchResponse;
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
 * Track and Trace request
 */
public class TrackAndTraceRequest extends BaseRequest<TrackAndTraceRequest.TrackAndTraceCallback> {

    private final int psoNumber;

    public TrackAndTraceRequest(ApiClientFactory network, TrackAndTraceCallback callback, int psoNumber) {
        super(network, callback);
        this.psoNumber = psoNumber;
    }

    @Override
    public void run() {
        Uri uri = new Uri.Builder()
                .encodedPath("https://dealers.vendor.example/")
                .appendEncodedPath("dp6/dealerweb/rest/track-and-trace")
                .build();
        HttpPost request = new HttpPost(uri.toString());

        List<NameValuePair> params = buildParams();

        try {
            setFormEntity(request, params);
            HttpResponse response = execute(request);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // The whole body is read into memory and parsed before the error code is checked,
                // so a parse failure lands in the catch and becomes onError.
                final SearchResponse searchResponse = SearchResponse.parse(
                        AppUtils.readAllBytes(response.getEntity().getContent()));

                if (searchResponse.getErrorCode() >= 0) {
                    callback.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(searchResponse);
                        }
                    });
                } else {
                    Logger.logMessage(searchResponse.getErrorDescription());
                    callback.post(new Runnable() {
                        @Override
                        public void run() {
                            // getErrorMessage() is called inside the runnable, so it runs on the
                            // handler thread when the runnable executes, not on the worker thread.
                            callback.onFailure(searchResponse.getErrorMessage());
                        }
                    });
                }
            } else {
                // Throwing shares the catch path, so non-200 statuses are reported through
                // onError, never onFailure.
                throw new Exception();
            }

        } catch (Exception e) {
            Logger.logException(e);
            final int errorResource = network.toErrorResource(e);
            callback.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(errorResource);
                }
            });
        }
    }

    @Override
    protected List<NameValuePair> buildParams() {
        List<NameValuePair> params = new LinkedList<NameValuePair>();

        // The int is sent as its decimal text: 4521 becomes psonumber=4521, and a negative number
        // keeps its minus sign.
        params.add(new BasicNameValuePair("psonumber", String.valueOf(psoNumber)));
        return params;
    }

    /**
     * onSuccess receives the parsed SearchResponse, onFailure the server's error message, and
     * onError a resource id mapped from an exception or a non-200 status.
     */
    public static abstract class TrackAndTraceCallback extends BaseCallback {

        public TrackAndTraceCallback(Handler handler) {
            super(handler);
        }

        public abstract void onSuccess(SearchResponse response);

        public abstract void onError(int errorResourceId);

        public abstract void onFailure(String message);
    }
}
