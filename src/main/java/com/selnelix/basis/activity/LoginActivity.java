/*
 * Login screen that signs the user in and stores the returned profile in the shared preferences
 * wrapper mSp. After the layout is set, initView asks for storage and location permissions. If
 * they are granted and an account and password were cached by an earlier successful login, it logs
 * in straight away. The login button goes through the same permission check, then checks the
 * network and the input before calling login. login posts the request with id 1, and
 * onCallBackFromThread parses the reply: on success it saves the user data, caches the credentials
 * and opens HomeNewActivity; on failure it shows a toast. In every branch it dismisses the loading
 * dialog.
 */
package com.selnelix.basis.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.selnelix.R;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.common.util.ActivityStack;
import com.selnelix.common.view.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页登录页面
 */
public class LoginActivity extends BasisActivity {

    private EditText account;// 登录账号

    private EditText password;// 登录密码

    /**
     * Cached password read in initView; used only for auto-login.
     */
    private String pass;

    private TextView forget_password;// 忘记密码

    private TextView btn_register;// 注册

    private TextView btn_login;// 登录

    private String account_num;

    private String pass_num;

    /**
     * Account text taken when the login button is clicked, before the permission callback runs, so
     * edits made while the permission prompt is open are not used.
     */
    private String account_number;

    private String savedAccount;

    private String pass_number;

    private LoadingDialog loadingDialog;// 加载动画

    private Map<String, Object> parameters;

    /**
     * Time in milliseconds of the last back press that showed the exit hint. Starting at 0 makes
     * the first press always show the hint.
     */
    private long exitTime = 0;// 上次按返回键的时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置状态栏透明
        setStatusBarColorEnable(false);
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat (API 19), so older versions keep the
        // default status bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_login);

        //设置不能滑动退出
        getSwipeBackLayout().setEnableGesture(false);

        // Comes after setContentView because the init overrides below look up views by id from
        // this layout.
        initProcedureWithOutTitle();
    }

    @Override
    public void initParam() {

    }

    @Override
    public void initView() {
        loadingDialog = new LoadingDialog(this, true);

        //忘记密码下划线
        forget_password = (TextView) findViewById(R.id.forget_password);
        // Html.fromHtml turns the <u> tag into an underline, so the plain-text label looks like a
        // link.
        forget_password.setText(Html.fromHtml("<u>忘记密码 ?</u>"));

        //登录账号、密码
        account = (EditText) findViewById(R.id.account);

        // 密码以掩码方式显示
        password = (EditText) findViewById(R.id.password);
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());

        //登录、注册按钮
        btn_login = (TextView) findViewById(R.id.btn_login);
        btn_register = (TextView) findViewById(R.id.btn_register);

        //从本地缓存中获取账号和密码
        savedAccount = mSp.get("account", "").toString().trim();
        // These keys are written at the end of a successful login in onCallBackFromThread. On the
        // first launch both are empty and no auto-login happens.
        pass = mSp.get("password", "").toString().trim();

        //6.0动态监听获取权限方法
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> strings) {
                        // The account must be non-empty before the field is filled. The password
                        // must also be non-empty before login is called, so a cached account alone
                        // only pre-fills the field.
                        if(!"".equals(savedAccount)&&savedAccount!=null){
                            account.setText(savedAccount);
                            // Puts the cursor after the pre-filled text.
                            account.setSelection(savedAccount.length());
                            if(!"".equals(pass)&&pass!=null) {
                                password.setText(pass);
                                //登陆
                                login(savedAccount, pass);
                            }
                        }
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> strings) {
                        // Only when the user chose not to be asked again is the settings dialog
                        // shown. Any other denial simply closes the login screen.
                        if (AndPermission.hasAlwaysDeniedPermission(LoginActivity.this, strings)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                            builder.setTitle("权限获取失败");
                            builder.setMessage("没有权限部分功能不能使用，请进入应用设置中进行权限中设置！");
                            builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A package: URI with ACTION_APPLICATION_DETAILS_SETTINGS
                                    // opens this app's system settings page, where the permissions
                                    // can be granted by hand.
                                    Uri packageURI = Uri.parse("package:" + getPackageName());
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            });
                            // Not cancelable, so the only way out of the dialog is the button that
                            // opens settings.
                            builder.setCancelable(false);//设置不可点返回键和空白处取消
                            builder.create().show();
                        } else {
                            finish();
                        }
                    }
                }).start();

    }

    @Override
    public void initValue() {

    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initListener() {
        btn_login.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        forget_password.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // 登录: 执行登录功能

                // 通过EditText获取文本内容
                account_number = account.getText().toString();
                pass_number = password.getText().toString();

                AndPermission.with(this)
                        .runtime()
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> strings) {
                                // Checks run in order: network, then empty account, then empty
                                // password. Only the first failing check shows its toast.
                                final boolean net = checkNetState();
                                if (!net) {
                                    showToast("网络连接异常,请稍后重试");
                                    return;
                                }
                                if ("".equals(account_number)) {
                                    showToast("请输入登录帐号");
                                    return;
                                }
                                if ("".equals(pass_number)) {
                                    showToast("请输入登录密码");
                                    return;
                                }
                                //登陆
                                login(account_number, pass_number);
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> strings) {
                                // Same denial handling as in initView: a settings dialog when
                                // denied permanently, otherwise the activity finishes.
                                if (AndPermission.hasAlwaysDeniedPermission(LoginActivity.this, strings)) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                                    builder.setTitle("权限获取失败");
                                    builder.setMessage("没有权限部分功能不能使用，请进入应用设置中进行权限中设置！");
                                    builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Uri packageURI = Uri.parse("package:" + getPackageName());
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }
                                    });
                                    builder.setCancelable(false);//设置不可点返回键和空白处取消
                                    builder.create().show();
                                } else {
                                    finish();
                                }
                            }
                        }).start();

                break;
            case R.id.btn_register:
                //注册
                launchActivity(RegisterActivity.class);
                break;
            case R.id.forget_password:
                //忘记密码
                launchActivity(ForgetPassActivity.class);
                break;
        }
    }

    /**
     *  登录
     */
    private void login(String phone,String password){
        // The dialog stays on screen until onCallBackFromThread dismisses it.
        loadingDialog.show();
        // A new map on each call, so parameters from an earlier attempt never carry over.
        parameters = new HashMap<>();
        parameters.put("phone",phone);
        parameters.put("password",password);
        //登录请求
        startHttpRequst("POST", ServerUrls.btpUrl("/tPersonUser/appLogin.shtml"), parameters, 1);
    }

    @Override
    public void onCallBackFromThread(String result, int reqId) {
        // Only replies to the login request, sent with id 1 by login, are handled here.
        if (reqId == 1) {
            // 响应中含有token，不写入日志
            lcLog("---------result received");
            JSONObject json = null;
            try {
                json = new JSONObject(result.toString().trim());
                // A non-null code field marks an error reply. Its first subErrors entry supplies
                // the message. If subErrors is empty or missing, getJSONObject or getJSONArray
                // throws, and the catch below shows the generic failure toast.
                if (!json.isNull("code")) {
                    JSONArray arr = json.getJSONArray("subErrors");
                    JSONObject jsonobj = arr.getJSONObject(0);
                    showToast(jsonobj.getString("message"));
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                } else if (!json.isNull("rvcode")) {
                    // YYT00000 is the only code that leads to saving data and going to the home
                    // screen.
                    if ("YYT00000".equals(json.getString("rvcode"))) {// 登录成功
                        JSONObject Json = json.getJSONObject("rvjson");
                        int userid = Json.getInt("userId");
                        // The token comes from the top level of the reply, not from rvjson. An
                        // empty token counts as a failed login. A missing token key throws and is
                        // handled by the catch.
                        if ("".equals(json.getString("token"))) {
                            showToast("登录失败,请重试");
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                        } else {
                            // 登录成功保存用户数据
                            mSp.put("token", json.getString("token"));
                            // 保存会话Id
                            mSp.put("sessionId", json.getString("token"));
                            // 保存用户id
                            mSp.put("userId", userid);
                            // 保存用户类型
                            mSp.put("type", Json.getInt("type") + "");
                            // Android's JSONObject.getString returns the text "null" for a JSON
                            // null value, so that text is stored as an empty name. getString
                            // throws if the key is absent.
                            if ("null".equals(Json.getString("name") ) || Json.getString("name") == null){
                                mSp.put("name", "");
                            }else {
                                mSp.put("name", Json.getString("name"));
                            }
                            mSp.put("sex", Json.getInt("sex"));
                            mSp.put("job", Json.getString("job"));
                            if ("null".equals(Json.getString("email"))|| Json.getString("email")==null){
                                mSp.put("email", "");
                            }else {
                                mSp.put("email", Json.getString("email"));
                            }
                            lcLog("-------orgId--->" + Json.getInt("orgId"));
                            // For orgType, company, carded and number, both an empty string and
                            // the text "null" become an empty string.
                            if ("null".equals(Json.getString("orgType"))||"".equals(Json.getString("orgType"))||Json.getString("orgType")==null){
                                mSp.put("orgType", "");
                            }else {
                                mSp.put("orgType", Json.getString("orgType"));
                            }
                            mSp.put("orgId", Json.getInt("orgId"));
                            if ("".equals(Json.getString("company"))||"null".equals(Json.getString("company"))||Json.getString("company")==null){
                                mSp.put("company", "");
                            }else {
                                mSp.put("company", Json.getString("company"));
                            }
                            if ("".equals(Json.getString("carded"))||"null".equals(Json.getString("carded"))||Json.getString("carded")==null){
                                mSp.put("carded", "");
                            }else {
                                mSp.put("carded", Json.getString("carded"));
                            }
                            if ("".equals(Json.getString("number"))||"null".equals(Json.getString("number"))||Json.getString("number")==null){
                                mSp.put("number", "");
                            }else {
                                mSp.put("number", Json.getString("number"));
                            }
                            // money is read as a double and stored as its string form under yue.
                            // For example, 12.5 is stored as "12.5", and 12 as "12.0".
                            mSp.put("yue", String.valueOf(Json.getDouble("money")));
                            mSp.put("age", Json.getString("age"));
                            if("null".equals(Json.getString("nickName"))||Json.getString("nickName")==null){
                                mSp.put("nickName", "");
                            }else {
                                mSp.put("nickName", Json.getString("nickName"));
                            }
                            //存储用户名片信息
                            mSp.put("theTitle", Json.getString("theTitle"));
                            mSp.put("jobs", Json.getString("jobs"));
                            mSp.put("qq", Json.getString("qq"));
                            mSp.put("hobby", Json.getString("hobby"));
                            mSp.put("lifeMotto", Json.getString("lifeMotto"));
                            // The stored avatar address is cheadUrl with "upload/" in front,
                            // passed through ServerUrls.btpUrl.
                            mSp.put("cHeadUrl", ServerUrls.btpUrl("upload/"+Json.getString("cheadUrl")));
                            // type is stored twice: as a string under type and as an int under
                            // IsOrTeam.
                            mSp.put("IsOrTeam", Json.getInt("type"));
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            // 保存当前登录用户的账号密码状态
                            account_num = account.getText().toString();
                            pass_num = password.getText().toString();
                            //保存用户账号密码到缓存中
                            mSp.put("userid", userid);
                            // These keys are the ones initView reads for auto-login on the next
                            // launch.
                            mSp.put("account", account_num);
                            mSp.put("password", pass_num);
                            mSp.put("Phone_IMEI", "123456789");
                            // 页面跳转
                            launchActivity(HomeNewActivity.class);
                        }
                    } else if ("YYT10801".equals(json.getString("rvcode"))) {
                        // YYT10801 and YYT10802 get their own messages. YYT99999 and any other
                        // rvcode get the generic failure toast.
                        showToast("登录账号不存在,请重新输入");
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    } else if ("YYT10802".equals(json.getString("rvcode"))) {
                        showToast("登录密码不正确,请重新输入");
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    } else if ("YYT99999".equals(json.getString("rvcode"))) {
                        showToast("登录失败,请重试");
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    } else {
                        showToast("登录失败,请重试");
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                } else {
                    // Reached when the reply has neither code nor rvcode.
                    showToast("服务器连接异常,请稍后重试");
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            } catch (JSONException e) {
                // Any JSONException from a missing key or wrong type, anywhere in parsing, ends
                // here with the generic failure toast.
                e.printStackTrace();
                showToast("登录失败,请重试");
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        }
    }


    @Override
    protected void handler(Message msg) {
    }
    /**
     * 两秒内连按两次返回键退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A press more than 2000 ms after the last recorded one only shows the hint and
            // records the time. For example, presses at t=5000 and t=6500 are 1500 ms apart, so
            // the second one exits.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                showToast("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                try {
                    // Closes this activity, then every activity tracked by ActivityStack. The exit
                    // animation is replaced with back_to_home.
                    ActivityStack.getInstance().finishActivity(this);
                    ActivityStack.getInstance().finishAll();
                    overridePendingTransition(0, R.anim.back_to_home);
                } catch (Exception e) {
                }
            }
            // Back presses are always consumed, so the default back behaviour never runs. Other
            // keys return false.
            return true;

        }
        return false;

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
