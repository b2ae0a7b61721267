/*
 * Maps each Section into a ContentValues row of section id, name, related application, status and
 * owning profile id. One row is written per item into the inherited values array, and getUri names
 * the section table's content URI as the target.
 */
package com.evvolio.mobiledealerconnect.common.async.insert;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.Section;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.List;

public class SectionInsert extends BulkInsertCommand<Section> {

	public SectionInsert(ContentResolver resolver, List<Section> items, ListCallback<Section> listener, CompletionListener completionListener) {
		super(resolver, items, listener, completionListener);
	}

	@Override
	protected void buildValues() {
		values = new ContentValues[items.size()];
		
		int i =0;
		for (Section section : items) {
			ContentValues cv = new ContentValues();
			
			cv.put(DealerProviderContract.unwrap("Section.sectionID"), section.getSectionId());
			cv.put(DealerProviderContract.unwrap("Section.name"), section.getName());
			cv.put(DealerProviderContract.unwrap("Section.relatedApplication"), section.getRelatedApplication());
			cv.put(DealerProviderContract.unwrap("Section.status"), section.getStatus());
			// The profile is reduced to its id, so every section needs a non-null user profile; a
			// null one throws NullPointerException while the rows are built.
			cv.put(DealerProviderContract.unwrap("Section.userProfile"), section.getUserProfile().getProfileId());
		
			values[i] = cv;
			i++;
		}
	}

	@Override
	protected Uri getUri() {
		return DealerProviderContract.SectionTable.CONTENT_URI;
	}

}
