package com.evvolio.mobiledealerconnect.common.fragment.privacypolicies;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.activity.SplashScreenActivity;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

/**
 * Fragment used to display privacy policy agreement.
 * It shows privacy agreement terms in HTML format in a WebView.
 */
public class PrivacyPolicyFragment extends Fragment {

    /**
     * Instantiates and returns new privacy policy Fragment instance.
     * @return Privacy Policy Fragment instance
     */
    public static PrivacyPolicyFragment newInstance() {
        return new PrivacyPolicyFragment();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(AppResources.Layout.fragment_privacy_policy, container, false);
        View declineButtonView = rootView.findViewById(AppResources.Id.privacy_policy_button_decline);
        View acceptButtonView = rootView.findViewById(AppResources.Id.privacy_policy_button_accept);

        // Finish the activity if User declines privacy policy
        declineButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining stores nothing, so the policy is shown again on the next launch.
                getActivity().finish();
            }
        });

        // Set Privacy Accepted preference to true in privacy policy SharedPreferences file
        // when User accepts privacy policy, then launch the main activity
        acceptButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference file and key names must match whatever reads the accepted flag,
                // or acceptance is lost and the policy reappears.
                SharedPreferences privacyPolicyPreferences = getActivity().getSharedPreferences(
                        "CNH_pref_privacy_policy_preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = privacyPolicyPreferences.edit();
                editor.putBoolean("CNH_pref_privacy_accepted", true);
                // apply() writes asynchronously; the in-memory value is visible at once, so the
                // main activity sees acceptance even before the disk write finishes.
                editor.apply();
                ((SplashScreenActivity) getActivity()).launchMainActivity();
            }
        });

        return rootView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The text is loaded once the view exists, so findViewById can resolve the WebView.
        updatePrivacyPolicyText(view);
    }

    /**
     * Display privacy policy on screen
     * @param view View containing WebView
     */
    private void updatePrivacyPolicyText(View view) {
        String privacyPolicyText = AppUtils.readPrivacyPolicy(getActivity());
        // An empty or missing policy leaves the WebView blank, while both buttons stay active.
        if (AppUtils.isNotEmpty(privacyPolicyText)) {
            WebView webView = view.findViewById(AppResources.Id.privacy_policy_webview);
            // A null base URL means relative links or resources in the HTML have nothing to
            // resolve against.
            webView.loadDataWithBaseURL(null, privacyPolicyText, "text/html", "utf-8",null);
        }
    }
}
