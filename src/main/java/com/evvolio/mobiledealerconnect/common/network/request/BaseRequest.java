/*
 * Supplies the shared plumbing for request classes that run as Runnables: a per-instance Apache
 * HttpClient, form encoding of parameters, and delivery of results to a callback through an
 * Android Handler. Subclasses implement run() to build a request, call execute(), and hand
 * outcomes to callback.post so the callback methods run on the handler's thread. Every client
 * built here uses the application's cookie store, so cookies received by one request are sent by
 * later ones until refreshSession clears them.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import android.os.Build;
import android.os.Handler;

import com.evvolio.mobiledealerconnect.common.application.MDCApplication;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.net.ssl.SSLContext;

import okhttp3.TlsVersion;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLContexts;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.client.LaxRedirectStrategy;

/**
 * Base class for all HTTP Request/Response communications.
 */
public abstract class BaseRequest<L extends BaseRequest.BaseCallback> implements Runnable {

    protected final ApiClientFactory network; // Maps exceptions to error resources
    protected final L callback; // Callback to notify the UI layer
    private final HttpClient httpClient; // Unique HTTP client for every request

    protected BaseRequest(ApiClientFactory network, L callback) {
        this.network = network;
        this.callback = callback;
        // The client is built in the constructor, so each request instance gets its own client
        // while still sharing the application cookie store with all the others.
        this.httpClient = createHttpClient();
    }

    /**
     * Creates a new {@link HttpClient} with connect and socket timeouts
     * of 60 seconds, the application's cookie store and a RedirectStrategy
     * that allows all redirects
     *
     * @return Http Client
     */
    public static HttpClient createHttpClient() {
        // Set the connection timeout
        RequestConfig requestConfig = RequestConfig.custom()
                .setConnectTimeout(60*1000)
                .setSocketTimeout(60*1000)
                .build();

        CloseableHttpClient client = null;
        // API levels 16 through 21 inclusive get a client with its own TLS context restricted to
        // TLSv1.2. Any other level, including below 16, gets a client configured from JVM system
        // properties instead. Both branches share the timeouts, lax redirects and cookie store.
        if (Build.VERSION.SDK_INT  >= 16 && Build.VERSION.SDK_INT < 22) {
            // The protocol array holds only TLS_1_2's Java name, "TLSv1.2". Passing null for
            // cipher suites leaves them at the context's default, and hostnames are checked with
            // the browser-compatible verifier.
            try {
                // create an SSL Context that uses TLS protocol
                SSLContext sslcontext = SSLContexts.custom()
                        .useTLS()
                        .build();

                // Allow TLSv1.2 protocol only
                SSLConnectionSocketFactory sslConnectionSocketFactory = new SSLConnectionSocketFactory(
                        sslcontext,
                        new String[] { TlsVersion.TLS_1_2.javaName() },
                        null,
                        SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);


                client = HttpClients.custom()
                        .setDefaultRequestConfig(requestConfig)
                        .setSSLSocketFactory(sslConnectionSocketFactory)
                        .setRedirectStrategy(new LaxRedirectStrategy())
                        .setDefaultCookieStore(MDCApplication.getCookieStore())
                        .build();

            } catch (NoSuchAlgorithmException e) {
                // If building the SSL context throws, the stack trace is printed and client stays
                // null, so this method returns null on that path.
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
        } else {
            client = HttpClientBuilder.create()
                    .useSystemProperties()
                    .setDefaultRequestConfig(requestConfig)
                    .setRedirectStrategy(new LaxRedirectStrategy())
                    .setDefaultCookieStore(MDCApplication.getCookieStore())
                    .build();
        }
        return client;
    }

    protected void setFormEntity(HttpPost post, List<NameValuePair> params) throws UnsupportedEncodingException {
        // Encodes params as an application/x-www-form-urlencoded body in UTF-8. For example, the
        // pair userID and "a b" becomes userID=a+b.
        post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
    }

    protected HttpResponse execute(HttpRequestBase request) throws IOException {
        // Provider install failures are only printed. The request still goes out with whatever
        // security provider is already installed.
        try {
            // Make sure the security provider is up to date before connecting
            ProviderInstaller.installIfNeeded(MDCApplication.getContext());
        }catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
        // Returns the response without reading or closing it, so callers are left to consume or
        // close the entity.
        return httpClient.execute(request);
    }

    protected void refreshSession() {
        // Clears the application cookie store, which every client from createHttpClient uses. This
        // drops the session for all later requests, not only this one.
        MDCApplication.clearCookies();
    }

    /**
     * Each subclass supplies its form fields here. Requests that send no form return null and do
     * not pass it to setFormEntity.
     */
    protected abstract List<NameValuePair> buildParams();

    /**
     * Base callback interface to notify the UI layer
     */
    public static abstract class BaseCallback {
        private final Handler handler;

        protected BaseCallback(Handler handler) {
            this.handler = handler;
        }

        protected void post(Runnable runnable) {
            // Handler.post queues the runnable on the handler's Looper and returns at once. The
            // callback method therefore runs later on that thread, not on the thread executing
            // run().
            handler.post(runnable);
        }
    }

}
