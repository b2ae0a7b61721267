/*
 * Callbacks DPSPresenter uses to show progress, close the dialog, report errors, and display
 * either an empty state or incidents.
 */
package com.evvolio.mobiledealerconnect.common.fragment.dps;

import com.evvolio.mobiledealerconnect.common.model.dps.Incident;

import java.util.ArrayList;

public interface DPSView {

    void showProgress();

    void hideProgress();

    void hideDialog();

    void showError(String error);

    void showError(Throwable throwable);

    void showEmptyList();

    void showIncidents(ArrayList<Incident> data);
}
