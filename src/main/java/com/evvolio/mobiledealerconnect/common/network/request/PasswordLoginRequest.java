/*
 * Logs in with a user id and password by extending the base login form with the password and a
 * submit action, while LoginRequest does the sending and callback handling.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sends a Login request to the Portal backend and returns the Login information
 */
public class PasswordLoginRequest extends LoginRequest {

    private final String password;

    public PasswordLoginRequest(ApiClientFactory network, LoginCallback callback,
                                String userId, String password) {
        super(network, callback, userId);
        this.password = password;
    }

    @Override
    protected List<NameValuePair> buildParams() {
        // Starts from the base list, so the form's fields go userID, xml, lang, password, action
        // in that order.
        List<NameValuePair> params = super.buildParams();

        params.add(new BasicNameValuePair("password", password));
        params.add(new BasicNameValuePair("action", "submit"));

        return params;
    }
}
