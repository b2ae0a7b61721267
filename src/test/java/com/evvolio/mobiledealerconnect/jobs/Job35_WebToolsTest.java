/*
 * Checks two web tools, each shown in a WebView fragment after a dealer-portal token request.
 * loadedPage waits for the fragment's WebView to load a URL, checks the last token request and
 * returns that URL. The upload test calls the page's JavaScript bridge, answers two file-chooser
 * results and holds the upload answers with a Semaphore, so it can check that the dialog stays
 * open until both uploads are answered. The ETIM test checks the exact page address.
 */
package com.evvolio.mobiledealerconnect.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.webkit.WebView;

import com.evvolio.mobiledealerconnect.common.fragment.WebCmsFragment;
import com.evvolio.mobiledealerconnect.common.fragment.WebETIMFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.UploadAsistFileDialogFragment;
import com.evvolio.mobiledealerconnect.common.network.util.WebAppInterface;
import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.activity.MainActivitySmartphone;
import com.evvolio.mobiledealerconnect.server.DealerServer;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import com.evvolio.mobiledealerconnect.testing.Await;
import com.evvolio.mobiledealerconnect.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Semaphore;

@RunWith(AppTestRunner.class)
public class Job35_WebToolsTest {

    /** Waits for the dealer-portal token request of the shown page and for its WebView to load a page. */
    private static String loadedPage(DealerServer server, MainActivitySmartphone main, Class<?> page) {
        // The WebView exists only after the fragment's view is created, and getLastLoadedUrl stays
        // null until a page load has started, so both are awaited.
        Await.until(() -> webView(main, page) != null && shadowOf(webView(main, page)).getLastLoadedUrl() != null);
        // The newest request on the sign-in path must come from the configured user and ask for a
        // token.
        DealerServer.Request token = server.last("/DPLogin/Login.do");
        assertEquals("portal.example", token.host);
        assertTrue(token.body, token.body.contains("userID=DEALER1") && token.body.contains("getToken=true"));
        return shadowOf(webView(main, page)).getLastLoadedUrl();
    }

    private static WebView webView(MainActivitySmartphone main, Class<?> page) {
        WebView found = null;
        // Scans every fragment, and the last matching one with a view wins; the result is null
        // when none matches.
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment) && fragment.getView() != null) {
                found = fragment.getView().findViewById(R.id.fragment_webview_root_webview);
            }
        }
        return found;
    }

    @Test
    public void thdUploadsAPickedFileForTheIncidentThePageAsksFor() throws Exception {
        try (DealerServer server = Session.server()) {
            MainActivitySmartphone main = Session.login(server);
            main.showWebCMS();
            assertTrue(loadedPage(server, main, WebCmsFragment.class).startsWith("https://portal.dealer.example/DPLogin/Sso.do?appName=thd"));

            ((WebAppInterface) shadowOf(webView(main, WebCmsFragment.class)).getJavascriptInterface("Android")).upload("INC-7");
            Settings.idle();
            UploadAsistFileDialogFragment dialog = (UploadAsistFileDialogFragment) main.getSupportFragmentManager().findFragmentByTag("DIALOG_TRANSACTION_TAG");
            // Two files in one batch: the dialog stays open until the second result is in.
            for (String name : new String[] {"photo.txt", "report.txt"}) {
                // Each pass clicks choose file, which starts a chooser for a result, and the file
                // is written before that result is delivered.
                dialog.getView().findViewById(R.id.btn_choose_file).performClick();
                File picked = new File(main.getExternalFilesDir(null), "Pictures/" + name);
                picked.getParentFile().mkdirs();
                Files.write(picked.toPath(), "engine noise".getBytes(StandardCharsets.UTF_8));
                // The chooser intent is taken from the activity's started-for-result queue and
                // answered with RESULT_OK and a FileProvider URI, as if the user had picked the
                // file.
                ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
                shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK,
                        new Intent().setData(FileProvider.getUriForFile(main, "com.evvolio.mobiledealerconnect.phone.provider", picked)));
            }
            // With zero permits, DealerServer blocks each upload request before answering it, so
            // the test decides when each of the two answers arrives.
            Semaphore answers = new Semaphore(0);
            server.hold("/controllers/file-upload", answers);
            // Toasts are counted from this baseline rather than from zero.
            int toasts = ShadowToast.shownToastCount();
            dialog.getView().findViewById(R.id.btn_upload).performClick();

            answers.release();
            Await.until(() -> ShadowToast.shownToastCount() == toasts + 1);
            // After one answered upload the dialog is still added, because the second file is
            // still pending.
            assertTrue(dialog.isAdded());
            answers.release();
            Await.until(() -> ShadowToast.shownToastCount() == toasts + 2 && !dialog.isAdded());
            // The last upload is the second file, report.txt, carrying the written content and the
            // incident id passed to upload.
            DealerServer.Request upload = server.last("/controllers/file-upload");
            assertEquals("upload.contractor.example", upload.host);
            assertTrue(upload.body, upload.body.contains("filename=\"report.txt\"") && upload.body.contains("engine noise")
                    && upload.body.contains("INC-7"));
            assertEquals(main.getString(R.string.asist_upload_success), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void etimOpensTheTechnicalInformationPageForTheUser() throws Exception {
        try (DealerServer server = Session.server()) {
            MainActivitySmartphone main = Session.login(server);
            main.showWebETIM();
            // The address ends with userId=DEALER1, the same user that the token request carried.
            assertEquals("https://dealer-portal.example/dp6/PA_DPLinksAndTools/displaylink?appname=TIDB&name=TIDB&dealer=true&userId=DEALER1",
                    loadedPage(server, main, WebETIMFragment.class));
        }
    }
}
