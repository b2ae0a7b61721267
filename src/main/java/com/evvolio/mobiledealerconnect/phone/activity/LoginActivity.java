package com.evvolio.mobiledealerconnect.phone.activity;

import android.content.Intent;
import android.view.View;

import com.evvolio.mobiledealerconnect.common.activity.AbstractLoginActivity;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.GenericOkDialogFragment;
import com.evvolio.mobiledealerconnect.common.manager.LoginManager;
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
        // Like a MainActivity handing over in onPause: the session starts now, so the new main
        // screen does not ask for the login again.
        LoginManager.getInstance().startBackgroundTimer();
        startActivity(intent);
        finish();
    }

    /** As in MainActivity: the login shows "user not authorized" with this popup. */
    @Override
    public void showGenericOkPopup(int icon, int okButtonText, int alertTitle, int alertMessage,
            View.OnClickListener listenerOk, View.OnClickListener listenerCancel, boolean isDismissAfterAction) {
        GenericOkDialogFragment dialogFragment = GenericOkDialogFragment.newInstance(icon, okButtonText, alertTitle, alertMessage);
        dialogFragment.setListenerOk(listenerOk);
        dialogFragment.setListenerCancel(listenerCancel);
        dialogFragment.setDismissAfterAction(isDismissAfterAction);
        show(dialogFragment);
    }

    @Override
    protected NotificationHub getNotificationHub() {
        return new NotificationHub("<NOTIFICATION_HUB_NAME>", "Endpoint=sb://notification-namespace.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=<SHARED_ACCESS_KEY>", getApplicationContext());
    }
}
