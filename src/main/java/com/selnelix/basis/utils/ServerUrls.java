package com.selnelix.basis.utils;

import android.content.pm.PackageInfo;

import com.selnelix.R;
import com.selnelix.common.YYTApplication;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 服务器地址: every base URL of the app is built here from the setting R.string.server_url.
 */
public class ServerUrls {

	private static String serverUrl() {
		String url = YYTApplication.getInstance().getString(R.string.server_url);
		return url.endsWith("/") ? url : url + "/";
	}

	/** Joins a family prefix and a path that may or may not start with "/". */
	private static String join(String family, String path) {
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		return serverUrl() + family + "/" + path;
	}

	/** 用户平台 (account, messages, images) */
	public static String btpUrl(String path) {
		return join("btp", path);
	}

	/** 用户平台 (balance) */
	public static String btpAltUrl(String path) {
		return join("btp2", path);
	}

	/** 一卡通平台 (cards, consumption) */
	public static String csmUrl(String path) {
		return join("csm", path);
	}

	/** 物业平台 (repairs, purchase orders) */
	public static String csmAltUrl(String path) {
		return join("csm2", path);
	}

	public static String buildUrl(String path) {
		return csmUrl(path);
	}

	/** 园区路由 (parking, lost-and-found) */
	public static String getRouterUrl() {
		return serverUrl() + "router";
	}

	public static String getImageUrl() {
		return serverUrl() + "router/image?id=";
	}

	public static String getSearchTipsUrl() {
		return serverUrl() + "router/searchTips";
	}

	/**
	 * The router's form: method, token, timestamp, the biz JSON (empty when null) and a signature,
	 * the SHA-256 hex of those four joined with the app's key (R.string.router_app_key).
	 */
	public static Map<String, Object> buildSignParams(String method, String token, JSONObject biz) {
		String timestamp = String.valueOf(System.currentTimeMillis());
		String data = biz == null ? "" : biz.toString();
		String key = YYTApplication.getInstance().getString(R.string.router_app_key);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("method", method);
		params.put("token", token == null ? "" : token);
		params.put("timestamp", timestamp);
		params.put("data", data);
		params.put("sign", sha256(method + (token == null ? "" : token) + timestamp + data + key));
		return params;
	}

	private static String sha256(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getAppVersionName() {
		try {
			YYTApplication app = YYTApplication.getInstance();
			PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
