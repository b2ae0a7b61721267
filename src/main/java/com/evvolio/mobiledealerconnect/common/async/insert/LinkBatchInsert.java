/*
 * Builds one ContentValues row per Link, always with title and URL, and adds the content ID and
 * user profile ID only when those related objects are present; getUri names the link table's
 * content URI.
 */
package com.evvolio.mobiledealerconnect.common.async.insert;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.Link;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.List;

public class LinkBatchInsert extends BulkInsertCommand<Link> {

	public LinkBatchInsert(ContentResolver contentResolver, List<Link> objs, ListCallback<Link> callback, CompletionListener listener) {
		super(contentResolver, objs, callback, listener);
	}

	@Override
	protected void buildValues() {
		values = new ContentValues[items.size()];
		int i = 0;
		for (Link link : items) {
			ContentValues value = new ContentValues();
			value.put(DealerProviderContract.unwrap("Link.title"), link.getTitle());
			value.put(DealerProviderContract.unwrap("Link.url"), link.getUrl());
			// When content is null the key is left out of the row rather than stored as null, so
			// the insert sets nothing for that column; userProfile below is handled the same way.
			if(link.getContent() != null) {
				value.put(DealerProviderContract.unwrap("Link.content"), link.getContent().getId());
			}
			if(link.getUserProfile() != null) {
				value.put(DealerProviderContract.unwrap("Link.userProfile"), link.getUserProfile().getProfileId());
			}
			values[i++] = value;
		}
	}
	@Override
	protected Uri getUri() {
		return DealerProviderContract.LinkTable.CONTENT_URI;
	}
}
