/*
 * Drives door-to-door shipping requests through their dialogs. The first test accepts a new
 * request: it taps the row, steps through three chained dialogs, picks a pack quantity, and checks
 * three things. These are the accept call sent to the server, a ShippingLabelActivity started with
 * one document, and the ACCEPTED status once the list is reopened. The second test blocks the same
 * request with a chosen reason, then checks the block call and that the list is fetched again. D2D
 * helpers open the list, find rows by their text and return each dialog that appears next.
 */
package com.evvolio.mobiledealerconnect.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import com.evvolio.mobiledealerconnect.common.activity.ShippingLabelActivity;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.CustomDialog;
import com.evvolio.mobiledealerconnect.common.model.internal.ShippingDocument;
import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.activity.MainActivitySmartphone;
import com.evvolio.mobiledealerconnect.phone.fragment.home.HomeFragmentSmartphone;
import com.evvolio.mobiledealerconnect.server.DealerServer;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import com.evvolio.mobiledealerconnect.testing.Await;
import com.evvolio.mobiledealerconnect.testing.Session;
import com.evvolio.mobiledealerconnect.testing.ViewText;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(AppTestRunner.class)
public class Job26_D2DShippingTest {

    @Test
    public void acceptingANewRequestShipsTheChosenPacksAndOpensTheLabel() throws Exception {
        try (DealerServer server = Session.server()) {
            MainActivitySmartphone main = Session.login(server);

            RecyclerView list = D2D.open(main);
            // The list request must go to the portal host with a JSON filter that starts with the
            // dealer code.
            assertEquals("portal.example", server.last(D2D.REQUESTS).host);
            assertTrue(server.last(D2D.REQUESTS).body, server.last(D2D.REQUESTS).body.startsWith(
                    "{\"dashboardFilterVO\":{\"dealerCode\":\"D1001\","));
            D2D.tap(list, "84475432|");
            CustomDialog request = D2D.dialogAfter(main, null);
            assertTrue(ViewText.of(D2D.view(request)).contains("Dealer Two|"));
            // Each press returns the dialog that follows. Pressing btn_right twice moves past the
            // request dialog and the pickup-or-shipment choice to the box-count dialog.
            CustomDialog pickupOrShipment = D2D.press(main, request, R.id.btn_right);
            CustomDialog boxes = D2D.press(main, pickupOrShipment, R.id.btn_right);
            Spinner packs = D2D.view(boxes).findViewById(R.id.quantity_spinner);
            // Selecting before the spinner's listener is attached would notify nobody and leave
            // the confirm button in its initial state.
            Await.until(() -> packs.getOnItemSelectedListener() != null);
            // Position 3 is expected to reach the server as shipQuantity 3 in the accept body
            // checked below.
            packs.setSelection(3);
            // The confirm button is only clicked once it is enabled; an earlier click on a
            // disabled button would do nothing.
            Await.until(() -> D2D.view(boxes).findViewById(R.id.btn_right).isEnabled());
            D2D.view(boxes).findViewById(R.id.btn_right).performClick();

            AtomicReference<Intent> label = new AtomicReference<>();
            // getNextStartedActivity removes the intent from the queue. updateAndGet therefore
            // keeps the first non-null intent, so a later poll cannot replace it with null.
            Await.until(() -> label.updateAndGet(i -> i != null ? i : shadowOf(main).getNextStartedActivity()) != null);
            assertEquals(ShippingLabelActivity.class.getName(), label.get().getComponent().getClassName());
            ArrayList<ShippingDocument> documents = label.get().getParcelableArrayListExtra(ShippingLabelActivity.PARAM_DOCUMENTS);
            assertEquals(1, documents.size());
            String accept = server.last("/ship/acceptRequest.do").body;
            assertTrue(accept, accept.contains("\"requestNumber\":501") && accept.contains("\"gpsDealerCode\":\"G100\"")
                    && accept.contains("\"shipQuantity\":3"));

            // Back in D2D (home, then D2D again), the list shows the request accepted.
            main.showHome(true);
            // Waiting for the home fragment makes the next D2D.open build the list again, so the
            // row status comes from a fresh fetch.
            Await.until(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_container)
                    instanceof HomeFragmentSmartphone);
            assertTrue(ViewText.of(D2D.row(D2D.open(main), "84475432|")).contains("|ACCEPTED|"));
        }
    }

    @Test
    public void blockingANewRequestSendsTheChosenReasonAndReloadsTheList() throws Exception {
        try (DealerServer server = Session.server()) {
            MainActivitySmartphone main = Session.login(server);

            D2D.tap(D2D.open(main), "84475432|");
            CustomDialog reasons = D2D.press(main, D2D.dialogAfter(main, null), R.id.btn_center);
            ((Spinner) D2D.view(reasons).findViewById(R.id.reason_spinner)).setSelection(1);
            // Request count taken just before the click. More than one new request is awaited, and
            // the last one must be the list fetch, which shows the list reloaded after the block
            // call.
            int before = server.requests.size();
            D2D.view(reasons).findViewById(R.id.btn_right).performClick();
            Await.until(() -> server.requests.size() > before + 1
                    && server.requests.get(server.requests.size() - 1).path.endsWith(D2D.REQUESTS));
            String block = server.last("/ship/confirmBlock.do").body;
            // Spinner position 1 must be sent as reason R2, together with the request number of
            // the tapped row.
            assertTrue(block, block.contains("\"requestNumber\":501") && block.contains("\"reason\":\"R2\""));
        }
    }
}
