/*
 * Shows a payment's result from the intent's payType, payMent and orderId extras, with the current
 * time as the time paid. For a balance payment it lowers the stored "yue" by the amount once. Back
 * and both buttons return to the open home page.
 */
package com.selnelix.basis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.basis.utils.MyPayType;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 支付成功: the amount, how it was paid, when and the order number; leaves for the home page.
 */
public class BasisPaySuccessActivity extends BasisActivity {

    private MyPayType mPayType;

    /**
     * True when the activity is recreated from saved state, so initValue does not subtract the
     * same payment again after a rotation or restore.
     */
    private boolean mRestored;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basis_pay_success);
        setPageTitle("支付成功");
        mRestored = savedInstanceState != null;
        initProcedureWithOutTitle();
    }

    @Override
    public void initParam() {
        // Null when no payType extra was sent: the type line is then blank and no balance is
        // deducted.
        mPayType = (MyPayType) getIntent().getSerializableExtra("payType");
    }

    @Override
    public void initView() {
        SimpleDateFormat dataformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ((TextView) findViewById(R.id.tv_pay_success_amount)).setText("￥" + new DecimalFormat("0.00").format(getIntent().getDoubleExtra("payMent", 0)));
        ((TextView) findViewById(R.id.tv_pay_success_type)).setText(mPayType != null ? mPayType.getName() : "");
        ((TextView) findViewById(R.id.tv_pay_success_time)).setText(dataformat.format(new Date()));
        ((TextView) findViewById(R.id.tv_pay_success_order_code)).setText(getIntent().getStringExtra("orderId"));
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_go_home).setOnClickListener(this);
    }

    @Override
    public void initValue() {
        // The balance saved at login goes down by what was just paid from it.
        if (mPayType == MyPayType.BALANCE && !mRestored) {
            try {
                double yue = Double.parseDouble(mSp.get("yue", "0").toString());
                // A stored "100.00" and a payMent of 30 leave "70.00"; a stored value that is not
                // a number is left as it was.
                mSp.put("yue", new DecimalFormat("0.00").format(yue - getIntent().getDoubleExtra("payMent", 0)));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initAdapter() {
    }

    @Override
    protected void handler(Message msg) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back || v.getId() == R.id.btn_go_home) {
            goHome();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes home too, so the user never returns into the finished pay screens.
        goHome();
    }

    /** Back to the home page that is already open, closing the pay screens above it. */
    private void goHome() {
        // SINGLE_TOP with CLEAR_TOP delivers the intent to the existing home instance instead of
        // creating a new one.
        launchActivity(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, HomeNewActivity.class);
        finish();
    }
}
