/*
 * Drives the login screen against a stub dealer server and checks both the accepted password login
 * and the cases that turn a login away. Each test opens the server in try-with-resources, so it is
 * closed when the test ends. Session helpers type the credentials and press login. Await then
 * polls the fragment manager until the expected dialog appears. Between failing attempts,
 * dismissAll removes every dialog so that the next wait cannot match one left over from an earlier
 * step.
 */
package com.evvolio.mobiledealerconnect.jobs;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;

import com.evvolio.mobiledealerconnect.common.fragment.dialog.GenericErrorDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.GenericOkDialogFragment;
import com.evvolio.mobiledealerconnect.phone.activity.LoginActivity;
import com.evvolio.mobiledealerconnect.server.DealerServer;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import com.evvolio.mobiledealerconnect.testing.Await;
import com.evvolio.mobiledealerconnect.testing.Session;
import com.evvolio.mobiledealerconnect.testing.ViewText;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class Job02_PasswordLoginTest {

    @Test
    public void passwordLoginOnlineOpensHome() throws Exception {
        try (DealerServer server = Session.server()) {
            Session.login(server);
            // Session.login runs the whole login, so the form body posted to the login endpoint is
            // read back from the last recorded request. The body is also the assertion message, so
            // a failure shows what was sent.
            String sent = server.last("/DPLogin/Login.do").body;
            assertTrue(sent, sent.contains("userID=DEALER1") && sent.contains("password=secret"));
        }
    }

    @Test
    public void anEmptyOrWrongPasswordANewerApiVersionOrAProfileWithoutSectionsStopsTheLoginWithAMessage() throws Exception {
        try (DealerServer server = Session.server()) {
            LoginActivity login = Session.loginScreen();
            Session.typeAndLogin(login, Session.USER, "");
            Await.until(() -> login.getSupportFragmentManager().getFragments().stream()
                    .anyMatch(f -> f instanceof GenericErrorDialogFragment && f.getView() != null
                            && ViewText.of(f.getView()).contains("Please fill in all required fields.")));
            // An empty password is rejected before any network call, so no request to the login
            // path may have been recorded.
            assertTrue(server.requests.stream().noneMatch(r -> r.path.endsWith("/DPLogin/Login.do")));
            dismissAll(login);

            // The stub server is expected to refuse this password; the wait matches the exact
            // error text shown for it.
            Session.typeAndLogin(login, Session.USER, "wrong");
            Await.until(() -> login.getSupportFragmentManager().getFragments().stream()
                    .anyMatch(f -> f instanceof GenericErrorDialogFragment && f.getView() != null
                            && ViewText.of(f.getView()).contains("Invalid user ID or password")));
            dismissAll(login);

            // The profile reply now reports api_version 1.3, newer than the 1.2 accepted at the
            // end of the test. Only the presence of an error dialog is awaited, not its text.
            server.on("/dp6/dealerweb/rest/single-profile", "text/xml",
                    "<response><status><error_code>0</error_code><api_version>1.3</api_version></status></response>");
            Session.typeAndLogin(login, Session.USER, Session.PASSWORD);
            Await.until(() -> login.getSupportFragmentManager().getFragments().stream()
                    .anyMatch(f -> f instanceof GenericErrorDialogFragment));
            dismissAll(login);

            // Version 1.2 with an empty sections element passes the version check but ends in an
            // OK dialog, not in the main screen.
            server.on("/dp6/dealerweb/rest/single-profile", "text/xml", "<response><status><error_code>0</error_code>"
                    + "<api_version>1.2</api_version></status><data><profiles current=\"P1\"><profile><profile_id>P1</profile_id>"
                    + "<user_id>DEALER1</user_id><dealer_brand_id>caseih_ag</dealer_brand_id><dealer_brand>Case IH</dealer_brand>"
                    + "<dealer_name>Dealer One</dealer_name><dealer>Y</dealer><dealer_first_name>Ann</dealer_first_name>"
                    + "<dealer_last_name>Dealer</dealer_last_name><language>en</language><related_profiles/><menu/><links/>"
                    + "<sections/></profile></profiles></data></response>");
            Session.typeAndLogin(login, Session.USER, Session.PASSWORD);
            Await.until(() -> login.getSupportFragmentManager().getFragments().stream()
                    .anyMatch(f -> f instanceof GenericOkDialogFragment));
        }
    }

    /**
     * Each dialog is dismissed allowing state loss, which avoids the exception a plain dismiss can
     * throw after state is saved. The fragments leave the manager only when the dismissal
     * transaction runs, so the helper waits until none is left.
     */
    private static void dismissAll(LoginActivity login) {
        login.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DialogFragment)
                .forEach(f -> ((DialogFragment) f).dismissAllowingStateLoss());
        Await.until(() -> login.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof DialogFragment));
    }
}
