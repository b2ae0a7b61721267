package com.evvolio.mobiledealerconnect.common.network.auth;

import com.evvolio.mobiledealerconnect.common.network.protocol.response.TokenResponse;

import f.c.f_2;
import f.c.t;

public interface TokenService {

    /**
     * The application name is fixed in the query string; fetchTokensFor passes it as the
     * "application" query parameter instead.
     */
    @f_2(a = "/dp6/dealerweb/rest/tokens?application=Calms%20(FastApp)")
    b.b.f_2<TokenResponse> fetchTokens();

    @f_2(a = "/dp6/dealerweb/rest/tokens")
    b.b.f_2<TokenResponse> fetchTokensFor(@t(a = "application") String application);
}
