package com.selnelix.business.bustrip.activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import app.api.ApiUtils;

import com.selnelix.R;
import com.selnelix.basis.activity.LoginActivity;
import com.selnelix.business.bustrip.service.LocationService;
import com.selnelix.common.BaseActivity;
import com.selnelix.common.util.StringUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 班车模块Activity的基类: the reply helpers of BusinessFragment, for the bus screens.
 */
public abstract class BusinessActivity extends BaseActivity {

	/**
	 * The screens that start with a title bar get its title and right button bound first.
	 */
	@Override
	protected void initProcedure() {
		mTitleMuddleText = (TextView) findViewById(R.id.tv_title);
		mTitleRightButton = (Button) findViewById(R.id.title_right_button);
		super.initProcedure();
	}

	/**
	 * 获取错误信息
	 */
	protected String getErrorMsg(String response) {
		try {
			JSONObject jo = new JSONObject(response);
			if (!jo.isNull("errorMsg")) {
				return jo.getString("errorMsg");
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * The top-level string under key, or null when the text is not JSON or holds no such key.
	 */
	protected String getJsonValue(String response, String key) {
		try {
			JSONObject jo = new JSONObject(response);
			if (!jo.isNull(key)) {
				return jo.getString(key);
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 是否错误代码失效，跳到登录页. True only when the reply has no "code" (or cannot be read).
	 */
	protected boolean resolveErrorCode(String response) {
		try {
			if (!StringUtils.isNotEmpty(response)) {
				return false;
			}
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject.isNull("code")) {
				return true;
			}
			if (response.indexOf("NOT_LOGON") > 0 || "3".equals(jsonObject.getString("code")) || "21".equals(jsonObject.getString("code")) || "20".equals(jsonObject.getString("code"))) {
				clearLoginInfo();
				launchActivityForResult(LoginActivity.class, 222);
			} else if ("9".equals(jsonObject.getString("code"))) {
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
	 * 是否操作成功: "success" or "isSucess" is true.
	 */
	protected boolean isSuccess(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (!jsonObject.isNull("success") && jsonObject.getBoolean("success")) {
				return true;
			}
			if (!jsonObject.isNull("isSucess") && jsonObject.getBoolean("isSucess")) {
				return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	protected Map<String, Object> getBaseParams() {
		return ApiUtils.buildSysParams();
	}

	/**
	 * Starts the location service when the last fix is over a minute old.
	 */
	public void startlocService() {
		if (System.currentTimeMillis() - (Long) mCacheSP.get("lastLocTime", 0L) > 60 * 1000) {
			startService(new Intent(this, LocationService.class));
		}
	}
}
