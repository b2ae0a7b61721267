/*
 * Logs a dealer into the portal, or switches to an associated profile, by POSTing form fields and
 * parsing the reply as a GetDealerPortalTokenResponse. run builds the URI, sets the fields from
 * buildParams as the form entity and executes the request. A 200 reply goes to onLoginSuccess or
 * onLoginFailed depending on its error code. Any exception ends in onRequestFailed with a code
 * from network.toErrorResource, and that includes the exception thrown for a non-200 status. run
 * hands every result to callback.post instead of calling the listener itself.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import android.net.Uri;
import android.os.Handler;

import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.network.protocol.response.GetDealerPortalTokenResponse;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class DealerLoginTask extends BaseRequest<DealerLoginTask.LoginListener> {

	private final String userId;
    /**
     * Boxed, but it is final and assigned only from a primitive boolean, so unboxing it in
     * buildParams cannot meet null.
     */
    private final Boolean profileSwitch;
    private final String associatedUserId;

	public DealerLoginTask(ApiClientFactory clientFactory, LoginListener listener, String userId, boolean profileSwitch, String associatedUserId) {
		super(clientFactory, listener);
		this.userId = userId;
        this.profileSwitch = profileSwitch;
        this.associatedUserId = associatedUserId;
	}

	@Override
	public void run() {
		// Build the Uri
		final Uri uri = new Uri.Builder().encodedPath("https://portal.example/").appendEncodedPath("DPLogin/Login.do")
				.build();

		HttpPost httpRequest = new HttpPost(uri.toString());

		final List<NameValuePair> params = buildParams();

		try {
			// buildParams runs before the try block, while setting the form entity happens inside
			// it, so an encoding failure here is reported like a network error.
			setFormEntity(httpRequest, params);

			final HttpResponse response = execute(httpRequest);

			final int code = response.getStatusLine().getStatusCode();

			// A non-200 status is reported to the listener as a request failure.
			if (code == HttpStatus.SC_OK) {
				GetDealerPortalTokenResponse pt = GetDealerPortalTokenResponse
						.parse(AppUtils.readAllBytes(response.getEntity().getContent()));

				// A non-negative error code counts as success: for example 0 goes to
				// onLoginSuccess, while -1 goes to onLoginFailed with the reply's error message.
				if (pt.getErrorCode() >= 0) {
					callback.post(() -> handleSuccess(pt));
				} else {
					callback.post(() -> handleFailure(pt));
				}
			} else {
				if (response.getEntity() != null) {
					// The body is consumed before throwing so that the connection's content is
					// fully read even though it is discarded.
					response.getEntity().consumeContent();
				}
				// Thrown inside the try block, so the catch below maps the status through the same
				// toErrorResource path as I/O failures.
				throw new HttpResponseException(code, response.getStatusLine().getReasonPhrase());
			}

		} catch (Exception e) {
            // Logged with an empty message before conversion, so every failure leaves a stack
            // trace in the log.
            Logger.logExceptionWithMessage("", e);
			final int errorCode = network.toErrorResource(e);
			callback.post(() -> handleException(errorCode));
		}
	}

	private void handleSuccess(GetDealerPortalTokenResponse response) {
		callback.onLoginSuccess(response);
	}

	private void handleFailure(GetDealerPortalTokenResponse response) {
		callback.onLoginFailed(response.getErrorMessage());
	}

	private void handleException(int errorCode) {
		callback.onRequestFailed(errorCode);
	}

	@Override
	protected List<NameValuePair> buildParams() {
		List<NameValuePair> params = new LinkedList<>();
		params.add(new BasicNameValuePair("userID", userId));
		// The lang value ITA and xml=true are sent on every login, whatever the mode.
		params.add(new BasicNameValuePair("lang", "ITA"));
		params.add(new BasicNameValuePair("xml", "true"));
        // A profile switch sends task and associatedUserID instead of getToken. For example,
        // profileSwitch=false gives userID, lang, xml and getToken=true.
        if (profileSwitch) {
            params.add(new BasicNameValuePair("task", "profile_switching"));
            params.add(new BasicNameValuePair("associatedUserID", associatedUserId));
        } else {
            params.add(new BasicNameValuePair("getToken", "true"));
        }

		return params;
	}

	/**
	 * run reports each outcome to one of these three methods, always through post on the listener.
	 */
	public static abstract class LoginListener extends BaseCallback {

		public LoginListener(Handler handler) {
			super(handler);
		}

		public abstract void onRequestFailed(int errorCode);

		public abstract void onLoginSuccess(GetDealerPortalTokenResponse response);

		public abstract void onLoginFailed(String errorMessage);
	}

}
