/*
 * Checks the credit application status flow. Opening it shows a list fetched from the finance
 * lookup, and tapping a row opens details fetched with that application's number. Each screen
 * change is awaited through the fragment in the main container, and then the RecyclerView is
 * awaited until rows are bound, because fetching and binding finish after the fragment appears.
 */
package com.evvolio.mobiledealerconnect.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;

import com.evvolio.mobiledealerconnect.common.fragment.applicationstatus.CreditAppStatusDetailsFragment;
import com.evvolio.mobiledealerconnect.common.fragment.applicationstatus.CreditAppStatusListFragment;
import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.activity.MainActivitySmartphone;
import com.evvolio.mobiledealerconnect.server.DealerServer;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import com.evvolio.mobiledealerconnect.testing.Await;
import com.evvolio.mobiledealerconnect.testing.Session;
import com.evvolio.mobiledealerconnect.testing.ViewText;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class Job24_CreditAppStatusTest {

    /**
     * The list request and the details request share this path and differ only in their iAction
     * parameter, so server.last returns whichever of them was made most recently.
     */
    private static final String LOOKUP = "/credit/oc4j/CalmsWebApp/MiscFPLookup";

    @Test
    public void theApplicationListOpensTheDetailsOfATappedApplication() throws Exception {
        try (DealerServer server = Session.server()) {
            MainActivitySmartphone main = Session.login(server);
            FragmentManager fm = main.getSupportFragmentManager();

            main.showCreditAppStatus();
            Await.until(() -> fm.findFragmentById(R.id.main_container) instanceof CreditAppStatusListFragment);
            assertEquals("finance.example", server.last(LOOKUP).host);
            // Only the prefix is fixed. The value after iDateFrom is left unchecked, and the query
            // is passed as the failure message so a mismatch prints it.
            assertTrue(server.last(LOOKUP).query, server.last(LOOKUP).query.startsWith(
                    "iAction=getApplicationListByFilter&iUserId=U1001&iApplicationCount=10000&iDateFrom="));
            RecyclerView list = main.findViewById(R.id.cas_application_list);
            // Exactly two rows are expected from the served data. Any other count keeps the wait
            // going.
            Await.until(() -> list.getChildCount() == 2);
            // The list's text doubles as the failure message, so a failed check shows what was
            // bound.
            assertTrue(ViewText.of(list), ViewText.of(list).contains("Blue Acres|"));

            // findViewHolderForAdapterPosition returns null for a position that is not bound, and
            // the earlier wait ensures row 0 is bound.
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            Await.until(() -> fm.findFragmentById(R.id.main_container) instanceof CreditAppStatusDetailsFragment);
            // The tapped first row supplies the application number and dealer number used in this
            // details query.
            assertEquals("iAction=getApplicationData&iUserId=U1001&iDealerNumber=D1001&iApplicationNo=A-100&iCountryCode=IT",
                    server.last(LOOKUP).query);
            RecyclerView details = main.findViewById(R.id.cas_details_list);
            Await.until(() -> details.getChildCount() > 0);
            assertTrue(ViewText.of(details), ViewText.of(details).contains("Green Farms|"));
        }
    }
}
