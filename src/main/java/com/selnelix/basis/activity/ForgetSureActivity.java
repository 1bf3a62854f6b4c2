/*
 * Runs the second step of password recovery: it takes a new password twice and submits it for the
 * phone number that ForgetPassActivity saved under "forgetAccount". The confirm button checks that
 * both fields are filled, equal and accepted by PasswordValidator, then shows a loading dialog and
 * posts the request with mark 1. onCallBackFromThread reads the reply's rvcode, shows a toast and
 * dismisses the dialog. On success it also stores the new password, opens LoginActivity, and
 * finishes this activity along with the one held in BaseActivity.mContext.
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
 * 描述：忘记密码重置
 */
public class ForgetSureActivity extends BasisActivity {
    private EditText newPass, passSure;
    private TextView btn_sure;
    private ImageView btn_Code, btn_Code1;
    /**
     * second_Pass is the value initValue sends, and onClick fills both fields just before the
     * request.
     */
    private String first_Pass = "", second_Pass = "";
    /**
     * The dialog is created on each valid confirm tap and stays null until the first one, which is
     * why every dismissal checks for null.
     */
    private LoadingDialog loadingDialog;
    private Map<String, Object> parameters;

    /**
     * 实现密码输入框的监听
     */
    private void setupPasswordWatchers() {
        newPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the new-password field has text.
                btn_Code.setVisibility(s.toString().length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });

        passSure.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The same rule applies to the confirmation field and its icon.
                btn_Code1.setVisibility(s.toString().length() > 0 ? View.VISIBLE
                        : View.INVISIBLE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_sure);
        setPageTitle("修改密码");
        initView();
        initListener();
    }

    @Override
    public void initView() {
        btn_sure = (TextView) findViewById(R.id.btn_sure);
        newPass = (EditText) findViewById(R.id.newPass);
        passSure = (EditText) findViewById(R.id.passSure);
        btn_Code = (ImageView) findViewById(R.id.btn_Code);
        btn_Code1 = (ImageView) findViewById(R.id.btn_Code);
    }

    @Override
    public void initValue() {
        parameters = new HashMap<String, Object>();
        if (mSp.getString("forgetAccount", "") != null) {
            // The number saved by the previous step is sent as the account to reset.
            parameters.put("phone", mSp.getString("forgetAccount", ""));
        }
        // The password is left out when empty, but onClick only calls this method after its checks
        // have passed.
        if (!"".equals(second_Pass)) {
            parameters.put("password", second_Pass);
        }
        parameters.put("token", mSp.getString("token", ""));
        parameters.put("type", 1);
        // Mark 1 routes the reply to case 1 of onCallBackFromThread.
        startHttpRequst("POST", ServerUrls.btpUrl("/tPersonUser/findpassword.do"), parameters, 1);
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void initListener() {
        btn_sure.setOnClickListener(this);
        btn_Code.setOnClickListener(this);
        btn_Code1.setOnClickListener(this);
        // The back view is wired directly, without a field, and is handled by its id in onClick.
        findViewById(R.id.btn_back).setOnClickListener(this);
        setupPasswordWatchers();
    }

    @Override
    public void initParam() {
    }

    @Override
    public void onCallBackFromThread(String result, int mark) {
        switch (mark) {
            case 1:
                lcLog("------------result-->" + result);
                try {
                    JSONObject obj = new JSONObject(result.toString().trim());
                    // As in the previous step, the network is checked only after the reply has
                    // been parsed.
                    if (checkNetState()) {
                        if (!obj.isNull("rvcode")) {
                            if ("YYT00000".equals(obj.getString("rvcode"))) {
                                showToast("重置密码成功");
                                // 记住密码
                                mSp.putString("password", passSure.getText().toString().trim());
                                launchActivity(LoginActivity.class);
                                // Both activities are finished before the dialog is dismissed, and
                                // the null check below only skips that dismissal because nothing
                                // follows it.
                                ActivityStack.getInstance().finishActivity(ForgetSureActivity.this);
                                ActivityStack.getInstance().finishActivity(BaseActivity.mContext);
                                if (loadingDialog == null) {
                                    return;
                                }
                                loadingDialog.dismiss();
                            } else if ("YYT99999".equals(obj.getString("rvcode"))) {
                                showToast("重置密码失败");
                                if (loadingDialog == null) {
                                    return;
                                }
                                loadingDialog.dismiss();
                            } else {
                                // Any rvcode other than YYT00000 or YYT99999 gets the same failure
                                // toast.
                                showToast("重置密码失败");
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                            }
                        } else {
                            showToast("服务器连接异常,请稍后重试");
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
                    // A malformed reply is reported as a server error, and the dialog is closed so
                    // the screen is usable again.
                    showToast("服务器连接异常,请稍后重试");
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
                break;
        }
    }

    @Override
    protected void handler(Message msg) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                first_Pass = newPass.getText().toString().trim();
                second_Pass = passSure.getText().toString().trim();
                String error_msg = "";
                // The checks run in order: new password empty, confirmation empty, mismatch, then
                // the validator, and only the first failure is shown. For example, "abc" typed
                // twice passes the equality check but fails the validator, so the 6~18 message
                // appears.
                if ("".equals(first_Pass)) {
                    error_msg = "请输入密码";
                } else if ("".equals(second_Pass)) {
                    error_msg = "请输入确认密码";
                } else {
                    if (!first_Pass.equals(second_Pass)) {
                        error_msg = "两次输入密码不一致,请重新输入";
                        showToast(error_msg);
                        return;
                    } else if (!PasswordValidator.isValidPassword(first_Pass) || !PasswordValidator.isValidPassword(second_Pass)) {
                        showToast("请输入6~18位密码");
                        return;
                    }
                    // The dialog is shown before the request starts so that it covers the wait for
                    // the reply.
                    loadingDialog = new LoadingDialog(this, false);
                    loadingDialog.show();
                    initValue();
                    // Returning here skips the shared toast below, since error_msg is still empty
                    // on this path.
                    return;
                }
                showToast(error_msg);
                break;
            case R.id.btn_Code:
                // A tap on btn_Code clears only the new-password field.
                newPass.setText("");
                break;
            case R.id.btn_back:
                // This finishes directly, whereas ForgetPassActivity finishes through
                // ActivityStack.
                finish();
                break;

            default:
                break;
        }
    }
}
