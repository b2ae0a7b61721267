/*
 * Exercises submitting report R1's questionnaire: open it from the equipment list, answer,
 * finalize and confirm, then inspect what reached the server. row() forces a layout of the
 * RecyclerView so that holders exist for the rows used. submit() chains the finalize button, the
 * submit button on the last row and the confirm dialog. submits() reduces the server's requests to
 * an ordered list of names. The first test adds a gallery photo to a comment and expects answers,
 * then the image, then a final submit. The second test makes the submit endpoint fail and expects
 * the offline service to resend once it is started.
 */
package com.evvolio.mobiledealerconnect.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.evvolio.mobiledealerconnect.common.fragment.dialog.ConfirmSendQuestionnaireDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.CpdpCommentAddImagePopupFragment;
import com.evvolio.mobiledealerconnect.common.service.SendQuestionnaireOfflineService;
import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.activity.MainActivitySmartphone;
import com.evvolio.mobiledealerconnect.phone.fragment.cpdp.DashboardFragment;
import com.evvolio.mobiledealerconnect.phone.fragment.cpdp.QuestionnaireFragment;
import com.evvolio.mobiledealerconnect.server.DealerServer;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import com.evvolio.mobiledealerconnect.testing.Await;
import com.evvolio.mobiledealerconnect.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(AppTestRunner.class)
public class Job33_QuestionnaireSubmitTest {

    /** Opens R1's questionnaire from the equipment list. */
    private static QuestionnaireFragment open(MainActivitySmartphone main) {
        ((ListView) Quality.equipments(main).getView().findViewById(R.id.lst_equipments)).performItemClick(null, 0, 0);
        Await.until(() -> Quality.shown(main, QuestionnaireFragment.class) != null);
        return Quality.shown(main, QuestionnaireFragment.class);
    }

    /** The laid out row of the questionnaire list at that position. */
    private static View row(QuestionnaireFragment questionnaire, int position) {
        RecyclerView list = questionnaire.getView().findViewById(R.id.questionnaire_list);
        // The list is measured and laid out by hand at 1080 by 5000 pixels, so that holders are
        // bound for the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        // If the position still has no holder after layout, the lookup returns null and this line
        // throws a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Finalize, submit and confirm. */
    private static void submit(MainActivitySmartphone main, QuestionnaireFragment questionnaire) {
        questionnaire.getView().findViewById(R.id.questionnaire_finalize_button).performClick();
        RecyclerView list = questionnaire.getView().findViewById(R.id.questionnaire_list);
        // The submit button lives in the list's final row, so the row at getItemCount() - 1 is
        // laid out and its button clicked.
        row(questionnaire, list.getAdapter().getItemCount() - 1).findViewById(R.id.questionnaire_submit_button).performClick();
        Await.until(() -> Quality.shown(main, ConfirmSendQuestionnaireDialogFragment.class) != null);
        Quality.shown(main, ConfirmSendQuestionnaireDialogFragment.class).getDialog().findViewById(R.id.btn_ok).performClick();
    }

    private static List<String> submits(DealerServer server) {
        // Keeps only submit and image requests, in arrival order. Each is named by its last path
        // segment, plus "1" when the body holds "final_submit":1, so a final submit becomes
        // "QuestionnaireSubmit1".
        return server.requests.stream().filter(r -> r.path.endsWith("/QuestionnaireSubmit") || r.path.endsWith("/QuestionnaireImage"))
                .map(r -> r.path.substring(r.path.lastIndexOf('/') + 1) + (r.body.contains("\"final_submit\":1") ? "1" : ""))
                .collect(Collectors.toList());
    }

    @Test
    public void answersWithACommentPhotoAreSubmittedInTwoSteps() throws Exception {
        try (DealerServer server = Session.server()) {
            MainActivitySmartphone main = Session.login(server);
            QuestionnaireFragment questionnaire = open(main);

            // Tapping the section header before answering makes its question row available at
            // position 2.
            row(questionnaire, 1).performClick(); // section "Engine"
            row(questionnaire, 2).findViewById(R.id.item_questionnaire_checkbox).performClick(); // oil leak: yes
            // The yes answer adds a row, and waiting for four items ensures row 3 exists before
            // its comment is filled.
            Await.until(() -> ((RecyclerView) questionnaire.getView().findViewById(R.id.questionnaire_list)).getAdapter().getItemCount() == 4);
            View comment = row(questionnaire, 3);
            ((EditText) comment.findViewById(R.id.item_questionnaire_comment_edit)).setText("Oil under the engine");
            comment.findViewById(R.id.item_questionnaire_image_add_button).performClick();
            Await.until(() -> Quality.shown(main, CpdpCommentAddImagePopupFragment.class) != null);
            // Choosing an existing image starts a pick activity, whose result is delivered by hand
            // below.
            Quality.shown(main, CpdpCommentAddImagePopupFragment.class).getView()
                    .findViewById(R.id.dialog_fragment_add_image_existing_text).performClick();
            Uri photo = Uri.parse("content://media/external/images/media/1");
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // A real 8 by 8 PNG is registered under the content URI, so the app can read the
            // picked image through the resolver.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                    .registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
            // The app must have started an ACTION_PICK activity for result; its intent is kept to
            // deliver the result.
            ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            // Stopping and restarting the activity follows the lifecycle of leaving for the
            // gallery and coming back, so the result arrives after restart and before resume.
            Session.mainController().pause().stop(); // the gallery is in front
            Session.mainController().restart();
            shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
            Session.mainController().resume();
            // Two children in the images container is the count expected once the picked photo has
            // been added.
            Await.until(() -> ((ViewGroup) row(questionnaire, 3).findViewById(R.id.container_images)).getChildCount() == 2);

            submit(main, questionnaire);
            // the dashboard synchronises again: R1 comes back submitted, so no report is left to do
            Await.until(() -> {
                DashboardFragment dashboard = Quality.shown(main, DashboardFragment.class);
                return dashboard != null && dashboard.getView() != null
                        && dashboard.getView().findViewById(R.id.container_text_no_reports).getVisibility() == View.VISIBLE;
            });
            // Order matters: the answers go first without the final flag, then the image, then the
            // final submit.
            assertEquals(List.of("QuestionnaireSubmit", "QuestionnaireImage", "QuestionnaireSubmit1"), submits(server));
            // The image upload names the questionnaire's form id F1.
            assertTrue(server.last("/QuestionnaireImage").body.contains("\"form_id\":\"F1\""));
            String answers = server.last("/QuestionnaireSubmit").body;
            // The comment typed earlier must appear in the recorded answers.
            assertTrue(answers, answers.contains("\"comment_text\":\"Oil under the engine\""));
        }
    }

    @Test
    public void aFailedSubmitIsResentByTheOfflineJob() throws Exception {
        // Every submit is answered with 503 and a plain-text body until off() removes that
        // response.
        try (DealerServer server = Session.server().on("/QuestionnaireSubmit", 503, "text/plain", "busy")) {
            MainActivitySmartphone main = Session.login(server);
            submit(main, open(main));
            Await.until(() -> Quality.shown(main, DashboardFragment.class) != null);
            // No photo was added, so the only request is the final submit; despite the failure the
            // app still returns to the dashboard.
            assertEquals(List.of("QuestionnaireSubmit1"), submits(server));

            server.off("/QuestionnaireSubmit");
            // Advancing the main looper by 60 seconds lets delayed work scheduled by the app run,
            // before started services are inspected.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            Intent job;
            // Started services are drained until the offline questionnaire service appears; if
            // none does, getNextStartedService returns null and the loop throws a
            // NullPointerException.
            do {
                job = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            } while (!SendQuestionnaireOfflineService.class.getName().equals(job.getComponent().getClassName()));
            // Robolectric records started services without running them, so the service is built
            // from that intent and its start command is invoked by hand.
            Robolectric.buildService(SendQuestionnaireOfflineService.class, job).create().startCommand(0, 1);
            Await.until(() -> submits(server).size() == 2);
            // Both entries are final submits: the one rejected with 503 and the resend.
            assertEquals(List.of("QuestionnaireSubmit1", "QuestionnaireSubmit1"), submits(server));
        }
    }
}
