/*
 * Holds one video resource, filled either by Simple XML from its annotated fields or from one
 * database Cursor row whose columns carry a "Video." prefix. The cursor constructor converts
 * stored text into typed values: dates into epoch milliseconds, sizes into Long, flags into
 * Boolean, and a special id into a bare Special. Most cursor values go through setters inherited
 * from AbstractResource, while this class adds the image, flag and list fields. getVideoPath then
 * chooses between the local copy and the remote path.
 */
package com.evvolio.mobiledealerconnect.common.model.wholegoods;

import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;
import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.Description;
import com.evvolio.mobiledealerconnect.common.model.Special;

import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class Video extends AbstractResource {

    private static final long serialVersionUID = 3774057324373586062L;
    /**
     * Every annotated field is optional, so XML may omit any of these elements and the field then
     * stays null.
     */
    @Element(required = false)
    private String image;

    @Element(name = "image_size", required = false)
    private Long imageSize;

    @Element(required = false)
    private Boolean _new;

    @Element(required = false)
    private Boolean storedLocally;

    /**
     * The XML element is "updated" and the setter is setUpdated, but the field is changed and is
     * read through isChanged; rename all three together.
     */
    @Element(name = "updated", required = false)
    private Boolean changed;

    @ElementList(required = false)
    private List<Collection> collections;

    @ElementList(required = false)
    private List<Content> contents;

    /**
     * A null cursor leaves every field unset, the same as the no-argument constructor. Otherwise
     * the cursor must already be positioned on the row to read.
     */
    public Video(Cursor c) {
        if (c != null) {
            Description d = new Description();
            d.setDescription(CursorUtils.getString(c, "Video.descriptionText"));
            setDescription(d);
            // Each date column is stored as epoch milliseconds, or null when AppUtils.parseDate
            // returns null for the column's text.
            Date dt = AppUtils.parseDate(CursorUtils.getString(c, "Video.expiredDate"));
            setExpires_on((dt != null) ? dt.getTime() : null);
            setImage(CursorUtils.getString(c, "Video.image"));
            String imgSize = CursorUtils.getString(c, "Video.imageSize");
            // A null column gives a null size, but non-numeric text such as "12kb" makes
            // Long.parseLong throw NumberFormatException, and the whole constructor fails.
            setImageSize((imgSize != null) ? Long.parseLong(imgSize) : null);
            setLocalPath(CursorUtils.getString(c, "Video.localPath"));
            dt = AppUtils.parseDate(CursorUtils.getString(c, "Video.modifiedDate"));
            setModifiedOn((dt != null) ? dt.getTime() : null);
            setName(CursorUtils.getString(c, "Video.name"));
            // Boolean.parseBoolean returns false for null or for any text other than "true" in any
            // case, so a missing "new" or "storedLocally" column becomes false, never null. The
            // "updated" column below is checked first, so a missing value there stays null.
            setNew(Boolean.parseBoolean(CursorUtils.getString(c, "Video.new")));
            dt = AppUtils.parseDate(CursorUtils.getString(c, "Video.publishedDate"));
            setPublishedOn((dt != null) ? dt.getTime() : null);
            setPath(CursorUtils.getString(c, "Video.remoteURL"));
            setStoredLocally(Boolean.parseBoolean(CursorUtils.getString(c, "Video.storedLocally")));
            setSummary(CursorUtils.getString(c, "Video.summary"));
            setThumbnail(CursorUtils.getString(c, "Video.thumbnail"));
            setThumbnailSize(CursorUtils.getString(c, "Video.thumbnailSize"));
            setTitle(CursorUtils.getString(c, "Video.title"));
            setType(CursorUtils.getString(c, "Video.type"));
            String size = CursorUtils.getString(c, "Video.size");
            setSize((size != null) ? Long.parseLong(size) : null);
            String updated = CursorUtils.getString(c, "Video.updated");
            if (updated != null) {
                setUpdated(Boolean.parseBoolean(updated));
            }
            setId(CursorUtils.getString(c, "Video.videoID"));
            // A Special is attached only when the row has a special id, and it carries nothing but
            // that id.
            String specialId = CursorUtils.getString(c, "Video.special");
            if (specialId != null) {
                Special sp = new Special();
                sp.setSpecialID(specialId);
                setSpecial(sp);
            }
            setMimeType(CursorUtils.getString(c, "Video.mimeType"));
        }
    }

    public Video() {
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

    public Boolean getNew() {
        return _new;
    }

    public void setNew(Boolean _new) {
        this._new = _new;
    }

    public Boolean isStoredLocally() {
        return storedLocally;
    }

    public void setStoredLocally(Boolean storedLocally) {
        this.storedLocally = storedLocally;
    }

    @Override
    public Boolean isChanged() {
        return changed;
    }

    public void setUpdated(Boolean updated) {
        this.changed = updated;
    }

    public List<Collection> getCollections() {
        return collections;
    }

    public void setCollections(List<Collection> collections) {
        this.collections = collections;
    }

    public List<Content> getContents() {
        return contents;
    }

    public void setContents(List<Content> contents) {
        this.contents = contents;
    }

    /**
     * Prefers the local copy: when AppUtils.isEmpty reports the local path empty, it returns the
     * remote path, which the cursor constructor fills from the remoteURL column. Both may be null.
     */
    public String getVideoPath() {
        String path = getLocalPath();
        if (AppUtils.isEmpty(path)) {
            path = getPath();
        }
        return path;
    }
}
