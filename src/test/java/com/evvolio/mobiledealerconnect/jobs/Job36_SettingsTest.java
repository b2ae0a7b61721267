/*
 * Checks the settings screen in one pass. The Wi-Fi-only content sync toggle must flip its stored
 * value, and the version label must read "App version 1.0". Deleting whole-goods content must
 * remove a file placed in the current profile's directory, and the privacy row must open the
 * privacy terms page. The Settings helper opens the screen, taps its rows and confirms the
 * deletion.
 */
package com.evvolio.mobiledealerconnect.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.fragment.privacypolicies.PrivacyTermsFragment;
import com.evvolio.mobiledealerconnect.common.fragment.settings.SettingsFragment;
import com.evvolio.mobiledealerconnect.common.manager.SettingsManager;
import com.evvolio.mobiledealerconnect.common.storage.FileStorage;
import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.activity.MainActivitySmartphone;
import com.evvolio.mobiledealerconnect.server.DealerServer;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import com.evvolio.mobiledealerconnect.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;

@RunWith(AppTestRunner.class)
public class Job36_SettingsTest {

    @Test
    public void settingsToggleWifiOnlyDeleteContentAndShowAbout() throws Exception {
        try (DealerServer server = Session.server()) {
            MainActivitySmartphone main = Session.login(server);
            File stored = new File(FileStorage.getInstance().getCurrentProfileDirectory(main), "brochure.pdf");
            // A one-byte file is written before settings open, so the delete action has stored
            // content to remove.
            Files.write(stored.toPath(), new byte[] {1});
            SettingsFragment settings = Settings.open(main);

            // Wi-Fi-only sync starts enabled, so a single tap must turn it off.
            assertTrue(SettingsManager.getSyncContentWiFi(main));
            Settings.tap(main, R.id.imgSettingsContentWifi);
            assertFalse(SettingsManager.getSyncContentWiFi(main));
            assertEquals("App version 1.0", ((TextView) main.findViewById(R.id.label_settings_app_version)).getText().toString());

            Settings.tap(main, R.id.btnDeleteWholeGoodsContent);
            Settings.confirmDelete(main);
            // The file is gone once the deletion is confirmed.
            assertFalse(stored.exists());

            Settings.tap(main, R.id.layoutPrivacyTerms);
            // The privacy row swaps the settings page for the privacy terms fragment.
            assertTrue(Settings.page(settings) instanceof PrivacyTermsFragment);
        }
    }
}
