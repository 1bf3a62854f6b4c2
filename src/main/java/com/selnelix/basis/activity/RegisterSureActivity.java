/*
 * Runs the second sign-up step: the user sets a password and types it again. The finish button
 * checks both fields, shows a LoadingDialog and posts the appRegist request with request code 1.
 * That request uses the phone stored under "account" by RegisterActivity and the token.
 * onCallBackFromThread reads rvcode. On success it saves the password, opens LoginActivity and
 * finishes this activity and BaseActivity.mContext. Every branch ends by dismissing the dialog
 * when one exists. The TextWatcher callbacks are registered on both fields but do nothing.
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
 * 设置密码
 */
public class RegisterSureActivity extends BasisActivity implements TextWatcher{
    private ImageView back_icon;
    private TextView btn_finish;//完成
    private EditText pass;//第一次输入密码
    private EditText passAgain;//再次确认密码
    private Map<String,Object> parameters;
    private LoadingDialog loadingDialog;
    /**
     * Filled by the finish click; initValue sends passAgainStr, so it depends on onClick having
     * set the value first.
     */
    private String passStr;
    private String passAgainStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_sure);
        initView();
        initListener();
    }

    @Override
    public void initView() {
        back_icon= (ImageView) findViewById(R.id.back_icon);
        btn_finish= (TextView) findViewById(R.id.btn_finish);
        pass= (EditText) findViewById(R.id.pass);
        passAgain= (EditText) findViewById(R.id.passAgain);
        pass= (EditText) findViewById(R.id.pass);
        passAgain= (EditText) findViewById(R.id.passAgain);
    }

    @Override
    public void initListener() {
        back_icon.setOnClickListener(this);
        btn_finish.setOnClickListener(this);
        pass.addTextChangedListener(this);
        passAgain.addTextChangedListener(this);
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initParam() {

    }

    @Override
    public void initValue() {
        parameters=new HashMap<>();
        // Falls back to an empty string if RegisterActivity never stored an account.
        parameters.put("phone",mSp.getString("account",""));
        parameters.put("password",passAgainStr);
        parameters.put("token",mSp.getString("token",""));
        startHttpRequst("POST",ServerUrls.btpUrl("/tPersonUser/appRegist.shtml"),parameters,1);
    }

    @Override
    public void onCallBackFromThread(String resultJson, int requestCode) {
        /**
         * 返回注册结果
         */
        if(requestCode==1){
            // Only replies tagged with request code 1 (the registration request) are handled.
            lcLog("------------result-->"+resultJson);
            JSONObject json= null;
            try {
                json = new JSONObject(resultJson.toString().trim());
                // Network state is checked after the reply arrives, so an offline device gets the
                // network message even when the reply parsed.
                if(checkNetState()==true){//网络正常
                    if (!json.isNull("rvcode")){//服务器连接正常
                        if("YYT00000".equals(json.getString("rvcode"))){//注册成功后
                            showToast("注册成功");
                            // Reads the first field again at reply time rather than using passStr.
                            mSp.put("password",pass.getText().toString().trim());//保存注册密码到本地
                            launchActivity(LoginActivity.class);//登录
                            ActivityStack.getInstance().finishActivity(RegisterSureActivity.this);
                            // Also finishes whatever activity the static BaseActivity.mContext
                            // currently refers to.
                            ActivityStack.getInstance().finishActivity(BaseActivity.mContext);
                            // The return only skips the dismiss; it is the last step of this
                            // branch.
                            if(loadingDialog==null){
                                return;
                            }
                            loadingDialog.dismiss();
                        }else if("YYT99999".equals(json.getString("rvcode"))){//注册失败
                            showToast("注册失败");
                            if(loadingDialog==null){
                                return;
                            }
                            loadingDialog.dismiss();
                        }else {
                            // Any rvcode other than the success and failure codes is also reported
                            // as a failed registration.
                            showToast("注册失败");
                            if(loadingDialog==null){
                                return;
                            }
                            loadingDialog.dismiss();
                        }
                    }else{//服务器连接异常
                        showToast("服务器连接异常,请稍后重试");
                        if(loadingDialog==null){
                            return;
                        }
                        loadingDialog.dismiss();
                    }
                }else{//网络异常
                    showToast("网络连接异常,请稍后重试");
                    if(loadingDialog==null){
                        return;
                    }
                    loadingDialog.dismiss();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("服务器连接异常,请稍后重试");
                // The dialog is dismissed only if one was created, which happens only through a
                // submit click.
                if(loadingDialog!=null){
                    loadingDialog.dismiss();
                }
            }
        }
    }

    @Override
    protected void handler(Message msg) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_icon:
                ActivityStack.getInstance().finishActivity(RegisterSureActivity.this);
                break;
            case R.id.btn_finish://输入密码两次是否一致
                String messager="";
                passStr=pass.getText().toString().trim();
                passAgainStr=passAgain.getText().toString().trim();
                // Checks run in order: first field empty, second field empty,
                // PasswordValidator.isNumber on both fields, then equality. Only the first failing
                // check sets the message.
                if("".equals(passStr)){
                    messager="请输入密码";
                }else if("".equals(passAgainStr)){
                    messager="请输入确认密码";
                }else if(PasswordValidator.isNumber(passStr)!=true||PasswordValidator.isNumber(passAgainStr)!=true){
                    messager="请输入6~18位密码";
                }else if(passStr.equals(passAgainStr)==true){
                    // A new dialog is created for each submit, and the field keeps the latest one
                    // for the reply handler to dismiss.
                    loadingDialog=new LoadingDialog(RegisterSureActivity.this,false);
                    loadingDialog.show();
                    initValue();//提交注册请求
                    // Returns early so the empty-message toast below is not shown on the submit
                    // path.
                    return;
                }else{
                    messager="两次输入密码不一致,请重新输入";
                }
                showToast(messager);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
