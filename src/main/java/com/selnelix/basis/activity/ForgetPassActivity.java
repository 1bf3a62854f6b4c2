/*
 * Runs the first step of password recovery, where the user enters a phone number, asks for a
 * verification code and types it back before going on. Tapping the code button checks the number,
 * starts a 90-second countdown that locks the button, and posts a request whose reply comes back
 * to onCallBackFromThread with mark 0. A successful reply stores the returned code and the phone
 * number it belongs to. The next button compares both against the current input, and on a match it
 * saves the number under "forgetAccount" and opens ForgetSureActivity.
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
import com.selnelix.basis.utils.PasswordValidator;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.common.util.ActivityStack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：忘记密码
 */
public class ForgetPassActivity extends BasisActivity {
    /**
     * Despite its name, password is the field that onClick compares with the received verification
     * code.
     */
    private EditText phone, password;
    private TextView btn_Code, btn_next;
    private ImageView btnBack, btn_Code1;
    /**
     * One timer serves the whole activity: it counts 90 s in 1 s ticks, and calling start() again
     * after cancel() runs it from 90 again.
     */
    private CodeCountDownTimer timeCount = new CodeCountDownTimer(90 * 1000l, 1000l);
    /**
     * Both fields stay empty until a successful code reply, and while either one is empty the next
     * button rejects any input.
     */
    private String phoneNumber = "", yzm = "";
    private Map<String, Object> parameters;

    /**
     * 手机号码实现监听
     */
    private void setupPhoneWatcher() {
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the field has text, and INVISIBLE keeps its
                // layout space so the field does not shift.
                btn_Code1.setVisibility(s.toString().length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    // 验证码倒计时
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // This re-enables the button when the countdown ends, and the parse-error path also
            // calls it directly so the user can retry at once.
            btn_Code.setText("重新获取验证码");
            btn_Code.setClickable(true);
            btn_Code.setBackgroundResource(R.drawable.login_button_shape);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_Code.setClickable(false);
            // Integer division truncates, so with 45,300 ms left the label reads 重新发送(45).
            btn_Code.setText("重新发送(" + millisUntilFinished / 1000 + ")");
            btn_Code.setBackgroundResource(R.drawable.secutity_btn_shape);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass);
        setPageTitle("安全验证");
        initView();
        initListener();
    }

    @Override
    public void initView() {
        phone = (EditText) findViewById(R.id.phone);
        password = (EditText) findViewById(R.id.password);
        btn_Code = (TextView) findViewById(R.id.btn_Code);
        btn_next = (TextView) findViewById(R.id.btn_next);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        btn_Code1 = (ImageView) findViewById(R.id.btn_Code1);
    }

    @Override
    public void initValue() {
        // A fresh map is built for each request, and the phone is re-read from the field at click
        // time; mark 0 routes the reply to case 0 of onCallBackFromThread.
        parameters = new HashMap<>();
        parameters.put("phone", phone.getText().toString().trim());
        parameters.put("type", 2);
        parameters.put("sort", 1);
        parameters.put("token", mSp.getString("token", ""));
        startHttpRequst("POST", ServerUrls.btpUrl("/tPersonUser/getCode.do"), parameters, 0);
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initListener() {
        // All four views route their clicks to this activity's onClick, which tells them apart by
        // view id.
        btn_Code.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btn_Code1.setOnClickListener(this);
        setupPhoneWatcher();
    }

    @Override
    public void initParam() {

    }

    @Override
    public void onCallBackFromThread(String result, int mark) {
        switch (mark) {
            case 0:
                lcLog("-----------resultJson-->" + result.toString().trim());
                try {
                    JSONObject obj = new JSONObject(result.toString().trim());
                    String msg = "";
                    // The network check runs after the reply has arrived, so the offline message
                    // can appear even though a reply was parsed.
                    if (checkNetState()) {
                        if (!obj.isNull("rvcode")) {
                            // Only YYT00000 with a non-null code records a code, and the phone
                            // number is read at reply time, so edits made while waiting change
                            // which number the code is tied to.
                            if ("YYT00000".equals(obj.getString("rvcode"))) {
                                if (obj.isNull("code")) {
                                    return;
                                }
                                yzm = obj.getString("code");
                                phoneNumber = phone.getText().toString().trim();
                                msg = "验证码发送成功";
                            } else if ("YYT10804".equals(obj.getString("rvcode"))) {
                                msg = "此手机号未被注册，请重新输入";
                            } else if ("YYT99999".equals(obj.getString("rvcode"))) {
                                msg = "验证码发送失败";
                            } else {
                                // Any other rvcode returns with no toast, and the countdown keeps
                                // running.
                                return;
                            }
                        } else {
                            msg = "服务器连接异常,请稍后重试";
                        }
                    } else {
                        msg = "网络连接异常,请稍后重试";
                    }
                    showToast(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // cancel() alone does not invoke onFinish, so the method is called directly to
                    // restore the button text, clickability and background.
                    timeCount.cancel();
                    timeCount.onFinish();
                    showToast("服务器连接异常,请稍后重试");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops further ticks from touching the views of a destroyed activity.
        timeCount.cancel();
        super.onDestroy();
    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Code:
                if (checkNetState() == false) {
                    showToast("网络连接异常,请稍后重试");
                } else {
                    if ("".equals(phone.getText().toString().trim())) {
                        showToast("请输入手机号");
                        return;
                    } else if (!PasswordValidator.isValidPhone(phone.getText().toString().trim())) {
                        showToast("手机号码不规范，请重新输入");
                        return;
                    }
                    // The countdown starts before the request is sent, so the button is locked
                    // even if the request later fails.
                    timeCount.start();
                    initValue();
                }
                break;
            case R.id.btn_Code1:
                phone.setText("");
                break;
            case R.id.btn_next:
                if ("".equals(phone.getText().toString().trim())) {
                    showToast("请输入手机号");
                    return;
                } else if (!PasswordValidator.isValidPhone(phone.getText().toString().trim())) {
                    showToast("手机号码不规范，请重新输入");
                    return;
                } else if ("".equals(password.getText().toString().trim())) {
                    showToast("请输入验证码");
                    return;
                } else if ("".equals(phoneNumber) || !phoneNumber.equals(phone.getText().toString().trim()) || "".equals(yzm) || !yzm.equals(password.getText().toString().trim())) {
                    showToast("验证码不正确,请重新输入");
                    return;
                }
                // ForgetSureActivity reads this key to learn which account to reset.
                mSp.putString("forgetAccount", phone.getText().toString().trim());
                launchActivity(ForgetSureActivity.class);
                break;
            case R.id.btn_back:
                ActivityStack.getInstance().finishActivity(this);
                break;

            default:
                break;
        }
    }
}
