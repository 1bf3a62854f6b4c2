/*
 * Shows a recharge order for confirmation, then registers it with the server before payment.
 * initView fills the labels from the payMent and current_yue extras, the saved name and the time
 * the page opened. Confirming sends one of three requests, chosen by the code extra: the two card
 * types post to the same card endpoint as flag 0, and a balance recharge posts to another endpoint
 * as flag 1. A successful reply passes its rvNumber to handler(Message), which opens
 * WXPayEntryActivity with the amount, the code and that number as orderId.
 */
package com.selnelix.basis.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.basis.utils.MyTokenToast;
import com.selnelix.basis.utils.ProductTypeDefine;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.common.BaseActivity;
import com.selnelix.common.util.ActivityStack;
import com.selnelix.wxapi.WXPayEntryActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：充值-订单确认
 */
public class ChargeOrderSureActivity extends BasisActivity {

    private ImageView btnBack ;
    private TextView btn_next;//确认支付
    private TextView tv_charge_price ,tv_customer_name ,tv_current_price ,tv_current_time;
    /**
     * Two fixed decimals, e.g. 50 becomes 50.00 and 12.5 becomes 12.50.
     */
    private DecimalFormat decimal =new DecimalFormat("0.00");
    /**
     * Request body for the confirm call, rebuilt on each tap.
     */
    private Map<String, Object> params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_order_sure);
        setPageTitle("订单确认");
        initProcedureWithOutTitle();
    }

    @Override
    public void initView() {
        btnBack = (ImageView) findViewById(R.id.btn_back);
        btn_next = (TextView) findViewById(R.id.btn_next);
        tv_charge_price = (TextView) findViewById(R.id.tv_charge_price);
        tv_customer_name = (TextView) findViewById(R.id.tv_customer_name);
        tv_current_price = (TextView) findViewById(R.id.tv_current_price);
        tv_current_time = (TextView) findViewById(R.id.tv_current_time);

        // The time the page opened; card recharges send this same text as rechargeTime.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date   curDate   =   new   Date(System.currentTimeMillis());//获取当前时间
        String str   =   formatter.format(curDate);

        tv_current_time.setText(str);
        // A missing payMent extra shows 0.00元.
        tv_charge_price.setText(decimal.format(getIntent().getDoubleExtra("payMent",0))+"元");
        lcLog("--------------充值金额-->"+getIntent().getDoubleExtra("payMent",0));

        // If no name is saved, a prompt asking the user to add one is shown instead.
        tv_customer_name.setText(mSp.get("name", "您还没有填写名字哦,快去信息维护中添加一个吧!").toString().trim());
        // The string is parsed only when it is present and non-empty; a non-numeric value makes
        // Double.valueOf throw NumberFormatException.
        if (!"".equals(getIntent().getStringExtra("current_yue")) && getIntent().getStringExtra("current_yue") != null){
            tv_current_price.setText(decimal.format(Double.valueOf(getIntent().getStringExtra("current_yue")))+"元");
            lcLog("--------------当前余额-->"+decimal.format(Double.valueOf(getIntent().getStringExtra("current_yue"))));
        }
    }

    @Override
    public void initValue() {

    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initListener() {
        btnBack.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    protected void handler(Message msg) {
        // what 0 comes from a card recharge and what 1 from a balance recharge; both open the same
        // payment screen with the same extras.
        Bundle bundle = new Bundle();
        switch (msg.what) {
            case 0:
                bundle.putDouble("payMent",getIntent().getDoubleExtra("payMent",0));
                bundle.putString("code",getIntent().getStringExtra("code"));
                // msg.obj holds the server's rvNumber; appending "" turns it into a String.
                bundle.putString("orderId",msg.obj+"");
                launchActivity(WXPayEntryActivity.class,bundle);
                break;
            case 1:
                bundle.putDouble("payMent",getIntent().getDoubleExtra("payMent",0));
                bundle.putString("code",getIntent().getStringExtra("code"));
                bundle.putString("orderId",msg.obj+"");
                launchActivity(WXPayEntryActivity.class,bundle);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                ActivityStack.getInstance().finishActivity(BaseActivity.mContext);

                break;
            case R.id.btn_next:

                // The code extra chooses the request; if it matches none of the three product
                // codes, the tap does nothing.
                if (ProductTypeDefine.EMPLOYEECARDPAY.getCode().equals(getIntent().getStringExtra("code"))) {

                    params = new HashMap<>();
                    params.put("userid", mSp.get("userId", 0));
                    params.put("token", mSp.get("token", ""));
                    params.put("username", mSp.get("name", ""));
                    params.put("cardshed", mSp.get("carded", ""));
                    params.put("number",getIntent().getStringExtra("number"));
                    params.put("cardnum",getIntent().getStringExtra("cardnum"));
                    params.put("rechargeMoney", getIntent().getDoubleExtra("payMent",0));
                    params.put("rechargeTime", tv_current_time.getText().toString());
                    params.put("rechargeStates",1);
                    // The EMPLOYEECARDPAY and CONSUMECARDPAY requests are identical except for
                    // cardType, 1 here and 2 in the next branch.
                    params.put("cardType",1);
                    startHttpRequst("POST", ServerUrls.csmUrl("/yytBusinessNotes/queryStaffCard.do"), params, 0);

                } else if (ProductTypeDefine.CONSUMECARDPAY.getCode().equals(getIntent().getStringExtra("code"))) {

                    params = new HashMap<>();
                    params.put("userid", mSp.get("userId", 0));
                    params.put("token", mSp.get("token", ""));
                    params.put("username", mSp.get("name", ""));
                    params.put("cardshed", mSp.get("carded", ""));
                    params.put("number",getIntent().getStringExtra("number"));
                    params.put("cardnum",getIntent().getStringExtra("cardnum"));
                    params.put("rechargeMoney", getIntent().getDoubleExtra("payMent",0));
                    params.put("rechargeTime", tv_current_time.getText().toString());
                    params.put("rechargeStates",1);
                    params.put("cardType",2);
                    startHttpRequst("POST", ServerUrls.csmUrl("/yytBusinessNotes/queryStaffCard.do"), params, 0);
                } else if (ProductTypeDefine.BALANCEPAY.getCode().equals(getIntent().getStringExtra("code"))) {

                    // Unlike the card branches, the balance branch stamps the request with the
                    // time of the tap instead of the displayed time.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                    String str = formatter.format(curDate);

                    params = new HashMap<>();
                    params.put("token", mSp.get("token", ""));
                    params.put("userid", mSp.get("userId", 0));
                    params.put("rechargeStates", 1);
                    params.put("rechargeMoney", getIntent().getDoubleExtra("payMent",0));
                    params.put("rechargeTime", str);
                    // Different base URL and flag 1, so the reply is handled by the balance case
                    // of onCallBackFromThread.
                    startHttpRequst("POST", ServerUrls.btpAltUrl("/yytBalanceNotes/queryStaffCard.do"), params, 1);
                }

                break;
        }
    }

    @Override
    public void onCallBackFromThread(String result, int flag) {
        switch (flag) {
            case 0://卡充值
                lcLog("-----------------result--"+result.toString());
                try {
                    JSONObject resultJson = new JSONObject(result.toString());

                    // A non-null code field marks an error reply, and the message of the first
                    // subErrors entry is shown. If subErrors is missing or empty, the
                    // JSONException path shows the generic error.
                    if (!resultJson.isNull("code")) {
                        JSONArray json = resultJson.getJSONArray("subErrors");
                        JSONObject job = json.getJSONObject(0);
                        showToast(job.getString("message"));
                    } else {
                        if (!resultJson.isNull("rvcode")) {
                            // On success, rvNumber is handed on as the order id in a message with
                            // what 0.
                            if ("YYT00000".equals(resultJson.getString("rvcode"))) {
                                Message msg = Message.obtain();
                                msg.what = 0;
                                msg.obj = resultJson.getString("rvNumber");
                                // The payment screen is opened from handler(Message), not directly
                                // here.
                                handler.sendMessage(msg);
                            } else if ("YYT10805".equals(resultJson.getString("rvcode"))) {//token过期，提示并重新登录
                                showToast(MyTokenToast.BADTOKEN.getMsg());
                                // Login data is cleared before the login screen opens; this page
                                // stays open.
                                clearLoginInfo();
                                launchActivity(LoginActivity.class);
                            } else {
                                showToast("服务器连接异常,请稍后重试");
                            }
                        }else {
                            showToast("服务器连接异常,请稍后重试");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("服务器连接异常,请稍后重试");
                }
                break;
            case 1: //账户充值
                lcLog("-------------------result-->"+result.toString());
                try {
                    JSONObject resultJson = new JSONObject(result.toString());
                    // Same error-reply handling as the card case.
                    if (!resultJson.isNull("code")) {
                        JSONArray json = resultJson.getJSONArray("subErrors");
                        JSONObject job = json.getJSONObject(0);
                        showToast(job.getString("message"));
                    } else {
                        if (!resultJson.isNull("rvcode")) {
                            if ("YYT00000".equals(resultJson.getString("rvcode"))) {
                                Message msg = Message.obtain();
                                msg.what = 1;
                                // what 1 marks a balance recharge; handler(Message) treats it the
                                // same as what 0.
                                msg.obj = resultJson.getString("rvNumber");
                                handler.sendMessage(msg);
                            } else if ("YYT10805".equals(resultJson.getString("rvcode"))) {//token过期，提示并重新登录
                                showToast(MyTokenToast.BADTOKEN.getMsg());
                                clearLoginInfo();
                                launchActivity(LoginActivity.class);
                            } else {
                                showToast("服务器连接异常,请稍后重试");
                            }
                        } else {
                            showToast("服务器连接异常,请稍后重试");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("服务器连接异常,请稍后重试");
                }
                break;
        }
    }
}
