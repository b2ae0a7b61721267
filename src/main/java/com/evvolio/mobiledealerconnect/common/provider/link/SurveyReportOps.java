/*
 * Runs two survey report delete commands and forwards each deleted row count to an IntCallback.
 * One command is keyed by a list of SurveyReport objects and uses the content resolver. The other
 * takes a list of Equipment and is given the Context itself. The lazily created singleton holds no
 * state, so the methods are independent.
 */
package com.evvolio.mobiledealerconnect.common.provider.link;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.command.sync.DeleteResultCallback;
import com.evvolio.mobiledealerconnect.common.database.command.DeleteSubmittedReportsByEquipment;
import com.evvolio.mobiledealerconnect.common.database.command.DeleteReportsById;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.List;

public class SurveyReportOps {
    private static SurveyReportOps instance;

    private SurveyReportOps() {
    }

    public static synchronized SurveyReportOps getInstance() {
        if (instance == null) {
            instance = new SurveyReportOps();
        }
        return instance;
    }

    public void deleteSurveyReports(Context context, List<SurveyReport> reportList, final ProviderFacade.IntCallback callback) {
        // When AppUtils.hasElements rejects the report list, the command is skipped and the
        // callback gets 0. Otherwise the reports and a trailing null go to DeleteReportsById.
        if (AppUtils.hasElements(reportList)) {
            new DeleteReportsById(context.getContentResolver(),
                    new DeleteResultCallback() {
                        @Override
                        public void onDeleted(int deleteCount) {
                            callback.onSuccess(deleteCount);
                        }
                    }, reportList, null).onComplete();
        } else {
            callback.onSuccess(0);
        }
    }

    public void deleteSubmittedReports(Context context, List<Equipment> equipmentList, final ProviderFacade.IntCallback callback) {
        // This command is built from the Context rather than its content resolver, and it takes
        // the list before the callback adapter. The equipment list is passed on without the
        // emptiness check that deleteSurveyReports applies. The callback must be non-null.
        new DeleteSubmittedReportsByEquipment(context,
                equipmentList,
                new DeleteResultCallback() {
                    @Override
                    public void onDeleted(int deleteCount) {
                        callback.onSuccess(deleteCount);
                    }
                })
                .onComplete();
    }
}
