/*
 * Pair of calls to show and hide a progress wheel; NavigationView extends it.
 */
package com.evvolio.mobiledealerconnect.common.bridge;

public interface ProgressView {

    void showProgressWheel();

    void hideProgressWheel();

}
