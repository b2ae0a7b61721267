/*
 * Holds one mutable static switch, enabled, which starts true.
 */
package com.evvolio.mobiledealerconnect.common.util;

public class AppFlags {

  public static boolean enabled = true;

}
