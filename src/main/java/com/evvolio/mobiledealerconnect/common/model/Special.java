/*
 * Models a special, built either by Simple XML from elements such as special_id and bg_color or
 * from a cursor row. The cursor constructor fills only the id, title, description and background
 * colour. Contents, documents, images, videos and user profiles stay null until their setters are
 * called or XML supplies them. Of all the fields, only the special id can be read back through a
 * getter.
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
 * A special promotion and the contents, documents, images, videos and profiles it holds.
 */
public class Special extends AbstractObject {
    /**
     * Fixed serialization id; changing it breaks reading instances serialized with the old value.
     */
    private static final long serialVersionUID = -3148204457616712385L;

    @Element(name = "special_id", required = false)
    private String specialID;
    @Element(required = false)
    private String title;
    @Element(name = "description_text", required = false)
    private String descriptionText;
    @Element(name = "bg_color", required = false)
    private String bgColor;
    /**
     * Optional lists: each one stays null when its element is missing from the XML.
     */
    @ElementList(required = false)
    private List<Content> contents;
    @ElementList(required = false)
    private List<Document> documents;
    @ElementList(required = false)
    private List<Image> images;
    @ElementList(required = false)
    private List<Video> videos;
    /**
     * A single nested user_profiles element mapped to one Profiles object, unlike the list fields
     * above.
     */
    @Element(name = "user_profiles", required = false)
    private Profiles userProfiles;

    public Special() {
    }

    /**
     * A null cursor leaves every field null, the same as the no-argument constructor.
     */
    public Special(Cursor cursor) {
        if (cursor != null) {
            // Columns are read by names qualified with "Special."; only the id goes through its
            // setter, the other fields are assigned directly.
            this.bgColor = CursorUtils.getString(cursor, "Special.bgColor");
            this.descriptionText = CursorUtils.getString(cursor, "Special.descriptionText");
            setSpecialID(CursorUtils.getString(cursor, "Special.specialID"));
            this.title = CursorUtils.getString(cursor, "Special.title");
        }
    }

    public String getSpecialID() {
        return specialID;
    }

    public void setSpecialID(String specialID) {
        this.specialID = specialID;
    }

    public void setContents(List<Content> contents) {
        this.contents = contents;
    }

    public void setDocuments(List<Document> documents) {
        this.documents = documents;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }

    public void setUserProfiles(Profiles userProfiles) {
        this.userProfiles = userProfiles;
    }
}
