/*
 * Builds system intents for picking, photographing and cropping images and starts them from a
 * fragment, then turns the returned Uris into bitmaps or file paths. A typical round is openPic or
 * takePicture, then cropImageUri on that result, with each result coming back in the fragment's
 * onActivityResult under the request code passed in. getPath and getBitmapFromUri read what came
 * back. No state is kept between calls.
 */
package lib.app.common.utils.image;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.InputStream;

/**
 * 相册、拍照与裁剪: starts the system screens from a fragment, whose onActivityResult gets the
 * request code back.
 */
public class PhotoUtils {

	/** 打开相册 */
	public static void openPic(Fragment fragment, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		fragment.startActivityForResult(intent, requestCode);
	}

	/** 拍照, the photo is written to imageUri */
	public static void takePicture(Fragment fragment, Uri imageUri, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// From API 24 the camera app may write only to a content Uri it has been granted, so write
		// access is added here; earlier versions skip the flag.
		if (Build.VERSION.SDK_INT >= 24) {
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		fragment.startActivityForResult(intent, requestCode);
	}

	/** 裁剪图片: aspect aspectX:aspectY, output width x height pixels as JPEG into outputUri */
	public static void cropImageUri(Fragment fragment, Uri orgUri, Uri outputUri, int aspectX, int aspectY,
			int width, int height, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		// The crop screen needs read access to orgUri on API 24 and later.
		if (Build.VERSION.SDK_INT >= 24) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.setDataAndType(orgUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		// Asks for the crop in outputUri rather than as a bitmap inside the returned intent.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		fragment.startActivityForResult(intent, requestCode);
	}

	/** 读取图片, or null when it cannot be read */
	public static Bitmap getBitmapFromUri(Uri uri, Context context) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				// The stream is closed in finally even when decoding fails; a null stream makes
				// this close throw, and the outer catch then returns null.
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 由相册返回的Uri得到文件路径 (file, media store and media document Uris), or null */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			// A media document id has the form type:id; for example, image:42 splits to [image,
			// 42], and the query below selects the images row whose _ID is 42.
			String[] split = docId.split(":");
			if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
			}
		}
		// Document Uris of other authorities, and plain content Uris, are looked up directly by
		// their DATA column.
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		String[] projection = {MediaStore.Images.Media.DATA};
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			// Only the first row is read; no row, a null cursor or any exception gives null, and
			// the cursor is closed in every case.
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
