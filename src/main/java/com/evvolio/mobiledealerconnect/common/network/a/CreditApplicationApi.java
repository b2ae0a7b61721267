package com.evvolio.mobiledealerconnect.common.network.a;

import com.evvolio.mobiledealerconnect.common.model.creditApp.CreditApplicationDetails;
import com.evvolio.mobiledealerconnect.common.model.creditApp.CreditApplicationList;

import f.c.f_2;
import f.c.t;

public interface CreditApplicationApi {
    /**
     * The action is fixed in the path's query string, and the annotated parameters are appended as
     * further query parameters.
     */
    @f_2(a = "/credit/oc4j/CalmsWebApp/MiscFPLookup?iAction=getApplicationListByFilter")
    b.b.f_2<CreditApplicationList> fetchApplicationList(
            @t(a = "iUserId") String userId,
            @t(a = "iApplicationCount") int applicationCount,
            @t(a = "iDateFrom") String applicationLastDate
    );

    /**
     * All four identifiers are sent as query parameters; none of them is checked or defaulted on
     * this side.
     */
    @f_2(a = "/credit/oc4j/CalmsWebApp/MiscFPLookup?iAction=getApplicationData")
    b.b.f_2<CreditApplicationDetails> fetchApplicationDetails(
            @t(a = "iUserId") String userId,
            @t(a = "iDealerNumber") String dealerNumber,
            @t(a = "iApplicationNo") String creditApplicationId,
            @t(a = "iCountryCode") String countryCode
    );
}
