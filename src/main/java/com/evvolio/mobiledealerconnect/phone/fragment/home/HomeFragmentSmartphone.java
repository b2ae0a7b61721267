/*
 * Phone version of the home screen that fills in the hooks of HomeFragment. It draws the
 * background, lists the profile's links, and lays out the visible sections one per table row. On
 * each resume it marks the main section in the activity and shows or hides the action bar details
 * depending on connectivity.
 */
package com.evvolio.mobiledealerconnect.phone.fragment.home;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.fragment.home.HomeFragment;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.Link;
import com.evvolio.mobiledealerconnect.common.model.internal.Section;
import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.activity.MainActivitySmartphone;

public class HomeFragmentSmartphone extends HomeFragment {

    public static HomeFragmentSmartphone newInstance() {
        return new HomeFragmentSmartphone();
    }

    /**
     * The activity is null when the fragment is not attached, and in that case both activity
     * updates are skipped. super.onResume runs last, after these updates.
     */
    @Override
    public void onResume() {
        MainActivitySmartphone activity = (MainActivitySmartphone) getActivity();
        if (null != activity) {
            activity.setSection(Section.MAIN);
            activity.setDrawerSectionIndicator(R.string.home);
        }

        // getActiveNetworkInfo returns null when there is no active network, and only that case
        // hides the details. A network that is present but not connected leaves the details as
        // they were.
        ConnectivityManager manager = (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        if (null != activity) {
            if (networkInfo != null && networkInfo.isConnected()) {
                activity.mActionBar.showDetails();
            } else if (networkInfo == null) {
                activity.mActionBar.hideDetails();
            }
        }

        super.onResume();
    }

    @Override
    protected void fillBackground(View rootView) {
        ScrollView scroll_view_container = (ScrollView) rootView.findViewById(R.id.root_layout);
        scroll_view_container.setBackgroundResource(GUIManager.getDrawableIdFromDefaultDrawableId(getActivity(), R.drawable.bg_home_ih));
    }


    @Override
    protected void createLinkList(View rootView) {

        LinearLayout linksContainer = (LinearLayout) rootView.findViewById(R.id.home_links_container);
        // Dividers go before the first item and between items, but not after the last one.
        linksContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE | LinearLayout.SHOW_DIVIDER_BEGINNING);

        // Adds one row per profile link, in the order getLinks returns them; an empty list leaves
        // the container with no items.
        for (final Link link : mProfile.getLinks()) {
            linksContainer.addView(createLinkItem(link, linksContainer));
        }
    }

    /**
     * Inflated with attachToRoot false so the container's layout params apply, while the caller
     * does the adding. Tapping anywhere on the row opens the link's URL through the bridge.
     */
    private View createLinkItem(final Link link, ViewGroup container) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_link, container, false);

        TextView tv = (TextView) rootView.findViewById(R.id.home_link_title);
        tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_link, 0, 0, 0);
        tv.setText(link.getTitle());

        View arrow = rootView.findViewById(R.id.home_link_arrow);
        arrow.setVisibility(View.VISIBLE);

        rootView.setOnClickListener(v -> mBridge.openLink(link.getUrl()));
        return rootView;
    }


    /**
     * Each visible section gets its own full-width row, always in the order wholegoods, financial
     * service, parts, service. Hidden sections add no row, so if only parts and service are
     * visible the table gets two rows.
     */
    @Override
    protected void fillSectionsTable() {
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        if (mSectionWholegoods.isVisible()) {
            TableRow row = new TableRow(getActivity());
            row.setLayoutParams(params);
            row.addView(mSectionWholegoods);
            mTableSection.addView(row);
        }

        if (mSectionFinancialService.isVisible()) {
            TableRow row = new TableRow(getActivity());
            row.setLayoutParams(params);
            row.addView(mSectionFinancialService);
            mTableSection.addView(row);
        }

        if (mSectionParts.isVisible()) {
            TableRow row = new TableRow(getActivity());
            row.setLayoutParams(params);
            row.addView(mSectionParts);
            mTableSection.addView(row);
        }

        if (mSectionService.isVisible()) {
            TableRow row = new TableRow(getActivity());
            row.setLayoutParams(params);
            row.addView(mSectionService);
            mTableSection.addView(row);
        }
    }

}
