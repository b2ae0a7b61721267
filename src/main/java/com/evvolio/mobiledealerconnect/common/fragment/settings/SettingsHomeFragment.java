/*
 * Builds the main settings screen: three on/off sync options stored through SettingsManager, links
 * to the user quotas, notifications, change-PIN and privacy screens, a button that deletes the
 * current profile's content, and the app version. Navigation rows call methods on the parent
 * SettingsFragment, so this fragment must be hosted inside one. initWidgets finds and wires the
 * widgets during onCreateView. onActivityCreated then shows the quotas row only to admin users,
 * relying on those fields already being set.
 */
package com.evvolio.mobiledealerconnect.common.fragment.settings;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.manager.AzureNotificationManager;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.manager.LoginManager;
import com.evvolio.mobiledealerconnect.common.manager.SettingsManager;
import com.evvolio.mobiledealerconnect.common.storage.FileStorage;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.Logger;
import com.evvolio.mobiledealerconnect.common.widget.CustomButton;

import java.io.File;

public class SettingsHomeFragment extends AbstractFragment {

    private ImageView imgSettingsSyncOutOfDate;
    private ImageView imgSettingsAskPermissionSyncContent;
    private ImageView imgSettingsContentWifi;
    /**
     * The quota row and its divider share one visibility, set in onActivityCreated.
     */
    private LinearLayout layoutContainerUserQuotas;
    private LinearLayout userQuotasUpperDivider;
    private LinearLayout notificationSetting;

    @Override
    protected void setActionBar() {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewGroup actionBar = (ViewGroup)layoutInflater.inflate(AppResources.Layout.action_bar_settings, null);

        TextView txtTitleActionBar = (TextView)actionBar.findViewById(AppResources.Id.action_bar_title);
        txtTitleActionBar.setText(getResources().getString(AppResources.StringIds.label_settings_title));

        txtTitleActionBar.setOnClickListener(v -> getActivity().onBackPressed());

        ActionBar supportActionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if(supportActionBar != null){
            supportActionBar.setCustomView(actionBar);
        }
    }

    public static SettingsHomeFragment newInstance() {
        return new SettingsHomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.Layout.fragment_home_settings, container, false);
        initWidgets(view);
        return view;
    }

    /***
     * Initialize widget on screen
     *
     * @param view parent view for finding widgets
     */
    private void initWidgets(View view) {
        View headsettings = view.findViewById(AppResources.Id.container_settings_header_fragment_settings);

        // The header is tinted with the theme colour resolved from the default colour resource;
        // the delete button below uses the same colour.
        headsettings.setBackgroundColor(GUIManager.getColorValueFromDefaultColorResId(getActivity(), AppResources.ColorIds.defcolor_ih));
        //container layout for users quotas
        layoutContainerUserQuotas = (LinearLayout) view.findViewById(AppResources.Id.user_quotas_items);

        userQuotasUpperDivider = (LinearLayout) view.findViewById(AppResources.Id.user_quotas_upper_divider);

        // notifications layout
        notificationSetting = (LinearLayout) view.findViewById(AppResources.Id.layoutNotificationSetting);

        // When no notification category is available, the notifications row is hidden, so its
        // screen cannot be opened from here.
        if (!AzureNotificationManager.isAnyNotificationAvailable()) {
            notificationSetting.setVisibility(View.GONE);
        }

        // getParentFragment is cast to SettingsFragment, so any other parent would throw
        // ClassCastException on tap.
        layoutContainerUserQuotas.setOnClickListener(v -> ((SettingsFragment)getParentFragment()).startUsersQuotas());

        notificationSetting.setOnClickListener(v -> ((SettingsFragment)getParentFragment()).startNotificaitonManager());

        imgSettingsSyncOutOfDate = (ImageView)view.findViewById(AppResources.Id.imgSettingsSyncOutOfDate);

        imgSettingsAskPermissionSyncContent = (ImageView)view.findViewById(AppResources.Id.imgSettingsAskPermissionSyncContent);

        imgSettingsContentWifi = (ImageView)view.findViewById(AppResources.Id.imgSettingsContentWifi);

        CustomButton btnDeleteWholeGoodsContent = (CustomButton)view.findViewById(AppResources.Id.btnDeleteWholeGoodsContent);
        LinearLayout layoutChangePinCode = (LinearLayout)view.findViewById(AppResources.Id.layoutChangePinCode);
        LinearLayout layoutPrivacyTerms = (LinearLayout)view.findViewById(AppResources.Id.layoutPrivacyTerms);

        // The stored value, not the icon, decides the new state. For example, if true is stored, a
        // tap saves false and draws the off icon from that same negated value.
        imgSettingsSyncOutOfDate.setOnClickListener(v -> {
            Boolean state = SettingsManager.getAutoSyncOutOfDateContent(getActivity().getApplicationContext());
            SettingsManager.saveAutoSyncOutOfDateContent(!state, getActivity().getApplicationContext());
            setImageOptionSetting(imgSettingsSyncOutOfDate, !state);
        });

        imgSettingsAskPermissionSyncContent.setOnClickListener(v -> {
            Boolean state = SettingsManager.getAskPermissionSyncContent(getActivity().getApplicationContext());
            SettingsManager.saveAskPermissionSyncContent(!state, getActivity().getApplicationContext());
            setImageOptionSetting(imgSettingsAskPermissionSyncContent, !state);
        });

        imgSettingsContentWifi.setOnClickListener(v -> {
            Boolean state = SettingsManager.getSyncContentWiFi(getActivity().getApplicationContext());
            SettingsManager.saveSyncContentWiFi(!state, getActivity().getApplicationContext());
            setImageOptionSetting(imgSettingsContentWifi, !state);
        });

        btnDeleteWholeGoodsContent.setOnClickListener(v -> {
            // Passes the current profile directory's name and the directory itself to the deletion
            // dialog shown through mBridge.
            File contentDirectory = FileStorage.getInstance().getCurrentProfileDirectory(getActivity());

            mBridge.showDeletingContentDialog(contentDirectory.getName(),
                    contentDirectory, false, null);
        });

        // StateListDrawable uses the first matching state. The pressed shape is therefore added
        // first and the empty state set, which matches any state, last; in the reverse order the
        // pressed look would never show.
        StateListDrawable shape = new StateListDrawable();
        shape.addState(new int[]{android.R.attr.state_pressed},
                getResources().getDrawable(AppResources.DrawableRes.shape_button_del_wholegoods_content_pressed));
        int color = GUIManager.getColorValueFromDefaultColorResId(getActivity(), AppResources.ColorIds.defcolor_ih);
        // The normal shape is recoloured with the same theme colour as the header.
        GradientDrawable shape2 = (GradientDrawable)getResources().getDrawable(AppResources.DrawableRes.shape_button_del_wholegoods_content);
        shape2.setColor(color);
        shape.addState(new int[0],shape2);

        AppUtils.setViewBackground(btnDeleteWholeGoodsContent, shape);

        layoutChangePinCode.setOnClickListener(v -> ((SettingsFragment)getParentFragment()).startChangePinCode());

        layoutPrivacyTerms.setOnClickListener(v -> ((SettingsFragment)getParentFragment()).startPrivacyTerms());

        // Icons are set from stored values after the listeners are wired, so the screen opens
        // showing the current settings.
        setImageOptionSetting(imgSettingsSyncOutOfDate, SettingsManager.getAutoSyncOutOfDateContent(getActivity().getApplicationContext()));

        setImageOptionSetting(imgSettingsAskPermissionSyncContent, SettingsManager.getAskPermissionSyncContent(getActivity().getApplicationContext()));

        setImageOptionSetting(imgSettingsContentWifi, SettingsManager.getSyncContentWiFi(getActivity().getApplicationContext()));

        writeAppVersion(view);
    }

    /**
     * The text is the version label, a space and the manifest versionName. If the lookup fails,
     * the error is logged and the text is left empty.
     */
    private void writeAppVersion(View view) {
        TextView txtAppVersion = (TextView)view.findViewById(AppResources.Id.label_settings_app_version);

        String appversion = "";
        try {
            appversion =
                getResources().getString(AppResources.StringIds.label_settings_app_version) + " " +  getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (Exception e) {
            Logger.logMessage("ERROR GETTING APP VERSION FROM MANIFEST");
            Logger.logMessage(e.getMessage());
        }

        txtAppVersion.setText(appversion);
    }

    /***
     * Set the status of imageview where imgView is imageview which represent the state
     * and isEnable is boolean which ables change it's state
     *
     * @param imgView imageview to be ebabled/disabled ontouch/onclick event
     * @param isEnable state imgView to be enable/disable
     */
    private void setImageOptionSetting(ImageView imgView, Boolean isEnable) {
        // The off icon is resolved through GUIManager and the on icon is used directly, matching
        // the notifications screen. A null view is ignored; a null flag would throw on unboxing.
        if(imgView != null){
            int idOff;
            int idOn;

            idOff = GUIManager.getDrawableIdFromDefaultDrawableId(getActivity().getApplicationContext(), AppResources.DrawableRes.bt_showcase_off_ih);
            idOn = AppResources.DrawableRes.bt_showcase_on;
            imgView.setImageResource( isEnable ? idOn : idOff );
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the quota fields are already set. For non-admins, GONE
        // removes both the row and its divider from the layout.
        if(LoginManager.getInstance().isCurrentUserAdmin(getActivity())){
            layoutContainerUserQuotas.setVisibility(View.VISIBLE);
            userQuotasUpperDivider.setVisibility(View.VISIBLE);
        } else {
            layoutContainerUserQuotas.setVisibility(View.GONE);
            userQuotasUpperDivider.setVisibility(View.GONE);
        }
    }
}
