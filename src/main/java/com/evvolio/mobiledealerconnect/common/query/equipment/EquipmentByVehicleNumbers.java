/*
 * Loads the equipment referenced by a list of survey reports, matching each report's
 * getToEquipment value against Equipment.vehicleNumber, and hands the list to the callback. A
 * single loop builds the IN clause and its argument array together, so their sizes always agree. A
 * report list that fails the hasElements check produces no query and no callback, and a missing
 * cursor delivers null.
 */
package com.evvolio.mobiledealerconnect.common.query.equipment;

import android.content.Context;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.async.query.AsyncOperation;
import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.provider.ProfileDatabaseHelper;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This class allows for retrieving the list of {@link Equipment} documents belonging to the given
 * {@link SurveyReport} objects.
 *
 */
public class EquipmentByVehicleNumbers implements CompletionListener {
    private final Context context;
    private final List<SurveyReport> surveyReports;
    private final AsyncOperation<List<Equipment>> callback;

    public EquipmentByVehicleNumbers(Context context,
                                     AsyncOperation<List<Equipment>> callback,
                                     List<SurveyReport> surveyReports) {
        this.context = context;
        this.callback = callback;
        this.surveyReports = surveyReports;
    }

    @Override
    public void onComplete() {
        if(AppUtils.hasElements(surveyReports)){
            String query = " SELECT Equipment.* FROM Equipment WHERE Equipment.vehicleNumber IN (";
            String[] vehicleNumbers = new String[surveyReports.size()];
            // Each pass adds one placeholder and fills the same index of vehicleNumbers; for three
            // reports the clause becomes IN (?,?,?) with three arguments.
            for(int i=0; i<surveyReports.size(); i++){
                vehicleNumbers[i] = surveyReports.get(i).getToEquipment();
                if(i==0){
                    query += "?";
                }else{
                    query += ",?";
                }
            }
            query += ")";
            // Reports that point at the same vehicle number repeat a value in the IN list but
            // still return that equipment row only once.
            Cursor cursor = ProfileDatabaseHelper.getInstance(context).queryLogged(query, vehicleNumbers);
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
