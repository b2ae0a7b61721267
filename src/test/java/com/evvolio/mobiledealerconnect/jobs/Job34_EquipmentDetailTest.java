/*
 * Tests the equipment detail and the notification bell. The first test searches serial SN1 from
 * the dashboard, opens the found equipment and counts its reports, PIPs and products. It then
 * shares submitted report F2: the share icon shows an OK dialog, a PDF request is posted, and a
 * chooser starts whose mail text carries the PDF link. Tapping the same report retrieves it and
 * opens the questionnaire with its saved answers. The second test opens the bell's report list,
 * checks its single entry and that choosing it opens R1's questionnaire and leaves the list.
 */
package com.evvolio.mobiledealerconnect.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evvolio.mobiledealerconnect.common.fragment.dialog.GenericOkDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.cpdp.SearchEquipmentsFragment;
import com.evvolio.mobiledealerconnect.common.model.survey.Questionnaire;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.activity.MainActivitySmartphone;
import com.evvolio.mobiledealerconnect.phone.fragment.NotificationReportFragment;
import com.evvolio.mobiledealerconnect.phone.fragment.cpdp.EquipmentDetailFragment;
import com.evvolio.mobiledealerconnect.phone.fragment.cpdp.QuestionnaireFragment;
import com.evvolio.mobiledealerconnect.server.DealerServer;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import com.evvolio.mobiledealerconnect.testing.Await;
import com.evvolio.mobiledealerconnect.testing.Session;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class Job34_EquipmentDetailTest {

    /**
     * Looks up a ListView by id in a fragment's view; callers wait for the fragment first, since
     * getView() is null until its view is created.
     */
    private static ListView list(android.support.v4.app.Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    @Test
    public void detailSharesTheArchivedReportPdfAndShowsItsAnswers() throws Exception {
        try (DealerServer server = Session.server()) {
            MainActivitySmartphone main = Session.login(server);
            View dashboard = Quality.dashboard(main).getView();
            dashboard.findViewById(R.id.img_search).performClick();
            ((EditText) dashboard.findViewById(R.id.text_search)).setText("SN1");
            dashboard.findViewById(R.id.btn_search_serial).performClick();
            // Waits for both the search fragment and its list adapter, so the item click below
            // lands on a list that has data.
            Await.until(() -> Quality.shown(main, SearchEquipmentsFragment.class) != null
                    && list(Quality.shown(main, SearchEquipmentsFragment.class), R.id.lst_equipments).getAdapter() != null);
            list(Quality.shown(main, SearchEquipmentsFragment.class), R.id.lst_equipments).performItemClick(null, 0, 0);

            Await.until(() -> Quality.shown(main, EquipmentDetailFragment.class) != null
                    && list(Quality.shown(main, EquipmentDetailFragment.class), R.id.list_reports).getAdapter() != null);
            EquipmentDetailFragment detail = Quality.shown(main, EquipmentDetailFragment.class);
            ListView reports = list(detail, R.id.list_reports);
            // SN1 is expected to carry two reports, one PIP and one product.
            assertEquals(2, reports.getAdapter().getCount());
            assertEquals(1, list(detail, R.id.list_pips).getAdapter().getCount());
            assertEquals(1, list(detail, R.id.list_products).getAdapter().getCount());

            // the submitted report R2: its share icon asks, then mails the PDF link
            int archived = "F2".equals(((SurveyReport) reports.getAdapter().getItem(0)).getFormId()) ? 0 : 1;
            // The row is built straight from the adapter with a null convertView, and its status
            // icon is clicked.
            reports.getAdapter().getView(archived, null, reports).findViewById(R.id.img_status).performClick();
            Await.until(() -> Quality.shown(main, GenericOkDialogFragment.class) != null);
            Quality.shown(main, GenericOkDialogFragment.class).getDialog().findViewById(R.id.btn_ok).performClick();
            AtomicReference<Intent> chooser = new AtomicReference<>();
            // Started activities are drained inside the wait until an ACTION_CHOOSER appears; any
            // other intents taken on the way are dropped.
            Await.until(() -> {
                ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
                if (next != null && Intent.ACTION_CHOOSER.equals(next.intent.getAction())) {
                    chooser.set(next.intent);
                }
                return chooser.get() != null;
            });
            // The chooser wraps the mail intent in EXTRA_INTENT, and that inner intent carries the
            // text with the link.
            Intent mail = chooser.get().getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("https://mdc.example/pdf/F2"));
            assertTrue(server.last("/PDF").body.contains("\"form_id\":\"F2\""));

            // Clicking the row itself, not the status icon, opens the archived report's answers.
            reports.performItemClick(null, archived, 0);
            Await.until(() -> Quality.shown(main, QuestionnaireFragment.class) != null);
            assertTrue(server.last("/QuestionnaireRetrieve").body.contains("F2"));
            // The questionnaire travels as a Serializable argument, and its first section's first
            // answer holds the archived comment.
            Questionnaire answered = (Questionnaire) Quality.shown(main, QuestionnaireFragment.class).getArguments()
                    .getSerializable("bundle_key_questionnaire");
            assertEquals("Hose replaced", answered.getSections().get(0).getQuestions().get(0).getAnswer().getCommentText());
        }
    }

    @Test
    public void bellListsTheNewMaintenanceReportsAndOpensOne() throws Exception {
        try (DealerServer server = Session.server()) {
            MainActivitySmartphone main = Session.login(server);
            Quality.dashboard(main);
            main.showMenuNotificationReports();
            Await.until(() -> Quality.shown(main, NotificationReportFragment.class) != null
                    && list(Quality.shown(main, NotificationReportFragment.class), R.id.list_report_notification).getAdapter() != null);
            ListView reports = list(Quality.shown(main, NotificationReportFragment.class), R.id.list_report_notification);
            // The bell lists exactly one new maintenance report.
            assertEquals(1, reports.getAdapter().getCount());

            reports.performItemClick(null, 0, 0);
            Await.until(() -> Quality.shown(main, QuestionnaireFragment.class) != null);
            // The chosen report's id, R1, is passed to the questionnaire in its arguments.
            assertEquals("R1", Quality.shown(main, QuestionnaireFragment.class).getArguments().getString("bundle_key_report_id"));
            // After the questionnaire opens, the notification list is no longer shown.
            assertNull(Quality.shown(main, NotificationReportFragment.class));
        }
    }
}
