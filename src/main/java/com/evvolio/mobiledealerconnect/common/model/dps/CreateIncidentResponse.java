/*
 * Extends the status that DPSResponse carries with the incident_number string Gson reads from the
 * reply; the getter returns null if that key is absent.
 */
package com.evvolio.mobiledealerconnect.common.model.dps;

import com.google.gson.annotations.SerializedName;

public class CreateIncidentResponse extends DPSResponse {

    @SerializedName(value = "incident_number")
    private String incidentNumber;

    public String getIncidentNumber() {
        return incidentNumber;
    }
}
