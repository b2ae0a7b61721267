/*
 * Holds the type and code strings Gson reads from the status object of a reply; both getters
 * return null when the matching key is missing.
 */
package com.evvolio.mobiledealerconnect.common.model.dps;

import com.google.gson.annotations.SerializedName;

public class Status {
    @SerializedName(value = "type")
    private String type;

    @SerializedName(value = "code")
    private String code;

    public String getType() {
        return type;
    }

    public String getCode() {
        return code;
    }
}
