package com.selnelix.customerservice;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.common.util.PrefsHelper;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/** What the repair tests share: reading the screens' lists and asking the server what it holds. */
final class Repairs {

	private Repairs() {
	}

	static View screen(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The status label of the order row that shows these items, or null when no row shows them. */
	static String status(View list, String items) {
		TextView item = App.findText(list, items);
		if (item == null) {
			return null;
		}
		View row = item;
		while (!(row.getParent() instanceof RecyclerView)) {
			row = (View) row.getParent();
		}
		return ((TextView) row.findViewById(R.id.tv_repair_status)).getText().toString();
	}

	/** The view of the activity's fragment of this class (a tab page) once its list has arrived. */
	static View page(FragmentActivity activity, Class<? extends Fragment> type) {
		StubServerTest.await(() -> {
			View v = find(activity, type);
			return v != null && (v.findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE
					|| ((RecyclerView) v.findViewById(R.id.recycler_view)).getChildCount() > 0);
		});
		return find(activity, type);
	}

	private static View find(FragmentActivity activity, Class<? extends Fragment> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
			for (Fragment page : f.getChildFragmentManager().getFragments()) {
				if (type.isInstance(page)) {
					return page.getView();
				}
			}
		}
		return null;
	}

	/** The number of photos a grid shows once its attachments have arrived. */
	static int photos(Activity activity, int grid) {
		GridView view = activity.findViewById(grid);
		StubServerTest.await(() -> view.getAdapter() != null && view.getAdapter().getCount() > 0);
		return view.getAdapter().getCount();
	}

	/** The order as the server now holds it (its detail call, with the logged-in user's token). */
	static JSONObject order(int id) throws Exception {
		return new JSONObject(call("yytPurchareOrder/getOrderForSearch.do", "id=" + id)).getJSONObject("rvjson");
	}

	/** The order's attachments as the server now holds them. */
	static JSONArray attachments(int id) throws Exception {
		return new JSONObject(call("yytAttachmentFile/getAttachmentForApp.do", "purchareOrderId=" + id))
				.getJSONArray("rvjson");
	}

	/** A stored attachment's bytes. */
	static byte[] file(JSONObject attachment) throws Exception {
		return fetch(ServerUrls.csmAltUrl("upload" + attachment.getString("fileName").replace('\\', '/')));
	}

	static boolean isJpeg(byte[] data) {
		return data.length > 2 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xD8;
	}

	static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	private static String call(String path, String query) throws Exception {
		String token = String.valueOf(PrefsHelper.getInstance(null).get("token", ""));
		return new String(fetch(ServerUrls.csmAltUrl(path) + "?token=" + URLEncoder.encode(token, "UTF-8") + "&" + query),
				"UTF-8");
	}
}
