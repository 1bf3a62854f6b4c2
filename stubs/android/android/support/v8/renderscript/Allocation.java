// Stand-in for the support RenderScript library (android.support.v8.renderscript): memory a script
// reads or writes. Here it is backed by the Bitmap it was made from.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation {

    final Bitmap mBitmap;

    private Allocation(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        return new Allocation(bitmap);
    }

    /** Copies this allocation's pixels into the given bitmap of the same size. */
    public void copyTo(Bitmap bitmap) {
        if (bitmap == mBitmap) {
            return;
        }
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        int[] pixels = new int[w * h];
        mBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}
