/*
 * Shows a list of dealer incidents and lets the user search it, refresh it and accept quotes,
 * leaving the filter values and the detail and new-incident screens to subclasses. onCreateView
 * wires the views, creates a DPSPresenter and triggers its default load. The presenter then calls
 * back through the DPSView methods to toggle progress, show errors, or swap between the empty
 * container and the list. The search buttons and swipe refresh rebuild the filters from the
 * abstract getters and reload. Accepting goes through a confirmation dialog held in mDialog, which
 * the presenter later dismisses through hideDialog.
 */
package com.evvolio.mobiledealerconnect.common.fragment.dps;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.adapter.incident.IncidentAdapter;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.CustomDialog;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.dps.Incident;
import com.evvolio.mobiledealerconnect.common.model.dps.IncidentsRequest;
import com.evvolio.mobiledealerconnect.common.widget.CustomButton;
import com.evvolio.mobiledealerconnect.common.widget.DPSHeader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class DPSFragment extends AbstractFragment implements DPSView, IncidentAdapter.IncidentListener {

    /**
     * Bundle key under which onSaveInstanceState stores the current incident list.
     */
    public static final String PARAM_INCIDENTS = "PARAM_INCIDENTS";
    /**
     * Column code that DPSPresenter puts in every accept-quote request.
     */
    public static final int ACCEPTED_QUOTE = 2;
    /**
     * Last list passed to showIncidents; stays null until a non-empty result arrives and is saved
     * even when null.
     */
    protected ArrayList<Incident> incidents = null;
    protected LinearLayout mHeader;
    protected IncidentAdapter mIncidentAdapter;
    protected ViewGroup mEmptyListContainer;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView mRecyclerView;
    protected CustomDialog mDialog;
    protected CustomButton mSearchButton;
    protected DPSHeader header;
    protected View newIncidentButton;

    protected Handler mHandler = new Handler();
    protected long mMinDate = 0L;
    protected long mMaxDate = 0L;

    /**
     * Returns an empty string for a null date; otherwise the year plus a numeric date, formatted
     * by DateUtils for the device locale.
     */
    public static String getCalendarLabel(Context context, Calendar date) {
        if (date == null) {
            return "";
        }
        int itemContentFlags = DateUtils.FORMAT_SHOW_YEAR;
        itemContentFlags |= DateUtils.FORMAT_NUMERIC_DATE;

        return DateUtils.formatDateTime(context, date.getTimeInMillis(), itemContentFlags);
    }

    /**
     * Created in onCreateView, so it is null before the view exists.
     */
    public DPSPresenter presenter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.Layout.fragment_ot1, container, false);
        // initView must run before the presenter starts loading, because refresh calls
        // showProgress, which reads swipeRefreshLayout.
        initView(view);
        presenter = new DPSPresenter(this);
        presenter.refresh();
        return view;
    }

    /**
     * Every lookup except newIncidentButton is used without a null check, so the layout must
     * contain those views.
     */
    protected void initView(View view) {
        newIncidentButton = view.findViewById(AppResources.Id.ot1_new_incident_button);
        mRecyclerView = (RecyclerView) view.findViewById(AppResources.Id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mHeader = (LinearLayout) view.findViewById(AppResources.Id.ot1_header);
        mEmptyListContainer = (ViewGroup) view.findViewById(AppResources.Id.container_empty_list);
        mSearchButton = (CustomButton) view.findViewById(AppResources.Id.ot1_search_incidents);
        CustomButton noResultSearchButton = (CustomButton) view.findViewById(AppResources.Id.ot1_no_result_search);
        header = (DPSHeader) view.findViewById(AppResources.Id.ot1_header_list);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(AppResources.Id.swipeRefreshLayout);

        mHeader.setBackgroundColor(GUIManager.getColorValueFromDefaultColorResId(getActivity(),
                AppResources.ColorIds.defcolor_ih));
        // The new-incident button is optional; without it only search and refresh remain.
        if (newIncidentButton != null) {
            newIncidentButton.setOnClickListener(view1 -> showNewIncidentFragment(true, " "));
        }
        GUIManager.setBackgroundCustomShape(mSearchButton, getActivity());
        mSearchButton.setOnClickListener(view1 -> getIncidentsByFilters());
        GUIManager.setBackgroundCustomShape(noResultSearchButton, getActivity());
        noResultSearchButton.setOnClickListener(view1 -> getIncidentsByFilters());
        // loadIncidents has already posted setRefreshing(true) through showProgress, so that call
        // runs after this false one and the spinner stays until hideProgress.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            getIncidentsByFilters();
            swipeRefreshLayout.setRefreshing(false);
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registers a home-press consumer that always returns false; onDetach unregisters it
        // before calling super.
        mBridge.registerHeaderHomePressedConsumer(() -> false);
    }

    @Override
    public void onDetach() {
        mBridge.unregisterHeaderHomePressedConsumer();
        super.onDetach();
    }

    @Override
    public void onItemSelected(Incident incident) {
        // Null selections are ignored, so no details dialog opens.
        if (incident != null) {
            showIncidentDetailsDialog(incident);
        }
    }

    @Override
    public void onAccept(Incident incident) {
        showAcceptDialog(incident);
    }


    /**
     * Builds fresh filters from the subclass getters on every call, so each search reflects the
     * current inputs.
     */
    public void getIncidentsByFilters() {
        presenter.loadIncidents(getFilters());
    }

    protected void showAcceptDialog(Incident incident) {
        // The incident number is parsed to an int for the title format argument, so a non-numeric
        // number throws NumberFormatException here.
        String title = getResources().getString(AppResources.StringIds.d2d_search_results, Integer.parseInt(incident.getIncidentNumber()));
        CustomDialog.Builder builder = new CustomDialog.Builder();
        // The left button has no listener; the right one asks the presenter to accept with the
        // current filters, so a successful accept reloads the same search.
        CustomDialog dialog = builder.withBodyLayoutResource(AppResources.Layout.dialog_custom_body_label)
                .withButtonsLayoutResource(AppResources.Layout.dialog_custom_buttons_2)
                .withCloseButtonActive(false)
                .withHeaderTitle(title)
                .withLabelResourceId(AppResources.StringIds.ot1_accept_dialog_label)
                .withLeftButton(
                        AppResources.Id.btn_left,
                        getResources().getString(AppResources.StringIds.ot1_action_cancel),
                        AppResources.DrawableRes.d2d_grey_button,
                        null)
                .withRightButton(
                        AppResources.Id.btn_right,
                        getResources().getString(AppResources.StringIds.ot1_action_yes),
                        -1,
                        view -> presenter.acceptQuote(incident.getIncidentNumber(), getFilters()))
                .build();
        // Only one dialog is kept; hideDialog dismisses whichever one mDialog holds when the
        // presenter accepts.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = dialog;
        mBridge.show(mDialog);
    }

    @Override
    public void showEmptyList() {
        swipeRefreshLayout.setVisibility(View.GONE);
        mEmptyListContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a new adapter on every call rather than updating the old one, and re-registers this
     * fragment as its listener.
     */
    @Override
    public void showIncidents(ArrayList<Incident> incidents) {
        this.incidents = incidents;
        mEmptyListContainer.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);

        mIncidentAdapter = new IncidentAdapter(incidents);
        mIncidentAdapter.setListener(DPSFragment.this);
        mRecyclerView.setAdapter(mIncidentAdapter);
    }

    @Override
    public void showError(Throwable throwable) {
        String title = getString(AppResources.StringIds.warning);
        mBridge.showGenericErrorDialog(title, throwable.getMessage());
    }

    @Override
    public void showError(String error) {
        String title = getString(AppResources.StringIds.warning);
        mBridge.showGenericErrorDialog(title, error);
    }

    @Override
    public void showProgress() {
        if (swipeRefreshLayout.isShown()) {
            swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(true));
        } else {
            mBridge.showProgressWheel();
        }
    }

    @Override
    public void hideProgress() {
        // Clears both indicators, because the list may have been shown or hidden since
        // showProgress chose one.
        if (swipeRefreshLayout.isShown()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        mBridge.hideProgressWheel();
    }

    @Override
    public void hideDialog() {
        mDialog.dismiss();
    }

    /**
     * Returns the unbuilt builder so the presenter can add the SAP code before building the
     * request.
     */
    public IncidentsRequest.Builder getFilters() {
        return IncidentsRequest.newBuilder()
                .partNumber(getPartNumberFilter())
                .pso(getPsoNumberFilter())
                .dealerOrderNumber(getOrderNumberFilter())
                .incidentNumber(getIncidentNumberFilter())
                .statusOfIncident(getStatusFilter())
                .startDate(getStartDateFilter())
                .endDate(getEndDateFilter());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(PARAM_INCIDENTS, incidents);
    }

    abstract protected long getEndDateFilter();

    abstract protected long getStartDateFilter();

    abstract protected String getIncidentNumberFilter();

    abstract protected String getOrderNumberFilter();

    abstract protected String getPsoNumberFilter();

    abstract protected String getPartNumberFilter();

    /**
     * Status codes for the request; the initial refresh uses a list holding only -1 instead.
     */
    abstract protected List<Integer> getStatusFilter();

    /**
     * The optional new-incident button calls this with true and a single-space incident number.
     */
    abstract public void showNewIncidentFragment(boolean isFromFilter, String incidentNumber);

    abstract protected void showIncidentDetailsDialog(Incident incident);
}
