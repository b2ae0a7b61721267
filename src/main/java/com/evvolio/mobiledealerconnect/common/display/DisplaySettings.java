/*
 * Global mutable display state: a type that is null until assigned, and a flag that starts false.
 */
package com.evvolio.mobiledealerconnect.common.display;

public final class DisplaySettings {

	public enum DisplayType { RETINA, NORMAL }
	
	public static DisplayType type;
	
	public static boolean enabled;
}
