/*
 * Models a single document resource, built either by Simple XML deserialization or from one
 * database cursor row. The cursor constructor maps table-qualified columns onto this class's
 * fields and onto those inherited from AbstractResource. On the way it turns date strings into
 * epoch milliseconds, text flags into booleans and the size text into a long. The remaining
 * methods are plain accessors for the image and cover image, the flags, the collections and the
 * listed document sets.
 */
package com.evvolio.mobiledealerconnect.common.model.wholegoods;

import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.util.CursorUtils;
import com.evvolio.mobiledealerconnect.common.util.Logger;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.model.Description;
import com.evvolio.mobiledealerconnect.common.model.Special;

import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class Document extends AbstractResource {
    private static final long serialVersionUID = 3774057324373586062L;

    /**
     * Image and cover image each carry their own size string, apart from the inherited thumbnail
     * fields.
     */
    @Element(required = false)
    private String image;

    @Element(required = false)
    private String imageSize;

    @Element(name = "cover_image", required = false)
    private String coverImage;

    @Element(name = "cover_image_size", required = false)
    private String coverImageSize;

    /**
     * These boxed flags stay null when the XML omits them, while the cursor path always stores
     * true or false.
     */
    @Element(required = false)
    private Boolean secure;

    @Element(required = false)
    private Boolean storedLocally;

    @ElementList(required = false)
    private List<Collection> collections;

    @Element(required = false)
    private Boolean _new;

    @Element(required = false)
    private Boolean updated;

    /**
     * Filled from an XML element list; stays null when the element is absent.
     */
    @ElementList(required = false)
    private List<Docset> docSets;

    public Document() {
    }

    public Document(Cursor cursor) {
        super();
        // A null cursor leaves the fields at their defaults.
        if (cursor != null) {
            Description description = new Description();
            description.setDescription(CursorUtils.getString(cursor,
                    "Document.descriptionText"));
            this.setDescription(description);
            this.setId(CursorUtils.getString(cursor, "Document.documentID"));
            String backwardDate = CursorUtils.getString(cursor,
                    "Document.expiredDate");
            // When parseDate returns null, null is stored; otherwise the date's epoch milliseconds
            // are stored. The same steps are repeated below for the modified and published dates.
            Date date = AppUtils.parseDate(backwardDate);
            this.setExpires_on(date != null ? date.getTime() : null);
            this.setImage(CursorUtils.getString(cursor,
                    "Document.image"));
            this.setImageSize(CursorUtils.getString(cursor,
                    "Document.imageSize"));
            this.setLocalPath(CursorUtils.getString(cursor,
                    "Document.localPath"));
            backwardDate = CursorUtils.getString(cursor, "Document.modifiedDate");
            date = AppUtils.parseDate(backwardDate);
            this.setModifiedOn(date != null ? date.getTime() : null);
            this.setName(CursorUtils.getString(cursor, "Document.name"));
            try {
                // Boolean.parseBoolean yields true only for the text true in any letter case; null
                // or any other text gives false.
                this.setNew(Boolean.parseBoolean(CursorUtils.getString(cursor, "Document.new")));
            } catch (Exception e) {
                Logger.logException(e);
            }
            backwardDate = CursorUtils.getString(cursor, "Document.publishedDate");
            date = AppUtils.parseDate(backwardDate);
            this.setPublishedOn(date != null ? date.getTime() : null);
            // The remote URL column is stored as the resource path.
            this.setPath(CursorUtils.getString(cursor, "Document.remoteURL"));

            try {
                this.setSecure(Boolean.parseBoolean(CursorUtils.getString(cursor, "Document.secure")));
            } catch (Exception e) {
                Logger.logException(e);
            }
            try {
                String size = CursorUtils.getString(cursor, "Document.size");
                // When isNotEmpty rejects the text, the size becomes 0. Non-numeric text such as
                // 12kb throws NumberFormatException, which is logged, and the size is left as it
                // was.
                this.setSize(AppUtils.isNotEmpty(size) ? Long.parseLong(size) : 0);
            } catch (NumberFormatException e) {
                Logger.logException(e);
            }
            this.setStoredLocally(Boolean.parseBoolean(CursorUtils.getString(cursor,
                    "Document.storedLocally")));
            this.setSummary(CursorUtils.getString(cursor, "Document.summary"));
            this.setThumbnail(CursorUtils.getString(cursor,
                    "Document.thumbnail"));
            this.setThumbnailSize(CursorUtils.getString(cursor,
                    "Document.thumbnailSize"));
            this.setTitle(CursorUtils.getString(cursor, "Document.title"));
            this.setType(CursorUtils.getString(cursor, "Document.type"));
            this.setUpdated(Boolean.parseBoolean(CursorUtils.getString(cursor,
                    "Document.updated")));
            // A Special is created for every row and holds whatever the column returned, including
            // null.
            Special special = new Special();
            special.setSpecialID(CursorUtils.getString(cursor, "Document.special"));
            this.setSpecial(special);

            // The MIME type is read last, straight from its column, with no conversion.
            this.setMimeType(CursorUtils.getString(cursor, "Document.mimeType"));
        }
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getCoverImageSize() {
        return coverImageSize;
    }

    public void setCoverImageSize(String coverImageSize) {
        this.coverImageSize = coverImageSize;
    }

    /**
     * Returns the boxed flag, which can be null after XML deserialization, so unboxing it directly
     * would then throw.
     */
    public Boolean isSecure() {
        return secure;
    }

    public void setSecure(Boolean secure) {
        this.secure = secure;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageSize() {
        return imageSize;
    }

    public void setImageSize(String imageSize) {
        this.imageSize = imageSize;
    }

    /**
     * Null unless it was supplied by the cursor constructor, by setNew or by an XML element.
     */
    public Boolean isNew() {
        return _new;
    }

    public void setNew(Boolean _new) {
        this._new = _new;
    }

    /**
     * Null when neither the cursor nor the XML supplied a value.
     */
    public Boolean getStoredLocally() {
        return storedLocally;
    }

    public void setStoredLocally(Boolean storedLocally) {
        this.storedLocally = storedLocally;
    }

    public Boolean getUpdated() {
        return updated;
    }

    public void setUpdated(Boolean updated) {
        this.updated = updated;
    }

    public List<Collection> getCollections() {
        return collections;
    }

    public void setCollections(List<Collection> collections) {
        this.collections = collections;
    }

    public List<Docset> getDocSets() {
        return docSets;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setDocSets(List<Docset> docset) {
        this.docSets = docset;
    }

}
