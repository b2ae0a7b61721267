/*
 * Declares three Retrofit POST endpoints, each sending its request model as the body and emitting
 * the response through an RxJava Observable; the relative paths resolve against the base URL of
 * the Retrofit instance that creates this interface.
 */
package com.evvolio.mobiledealerconnect.common.network.b;

import io.reactivex.Observable;

import com.evvolio.mobiledealerconnect.common.model.dps.AcceptQuoteRequest;
import com.evvolio.mobiledealerconnect.common.model.dps.CreateIncidentRequest;
import com.evvolio.mobiledealerconnect.common.model.dps.CreateIncidentResponse;
import com.evvolio.mobiledealerconnect.common.model.dps.IncidentsRequest;
import com.evvolio.mobiledealerconnect.common.model.dps.IncidentsResponse;
import com.evvolio.mobiledealerconnect.common.model.dps.Status;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface DpsApi {
    @POST("Incident")
    Observable<CreateIncidentResponse> createIncident(
            @Body CreateIncidentRequest createIncidentRequest);

    @POST("BackorderInformation")
    Observable<IncidentsResponse> fetchIncidents(
            @Body IncidentsRequest incidentsRequest);

    /**
     * Accepting a quote returns only a Status model.
     */
    @POST("DashboardField")
    Observable<Status> acceptQuote(@Body AcceptQuoteRequest acceptQuoteRequest);
}
