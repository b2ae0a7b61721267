/*
 * Retrofit declarations that fetch a TokenResponse from the dealerweb tokens endpoint, each
 * emitted as an RxJava Observable.
 */
package com.evvolio.mobiledealerconnect.common.network.auth;

import com.evvolio.mobiledealerconnect.common.network.protocol.response.TokenResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TokenService {

    @GET("/dp6/dealerweb/rest/tokens?application=Calms%20(FastApp)")
    Observable<TokenResponse> fetchTokens();

    /**
     * The caller supplies the application value here; Retrofit URL-encodes it as a query
     * parameter.
     */
    @GET("/dp6/dealerweb/rest/tokens")
    Observable<TokenResponse> fetchTokensFor(@Query("application") String application);
}
