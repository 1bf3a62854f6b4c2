/*
 * Shows an employee card's balance and its paid-plus-subsidy breakdown, and starts a top-up of
 * that card. After the views are bound, onCreateView calls initValue, which posts a card query as
 * request 0. onCallBackFromThread fills the labels from that reply. The preset buttons fill the
 * amount field, and submit posts a check as request 1. When that check succeeds,
 * ChargeOrderSureActivity opens with the amount, balance, card number and number. setData supplies
 * balance, cardNum and number, and initValue reads cardNum while the view is being created, so
 * setData has to run before that for the query to carry a card number.
 */
package com.selnelix.business.customerservice.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.selnelix.R;
import com.selnelix.basis.activity.ChargeOrderSureActivity;
import com.selnelix.basis.fragment.BasisFragment;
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

public class EmployeeCardNewFragment extends BasisFragment {

    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.tv_card_num)
    TextView tvCardNum;
    @BindView(R.id.tv_all_ze)
    TextView tvAllZe;
    @BindView(R.id.tv_dengyu)
    TextView tvDengyu;
    @BindView(R.id.tv_first)
    TextView tvFirst;
    @BindView(R.id.tv_jiahao)
    TextView tvJiahao;
    @BindView(R.id.tv_second)
    TextView tvSecond;
    @BindView(R.id.et_price)
    ClearEditText etPrice;

    /**
     * Set in onCreateView and released in onDestroyView, which sets every bound view field back to
     * null.
     */
    Unbinder unbinder;

    private Map<String, Object> params;
    /**
     * balance, cardNum and number change only through setData; the balance shown from the query
     * reply never updates this field.
     */
    private double balance;
    private String cardNum;
    private String number;

    /**
     * Always two decimals: 50 becomes "50.00" and 0.5 becomes "0.50".
     */
    private DecimalFormat decimal = new DecimalFormat("0.00");


    /**
     * Builds a 10-character MMddHHmmss stamp, appends Random.nextInt() and keeps 15 characters, so
     * "0314093005" plus "-123456789" gives "0314093005-1234"; a negative draw puts a minus sign
     * inside the key, and a draw from -999 to 9999 adds fewer than five characters, so substring
     * throws StringIndexOutOfBoundsException.
     */
    public String getOutTradeNo() {
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initParam() {

    }

    @Override
    public void initValue() {
        // Closed only in the request-0 branch of onCallBackFromThread.
        showLoadingDialog(false);

        params = new HashMap<>();
        // Session values come from mSp with fallbacks: an empty string, or 0 for userId.
        params.put("token", mSp.get("token", ""));
        params.put("username",mSp.get("name","").toString());
        params.put("cardshed",mSp.get("carded",""));
        params.put("number",mSp.get("number",""));
        params.put("userId",mSp.get("userId",0));
        params.put("type",1);
        params.put("c_card_num",cardNum);

        // Request id 0 sends the reply to the first branch of onCallBackFromThread.
        startHttpRequst("POST", ServerUrls.csmUrl("/yytCard/querycardBind.do"), params, 0);
    }

    @Override
    public void initView() {

    }

    @Override
    public void onCallBackFromThread(String result, int requestId) {

        if (requestId == 0) {
            closeLoadingDialog();
            lcLog("------------------result-->" + result.toString());
            try {
                JSONObject obj = new JSONObject(result.toString());
                // A non-null "code" marks an error reply, whose message comes from the first
                // subErrors entry; otherwise rvcode is checked. Any rvcode other than YYT00000
                // leaves the screen unchanged with no toast, and a reply with neither key gets the
                // generic toast.
                if (!obj.isNull("code")) {
                    showToast(obj.getJSONArray("subErrors").getJSONObject(0).getString("message"));
                } else if (!obj.isNull("rvcode")) {
                    if ("YYT00000".equals(obj.getString("rvcode"))) {
                        JSONObject rvjson = obj.getJSONObject("rvjson");

                        // optDouble gives NaN for a missing field, and NaN then carries into the
                        // formatted text and the sum.
                        double money = rvjson.optDouble("money");
                        tvBalance.setText(decimal.format(money));
                        tvCardNum.setText(rvjson.optString("c_card_num"));
                        // Persisted under emp_card_num in mSp.
                        mSp.put("emp_card_num", rvjson.optString("c_card_num"));

                        double transamt = rvjson.optDouble("transamt");
                        double subsidy = rvjson.optDouble("subsidy");
                        tvFirst.setText(decimal.format(transamt));
                        tvDengyu.setText(" = ");
                        tvJiahao.setText(" + ");
                        tvSecond.setText(decimal.format(subsidy));

                        // With transamt 200 and subsidy 50.5, the labels read 200.00, 50.50 and a
                        // total of 250.50.
                        double all = transamt + subsidy;
                        tvAllZe.setText(decimal.format(all));

                    }
                } else {
                    showToast("服务器连接异常,请稍后重试");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("服务器连接异常,请稍后重试");
            }
        } else if (requestId == 1) {
            try {
                JSONObject result_obj = new JSONObject(result.toString());
                // getString throws when rvcode is absent, which lands in the catch and the generic
                // toast.
                if (result_obj.getString("rvcode").equals("YYT00000")) {

                    Bundle bundle = new Bundle();
                    // The amount is read from the field again when the reply arrives, so it
                    // reflects the text at that moment rather than the value sent; non-numeric
                    // text here throws NumberFormatException, which this catch does not handle.
                    bundle.putDouble("payMent", Double.valueOf(etPrice.getText().toString().trim()));
                    lcLog("--------------充值金额et_price-->" + etPrice.getText().toString().trim());
                    bundle.putString("code", ProductTypeDefine.EMPLOYEECARDPAY.getCode());
                    // Uses the balance given to setData, not the money value from the query reply.
                    bundle.putString("current_yue", decimal.format(balance));
                    bundle.putString("cardnum",cardNum);
                    bundle.putString("number",number);
                    launchActivity(ChargeOrderSureActivity.class, bundle);

                } else if (result_obj.getString("rvcode").equals("YYT00001")) {
                    String rvMsg = result_obj.optString("rvMsg");
                    // Falls back to the generic text when the reply has no rvMsg.
                    showToast(rvMsg.isEmpty() ? "服务器连接异常,请稍后重试" : rvMsg);
                } else {
                    showToast("服务器连接异常,请稍后重试");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("服务器连接异常,请稍后重试");
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.frag_employee_card_new, container,false);
        // Binding must come before initValue, because the query reply writes into these views.
        unbinder = ButterKnife.bind(this, view);
        initValue();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.rb_two_hundred, R.id.rb_one_hundred, R.id.rb_five_fifty, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rb_two_hundred:
                // Each preset writes the formatted amount, such as "200.00", and moves the cursor
                // to the end so further typing appends.
                etPrice.setText(decimal.format(Double.valueOf("200")));
                etPrice.setSelection(etPrice.getText().length());
                break;
            case R.id.rb_one_hundred:
                etPrice.setText(decimal.format(Double.valueOf("100")));
                etPrice.setSelection(etPrice.getText().length());
                break;
            case R.id.rb_five_fifty:
                etPrice.setText(decimal.format(Double.valueOf("50")));
                etPrice.setSelection(etPrice.getText().length());
                break;
            case R.id.btn_submit:
                // Empty, whitespace-only or non-numeric text is rejected here.
                if ("".equals(etPrice.getText().toString().trim())) {
                    showToast("请输入充值金额");
                } else {
                    double rechargeMoney;
                    try {
                        rechargeMoney = Double.valueOf(etPrice.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        showToast("请输入充值金额");
                        break;
                    }
                    // A new map, so none of the query's keys are sent; the user id goes under
                    // "userid" here, not "userId".
                    params = new HashMap<String, Object>();
                    params.put("userid", mSp.get("userId", 0));
                    params.put("token", mSp.get("token", ""));
                    params.put("username", mSp.get("name", ""));
                    params.put("cardshed", mSp.get("carded", ""));
                    // number and cardNum come from setData, not from mSp.
                    params.put("number", number);
                    params.put("cardnum", cardNum);
                    // The amount was parsed above, before any parameter was set.
                    params.put("rechargeMoney", rechargeMoney);
                    // Wall-clock time in the default locale, formatted as year-month-day and
                    // 24-hour time.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    params.put("rechargeTime", format.format(new Date(System.currentTimeMillis())));
                    params.put("rechargeStates", 1);
                    params.put("cardType", 1);
                    // Request id 1 sends the reply to the second branch of onCallBackFromThread.
                    startHttpRequst("POST", ServerUrls.csmUrl("/yytBusinessNotes/queryStaffCardByIsEnableCardPay.do"), params, 1);
                }
                break;
        }
    }

    public void setData(double money, String cardNum, String number) {
        this.balance = money;
        this.cardNum = cardNum;
        this.number = number;
    }

}
