/*
 * Searches one survey's equipment for serial numbers containing a given text and passes the
 * matches to the callback. onComplete runs the query synchronously. When either the serial filter
 * or the survey id is empty nothing is queried and the callback is never called, while a missing
 * cursor yields null.
 */
package com.evvolio.mobiledealerconnect.common.query.equipment;

import android.content.Context;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.provider.ProfileDatabaseHelper;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This class allows for retrieving the list of {@link Equipment} documents in the given survey
 * that matches given serial number filter.
 *
 */
public class EquipmentBySerialNumber implements CompletionListener {
    private final Context context;
    private final String surveyId;
    private final String serialNumber;
    private final AsyncOperation<List<Equipment>> callback;

    public EquipmentBySerialNumber(Context context,
                                     AsyncOperation<List<Equipment>> callback,
                                     String serialNumber,
                                     String surveyId) {
        this.context = context;
        this.callback = callback;
        this.serialNumber = serialNumber;
        this.surveyId = surveyId;
    }

    @Override
    public void onComplete() {
        if(AppUtils.isNotEmpty(serialNumber) && AppUtils.isNotEmpty(surveyId)){
            // GROUP BY on serialNumber returns one row per distinct serial number, so duplicate
            // serials within the survey collapse to one Equipment.
            String query = " SELECT Equipment.* FROM Equipment WHERE Equipment.serialNumber LIKE ? " +
                    " AND Equipment.survey=? GROUP BY Equipment.serialNumber";

            // Wrapping the filter in % makes it a substring match, so "123" matches "A1234B"; a %
            // or _ in the input also acts as a LIKE wildcard.
            String[] args = {"%"+serialNumber+"%", surveyId};
            Cursor cursor = ProfileDatabaseHelper.getInstance(context).queryLogged(query, args);
            if(cursor!=null){
                List<Equipment> list = new ArrayList<>();
                while(cursor.moveToNext()){
                    list.add(new Equipment(cursor));
                }
                cursor.close();
                if(callback!=null){
                    callback.readCommandPerformed(list);
                }
            }else {
                if(callback !=null){
                    callback.readCommandPerformed(null);
                }
            }

        }
    }
}
