/*
 * Describes one part in a d2d shipment, mapped to the JSON keys partNumber, partDesc and
 * packQuantity. Unknown keys are ignored when reading, and null fields are left out when writing.
 */
package com.evvolio.mobiledealerconnect.common.model.d2d;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * This class represents information about d2d shipment part.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Part {

    @JsonProperty("partNumber")
    private String PartNumber;

    @JsonProperty("partDesc")
    private String PartDesc;

    /**
     * An Integer rather than an int, so a missing pack quantity stays null and is omitted from the
     * output.
     */
    @JsonProperty("packQuantity")
    private Integer PackQuantity;

    public String getPartNumber() {
        return PartNumber;
    }

    @SuppressWarnings({"WeakerAccess", "SameParameterValue"})
    public void setPartNumber(String partNumber) {
        PartNumber = partNumber;
    }

    public String getPartDesc() {
        return PartDesc;
    }

    public void setPartDesc(String partDesc) {
        PartDesc = partDesc;
    }

    public Integer getPackQuantity() {
        return PackQuantity;
    }

}
