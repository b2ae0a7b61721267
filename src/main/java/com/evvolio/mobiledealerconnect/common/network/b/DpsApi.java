package com.evvolio.mobiledealerconnect.common.network.b;

import b.b.f_2;

import com.evvolio.mobiledealerconnect.common.model.dps.AcceptQuoteRequest;
import com.evvolio.mobiledealerconnect.common.model.dps.CreateIncidentRequest;
import com.evvolio.mobiledealerconnect.common.model.dps.CreateIncidentResponse;
import com.evvolio.mobiledealerconnect.common.model.dps.IncidentsRequest;
import com.evvolio.mobiledealerconnect.common.model.dps.IncidentsResponse;
import com.evvolio.mobiledealerconnect.common.model.dps.Status;

import f.c.o;

public interface DpsApi {
    /**
     * Each call posts its request object as the body to a path relative to the client's base URL.
     */
    @o(a = "Incident")
    f_2<CreateIncidentResponse> createIncident(
            @f.c.a_2 CreateIncidentRequest createIncidentRequest);

    @o(a = "BackorderInformation")
    f_2<IncidentsResponse> fetchIncidents(
            @f.c.a_2 IncidentsRequest incidentsRequest);

    /**
     * Accepting a quote posts to the dashboard-field endpoint and returns only a status.
     */
    @o(a = "DashboardField")
    f_2<Status> acceptQuote(@f.c.a_2 AcceptQuoteRequest acceptQuoteRequest);
}
