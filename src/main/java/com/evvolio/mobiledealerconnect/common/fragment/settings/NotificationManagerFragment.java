/*
 * Shows a settings screen where the user turns four notification categories on or off, and sends
 * changed choices to the notification hub when the view is torn down. onCreateView finds the views
 * and shows rows for sections enabled in the current profile. It then loads stored preferences
 * into two maps: a baseline, and a working copy that clicks flip. A broadcast receiver, live
 * between onResume and onPause, reloads the switches whenever the Azure manager reports an update
 * or an error. In onDestroyView the two maps are compared; if they differ, a Firebase instance
 * token is fetched and the working map is registered through AzureNotificationManager, using the
 * hub taken from the host activity in onAttach.
 */
package com.evvolio.mobiledealerconnect.common.fragment.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.activity.MainActivity;
import com.evvolio.mobiledealerconnect.common.application.MDCApplication;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.manager.AzureNotificationManager;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.manager.SettingsManager;
import com.evvolio.mobiledealerconnect.common.manager.SettingsManager.EnumKeySettings;
import com.evvolio.mobiledealerconnect.common.manager.SurveyManager;
import com.evvolio.mobiledealerconnect.common.model.Section;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.microsoft.windowsazure.messaging.NotificationHub;

import java.util.HashMap;
import java.util.List;

public class NotificationManagerFragment extends AbstractFragment {

    private View newsLayout;
    private View d2dLayout;
    private View ot1Layout;
    private View darLayout;

    private ImageView newsSwitch;
    private ImageView d2dSwitch;
    private ImageView ot1Switch;
    private ImageView darSwitch;

    private TextView darTextView;

    /**
     * Working copy edited by onPreferenceClick. Each value read from it is unboxed, so every
     * notification key must have a non-null entry.
     */
    private HashMap<EnumKeySettings, Boolean> notificationPreferences;
    /**
     * Baseline read at the same time as notificationPreferences; only isPreferencesChanged uses
     * it, to detect edits.
     */
    private HashMap<EnumKeySettings, Boolean> notificationPreferencesUnmodified;

    /**
     * Obtained in onAttach and passed unchanged to registerSubscriptions when the view is
     * destroyed.
     */
    private NotificationHub hub;

    /**
     * A new receiver is created on every onResume and unregistered in onPause, so each
     * registration is paired with one unregistration per resume/pause cycle.
     */
    private BroadcastReceiver updateReceiver;

    @Override
    protected void setActionBar() {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewGroup actionBar = (ViewGroup)layoutInflater.inflate(AppResources.Layout.action_bar_settings, null);

        TextView txtTitleActionBar = (TextView)actionBar.findViewById(AppResources.Id.action_bar_title);
        txtTitleActionBar.setText(getResources().getString(AppResources.StringIds.label_settings_title));

        // Tapping the title acts as the back button.
        txtTitleActionBar.setOnClickListener(v -> getActivity().onBackPressed());

        ActionBar supportActionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if(supportActionBar != null){
            supportActionBar.setCustomView(actionBar);
        }
    }

    public static NotificationManagerFragment newInstance() {
        return new NotificationManagerFragment();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The update and error actions trigger the same refresh, so the rows are re-evaluated
        // however the hub operation ends.
        IntentFilter filter = new IntentFilter("com.evvolio.mobiledealerconnect.common.manager.ACTION_UPDATE");
        filter.addAction("com.evvolio.mobiledealerconnect.common.manager.ACTION_ERROR");

        updateReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                updateSwitchStatus();
            }
        };

        getActivity().registerReceiver(updateReceiver, filter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.Layout.fragment_settings_notifications, container, false);

        newsSwitch = (ImageView) view.findViewById(AppResources.Id.news_notifications_switch);
        d2dSwitch = (ImageView) view.findViewById(AppResources.Id.d2d_notifications_switch);
        ot1Switch = (ImageView) view.findViewById(AppResources.Id.ot1_notifications_switch);
        darSwitch = (ImageView) view.findViewById(AppResources.Id.dar_notifications_switch);

        newsLayout = view.findViewById(AppResources.Id.news_notifications);
        newsLayout = view.findViewById(AppResources.Id.news_notifications);
        d2dLayout = view.findViewById(AppResources.Id.d2d_notifications);
        ot1Layout = view.findViewById(AppResources.Id.ot1_notifications);
        darLayout = view.findViewById(AppResources.Id.dar_notifications);

        darTextView = (TextView) view.findViewById(AppResources.Id.label_dar);

        // In the NAFTA region the fourth row shows the initial-quality label; elsewhere it shows
        // the CPDP label. The preference key behind the row is the same either way.
        int textId = SurveyManager.getInstance().isRegionNafta()
            ? AppResources.StringIds.label_settings_notifications_initial_quality
            : AppResources.StringIds.label_settings_notifications_cpdp;
        darTextView.setText(textId);

        // Views are looked up first, then visibility, switch state and listeners are applied;
        // initListeners and setAlpha rely on the layout fields already being set.
        updateVisibility();
        updateSwitchStatus();
        initListeners();

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        hub = ((MainActivity)getActivity()).getNotificationHub();
    }

    /**
     * The row and its switch icon toggle the same key, so a tap anywhere on the row counts as one
     * toggle.
     */
    private void initListeners() {
        initListener(newsLayout, EnumKeySettings.notifications_news);
        initListener(newsSwitch, EnumKeySettings.notifications_news);

        initListener(d2dLayout, EnumKeySettings.notifications_d2d);
        initListener(d2dSwitch, EnumKeySettings.notifications_d2d);

        initListener(ot1Layout, EnumKeySettings.notifications_oti1);
        initListener(ot1Switch, EnumKeySettings.notifications_oti1);

        initListener(darLayout, EnumKeySettings.notifications_dar);
        initListener(darSwitch, EnumKeySettings.notifications_dar);
    }

    /**
     * Rows are only made visible here, never hidden; a section that is missing or not enabled
     * leaves its row as the layout defines it. The news row is not checked. The fourth row appears
     * for either a DAR or a CPDP section, so a profile with only CPDP enabled still shows it.
     */
    private void updateVisibility() {
        List<Section> sectionList =
            SessionDataManager.getInstance().getCurrentProfile().getSections();

        for (Section section : sectionList) {
            if (Section.D2D.equals(section.getSectionId())
                && Section.STATUS_DB_ENABLED.equals(section.getStatus())) {
                d2dLayout.setVisibility(View.VISIBLE);
            }

            if (Section.OT1.equals(section.getSectionId())
                && Section.STATUS_DB_ENABLED.equals(section.getStatus())) {
                ot1Layout.setVisibility(View.VISIBLE);
            }

            if ((Section.DAR.equals(section.getSectionId())
                || Section.CPDP.equals(section.getSectionId()))
                && Section.STATUS_DB_ENABLED.equals(section.getStatus())) {
                darLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Update status for all switch according to stored status.
     */
    private void updateSwitchStatus() {
        // While the hub is busy, the rows are dimmed to 40% opacity and a snackbar explains the
        // wait; onPreferenceClick refuses clicks in that state.
        if (AzureNotificationManager.isBusy()) {
            setAlpha(0.4f);

            Snackbar.make(
                    getActivity().findViewById(android.R.id.content),
                    getString(AppResources.StringIds.azure_notification_updating),
                    Snackbar.LENGTH_LONG)
                .show();
        } else {
            setAlpha(1.0f);
        }

        // Both maps are reloaded from storage. Toggles made before this call, for example before a
        // broadcast arrives, are replaced by stored values, and the two maps start equal again.
        notificationPreferencesUnmodified = SettingsManager.getNotificationsPrefs();
        notificationPreferences = SettingsManager.getNotificationsPrefs();

        setSwitchStatus(newsSwitch, notificationPreferences.get(EnumKeySettings.notifications_news));
        setSwitchStatus(d2dSwitch, notificationPreferences.get(EnumKeySettings.notifications_d2d));
        setSwitchStatus(ot1Switch, notificationPreferences.get(EnumKeySettings.notifications_oti1));
        setSwitchStatus(darSwitch, notificationPreferences.get(EnumKeySettings.notifications_dar));
    }

    private void setAlpha(Float value) {
        newsLayout.setAlpha(value);
        d2dLayout.setAlpha(value);
        ot1Layout.setAlpha(value);
        darLayout.setAlpha(value);
    }

    private void initListener(View view, final EnumKeySettings key) {
        view.setOnClickListener(v -> onPreferenceClick(key));
    }

    /**
     * Flips one key in the working map and its icon only; nothing is saved or sent until
     * onDestroyView. For example, with news stored as true, one tap draws the off icon and sets
     * the map to false; a second tap restores true, leaving no change to send.
     */
    private void onPreferenceClick(EnumKeySettings key) {
        if (AzureNotificationManager.isBusy()) {
            Snackbar.make(
                    getActivity().findViewById(android.R.id.content),
                    getString(AppResources.StringIds.azure_notification_updating),
                    Snackbar.LENGTH_LONG)
                .show();
        } else {
            boolean enabledNow = notificationPreferences.get(key);

            switch (key) {
                case notifications_news:
                    setSwitchStatus(newsSwitch, !enabledNow);
                    break;

                case notifications_d2d:
                    setSwitchStatus(d2dSwitch, !enabledNow);
                    break;

                case notifications_oti1:
                    setSwitchStatus(ot1Switch, !enabledNow);
                    break;

                case notifications_dar:
                    setSwitchStatus(darSwitch, !enabledNow);
                    break;

                // Keys other than the four rows still get flipped in the map below, but no icon
                // changes.
                default:
                    break;
            }

            notificationPreferences.put(key, !enabledNow);
        }
    }

    /**
     * Set the status of a switch.
     *
     * @param notificationView
     *          image view for the notification
     * @param enable
     *          flag to set status (on/off) for the switch
     */
    private void setSwitchStatus(ImageView notificationView, Boolean enable) {
        if (notificationView != null) {
            // The off icon is resolved through GUIManager from a default drawable id, while the on
            // icon is used directly. The enable flag is unboxed, so a null preference throws.
            int idOff = GUIManager.getDrawableIdFromDefaultDrawableId(
                    MDCApplication.getContext(),
                    AppResources.DrawableRes.bt_showcase_off_ih);
            notificationView.setImageResource(enable ? AppResources.DrawableRes.bt_showcase_on : idOff);
        }
    }

    /**
     * Called from onDestroyView. The token request is asynchronous, so registration happens after
     * the view is gone and uses the working map as it stands then. If the token task fails,
     * nothing is registered and no error is shown.
     */
    private void updateSubscriptions() {
        if(isPreferencesChanged()) {
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener((OnCompleteListener<com.google.firebase.iid.InstanceIdResult>) task -> {
                if (!task.isSuccessful()) {
                    return;
                }

                // Get Instance ID token
                com.google.firebase.iid.InstanceIdResult token = task.getResult();

                AzureNotificationManager.registerSubscriptions(token.getToken(), hub, notificationPreferences);

            });
        }
    }

    /**
     * Tests only the four notification keys; other entries in the maps never trigger
     * re-registration.
     */
    private boolean isPreferencesChanged() {
        return  notificationPreferencesUnmodified.get(EnumKeySettings.notifications_d2d) !=
                notificationPreferences.get(EnumKeySettings.notifications_d2d) ||

                notificationPreferencesUnmodified.get(EnumKeySettings.notifications_oti1) !=
                notificationPreferences.get(EnumKeySettings.notifications_oti1) ||

                notificationPreferencesUnmodified.get(EnumKeySettings.notifications_news) !=
                notificationPreferences.get(EnumKeySettings.notifications_news) ||

                notificationPreferencesUnmodified.get(EnumKeySettings.notifications_dar) !=
                notificationPreferences.get(EnumKeySettings.notifications_dar);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches the registration made in onResume.
        getActivity().unregisterReceiver(updateReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Changes are sent once, when leaving the screen, rather than on each tap.
        updateSubscriptions();
    }
}
