/*
 * Fetches incidents and accepts quotes through the DPS API with RxJava, doing the network work on
 * the io scheduler and handling results on the Android main thread. loadIncidents shows progress,
 * adds the session SAP code, and sends the request; the response handler shows either an empty
 * state or a sorted list. acceptQuote dismisses the dialog, sends an accept request built from the
 * current profile, and on success reloads with the caller's filter builder. Network errors and
 * rejected accepts both end in handleFailure, which hides progress and shows the error.
 */
package com.evvolio.mobiledealerconnect.common.fragment.dps;

import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.model.dps.AcceptQuoteRequest;
import com.evvolio.mobiledealerconnect.common.model.dps.Incident;
import com.evvolio.mobiledealerconnect.common.model.dps.IncidentsRequest;
import com.evvolio.mobiledealerconnect.common.model.dps.IncidentsResponse;
import com.evvolio.mobiledealerconnect.common.model.dps.Status;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class DPSPresenter {

    private final DPSView view;

    public DPSPresenter(DPSView view) {
        this.view = view;
    }

    public void refresh() {
        // A null builder makes loadIncidents build its default request.
        loadIncidents((IncidentsRequest.Builder) null);
    }

    public void loadIncidents(IncidentsRequest.Builder builder) {
        view.showProgress();
        if (builder == null) {
            // The default request filters only by a status list holding -1.
            builder = IncidentsRequest.newBuilder();
            builder.statusOfIncident(new ArrayList<>(Arrays.asList(-1)));
        }
        // Every request, default or filtered, carries the SAP code from the session's extended
        // profile.
        builder.sapCode(getSapCode());

        ApiClientFactory.createDpsApi()
                .fetchIncidents(builder.build())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> handleIncidentsResponse(response),
                        e -> handleFailure(e));
    }

    private void handleIncidentsResponse(IncidentsResponse response) {
        view.hideProgress();
        ArrayList<Incident> data = response.getData();
        // An empty or missing list shows the empty state, and a status code of "601" also shows
        // the status type as an error.
        if (AppUtils.isListEmpty(data)) {
            view.showEmptyList();
            if ("601".equals(response.getStatus().getCode())) {
                view.showError(response.getStatus().getType());
            }
        } else {
            // Sorts the response list in place with Incident's comparator before handing it to the
            // view.
            Collections.sort(data, Incident.getComparator());
            view.showIncidents(data);
        }
    }

    private void handleFailure(Throwable e) {
        view.hideProgress();
        view.showError(e);
    }

    public void acceptQuote(String incidentNumber, IncidentsRequest.Builder builder) {
        // Closes the confirmation dialog before the request starts, so the dialog is gone whatever
        // the outcome.
        view.hideDialog();
        view.showProgress();

        Profile profile = SessionDataManager.getInstance().getCurrentProfile();
        AcceptQuoteRequest.Builder requestBuilder = AcceptQuoteRequest.newBuilder()
                .column(DPSFragment.ACCEPTED_QUOTE)
                .value(true)
                .incidentNumber(incidentNumber)
                .userFullName(profile.getDealerFirstName() + " " + profile.getDealerLastName())
                .userId(profile.getUserId());

        ApiClientFactory.createDpsApi()
                .acceptQuote(requestBuilder.build())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(status
 -> handleAcceptStatus(builder, status),
                        e -> handleFailure(e));
    }

    private void handleAcceptStatus(IncidentsRequest.Builder builder, Status status) throws Exception {
        // Only the status type "success" counts as accepted; loadIncidents then shows progress
        // again for the reload. Any other type becomes a Throwable whose message is that type.
        if ("success".equals(status.getType())) {
            view.hideProgress();
            loadIncidents(builder);
        } else {
            handleFailure(new Throwable(status.getType()));
        }
    }

    private String getSapCode() {
        return SessionDataManager.getInstance().getExtendedProfile().sapCode;
    }
}
