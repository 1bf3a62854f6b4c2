/*
 * Ferry ticket order screen that reads a FerryLineInfo from the intent and keeps a ticket count
 * and a total price in step. The count changes through the minus and plus buttons or by typing.
 * The buttons call updateCount, whose setText also triggers onTextChanged, which parses the text
 * again and recomputes the total. The total is the line's price string times the count, computed
 * with BigDecimal, and is left alone while the line info is null.
 */
package com.selnelix.business.bustrip.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.math.BigDecimal;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnelix.R;
import com.selnelix.business.bustrip.entity.FerryLineInfo;
import com.selnelix.common.util.StringUtils;

/**
 * 渡船支付
 *
 */

public class OrderFerryTicketActivity extends BusinessActivity implements TextWatcher {
    private EditText mCheckCountEt;

    private TextView mAmount;
    /**
     * Starts at 1 and never drops below it: minus stops at 1, and parseCount turns any lower value
     * into 1.
     */
    private int mCheckCount = 1;
    FerryLineInfo mFli;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_activity_order_ferry);
        ButterKnife.bind(this);
        initProcedure();
    }

    @Override
    public void initParam() {
        mFli = (FerryLineInfo) getIntent().getSerializableExtra("ferryLineInfo");
    }

    @Override
    public void initView() {
        mCheckCountEt = (EditText) findViewById(R.id.ed_bus_order_ferry_ticket_count);
        mAmount = (TextView) findViewById(R.id.tv_bus_order_ferry_amount);
    }

    @Override
    public void initValue() {
        mPageExplain = "CheckFerryTicketActivity";
        // Puts the cursor after the one-character starting count.
        mCheckCountEt.setSelection(1);
        if (mFli!=null){
            setPageTitle(mFli.getLineName());
            mAmount.setText(mFli.getPrice());
        }
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initListener() {
        mCheckCountEt.addTextChangedListener(this);
    }

    @OnClick({R.id.btn_back, R.id.rl_bus_order_ferry_ticket_minus, R.id.rl_bus_order_ferry_ticket_plus})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.btn_back:
                finish();
                break;
            case R.id.rl_bus_order_ferry_ticket_minus:
                // At a count of 1, pressing minus changes nothing.
                if (this.mCheckCount > 1) {
                    this.mCheckCount = mCheckCount - 1;
                }else{
                    return;
                }
                updateCount(mCheckCount);
                break;
            case R.id.rl_bus_order_ferry_ticket_plus:
                // Without line info there is no price to multiply, so plus is ignored.
                if (mFli==null){
                    return;
                }
                this.mCheckCount = mCheckCount + 1;
                updateCount(mCheckCount);
                break;
        }
    }

    private void updateCount(int count) {
        mCheckCountEt.setText(count + "");
        mCheckCountEt.setSelection((count + "").length());
        // For example, a price of "2.50" and a count of 3 give 2.5 × 3, shown as 7.5.
        mAmount.setText(BigDecimal.valueOf(Double.valueOf(mFli.getPrice())).multiply(BigDecimal.valueOf(count)).toPlainString());
    }

    /**
     * Reads a typed count; anything below 1 or not a valid int counts as one ticket.
     */
    private int parseCount(String text) {
        // For example, "4" gives 4, "0" and "-2" give 1, and "99999999999" is out of int range and
        // also gives 1.
        try {
            int typed = Integer.parseInt(text);
            return typed >= 1 ? typed : 1;
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    @Override
    public void onCallbackFromThread(String callbackStr) {

        // The success flag is not used here; the base class still receives the reply afterwards.
        resolveErrorCode(callbackStr);

        super.onCallbackFromThread(callbackStr);
    }



    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mFli==null){
            return;
        }
        // Emptying the field sets the count back to 1 and shows the single-ticket price.
        if (StringUtils.isNotEmpty(s.toString())) {
            this.mCheckCount = parseCount(s.toString());
            mAmount.setText(BigDecimal.valueOf(Double.valueOf(mFli.getPrice())).multiply(BigDecimal.valueOf(mCheckCount)).toPlainString());
        }else{
            this.mCheckCount = 1;
            mAmount.setText(mFli.getPrice());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
