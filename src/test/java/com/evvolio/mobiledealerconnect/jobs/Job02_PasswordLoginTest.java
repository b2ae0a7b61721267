package com.evvolio.mobiledealerconnect.jobs;

import static org.junit.Assert.assertTrue;

import com.evvolio.mobiledealerconnect.common.fragment.dialog.GenericErrorDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.GenericOkDialogFragment;
import com.evvolio.mobiledealerconnect.phone.activity.LoginActivity;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import com.evvolio.mobiledealerconnect.testing.Await;
import com.evvolio.mobiledealerconnect.testing.DealerServer;
import com.evvolio.mobiledealerconnect.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class Job02_PasswordLoginTest {

    @Test
    public void passwordLoginOnlineOpensHome() throws Exception {
        try (DealerServer server = Session.server()) {
            Session.login(server);
            String sent = server.last("/DPLogin/Login.do").body;
            assertTrue(sent, sent.contains("userID=DEALER1") && sent.contains("password=secret"));
        }
    }

    @Test
    public void aNewerApiVersionOrAProfileWithoutSectionsStopsTheLoginWithAMessage() throws Exception {
        try (DealerServer server = Session.server()) {
            LoginActivity login = Session.loginScreen();
            server.on("/dp6/dealerweb/rest/single-profile", "text/xml", Session.fixture("profile.xml").replace("1.2", "1.3"));
            Session.typeAndLogin(login, Session.USER, Session.PASSWORD);
            Await.until(() -> login.getSupportFragmentManager().getFragments().stream()
                    .anyMatch(f -> f instanceof GenericErrorDialogFragment));

            server.on("/dp6/dealerweb/rest/single-profile", "text/xml", Session.fixture("profile.xml").replaceAll("<sections>.*</sections>", "<sections/>"));
            Session.typeAndLogin(login, Session.USER, Session.PASSWORD);
            Await.until(() -> login.getSupportFragmentManager().getFragments().stream()
                    .anyMatch(f -> f instanceof GenericOkDialogFragment));
        }
    }
}
