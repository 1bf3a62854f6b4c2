/*
 * First step of the password change. It shows the logged-in account with its middle digits masked,
 * asks the server to send a code to that account, and keeps the code the server returns in yzm.
 * 下一步 compares the typed code with yzm; on a match it opens ChangePassSureActivity and closes this
 * screen. A 90-second CodeCountdown locks the send button between requests.
 */
package com.selnelix.basis.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.basis.utils.MyTokenToast;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.common.BaseActivity;
import com.selnelix.common.util.ActivityStack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码第一步: 向当前手机号发送验证码, 验证通过后进入输入新密码界面
 */
public class ChangePassNumActivity extends BasisActivity {

    private TextView btn_Code;
    private TextView btn_next;
    private TextView phone;
    private EditText code;
    private ImageView btnBack;
    private CodeCountdown timeCount;
    /**
     * Empty until a successful reply, so 下一步 rejects any code typed before one has arrived.
     */
    private String yzm = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same fields as the phone change's first step: the current phone, a code and "下一步".
        setContentView(R.layout.activity_exchange_pass);
        setPageTitle("修改密码");
        initProcedureWithOutTitle();
    }

    @Override
    public void initView() {
        // Runs 90 seconds with one tick a second; each tick rewrites the button with the seconds
        // left.
        timeCount = new CodeCountdown(90000, 1000);
        btn_Code = (TextView) findViewById(R.id.btn_Code);
        btn_next = (TextView) findViewById(R.id.btn_next);
        phone = (TextView) findViewById(R.id.phone);
        code = (EditText) findViewById(R.id.code);
        btnBack = (ImageView) findViewById(R.id.btn_back);

        String account = mSp.get("account", "").toString().trim();
        // 中间四位以*号显示
        if (account.length() >= 7) {
            // An account "abcdefghijk" shows as "abc****hijk"; accounts under seven characters are
            // shown unmasked.
            account = new StringBuffer(account).replace(3, 7, "****").toString();
        }
        phone.setText(account);
    }

    @Override
    public void initListener() {
        btn_Code.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    @Override
    public void initValue() {
    }

    @Override
    public void initAdapter() {
    }

    @Override
    protected void handler(Message msg) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Code:
                if (!checkNetState()) {
                    showToast("网络连接异常,请稍后重试");
                } else if (!"".equals(phone.getText().toString().trim())) {
                    // 验证码发往当前登录的手机号
                    Map<String, Object> parameters = new HashMap<>();
                    // The request carries the stored account, not the masked text shown on screen.
                    parameters.put("phone", mSp.get("account", "").toString().trim());
                    parameters.put("type", 2);
                    parameters.put("sort", 1);
                    parameters.put("token", mSp.get("token", ""));
                    // Request id 0 marks this reply in onCallBackFromThread, which ignores replies
                    // with any other id.
                    startHttpRequst("POST", ServerUrls.btpUrl("/tPersonUser/getCode.do"), parameters, 0);
                    // The countdown starts at once, before the server answers; only an unreadable
                    // reply stops it early.
                    timeCount.start();
                } else {
                    showToast("请输入手机号");
                }
                break;
            case R.id.btn_next:
                if ("".equals(code.getText().toString().trim())) {
                    showToast("请输入验证码");
                } else if (!"".equals(yzm) && yzm.equals(code.getText().toString().trim())) {
                    launchActivity(ChangePassSureActivity.class);
                    // This step is finished so that back from the new-password screen does not
                    // return here.
                    ActivityStack.getInstance().finishActivity(this);
                } else {
                    showToast("验证码不正确,请重新输入");
                }
                break;
            case R.id.btn_back:
                ActivityStack.getInstance().finishActivity(BaseActivity.mContext);
                break;
        }
    }

    @Override
    public void onCallBackFromThread(String result, int methodName) {
        if (methodName != 0) {
            return;
        }
        lcLog("-----------resultJson-->" + result.trim());
        try {
            JSONObject resultOb = new JSONObject(result.trim());
            // An rvcode other than the ones tested below shows nothing.
            if (resultOb.isNull("rvcode")) {
                showToast("服务器连接异常,请稍后重试");
            } else if ("YYT00000".equals(resultOb.getString("rvcode"))) {
                // A success reply without a code leaves yzm unchanged and shows nothing.
                if (resultOb.isNull("code")) {
                    return;
                }
                yzm = resultOb.getString("code");
                showToast("验证码发送成功");
            } else if ("YYT10804".equals(resultOb.getString("rvcode"))) {
                showToast("此手机号未被注册，请重新输入");
            } else if ("YYT99999".equals(resultOb.getString("rvcode"))) {
                showToast("验证码发送失败");
            } else if ("YYT10805".equals(resultOb.getString("rvcode"))) {
                // An invalid token clears the login and sends the user to sign in again.
                showToast(MyTokenToast.BADTOKEN.getMsg());
                clearLoginInfo();
                launchActivity(LoginActivity.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Cancelling the timer and calling onFinish by hand re-enables the send button so the
            // user can retry at once.
            timeCount.cancel();
            timeCount.onFinish();
            showToast("服务器连接异常,请稍后重试");
        }
    }

    class CodeCountdown extends CountDownTimer {

        public CodeCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_Code.setClickable(false);
            // The division truncates, e.g. 45600 ms shows 重新发送(45).
            btn_Code.setText("重新发送(" + millisUntilFinished / 1000 + ")");
            btn_Code.setBackgroundResource(R.drawable.secutity_btn_shape);
        }

        @Override
        public void onFinish() {
            btn_Code.setText("重新获取验证码");
            btn_Code.setClickable(true);
            btn_Code.setBackgroundResource(R.drawable.login_button_shape);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so that no tick touches the views after the screen is gone.
        timeCount.cancel();
        super.onDestroy();
    }
}
