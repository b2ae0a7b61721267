/*
 * Shows the privacy policy HTML on the settings screen, under a tinted header and a custom action
 * bar whose title acts as a back control. onCreateView inflates the layout, colors the header and
 * loads the policy text into the WebView. setActionBar builds the action bar view, attaches it
 * only when the activity has a support action bar, and hides its update button. Back navigation is
 * handed to the parent fragment, which must implement ActivityBackListener.
 */
package com.evvolio.mobiledealerconnect.common.fragment.privacypolicies;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.listener.ActivityBackListener;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

/**
 * Settings Privacy Terms Fragment
 * Show privacy policy inside settings
 */
public class PrivacyTermsFragment extends AbstractFragment {

    /**
     * Instantiates and returns new privacy terms Fragment instance.
     * @return Privacy Terms Fragment instance
     */
    public static PrivacyTermsFragment newInstance() {
        return new PrivacyTermsFragment();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(AppResources.Layout.fragment_privacy_terms, container, false);
        // Updating colors
        View headerContainer = rootView.findViewById(AppResources.Id.container_settings_header_fragment_privacy_terms);
        int containerBackgroundColor = GUIManager.getColorValueFromDefaultColorResId(getActivity(), AppResources.ColorIds.defcolor_ih);
        headerContainer.setBackgroundColor(containerBackgroundColor);

        // When AppUtils.isNotEmpty rejects the text from readPrivacyPolicy, the WebView is left
        // unloaded and shows nothing.
        String privacyPolicyText = AppUtils.readPrivacyPolicy(getActivity());
        if (AppUtils.isNotEmpty(privacyPolicyText)) {
            WebView webView = rootView.findViewById(AppResources.Id.privacy_policy_webview);
            // A null base URL makes relative links resolve against about:blank, and the string is
            // read as UTF-8 HTML.
            webView.loadDataWithBaseURL(null, privacyPolicyText, "text/html", "utf-8",null);
        }

        return rootView;
    }

    @Override
    protected void setActionBar() {
        LayoutInflater inflater = (LayoutInflater)
                getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root's layout params are not applied until
        // setCustomView attaches it.
        ViewGroup actionBarCustomView = (ViewGroup) inflater.inflate(AppResources.Layout.action_bar_settings, null);
        TextView backButtonTitle = actionBarCustomView.findViewById(AppResources.Id.action_bar_title);
        backButtonTitle.setText(getResources().getString(AppResources.StringIds.label_settings_privacy_terms));
        backButtonTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });



        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // getSupportActionBar returns null when the activity has no action bar, so the custom view
        // is skipped, though the update button below is still hidden in the detached view.
        if (actionBar != null) {
            actionBar.setCustomView(actionBarCustomView);
        }

        Button actionBarUpdateButton = actionBarCustomView.findViewById(AppResources.Id.action_bar_update_button);
        actionBarUpdateButton.setVisibility(View.GONE);
    }

    /**
     * A parent fragment that does not implement ActivityBackListener throws ClassCastException,
     * and a missing parent throws NullPointerException.
     */
    private void goBack(){
        ((ActivityBackListener)getParentFragment()).onActivityBackPressed();
    }


}
