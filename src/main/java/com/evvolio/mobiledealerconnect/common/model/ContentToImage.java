/*
 * Pairs a content id with an image id. It has only the default constructor, so both ids are filled
 * through the setters.
 */
package com.evvolio.mobiledealerconnect.common.model;

/**
 * Link between a content and an image.
 * 
 */
public class ContentToImage extends AbstractObject {
    private static final long serialVersionUID = 3774057324373586062L;

    private String contentID;
    private String imageId;

    /**
     * Puts each label on its own line, so the text starts with a newline.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("");
        sb.append("\n").append("contentID: ").append(contentID);
        sb.append("\n").append("imageId: ").append(imageId);
        return sb.toString();
    }

    public String getContentID() {
        return contentID;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

}
