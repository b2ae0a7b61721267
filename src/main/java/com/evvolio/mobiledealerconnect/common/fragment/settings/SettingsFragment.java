/*
 * Hosts the settings screens in a child container and swaps them as the user navigates, starting
 * with the home screen. Every screen is pushed onto the child back stack. The activity's back
 * button pops that stack until only the home entry remains. The fragment removes itself from its
 * parent when stopped.
 */
package com.evvolio.mobiledealerconnect.common.fragment.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.fragment.privacypolicies.PrivacyTermsFragment;
import com.evvolio.mobiledealerconnect.common.listener.ActivityBackListener;
import com.evvolio.mobiledealerconnect.common.manager.LoginManager;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

/**
 * Fragment settings, it containss SettingsHomeFragment and PrivacyFragment ( Terms and Policies )
 * and UsersQuotaFragment
 */
public class SettingsFragment extends AbstractFragment implements ActivityBackListener {

    /***
     * Create new instance of SettingsFragment
     *
     * @return new instance of SettingsFragment
     */
    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.Layout.fragment_setting, container, false);
        // Registers before the first child is added, so back presses reach onActivityBackPressed
        // from the start.
        mBridge.registerBackPressedConsumer(this);
        startHomeSettings();
        return view;
    }

    public void startHomeSettings() {
        changeFragment(SettingsHomeFragment.newInstance());
    }

    public void startPrivacyTerms() {
        changeFragment(PrivacyTermsFragment.newInstance());
    }

    public void startUsersQuotas() {
        changeFragment(UsersQuotaFragment.newInstance());
    }

    public void startNotificaitonManager() {
        changeFragment(NotificationManagerFragment.newInstance());
    }

    public void startChangePinCode() {
        // The change-PIN screen opens only when the last active user has a non-empty tertiary
        // text; otherwise a toast is shown and nothing is pushed.
        if(AppUtils.isNotEmpty(LoginManager.getInstance().getLastActiveUser(getActivity().getApplicationContext()).getTertiaryText())){
            changeFragment(ChangePinCodeFragment.newInstance());
        } else {
            Toast.makeText(getActivity().getApplicationContext(), getString(AppResources.StringIds.message_pincode_not_found), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Every screen, the home one included, is added to the back stack and tagged with its class
     * name. The home screen is therefore entry 1, and any sub-screen brings the count to 2 or
     * more.
     */
    private void changeFragment(AbstractFragment fragment) {
        getChildFragmentManager().beginTransaction()
                .addToBackStack(null)
                .replace(AppResources.Id.container_body_settings, fragment, fragment.getClass().getName())
                .commit();
    }

    @Override
    public boolean onActivityBackPressed() {
        // For example, home plus notifications gives 2 entries, so one pop returns to home and the
        // press is consumed. With home alone, the consumer is unregistered and returning false
        // lets the activity handle back.
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            getChildFragmentManager().popBackStackImmediate();
            return true;
        } else if (mBridge != null){
                mBridge.unregisterBackPressedConsumer();
        }
        return false;
    }

    @Override
    public void onStop() {
        // commitAllowingStateLoss lets the removal go through even after the activity state has
        // been saved.
        getFragmentManager()
                .beginTransaction()
                .remove(this)
                .commitAllowingStateLoss();
        super.onStop();
    }
}
