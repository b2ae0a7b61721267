/*
 * Checks that tapping a product document downloads it with GET and opens the PDF viewer. The test
 * reaches the product through Wholegoods.openProduct, then opens the documents section in the
 * wholegoods home fragment that hosts the detail.
 */
package com.evvolio.mobiledealerconnect.jobs;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.evvolio.mobiledealerconnect.common.fragment.PDFViewerFragment;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.WholegoodsResourcesListFragment;
import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.activity.MainActivitySmartphone;
import com.evvolio.mobiledealerconnect.phone.fragment.wholegoods.WholegoodsHomeFragment;
import com.evvolio.mobiledealerconnect.server.DealerServer;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import com.evvolio.mobiledealerconnect.testing.Await;
import com.evvolio.mobiledealerconnect.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class Job16_OpenDocumentTest {

    @Test
    public void tappingADocumentDownloadsItAndOpensTheViewer() throws Exception {
        try (DealerServer server = Session.server()) {
            MainActivitySmartphone main = Session.login(server);
            // The detail's parent fragment is the wholegoods home fragment, which holds the
            // section tabs used below.
            WholegoodsHomeFragment home = (WholegoodsHomeFragment) Wholegoods.openProduct(main).getParentFragment();

            home.getView().findViewById(R.id.txt_documents).performClick();
            // The wait holds until the documents list fragment is the current section and has a
            // view, so its header panel can be searched.
            Await.until(() -> Wholegoods.section(home) instanceof WholegoodsResourcesListFragment && Wholegoods.section(home).getView() != null);
            ((ViewGroup) Wholegoods.section(home).getView().findViewById(R.id.wholegoods_detail_documents_header_content_panel))
                    .getChildAt(0).performClick();

            Await.until(() -> {
                // Robolectric does not run started services by itself, so each poll runs them by
                // hand; the document download is expected to run in one of them.
                Wholegoods.runStartedServices();
                return Quality.shown(main, PDFViewerFragment.class) != null;
            });
            // The document must have been fetched from the stub server with GET.
            assertEquals("GET", server.last("/docs/model-one-brochure.pdf").method);
        }
    }
}
