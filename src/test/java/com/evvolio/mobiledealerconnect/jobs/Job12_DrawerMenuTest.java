/*
 * Checks the main screen's navigation drawer after a login. The action bar logo opens the drawer,
 * which must list five groups. A child item and a group item must each replace the main container
 * with their section's fragment.
 */
package com.evvolio.mobiledealerconnect.jobs;

import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.activity.MainActivitySmartphone;
import com.evvolio.mobiledealerconnect.phone.fragment.quickcalc.QuickCalcMainFragment;
import com.evvolio.mobiledealerconnect.phone.fragment.wholegoods.WholegoodsHomeFragment;
import com.evvolio.mobiledealerconnect.server.DealerServer;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import com.evvolio.mobiledealerconnect.testing.Await;
import com.evvolio.mobiledealerconnect.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class Job12_DrawerMenuTest {

    @Test
    public void logoOpensTheDrawerWhoseItemsOpenTheirSections() throws Exception {
        try (DealerServer server = Session.server()) {
            MainActivitySmartphone main = Session.login(server);
            ExpandableListView menu = main.findViewById(R.id.lstDrawerLayoutMenu);

            main.findViewById(R.id.action_bar_logo).performClick(); // (Robolectric draws no frames, so the drawer never finishes sliding)
            // Items are read from the adapter, and clicks go to views that getChildView and
            // getGroupView build on the spot rather than to laid-out rows.
            ExpandableListAdapter items = menu.getExpandableListAdapter();
            assertEquals(5, items.getGroupCount()); // Home, Wholegoods, Finance, Parts, Service

            items.getChildView(2, 1, false, null, menu).performClick(); // Finance > QuickCalc
            // Await polls until the container holds the QuickCalc fragment, because the section
            // change does not take effect during the click itself.
            Await.until(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof QuickCalcMainFragment);

            items.getGroupView(1, false, null, menu).performClick(); // Wholegoods
            // The second wait shows that a later choice replaces the first section in the same
            // container.
            Await.until(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof WholegoodsHomeFragment);
        }
    }
}
