/*
 * Checks that starring a product leads to its files being downloaded into the profile directory in
 * a form that is not plain PDF, and that the sync screen then reports nothing pending. The wait
 * loop repeatedly confirms the download prompt and runs started services, which Robolectric does
 * not run on its own. It stops when the brochure file exists, the server has served the product
 * image and the download manager reports no visible groups for the profile.
 */
package com.evvolio.mobiledealerconnect.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.network.download.DownloadManager;
import com.evvolio.mobiledealerconnect.common.storage.FileStorage;
import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.activity.MainActivitySmartphone;
import com.evvolio.mobiledealerconnect.phone.fragment.home.MenuSyncContentFragment;
import com.evvolio.mobiledealerconnect.server.DealerServer;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import com.evvolio.mobiledealerconnect.testing.Await;
import com.evvolio.mobiledealerconnect.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;

@RunWith(AppTestRunner.class)
public class Job21_DownloadServiceTest {

    @Test
    public void theServiceDownloadsAFavouriteEncryptedAndTheSyncScreenShowsNothingPending() throws Exception {
        try (DealerServer server = Session.server()) {
            Wholegoods.onWifi();
            MainActivitySmartphone main = Session.login(server);
            Wholegoods.favourite(main);

            File directory = FileStorage.getInstance().getProfileDirectory(main, SessionDataManager.getInstance().getCurrentProfile());
            // The brochure's expected path inside the current profile's directory.
            File pdf = new File(directory, "model-one-brochure.pdf");
            Await.until(() -> {
                // Confirming and running services inside every poll lets each round pick up work
                // queued by the previous one, such as the image download after the brochure.
                Wholegoods.confirmDownloads(main);
                Wholegoods.runStartedServices();
                return pdf.exists() && server.last("/img/model-one-cab.png") != null
                        && DownloadManager.getInstance().getVisibleGroupCount(SessionDataManager.getInstance().getCurrentProfile()) == 0;
            });
            // A plain PDF starts with the %PDF marker. ISO-8859-1 maps every byte to one
            // character, so the raw bytes are searched without any decoding errors, and the
            // marker's absence shows the file was not stored as a plain PDF.
            assertFalse(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").contains("%PDF"));

            main.findViewById(R.id.action_bar_sync).performClick();
            Await.until(() -> Quality.shown(main, MenuSyncContentFragment.class) != null
                    && Quality.shown(main, MenuSyncContentFragment.class).getView() != null);
            // The empty view is found by its tag, and VISIBLE means the sync list has no entries
            // to show.
            assertEquals(View.VISIBLE, Quality.shown(main, MenuSyncContentFragment.class).getView()
                    .findViewWithTag("menu_sync_empty_view").getVisibility());
        }
    }
}
