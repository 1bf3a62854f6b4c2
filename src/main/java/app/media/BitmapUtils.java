package app.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具: decodes a local image file scaled down toward a requested size, and shrinks a bitmap
 * by re-encoding it as JPEG until it fits a size limit.
 */
public class BitmapUtils {

    /**
     * Upper bound, in bytes, of the JPEG that compressBitmap keeps.
     */
    private static final int MAX_COMPRESSED_BYTES = 100 * 1024;

    /**
     * Decodes the file at path with the largest power-of-two sample size that keeps both sides at
     * or above reqW x reqH. Returns null when path is null or the file is not a readable image.
     */
    public static Bitmap decodeSampledFile(String path, int reqW, int reqH) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqW, reqH);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Re-encodes the bitmap as JPEG, lowering the quality in steps of 10 until the data fits
     * MAX_COMPRESSED_BYTES (or the quality reaches 10), and returns the decoded result. A null
     * bitmap gives null.
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() > MAX_COMPRESSED_BYTES && quality > 10) {
            quality -= 10;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        byte[] data = baos.toByteArray();
        Bitmap compressed = BitmapFactory.decodeByteArray(data, 0, data.length);
        return compressed != null ? compressed : bitmap;
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqW, int reqH) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (reqW > 0 && reqH > 0 && (height > reqH || width > reqW)) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / inSampleSize >= reqH && halfWidth / inSampleSize >= reqW) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
