/*
 * Logs in against a local DealerServer, opens the wholegoods home and checks both the catalogue
 * request and the folder grid it fills. The navigation request must carry menu item M1 and brand
 * caseih_ag, and the first cell must read "Tractors". A cell view that is recycled must be rebound
 * to its new position.
 */
package com.evvolio.mobiledealerconnect.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.fragment.wholegoods.WholegoodsHomeFragment;
import com.evvolio.mobiledealerconnect.server.DealerServer;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import com.evvolio.mobiledealerconnect.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class Job14_BrowseCatalogueTest {

    @Test
    public void wholegoodsTileShowsTheFolderTreeOfTheFirstMenuItem() throws Exception {
        try (DealerServer server = Session.server()) {
            WholegoodsHomeFragment home = Wholegoods.open(Session.login(server));

            String sent = server.last("/dp6/dealerweb/rest/navigationByParameter").body;
            assertTrue(sent, sent.contains("menuitemid=M1") && sent.contains("brandid=caseih_ag"));
            assertEquals("Tractors", ((TextView) Wholegoods.cell(home, 0).findViewById(R.id.wholegoods_home_item_title)).getText().toString());

            // A row that the grid hands back for reuse shows the folder at its new position.
            GridView grid = (GridView) Wholegoods.cell(home, 0).getParent();
            // A GridView hands back cell 0's view as convertView for position 1 when it scrolls,
            // so an adapter that kept the old binding would still show "Tractors" here.
            View reused = grid.getAdapter().getView(1, Wholegoods.cell(home, 0), grid);
            assertEquals("Utility", ((TextView) reused.findViewById(R.id.wholegoods_home_item_title)).getText().toString());
        }
    }
}
