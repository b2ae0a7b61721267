/*
 * Lists the profiles related to the current session profile and takes over the host activity's
 * back button while it is shown. onCreateView sorts the related profiles, gives them to a
 * ProfileMenuAdapter and registers this fragment as the activity's back-pressed consumer. On back,
 * onActivityBackPressed pops the fragment back stack and unregisters the consumer, so back
 * handling returns to the activity.
 */
package com.evvolio.mobiledealerconnect.common.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.adapter.profile.ProfileMenuAdapter;
import com.evvolio.mobiledealerconnect.common.bridge.NavigationView;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.listener.ActivityBackListener;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;

import java.util.Collections;
import java.util.List;

public class SwitchProfileFragment extends AbstractFragment implements ActivityBackListener {

    private ListView mListProfiles;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.layout.switch_profile_fragment , container, false);

        mListProfiles = (ListView) view.findViewById(AppResources.id.list_profiles_switch_profile_fragment);

        // The raw list is sorted in place, so its elements must be mutually Comparable or
        // Collections.sort throws ClassCastException. A null list skips sorting and is passed to
        // the adapter as null.
        List profiles = SessionDataManager.getInstance().getCurrentProfile().getRelatedProfiles();

        if (profiles != null) {
            Collections.sort(profiles);
        }

        ProfileMenuAdapter adapter = new ProfileMenuAdapter(getActivity(), profiles);
        mListProfiles.setAdapter(adapter);

        // register the backpressed consumer
        final NavigationView parent = (NavigationView)getActivity();
        // The host activity must implement NavigationView, or this cast throws ClassCastException.
        // Registration happens on every view creation, not once per fragment.
        parent.registerBackPressedConsumer(this);

        return view;
    }
    @Override
    public boolean onActivityBackPressed() {

        // When the fragment is detached there is no activity to pop from, so it returns false and
        // the event is left unhandled.
        if(getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            // Pops synchronously, so the fragment is already gone from the back stack before the
            // consumer is unregistered.
            getActivity().getSupportFragmentManager().popBackStackImmediate();

            NavigationView parent = (NavigationView)getActivity();
            parent.unregisterBackPressedConsumer();

            return true; // consume the backpressed event
        }

        return false;
    }
}
