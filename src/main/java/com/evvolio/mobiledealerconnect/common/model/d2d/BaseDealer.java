package com.evvolio.mobiledealerconnect.common.model.d2d;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Identifies a dealer in d2d requests: dealer code, division and territory. Unknown JSON fields are
 * ignored, here and in the subclasses.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseDealer {
    @JsonProperty
    private String gpsDealerCode;
    @JsonProperty
    private String division;
    @JsonProperty
    private String territory;

    /**
     * Subclasses set these fields through the setters, because the fields are private here.
     */
    public String getGpsDealerCode() {
        return gpsDealerCode;
    }

    public void setGpsDealerCode(String gpsDealerCode) {
        this.gpsDealerCode = gpsDealerCode;
    }

    public String getDivision() {
        return division;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public String getTerritory() {
        return territory;
    }

    public void setTerritory(String territory) {
        this.territory = territory;
    }
}
