// Stand-in for Fabric (io.fabric.sdk.android): nothing is started or sent; Crashlytics logs locally.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
