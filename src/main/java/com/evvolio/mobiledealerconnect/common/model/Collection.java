/*
 * Models a collection that is filled either by Simple XML from its elements or from a database
 * cursor row. The XML route can set the description, the user profile and the lists of documents,
 * images and videos. The cursor route sets only the id, title and description, plus a profile that
 * holds just an id, so the three lists stay null. Every field is optional, so any element missing
 * from the XML leaves its field null.
 */
package com.evvolio.mobiledealerconnect.common.model;

import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.model.wholegoods.Document;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * A user-made collection of documents, images and videos; id and title come from AbstractResource.
 */
public class Collection extends AbstractResource {
    /**
     * Fixed serialization id; changing it makes instances serialized with the old value fail to
     * read back.
     */
    private static final long serialVersionUID = 2305475209867542135L;

    /**
     * With required = false, a missing element leaves the field null instead of failing the parse.
     */
    @Element(name = "description_text", required = false)
    private String descriptionText;
    @Element(name = "user_profile", required = false)
    private Profile userProfile;
    @ElementList(required = false)
    private List<Document> documents;
    @ElementList(required = false)
    private List<Image> images;
    @ElementList(required = false)
    private List<Video> videos;

    public Collection() {
    }

    /**
     * Only the profile id is set on the user profile. A null cursor leaves every field unset.
     */
    public Collection(Cursor cursor) {
        if (cursor != null) {
            // Each column is read by its table-qualified name, such as "Collection.id".
            setId(CursorUtils.getString(cursor, "Collection.id"));
            setDescriptionText(CursorUtils.getString(cursor, "Collection.descriptionText"));
            setTitle(CursorUtils.getString(cursor, "Collection.title"));
            Profile profile = new Profile();
            profile.setProfileId(CursorUtils.getString(cursor, "Collection.userProfile"));
            setUserProfile(profile);
        }
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    public Profile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(Profile userProfile) {
        this.userProfile = userProfile;
    }

    public List<Document> getDocuments() {
        // Null for a collection read from a cursor, and for XML without a documents list; the same
        // holds for images and videos.
        return documents;
    }

    public void setDocuments(List<Document> documents) {
        this.documents = documents;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }
}
