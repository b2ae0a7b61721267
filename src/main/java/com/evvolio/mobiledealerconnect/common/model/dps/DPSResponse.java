/*
 * Base reply type holding the status object Gson reads from the "status" key; subclasses add their
 * own payload fields.
 */
package com.evvolio.mobiledealerconnect.common.model.dps;

import com.google.gson.annotations.SerializedName;

public class DPSResponse {
    @SerializedName(value = "status")
    private Status status;

    public Status getStatus() {
        return status;
    }
}
