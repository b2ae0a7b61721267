/*
 * Pairs a content id with a folder id. It is built empty or from a database cursor row, and
 * toString lists both ids on separate lines.
 */
package com.evvolio.mobiledealerconnect.common.model;

import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

/**
 * Link between a content and a folder.
 * 
 */
public class ContentToFolder extends AbstractObject {
    private static final long serialVersionUID = 3774057324373586062L;

    private String contentID;
    private String folderId;

    /**
     * A newline precedes each label, so the text starts with a line break.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("");
        sb.append("\n").append("contentID: ").append(contentID);
        sb.append("\n").append("folderId: ").append(folderId);
        return sb.toString();
    }

    public String getContentID() {
        return contentID;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }
    public ContentToFolder(){
        
    }
    /**
     * Reads ContentToFolder.contents and ContentToFolder.folders from the row, so the query must
     * expose those names. A null cursor leaves both ids null.
     */
    public ContentToFolder(Cursor cursor) {
        if(cursor !=null){
            this.setContentID(CursorUtils.getString(cursor,"ContentToFolder.contents"));
            this.setFolderId(CursorUtils.getString(cursor, "ContentToFolder.folders"));
        }
    }
}
