/*
 * Counts the Answer rows for one report whose questions belong to a questionnaire of a given
 * report type and type id, and whose server question id is in a supplied list. The work runs when
 * onComplete is called. It builds a parameterised SQL join over Answer, Question,
 * QuestionnaireSection and Questionnaire, and runs it through ProfileDatabaseHelper. It then
 * passes the number of matched rows to the success callback, or zero when the id list is empty or
 * no cursor comes back.
 */
package com.evvolio.mobiledealerconnect.common.data.query.answer;

import android.content.Context;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.command.CompletionListener;
import com.evvolio.mobiledealerconnect.common.provider.ProfileDatabaseHelper;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.List;

public class AnswerCountQuery implements CompletionListener {

    private final Context context;
    private final ProviderFacade.SuccessCallback<Integer> callback;
    private final List<String> questionIds;
    private final String reportType;
    private final String reportTypeId;
    private String reportId;

    public AnswerCountQuery(Context context, ProviderFacade.SuccessCallback<Integer> callback, List<String> questionIds, String reportTypeServer, String reportTypeIdServer, String reportId) {

        this.context = context;
        this.callback = callback;
        this.questionIds = questionIds;
        this.reportType = reportTypeServer;
        this.reportTypeId = reportTypeIdServer;
        this.reportId = reportId;
    }

    @Override
    public void onComplete() {
        Cursor cursor;
        if (AppUtils.hasElements(questionIds)) {

            // The three fixed bind slots come first, in the order of the three ? marks in the
            // WHERE clause, followed by one slot per question id. For ids ["a","b"] the array has
            // five entries and the clause ends with IN (?,?).
            String[] placeHolderArgs = new String[questionIds.size() + 3];
            placeHolderArgs[0] = reportType;
            placeHolderArgs[1] = String.valueOf(reportTypeId);
            placeHolderArgs[2] = reportId;
            String query = " SELECT *  FROM Answer " + "JOIN Question ON Question.databaseId=Answer.questionIdDb " + "JOIN QuestionnaireSection ON QuestionnaireSection.sectionID=Question.questionnaireSection " + "JOIN Questionnaire on Questionnaire.questionnaireID=QuestionnaireSection.questionnaire " + "WHERE Questionnaire.reportType=?  AND Questionnaire.reportTypeId=?  AND Answer.reportIdDb=? AND Answer.questionIdServer IN (";
            // The first id gets a bare ? and each later one gets a leading comma, so the IN list
            // never starts or ends with a comma.
            for (int i = 0; i < questionIds.size(); ++i) {

                String id = questionIds.get(i);
                if (i == 0) {
                    query += "?";
                } else {
                    query += ",?";
                }
                placeHolderArgs[i + 3] = id;
            }
            query += ")";

            cursor = ProfileDatabaseHelper.getInstance(context).queryLogged(query, placeHolderArgs);
            int count = 0;
            if (cursor != null) {
                // The count is the number of rows the cursor holds, and the cursor is closed
                // before the callback runs.
                count = cursor.getCount();
                cursor.close();
                if (callback != null) {
                    callback.onSuccess(count);
                }
            } else if (callback != null) {
                callback.onSuccess(0);
            }
        } else if (callback != null) {
            callback.onSuccess(0);
        }
    }
}
