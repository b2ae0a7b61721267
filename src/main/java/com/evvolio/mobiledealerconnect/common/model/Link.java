/*
 * Models a titled URL link that can be tied to a content item and a user profile, read from XML or
 * from a database row. The Cursor constructor sets the title and url and creates stubs holding
 * only the ids of the content and the profile. Ordering uses the title alone, while equality and
 * hashing use the title followed by the url.
 */
package com.evvolio.mobiledealerconnect.common.model;

import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

import org.simpleframework.xml.Element;

@SuppressWarnings({"ClassExplicitlyExtendsObject", "ClassWithoutLogger", "unused", "WeakerAccess", "TypeMayBeWeakened"})
public class Link extends AbstractObject implements Comparable<Link> {


    private static final long serialVersionUID = 5516869441660367853L;

    @Element(required = false)
    private Content content;

    @Element
    private String title;

    @Element
    private String url;

    @Element(required = false)
    private Profile userProfile;

    public Link() {
    }

    // A null cursor leaves every field unset.
    public Link(Cursor fromCursor) {
        if (fromCursor != null) {

            setTitle(CursorUtils
                    .getString(fromCursor, "Link.title"));

            setUrl(CursorUtils
                    .getString(fromCursor, "Link.url"));

            Content content = new Content();
            content.setId(CursorUtils.getString(fromCursor,
                    "Link.content"));
            setContent(content);

            Profile profile = new Profile();
            profile.setProfileId(CursorUtils
                    .getString(fromCursor, "Link.userProfile"));
            setUserProfile(profile);
        }
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public Profile getUserProfile() {
        return userProfile;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserProfile(Profile userProfile) {
        this.userProfile = userProfile;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    // Links with equal titles compare as 0 even when their urls differ and equals returns false,
    // which affects sorted collections.
    @Override
    public int compareTo(Link another) {
        return this.getTitle().compareTo(another.getTitle());
    }

    // Hash and equality are built from the same concatenated string, so equal links always share a
    // hash; content and userProfile are ignored.
    @Override
    public int hashCode() {
        return (this.getTitle() + this.getUrl()).hashCode();
    }

    @Override
    public boolean equals(Object other) {
        return (this.getTitle() + this.getUrl()).equals(
                ((Link) other).getTitle() + ((Link) other).getUrl());
    }

}
