/*
 * Maps the XML root element collection to a named set of optional document, image and video update
 * lists. Simple XML fills the fields, and the getters return the lists exactly as they are held.
 */
package com.evvolio.mobiledealerconnect.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Collection with the documents, images and videos to update.
 *
 */
@Root(name = "collection")
public class CollectionToUpdate implements Serializable {

    private static final long serialVersionUID = 7431747054033089566L;

    /**
     * The name attribute lacks required = false, so Simple XML fails to read a collection element
     * without it.
     */
    @Attribute
    private String name;

    /**
     * Each list is optional and stays null when its element is missing, so callers must check for
     * null before iterating.
     */
    @ElementList(required = false)
    private ArrayList<DocumentCollectionToUpdate> documents;

    @ElementList(required = false)
    private ArrayList<ImageCollectionToUpdate> images;

    @ElementList(required = false)
    private ArrayList<VideoCollectionToUpdate> videos;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DocumentCollectionToUpdate> getDocuments() {
        return documents;
    }

    /**
     * The setters take ArrayList rather than List, matching the declared field types.
     */
    public void setDocuments(ArrayList<DocumentCollectionToUpdate> documents) {
        this.documents = documents;
    }

    public List<ImageCollectionToUpdate> getImages() {
        return images;
    }

    public void setImages(ArrayList<ImageCollectionToUpdate> images) {
        this.images = images;
    }

    public List<VideoCollectionToUpdate> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<VideoCollectionToUpdate> videos) {
        this.videos = videos;
    }
}
