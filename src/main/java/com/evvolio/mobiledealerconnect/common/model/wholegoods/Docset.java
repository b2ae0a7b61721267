/*
 * Models a document set that is filled either by Simple XML deserialization or from a database
 * cursor row, and carries its documents and a content reference. Equality and hashing both key on
 * the id joined with the thumbnail size. Ordering uses the id and falls back to the title.
 */
package com.evvolio.mobiledealerconnect.common.model.wholegoods;

import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.util.CursorUtils;
import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.Description;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class Docset extends AbstractResource {
    private static final long serialVersionUID = 3774057324373586062L;

    @ElementList(required = false)
    private List<Document> documents;

    @Element(required = false)
    private Content content;

    public Docset() {
    }

    /**
     * A null cursor leaves the fields at their defaults; columns are read by table-qualified
     * names.
     */
    public Docset(Cursor cursor) {
        super();
        if (cursor != null) {
            Description description = new Description();
            description.setDescription(CursorUtils.getString(cursor,
                    "DocSet.descriptionText"));
            this.setDescription(description);
            this.setId(CursorUtils.getString(cursor, "DocSet.docSetID"));
            this.setTitle(CursorUtils.getString(cursor, "DocSet.title"));
            // Only the content id is read from the row, so this Content is a reference that
            // carries just that id.
            Content content = new Content();
            content.setId(CursorUtils.getString(cursor, "DocSet.content"));
            this.setContent(content);
        }
    }

    public List<Document> getDocuments() {
        return documents;
    }

    public void setDocuments(List<Document> documents) {
        this.documents = documents;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        // String concatenation turns a null part into the text null, so id 7 with no thumbnail
        // size gives the key 7null.
        String oId = this.getId() + this.getThumbnailSize();
        Docset cDocument = (Docset) o;
        String cId = cDocument.getId() + cDocument.getThumbnailSize();
        if (oId.equals(cId))
            result = true;
        return result;
    }

    @Override
    public int hashCode() {
        // StringBuilder appends null in the same way, so objects that are equal get equal hash
        // codes.
        return new StringBuilder().append(this.getId()).append(this.getThumbnailSize()).toString().hashCode();
    }

    @Override
    public int compareTo(AbstractResource another) {
        int result = 0;
        // Titles are used only when either id is missing, and if a title is missing too the result
        // is 0. Comparison is lexicographic, so id 10 sorts before 9.
        if (this.getId() != null && another.getId() != null) {
            result = this.getId().compareTo(another.getId());
        } else if (this.getTitle() != null && another.getTitle() != null) {
            result = this.getTitle().compareTo(another.getTitle());
        }
        return result;
    }
}
