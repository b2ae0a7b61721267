/*
 * Converts each Pip into a ContentValues row with body, pip ID, title and equipment ID, collected
 * in the inherited values array, and names the Pip table's content URI through getUri.
 */
package com.evvolio.mobiledealerconnect.common.async.insert;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.survey.Pip;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.List;

public class PipBatchInsert extends BulkInsertCommand<Pip> {

	public PipBatchInsert(ContentResolver contentResolver, List<Pip> objs, ListCallback<Pip> callback, CompletionListener listener) {
		super(contentResolver, objs, callback, listener);
	}

	@Override
	protected void buildValues() {
		values = new ContentValues[items.size()];
		int i = 0;
		for (Pip pip : items) {
			ContentValues value = new ContentValues();
			value.put(DealerProviderContract.unwrap("Pip.body"), pip.getBody());
			value.put(DealerProviderContract.unwrap("Pip.pip_id"), pip.getPipID());
			value.put(DealerProviderContract.unwrap("Pip.title"), pip.getTitle());
			// The equipment column stores the ID returned by getEquipmentID, not an equipment
			// object, so the row refers to its equipment only by key.
			value.put(DealerProviderContract.unwrap("Pip.equipment"), pip.getEquipmentID());
			values[i++] = value;
		}
	}
	@Override
	protected Uri getUri() {
		return DealerProviderContract.PipTable.CONTENT_URI;
	}
}
