/*
 * Requests a verification code for the stored account from the getCode endpoint with type 3 and
 * sort 1, keeps the code from the reply in yzm, and opens ChangePhoneSureActivity only when the
 * typed code matches it. A 90-second CodeCountdown locks the request button after each request.
 * The code field and yzm are the shared state between the reply handler and the next button. The
 * account is shown with its middle digits masked.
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
 * 更换手机号码
 */
public class ChangePhoneNumActivity extends BasisActivity {

    private TextView btn_Code;
    private TextView btn_next;
    private TextView phone;
    /**
     * Created in initView, so initView must run before any click or onDestroy, both of which use
     * it.
     */
    private CodeCountdown timeCount;
    private Map<String,Object> parameters;
    /**
     * Starts empty, so the next button rejects any input until a request returns a code.
     */
    private String yzm="";
    private EditText code;
    private ImageView btnBack;

    @Override
    public void initView() {
        // 90000 ms in 1000 ms steps: the label shows whole seconds left, e.g. 45600 ms shows 45.
        timeCount = new CodeCountdown(90000, 1000);

        btn_Code= (TextView) findViewById(R.id.btn_Code);
        btn_next= (TextView) findViewById(R.id.btn_next);
        phone= (TextView) findViewById(R.id.phone);
        code= (EditText) findViewById(R.id.code);
        btnBack= (ImageView) findViewById(R.id.btn_back);
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initListener() {
        btn_Code.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    @Override
    public void initValue() {
        parameters = new HashMap<>();
        // Sends the stored account, not the masked text on screen.
        parameters.put("phone", mSp.get("account", "").toString().trim());
        parameters.put("type",3);
        parameters.put("sort", 1);
        parameters.put("token", mSp.get("token",""));
        startHttpRequst ("POST", ServerUrls.btpUrl("/tPersonUser/getCode.do"), parameters, 0);
    }
    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_Code:
                if (!checkNetState()){
                    showToast("网络连接异常,请稍后重试");
                } else if(!"".equals(phone.getText().toString().trim())){
                    initValue ();
                    timeCount.start();
                }else{
                    showToast("请输入手机号");
                }

                break;
            case R.id.btn_next:
                if (!"".equals(code.getText().toString().trim())){
                    // Compared with the trimmed input; an empty yzm always fails, so a code is
                    // needed from a successful request first.
                    if (!"".equals(yzm)&&yzm.equals(code.getText().toString().trim())){
                        launchActivity(ChangePhoneSureActivity.class);

                    }else {
                        showToast("验证码不正确,请重新输入");
                    }
                }else{
                    showToast("请输入验证码");
                }
                break;
            case R.id.btn_back:
                ActivityStack.getInstance().removeActivity( BaseActivity.mContext );
                break;
        }
    }
    @Override
    public void onCallBackFromThread(String result, int methodName) {
        switch (methodName){
            case 0:{
                lcLog("-----------resultJson-->"+ result.toString().trim());
                JSONObject resultOb;
                try {
                    resultOb = new JSONObject(result.toString().trim());
                    if(checkNetState()){
                        if(resultOb.isNull("rvcode")){
                            showToast("服务器连接异常,请稍后重试");
                        }else{
                            if("YYT00000".equals(resultOb.getString("rvcode"))){
                                // A success reply without a code returns early with no toast and
                                // leaves yzm unchanged.
                                if(resultOb.isNull("code")){
                                    return;
                                }
                                yzm=resultOb.getString("code");
                                showToast("验证码发送成功");

                            }else if("YYT10804".equals(resultOb.getString("rvcode"))){
                                showToast("此手机号未被注册，请重新输入");
                            }else if("YYT99999".equals(resultOb.getString("rvcode"))){
                                showToast("验证码发送失败");

                            }else if ("YYT10805".equals(resultOb.getString("rvcode"))){
                                showToast(MyTokenToast.BADTOKEN.getMsg());
                                clearLoginInfo();
                                launchActivity(LoginActivity.class);
                                return;
                            }
                        }
                    }else{
                        showToast("网络连接异常,请稍后重试");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // cancel stops the ticks and calling onFinish directly restores the button's
                    // text, clickability and background so a new code can be asked for at once.
                    timeCount.cancel();
                    timeCount.onFinish();
                    showToast("服务器连接异常,请稍后重试");
                }
                break;
            }
        }
    }
    class CodeCountdown extends CountDownTimer {

        public CodeCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button stays unclickable on every tick until onFinish re-enables it.
            btn_Code.setClickable(false);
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_pass);
        setPageTitle("更换手机号");
        initView();
        initListener();

        if(mSp.get("account","")!=null){
            StringBuffer buffer=new StringBuffer(mSp.get("account","").toString().trim());
            // Replaces characters 3 to 6: "13812345678" becomes "138****5678".
            buffer.replace(3,7,"****");
            phone.setText(buffer.toString());
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so onTick no longer updates the button once the page is gone.
        timeCount.cancel();
        setContentView(R.layout.view_null);
        super.onDestroy();
    }
}
