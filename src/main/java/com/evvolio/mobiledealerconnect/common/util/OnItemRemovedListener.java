package com.evvolio.mobiledealerconnect.common.util;

/**
 * Callback fired after an item is removed, with its former position.
 */
public interface OnItemRemovedListener
{
  /*
   * Item removed at position (int)
   */
  public void onRemoved(int position);
}
