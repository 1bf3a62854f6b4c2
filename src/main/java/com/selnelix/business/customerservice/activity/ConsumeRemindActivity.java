/*
 * Loads and saves two on/off reminder settings for the card: a regular reminder with a per-payment
 * limit, and a 周八 reminder. initValue posts getmsgremind as request 1. Its reply takes the ids,
 * switch states and limit from rvjson entries 0 and 1 into WeekId, BookId, isSelected and
 * isZBSelected. Tapping the icons flips those flags and shows or hides the limit row. Submit reads
 * the same fields back and posts msgremid twice, once per reminder. Only request 0, for the
 * regular reminder, reports success and closes the screen.
 */
package com.selnelix.business.customerservice.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.basis.activity.BasisActivity;
import com.selnelix.basis.activity.LoginActivity;
import com.selnelix.basis.utils.MyTokenToast;
import com.selnelix.basis.utils.ServerUrls;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费提醒
 */
public class ConsumeRemindActivity extends BasisActivity {
    private ImageView rb_remind,btnBack,rb_zb_remind;
    private TextView btn_submit;
    private EditText et_price;
    private LinearLayout ll_consume_remind;
    private RadioButton rb_fifty, rb_thirty;
    private DecimalFormat decimal = new DecimalFormat("0.00");
    /**
     * True when the regular reminder is on. It also decides whether the limit row is visible and
     * whether submit requires a limit.
     */
    private boolean isSelected = false;
    private boolean isZBSelected = false;
    /**
     * Server id of rvjson entry 0, sent back as msgId; it stays 0 if the load reply never sets it.
     */
    private int WeekId = 0;
    /**
     * Server id of rvjson entry 1, used as msgId for the 周八 save.
     */
    private int BookId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_remind);
        setPageTitle("限额提醒");
        initProcedureWithOutTitle();
    }

    @Override
    public void initView() {
        rb_remind = (ImageView) findViewById(R.id.rb_remind);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        rb_zb_remind = (ImageView) findViewById(R.id.rb_zb_remind);
        btn_submit = (TextView) findViewById(R.id.btn_submit);
        rb_fifty = (RadioButton) findViewById(R.id.rb_fifty);
        rb_thirty = (RadioButton) findViewById(R.id.rb_thirty);
        et_price = (EditText) findViewById(R.id.et_price);
        ll_consume_remind = (LinearLayout) findViewById(R.id.ll_consume_remind);
    }

    @Override
    public void initValue() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", mSp.get("userId", 0));
        params.put("token", mSp.get("token", ""));
        params.put("cardshed", mSp.get("carded", ""));
        // Request code 1 routes the loaded settings to case 1 of onCallBackFromThread.
        startHttpRequst("POST", ServerUrls.csmUrl("/yytMsgReminded/getmsgremind.do"), params, 1);
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initListener() {
        btnBack.setOnClickListener(this);
        rb_remind.setOnClickListener(this);
        rb_zb_remind.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        rb_fifty.setOnClickListener(this);
        rb_thirty.setOnClickListener(this);
    }

    @Override
    public void onCallBackFromThread(String result, int thisRequest) {
        switch (thisRequest) {
            // Reply to saving the regular reminder, sent from submit with code 0.
            case 0:
                lcLog("-----------------result--->" + result.toString());
                try {
                    JSONObject jb = new JSONObject(result.toString().trim());
                    if (!jb.isNull("code")) {
                        showToast(jb.getJSONArray("subErrors").getJSONObject(0).getString("message"));
                    } else if (!jb.isNull("rvcode")) {
                        if ("YYT00000".equals(jb.getString("rvcode"))) {
                            showToast("保存成功");
                            // The screen closes only after this save succeeds.
                            this.finish();
                        } else if ("YYT99999".equals(jb.getString("rvcode"))) {
                            showToast("服务器连接异常,请稍后重试");
                        } else if ("YYT10805".equals(jb.getString("rvcode"))) {//Token已过期
                            showToast(MyTokenToast.BADTOKEN.getMsg());
                            //清除会话信息
                            clearLoginInfo();
                            //强制退出重新登录
                            launchActivity(LoginActivity.class);
                        }
                    } else {
                        showToast("服务器连接异常,请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("服务器连接异常,请稍后重试");
                }
                break;
            case 1:
                lcLog("--------------result-->" + result.toString());
                try {
                    JSONObject jb = new JSONObject(result.toString().trim());
                    if (!jb.isNull("code")) {
                        showToast(jb.getJSONArray("subErrors").getJSONObject(0).getString("message"));
                    } else if (!jb.isNull("rvcode")) {
                        if ("YYT00000".equals(jb.getString("rvcode"))) {
                            JSONArray jsonArray = jb.getJSONArray("rvjson");
                            // The position in the array decides the role: index 0 is the regular
                            // reminder and index 1 the 周八 reminder, and any further entries are
                            // ignored.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                if (i == 0) {//消费提醒
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    WeekId = jsonObject.optInt("id");
                                    // Entry 0 is applied only when its c_type is 1. A c_ifhad_week
                                    // other than 1 or 2 leaves the icon, flag and row at their
                                    // defaults.
                                    if (jsonObject.optInt("c_type") == 1) {
                                        if (jsonObject.optInt("c_ifhad_week") == 1) {// 1.开启 2.关闭
                                            rb_remind.setImageResource(R.drawable.rb_remind_on);
                                            // The saved limit is filled in only when the reminder
                                            // is on; with 30 it shows "30.00".
                                            et_price.setText(decimal.format(jsonObject.optDouble("c_recharge_money")));
                                            et_price.setSelection(et_price.getText().length());
                                            isSelected = true;
                                            ll_consume_remind.setVisibility(View.VISIBLE);
                                        } else if (jsonObject.optInt("c_ifhad_week") == 2) {
                                            rb_remind.setImageResource(R.drawable.rb_remind_off);
                                            isSelected = false;
                                            ll_consume_remind.setVisibility(View.GONE);
                                        }
                                    }
                                } else if (i == 1) {//周八消费提醒
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    BookId = jsonObject.optInt("id");
                                    // Entry 1 is applied only when its c_type is 2.
                                    if (jsonObject.optInt("c_type") == 2) {
                                        if (jsonObject.optInt("c_ifhad_week") == 1) {// 1.开启 2.关闭
                                            rb_zb_remind.setImageResource(R.drawable.rb_remind_on);
                                            isZBSelected = true;
                                        } else if (jsonObject.optInt("c_ifhad_week") == 2) {
                                            rb_zb_remind.setImageResource(R.drawable.rb_remind_off);
                                            isZBSelected = false;
                                        }
                                    }
                                }
                            }
                        } else if ("YYT99999".equals(jb.getString("rvcode"))) {
                            showToast("服务器连接异常,请稍后重试");
                        } else if ("YYT10805".equals(jb.getString("rvcode"))) {//Token已过期
                            showToast(MyTokenToast.BADTOKEN.getMsg());
                            //清除会话信息
                            clearLoginInfo();
                            //强制退出重新登录
                            launchActivity(LoginActivity.class);
                        }
                    } else {
                        showToast("服务器连接异常,请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("服务器连接异常,请稍后重试");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.rb_remind:
                // Each tap flips the flag, the icon and the limit row together, so they stay in
                // step with what submit will send.
                if (!isSelected) {
                    rb_remind.setImageResource(R.drawable.rb_remind_on);
                    isSelected = true;
                    ll_consume_remind.setVisibility(View.VISIBLE);
                } else {
                    rb_remind.setImageResource(R.drawable.rb_remind_off);
                    isSelected = false;
                    ll_consume_remind.setVisibility(View.GONE);
                }
                break;
            case R.id.rb_zb_remind://周八消费提醒
                if (!isZBSelected) {
                    rb_zb_remind.setImageResource(R.drawable.rb_remind_on);
                    isZBSelected = true;
                } else {
                    rb_zb_remind.setImageResource(R.drawable.rb_remind_off);
                    isZBSelected = false;
                }
                break;
            case R.id.btn_submit:
                // A blank limit is refused only while the regular reminder is on; when it is off,
                // a blank field is sent as money 0.
                if (isSelected && "".equals(et_price.getText().toString().trim())) {
                    showToast("请输入单笔上限金额");
                } else {
                    // The 周八 reminder is saved by its own id; its reply (code 2) is not shown.
                    Map<String, Object> bookParams = new HashMap<>();
                    bookParams.put("token", mSp.get("token", ""));
                    bookParams.put("userId", mSp.get("userId", 0));
                    // Same on/off coding as the regular reminder; the money is always 0 for this
                    // one.
                    bookParams.put("msg", isZBSelected ? 1 : 2);
                    bookParams.put("msgId", BookId);
                    bookParams.put("money", 0);
                    bookParams.put("cardshed", mSp.get("carded", ""));
                    startHttpRequst("POST", ServerUrls.csmUrl("/yytMsgReminded/msgremid.do"), bookParams, 2);
                    Map<String, Object> params = new HashMap<>();
                    params.put("token", mSp.get("token", ""));
                    params.put("userId", mSp.get("userId", 0));
                    // The regular reminder's id and switch state, with msg 1 for on and 2 for off.
                    params.put("msg", isSelected ? 1 : 2);// 类型1:开启 2:关闭
                    params.put("msgId", WeekId);
                    // A typed limit is sent as the trimmed text, as in "50.00", while an empty
                    // field sends the integer 0.
                    if (null!=et_price.getText().toString().trim()&&!"".equals(et_price.getText().toString().trim())){
                        params.put("money", et_price.getText().toString().trim());
                    }else {
                        params.put("money", 0);
                    }
                    params.put("cardshed", mSp.get("carded", ""));
                    // Started right after the 周八 request, without waiting for its reply.
                    startHttpRequst("POST", ServerUrls.csmUrl("/yytMsgReminded/msgremid.do"), params, 0);
                }
                break;
            case R.id.rb_fifty:
                // Presets write "50.00" or "30.00" and place the cursor after the text.
                et_price.setText(decimal.format(50));
                et_price.setSelection(et_price.getText().length());
                break;
            case R.id.rb_thirty:
                et_price.setText(decimal.format(30));
                et_price.setSelection(et_price.getText().length());
                break;
            default:
                break;
        }
    }
}
