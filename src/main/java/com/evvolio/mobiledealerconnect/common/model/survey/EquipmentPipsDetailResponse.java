/*
 * Holds one equipment's entry in a pips reply: the serial number identifying the equipment and its
 * list of pips, read from the JSON keys serial_number and pips while unknown keys are ignored.
 */
package com.evvolio.mobiledealerconnect.common.model.survey;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class EquipmentPipsDetailResponse {
    @JsonProperty("serial_number")private String serialNumber;
    @JsonProperty("pips")private List<Pip> pips;
    
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
    
    public String getSerialNumber() {
        return serialNumber;
    }
    
    public void setPips(List<Pip> pips) {
        this.pips = pips;
    }
    
    public List<Pip> getPips() {
        return pips;
    }
    
}
