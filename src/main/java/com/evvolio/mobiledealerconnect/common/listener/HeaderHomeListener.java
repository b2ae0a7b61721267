package com.evvolio.mobiledealerconnect.common.listener;

/**
 * This interface handles a home action of the screen header.
 *
 */
public interface HeaderHomeListener {

    /**
     * Handles a home action of the screen header.
     *
     */
    boolean onHeaderHomePressed();
}
