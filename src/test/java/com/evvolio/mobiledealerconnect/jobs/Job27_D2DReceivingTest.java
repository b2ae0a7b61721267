/*
 * Checks confirming a pickup from the D2D receiving list. After switching to the receiving tab,
 * the test taps a request and presses the dialog's centre button. It then waits for an acknowledge
 * call followed by a fresh receiving fetch, checks the acknowledge body's host and fields, and
 * waits for the row to show COMPLETE.
 */
package com.evvolio.mobiledealerconnect.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.evvolio.mobiledealerconnect.common.fragment.dialog.CustomDialog;
import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.activity.MainActivitySmartphone;
import com.evvolio.mobiledealerconnect.server.DealerServer;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import com.evvolio.mobiledealerconnect.testing.Await;
import com.evvolio.mobiledealerconnect.testing.Session;
import com.evvolio.mobiledealerconnect.testing.ViewText;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class Job27_D2DReceivingTest {

    /**
     * Path of the receiving list fetch, whose body carries the dealer code.
     */
    private static final String RECEIVING = "/receive/getRequests.do";
    /**
     * Path of the acknowledge call sent when the pickup is confirmed.
     */
    private static final String ACKNOWLEDGE = "/receive/acknowledge.do";

    @Test
    public void aPickupIsConfirmedFromTheReceivingList() throws Exception {
        try (DealerServer server = Session.server()) {
            MainActivitySmartphone main = Session.login(server);

            RecyclerView list = D2D.open(main);
            main.findViewById(R.id.d2d_receiving_label).performClick();
            Await.until(() -> ViewText.of(list).contains("84475434|"));
            assertTrue(server.last(RECEIVING).body.contains("\"dealerCode\":\"D1001\""));
            // Request count taken after the first receiving fetch. The later wait needs at least
            // two more requests, the acknowledge and the reload.
            int listCalls = server.requests.size();

            D2D.tap(list, "84475434|");
            CustomDialog pickup = D2D.dialogAfter(main, null);
            D2D.view(pickup).findViewById(R.id.btn_center).performClick();
            // The last request must be a receiving fetch, which shows the list was fetched again
            // after the acknowledge and not only before it.
            Await.until(() -> server.last(ACKNOWLEDGE) != null && server.requests.size() > listCalls + 1
                    && server.requests.get(server.requests.size() - 1).path.endsWith(RECEIVING));
            DealerServer.Request ack = server.last(ACKNOWLEDGE);
            assertEquals("dealers.vendor.example", ack.host);
            assertTrue(ack.body, ack.body.contains("\"requestNumber\":601") && ack.body.contains("\"gpsDealerCode\":\"G100\"")
                    && ack.body.contains("\"orderNumber\":9101"));
            // The row is looked up again on every poll, because the reload rebinds the list and an
            // earlier row view may no longer show this request.
            Await.until(() -> ViewText.of(D2D.row(list, "84475434|")).contains("|COMPLETE|"));
        }
    }
}
