/*
 * Base for the parts search screen: it inflates the search layout, titles it from the current
 * session profile and styles the search button with a pressed colour and a default colour.
 * Subclasses wire the button through initSearchButton, which runs after the view exists. The
 * protected click listener reads the text field, parses it to an int PSO number, logs the search
 * and asks the bridge to search online. The footer offers track-and-trace and history entries, and
 * only history navigates. Attach registers a header-home consumer that closes the keyboard; detach
 * unregisters it and passes false to forceShowFooter.
 */
package com.evvolio.mobiledealerconnect.common.fragment.trackandtrace;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.action.AnswerData;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFooterFragment;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.manager.MixpanelManager;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.LinkedList;
import java.util.List;

public abstract class AbstractPartsSearchFragment extends AbstractFooterFragment {


    protected Button mButtonSearch;
    private EditText mEditTextSearch;


    /**
     * Not attached to any view in this class; subclasses can hook it up from initSearchButton.
     */
    protected View.OnClickListener mSearchButtonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            AppUtils.hideKeyboard(getActivity(), mEditTextSearch.getWindowToken());

            String pso;
            // Stays 0 unless the text parses. Empty input, "12a", " 42" (parseInt does not trim)
            // and values beyond int range such as "3000000000" all search for 0, while "1234"
            // searches for 1234.
            int derivedPsoNum = 0;
            pso = mEditTextSearch.getText().toString();

            if (AppUtils.isNotEmpty(pso))
            {
                try
                {
                    derivedPsoNum = Integer.parseInt(pso);
                }
                catch (NumberFormatException nfe)
                {
                    // Non-numeric input is searched as 0.
                }
            }

            // Analytics get the raw text, not the parsed number, so rejected input is still
            // recorded as typed.
            MixpanelManager.getInstance().trackPartsPSOSearch(pso);
            mBridge.searchOnline(derivedPsoNum);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A current profile must exist; its section title for track and trace becomes the screen
        // heading.
        Profile sessionProfile = SessionDataManager.getInstance().getCurrentProfile();
        // Inflated with attachToRoot false, so the container supplies the layout params while the
        // fragment manager attaches the view.
        View v = inflater.inflate(AppResources.Layout.fragment_parts_search, container, false);
        v.findViewById(AppResources.Id.header_ref).setBackgroundColor(GUIManager.getColorValueFromDefaultColorResId(
                getActivity(),
                AppResources.ColorIds.defcolor_ih));

        mButtonSearch = (Button) v.findViewById(AppResources.Id.button_search);
        mEditTextSearch = (EditText) v.findViewById(AppResources.Id.edittext_search);

        TextView tvTitle = (TextView) v.findViewById(AppResources.Id.label_title);
        tvTitle.setText(sessionProfile
                .getSectionTitleBySectionId(getString(AppResources.StringIds.section_db_track_trace)));

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // super runs first, then the subclass wiring through initSearchButton, and only then is
        // the background styled.
        super.onActivityCreated(savedInstanceState);
        initSearchButton();
        // States are matched in order. The pressed state is added before the empty state set,
        // which matches every state and acts as the default; in the reverse order the pressed
        // colour would never show.
        StateListDrawable btnDrawable = new StateListDrawable();
        btnDrawable.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(
                AppResources.ColorIds.grey6));
        btnDrawable.addState(new int[]{}, new ColorDrawable(GUIManager.getColorValueFromDefaultColorResId(getActivity(),
                AppResources.ColorIds.defcolor_ih)));
        AppUtils.setViewBackground(mButtonSearch, btnDrawable);
    }

    abstract protected void initSearchButton();

    // From AbstractFooterFragment
    //////////////////////////////////
    @Override
    public List<AnswerData> initFooter() {
        AnswerData trackTrace = new AnswerData();
        // Key and value hold the same text; the click handler compares the key, and analytics
        // receive the value.
        trackTrace.key = getResources().getString(AppResources.StringIds.label_track_and_trace_uppercase);
        trackTrace.value = getResources().getString(AppResources.StringIds.label_track_and_trace_uppercase);

        AnswerData history = new AnswerData();
        history.key = getResources().getString(AppResources.StringIds.label_history_uppercase);
        history.value = getResources().getString(AppResources.StringIds.label_history_uppercase);

        List<AnswerData> footerItems = new LinkedList<>();
        footerItems.add(trackTrace);
        footerItems.add(history);
        return footerItems;
    }

    @Override
    public boolean onFooterItemClickListener(AnswerData item) {
        MixpanelManager.getInstance().trackEnterTrackTraceArea(item.value);
        // Case-insensitive match on the history label; the track-and-trace item is only tracked.
        if (item.key.equalsIgnoreCase(getResources().getString(AppResources.StringIds.label_history_uppercase))) {
            mBridge.showPartsHistory();
        }
        // Always returns false, whichever item was tapped.
        return false;
    }

    @Override
    public void onDetach()
    {
        MixpanelManager.getInstance().trackSectionLeft("Track and Trace");
        // Undoes the registration made in onAttach.
        mBridge.unregisterHeaderHomePressedConsumer();
        closeSoftKeyboard(mEditTextSearch);
        mBridge.forceShowFooter(false);
        super.onDetach();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        MixpanelManager.getInstance().trackEnterTrackTrace();
        // The consumer closes the keyboard and returns false every time.
        mBridge.registerHeaderHomePressedConsumer(() -> {
            closeSoftKeyboard(mEditTextSearch);
            return false;
        });
    }

    protected void closeSoftKeyboard(View view) {
        Activity activity = getActivity();
        // Skipped when the fragment has no activity, so the call then does nothing.
        if (activity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    //////////////////////////////////
}
