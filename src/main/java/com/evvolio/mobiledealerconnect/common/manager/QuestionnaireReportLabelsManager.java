/*
 * Looks up short and long display names for questionnaire report types from a label list loaded
 * once through ReportLabelQuery. getInstance builds the singleton and fills the list on the first
 * call. The public getters pass a selector to getNameDescription, which finds the label by report
 * type and returns one of its names.
 */
package com.evvolio.mobiledealerconnect.common.manager;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.survey.reports.query.ReportLabelQuery;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionnaireReportLabel;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.List;

public class QuestionnaireReportLabelsManager
{
    private static QuestionnaireReportLabelsManager _instance = null;
    private List<QuestionnaireReportLabel> mQuestionnaireReportLabels;

    /**
     * Selector values for getNameDescription; any other value yields an empty string.
     */
    public static int SHORT_NAME = 0, LONG_NAME = 1;

    /**
     * Synchronized so that concurrent first calls create and load only one instance. The context
     * is used only on that first call, and the labels are not reloaded afterwards.
     */
    public static synchronized QuestionnaireReportLabelsManager getInstance(final Context context)
    {
        if (_instance == null)
        {
            _instance = new QuestionnaireReportLabelsManager();

            _instance.mQuestionnaireReportLabels = new ReportLabelQuery(context).getReportLabels();
        }

        return _instance;
    }

    public String getShortNameDescription(final String reportType)
    {
        return getNameDescription(reportType, SHORT_NAME);
    }

    public String getLongNameDescription(final String reportType)
    {
        return getNameDescription(reportType, LONG_NAME);
    }

    /**
     * Returns "" when no label matches or the selector is neither constant; for a matching label,
     * SHORT_NAME gives its short name and LONG_NAME its long name.
     */
    private String getNameDescription(final String reportType, final int selection)
    {
        String nameDescription = "";

        final QuestionnaireReportLabel reportLabel = findQuestionnaireReportLabelByReportType(reportType);

        if (reportLabel != null)
        {
            if (selection == SHORT_NAME)
            {
                nameDescription = reportLabel.getShortName();
            }
            else if (selection == LONG_NAME)
            {
                nameDescription = reportLabel.getLongName();
            }
        }

        return nameDescription;
    }

    /**
     * Compares report types ignoring case and returns the first matching label, or null when none
     * matches or hasElements finds nothing in the list.
     */
    private QuestionnaireReportLabel findQuestionnaireReportLabelByReportType(final String reportType)
    {
        QuestionnaireReportLabel questionnaireReportLabel = null;
        boolean isFound = false;

        if (AppUtils.hasElements(mQuestionnaireReportLabels))
        {
            for (int idx = 0; !isFound && idx < mQuestionnaireReportLabels.size(); ++idx)
            {
                final QuestionnaireReportLabel ql = mQuestionnaireReportLabels.get(idx);

                isFound = ql.getReportType().equalsIgnoreCase(reportType);

                if (isFound)
                {
                    questionnaireReportLabel = ql;
                }
            }
        }

        return questionnaireReportLabel;
    }
}
