/*
 * Supplies image streams to Universal Image Loader by fetching each URI with Apache HttpClient
 * over HTTPS, sending the application's shared cookies; any failure is logged and returned as a
 * null stream.
 */
package com.evvolio.mobiledealerconnect.common.network.d;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.application.MDCApplication;
import com.evvolio.mobiledealerconnect.common.util.Logger;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageDownloader extends BaseImageDownloader {

    public ImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }

    @Override
    protected InputStream getStreamFromNetwork(final String imageUri, final Object extra) throws IOException {
        // A new client per image, but with the shared MDCApplication.cookieStore, so requests
        // carry the session's cookies.
        final DefaultHttpClient httpClient = new DefaultHttpClient();
        httpClient.setCookieStore(MDCApplication.cookieStore);
        Logger.logMessage("LOADING IMAGE: " + imageUri);
        String finalUri;
        if (!imageUri.contains("https")) {
            finalUri = imageUri.replace("http", "https");
        } else {
            finalUri = imageUri;
        }
        HttpGet request = new HttpGet(finalUri);
        try {
            HttpResponse response = httpClient.execute(request);
            int statusCode = response.getStatusLine().getStatusCode();
            // Any status but 200, including other 2xx codes, yields null.
            if (statusCode != HttpStatus.SC_OK) {
                Logger.logExceptionWithMessage("Error downloading URI " + finalUri + "\n" + "Status code = " + response.getStatusLine().getStatusCode(), new Exception("Error = " + response.getStatusLine().getStatusCode()));
                return null;
            }

            HttpEntity entity = response.getEntity();

            // The entity's stream is handed back unread for the loader to decode.
            return entity.getContent();
        } catch (final Exception ex) {
            // Every exception, IOException included, is logged and swallowed, so the method ends
            // by returning null.
            Logger.logExceptionWithMessage("Error downloading URI " + finalUri, ex);
        }

        return null;
    }
}
