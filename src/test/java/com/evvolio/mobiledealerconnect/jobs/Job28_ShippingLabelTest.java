/*
 * Recreates the shipping label for a request that only needs one dialog step, then checks the
 * label screen and how it is shared. Robolectric records started activities without launching
 * them. The test therefore captures the ShippingLabelActivity intent and builds that activity from
 * it itself. It then checks that the pager has pages and the label container shows an image, and
 * that the email button starts a chooser sharing a non-empty PNG file.
 */
package com.evvolio.mobiledealerconnect.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.Spinner;

import com.evvolio.mobiledealerconnect.common.activity.ShippingLabelActivity;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.CustomDialog;
import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.activity.MainActivitySmartphone;
import com.evvolio.mobiledealerconnect.server.DealerServer;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import com.evvolio.mobiledealerconnect.testing.Await;
import com.evvolio.mobiledealerconnect.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(AppTestRunner.class)
public class Job28_ShippingLabelTest {

    @Test
    public void aRecreatedLabelIsShownAndShared() throws Exception {
        try (DealerServer server = Session.server()) {
            MainActivitySmartphone main = Session.login(server);

            D2D.tap(D2D.open(main), "84475433|");
            CustomDialog accepted = D2D.dialogAfter(main, null);
            // Unlike a new request, a single btn_right press on this request's dialog leads
            // straight to the box-count dialog.
            CustomDialog boxes = D2D.press(main, accepted, R.id.btn_right);
            Spinner packs = D2D.view(boxes).findViewById(R.id.quantity_spinner);
            // The listener must be attached before setSelection, or the selection reaches no
            // listener.
            Await.until(() -> packs.getOnItemSelectedListener() != null);
            packs.setSelection(2);
            Await.until(() -> D2D.view(boxes).findViewById(R.id.btn_right).isEnabled());
            D2D.view(boxes).findViewById(R.id.btn_right).performClick();
            AtomicReference<Intent> next = new AtomicReference<>();
            // Keeps the first intent taken from the started-activity queue, since each
            // getNextStartedActivity call removes what it returns.
            Await.until(() -> next.updateAndGet(i -> i != null ? i : shadowOf(main).getNextStartedActivity()) != null);
            // The request number must go to the recreate-label call rather than the accept call
            // used for new requests.
            assertTrue(server.last("/ship/recreateLabel.do").body.contains("\"requestNumber\":502"));

            // setup() takes the activity through create, start and resume, so its views exist
            // before they are looked up.
            ShippingLabelActivity label = Robolectric.buildActivity(ShippingLabelActivity.class, next.get()).setup().get();
            ViewPager pager = label.findViewById(R.id.document_pager);
            // The pager only gains children once its pages are created, which can happen after
            // resume.
            Await.until(() -> pager.getChildCount() > 0);
            assertTrue(((android.view.ViewGroup) label.findViewById(R.id.shipment_label_container)).getChildAt(0)
                    instanceof ImageView);

            label.findViewById(R.id.shipment_label_button_email).performClick();
            // The email button starts a chooser, and the send intent it wraps is read from
            // EXTRA_INTENT.
            Intent chooser = shadowOf(label).getNextStartedActivity();
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals("application/image", share.getType());
            // The path of the stream Uri is read as a local file path so that the shared file's
            // name and size can be checked.
            File shared = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
            assertTrue(shared.getName(), shared.getName().endsWith(".png") && shared.length() > 0);
        }
    }
}
