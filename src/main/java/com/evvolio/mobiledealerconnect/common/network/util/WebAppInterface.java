/*
 * Abstract upload callback that WebView page script can call once a subclass is registered.
 */
package com.evvolio.mobiledealerconnect.common.network.util;

import android.webkit.JavascriptInterface;

public abstract class WebAppInterface {

    @JavascriptInterface
    public abstract void upload(final String name);

}
