// Stand-in for the RenderScript support library's RenderScript: a context for the plain Java blur.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {
    public static RenderScript create(Context context) {
        return new RenderScript();
    }
}
