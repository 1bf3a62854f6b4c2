/*
 * Lets the user choose how many ferry tickets to check and sends that check to the server. The
 * count lives in mCheckCount. The minus and plus buttons change it and write it into the count
 * field, and the text watcher reads the field back, so tapped and typed values end up in the same
 * place. The ticket comes from the intent in initParam. A tap on the check button posts the count
 * together with cached location and session data, and onCallbackFromThread handles the reply and
 * closes the loading dialog.
 */
package com.selnelix.business.bustrip.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnelix.R;
import com.selnelix.business.bustrip.entity.FerryTicketInfo;
import com.selnelix.common.BaseActivity;
import com.selnelix.common.util.StringUtils;
import app.bustrip.net.api.config.ApiUrls;

import java.util.Map;

/**
 * 检摆渡车票
 */
public class CheckFerryTicketActivity extends BusinessActivity implements TextWatcher {

    /**
     * Null when the intent carries no "ferryTicketInfo"; in that case the title, the plus button
     * and the check button all do nothing.
     */
    FerryTicketInfo mFti;
    /**
     * Starts at 1, and the minus button never takes it below 1.
     */
    private int mCheckCount = 1;

    private EditText mCheckCountEt;

    @Override
    public void initView() {
        mCheckCountEt = (EditText) findViewById(R.id.ed_bus_check_ferry_ticket_count);
    }

    @Override
    public void initListener() {
        mCheckCountEt.addTextChangedListener(this);
    }

    @Override
    public void initParam() {
        mFti = (FerryTicketInfo) getIntent().getSerializableExtra("ferryTicketInfo");
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initValue() {
        mPageExplain = "CheckFerryTicketActivity";
        if (mFti != null) {
            setPageTitle(mFti.getLineName());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_activity_check_ferry);
        // Binding must follow setContentView, because the generated binding looks up the clicked
        // views in the inflated layout and fails if one is missing.
        ButterKnife.bind(this);
        initProcedure();
    }

    @OnClick({R.id.btn_back, R.id.rl_bus_check_ferry_ticket_minus, R.id.rl_bus_check_ferry_ticket_plus,
            R.id.tv_bus_check_ferry_ticket})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.rl_bus_check_ferry_ticket_minus:
                if (mCheckCount > 1) {
                    mCheckCount = mCheckCount - 1;
                    mCheckCountEt.setText(mCheckCount + "");
                }
                break;
            case R.id.rl_bus_check_ferry_ticket_plus:
                // Capped at the ticket amount: with 3 tickets, taps go 1 to 2 to 3, and a further
                // tap leaves 3.
                if (mFti != null && mCheckCount < mFti.getTicketAmount()) {
                    mCheckCount = mCheckCount + 1;
                    // setText also fires onTextChanged, which parses the same number back into
                    // mCheckCount.
                    mCheckCountEt.setText(mCheckCount + "");
                }
                break;
            case R.id.tv_bus_check_ferry_ticket:
                if (mFti != null) {
                    checkTicket();
                }
                break;
        }
    }

    private void checkTicket() {
        if (checkNetState()) {
            showLoadingDialog();
            Map<String, Object> params = getBaseParams();
            params.put("sysMethod", "yybus.ferry.checkTicket");
            params.put("lineId", mFti.getLineId());
            params.put("amount", mCheckCount);
            // Location and address come from the cache preferences and are empty strings when not
            // stored; the session id comes from mSp instead.
            params.put("checkLat", mCacheSP.getValue("lat", ""));
            params.put("checkLon", mCacheSP.getValue("lon", ""));
            params.put("checkAddress", mCacheSP.getValue("address", ""));
            params.put("sysSid", mSp.getValue("sessionId", ""));
            startHttpRequst("POST", ApiUrls.SERVER_URL, params);
        } else {
            showToast(BaseActivity.mContext.getResources().getString(R.string.net_exception));
        }
    }

    @Override
    public void onCallbackFromThread(String result) {
        // The dialog opened in checkTicket is closed here whatever the reply holds.
        resolveErrorCode(result);
        closeLoadingDialog();
        super.onCallbackFromThread(result);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // An empty field counts as 1, so clearing the text and then checking sends an amount
            // of 1.
            mCheckCount = StringUtils.isNotEmpty(s.toString()) ? Integer.valueOf(s.toString()) : 1;
        } catch (NumberFormatException e) {
            // Past the int range: the server answers with the tickets left, as for any count
            // above them.
            mCheckCount = Integer.MAX_VALUE;
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
