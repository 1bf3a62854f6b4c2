/*
 * Collects a new password twice, checks it and posts it with the stored account and token to the
 * findpassword endpoint with type 2, then acts on the rvcode in the reply. onClick runs the checks
 * and only on success shows a loading dialog and calls initValue, which sends the request; the
 * reply comes back through onCallBackFromThread as request 0. The confirmed text in passAgainStr
 * is shared state that onClick must fill before initValue reads it. On success the user is sent to
 * the login screen and this page is removed from the ActivityStack.
 */
package com.selnelix.basis.activity;

import android.os.Bundle;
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
 * 输入两次新密码的界面
 */
public class ChangePassSureActivity extends BasisActivity {

    private EditText newPass,passSure;
    /**
     * Trimmed text captured at the last confirm click; initValue sends passAgainStr as the
     * password.
     */
    private String passStr,passAgainStr;
    private TextView btn_sure;
    private Map<String,Object> parameter;
    private ImageView btnBack;
    /**
     * Created anew on each valid confirm and null until the first one, which is why every reply
     * branch checks it before dismissing.
     */
    private LoadingDialog loadingDialog;
    /**
     * Clear buttons for the two fields; the watchers show each one only while its field holds
     * text.
     */
    private ImageView btn_Code,btn_Code1;

    @Override
    public void initView() {
        newPass= (EditText) findViewById(R.id.newPass);
        passSure= (EditText) findViewById(R.id.passSure);
        btn_sure= (TextView) findViewById(R.id.btn_sure);
        btnBack= (ImageView) findViewById(R.id.btn_back);
        btn_Code= (ImageView) findViewById(R.id.btn_Code);
        btn_Code1= (ImageView) findViewById(R.id.btn_Code1);
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initListener() {
        btn_sure.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btn_Code.setOnClickListener(this);
        btn_Code1.setOnClickListener(this);

        bindInputWatchers();
    }

    @Override
    public void initValue() {
        // Built fresh for each submit; passAgainStr must already hold the confirmed text from
        // onClick, and request id 0 routes the reply to case 0 of onCallBackFromThread.
        parameter = new HashMap<>();
        parameter.put("phone", mSp.get("account", ""));
        parameter.put("password", passAgainStr);
        parameter.put("token", mSp.get("token", ""));
        parameter.put("type", 2);
        startHttpRequst ("POST", ServerUrls.btpUrl("/tPersonUser/findpassword.do"), parameter, 0);
    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.btn_sure:
                passStr=newPass.getText().toString().trim();
                passAgainStr=passSure.getText().toString().trim();
                // Checks run in order and stop at the first failure, so an empty field is reported
                // before a mismatch; e.g. "abc123" and "abc124" pass both empty checks and stop at
                // the equality test.
                if ("".equals(passStr)){
                    showToast("请输入新密码");
                }else if("".equals(passAgainStr)){
                    showToast("请确认新密码");
                }
                else if (!(passStr).equals(passAgainStr)){
                    showToast("两次输入密码不一致,请重新输入");
                } else if (!PasswordValidator.isValid(passStr) || !PasswordValidator.isValid(passAgainStr)){
                    showToast("请输入6~18位密码");
                }
                else {
                    // Shown before the request starts and dismissed only in onCallBackFromThread.
                    loadingDialog = new LoadingDialog (ChangePassSureActivity.this, false);
                    loadingDialog.show ();
                    initValue ();
                }
                break;
            case R.id.btn_back:
                // Closes the page held in the shared BaseActivity.mContext through the
                // ActivityStack rather than this instance.
                ActivityStack.getInstance().removeActivity( BaseActivity.mContext );
                break;

            case R.id.btn_Code:
                newPass.setText("");
                break;
            case R.id.btn_Code1:
                passSure.setText("");
                break;
        }
    }

    @Override
    public void onCallBackFromThread(String result, int methodName) {
        switch (methodName) {
            case 0: {
                lcLog ("------------result-->" + result);
                JSONObject resultOb;
                try {
                    resultOb = new JSONObject(result.toString().trim());
                    // The body is only read when checkNetState passes; otherwise the network error
                    // toast is shown whatever the reply says.
                    if (checkNetState()) {
                        // A missing or JSON null rvcode counts as a server error; each branch ends
                        // by dismissing the dialog when one exists.
                        if (resultOb.isNull("rvcode")) {
                            showToast("服务器连接异常,请稍后重试");
                            if (loadingDialog == null) {
                                return;
                            }
                            loadingDialog.dismiss();
                        } else if ("YYT00000".equals(resultOb.getString("rvcode"))) {
                            showToast("修改密码成功");
                            // Stores the confirm field's current text, which matches passAgainStr
                            // unless the field was edited after submitting.
                            mSp.put("password",passSure.getText().toString().trim());
                            // After a change the user must log in again: login info is cleared,
                            // the login screen launched, and both this page and the mContext page
                            // are removed from the stack.
                            clearLoginInfo();
                            launchActivity(LoginActivity.class);
                            ActivityStack.getInstance().removeActivity(this);
                            ActivityStack.getInstance().removeActivity(BaseActivity.mContext);
                            if (loadingDialog == null) {
                                return;
                            }
                            loadingDialog.dismiss();
                        } else if ("YYT99999".equals(resultOb.getString("rvcode"))) {
                            showToast("修改密码失败");
                            if (loadingDialog == null) {
                                return;
                            }
                            loadingDialog.dismiss();
                        } else if ("YYT10805".equals(resultOb.getString("rvcode"))) {
                            showToast(MyTokenToast.BADTOKEN.getMsg());
                            clearLoginInfo();
                            launchActivity(LoginActivity.class);
                            if (loadingDialog == null) {
                                return;
                            }
                            loadingDialog.dismiss();
                        } else {
                            showToast("修改密码失败");
                            if (loadingDialog == null) {
                                return;
                            }
                            loadingDialog.dismiss();
                        }
                    } else {
                        showToast("网络连接异常,请稍后重试");
                        if (loadingDialog == null) {
                            return;
                        }
                        loadingDialog.dismiss();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("服务器连接异常,请稍后重试");
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
                break;
            }
        }
    }

    private void bindInputWatchers(){

        newPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE keeps the button's layout space, so the field does not shift when it
                // appears.
                if (s.toString().length()>0){
                    btn_Code.setVisibility(View.VISIBLE);
                }else{
                    btn_Code.setVisibility(View.INVISIBLE);
                }
            }
        });

        passSure.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length()>0){
                    btn_Code1.setVisibility(View.VISIBLE);
                }else{
                    btn_Code1.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass_sure);
        setPageTitle("修改密码");
        initView();
        initListener();
    }

}
