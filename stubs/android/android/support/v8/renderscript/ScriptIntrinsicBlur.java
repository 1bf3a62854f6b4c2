// Stand-in for the support RenderScript library (android.support.v8.renderscript): the blur script.
// forEach writes a box blur of the input's pixels (radius as set, at most 25) into the output
// allocation's bitmap, in two passes (rows, then columns).
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {

    private float mRadius = 5f;
    private Allocation mInput;

    private ScriptIntrinsicBlur() {
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        return new ScriptIntrinsicBlur();
    }

    public void setRadius(float radius) {
        mRadius = Math.max(0f, Math.min(25f, radius));
    }

    public void setInput(Allocation input) {
        mInput = input;
    }

    public void forEach(Allocation output) {
        int w = Math.min(mInput.mBitmap.getWidth(), output.mBitmap.getWidth());
        int h = Math.min(mInput.mBitmap.getHeight(), output.mBitmap.getHeight());
        int[] pixels = new int[w * h];
        mInput.mBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int r = Math.round(mRadius);
        int[] rows = new int[w * h];
        for (int y = 0; y < h; y++) {
            blurLine(pixels, rows, y * w, 1, w, r);
        }
        for (int x = 0; x < w; x++) {
            blurLine(rows, pixels, x, w, h, r);
        }
        output.mBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /** Averages each of n pixels (start, start+step, ...) with its neighbours within r. */
    private static void blurLine(int[] in, int[] out, int start, int step, int n, int r) {
        long a = 0, red = 0, g = 0, b = 0;
        int count = 0;
        for (int i = 0; i <= Math.min(r, n - 1); i++) {
            int p = in[start + i * step];
            a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            count++;
        }
        for (int i = 0; i < n; i++) {
            out[start + i * step] = (int) (a / count) << 24 | (int) (red / count) << 16
                    | (int) (g / count) << 8 | (int) (b / count);
            int add = i + r + 1;
            if (add < n) {
                int p = in[start + add * step];
                a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                count++;
            }
            int drop = i - r;
            if (drop >= 0) {
                int p = in[start + drop * step];
                a -= p >>> 24; red -= (p >> 16) & 0xff; g -= (p >> 8) & 0xff; b -= p & 0xff;
                count--;
            }
        }
    }
}
