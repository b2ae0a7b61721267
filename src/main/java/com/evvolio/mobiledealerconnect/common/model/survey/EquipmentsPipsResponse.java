/*
 * Top-level JSON reply to a pips request, carrying a status object and one
 * EquipmentPipsDetailResponse per equipment under equipment_pips; keys not declared here are
 * ignored during parsing.
 */
package com.evvolio.mobiledealerconnect.common.model.survey;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class EquipmentsPipsResponse {
    @JsonProperty("status")private SurveyStatus status;
    @JsonProperty("equipment_pips")private List<EquipmentPipsDetailResponse> equipmentPips;
    
    public void setStatus(SurveyStatus status) {
        this.status = status;
    }
    
    public void setEquipmentPips(List<EquipmentPipsDetailResponse> equipmentPips) {
        this.equipmentPips = equipmentPips;
    }
    
    public List<EquipmentPipsDetailResponse> getEquipmentPips() {
        return equipmentPips;
    }
    
    public SurveyStatus getStatus() {
        return status;
    }
}
