/*
 * Fetches the navigation tree below one menu item by posting a form to the dealer web REST
 * endpoint, then hands the parsed tree to a NavigationTreeCallback on its handler thread. run()
 * builds the form from the menu item, brand and display density, and parses a 200 reply with the
 * menu item id. It picks onSuccess for a non-negative error code and onFailure for a negative code
 * or a non-200 status. Exceptions raised inside the try, including parse and I/O errors, become
 * onError with a resource id from the ApiClientFactory.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import android.net.Uri;
import android.os.Handler;

import com.evvolio.mobiledealerconnect.common.display.DisplaySettings;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.network.protocol.response.GetWholegoodsNavigationTreeResponse;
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
 * Request that fetches the navigation tree for a given menuitemid
 */
public class NavigationTreeRequest extends BaseRequest<NavigationTreeRequest.NavigationTreeCallback> {

    private final String menuItemId;
    private final String brandId;

    public NavigationTreeRequest(ApiClientFactory network, NavigationTreeCallback callback,
                                 String menuItemId, String brandId) {
        super(network, callback);
        this.menuItemId = menuItemId;
        this.brandId = brandId;
    }

    @Override
    public void run() {
        Uri uri = new Uri.Builder()
                .encodedPath("https://dealers.vendor.example/dp6/dealerweb/rest/navigationByParameter")
                .build();
        HttpPost request = new HttpPost(uri.toString());
        // buildParams runs before the try, so anything it throws leaves run() instead of reaching
        // onError.
        List<NameValuePair> params = buildParams();
        try {
            setFormEntity(request, params);
            HttpResponse response = execute(request);
            // A status other than 200 is reported to the callback as a failure with the status line.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // The body is read fully into memory, and the menu item id is given to the parser
                // as well as passed back later in onSuccess.
                final GetWholegoodsNavigationTreeResponse navigationTreeResponse = GetWholegoodsNavigationTreeResponse.parse(
                        AppUtils.readAllBytes(response.getEntity().getContent()), menuItemId);
                // Both values are read here on the worker thread and held in finals, so the
                // anonymous runnables only use these fixed values. For example, code 0 posts
                // onSuccess, while -2 posts onFailure with errorMessage.
                final int responseCode = navigationTreeResponse.getErrorCode();
                final String errorMessage = navigationTreeResponse.getErrorMessage();

                if (responseCode >= 0) {
                    callback.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(navigationTreeResponse, menuItemId);
                        }
                    });
                } else {
                    callback.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(errorMessage);
                        }
                    });
                }
            } else {
                // The whole status line becomes the failure message, protocol and reason phrase
                // included, for example "HTTP/1.1 500 Internal Server Error".
                final String statusMessage = response.getStatusLine().toString();
                callback.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(statusMessage);
                    }
                });
            }

        } catch (Exception e) {
            // Logged with an empty message; the exception object carries the detail.
            Logger.logExceptionWithMessage("", e);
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
        // The order of the adds here is the order of fields in the encoded form.
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("menuitemid", menuItemId));
        params.add(new BasicNameValuePair("brandid", brandId));
        // library and basesite are the same for every request; only menuitemid, brandid and retina
        // vary.
        params.add(new BasicNameValuePair("library", "DealerPortal_Content"));
        params.add(new BasicNameValuePair("basesite", "/dealerportal_en_content/casenewholland/product"));
        // Starting at "false" means a display type other than NORMAL or RETINA still sends a
        // value. NORMAL gives "false" and RETINA gives "true".
        String retinaParameter = "false";

        switch (DisplaySettings.type) {
            case NORMAL:
                retinaParameter = "false";
                break;
            case RETINA:
                retinaParameter = "true";
                break;
        }


        params.add(new BasicNameValuePair("retina", retinaParameter));
        return params;
    }

    /**
     * onSuccess receives the tree plus the menu item id it was requested for, onFailure a server
     * or HTTP status message, and onError a resource id derived from an exception.
     */
    public static abstract class NavigationTreeCallback extends BaseCallback {

        public NavigationTreeCallback(Handler handler) {
            super(handler);
        }

        public abstract void onSuccess(GetWholegoodsNavigationTreeResponse response, String menuItemId);

        public abstract void onError(int errorResourceId);

        public abstract void onFailure(String message);
    }
}
