/*
 * Checks that opening a product from a wholegoods folder fetches its content recursively and shows
 * the detail with the product's title.
 */
package com.evvolio.mobiledealerconnect.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.AbstractWholegoodsDetailFragment;
import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.server.DealerServer;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import com.evvolio.mobiledealerconnect.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class Job15_ProductDetailTest {

    @Test
    public void tappingAProductOfAFolderOpensItsDetail() throws Exception {
        try (DealerServer server = Session.server()) {
            // Wholegoods.openProduct navigates from the main screen to a product and returns the
            // detail fragment shown for it.
            AbstractWholegoodsDetailFragment detail = Wholegoods.openProduct(Session.login(server));

            // The content request must name the folder id C1 and ask for recursive content.
            String sent = server.last("/dp6/dealerweb/rest/content").body;
            assertTrue(sent, sent.contains("id=C1") && sent.contains("recursive=true"));
            // The title view must show the product name from the stub reply.
            assertEquals("Model One", ((TextView) detail.getView().findViewById(R.id.wholegoods_content_detail_title)).getText().toString());
        }
    }
}
