package com.evvolio.mobiledealerconnect.common.model.survey;

import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One product order spec of an equipment (label and value). Only label and value map to JSON; the
 * IDs are filled from a database row or by the caller.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductOrderSpec implements Serializable {

    /**
     * Label and value have no setters, so only Jackson or the cursor constructor fills them.
     */
    @JsonProperty("label")
    private String label;

    @JsonProperty("value")
    private String value;

    /**
     * These fields have no annotation, but their public getters and setters still let Jackson's
     * default detection map them as specId and equipmentID.
     */
    private String specId;
    private String equipmentID;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public String getSpecId() {
        return specId;
    }

    public void setSpecId(String specId) {
        this.specId = specId;
    }

    public String getEquipmentID() {
        return equipmentID;
    }

    public void setEquipmentID(String equipmentID) {
        this.equipmentID = equipmentID;
    }

    public ProductOrderSpec() {
    }

    /**
     * A null cursor gives a spec with every field null.
     */
    public ProductOrderSpec(Cursor cursor) {
        // The columns use spec_id and equipment, while the fields use specId and equipmentID.
        if (cursor != null) {
            this.label = CursorUtils.getString(cursor, "ProductOrderSpec.label");
            this.value = CursorUtils.getString(cursor, "ProductOrderSpec.value");
            // A row gives all four fields; JSON gives label and value.
            setSpecId(CursorUtils.getString(cursor, "ProductOrderSpec.spec_id"));
            setEquipmentID(CursorUtils.getString(cursor, "ProductOrderSpec.equipment"));
        }
    }
}
