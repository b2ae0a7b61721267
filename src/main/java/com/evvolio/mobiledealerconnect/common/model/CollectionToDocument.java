/*
 * Pairs a collection id with a document id. It is built empty or from a database cursor row, and
 * toString lists both ids on separate lines.
 */
package com.evvolio.mobiledealerconnect.common.model;

import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

/**
 * Link between a collection and a document.
 * 
 */
public class CollectionToDocument extends AbstractObject {
    private static final long serialVersionUID = 3774057324373586062L;

    private String collectionID;
    private String documentId;

    /**
     * A newline precedes each label, so the text starts with a line break, as in "\ncollectionID:
     * c1\ndocumentId: d7".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("");
        sb.append("\n").append("collectionID: ").append(collectionID);
        sb.append("\n").append("documentId: ").append(documentId);
        return sb.toString();
    }

    public String getCollectionID() {
        return collectionID;
    }

    public void setCollectionID(String collectionID) {
        this.collectionID = collectionID;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }
    public CollectionToDocument(){
        
    }
    /**
     * Reads the ids from the columns DocumentToCollection.collections and
     * DocumentToCollection.documents, so the query must expose those names. A null cursor leaves
     * both ids null.
     */
    public CollectionToDocument(Cursor cursor) {
        if(cursor != null){
            this.setCollectionID(CursorUtils.getString(cursor,"DocumentToCollection.collections"));
            this.setDocumentId(CursorUtils.getString(cursor,"DocumentToCollection.documents"));
        }
    }
}
