/*
 * Lets a signed-in user replace the account phone number in two round trips. Tapping the code
 * button checks the network and the number format, starts a 90-second countdown on that button and
 * posts a code request answered as flag 1. A successful reply stores the number in the field and
 * the returned code in phoneNumber and yzm. Submit goes on only when the typed number and code
 * equal those stored values; it then shows a loading dialog and calls initValue to post the
 * change, answered as flag 0. On success the new number is saved as account and the login screen
 * opens.
 */
package com.selnelix.basis.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.basis.utils.MyTokenToast;
import com.selnelix.basis.utils.PasswordValidator;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.common.BaseActivity;
import com.selnelix.common.util.ActivityStack;
import com.selnelix.common.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：更换手机号码-确认
 *
 */
public class ChangePhoneSureActivity extends BasisActivity {

    private EditText phone;
    private EditText code;
    private TextView btn_Code, btn_Submit;
    private ImageView btnBack, btn_Code1;
    private LoadingDialog loadingDialog;
    /**
     * Request body for the update call, rebuilt by initValue on each accepted submit.
     */
    private Map<String, Object> parameters;
    /**
     * Countdown that locks btn_Code between code requests; created in initView and cancelled in
     * onDestroy.
     */
    private CodeCountTimer timeCount;
    private String phoneNumber = "";//记录最后获取验证码的手机号
    /**
     * Code returned by the last successful code request; empty until one succeeds, and compared
     * with the typed code on submit.
     */
    private String yzm = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_sure);
        setPageTitle("更换手机号");
        // initView must run before initListener, because initListener attaches listeners to the
        // views that initView looks up.
        initView();
        initListener();
    }

    @Override
    public void initView() {
        // 90000 ms in steps of 1000 ms gives about 90 ticks, and each tick shows the remaining
        // whole seconds on btn_Code.
        timeCount = new CodeCountTimer(90000, 1000);
        btn_Code = findViewById(R.id.btn_Code);
        btn_Submit = findViewById(R.id.btn_Submit);
        phone = findViewById(R.id.phone);
        code = findViewById(R.id.code);
        btnBack = findViewById(R.id.btn_back);
        btn_Code1 = findViewById(R.id.btn_Code1);
    }

    @Override
    public void initValue() {
        // The old number comes from the saved account preference and the new one from the input
        // field; the reply comes back as flag 0 in onCallBackFromThread.
        parameters = new HashMap<>();
        parameters.put("phone", mSp.get("account", ""));
        parameters.put("newphone", phone.getText().toString().trim());
        parameters.put("token", mSp.get("token", ""));
        startHttpRequst("POST", ServerUrls.btpUrl("/tPersonUser/updatephone.do"), parameters, 0);
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initListener() {
        btn_Code.setOnClickListener(this);
        btn_Submit.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btn_Code1.setOnClickListener(this);

        //监听手机号输入框
        watchPhoneInput();
    }

    @Override
    protected void handler(Message msg) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Closes the activity held in BaseActivity.mContext through ActivityStack.
                ActivityStack.getInstance().finishActivity(BaseActivity.mContext);
                break;
            case R.id.btn_Code:
                if (!checkNetState()) {
                    showToast("网络连接异常,请稍后重试");
                } else {
                    // Checks run in order (empty, then format), so an empty field gets its own
                    // message.
                    if ("".equals(phone.getText().toString().trim())) {
                        showToast("请输入手机号");
                    } else {
                        if (PasswordValidator.isPhoneNumber(phone.getText().toString().trim())) {

                            // The countdown starts before the request is sent, so the button is
                            // locked while waiting; it is reset early only if the reply cannot be
                            // parsed as JSON.
                            timeCount.start();
                            // A local map, separate from the parameters field used by initValue.
                            Map<String, Object> parameters = new HashMap<>();
                            parameters.put("phone", phone.getText().toString().trim());
                            parameters.put("type", 3);
                            parameters.put("sort", 2);
                            parameters.put("token", mSp.get("token", ""));
                            startHttpRequst("POST", ServerUrls.btpUrl("/tPersonUser/getCode.do"), parameters, 1);
                        } else {
                            showToast("手机号码不规范，请重新输入");
                        }
                    }
                }
                break;
            case R.id.btn_Code1:
                // Clearing the text also hides this clear button through the watcher set up in
                // watchPhoneInput.
                phone.setText("");

                break;
            case R.id.btn_Submit:
                if (!checkNetState()) {
                    showToast("网络连接异常,请稍后重试");
                } else {
                    if ("".equals(phone.getText().toString().trim())) {
                        showToast("请输入手机号");
                    } else {
                        if (PasswordValidator.isPhoneNumber(phone.getText().toString().trim())) {
                            if ("".equals(code.getText().toString().trim())) {
                                showToast("请输入验证码");
                            } else {
                                // A code must have been received, and both the number and the code
                                // must equal what the last successful code request recorded. For
                                // example, requesting a code for one number and then editing the
                                // field to another fails here even if the right code is typed.
                                if ("".equals(phoneNumber) || !phoneNumber.equals(phone.getText().toString().trim()) || "".equals(yzm) || !yzm.equals(code.getText().toString().trim())) {
                                    showToast("验证码不正确,请重新输入");
                                } else {
                                    // Every path of the flag 0 callback, including the JSON error
                                    // path, dismisses this dialog.
                                    loadingDialog = new LoadingDialog(this, false);
                                    loadingDialog.show();
                                    initValue();
                                }
                            }
                        } else {
                            showToast("手机号码不规范，请重新输入");
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCallBackFromThread(String result, int flag) {
        switch (flag) {
            case 0:
                lcLog("-----------resultJson-->" + result.toString().trim());

                try {
                    JSONObject resultJson = new JSONObject(result.toString().trim());
                    // The network is checked again after the reply arrives; if it is down, the
                    // reply is ignored apart from closing the dialog.
                    if (!checkNetState()) {
                        showToast("网络连接异常,请稍后重试");
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    } else {
                        if (!resultJson.isNull("rvcode")) {
                            // YYT00000 is treated as success, YYT10805 as an expired token, and
                            // YYT99999 or any unlisted code as failure.
                            if ("YYT00000".equals(resultJson.getString("rvcode"))) {
                                if (!"".equals(phoneNumber) && phoneNumber.equals(phone.getText().toString().trim())) {//手机号须与获取验证码时一致
                                    showToast("更换手机号成功");
                                    // Saving the new number as account means later requests read
                                    // it as the current number.
                                    mSp.put("account", phone.getText().toString().trim());
                                    launchActivity(LoginActivity.class);
                                    ActivityStack.getInstance().finishActivity(BaseActivity.mContext);
                                    // Both the activity in BaseActivity.mContext and this one are
                                    // finished after LoginActivity is launched.
                                    ActivityStack.getInstance().finishActivity(this);

                                } else {
                                    showToast("验证码不正确,请重新输入");
                                }
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                            } else if ("YYT99999".equals(resultJson.getString("rvcode"))) {
                                showToast("更换手机号失败");
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                            } else if ("YYT10805".equals(resultJson.getString("rvcode"))) {//token过期，提示并重新登录
                                showToast(MyTokenToast.BADTOKEN.getMsg());
                                // Stored login data is cleared before the login screen opens; this
                                // screen itself is not finished.
                                clearLoginInfo();
                                launchActivity(LoginActivity.class);
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                            } else {
                                showToast("更换手机号失败");
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                            }
                        } else {
                            // A reply without rvcode is treated as a server error.
                            showToast("服务器连接异常,请稍后重试");
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("服务器连接异常,请稍后重试");
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }

                break;
            case 1:
                try {
                    JSONObject resultJson = new JSONObject(result.toString().trim());
                    if (!checkNetState()) {
                        showToast("网络连接异常,请稍后重试");
                    } else {
                        if (!resultJson.isNull("rvcode")) {
                            if ("YYT00000".equals(resultJson.getString("rvcode"))) {
                                // Records the number that is in the field when the reply arrives,
                                // which is what submit compares against; the code is stored only
                                // if the reply carries one.
                                phoneNumber = phone.getText().toString().trim();
                                if (!resultJson.isNull("code")) {
                                    yzm = resultJson.getString("code");
                                    showToast("验证码发送成功");
                                }

                            } else if ("YYT10803".equals(resultJson.getString("rvcode"))) {
                                // The toast here reports that the new number is already
                                // registered.
                                showToast("此手机号已被注册,请重新输入");
                            } else if ("YYT99999".equals(resultJson.getString("rvcode"))) {
                                showToast("验证码发送失败");
                            } else if ("YYT10805".equals(resultJson.getString("rvcode"))) {//token过期，提示并重新登录
                                showToast(MyTokenToast.BADTOKEN.getMsg());
                                clearLoginInfo();
                                launchActivity(LoginActivity.class);
                            }
                        } else {
                            showToast("服务器连接异常,请稍后重试");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // cancel() alone does not run onFinish, so onFinish is called directly to
                    // unlock the button at once after an unparseable reply.
                    timeCount.cancel();
                    timeCount.onFinish();
                    showToast("服务器连接异常,请稍后重试");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating btn_Code after the activity is gone.
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }

    /**
     * Drives the code button: locked and showing the seconds left while running, unlocked with a
     * resend label when finished.
     */
    class CodeCountTimer extends CountDownTimer {

        public CodeCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onFinish() {
            btn_Code.setText("重新获取验证码");
            btn_Code.setClickable(true);
            btn_Code.setBackgroundResource(R.drawable.login_button_shape);//设置可以重新发送获取验证码的背景
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_Code.setClickable(false);
            // For example, 89500 ms left shows 重新发送(89), because integer division drops the
            // fraction.
            btn_Code.setText("重新发送(" + millisUntilFinished / 1000 + ")");
            btn_Code.setBackgroundResource(R.drawable.secutity_btn_shape);//设置倒计时中的背景

        }
    }

    //监听文本框内容变化
    private void watchPhoneInput() {
        phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the clear button's layout space, so the row
                // does not shift as text is typed or removed.
                if (s.toString().length() > 0) {
                    btn_Code1.setVisibility(View.VISIBLE);
                } else {
                    btn_Code1.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

}
