/*
 * Shared POST flow for survey calls that send JSON and decode a JSON reply into a chosen type. A
 * subclass supplies the path and buildBody. run joins base URL and path and posts that body, or
 * the token serialized as JSON when the body is empty. On a 200 reply it decodes the text into
 * responseType. Results, non-200 statuses and caught exceptions each reach the SurveyCallback
 * through its post method. The token is read from SurveyManager at construction time.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import android.net.Uri;
import android.os.Handler;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.application.MDCApplication;
import com.evvolio.mobiledealerconnect.common.manager.SurveyManager;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyToken;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.Logger;
import com.crashlytics.android.Crashlytics;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Passes the plain BaseCallback as the type argument and keeps its own typed surveyCallback field
 * for dispatch.
 */
public abstract class SurveyRequest<T> extends BaseRequest<BaseRequest.BaseCallback> {

    /**
     * Class that Jackson decodes the reply into; it may be a subtype of T.
     */
    protected Class<? extends T> responseType;
    private String path;
    private SurveyCallback<T> surveyCallback;
    private String baseUrl;
    /**
     * Built once in the constructor, so later SurveyManager changes do not reach this request.
     */
    protected SurveyToken token;

    /**
     * The base URL is taken from SurveyManager's mdcTarget at construction.
     */
    protected SurveyRequest(ApiClientFactory clientFactory,
                            final SurveyCallback<T> callback,
                            Class<? extends T> responseType,
                            String path) {
        super(clientFactory, callback);
        this.responseType = responseType;
        this.path = path;
        this.surveyCallback = callback;
        this.baseUrl = SurveyManager.getInstance().mdcTarget;
        initToken();
    }

    protected SurveyRequest(ApiClientFactory clientFactory,
                            final SurveyCallback<T> callback,
                            Class<? extends T> responseType,
                            String baseUrl,
                            String path) {
        super(clientFactory, callback);
        this.responseType = responseType;
        this.path = path;
        this.surveyCallback = callback;
        this.baseUrl = baseUrl;
        initToken();
    }

    private void initToken() {
        this.token = new SurveyToken(SurveyManager.getInstance().sapCode,
                SurveyManager.getInstance().brandId,
                SurveyManager.getInstance().salesOrganization);
    }


    @Override
    public final void run() {
        // A null base URL is treated as empty before the path is appended.
        String baseUrl = this.baseUrl == null ? "" : this.baseUrl;
        Uri uri = new Uri.Builder().encodedPath(baseUrl).appendEncodedPath(path).build();
        final HttpPost httpPost = new HttpPost(uri.toString());


        // buildBody runs before the try, so anything it throws leaves run without posting a
        // callback.
        String body = buildBody();

        try {

            // without a request-specific body, the token alone is sent
            if (!AppUtils.isNotEmpty(body)) {
                ObjectMapper objectMapper = new ObjectMapper();
                body = objectMapper.writeValueAsString(token);
            }

            StringEntity stringEntity = new StringEntity(body, "utf-8");
            stringEntity.setContentType("application/json");
            stringEntity.setContentEncoding("utf-8");
            httpPost.setEntity(stringEntity);

            HttpResponse httpResponse = execute(httpPost);

            int statusCode = httpResponse.getStatusLine().getStatusCode();
            // A 200 reply with an empty body posts nothing, so the caller gets no callback in that
            // case.
            if (statusCode == HttpStatus.SC_OK) {

                String jsonString = EntityUtils.toString(httpResponse.getEntity(), "utf-8");

                if (AppUtils.isNotEmpty(jsonString)) {
                    // Decoded on the thread running run; only the finished object is posted.
                    final T questionnaireTemplate = new ObjectMapper().readValue(jsonString, responseType);
                    surveyCallback.post(() -> notifyPerformed(questionnaireTemplate));
                }

            } else {
                // For non-200 replies, the URI, request body and response text are logged to
                // Crashlytics before the failure is posted.
                Crashlytics.log(2, "REQUEST_URI", uri.toString());
                Crashlytics.log(2, "REQUEST_BODY", body);
                Crashlytics.log(2, "RESPONSE_BODY", EntityUtils.toString(httpResponse.getEntity(), "utf-8"));
                httpResponse.getEntity().getContent().close();
                surveyCallback.post(() -> notifyStatusFailed(statusCode));
            }

        } catch (Exception exception) {
            Logger.logExceptionWithMessage("CPDP", exception);
            final int errorResource = network.toErrorResource(exception);
            // Both the resource id and the original exception reach the callback.
            surveyCallback.post(() -> notifyExceptionFailed(errorResource , exception));
        }

    }

    protected abstract String buildBody();

    /**
     * Unchecked cast back to T; the value comes from readValue with responseType.
     */
    private void notifyPerformed(Object task) {
        surveyCallback.getSurveyTaskPerformed((T) task);
    }

    private void notifyStatusFailed(int statusCode) {
        // The message is the network error string, a colon and the status, for example ending in
        // ":404".
        surveyCallback.getSurveyFailed(MDCApplication.getContext().getResources().getString(AppResources.StringIds.error_network) + ":" + statusCode);
    }
    private void notifyExceptionFailed(int statusCode , Exception exception) {
        surveyCallback.getSurveyFailed(statusCode, exception);
    }



    /**
     * Final and null because subclasses send JSON through buildBody, not form parameters.
     */
    @Override
    protected final List<NameValuePair> buildParams() {
        return null;
    }

    /**
     * Callers implement success with the decoded object and two failure forms: a text message for
     * non-200 statuses, and a resource id with the exception for thrown errors.
     */
    public static abstract class SurveyCallback<T> extends BaseCallback {
        public static final String STATUS_SUCCESS = "success";
        public SurveyCallback(Handler handler) {
            super(handler);
        }

        public abstract void getSurveyTaskPerformed(T task);


        public abstract void getSurveyFailed(String errorResource) ;

        public abstract void getSurveyFailed(int errorResource , Exception e) ;
    }
}
