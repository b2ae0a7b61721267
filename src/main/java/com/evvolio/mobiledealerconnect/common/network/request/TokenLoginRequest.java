/*
 * Logs in with a user id and a token by appending the token and an authWithToken flag to the base
 * login form; sending and callbacks come from LoginRequest.
 */
package com.evvolio.mobiledealerconnect.common.network.request;

import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TokenLoginRequest extends LoginRequest {

    private final String token;

    public TokenLoginRequest(ApiClientFactory network, LoginCallback loginCallback,
                             String userId, String token) {
        super(network, loginCallback, userId);
        this.token = token;
    }

    @Override
    protected List<NameValuePair> buildParams() {
        // The resulting field order is userID, xml, lang, token, authWithToken.
        List<NameValuePair> params = super.buildParams();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("authWithToken", "true"));

        return params;
    }
}
