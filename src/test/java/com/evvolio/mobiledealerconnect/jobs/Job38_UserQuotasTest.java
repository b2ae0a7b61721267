/*
 * Checks the user-quotas page for an administrator. With a device size registered, another
 * profile's directory holding a 2 MB file must be listed with its name and size. Deleting it
 * through the row's button and the confirmation must remove that directory.
 */
package com.evvolio.mobiledealerconnect.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.activity.MainActivitySmartphone;
import com.evvolio.mobiledealerconnect.server.DealerServer;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import com.evvolio.mobiledealerconnect.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

@RunWith(AppTestRunner.class)
public class Job38_UserQuotasTest {

    @Test
    public void adminSeesAnotherProfilesStorageAndDeletesIt() throws Exception {
        try (DealerServer server = Session.server()) {
            MainActivitySmartphone main = Session.login(server);
            ShadowStatFs.registerStats(Environment.getRootDirectory(), 4 * 1024 * 1024, 0, 0); // a 16 GB device
            // A second profile directory is placed under the app's external files directory, where
            // the current profile's content also goes.
            File other = new File(main.getExternalFilesDir(null), "DEALER2_caseih_ag");
            other.mkdirs();
            // The file holds 2 * 1024 * 1024 zero bytes, which the row must show as "2.0 MB".
            Files.write(new File(other, "video.mp4").toPath(), new byte[2 * 1024 * 1024]);
            Settings.open(main);
            Settings.tap(main, R.id.user_quotas_items);

            ListView others = main.findViewById(R.id.user_quotas_list_other_users);
            View row = others.getAdapter().getView(0, null, others);
            // The expected name ends in a literal "(%)", and the test pins that exact text.
            assertEquals("DEALER2_caseih_ag (%)", ((TextView) row.findViewById(R.id.text_profile_name)).getText().toString());
            assertEquals("2.0 MB", ((TextView) row.findViewById(R.id.text_user_space_quotas)).getText().toString());
            // The row's delete control uses the id action_bar_update_button.
            row.findViewById(R.id.action_bar_update_button).performClick();
            Settings.idle();
            // Pending work is run first, so the confirmation is answered only after it has been
            // raised.
            Settings.confirmDelete(main);

            assertFalse(other.exists());
        }
    }
}
