/*
 * Base fragment behaviour: onAttach keeps the host activity as the NavigationView bridge plus its
 * application context, and every onResume refreshes the action bar through setActionBar.
 * setActionBar asks the bridge for the default action bar when the current custom view isn't
 * tagged "action_bar_default", then passes the MainActivity section to a section summary view.
 */
package com.evvolio.mobiledealerconnect.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.evvolio.mobiledealerconnect.common.activity.MainActivity;
import com.evvolio.mobiledealerconnect.common.bridge.NavigationView;
import com.evvolio.mobiledealerconnect.common.model.internal.Section;
import com.evvolio.mobiledealerconnect.common.widget.BaseSectionSummaryView;

/**
 * Base fragment class that describe generic behaviour.
 */
public abstract class AbstractFragment extends Fragment {
    public NavigationView mBridge;
    protected Context mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This cast throws ClassCastException unless the host activity implements NavigationView,
        // so every host must.
        mBridge = (NavigationView) activity;
        mContext = activity.getApplicationContext();
    }


    /**
     * Method to tell if the action bar should be enabled or not for the current fragment
     */
    public boolean isActionBarEnabled() {
        return true;
    }

    protected void setActionBar() {
        // Set action bar
        try {
            // If the host isn't an AppCompatActivity, the cast throws and the catch below skips
            // the whole update.
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                if (actionBar.getCustomView() != null) {
                    View view = actionBar.getCustomView();

                    if (view.getTag() == null || !view.getTag()
                            .equals("action_bar_default")) {
                        mBridge.initActionBarDefault();
                    }

                    // This is true when the view's direct superclass is BaseSectionSummaryView or
                    // one of its ancestors.
                    if (view.getClass().getSuperclass()
                            .isAssignableFrom(BaseSectionSummaryView.class)) {
                        if (getActivity().getClass().getSuperclass()
                                .isAssignableFrom(MainActivity.class)) {
                            Section sectionValues = ((MainActivity) getActivity()).getSection();
                            ((BaseSectionSummaryView) view).setSection(sectionValues);
                        }
                    }
                }
            }
        } catch (ClassCastException ignore) {
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The action bar is refreshed on each resume, so it matches this fragment whenever it
        // returns to the foreground.
        setActionBar();
    }
}
