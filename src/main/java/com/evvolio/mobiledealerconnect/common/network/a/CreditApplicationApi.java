/*
 * Declares two Retrofit GET endpoints, each returning an RxJava Observable: one lists a user's
 * credit applications filtered by count and start date, the other fetches a single application's
 * details.
 */
package com.evvolio.mobiledealerconnect.common.network.a;

import com.evvolio.mobiledealerconnect.common.model.creditApp.CreditApplicationDetails;
import com.evvolio.mobiledealerconnect.common.model.creditApp.CreditApplicationList;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CreditApplicationApi {
    @GET("/credit/oc4j/CalmsWebApp/MiscFPLookup?iAction=getApplicationListByFilter")
    Observable<CreditApplicationList> fetchApplicationList(
            @Query("iUserId") String userId,
            @Query("iApplicationCount") int applicationCount,
            @Query("iDateFrom") String applicationLastDate
    );

    @GET("/credit/oc4j/CalmsWebApp/MiscFPLookup?iAction=getApplicationData")
    Observable<CreditApplicationDetails> fetchApplicationDetails(
            @Query("iUserId") String userId,
            @Query("iDealerNumber") String dealerNumber,
            @Query("iApplicationNo") String creditApplicationId,
            @Query("iCountryCode") String countryCode
    );
}
