/*
 * Runs the first sign-up step: the user enters a phone number, asks for an SMS code, and may go on
 * only when the typed code matches the one the server sent back for that same number. The code
 * button checks the phone number and posts a getCode request with request code 0. It also starts a
 * 90-second countdown that keeps the button unclickable. onCallBackFromThread stores the phone
 * number and the returned code in phoneNum and yzm. The next button compares those stored values
 * with the current inputs, saves the phone under "account" and opens RegisterSureActivity. The
 * agreement tick decides whether the next button is enabled.
 */
package com.selnelix.basis.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.basis.utils.PasswordValidator;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.basis.utils.StatusBarUtil;
import com.selnelix.common.util.ActivityStack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册
 */
public class RegisterActivity extends BasisActivity {

    private TextView btn_next;//下一步
    private TextView btn_Code;//验证码
    private EditText phone;//手机号
    private EditText password;//验证码
    /**
     * Rebuilt from scratch on each initValue call, so no field from an earlier request carries
     * over.
     */
    private Map<String, Object> parameters;
    /**
     * Empty until a successful reply supplies a code, and the next-step check refuses to pass
     * while it is still empty.
     */
    private String yzm = "";//验证码
    private CodeCountDownTimer timeCount;//倒计时
    /**
     * Set only when a success reply arrives. Editing the phone field afterwards makes the
     * next-step comparison fail until a new code is requested.
     */
    private String phoneNum = "";//已获取验证码的手机号码
    private ImageView back_icon;//返回
    private ImageView img_duigou;//未勾选 默认是false;选中为true
    /**
     * Starts false and flips on each tap of img_duigou; its value is copied into btn_next's
     * enabled state.
     */
    private boolean isGouXuan = false;
    private TextView ll_descrip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColorEnable(false);
        setContentView(R.layout.activity_register);
        StatusBarUtil.setStatusBarColor2(this, Color.parseColor("#2959a0"));
        // initView must run before initListener, because the listeners are attached to the views
        // that initView looks up.
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so that no tick or finish callback changes btn_Code after the screen
        // is gone. timeCount is created in initView, so it exists by the time this runs.
        timeCount.cancel();
        super.onDestroy();
    }

    @Override
    public void initView() {
        lcLog("-----------initView-->initView");
        // Counts down 90000 ms in 1000 ms steps, so the code button stays locked for about ninety
        // seconds after each request.
        timeCount = new CodeCountDownTimer(90000, 1000);
        back_icon = (ImageView) findViewById(R.id.back_icon);
        img_duigou = (ImageView) findViewById(R.id.img_duigou);
        btn_next = (TextView) findViewById(R.id.btn_next);
        btn_Code = (TextView) findViewById(R.id.btn_Code);
        phone = (EditText) findViewById(R.id.phone);
        password = (EditText) findViewById(R.id.password);
        ll_descrip = (TextView) findViewById(R.id.ll_descrip);
    }

    @Override
    public void initListener() {
        back_icon.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_Code.setOnClickListener(this);
        ll_descrip.setOnClickListener(this);
        img_duigou.setOnClickListener(this);
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initParam() {

    }

    @Override
    public void initValue() {
        parameters = new HashMap<>();
        // The phone is the trimmed field text at the moment of the request. Request code 0 sends
        // the reply to the matching branch in onCallBackFromThread.
        parameters.put("phone", phone.getText().toString().trim());
        parameters.put("type", 1);
        parameters.put("token", mSp.getString("token", ""));
        startHttpRequst("POST", ServerUrls.btpUrl("/tPersonUser/getCode.do"), parameters, 0);
    }

    @Override
    public void onCallBackFromThread(String resultJson, int requestCode) {
        /**
         * 获取验证码
         */
        if (requestCode == 0) {
            // Only replies tagged with request code 0 (the code request) are handled; any other
            // request code is ignored.
            lcLog("-----------resultJson-->" + resultJson.toString().trim());
            JSONObject json = null;
            try {
                json = new JSONObject(resultJson.toString().trim());
                String message = "";
                // Network state is checked after the reply arrives, so an offline device shows the
                // network message even when the reply parsed.
                if (checkNetState() == true) {//网络连接正常
                    if (!json.isNull("rvcode")) {//服务器连接正常
                        if ("YYT00000".equals(json.getString("rvcode"))) {//验证码发送成功
                            message = "验证码发送成功";
                            // Records the number that is in the field when the reply arrives, not
                            // when the request was sent. If the reply has no "code", the method
                            // returns without a toast and yzm keeps its old value.
                            phoneNum = phone.getText().toString().trim();
                            if (!json.isNull("code")) {
                                yzm = json.getString("code");
                            } else {
                                return;
                            }
                        } else if ("YYT10803".equals(json.getString("rvcode"))) {//手机号已经注册
                            message = "此手机号已被注册,请重新输入";
                        } else if ("YYT99999".equals(json.getString("rvcode"))) {//验证码发送失败
                            message = "验证码发送失败";
                        } else {
                            // An unrecognised rvcode returns silently: no toast is shown and the
                            // countdown keeps running.
                            return;
                        }
                    } else {//服务器异常
                        message = "服务器连接异常,请稍后重试";
                    }
                } else {//网络连接异常
                    message = "网络连接异常,请稍后重试";
                }
                showToast(message);
            } catch (JSONException e) {
                e.printStackTrace();
                // If the reply cannot be parsed, the countdown is stopped and onFinish is called
                // directly, so the button reverts to its retry state at once.
                timeCount.cancel();
                timeCount.onFinish();
                showToast("服务器连接异常,请稍后重试");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Stays null unless the code check passes; every failing path returns before
        // launchActivity is reached.
        Class activitys = null;
        switch (v.getId()) {
            case R.id.back_icon:
                ActivityStack.getInstance().finishActivity(RegisterActivity.this);//返回
                break;
            /**
             * 点击下一步
             */
            case R.id.btn_next:
                // Checks run in this order: phone empty, phone format by
                // PasswordValidator.isMobile, code empty, then the match with the stored values.
                if ("".equals(phone.getText().toString().trim())) {
                    showToast("请输入手机号");
                    return;
                } else if (PasswordValidator.isMobile(phone.getText().toString().trim()) != true) {
                    showToast("手机号码不规范,请重新输入");
                    return;
                }
                if ("".equals(password.getText().toString().trim())) {
                    showToast("请输入验证码");
                    return;
                }
                // Both pairs must match. For example, after requesting a code for number A and
                // then typing number B, phoneNum holds A, so the "incorrect code" toast is shown.
                if (!"".equals(phoneNum) && phoneNum.equals(phone.getText().toString().trim()) && !"".equals(yzm) && yzm.equals(password.getText().toString().trim())) {
                    // RegisterSureActivity reads this "account" value as the phone number to
                    // register.
                    mSp.put("account", phone.getText().toString().trim());
                    activitys = RegisterSureActivity.class;
                } else {
                    showToast("验证码不正确,请重新输入");
                    return;
                }
                launchActivity(activitys);
                break;
            /**
             * 点击发送验证码
             */
            case R.id.btn_Code:
                // The network check comes first, then phone validation. Only after both pass is
                // the request sent and the countdown started.
                if (checkNetState() == false) {
                    showToast("网络连接异常,请稍后重试");
                    return;
                }
                if ("".equals(phone.getText().toString().trim())) {
                    showToast("请输入手机号");
                    return;
                } else if (PasswordValidator.isMobile(phone.getText().toString().trim()) != true) {
                    showToast("手机号码不规范，请重新输入");
                    return;
                }
                initValue();
                // The countdown starts as soon as the request is issued, not when the reply
                // arrives. Its ticks make the button unclickable, which blocks repeat requests.
                timeCount.start();
                break;
            /**用户注册协议*/
            case R.id.ll_descrip:
                launchActivity(RegisterDescripeActivity.class);
                break;
            /**
             * 是否勾选用户注册协议
             */
            case R.id.img_duigou:
                // Swaps the tick image and the flag together, so the picture always matches the
                // state used below.
                if (isGouXuan == false) {
                    img_duigou.setImageResource(R.drawable.zhuce_xieyi);
                    isGouXuan = true;
                } else {
                    img_duigou.setImageResource(R.drawable.zhuce_weigouxuan);
                    isGouXuan = false;
                }
                // With the box unticked the next button is disabled, so the code check cannot be
                // reached.
                btn_next.setEnabled(isGouXuan);//是否可以点击
                break;
        }
    }

    /**
     * 定义一个倒计时类
     *
     */
    class CodeCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
         *                          until the countdown is done and {@link #onFinish()} is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            // Both values are in milliseconds and are passed straight to CountDownTimer.
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//重新获取验证码
            // Makes the button clickable again and restores its normal background, either at the
            // end of the countdown or when called after a parse failure.
            btn_Code.setText("重新获取验证码");
            btn_Code.setClickable(true);
            btn_Code.setBackgroundResource(R.drawable.login_button_shape);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程中，会进入这个方法
            btn_Code.setClickable(false);
            // Shows whole seconds left, rounded down; for example, 45500 ms remaining gives 45500
            // / 1000 = 45.
            btn_Code.setText("重新发送(" + millisUntilFinished / 1000 + ") ");//设置倒计时时间
            btn_Code.setBackgroundResource(R.drawable.secutity_btn_shape);
        }
    }

    @Override
    protected void handler(Message msg) {
    }
}
