/*
 * Models a content folder that is either deserialized by the Simple XML framework through the
 * annotated fields or rebuilt from a database row by the Cursor constructor. The cursor path fills
 * the inherited resource fields. It also creates stubs holding only an id for the menu item, the
 * parent folder and the special, so callers get bare id references rather than loaded objects. The
 * list setters sort the lists they receive, so contents and subfolders set through them are kept
 * in natural order.
 */
package com.evvolio.mobiledealerconnect.common.model;

import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

@SuppressWarnings({"ConstantConditions", "ParameterHidingMemberVariable", "TypeMayBeWeakened"})
public class Folder extends AbstractResource {

    private static final long serialVersionUID = 6910171854991490927L;

    // All four relations are optional in XML, so any of them can stay null after deserialization;
    // the Cursor constructor never fills contents or subfolders.
    @ElementList(required = false)
    private List<Content> contents;
    @Element(required = false)
    private Folder parentFolder;
    @ElementList(required = false)
    private List<Folder> subfolders;
    @Element(required = false)
    private MenuItem menuItem;

    public Folder() {

    }

    // A null cursor yields an empty folder, the same as the no-argument constructor.
    public Folder(Cursor fromCursor) {
        if (fromCursor != null) {
            setChanged(Boolean.parseBoolean(CursorUtils.getString(
                    fromCursor, "Folder.changed")));

            Description des = new Description();
            des.setDescription(CursorUtils
                    .getString(fromCursor, "Folder.descriptionText"));
            setDescription(des);

            // An expiry date that AppUtils.parseDate cannot turn into a Date sets expires_on to
            // null rather than leaving an earlier value.
            Date date = AppUtils.parseDate(CursorUtils
                    .getString(fromCursor, "Folder.expiredDate"));
            if (date != null) {
                setExpires_on(date.getTime());
            } else {
                setExpires_on(null);
            }

            setFavorite(Boolean.parseBoolean(CursorUtils
                    .getString(fromCursor, "Folder.favorite")));

            setId(CursorUtils
                    .getString(fromCursor, "Folder.folderID"));

            // Modified and published dates are stored as epoch-millisecond strings and parsed with
            // Long.parseLong, unlike the expiry date; wrapping the value in a Date and calling
            // getTime returns the same number, e.g. "1500000000000" gives 1500000000000.
            setModifiedOn((new Date(Long.parseLong(CursorUtils.getString(fromCursor,
                    "Folder.modifiedDate")))).getTime());

            setName(CursorUtils.getString(fromCursor,
                    "Folder.name"));

            setPublishedOn((new Date(Long.parseLong(CursorUtils.getString(fromCursor,
                    "Folder.publishedDate")))).getTime());

            setThumbnail(CursorUtils.getString(fromCursor,
                    "Folder.thumbnail"));

            setThumbnailSize(CursorUtils.getString(fromCursor,
                    "Folder.thumbnailSize"));

            setTitle(CursorUtils.getString(fromCursor,
                    "Folder.title"));

            // The menu item is a stub holding only the stored id, and it is created even when the
            // column is empty.
            MenuItem menuItem = new MenuItem();
            menuItem.setId(CursorUtils.getString(fromCursor,
                    "Folder.menuItem"));
            setMenuItem(menuItem);

            String parent = CursorUtils.getString(fromCursor,
                    "Folder.parentFolder");
            // A parent is attached only for a non-empty id, so a top-level folder keeps
            // parentFolder null.
            if (AppUtils.isNotEmpty(parent)) {
                Folder folder = new Folder();
                folder.setId(parent);
                setParentFolder(folder);
            }


            // Like the menu item, the special is always created as a stub holding only an id.
            Special special = new Special();
            special.setSpecialID(CursorUtils.getString(fromCursor,
                    "Folder.special"));
            setSpecial(special);
        }
    }

    public List<Content> getContents() {
        return contents;
    }

    public List<Folder> getSubFolders() {
        return subfolders;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public Folder getParentFolder() {
        return parentFolder;
    }

    public void setParentFolder(Folder parentFolder) {
        this.parentFolder = parentFolder;
    }

    // Sorts the passed list in place by its elements' natural order before storing it, so the
    // caller's list is reordered too, and a null list throws NullPointerException.
    public void setSubfolders(List<Folder> subfolders) {
        Collections.sort(subfolders);
        this.subfolders = subfolders;
    }

    public MenuItem getMenuItem() {
        return menuItem;
    }

    public void setMenuItem(MenuItem menuItem) {
        this.menuItem = menuItem;
    }

    // Applies the same in-place sort as setSubfolders to the content list.
    public void setContents(List<Content> contents) {
        Collections.sort(contents);
        this.contents = contents;
    }
}
