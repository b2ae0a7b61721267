/*
 * Holds a pip's title and body, filled either from JSON ("title", "body") or from a joined
 * database row. Its id and equipment id are set by the cursor constructor or the setters.
 */
package com.evvolio.mobiledealerconnect.common.model.survey;

import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class Pip implements Serializable {

    @JsonProperty("title")
    private String title;

    @JsonProperty("body")
    private String body;

    private String pipID;
    private String equipmentID;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getPipID() {
        return pipID;
    }

    public void setPipID(String pipID) {
        this.pipID = pipID;
    }

    public String getEquipmentID() {
        return equipmentID;
    }

    public void setEquipmentID(String equipmentID) {
        this.equipmentID = equipmentID;
    }

    public Pip() {
    }

    /**
     * Reads the current row of the cursor as it is positioned; the caller moves and closes the
     * cursor.
     */
    public Pip(Cursor cursor) {
        // A null cursor gives an empty Pip with every field null.
        if (cursor != null) {
            // Column names are prefixed with the table name, so the query must expose them under
            // these exact aliases, such as "Pip.body".
            setBody(CursorUtils.getString(cursor, "Pip.body"));
            setTitle(CursorUtils.getString(cursor, "Pip.title"));
            setPipID(CursorUtils.getString(cursor, "Pip.pip_id"));
            setEquipmentID(CursorUtils.getString(cursor, "Pip.equipment"));
        }
    }
}
