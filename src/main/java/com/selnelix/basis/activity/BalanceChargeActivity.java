/*
 * Lets the user pick 50, 100 or 200 or type an amount, and checks that it is a positive number. It
 * then passes the amount, the balance-pay product code and the current balance text to
 * ChargeOrderSureActivity. The balance shown is the "yue" value in mSp, formatted to two decimals.
 */
package com.selnelix.basis.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.basis.utils.ProductTypeDefine;
import com.selnelix.basis.view.ClearEditText;

import java.text.DecimalFormat;

/**
 * 账户余额充值: pick or type an amount, then confirm the order on ChargeOrderSureActivity.
 */
public class BalanceChargeActivity extends BasisActivity {

    private ClearEditText et_price;
    private DecimalFormat decimal = new DecimalFormat("0.00");
    private String currentYue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_charge);
        setPageTitle("余额充值");
        initProcedureWithOutTitle();
    }

    @Override
    public void initView() {
        et_price = (ClearEditText) findViewById(R.id.et_price);
        // The balance saved at login
        double yue = parseAmount(mSp.get("yue", "0").toString());
        // A stored value that is not a number parses to NaN and shows as "0.00"; a stored "12.5"
        // shows as "12.50元".
        currentYue = decimal.format(Double.isNaN(yue) ? 0 : yue);
        ((TextView) findViewById(R.id.tv_current_yue)).setText(currentYue + "元");
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.rb_fifty).setOnClickListener(this);
        findViewById(R.id.rb_one_hundred).setOnClickListener(this);
        findViewById(R.id.rb_two_hundred).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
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
            case R.id.rb_fifty:
                setPrice(50);
                break;
            case R.id.rb_one_hundred:
                setPrice(100);
                break;
            case R.id.rb_two_hundred:
                setPrice(200);
                break;
            case R.id.btn_submit:
                double payMent = parseAmount(et_price.getText().toString().trim());
                // The empty check comes first because an empty field also parses to NaN and would
                // otherwise get the second message.
                if ("".equals(et_price.getText().toString().trim())) {
                    showToast("请输入充值金额");
                } else if (!(payMent > 0)) {
                    // Reached for NaN, zero and negative amounts, since NaN > 0 is false: "abc"
                    // and "0" both land here.
                    showToast("请输入正确的充值金额");
                } else {
                    Bundle bundle = new Bundle();
                    // The amount travels as a double, and the balance as the already formatted
                    // text, e.g. "12.50".
                    bundle.putDouble("payMent", payMent);
                    bundle.putString("code", ProductTypeDefine.BALANCEPAY.getCode());
                    bundle.putString("current_yue", currentYue);
                    launchActivity(ChargeOrderSureActivity.class, bundle);
                }
                break;
        }
    }

    private void setPrice(int price) {
        // A preset of 50 fills the field with "50.00", and the cursor is moved to its end so
        // further typing appends.
        et_price.setText(decimal.format(price));
        et_price.setSelection(et_price.getText().length());
    }

    /** The amount typed or stored, NaN when it is not a number. */
    private double parseAmount(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
