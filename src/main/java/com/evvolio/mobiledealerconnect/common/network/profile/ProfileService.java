/*
 * Retrofit interface whose single GET call emits the current user's profile as an Entry
 * observable.
 */
package com.evvolio.mobiledealerconnect.common.network.profile;

import com.evvolio.mobiledealerconnect.common.model.profile.Entry;

import io.reactivex.Observable;
import retrofit2.http.GET;

public interface ProfileService {

    @GET("/dp6/um/secure/currentuser/profile")
    Observable<Entry> getCurrentProfile();
}
