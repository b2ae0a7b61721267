/*
 * Checks that after a login that creates a PIN, the main screen has fetched both token sets. It
 * then checks that leaving the screen for more than three seconds sends the user back to the login
 * screen on return. The lifecycle is driven through the main activity controller that Session
 * keeps.
 */
package com.evvolio.mobiledealerconnect.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvolio.mobiledealerconnect.common.manager.CASManager;
import com.evvolio.mobiledealerconnect.common.manager.SurveyManager;
import com.evvolio.mobiledealerconnect.common.model.tokens.TokenType;
import com.evvolio.mobiledealerconnect.phone.activity.LoginActivity;
import com.evvolio.mobiledealerconnect.phone.activity.MainActivitySmartphone;
import com.evvolio.mobiledealerconnect.server.DealerServer;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import com.evvolio.mobiledealerconnect.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class Job08_SessionResumeTest {

    @Test
    public void theMainScreenFetchesBothTokenSetsAndAsksForThePinAfterMoreThanThreeSecondsAway() throws Exception {
        try (DealerServer server = Session.server()) {
            MainActivitySmartphone main = Session.loginCreatingPin(server, "1234");
            // A request whose query is exactly application=cpdp shows that the first token fetch
            // was made.
            assertTrue(server.requests.stream().anyMatch(r -> "application=cpdp".equals(r.query)));
            // The survey and CAS managers each must now hold a value taken from the stub server's
            // replies.
            assertEquals("https://mdc.example", SurveyManager.getInstance().getToken(SurveyManager.KEY_TOKEN_MDC_TARGET));
            assertEquals("U1001", CASManager.getInstance().getToken(TokenType.USER_ID));

            Session.mainController().pause().stop();
            // 3100 ms is just over three seconds. Thread.sleep waits in wall-clock time, not
            // looper time, so the test really takes this long.
            Thread.sleep(3100);
            Session.mainController().restart().resume();
            // Session.next returns the next activity intent started by the main screen, which must
            // be the login activity.
            assertEquals(LoginActivity.class.getName(), Session.next(main).getComponent().getClassName());
            assertTrue(main.isFinishing());
        }
    }
}
