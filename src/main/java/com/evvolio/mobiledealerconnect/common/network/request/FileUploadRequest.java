/*
 * Uploads one MultipartFile as a POST to a fixed upload endpoint and reports the outcome to a
 * FileUploadCallback, passing back the same file object. run() builds the entity from the file and
 * its name, sends it with an explicit cookie header, and treats only HTTP 200 as success. Any
 * other status or any exception is a failure. Unlike the other requests, the callback methods are
 * invoked directly on the thread running run() rather than posted through the handler.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import android.net.Uri;
import android.os.Handler;

import com.evvolio.mobiledealerconnect.common.model.MultipartFile;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;

/**
 * File upload request
 */
public class FileUploadRequest extends BaseRequest<BaseRequest.BaseCallback> {

    /**
     * Kept with its concrete type because the inherited callback field is typed as BaseCallback,
     * which has no onSuccess or onFailure.
     */
    private FileUploadCallback callback5; // Callback to notify the UI layer
    private String fileName;
    private MultipartFile file;
    private String cookie;

    public FileUploadRequest(ApiClientFactory network, FileUploadCallback callback, String fileName, MultipartFile file, String cookie) {
        super(network, callback);
        this.fileName = fileName;
        this.file = file;
        this.callback5 = callback;
        this.cookie = cookie;
    }

    @Override
    public void run() {
        // The full address is set as an encoded path, so Uri.toString() gives it back unchanged.
        Uri uri = new Uri.Builder()
                .encodedPath("https://upload.contractor.example/controllers/file-upload")
                .build();
        HttpPost post = new HttpPost(uri.toString());
        try {
            // The caller's cookie string is sent as a header in addition to any cookies the shared
            // cookie store attaches.
            post.addHeader("cookie", cookie);
            HttpEntity entity = file.getHttpEntity(fileName);
            post.setEntity(entity);

            HttpResponse response = execute(post);

            int statusCode = response.getStatusLine().getStatusCode();

            Logger.logMessage("statusCode: " + statusCode);

            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity resEntity = response.getEntity();

                this.callback5.onSuccess(file);
                // Release the connection
                resEntity.consumeContent();
            } else {
                // Closing the content stream releases the connection before the failure is
                // reported.
                response.getEntity().getContent().close();
                this.callback5.onFailure(file);
            }
        } catch (Exception e) {
            Logger.logExceptionWithMessage(e.getMessage(), e);
            // Any exception, including one thrown while the file builds its entity, is logged and
            // reported as a failure for the same file.
            this.callback5.onFailure(file);
        }
    }

    @Override
    protected List<NameValuePair> buildParams() {
        return null;
    }

    public static abstract class FileUploadCallback extends BaseCallback {

        protected FileUploadCallback(Handler handler) {
            super(handler);
        }

        public abstract void onSuccess(MultipartFile file);

        public abstract void onFailure(MultipartFile file);
    }
}
