/*
 * Checks the DPS incident list and accepting an incident's freight quote. The test opens the
 * screen and checks the first incident query. It then filters by a status picked in the search
 * popup and resets the filter. Next it opens the first incident, confirms the accept action and
 * waits for the list to be rebuilt from a fresh fetch. Reopening that incident must show the
 * accept action hidden. Requests are checked through the last body the DealerServer recorded for
 * each path.
 */
package com.evvolio.mobiledealerconnect.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evvolio.mobiledealerconnect.common.fragment.dialog.CustomDialog;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.StatusDialogPopupFragment;
import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.activity.MainActivitySmartphone;
import com.evvolio.mobiledealerconnect.phone.fragment.dps.DPSFragmentImpl;
import com.evvolio.mobiledealerconnect.phone.fragment.dps.DPSIncidentDetailsFragment;
import com.evvolio.mobiledealerconnect.server.DealerServer;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import com.evvolio.mobiledealerconnect.testing.Await;
import com.evvolio.mobiledealerconnect.testing.Session;
import com.evvolio.mobiledealerconnect.testing.ViewText;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class Job29_DpsIncidentsTest {

    /**
     * Path of the incident list fetch, used for the first load, the filtered search, the reset and
     * the reload after accepting.
     */
    static final String INCIDENTS = "/rest/api/BackorderInformation";
    /**
     * Path of the call that records the accepted freight quote.
     */
    private static final String ACCEPT = "/rest/api/DashboardField";

    @Test
    public void theFreightQuoteOfAListedIncidentIsAccepted() throws Exception {
        try (DealerServer server = Session.server()) {
            MainActivitySmartphone main = Session.login(server);
            FragmentManager fm = main.getSupportFragmentManager();

            main.showOt1();
            Await.until(() -> fm.findFragmentById(R.id.main_container) instanceof DPSFragmentImpl);
            RecyclerView list = main.findViewById(R.id.recycler_view);
            Await.until(() -> ViewText.of(list).contains("P-77|"));
            assertEquals("dealer-api.example", server.last(INCIDENTS).host);
            // The first query asks for status -1 together with the dealer's SAP code and no other
            // fields.
            assertEquals("{\"status_of_incident\":[-1],\"sap_dealer_code\":\"SAP1001\"}", server.last(INCIDENTS).body);

            // A status picked in the search popup filters the list until Reset clears it.
            main.findViewById(R.id.ot1_status_search).performClick();
            // The popup's body only gains its list child after the fragment's view exists, so the
            // fragment, its view and that child are all awaited before child 0 is read.
            Await.until(() -> fm.getFragments().stream().anyMatch(f -> f instanceof StatusDialogPopupFragment
                    && f.getView() != null && ((ViewGroup) f.getView().findViewById(R.id.body_dialog_popup)).getChildCount() > 0));
            ListView statuses = (ListView) ((ViewGroup) fm.getFragments().stream().filter(f -> f instanceof StatusDialogPopupFragment)
                    .findFirst().get().getView().findViewById(R.id.body_dialog_popup)).getChildAt(0);
            // The item view is passed as null, and both the position and the id are 2. The
            // filtered query below then carries status [1], so position 2 maps to status 1.
            statuses.performItemClick(null, 2, 2);
            main.findViewById(R.id.ot1_search_incidents).performClick();
            Await.until(() -> server.last(INCIDENTS).body.contains("[1]"));
            // The reset button clears the chosen status, and the wait below confirms that the
            // query no longer contains [1].
            main.findViewById(R.id.ot1_clear_button_popup).performClick();
            Await.until(() -> !server.last(INCIDENTS).body.contains("[1]") && ViewText.of(list).contains("P-77|"));
            // After reset, the body sends the dealer code with empty search fields and no status
            // list at all.
            assertEquals("{\"sap_dealer_code\":\"SAP1001\",\"dealer_order_number\":\"\",\"incident_number\":\"\","
                    + "\"part_number\":\"\",\"pso\":\"\"}", server.last(INCIDENTS).body);

            list.getChildAt(0).performClick();
            // The details fragment is found by its TAG_ADDED tag rather than as the main-container
            // fragment.
            Await.until(() -> fm.findFragmentByTag("TAG_ADDED") instanceof DPSIncidentDetailsFragment
                    && fm.findFragmentByTag("TAG_ADDED").getView() != null);
            Fragment details = fm.findFragmentByTag("TAG_ADDED");
            View accept = details.getView().findViewById(R.id.ot1_action);
            assertEquals(View.VISIBLE, accept.getVisibility());
            accept.performClick();
            // The D2D dialog helper is reused here to get the confirmation dialog shown after
            // pressing accept.
            CustomDialog confirm = D2D.dialogAfter(main, null);
            int before = server.requests.size();
            // The adapter is captured so that the wait below can tell a rebuilt list, which has a
            // new adapter, from the old one.
            RecyclerView.Adapter<?> shown = list.getAdapter();
            D2D.view(confirm).findViewById(R.id.btn_right).performClick();
            // The accept call and the reload each add a request, so more than one is awaited. The
            // last one must be the incidents fetch, with the list screen back in place and a new,
            // non-empty adapter.
            Await.until(() -> server.requests.size() > before + 1
                    && server.requests.get(server.requests.size() - 1).path.endsWith(INCIDENTS)
                    && fm.findFragmentById(R.id.main_container) instanceof DPSFragmentImpl
                    && list.getAdapter() != shown && list.getChildCount() > 0);
            // The accept body sets column 2 to true for incident 1001 and carries the user's full
            // name and id.
            assertEquals("{\"value\":true,\"column\":2,\"incident_number\":\"1001\",\"userFullName\":\"Ann Dealer\","
                    + "\"userId\":\"DEALER1\"}", server.last(ACCEPT).body);

            list.getChildAt(0).performClick();
            // The wait requires a fresh details fragment, not the one still held in details, so
            // that the visibility check reads the reloaded incident.
            Await.until(() -> fm.findFragmentByTag("TAG_ADDED") instanceof DPSIncidentDetailsFragment
                    && fm.findFragmentByTag("TAG_ADDED") != details && fm.findFragmentByTag("TAG_ADDED").getView() != null);
            // After acceptance, the accept action must be GONE rather than merely invisible.
            assertEquals(View.GONE, fm.findFragmentByTag("TAG_ADDED").getView().findViewById(R.id.ot1_action).getVisibility());
        }
    }
}
