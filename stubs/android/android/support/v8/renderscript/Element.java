// Stand-in for the support RenderScript library (android.support.v8.renderscript): the pixel type
// of an allocation. Only RGBA with 8 bits per channel is used.
package android.support.v8.renderscript;

public class Element {

    private Element() {
    }

    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
