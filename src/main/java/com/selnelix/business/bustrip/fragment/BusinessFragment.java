/*
 * Base fragment with helpers for server JSON responses. It can extract an error message, decide
 * whether an error means the login has lapsed, and test for a success flag. It also turns a string
 * map into a JSON request body, supplies base system params and starts the location service when
 * the last fix is over a minute old. The lifecycle overrides only call super.
 */
package com.selnelix.business.bustrip.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.api.ApiUtils;

import com.selnelix.basis.activity.LoginActivity;
import com.selnelix.business.bustrip.service.LocationService;
import com.selnelix.common.BaseFragment;
import com.selnelix.common.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 本应用所有Fragment的基类，抽取出在业务中每个Fragment都需要用到的一些代码
 */
public abstract class BusinessFragment extends BaseFragment {

	@Override
	public void onClick(View v) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 获取错误信息
	 */
	protected String getErrorMsg(String response) {
		try {
			JSONObject  jo=new JSONObject(response);
			// Returns errorMsg when present and not JSON null; a missing key, null value or
			// unparsable body gives null.
			if(!jo.isNull("errorMsg")){
				return jo.getString("errorMsg");
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 是否错误代码失效，跳到登录页
	 * @param response String 接口返回信息
	 */
	protected boolean resolveErrorCode(String response) {
		try {
			// A null or empty response returns false with no message shown.
			if (!StringUtils.isNotEmpty(response)) {
				return false;
			}
			JSONObject jsonObject = new JSONObject(response);
			// A body without a code returns true, as does any parse failure in the catch below.
			if (jsonObject.isNull("code")) {
				return true;
			}
			// Codes 3, 20, 21 or NOT_LOGON in the body clear stored login data and open
			// LoginActivity with request code 222; the method then returns false.
			if (response.indexOf("NOT_LOGON") > 0 || "3".equals(jsonObject.getString("code")) || "21".equals(jsonObject.getString("code"))|| "20".equals(jsonObject.getString("code"))) {
				clearLoginInfo();
				launchActivityForResult(LoginActivity.class, 222);
			} else if ("9".equals(jsonObject.getString("code"))) {
				// Code 9 shows the first subErrors message; if subErrors is missing or empty, the
				// exception path returns true instead.
				showLongToast(jsonObject.getJSONArray("subErrors").getJSONObject(0).getString("message"));
			} else {
				ApiUtils.showErrorToast(mContext, jsonObject.getString("code"));
			}
			return false;
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * 是否操作成功
	 *
	 * @param response
	 *            返回数据
	 */
	protected boolean isSuccess(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			// Either the success key or the isSucess key set to true counts; a missing key,
			// non-boolean value or bad JSON yields false.
			if (!jsonObject.isNull("success")
					&& jsonObject.getBoolean("success")) {
				return true;
			}
			if (!jsonObject.isNull("isSucess")
					&& jsonObject.getBoolean("isSucess")) {
				return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}
	
	@Override
	protected String getRequestParam(HashMap<String, String> params) {
		// Builds a fastjson object from the map; with string values, {"a":"1"} serializes as
		// {"a":"1"}.
		com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        for (String key : params.keySet()) {
            jsonObject.put(key, params.get(key));
		}
		return jsonObject.toJSONString();
    }
	
	protected Map<String, Object> getBaseParams() {
		return ApiUtils.buildSysParams();
	}
	
	public void startlocService() {
		// lastLocTime defaults to 0, so the service always starts on first use; a fix 30 s old
		// skips it and one 61 s old starts it. The stored value must be a Long for the cast.
		if(System.currentTimeMillis()-(Long)mCacheSP.get("lastLocTime", 0l) > 60*1000) {
			Intent intent = new Intent(mContext, LocationService.class);
			mContext.startService(intent);
		}
	}

}
