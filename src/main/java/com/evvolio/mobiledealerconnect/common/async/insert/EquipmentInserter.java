/*
 * Converts Equipment records into rows for EquipmentTable.CONTENT_URI, copying identifiers, model
 * and product line, several dates, order type, the survey value and the image path. The
 * constructor only forwards its arguments to BulkInsertCommand, which obtains the rows from
 * buildValues and the table URI from getUri.
 */
package com.evvolio.mobiledealerconnect.common.async.insert;

import static com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract.unwrap;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract.EquipmentTable;

import java.util.List;

public class EquipmentInserter extends BulkInsertCommand<Equipment> {

    /**
     * New 'EquipmentInserter' Instance
     * @param resolver the content resolver
     * @param equip the list of the given Equipment Objects
     * @param listCallback the ListCallback
     * @param cmp the CompletionListener
     */
	public EquipmentInserter(ContentResolver resolver, List<Equipment> equip, ListCallback<Equipment> listCallback, CompletionListener cmp) {
        super(resolver, equip, listCallback, cmp);
	}
	
	@Override
	protected void buildValues() {
		// The array length equals items.size(), and i fills the slots in iteration order, so an
		// empty list yields no rows.
		values = new ContentValues[items.size()];
		
		int i = 0;
		for (Equipment equipment : items) {
			ContentValues value = new ContentValues();
			
            value.put(unwrap("Equipment.lastModified"), equipment.getLastModified());
            value.put(unwrap("Equipment.vehicleNumber"), equipment.getVehicleNumber());
            value.put(unwrap("Equipment.serialNumber"), equipment.getSerialNumber());
            value.put(unwrap("Equipment.model"), equipment.getModel());
            // The date column takes getTimestamp(). It is separate from lastModified above and
            // from the retail, invoice and warranty start dates below.
            value.put(unwrap("Equipment.date"), equipment.getTimestamp());
            value.put(unwrap("Equipment.retail_date"),equipment.getRetailDate());
            value.put(unwrap("Equipment.invoice_date"),equipment.getInvoiceDate());
            value.put(unwrap("Equipment.warranty_start_date"),equipment.getStartWarrantyDate());
            // The productLineName column is filled from getProductLine() and the survey column
            // below from getToSurvey(). Column names and getter names differ here.
            value.put(unwrap("Equipment.productLineName"), equipment.getProductLine());
            value.put(unwrap("Equipment.orderType"),equipment.getOrderType());
            value.put(unwrap("Equipment.survey"), equipment.getToSurvey());
            value.put(unwrap("Equipment.image_path"), equipment.getImgPath());

			values[i] = value;
			++i;
		}
	}

	@Override
	protected Uri getUri() {
		return EquipmentTable.CONTENT_URI;
	}

}
