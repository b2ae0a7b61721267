/*
 * A plain serializable pair of a docset id and a document id, set and read through getters and
 * setters.
 */
package com.evvolio.mobiledealerconnect.common.model;

/**
 * Link between a docset and a document (table DocumentToDocSet).
 * 
 */
public class DocSetToDocument extends AbstractObject {
    /**
     * Other link classes use the same serialVersionUID; Java checks it per class, so the shared
     * value does not mix them.
     */
    private static final long serialVersionUID = 3774057324373586062L;

    private String docsetID;
    private String documentId;

    public String getDocsetID() {
        return docsetID;
    }

    public void setDocsetID(String docsetID) {
        this.docsetID = docsetID;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }
}
