/*
 * Survey helpers that delete equipment through ProviderFacade and trim each equipment's report
 * list after its first mandatory DAR report.
 */
package com.evvolio.mobiledealerconnect.common.util;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.model.survey.Survey;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SurveyUtils {

    /**
     * Removes the survey's equipment from allEquipments, mutating the caller's list. Then it
     * deletes each remaining item one at a time, blocking until each call succeeds.
     */
    public static void removeSurveyEquipments(List<Equipment> allEquipments, Survey selectedSurvey, Context context) {
        ProviderFacade providerFacade = ProviderFacade.getInstance();
        // Uses Equipment.equals to match items. Only equipment outside the selected survey stays
        // in the list to be deleted.
        allEquipments.removeAll(selectedSurvey.getEquipments());

        for (Equipment equipment : allEquipments) {
            try {
                final CountDownLatch countDownLatch = new CountDownLatch(1);
                providerFacade.deleteEquipment(context, equipment, new ProviderFacade.IntCallback() {
                    @Override
                    public void onSuccess(int result) {
                        countDownLatch.countDown();
                    }
                });
                // The latch is counted down only in onSuccess, so each delete finishes before the
                // next one starts.
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public static void removeEquipments(Context context, List<Equipment> allEquipments, final OnItemRemovedListener onItemRemovedListener) {
        ProviderFacade.getInstance().deleteSubmittedReports(context, allEquipments, new ProviderFacade.IntCallback() {
            @Override
            public void onSuccess(int result) {
                // Passes the integer result of deleteSubmittedReports to the listener unchanged.
                onItemRemovedListener.onRemoved(result);
            }
        });
    }

    /**
     * Mutates each equipment's report list in place and returns the same list. For example,
     * reports [A, DAR mandatory, B, C] become [A, DAR].
     */
    public static List<Equipment> removeExtraReports(List<Equipment> equipmentWithMandatoryStrategy) {
        for(Equipment equipment: equipmentWithMandatoryStrategy) {
            boolean darAdded = false;
            for(Iterator<SurveyReport> iter = equipment.getReports().iterator(); iter.hasNext();){
                SurveyReport re = iter.next();
                // The flag is tested before it is set for the current report, so the first
                // mandatory DAR report itself is kept and only later ones are removed.
                if(darAdded){
                    iter.remove();
                }
                if (SurveyReport.REPORT_TYPE_DAR.equals(re.getReportType()) && re.getMandatory()) {
                    darAdded = true;
                }
            }
        }
        return equipmentWithMandatoryStrategy;
    }
}
