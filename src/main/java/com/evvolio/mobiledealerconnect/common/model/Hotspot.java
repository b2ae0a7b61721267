/*
 * Models a point at x, y on a parent image that links to a resource, filled either by the Simple
 * XML framework or from a database row by the Cursor constructor. The root is not strict, so
 * unknown XML elements are ignored, and every field is optional. The cursor path parses numeric
 * columns from strings, maps dates it cannot parse to null, and creates stubs holding only the ids
 * of the parent image and the linked resource. getDownloadKey then returns that resource's id.
 */
package com.evvolio.mobiledealerconnect.common.model;

import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@SuppressWarnings({"ConstantConditions", "unused", "TypeMayBeWeakened"})
@Root(strict = false)
public class Hotspot extends AbstractResource {

    private static final long serialVersionUID = 3774057324373586062L;
    @Element(required = false)
    private Integer x;
    @Element(required = false)
    private Integer y;
    @Element(required = false)
    private String image;
    // This field is bound to the image_size element, whereas the other fields use their own names.
    @Element(name = "image_size", required = false)
    private Long imageSize;
    @Element(required = false)
    private Resource resource;
    @Element(required = false)
    private Image parentImage;
    // The order is boxed so that a missing value can stay null; setOrder takes a primitive int, so
    // it cannot clear it.
    @Element(required = false)
    private Integer order;

    public Hotspot() {

    }

    // A null cursor leaves every field unset.
    public Hotspot(Cursor fromCursor) {
        if (fromCursor != null) {

            Description des = new Description();
            des.setDescription(CursorUtils
                    .getString(fromCursor, "HotSpot.descriptionText"));
            setDescription(des);

            Date date = AppUtils.parseDate(CursorUtils
                    .getString(fromCursor, "HotSpot.expiredDate"));
            if (date != null) {
                setExpires_on(date.getTime());
            } else {
                setExpires_on(null);
            }

            setId(CursorUtils
                    .getString(fromCursor, "HotSpot.hotSpotID"));

            setImage(CursorUtils
                    .getString(fromCursor, "HotSpot.image"));

            // A null value clears the size. A non-null value that is not a decimal long, such as
            // an empty string, makes Long.parseLong throw NumberFormatException out of the
            // constructor.
            String imageSize = CursorUtils
                    .getString(fromCursor, "HotSpot.imageSize");
            if (imageSize != null) {
                setImageSize(Long.parseLong(imageSize));
            } else {
                setImageSize(null);
            }

            // Modified and published dates go through AppUtils.parseDate like the expiry date, so
            // any value it rejects becomes null.
            date = AppUtils.parseDate(CursorUtils
                    .getString(fromCursor, "HotSpot.modifiedDate"));
            if (date != null) {
                setModifiedOn(date.getTime());
            } else {
                setModifiedOn(null);
            }

            // without a stored order the field keeps its null default
            String order = CursorUtils
                    .getString(fromCursor, "HotSpot.orderr");
            if (order != null) {
                setOrder(Integer.parseInt(order));
            }

            date = AppUtils.parseDate(CursorUtils
                    .getString(fromCursor, "HotSpot.publishedDate"));
            if (date != null) {
                setPublishedOn(date.getTime());
            } else {
                setPublishedOn(null);
            }

            setThumbnail(CursorUtils
                    .getString(fromCursor, "HotSpot.thumbnail"));

            setThumbnailSize(CursorUtils
                    .getString(fromCursor, "HotSpot.thumbnailSize"));

            setTitle(CursorUtils
                    .getString(fromCursor, "HotSpot.title"));

            // The coordinates follow the same rule as the image size: null stays null, and other
            // text must parse as an int, e.g. "120" gives 120.
            String x = CursorUtils
                    .getString(fromCursor, "HotSpot.x");
            if (x != null) {
                setX(Integer.parseInt(x));
            } else {
                setX(null);
            }

            String y = CursorUtils
                    .getString(fromCursor, "HotSpot.y");
            if (y != null) {
                setY(Integer.parseInt(y));
            } else {
                setY(null);
            }

            // These stubs carry only the stored ids, and they are created even when the column is
            // empty.
            Image image = new Image();
            image.setId(CursorUtils
                    .getString(fromCursor, "HotSpot.parentImage"));
            setParentImage(image);

            Resource resource = new Resource();
            resource.setId(CursorUtils
                    .getString(fromCursor, "HotSpot.resource"));
            setResource(resource);
        }
    }

    public Integer getX() {
        return x;
    }

    public void setX(Integer x) {
        this.x = x;
    }

    public Integer getY() {
        return y;
    }

    public void setY(Integer y) {
        this.y = y;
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

    public Integer getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    public Image getParentImage() {
        return parentImage;
    }

    public void setParentImage(Image parentImage) {
        this.parentImage = parentImage;
    }

    // A resource must be set; after the Cursor constructor it always is, though its id may be
    // null.
    public String getDownloadKey() {
        return getResource().getId();
    }
}
