// Stand-in for the support RenderScript library (android.support.v8.renderscript): the RenderScript
// context. There is no native RenderScript here; the blur runs in Java.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    public void destroy() {
    }
}
