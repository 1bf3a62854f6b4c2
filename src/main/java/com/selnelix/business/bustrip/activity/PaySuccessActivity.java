/*
 * Confirms a finished payment. It shows the amount, pay method and order id taken from the intent,
 * along with the local time, and at start posts a payment-success call whose method name depends
 * on the orderType extra. Only a failed reply is reported, as a toast; the buttons and the back
 * key then lead home or to the matching list screen.
 */
package com.selnelix.business.bustrip.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnelix.R;
import com.selnelix.basis.activity.HomeNewActivity;
import com.selnelix.basis.utils.MyPayType;
import com.selnelix.common.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import app.bustrip.net.api.config.ApiUrls;

public class PaySuccessActivity extends BusinessActivity {

    /**
     * Read from the payType extra; when null, the type label is blank and no payMode is sent.
     */
    MyPayType mPayType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_activity_pay_success);
        ButterKnife.bind(this);
        initProcedure();
        syncPaySuccess();
    }

    @Override
    public void initView() {
        // The time shown is the device clock at display time, not a value from the server.
        SimpleDateFormat dataformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ((TextView) findViewById(R.id.tv_pay_success_amount)).setText("￥" + getIntent().getExtras().getDouble("payMent"));
        ((TextView) findViewById(R.id.tv_pay_success_type)).setText(mPayType != null ? mPayType.getName() : "");
        ((TextView) findViewById(R.id.tv_pay_success_time)).setText(dataformat.format(new Date(System.currentTimeMillis())));
        ((TextView) findViewById(R.id.tv_pay_success_order_code)).setText(getIntent().getExtras().getString("orderId"));
    }

    @Override
    public void initParam() {
        mPayType = (MyPayType) getIntent().getSerializableExtra("payType");
    }

    @Override
    public void initValue() {
        mPageExplain = "PaySuccessActivity";
        setPageTitle("支付成功");
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onBackPressed() {
        // Back opens the home screen and then finishes this one.
        launchActivity(HomeNewActivity.class);
        super.onBackPressed();
    }

    @Override
    public void onCallbackFromThread(String result) {
        // A successful reply stays silent. A failed one shows the server message, or a generic
        // order-sync error when the message is empty, and the loading layout closes in every case.
        if (resolveErrorCode(result)) {
            if (!isSuccess(result)) {
                String msg = getErrorMsg(result);
                if (StringUtils.isNotEmpty(msg)) {
                    showLongToast(msg);
                } else {
                    showToast("订单同步异常");
                }
            }
        }
        closeLoadingLayout();
        super.onCallbackFromThread(result);
    }

    private void syncPaySuccess() {
        Map<String, Object> params = getBaseParams();
        if ("BM00050001".equals(getIntent().getStringExtra("orderType"))) {
            params.put("sysMethod", "yybus.order.setOrderStatus");
        }
        // BM00050003 orders use the ferry payment-success method and all other types use the bus
        // one.
        params.put("sysMethod", "BM00050003".equals(getIntent().getStringExtra("orderType")) ? "yybus.ferryOrder.payOrderSuccess" : "yybus.order.payOrderSuccess");
        params.put("orderId", getIntent().getExtras().getString("orderId"));
        // getDouble gives 0.0 when the extra is missing.
        params.put("payMent", getIntent().getExtras().getDouble("payMent"));
        if (mPayType != null)
            params.put("payMode", mPayType.getCode());
        params.put("sysSid", mSp.getString("sessionId", ""));
        // Sent without a request code or a network check; the reply arrives in
        // onCallbackFromThread.
        startHttpRequst("POST", ApiUrls.SERVER_URL, params);
    }

    @OnClick({R.id.btn_back, R.id.tv_bus_pay_success_go_ticket, R.id.tv_bus_pay_success_go_home})
    public void onViewClicked(View view) {
        Class<?> intentClass;
        switch (view.getId()) {
            case R.id.btn_back:
            case R.id.tv_bus_pay_success_go_home:
                intentClass = HomeNewActivity.class;
                break;
            case R.id.tv_bus_pay_success_go_ticket:
                // BM00050001 leads to the single-ticket list, BM00050003 to the ferry page, and
                // anything else, null included, to the license list.
                intentClass = "BM00050001".equals(getIntent().getStringExtra("orderType"))
                        ? TicketListActivity.class : "BM00050003".equals(getIntent().getStringExtra("orderType")) ? FerryBusInfoActivity.class : LicenseListActivity.class;

                break;
            // Returning here means intentClass is definitely assigned before launchActivity, as
            // Java requires.
            default:
                return;
        }
        launchActivity(intentClass);
    }
}
