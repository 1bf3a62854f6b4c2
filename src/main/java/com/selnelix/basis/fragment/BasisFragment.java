/*
 * Base class for fragments that receive messages on the main thread and parse JSON replies. Each
 * instance forwards messages from its CallbackHandler to the abstract handler method, and the
 * helpers read success flags, error messages and error codes from reply strings. Lifecycle
 * callbacks write a debug line through lcLog.
 */
package com.selnelix.basis.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.api.ApiUtils;

import com.selnelix.basis.activity.LoginActivity;
import com.selnelix.common.BaseFragment;
import com.selnelix.common.util.CallbackHandler;
import com.selnelix.common.util.MessageListener;
import com.selnelix.common.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BasisFragment extends BaseFragment {

    //Handler接收机制
    protected CallbackHandler handler = new CallbackHandler(Looper.getMainLooper());
    protected com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader
            .getInstance();

    /**
     * The listener is set in both onCreate and onCreateView, and each time it routes messages to
     * this instance's handler.
     */
    private void registerHandler() {
        handler.setListener(new MessageListener() {
            @Override
            public void handleMessage(Message msg) {
                BasisFragment.this.handler(msg);
            }
        });
    }

    /**
     * Returns null when the text is not JSON or has no non-null errorMsg.
     */
    protected String getErrorMsg(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (!jsonObject.isNull("errorMsg")) {
                return jsonObject.getString("errorMsg");
            }
        } catch (Exception e) {
        }
        return null;
    }

    protected abstract void handler(Message msg);

    /**
     * The key "success" or the key spelled "isSucess" set to true counts as success; missing keys,
     * false values or unparsable text give false.
     */
    protected boolean isSuccess(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (!jsonObject.isNull("success")
                    && jsonObject.getBoolean("success")) {
                return true;
            }else if(!jsonObject.isNull("isSucess")
                    && jsonObject.getBoolean("isSucess")) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Logs under tag "YYT" as class name, hash code and message separated by tabs, e.g.
     * "ChargeSixMonthFragment\t12345\tonResume", so lines from different instances can be told
     * apart.
     */
    protected void lcLog(String log) {
        Log.d("YYT",
                new StringBuffer().append(getClass().getSimpleName()).append("\t")
                        .append(hashCode()).append("\t").append(log).toString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();
        lcLog("onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        registerHandler();
        lcLog("onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lcLog("onDestroy");
    }

    @Override
    public void onResume() {
        super.onResume();
        lcLog("onResume");
    }

    /**
     * Returns true only when the reply has no "code" key or when any exception occurs, invalid
     * JSON included; a present code is handled and gives false, as does text that
     * StringUtils.isValid rejects.
     */
    protected boolean resolveErrorCode(String jsonString) {
        try {
            if (!StringUtils.isValid(jsonString)) {
                return false;
            }
            JSONObject jsonObject = new JSONObject(jsonString);
            if (!jsonObject.isNull("code")) {
                // NOT_LOGON found after the first character, or code 3, 20 or 21, clears the login
                // data and opens LoginActivity with request code 222.
                if (jsonString.indexOf("NOT_LOGON") > 0
                        || "3".equals(jsonObject.getString("code")) || "21".equals(jsonObject.getString("code")) || "20".equals(jsonObject.getString("code"))) {
                    this.clearLoginInfo();
                    launchActivityForResult(LoginActivity.class, 222);
                } else if ("9".equals(jsonObject.getString("code"))) {
                    // A missing or empty subErrors array throws, and the catch turns that into a
                    // true result.
                    JSONArray array = jsonObject.getJSONArray("subErrors");
                    JSONObject js = array.getJSONObject(0);
                    this.showLongToast(js.getString("message"));
                } else {
                    ApiUtils.showErrorToast(this.getActivity(), jsonObject.getString("code"));
                }
                return false;
            } else {
                return true;
            }
        } catch (Exception ex) {
            return true;
        }
    }
}
