/*
 * Writes a piece of equipment's dates, model, serial, product line, order type, survey flag and
 * image path back to its row, matched by vehicle number. The builders feed ProviderUpdate, which
 * captures selection, arguments, values and URI in its constructor and runs the update when
 * onComplete is called.
 */
package com.evvolio.mobiledealerconnect.common.database.writers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.CursorUtils;

public class EquipmentUpdate extends ProviderUpdate<Equipment> {

    public EquipmentUpdate(ContentResolver resolver, Equipment entity, UpdateListener<Equipment> callback, CompletionListener listener) {
        super(resolver, entity, callback, listener);
    }

    @Override
    protected String buildSelection() {
        // Rows are keyed by vehicle number, not by a separate id. Every row with the entity's
        // vehicle number is updated, and the same number is then written back into that column.
        return CursorUtils.removePrefix("Equipment", "Equipment.vehicleNumber" + "=?");
    }

    @Override
    protected String[] buildSelectionArgs() {
        return new String[]{entity.getVehicleNumber()};
    }

    @Override
    protected Uri buildUri() {
        return DealerProviderContract.EquipmentTable.CONTENT_URI;
    }

    @Override
    protected ContentValues buildValues() {
        ContentValues values = new ContentValues();
        values.put(DealerProviderContract.unwrap("Equipment.lastModified"), entity.getLastModified());
        values.put(DealerProviderContract.unwrap("Equipment.vehicleNumber"), entity.getVehicleNumber());
        values.put(DealerProviderContract.unwrap("Equipment.serialNumber"), entity.getSerialNumber());
        values.put(DealerProviderContract.unwrap("Equipment.model"), entity.getModel());
        // The date column takes getTimestamp. It sits next to separate retail, invoice and
        // expected delivery date columns, each written from its own getter.
        values.put(DealerProviderContract.unwrap("Equipment.date"), entity.getTimestamp());
        values.put(DealerProviderContract.unwrap("Equipment.retail_date"), entity.getRetailDate());
        values.put(DealerProviderContract.unwrap("Equipment.invoice_date"), entity.getInvoiceDate());
        values.put(DealerProviderContract.unwrap("Equipment.expectedDeliveryDate"), entity.getExpectedDeliveryDate());
        values.put(DealerProviderContract.unwrap("Equipment.productLineName"), entity.getProductLine());
        values.put(DealerProviderContract.unwrap("Equipment.orderType"), entity.getOrderType());
        // The survey column stores getToSurvey as returned.
        values.put(DealerProviderContract.unwrap("Equipment.survey"), entity.getToSurvey());
        values.put(DealerProviderContract.unwrap("Equipment.image_path"), entity.getImgPath());
        return values;
    }
}
