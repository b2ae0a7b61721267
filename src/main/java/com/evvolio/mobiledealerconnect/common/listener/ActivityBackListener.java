package com.evvolio.mobiledealerconnect.common.listener;

/**
 * This interface handles a back action.
 *
 */
public interface ActivityBackListener {

    /**
     * Handles a back action.
     *
     */
    boolean onActivityBackPressed();
}
