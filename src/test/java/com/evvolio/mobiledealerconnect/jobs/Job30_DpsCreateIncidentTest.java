/*
 * Drives the DPS new-incident form end to end against a local DealerServer: log in, open the
 * incident list, open the create form, then submit twice and check the dialogs and the requests
 * the server records. The first submit leaves the question empty, so it must raise a dialog
 * mentioning "Question" and send nothing to the create endpoint. The second submit must post a
 * JSON body built from the dealer's code and the form's fields, and show the new incident's
 * number. Confirming that dialog closes the form and triggers a fresh incident-list request, after
 * which the list shows both incidents.
 */
package com.evvolio.mobiledealerconnect.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evvolio.mobiledealerconnect.common.fragment.dialog.CustomDialog;
import com.evvolio.mobiledealerconnect.common.fragment.dps.DPSCreateIncidentFragment;
import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.activity.MainActivitySmartphone;
import com.evvolio.mobiledealerconnect.phone.fragment.dps.DPSFragmentImpl;
import com.evvolio.mobiledealerconnect.server.DealerServer;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import com.evvolio.mobiledealerconnect.testing.Await;
import com.evvolio.mobiledealerconnect.testing.Session;
import com.evvolio.mobiledealerconnect.testing.ViewText;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class Job30_DpsCreateIncidentTest {

    /**
     * Path of the create request; server.last(CREATE) stays null until the app posts to it, which
     * the first submit relies on.
     */
    private static final String CREATE = "/rest/api/Incident";

    @Test
    public void aQuestionIsSentAsANewIncidentOnceTheMandatoryFieldsAreFilled() throws Exception {
        try (DealerServer server = Session.server()) {
            MainActivitySmartphone main = Session.login(server);
            FragmentManager fm = main.getSupportFragmentManager();
            main.showOt1();
            // Waits for both the DPS fragment and its first incident-list request, so the
            // new-incident button exists before it is clicked.
            Await.until(() -> fm.findFragmentById(R.id.main_container) instanceof DPSFragmentImpl
                    && server.last(Job29_DpsIncidentsTest.INCIDENTS) != null);
            main.findViewById(R.id.ot1_new_incident_button).performClick();
            // The tag can be registered before the fragment's view is created, so the wait also
            // requires getView() to be non-null before fields are filled.
            Await.until(() -> fm.findFragmentByTag("DPSCreateIncidentFragment") != null
                    && fm.findFragmentByTag("DPSCreateIncidentFragment").getView() != null);
            View form = fm.findFragmentByTag("DPSCreateIncidentFragment").getView();
            ((EditText) form.findViewById(R.id.ot1_name)).setText("Ann Dealer");
            ((EditText) form.findViewById(R.id.ot1_email)).setText("ann@dealers.example");
            ((CheckBox) form.findViewById(R.id.ot1_receive_email)).setChecked(true);

            form.findViewById(R.id.ot1_submit_button).performClick();
            // Null as the previous dialog takes the first dialog shown after the click; the
            // question is the only field left empty here.
            CustomDialog missing = D2D.dialogAfter(main, null);
            assertTrue(ViewText.of(D2D.view(missing)), ViewText.of(D2D.view(missing)).contains("Question"));
            assertNull(server.last(CREATE));
            missing.dismiss();

            ((EditText) form.findViewById(R.id.ot1_question)).setText("When does the part ship?");
            form.findViewById(R.id.ot1_submit_button).performClick();
            // Passing the dismissed dialog makes the helper wait for a different one, so the stale
            // missing-field dialog cannot satisfy this step.
            CustomDialog created = D2D.dialogAfter(main, missing);
            assertTrue(ViewText.of(D2D.view(created)).contains("1002"));
            // Compared as a plain string, so field order counts; the ticked checkbox appears as
            // automatic_emails 1.
            assertEquals("{\"sap_dealer_code\":\"SAP1001\",\"automatic_emails\":1,\"name\":\"Ann Dealer\",\"type_inquiry\":5,"
                    + "\"question\":\"When does the part ship?\",\"email_address\":\"ann@dealers.example\"}", server.last(CREATE).body);

            // The request count is taken before the tap, so the wait below only passes on a
            // request issued after the confirmation.
            int before = server.requests.size();
            D2D.view(created).findViewById(R.id.btn_center).performClick();
            Await.until(() -> fm.findFragmentByTag("DPSCreateIncidentFragment") == null && server.requests.size() > before);
            assertTrue(server.requests.get(server.requests.size() - 1).path.endsWith(Job29_DpsIncidentsTest.INCIDENTS));
            RecyclerView list = main.findViewById(R.id.recycler_view);
            // Both the newly created incident 1002 and the existing 1001 must be listed after the
            // reload.
            Await.until(() -> ViewText.of(list).contains("1002|") && ViewText.of(list).contains("1001|"));
        }
    }
}
