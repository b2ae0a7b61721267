/*
 * Supplies a ProviderUpdate with what it needs to write one Link to the Link table, keyed by its
 * URL rather than by a separate id. The selection matches Link.url and is filled from
 * entity.getUrl(). The values row holds the title, the URL, and the ids of the linked content and
 * user profile.
 */
package com.evvolio.mobiledealerconnect.common.database.writers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.Link;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

public class LinkStore extends ProviderUpdate<Link> {
    public LinkStore(ContentResolver resolver, Link item, UpdateListener<Link> listener, CompletionListener completion) {
        super(resolver, item, listener, completion);
    } @Override protected String buildSelection() {
        // The key is the URL, so two Link objects with the same URL produce the same selection and
        // target the same row.
        return CursorUtils.removePrefix("Link", "Link.url" + "=" + "?");
    } @Override protected String[] buildSelectionArgs() {
        return new String[]{entity.getUrl()};
    } @Override protected Uri buildUri() {
        return DealerProviderContract.LinkTable.CONTENT_URI;
    } @Override protected ContentValues buildValues() {
        ContentValues values = new ContentValues();
        values.put(DealerProviderContract.unwrap("Link.title"), entity.getTitle());
        values.put(DealerProviderContract.unwrap("Link.url"), entity.getUrl());
        // getContent() and getUserProfile() must be non-null or NullPointerException is thrown.
        // Only their ids are stored.
        values.put(DealerProviderContract.unwrap("Link.content"), entity.getContent().getId());
        values.put(DealerProviderContract.unwrap("Link.userProfile"), entity.getUserProfile().getProfileId());
        return values;
    }

}
