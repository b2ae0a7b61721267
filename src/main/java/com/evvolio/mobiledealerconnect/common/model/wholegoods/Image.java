/*
 * Models an image resource, built either by Simple XML deserialization or from one database cursor
 * row. It carries sizes for the full image and for a medium thumbnail, along with hotspots,
 * collections and contents. The cursor constructor maps table-qualified columns onto these fields
 * and onto the inherited ones, parsing dates into epoch milliseconds and numeric sizes into Long.
 * The updated flag and the special reference are set only when their columns are not null.
 */
package com.evvolio.mobiledealerconnect.common.model.wholegoods;

import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.util.CursorUtils;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.Description;
import com.evvolio.mobiledealerconnect.common.model.Hotspot;
import com.evvolio.mobiledealerconnect.common.model.Special;

import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class Image extends AbstractResource {

    private static final long serialVersionUID = 7001573475701087998L;
    @Element(required = false)
    private String image;

    /**
     * Sizes are held as Long rather than text, so the cursor path parses them; null means the
     * column or the element was absent.
     */
    @Element(name = "image_size", required = false)
    private Long imageSize;

    @Element(name = "medium_thumbnail", required = false)
    private String mediumThumbnail;

    @Element(name = "medium_thumbnail_size", required = false)
    private Long mediumThumbnailSize;

    /**
     * Read from a hot_spots list element; stays null when the element is absent.
     */
    @ElementList(name = "hot_spots", required = false)
    private List<Hotspot> hotspots;

    @Element(required = false)
    private Boolean _new;

    @Element(required = false)
    private Boolean storedLocally;

    @ElementList(required = false)
    private List<Collection> collections;

    @ElementList(required = false)
    private List<Content> contents;

    @Element(required = false)
    private Boolean updated;

    public Image() {
    }

    public Image(Cursor cursor) {
        super();

        // A null cursor leaves the fields at their defaults.
        if (cursor != null) {
            Description description = new Description();
            description.setDescription(CursorUtils.getString(cursor,
                    "Image.descriptionText"));
            this.setDescription(description);
            String backwardDate = CursorUtils.getString(cursor,
                    "Image.expiredDate");
            // When parseDate returns null, the expiry is stored as null; otherwise it is stored as
            // the date's epoch milliseconds.
            Date date = AppUtils.parseDate(backwardDate);
            this.setExpires_on(date != null ? date.getTime() : null);
            this.setImage(CursorUtils.getString(cursor,
                    "Image.image"));
            this.setId(CursorUtils.getString(cursor, "Image.imageID"));
            String temp;
            temp = CursorUtils.getString(cursor, "Image.imageSize");
            // A null column gives a null size, and text such as 2048 becomes 2048L. Non-numeric
            // text throws NumberFormatException out of the constructor, because nothing here
            // catches it.
            this.setImageSize(temp != null ? Long.parseLong(temp) : null);
            this.setLocalPath(CursorUtils.getString(cursor,
                    "Image.localPath"));
            this.setMediumThumbnail(CursorUtils.getString(cursor,
                    "Image.mediumThumbnail"));
            temp = CursorUtils.getString(cursor, "Image.mediumThumbnailSize");
            this.setMediumThumbnailSize(temp != null ? Long.parseLong(temp) : null);
            backwardDate = CursorUtils.getString(cursor, "Image.modifiedDate");
            date = AppUtils.parseDate(backwardDate);
            this.setModifiedOn(date != null ? date.getTime() : null);
            this.setName(CursorUtils.getString(cursor, "Image.name"));
            // parseBoolean gives true only for the text true in any letter case, so a null column
            // yields false rather than null.
            this.setNew(Boolean.parseBoolean(CursorUtils.getString(cursor, "Image.new")));
            backwardDate = CursorUtils.getString(cursor, "Image.publishedDate");
            date = AppUtils.parseDate(backwardDate);
            this.setPublishedOn(date != null ? date.getTime() : null);
            this.setStoredLocally(Boolean.parseBoolean(CursorUtils.getString(cursor,
                    "Image.storedLocally")));
            this.setSummary(CursorUtils.getString(cursor, "Image.summary"));
            this.setThumbnail(CursorUtils.getString(cursor, "Image.thumbnail"));
            this.setThumbnailSize(CursorUtils.getString(cursor,
                    "Image.thumbnailSize"));
            this.setTitle(CursorUtils.getString(cursor, "Image.title"));
            this.setType(CursorUtils.getString(cursor, "Image.type"));
            temp = CursorUtils.getString(cursor, "Image.updated");
            // Updated is set only when the column has a value, so a null column leaves the field
            // null.
            if (temp != null) {
                this.setUpdated(Boolean.parseBoolean(temp));
            }
            temp = CursorUtils.getString(cursor,
                    "Image.special");
            // A Special is attached only when the column holds an id, so rows without one leave
            // the special reference unset.
            if (temp != null) {
                Special special = new Special();
                special.setSpecialID(temp);
                this.setSpecial(special);
            }

            this.setMimeType(CursorUtils.getString(cursor, "Image.mimeType"));
        }
    }

    /**
     * Joins the title and a fixed suffix: the title Tractor gives Tractor_thumbnail, and a null
     * title gives null_thumbnail through string concatenation.
     */
    public String getTitleThumbnail() {
        return this.getTitle() + "_thumbnail";
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Long getImageSize() {
        return imageSize;
    }

    public void setImageSize(Long imageSize) {
        this.imageSize = imageSize;
    }

    public String getMediumThumbnail() {
        return mediumThumbnail;
    }

    public void setMediumThumbnail(String mediumThumbnail) {
        this.mediumThumbnail = mediumThumbnail;
    }

    public Long getMediumThumbnailSize() {
        return mediumThumbnailSize;
    }

    public void setMediumThumbnailSize(Long mediumThumbnailSize) {
        this.mediumThumbnailSize = mediumThumbnailSize;
    }

    public List<Hotspot> getHotspots() {
        return hotspots;
    }

    public void setHotspots(List<Hotspot> hotspots) {
        this.hotspots = hotspots;
    }

    /**
     * Boxed, and null unless the cursor constructor, the setter or an XML element supplied a
     * value.
     */
    public Boolean getNew() {
        return _new;
    }

    public void setNew(Boolean _new) {
        this._new = _new;
    }

    public Boolean getStoredLocally() {
        return storedLocally;
    }

    public void setStoredLocally(Boolean storedLocally) {
        this.storedLocally = storedLocally;
    }

    public List<Collection> getCollections() {
        return collections;
    }

    public void setCollections(List<Collection> collections) {
        this.collections = collections;
    }

    /**
     * Contents are mapped only from XML; the cursor constructor never fills them, so they stay
     * null for rows read from the database.
     */
    public List<Content> getContents() {
        return contents;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setContents(List<Content> contents) {
        this.contents = contents;
    }

    public Boolean getUpdated() {
        return updated;
    }

    public void setUpdated(Boolean updated) {
        this.updated = updated;
    }
}
