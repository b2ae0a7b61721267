package com.evvolio.mobiledealerconnect.common.listener;

import com.evvolio.mobiledealerconnect.common.model.Item;

import java.util.List;

/**
 * <code>ItemsCallback</code> to call when done retrieving a list of items.
 *
 */
public interface ItemsCallback {

    /**
     * @param items the items retrieved when executing a command.
     */
    void onSuccess(List<Item> items);
}
