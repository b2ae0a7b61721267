/*
 * Request body asking for the pips of several equipments: a survey token plus their serial
 * numbers, written under token and serial_numbers. Only fields are serialized, so the getter and
 * setter play no part in the JSON.
 */
package com.evvolio.mobiledealerconnect.common.model.survey;

import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(
        fieldVisibility = Visibility.ANY,
        getterVisibility = Visibility.NONE,
        setterVisibility = Visibility.NONE
)
public class InputParametersEquipmentsPips {
    @JsonProperty("token")private SurveyToken mToken;
    @JsonProperty("serial_numbers")private List<String> mSerialNumbers;

    public InputParametersEquipmentsPips(){

    }
    
    /**
     * Collects serial numbers in list order; a null or empty equipment list gives an empty list,
     * and a null serial number is added as null.
     */
    public InputParametersEquipmentsPips(SurveyToken token, List<Equipment> equipments) {
        mToken = token;
        mSerialNumbers = new ArrayList<String>();
        if (AppUtils.hasElements(equipments)) {
            for(Equipment eq : equipments) {
                mSerialNumbers.add(eq.getSerialNumber());
            }
        }
    }

    public void setSerialNumbers(List<String> serial) {
        mSerialNumbers = serial;
    }
    
    public List<String> getSerialNumbers() {
        return mSerialNumbers;
    }
}
