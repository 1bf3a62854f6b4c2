/*
 * Shows a consumption card's balance and card number, lets the user pick or type a top-up amount,
 * and passes that amount to the order confirmation screen. initView fills the balance and card
 * number from intent extras. initValue then posts a bind query as request 0, and its reply
 * overwrites those views and shows a total. The preset buttons write a two-decimal amount into the
 * input. Submit validates the amount and posts request 1, whose success reply builds the Bundle
 * for ChargeOrderSureActivity. Both replies arrive in onCallBackFromThread, which switches on the
 * request code given to startHttpRequst.
 */
package com.selnelix.business.customerservice.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.basis.activity.BasisActivity;
import com.selnelix.basis.activity.ChargeOrderSureActivity;
import com.selnelix.basis.utils.ProductTypeDefine;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.basis.view.ClearEditText;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费卡充值
 */
public class ConsumeCardChargeActivity extends BasisActivity {
    private RadioButton rb_two_hundred;
    private RadioButton rb_one_hundred;
    private RadioButton rb_five_fifty;
    private Button btn_submit;
    private ImageView btnBack;
    private TextView tv_balance, tv_card_num, tv_first, tv_second, tv_jiahao, tv_dengyu, tv_all_ze;
    /**
     * Always two fractional digits, so a preset of 50 shows as "50.00" and 3.5 as "3.50".
     */
    private DecimalFormat decimal = new DecimalFormat("0.00");
    private ClearEditText et_price;
    /**
     * Built in initValue and sent only with the bind query; the submit request sends no map.
     */
    private Map<String, Object> params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_card_charge);
        setPageTitle("消费卡充值");
        initProcedureWithOutTitle();
    }

    @Override
    public void initView() {
        rb_two_hundred = (RadioButton) findViewById(R.id.rb_two_hundred);
        rb_one_hundred = (RadioButton) findViewById(R.id.rb_one_hundred);
        rb_five_fifty = (RadioButton) findViewById(R.id.rb_five_fifty);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        tv_all_ze = (TextView) findViewById(R.id.tv_all_ze);
        tv_dengyu = (TextView) findViewById(R.id.tv_dengyu);
        tv_jiahao = (TextView) findViewById(R.id.tv_jiahao);
        tv_first = (TextView) findViewById(R.id.tv_first);
        tv_second = (TextView) findViewById(R.id.tv_second);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_card_num = (TextView) findViewById(R.id.tv_card_num);
        et_price = (ClearEditText) findViewById(R.id.et_price);

        // A missing "balance" extra falls back to 0 and shows as "0.00" until the bind query
        // answers.
        tv_balance.setText(decimal.format(getIntent().getDoubleExtra("balance", 0)));
        tv_card_num.setText(getIntent().getStringExtra("cardNum"));
    }

    @Override
    public void initValue() {
        params = new HashMap<>();
        // The session values come from mSp; "cardshed" is filled from the stored key "carded", and
        // "type" is fixed at 2.
        params.put("token", mSp.get("token", ""));
        params.put("username", mSp.get("name", "").toString());
        params.put("cardshed", mSp.get("carded", ""));
        params.put("number", getIntent().getStringExtra("number"));
        params.put("userId", mSp.get("userId", 0));
        params.put("type", 2);
        params.put("c_card_num", getIntent().getStringExtra("cardNum"));// 消费卡账号
        // Request code 0 routes the reply to case 0 of onCallBackFromThread.
        startHttpRequst("POST", ServerUrls.csmUrl("/yytCard/querycardBind.do"), params, 0);

    }


    @Override
    public void initAdapter() {

    }

    @Override
    public void initListener() {
        rb_two_hundred.setOnClickListener(this);
        rb_one_hundred.setOnClickListener(this);
        rb_five_fifty.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onCallBackFromThread(String result, int thisRequest) {
        // The request code is the last argument given to startHttpRequst: 0 for the bind query and
        // 1 for the card-pay check from submit.
        switch (thisRequest) {
            case 0:
                lcLog("------------------result-->" + result.toString());
                try {
                    JSONObject jb = new JSONObject(result.toString());
                    // A non-null "code" marks an error reply, and the first subErrors message is
                    // shown; if that array is missing, the JSONException handler shows the generic
                    // toast instead.
                    if (!jb.isNull("code")) {
                        showToast(jb.getJSONArray("subErrors").getJSONObject(0).getString("message"));
                    } else if (!jb.isNull("rvcode")) {
                        // Only YYT00000 updates the views; any other rvcode leaves them as they
                        // are and shows nothing.
                        if ("YYT00000".equals(jb.getString("rvcode"))) {
                            JSONObject jsonObject = jb.getJSONObject("rvjson");
                            tv_balance.setText(decimal.format(jsonObject.optDouble("money")));//一卡通余额
                            tv_card_num.setText(jsonObject.optString("c_card_num"));//一卡通账号

                            // optDouble yields NaN for a missing key, and NaN carries into the
                            // sum; with transamt 100 and subsidy 20, the total shows "120.00".
                            double transAmount = jsonObject.optDouble("transamt");
                            double subsidy = jsonObject.optDouble("subsidy");
                            double total = transAmount + subsidy;
                            tv_all_ze.setText(decimal.format(total));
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
                try {
                    JSONObject jb = new JSONObject(result.toString());
                    // getString throws when rvcode is absent, which lands in the catch below with
                    // the generic toast.
                    if (jb.getString("rvcode").equals("YYT00000")) {
                        // APP端充值
                        Bundle b = new Bundle();
                        // The amount is read again from the input when the reply arrives, not
                        // saved at submit time.
                        b.putDouble("payMent",
                                Double.valueOf(et_price.getText().toString().trim()));
                        lcLog("--------------充值金额et_price-->"+et_price.getText().toString().trim());
                        b.putString("code", ProductTypeDefine.CONSUMECARDPAY.getCode());
                        // The balance passed on is the intent's original value, not the one
                        // refreshed by the bind query.
                        b.putString("current_yue", decimal.format(getIntent().getDoubleExtra("balance", 0)));
                        b.putString("cardnum", getIntent().getStringExtra("cardNum"));
                        b.putString("number", getIntent().getStringExtra("number"));
                        launchActivity(ChargeOrderSureActivity.class, b);

                    } else if (jb.getString("rvcode").equals("YYT00001")) {// 失败
                        String rvMsg = jb.optString("rvMsg");
                        // optString returns "" for a missing rvMsg, so the generic message is used
                        // in that case.
                        if (rvMsg.isEmpty()) {
                            showToast("服务器连接异常,请稍后重试");
                        } else {
                            showToast(rvMsg);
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

    //生成订单号
    public String getOutTradeNo() {
        // Builds a 10-character month-day-hour-minute-second stamp. It appends the text of
        // r.nextInt(), which may start with "-", and then keeps the first 15 characters. For
        // example, "0315142530" with 123456789 gives "031514253012345".
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    @Override
    public void onClick(View view) {
        // The three presets write "50.00", "100.00" or "200.00" and move the cursor to the end of
        // the text.
        switch (view.getId()) {
            case R.id.rb_five_fifty:
                et_price.setText(decimal.format(50));
                et_price.setSelection(et_price.getText().length());
                break;
            case R.id.rb_one_hundred:
                et_price.setText(decimal.format(100));
                et_price.setSelection(et_price.getText().length());
                break;
            case R.id.rb_two_hundred:
                et_price.setText(decimal.format(200));
                et_price.setSelection(et_price.getText().length());
                break;
            case R.id.btn_back:
                // Closes only this screen.
                ConsumeCardChargeActivity.this.finish();
                break;
            case R.id.btn_submit:
                // Empty or non-numeric text is rejected here. The check request sends no
                // parameters, and the amount goes to the order page only when the reply's rvcode
                // is YYT00000.
                if (!"".equals(et_price.getText().toString().trim())) {
                    try {
                        // The parsed value is discarded; the call only tests the text, and the
                        // amount is parsed again in case 1.
                        Double.valueOf(et_price.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        showToast("请输入充值金额");
                        // Leaves the switch, so no request is sent after the toast.
                        break;
                    }
                    startHttpRequst("POST", ServerUrls.csmUrl("/yytBusinessNotes/queryStaffCardByIsEnableCardPay.do"), null, 1);
                } else {
                    showToast("请输入充值金额");
                }
                break;
        }
    }
}
