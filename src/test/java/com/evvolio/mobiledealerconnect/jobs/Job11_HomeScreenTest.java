/*
 * Checks the home screen after a login. The tile table must hold four children. The first link
 * must start an external view intent for the portal. A tap on the first cell of the last tile row
 * must open a dialog fragment of the expected type.
 */
package com.evvolio.mobiledealerconnect.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TableLayout;

import com.evvolio.mobiledealerconnect.common.fragment.dialog.home.AdaptiveServiceDialogFragment;
import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.activity.MainActivitySmartphone;
import com.evvolio.mobiledealerconnect.server.DealerServer;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import com.evvolio.mobiledealerconnect.testing.Await;
import com.evvolio.mobiledealerconnect.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class Job11_HomeScreenTest {

    @Test
    public void homeShowsTheProfileTilesAndLinks() throws Exception {
        try (DealerServer server = Session.server()) {
            MainActivitySmartphone main = Session.login(server);

            TableLayout tiles = main.findViewById(R.id.table_section_home);
            // getChildCount counts the table's rows, so the stub profile must yield exactly four.
            assertEquals(4, tiles.getChildCount());

            ViewGroup links = main.findViewById(R.id.home_links_container);
            links.getChildAt(0).performClick();
            // Robolectric records started activities instead of launching them, so the browser
            // intent is read back from the shadow.
            Intent browser = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("https://portal.example/", browser.getDataString());

            ((ViewGroup) tiles.getChildAt(3)).getChildAt(0).performClick();
            // The dialog is added under a fixed tag after the click. It is polled until present
            // before its type is checked.
            Await.until(() -> main.getSupportFragmentManager().findFragmentByTag("DIALOG_TRANSACTION_TAG") != null);
            assertTrue(main.getSupportFragmentManager().findFragmentByTag("DIALOG_TRANSACTION_TAG")
                    instanceof AdaptiveServiceDialogFragment);
        }
    }
}
