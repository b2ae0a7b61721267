package com.evvolio.mobiledealerconnect.phone.activity;

import android.content.Intent;

import com.evvolio.mobiledealerconnect.common.activity.AbstractLoginActivity;
import com.evvolio.mobiledealerconnect.phone.R;
import com.microsoft.windowsazure.messaging.NotificationHub;

/**
 * Phone login screen: after a successful login it opens the main screen.
 */
public class LoginActivity extends AbstractLoginActivity {

    @Override
    public int getMainContainer() {
        return R.id.main_container_activity;
    }

    @Override
    public int getFooter() {
        return R.id.footer_container;
    }

    @Override
    protected void startMainActivity() {
        Intent intent = new Intent(this, MainActivitySmartphone.class);
        // MainActivity.onResume fetches the tokens and shows home only for a refreshed start.
        intent.putExtra(BUNDLE_KEY_ACTIVITY_REFRESHED, true);
        startActivity(intent);
        finish();
    }

    @Override
    protected NotificationHub getNotificationHub() {
        return new NotificationHub("<NOTIFICATION_HUB_NAME>", "Endpoint=sb://notification-namespace.example/;SharedAccessKeyName=DefaultFullSharedAccessSignature;SharedAccessKey=<SHARED_ACCESS_KEY>", getApplicationContext());
    }
}
