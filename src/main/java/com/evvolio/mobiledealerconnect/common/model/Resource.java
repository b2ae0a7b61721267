/*
 * Extends the shared resource fields with security, image, type, local-storage and hotspot data,
 * read from XML by Simple, where type, storedLocally and hotspot are attributes and the rest are
 * elements. A second constructor rebuilds the resource from one database row. It copies text
 * columns qualified with Resource, converts date columns to epoch milliseconds, and parses numeric
 * and boolean columns. Any column that comes back null stays null.
 */
package com.evvolio.mobiledealerconnect.common.model;

import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

/**
 * @see AbstractResource
 */
public class Resource extends AbstractResource {

    private static final long serialVersionUID = 3774057324373586062L;

    @Element(required = false)
    private String secure;
    @Element(required = false)
    private String image;
    @Element(name = "image_size", required = false)
    private Long imageSize;
    @Attribute(required = false)
    private String type;
    @Attribute(required = false)
    private Boolean storedLocally;
    @Attribute(required = false)
    private Hotspot hotspot;

    public Resource() {
        super();
    }

    /**
     * A null cursor leaves every field unset; the row is read where the cursor already points,
     * with no moveToNext here.
     */
    public Resource(Cursor cursor) {
        if (cursor != null) {
            // Set the description
            Description description = new Description();
            description.setDescription(CursorUtils.getString(cursor, "Resource.descriptionText"));
            description.setType(CursorUtils.getString(cursor, "Resource.descriptionTextType"));
            setDescription(description);

            // Set the expires on
            Date expiredDate = AppUtils.parseDate(CursorUtils.getString(cursor, "Resource.expiredDate"));
            // Dates go through AppUtils.parseDate and are stored as Date.getTime() milliseconds; a
            // null parse result stores null rather than a number.
            setExpires_on(expiredDate != null && expiredDate != null ? expiredDate.getTime() : null);

            // Set other properties
            setId(CursorUtils.getString(cursor, "Resource.resourceID"));
            setImage(CursorUtils.getString(cursor, "Resource.image"));
            String imageSize = CursorUtils.getString(cursor, "Resource.imageSize");
            // Long.parseLong throws NumberFormatException on text that is not a whole number, for
            // example "12.5", so this column and size below must hold digits or null.
            setImageSize(imageSize != null ? Long.parseLong(imageSize) : null);
            Date modifiedDate = AppUtils.parseDate(CursorUtils.getString(cursor, "Resource.modifiedDate"));
            setModifiedOn(modifiedDate != null ? modifiedDate.getTime() : null);
            setName(CursorUtils.getString(cursor, "Resource.name"));
            Date publishedDate = AppUtils.parseDate(CursorUtils.getString(cursor, "Resource.publishedDate"));
            setPublishedOn(publishedDate != null ? publishedDate.getTime() : null);
            setSummary(CursorUtils.getString(cursor, "Resource.summary"));
            setThumbnail(CursorUtils.getString(cursor, "Resource.thumbnail"));
            setThumbnailSize(CursorUtils.getString(cursor, "Resource.thumbnailSize"));
            setTitle(CursorUtils.getString(cursor, "Resource.title"));

            // Set the file properties
            setLocalPath(CursorUtils.getString(cursor, "Resource.localPath"));
            setMimeType(CursorUtils.getString(cursor, "Resource.mimeType"));
            // The remoteURL column is stored as the path.
            setPath(CursorUtils.getString(cursor, "Resource.remoteURL"));
            setSecure(CursorUtils.getString(cursor, "Resource.secure"));
            String size = CursorUtils.getString(cursor, "Resource.size");
            setSize(size != null ? Long.parseLong(size) : null);
            String storedLocally = CursorUtils.getString(cursor, "Resource.storedLocally");
            // Boolean.parseBoolean gives true only for "true" in any letter case; any other text,
            // such as "1", gives false, and a null column stays null.
            setStoredLocally(storedLocally != null ? Boolean.parseBoolean(storedLocally) : null);
        }
    }

    /**
     * @return The secure
     */
    public String getSecure() {
        return secure;
    }

    /**
     * @param secure The secure
     */
    public void setSecure(String secure) {
        this.secure = secure;
    }

    /**
     * @return The image
     */
    public String getImage() {
        return image;
    }

    /**
     * @param image The image
     */
    public void setImage(String image) {
        this.image = image;
    }

    /**
     * @return The imageSize
     */
    public Long getImageSize() {
        return imageSize;
    }

    /**
     * @param imageSize The imageSize
     */
    public void setImageSize(Long imageSize) {
        this.imageSize = imageSize;
    }

    /**
     * Reads and writes this class's own type field, which Simple maps as an attribute of the
     * resource element.
     */
    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    public Boolean isStoredLocally() {
        return storedLocally;
    }

    public void setStoredLocally(Boolean storedLocally) {
        this.storedLocally = storedLocally;
    }

    public Hotspot getHotspot() {
        return hotspot;
    }

    public void setHotspot(Hotspot hotspot) {
        this.hotspot = hotspot;
    }

}
