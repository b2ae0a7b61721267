/*
 * Covers the seed loss calculator tab and the ROI tab next to it. The test checks the URL the
 * calculator's WebView was given and confirms that the bundled page calls the bridge's sendEmail.
 * Robolectric's WebView runs no script, so the test then calls the JavaScript bridge directly and
 * checks the send intent that results. Finally, pressing the ROI footer tab must start an activity
 * whose data is the ROI address.
 */
package com.evvolio.mobiledealerconnect.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.SLCWebViewFragment;
import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.activity.MainActivitySmartphone;
import com.evvolio.mobiledealerconnect.phone.fragment.wholegoods.WholegoodsHomeFragment;
import com.evvolio.mobiledealerconnect.server.DealerServer;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import com.evvolio.mobiledealerconnect.testing.Await;
import com.evvolio.mobiledealerconnect.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(AppTestRunner.class)
public class Job20_SeedLossCalculatorTest {

    @Test
    public void slcTabLoadsTheCalculatorWhoseResultGoesByEmailAndRoiOpensTheBrowser() throws Exception {
        try (DealerServer server = Session.server()) {
            MainActivitySmartphone main = Session.login(server);
            WholegoodsHomeFragment home = Wholegoods.open(main);
            Await.until(() -> Wholegoods.footer(main, R.string.slc_upper_case) != null);

            Wholegoods.footer(main, R.string.slc_upper_case).performClick();
            // The page must be the calculator fragment and have a view before its WebView can be
            // looked up.
            Await.until(() -> Wholegoods.page(home) instanceof SLCWebViewFragment && Wholegoods.page(home).getView() != null);
            WebView web = Wholegoods.page(home).getView().findViewById(R.id.webview);
            // Robolectric's shadow records the last URL passed to the WebView instead of loading
            // it.
            String url = shadowOf(web).getLastLoadedUrl();
            // The query must carry the profile and brand taken from the session. unit_system only
            // has to be present, so any value for it passes.
            assertTrue(url, url.startsWith("file:///android_asset/slc3/index.html?") && url.contains("profile_id=P1")
                    && url.contains("brand_id=caseih_ag") && url.contains("unit_system="));
            // Reading the asset proves that the shipped page really calls the bridge method the
            // test invokes below. That makes the direct call stand in for what the page would do.
            try (InputStream page = main.getAssets().open("slc3/index.html")) {
                assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("SLC.sendEmail("));
            }

            ((SLCWebViewFragment.JavascriptBridge) shadowOf(web).getJavascriptInterface("SLC")).sendEmail("Seed loss", "Seed loss: 12.00 kg/ha");
            // The started activity is a chooser. The actual send intent sits in its EXTRA_INTENT
            // extra, and that is where the action and text are read from.
            Intent email = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, email.getAction());
            assertEquals("Seed loss: 12.00 kg/ha", email.getStringExtra(Intent.EXTRA_TEXT));

            // getNextStartedActivity removes intents from the queue, so the email chooser consumed
            // above is not returned again. The next intent must be the one the ROI tab started.
            Wholegoods.footer(main, R.string.roi_upper_case).performClick();
            assertEquals("http://roi-server.example/ROI/", shadowOf(main).getNextStartedActivity().getDataString());
        }
    }
}
