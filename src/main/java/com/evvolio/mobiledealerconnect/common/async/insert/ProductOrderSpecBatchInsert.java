/*
 * Turns each ProductOrderSpec into a row with its spec ID, label, value and equipment ID, keeping
 * list order in the inherited values array, and supplies the product order spec table's content
 * URI via getUri.
 */
package com.evvolio.mobiledealerconnect.common.async.insert;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.survey.ProductOrderSpec;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

import java.util.List;

public class ProductOrderSpecBatchInsert extends BulkInsertCommand<ProductOrderSpec> {

	public ProductOrderSpecBatchInsert(ContentResolver contentResolver, List<ProductOrderSpec> objs, ListCallback<ProductOrderSpec> callback, CompletionListener listener) {
		super(contentResolver, objs, callback, listener);
	}
	
	@Override
	protected void buildValues() {
		// An empty list gives a zero-length array; otherwise index i matches each spec's position,
		// so the second spec in the list becomes values[1].
		values = new ContentValues[items.size()];
		int i = 0;
		for (ProductOrderSpec spec : items) {
			ContentValues value = new ContentValues();
			value.put(DealerProviderContract.unwrap("ProductOrderSpec.spec_id"), spec.getSpecId());
			value.put(DealerProviderContract.unwrap("ProductOrderSpec.label"), spec.getLabel());
			value.put(DealerProviderContract.unwrap("ProductOrderSpec.equipment"), spec.getEquipmentID());
			value.put(DealerProviderContract.unwrap("ProductOrderSpec.value"), spec.getValue());
			values[i++] = value;
		}
	}

	@Override
	protected Uri getUri() {
		return DealerProviderContract.ProductOrderSpecTable.CONTENT_URI;
	}
}
