/*
 * Covers the track and trace parts search by PSO number. A search from the search screen opens the
 * detail list, and a second search from the detail header replaces its rows. The footer item at
 * index 1 then shows the shipments of both searches. The rows helper always reads the fragment
 * currently in the main container, so every check follows whichever screen is shown.
 */
package com.evvolio.mobiledealerconnect.jobs;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;

import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.activity.MainActivitySmartphone;
import com.evvolio.mobiledealerconnect.phone.fragment.trackandtrace.PartsDetailFragment;
import com.evvolio.mobiledealerconnect.phone.fragment.trackandtrace.PartsSearchFragment;
import com.evvolio.mobiledealerconnect.server.DealerServer;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import com.evvolio.mobiledealerconnect.testing.Await;
import com.evvolio.mobiledealerconnect.testing.Session;
import com.evvolio.mobiledealerconnect.testing.ViewText;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class Job25_TrackAndTraceTest {

    /**
     * Each search here posts to this path with the PSO number in the body.
     */
    private static final String TRACK = "/dp6/dealerweb/rest/track-and-trace";

    @Test
    public void psoSearchesShowTheirShipmentsAndTheHistoryKeepsAllOfThem() throws Exception {
        try (DealerServer server = Session.server()) {
            MainActivitySmartphone main = Session.login(server);
            FragmentManager fm = main.getSupportFragmentManager();

            main.showTrackTraceParts(true);
            Await.until(() -> fm.findFragmentById(R.id.main_container) instanceof PartsSearchFragment);
            ((EditText) main.findViewById(R.id.edittext_search)).setText("4711");
            main.findViewById(R.id.button_search).performClick();
            Await.until(() -> fm.findFragmentById(R.id.main_container) instanceof PartsDetailFragment
                    && rows(fm).contains("1Z999|"));
            assertEquals("dealers.vendor.example", server.last(TRACK).host);
            assertEquals("psonumber=4711", server.last(TRACK).body);

            View detail = fm.findFragmentById(R.id.main_container).getView();
            ((EditText) detail.findViewById(R.id.header_edittext_search)).setText("4712");
            detail.findViewById(R.id.header_button_search).performClick();
            // Both halves are needed. The new shipment must appear and the old one must be gone,
            // which shows the list was replaced rather than appended to.
            Await.until(() -> rows(fm).contains("1Z888|") && !rows(fm).contains("1Z999|"));

            main.selectFooterItem(1);
            // The list reached through footer item 1 must hold the shipments from both searches,
            // 1Z888 and 1Z999.
            Await.until(() -> rows(fm).contains("1Z888|") && rows(fm).contains("1Z999|"));
        }
    }

    /** The rows the shown parts list binds. */
    private static String rows(FragmentManager fm) {
        // Reads the bound rows of the list in the current main-container fragment. This throws if
        // that fragment has no view or no listView.
        return ViewText.rows(fm.findFragmentById(R.id.main_container).getView().findViewById(R.id.listView));
    }
}
