/*
 * Finds the equipment of one survey that has at least one report in a chosen status group,
 * optionally narrowed by report type and visibility, and passes the list to the callback. The
 * constructor captures every filter. onComplete then builds a parameterized SQL string and a
 * matching argument array in step, runs it synchronously through the database helper, and reports
 * the result. On every path that returns normally the callback is invoked, with an empty list when
 * the survey id is empty or no cursor comes back.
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
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * This class allows for retrieving the list of {@link Equipment} documents in the given survey
 * whose reports match the given status group, report type and visibility.
 *
 */
public class EquipmentByReportStatus implements CompletionListener {
    private final Context context;
    private final String surveyId;
    private int reportGroup;
    private String reportType;
    private boolean canBeShown;
    private final AsyncOperation<List<Equipment>> callback;

    public EquipmentByReportStatus(Context context,
                                   AsyncOperation<List<Equipment>> callback,
                                   String surveyId,
                                   String reportType,
                                   int reportGroup,
                                   boolean canBeShown) {
        this.context = context;
        this.callback = callback;
        this.surveyId = surveyId;
        this.reportGroup = reportGroup;
        this.reportType = reportType;
        this.canBeShown = canBeShown;
    }

    @Override
    public void onComplete() {
        Logger.logKeyValue("DB","Create query to get equipment "+surveyId);
        List<Equipment> list = new ArrayList<>();
       // An empty survey id skips the query entirely, so the callback still gets the empty list
       // created above.
       if(AppUtils.isNotEmpty(surveyId)){
           List<Integer> reportStatuses = null;
           //drafts and new reports
           if(reportGroup==0){
               reportStatuses = new ArrayList<>();
               reportStatuses.add(SurveyReport.STATUS_DRAFT);
               reportStatuses.add(SurveyReport.STATUS_LOCALDRAFT);
               reportStatuses.add(SurveyReport.STATUS_NEW);
           }else if(reportGroup==1){
               //submitted reports
               reportStatuses = new ArrayList<>();
               reportStatuses.add(SurveyReport.STATUS_SUBMITTED);
               reportStatuses.add(SurveyReport.STATUS_OFFLINE_SUBMITTED);
           }
           String query = "SELECT DISTINCT Equipment.* " +
                   "FROM Equipment " +
                   "JOIN Report ON Report.equipment=Equipment.vehicleNumber " +
                   "WHERE Equipment.survey=? " +
                   " AND Report.status IN (";
           // Argument slots are one for the survey id, one per status, one more for a non-empty
           // report type, and one more when canBeShown is true. For example, group 0 with a report
           // type and canBeShown true gives 3+2+1 = 6 slots: survey id, three statuses, report
           // type, "true".
           int argCount = AppUtils.isNotEmpty(reportType) ? reportStatuses.size()+2 : reportStatuses.size()+1;
           if(canBeShown){
               argCount++;
           }
           String[] args = new String[argCount];
           args[0] = surveyId;
           for(int i=0; i<reportStatuses.size(); i++){
               Integer status = reportStatuses.get(i);
               if(i==0){
                   query += "?";
               }else{
                   query += ",?";
               }
               // Status placeholders start at index 1 because index 0 holds the survey id.
               args[i+1] = String.valueOf(status);
           }
           query += ")";
           if(AppUtils.isNotEmpty(reportType)){
               query += " AND Report.reportType=? ";
               args[reportStatuses.size()+1] = reportType;
           }
           // A false canBeShown adds no filter at all, so it means any visibility rather than
           // hidden only; the true value is bound as the string "true" in the last slot.
           if(canBeShown){
               query += " AND Report.canBeShown=? ";
               args[args.length-1] = String.valueOf(canBeShown);
           }
           // Rows are grouped per report, and DISTINCT then collapses identical equipment rows
           // produced by several matching reports.
           query += " GROUP BY Report.id";
           Logger.logKeyValue("DB", "Executing query to get equipment: "+query);
           Cursor cursor = ProfileDatabaseHelper.getInstance(context).queryLogged(query, args);
           if(cursor!=null){
               while(cursor.moveToNext()){
                   list.add(new Equipment(cursor));
               }
               cursor.close();
           }
       }
        if(callback!=null){
            callback.readCommandPerformed(list);
        }
    }
}
