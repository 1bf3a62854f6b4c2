/*
 * Plays two roles. When the app opens it, the screen reads the order from the extras and the
 * stored balance, then offers a balance payment through a dialog or a WeChat payment through
 * PayActivity. When WeChat delivers a result, handleIntent passes it to onResp, which forwards pay
 * results to PayAgent and closes the screen. Values that other screens read are exchanged through
 * mSp rather than through extras.
 */
package com.selnelix.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.basis.activity.BasisActivity;
import com.selnelix.basis.fragment.BalancePayFragment;
import com.selnelix.basis.paycommon.PayAgent;
import com.selnelix.basis.paycommon.WxPayConfig;
import com.selnelix.basis.utils.ProductTypeDefine;
import com.selnelix.basis.wxpay.PayActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;

/**
 * 支付: shows the order's amount and pays it from the account balance or with WeChat. Opened with
 * the extras orderId, payMent (double) and code (the product type, "BM0005000x"). WeChat also
 * opens this screen to report a payment's result, which goes back to PayAgent.
 */
public class WXPayEntryActivity extends BasisActivity implements IWXAPIEventHandler {

    private IWXAPI api;
    private String orderId;
    private double payMent;
    private String code;
    private String balance;
    /**
     * Always formats with two decimals, so 12.5 becomes 12.50 and 3 becomes 3.00.
     */
    private DecimalFormat decimal = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object must exist before either handleIntent call, including the later one in
        // onNewIntent.
        api = WXAPIFactory.createWXAPI(this, WxPayConfig.APP_ID);
        // An intent that handleIntent accepts is a WeChat callback, so the pay screen is not built
        // for it.
        if (api.handleIntent(getIntent(), this)) {
            return;
        }
        setContentView(R.layout.activity_wxpay_entry);
        setPageTitle("支付");
        initProcedureWithOutTitle();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A result delivered to an instance that is already running arrives here and goes on to
        // onResp.
        api.handleIntent(intent, this);
    }

    @Override
    public void initParam() {
        orderId = getIntent().getStringExtra("orderId");
        // A missing amount reads as 0.
        payMent = getIntent().getDoubleExtra("payMent", 0);
        code = getIntent().getStringExtra("code");
        // The balance saved at login
        try {
            // The stored yue value is turned into text, parsed and reformatted to two decimals.
            // Text that is not a number shows as 0.00.
            balance = decimal.format(Double.parseDouble(mSp.get("yue", "0").toString()));
        } catch (NumberFormatException e) {
            balance = decimal.format(0);
        }
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_pay_money)).setText("￥" + decimal.format(payMent));
        ((TextView) findViewById(R.id.tv_order_id)).setText(orderId);
        ((TextView) findViewById(R.id.tv_balance)).setText(balance + "元");
        // A balance recharge cannot be paid from the balance itself.
        if (ProductTypeDefine.BALANCEPAY.getCode().equals(code)) {
            findViewById(R.id.btn_balance_pay).setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_balance_pay).setOnClickListener(this);
        findViewById(R.id.btn_wechat_pay).setOnClickListener(this);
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
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_balance_pay:
                BalancePayFragment fragment = new BalancePayFragment();
                // The balance dialog receives the order, the formatted amounts and the token and
                // userId saved in mSp.
                fragment.setOrderInfo(getProductName(), decimal.format(payMent), balance, orderId,
                        mSp.get("token", "").toString(), mSp.get("userId", 0).toString(), getProductName(), code);
                fragment.show(getFragmentManager(), "balancePay");
                break;
            case R.id.btn_wechat_pay:
                // What the WeChat pay screen shows
                mSp.put("productName", getProductName());
                mSp.put("description", "订单号 " + orderId);
                mSp.put("payPrice", decimal.format(payMent));
                // PayActivity gets the raw amount and the order id as extras, besides the values
                // stored above.
                Bundle bundle = new Bundle();
                bundle.putDouble("payMent", payMent);
                bundle.putString("orderId", orderId);
                launchActivity(PayActivity.class, bundle);
                break;
        }
    }

    private String getProductName() {
        // The first three codes are literal strings, and the rest come from ProductTypeDefine. An
        // unknown or null code gets the generic name 订单支付.
        if ("BM00050001".equals(code)) {
            return "班车票";
        } else if ("BM00050002".equals(code)) {
            return "班车证";
        } else if ("BM00050003".equals(code)) {
            return "摆渡车票";
        } else if (ProductTypeDefine.EMPLOYEECARDPAY.getCode().equals(code)) {
            return "员工卡充值";
        } else if (ProductTypeDefine.CONSUMECARDPAY.getCode().equals(code)) {
            return "消费卡充值";
        } else if (ProductTypeDefine.BALANCEPAY.getCode().equals(code)) {
            return "账户余额充值";
        } else if (ProductTypeDefine.PARKING.getCode().equals(code)) {
            return "停车费";
        }
        return "订单支付";
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are forwarded, with WeChat's error code and text.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayAgent.getInstance().onWxPayResult(resp.errCode, resp.errStr);
        }
        // Any response, whether a payment or not, closes this screen.
        finish();
    }
}
