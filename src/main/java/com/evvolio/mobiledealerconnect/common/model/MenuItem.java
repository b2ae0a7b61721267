/*
 * Models a menu entry with an id, a title, an optional image and an optional list of folders. It
 * is read from XML, or from a database row for the id, title and image. Value equality and hashing
 * cover the same four fields, so the two stay consistent with each other.
 */
package com.evvolio.mobiledealerconnect.common.model;

import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

@SuppressWarnings({"unused", "ParameterHidingMemberVariable", "TypeMayBeWeakened", "WeakerAccess", "ClassExplicitlyExtendsObject"})
public class MenuItem extends AbstractObject {

    private static final long serialVersionUID = 6510512439272721021L;

    @Element
    private String id;
    @Element
    private String title;
    @ElementList(required = false)
    private List<Folder> folders;
    @Element(required = false)
    private String image;

    public MenuItem() {

    }

    // Folders are not read from the cursor and remain null.
    public MenuItem(Cursor fromCursor) {
        if (fromCursor != null) {

            setTitle(CursorUtils.getString(fromCursor, "MenuItem.title"));

            setId(CursorUtils.getString(fromCursor, "MenuItem.menuID"));

            setImage(CursorUtils.getString(fromCursor, "MenuItem.image"));
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<Folder> getFolders() {
        return folders;
    }

    public void setFolders(List<Folder> folders) {
        this.folders = folders;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    // An instance of a subclass never equals a MenuItem, because the classes must match exactly.
    // Each pair of fields must be both null or equal, and folders are compared with List.equals,
    // element by element in order.
    @Override
    public boolean equals (Object o) {
        boolean result = false;
        if (this == o) {
             result = true;
        } else if ((o != null) && (getClass() == o.getClass())) {
            MenuItem menuItem = (MenuItem) o;

            if (id != null ? !id.equals(menuItem.id) : menuItem.id != null) {
                result = false;
            } else if (title != null ? !title.equals(menuItem.title) : menuItem.title != null) {
                result = false;
            } else if (image != null ? !image.equals(menuItem.image) : menuItem.image != null) {
                result = false;
            } else if (folders != null ? !folders.equals(menuItem.folders) :
                    menuItem.folders != null) {
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    // Combines the fields with the usual multiplier of 31, with a null field counting as 0. For id
    // "a" and the other fields null, the result is 97 times 31 cubed: 97 * 29791 = 2889727.
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (image != null ? image.hashCode() : 0);
        result = 31 * result + (folders != null ? folders.hashCode() : 0);
        return result;
    }
}
