/*
 * Extends DPSResponse with the incident list Gson reads from the "data" key, the field's own name;
 * getData returns null if that key is absent.
 */
package com.evvolio.mobiledealerconnect.common.model.dps;

import java.util.ArrayList;

public class IncidentsResponse extends DPSResponse {
    private ArrayList<Incident> data;

    public ArrayList<Incident> getData() {
        return data;
    }
}
