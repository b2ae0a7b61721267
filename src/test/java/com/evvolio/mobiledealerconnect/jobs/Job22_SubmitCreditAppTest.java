/*
 * Checks that opening the credit application submission first requests FastApp tokens from the
 * dealer server, then has the WebView post the user's details, form-encoded, to the credit
 * portal's feed. PostingWebView replaces WebView.postUrl so that the posted URL and body are kept
 * in static fields for the test to read.
 */
package com.evvolio.mobiledealerconnect.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.evvolio.mobiledealerconnect.phone.activity.MainActivitySmartphone;
import com.evvolio.mobiledealerconnect.server.DealerServer;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import com.evvolio.mobiledealerconnect.testing.Await;
import com.evvolio.mobiledealerconnect.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

@RunWith(AppTestRunner.class)
@Config(shadows = Job22_SubmitCreditAppTest.PostingWebView.class)
public class Job22_SubmitCreditAppTest {

    /** Records what the WebView posts (Robolectric's WebView has no engine). */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Static because Robolectric creates the shadow for whatever WebView the app builds, and
         * the test holds no reference to that instance. A null url means nothing has been posted
         * yet.
         */
        static String url;
        static byte[] body;

        @Implementation
        protected void postUrl(String url, byte[] body) {
            PostingWebView.url = url;
            PostingWebView.body = body;
        }
    }

    @Test
    public void theFastAppTokensArePostedToTheCreditApplicationFeed() throws Exception {
        try (DealerServer server = Session.server()) {
            MainActivitySmartphone main = Session.login(server);
            // Reset before the action so that a value left by an earlier test in the same JVM
            // cannot satisfy the wait.
            PostingWebView.url = null;

            main.showSubmitCreditApp();
            Await.until(() -> PostingWebView.url != null);

            // The expected body is form-encoded: "+" stands for each space and %28 and %29 for the
            // parentheses around FastApp.
            assertTrue(server.requests.stream().anyMatch(r -> r.path.endsWith("/dp6/dealerweb/rest/tokens")
                    && "POST".equals(r.method) && "application=Calms+%28FastApp%29".equals(r.body)));
            assertEquals("https://portal.example/credit/pls/portal/login.handleFeed", PostingWebView.url);
            // The body bytes are decoded as UTF-8 and compared whole, so both the field order and
            // every value must match.
            String posted = new String(PostingWebView.body, StandardCharsets.UTF_8);
            assertEquals("user_id=U1001&first_name=Ann&last_name=Dealer&email_address=dealer1@dealers.example&country=IT",
                    posted);
        }
    }
}
