/*
 * Holds one link between a collection id and an image id; it is built empty or from a cursor whose
 * columns "CollectionToImage.collections" and "CollectionToImage.images" fill the two ids.
 */
package com.evvolio.mobiledealerconnect.common.model;

import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

/**
 * Link between a collection and an image.
 * 
 */
public class CollectionToImage extends AbstractObject {
    private static final long serialVersionUID = 3774057324373586062L;

    private String collectionID;
    private String imageId;

    public String getCollectionID() {
        return collectionID;
    }

    public void setCollectionID(String collectionID) {
        this.collectionID = collectionID;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public CollectionToImage(){

    }

    /**
     * A null cursor leaves both ids null, the same as the no-argument constructor.
     */
    public CollectionToImage(Cursor cursor){
        if(cursor != null) {
            this.setCollectionID(CursorUtils.getString(cursor,"CollectionToImage.collections"));
            this.setImageId(CursorUtils.getString(cursor,"CollectionToImage.images"));
        }
    }
}
