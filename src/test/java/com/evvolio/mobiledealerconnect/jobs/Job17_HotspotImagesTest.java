/*
 * Checks that a product's feature image opens the hotspot screen and that tapping a hotspot opens
 * its detail dialog. From the wholegoods home fragment that hosts the product detail, the test
 * opens the features section and clicks the table cell holding the first feature title. The
 * hotspot activity intent started for a result is then built into a real activity. Started
 * services are run by hand until a hotspot label appears. Clicking the label's parent must show
 * the detail dialog and leave a GET for the image on the stub server.
 */
package com.evvolio.mobiledealerconnect.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TableRow;

import com.evvolio.mobiledealerconnect.common.fragment.dialog.HotspotDetailDialogFragment;
import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.activity.HotspotActivity;
import com.evvolio.mobiledealerconnect.phone.activity.MainActivitySmartphone;
import com.evvolio.mobiledealerconnect.phone.fragment.wholegoods.WholegoodsHomeFragment;
import com.evvolio.mobiledealerconnect.server.DealerServer;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import com.evvolio.mobiledealerconnect.testing.Await;
import com.evvolio.mobiledealerconnect.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class Job17_HotspotImagesTest {

    @Test
    public void aFeatureImageOpensWithItsHotspotsAndAHotspotShowsItsDetail() throws Exception {
        try (DealerServer server = Session.server()) {
            MainActivitySmartphone main = Session.login(server);
            WholegoodsHomeFragment home = (WholegoodsHomeFragment) Wholegoods.openProduct(main).getParentFragment();

            home.getView().findViewById(R.id.txt_features).performClick();
            // The wait holds until the features section is shown, has a view, and contains a
            // feature title.
            Await.until(() -> Wholegoods.section(home) != null && Wholegoods.section(home).getView() != null
                    && Wholegoods.section(home).getView().findViewById(R.id.wholegoods_detail_features_item_title) != null);
            View cell = Wholegoods.section(home).getView().findViewById(R.id.wholegoods_detail_features_item_title);
            // The loop climbs from the title view to the ancestor whose parent is a TableRow, the
            // cell that takes the click. It ends only if such a cell exists; otherwise getParent
            // finally returns a non-View and the cast throws.
            while (!(cell.getParent() instanceof TableRow)) {
                cell = (View) cell.getParent();
            }
            cell.performClick();

            // The feature image is opened with startActivityForResult, so the intent is read from
            // the shadow's record of started-for-result activities.
            Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(HotspotActivity.class.getName(), started.getComponent().getClassName());
            // Robolectric does not launch the started intent, so the hotspot activity is built
            // from it and taken through setup.
            HotspotActivity hotspots = Robolectric.buildActivity(HotspotActivity.class, started).setup().get();
            // Hotspot labels appear only after the started services have run, so each poll runs
            // them before looking for a label.
            Await.until(() -> {
                Wholegoods.runStartedServices();
                return hotspots.findViewById(R.id.hotspot_label) != null;
            });
            ((View) hotspots.findViewById(R.id.hotspot_label).getParent()).performClick();
            // Clicking the label's parent must add the hotspot detail dialog to the hotspot
            // activity.
            Await.until(() -> Quality.shown(hotspots, HotspotDetailDialogFragment.class) != null);
            // The image behind the hotspots must have been fetched from the stub server with GET.
            assertEquals("GET", server.last("/img/model-one-cab.png").method);
        }
    }
}
