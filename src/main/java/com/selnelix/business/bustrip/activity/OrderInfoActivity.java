/*
 * Shows one bus order's details and lets the user pay, cancel or buy again. loadOrderInfo first
 * renders any copy cached in shared storage under ORDER_INFO_CACHE_KEY plus the intent's orderId,
 * then requests the order from the server. onCallBackFromThread routes each reply by request code:
 * 1 for details, 2 for cancel. bindOrderInfo fills the fields according to product mode and calls
 * refreshPayStatus. For an unpaid order that starts a one-second countdown thread posting to the
 * main-thread handler; for any other state it stops the countdown, shows only buy-again and
 * re-caches the order. The counter mCountDownId lets the handler ignore ticks from stopped
 * threads.
 */
package com.selnelix.business.bustrip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import app.bustrip.net.api.config.ApiUrls;
import app.bustrip.response.OrderResponse;

import com.selnelix.R;
import com.selnelix.business.bustrip.entity.OrderInfo;
import com.selnelix.common.util.StringUtils;
import com.selnelix.common.view.NotifyDialog;
import com.selnelix.wxapi.WXPayEntryActivity;

import java.util.Map;

public class OrderInfoActivity extends BusinessActivity {

    /**
     * The prefix has the order id appended, so each order is cached under its own key.
     */
    public static final String ORDER_INFO_CACHE_KEY = "ORDER_INFO_CACHE_KEY";

    private OrderInfo mOrderInfo;

    private TextView mCountDown;

    /**
     * Only the latest countdown thread is kept here, so it can be interrupted.
     */
    private Thread mCountDownThread;

    /**
     * Generation number that every stopCountDown increments. Each thread captures the value
     * current at its start and tags its messages with it, and the handler drops any mismatch. For
     * example, a thread started at 3 keeps sending arg1 3 after a stop has raised the counter to
     * 4, and those messages are ignored.
     */
    private int mCountDownId;

    /**
     * 获取订单详情
     */
    private final int GET_ORDER_INFO_REQUEST_CODE = 1;

    @Override
    public void initParam() {

    }

    @Override
    public void initView() {
        mCountDown = (TextView) findViewById(R.id.tv_bus_order_info_countdown);
    }

    @Override
    public void initValue() {
        mPageExplain = "OrderInfoActivity";
        // When the isCheck extra is true the page is a confirmation step and shows the hint; it
        // defaults to false.
        if (getIntent().getBooleanExtra("isCheck", false)) {
            setPageTitle("确认订单");
            findViewById(R.id.tv_bus_order_info_hint).setVisibility(View.VISIBLE);
        } else {
            setPageTitle("订单详情");
            findViewById(R.id.tv_bus_order_info_hint).setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        findViewById(R.id.tv_bus_order_info_pay).setOnClickListener(this);
        findViewById(R.id.tv_bus_order_info_cancel).setOnClickListener(this);
        findViewById(R.id.tv_bus_order_info_buy_again).setOnClickListener(this);
        findViewById(R.id.rl_bus_order_info_line).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void initAdapter() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_activity_order_info);
        initProcedure();
        // Loading follows setContentView because bindOrderInfo looks up views in this layout.
        loadOrderInfo();
    }

    @Override
    protected void onDestroy() {
        // Stopping first raises the generation and interrupts the thread, so ticks already queued
        // are discarded.
        stopCountDown();
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bus_order_info_pay:
                if (null != mOrderInfo) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", mOrderInfo.getOrderId());
                    // The amount is held as a string and is parsed to a double for the payment
                    // screen.
                    bundle.putDouble("payMent", Double.valueOf(mOrderInfo.getOrderAmount()));
                    // Product modes "1" and "2" each get their own code; every other mode,
                    // including null, gets the third code.
                    bundle.putString("code", "1".equals(mOrderInfo.getProductMode()) ? "BM00050001" : "2".equals(mOrderInfo.getProductMode()) ? "BM00050002" : "BM00050003");
                    launchActivity(WXPayEntryActivity.class, bundle);
                }
                break;
            case R.id.tv_bus_order_info_cancel:
                if (null != mOrderInfo) {
                    // Cancellation is sent only after the user confirms in the dialog.
                    showNotitleCancelableAlertDialog("确定取消订单？", "取消", "确定", new NotifyDialog.ConfirmListener() {
                        @Override
                        public void commit() {
                            cancelOrder(mOrderInfo.getOrderId());
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                }
                break;
            case R.id.tv_bus_order_info_buy_again:
            // Buy-again and the line row lead to the same line-details screen.
            case R.id.rl_bus_order_info_line:
                openLineInfo();
                break;
            case R.id.btn_back:
                finish();
                break;
            // Reloading shows progress and repeats the cached-then-network load.
            case R.id.reload_button:
                showProgressBar();
                loadOrderInfo();
                break;
        }
        // super.onClick runs after the switch for every click, including the ids handled above.
        super.onClick(v);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs where views can be updated.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 != mCountDownId) {
                return;
            }
            // obj carries a boxed int from the countdown thread, so it is turned into text and
            // parsed back.
            int time = Integer.valueOf(msg.obj.toString());
            if (null != mOrderInfo) {
                // Only mode "1" shows the ticking text; modes "2" and "3" keep the payExpiry
                // string set in bindOrderInfo.
                if ("1".equals(mOrderInfo.getProductMode())) {
                    mCountDown.setText(FormatDateTime(time));
                }
                // At zero the order is marked status "3". refreshPayStatus then shows it as
                // expired, stops the countdown, swaps the buttons and caches the order.
                if (time <= 0) {
                    mOrderInfo.setPayStatus("3");
                    refreshPayStatus();
                }
            }
        }
    };

    /**
     * 启动倒计时线程
     */
    private void startCountDown(final String expirySeconds) {
        // Stopping any earlier thread raises mCountDownId before it is captured, so only the new
        // thread's ticks are accepted.
        stopCountDown();
        final int countDownId = mCountDownId;
        mCountDownThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A non-numeric value throws here; the catch prints the error and no tick is
                    // sent.
                    int time = Integer.valueOf(expirySeconds); //单位:秒
                    // An already expired order gets one message with its non-positive value, so
                    // the handler expires it at once.
                    if (time <= 0)//超时
                    {
                        Message message = Message.obtain();
                        message.obj = time;
                        message.arg1 = countDownId;
                        handler.sendMessage(message);
                    }
                    // Each pass sends the decremented value and then sleeps. For "3", the value 2
                    // is sent at once, 1 after about a second and 0 after about two seconds, and
                    // the loop then ends.
                    while (time > 0) {

                        time -= 1;
                        Message message = Message.obtain();
                        message.obj = time;//通知到主线程更新显示
                        message.arg1 = countDownId;
                        handler.sendMessage(message);

                        // An interrupt during sleep throws, which lands in the catch and ends the
                        // thread.
                        Thread.sleep(1000);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        mCountDownThread.start();

    }

    private void stopCountDown() {
        // The increment happens even when no thread exists, so any message still queued becomes
        // stale.
        mCountDownId++;
        if (null != mCountDownThread) {
            mCountDownThread.interrupt();
            mCountDownThread = null;
        }
    }

    /**
     * Formats seconds as two-digit minutes and seconds. 125 gives "02分05秒"; minutes are not
     * capped, so 3725 gives "62分05秒"; zero or a negative value gives an empty string.
     */
    public String FormatDateTime(int secondTime) {
        StringBuffer buffer = new StringBuffer();
        if (secondTime > 0) {
            int m = secondTime / 60;
            if (m > 0) {
                String curM = (m > 9 ? m : "0" + m) + "分";
                buffer.append(curM);
            } else {
                buffer.append("00分");
            }
            int s = secondTime % 60;
            String curS = (s > 9 ? s : "0" + s) + "秒";
            buffer.append(curS);
        }
        return buffer.toString();
    }

    @Override
    public void onCallBackFromThread(String data, int methodId) {
        try {
            if (methodId == GET_ORDER_INFO_REQUEST_CODE) {
                // The reply is parsed only when resolveErrorCode accepts it; otherwise the reload
                // button is offered.
                if (resolveErrorCode(data)) {
                    OrderResponse response = new OrderResponse();
                    response.parse(data);
                    // A reply without an order leaves the cached display as it is.
                    if (null != response.getOrder()) {
                        mOrderInfo = response.getOrder();
                        bindOrderInfo();
                    }
                } else {
                    showReloadBtn();
                }
            } else if (methodId == 2) {
                if (resolveErrorCode(data)) {
                    if (isSuccess(data)) {
                        // In confirmation mode the screen finishes, yet the status update and
                        // caching below still run.
                        if (getIntent().getBooleanExtra("isCheck", false)) {
                            finish();
                        }
                        mOrderInfo.setPayStatus("2");
                        // The cache is written with the cancelled status, so a later offline load
                        // shows it as cancelled.
                        saveObjectToShared(mOrderInfo, ORDER_INFO_CACHE_KEY + getIntent().getStringExtra("orderId"));
                        refreshPayStatus();
                    } else {
                        String errorMsg = getErrorMsg(data);
                        if (StringUtils.isNotEmpty(errorMsg)) {
                            showLongToast(errorMsg);
                        } else {
                            showToast("取消失败");
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The loading dialog closes for either request, even when parsing throws.
            closeLoadingDialog();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent reads of orderId, isCheck and applyId use the new order.
        setIntent(intent);
        showProgressBar();
        loadOrderInfo();
    }

    /**
     * 加载订单信息
     */
    private void loadOrderInfo() {

        //读取缓存的订单信息后 不论有无网络 首先要显示出来
        mOrderInfo = (OrderInfo) readObjectFromShared(ORDER_INFO_CACHE_KEY + getIntent().getStringExtra("orderId"));
        // The cached copy is shown first; when nothing is cached, bindOrderInfo does nothing.
        bindOrderInfo();

        if (checkNetState()) {
            Map<String, Object> params = getBaseParams();
            params.put("sysMethod", "yybus.order.getOrderInfo");
            params.put("orderId", getIntent().getStringExtra("orderId"));
            params.put("sysSid", mSp.getString("sessionId", ""));
            // The reply comes back through onCallBackFromThread with code 1.
            startHttpRequst("GET", ApiUrls.baseUrl, params, GET_ORDER_INFO_REQUEST_CODE);
        } else {
            showToast(getResources().getString(R.string.net_exception));
            // The reload button appears offline only when no cached order could be shown.
            if (null == mOrderInfo) {
                showReloadBtn();
            }
        }
    }

    /**
     * 绑定数据
     */
    private void bindOrderInfo() {
        if (null != mOrderInfo) {
            // The loading layout closes only once an order exists to display.
            closeLoadingLayout();
            ((TextView) findViewById(R.id.tv_bus_order_info_code)).setText("订单号：" + mOrderInfo.getOrderId());

            // This runs on every bind, so each server reply restarts an unpaid order's countdown
            // from expirySeconds.
            refreshPayStatus();

            if (null != mOrderInfo.getLineInfo()) {
                ((TextView) findViewById(R.id.tv_bus_order_info_line_name)).setText(mOrderInfo.getLineInfo().getLineName());
                ((TextView) findViewById(R.id.tv_bus_order_info_line_start)).setText(mOrderInfo.getLineInfo().getStartStationTime() + "\t\t" + mOrderInfo.getLineInfo().getStartStationName());
                ((TextView) findViewById(R.id.tv_bus_order_info_line_end)).setText(mOrderInfo.getLineInfo().getEndStationTime() + "\t\t" + mOrderInfo.getLineInfo().getEndStationName());
            }

            ((TextView) findViewById(R.id.tv_bus_order_info_ticket_time)).setText(mOrderInfo.getOrderTime());
            ((TextView) findViewById(R.id.tv_bus_order_info_ticket_money)).setText(mOrderInfo.getOrderAmount());
            // Mode "2" shows the date range and payment deadline and then hides the type label and
            // the date view.
            if ("2".equals(mOrderInfo.getProductMode())) {
                ((TextView) findViewById(R.id.tv_bus_order_info_ticket_date)).setText(mOrderInfo.getStartTime() + "至" + mOrderInfo.getEndTime());
                ((TextView) findViewById(R.id.tv_bus_order_info_ticket_type)).setText("月证");
                mCountDown.setText(mOrderInfo.getPayExpiry());
                ((TextView) findViewById(R.id.tv_bus_order_info_countdown_title)).setText("付款截止时间：");
                findViewById(R.id.tv_order_info_ticket_type).setVisibility(View.GONE);
                findViewById(R.id.tv_bus_order_info_ticket_date).setVisibility(View.GONE);
            } else if ("3".equals(mOrderInfo.getProductMode())) {
                //轮渡车票 隐藏线路
                findViewById(R.id.rl_bus_order_info_line).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.tv_order_info_ticket_type)).setText("次票信息");
                ((TextView) findViewById(R.id.tv_bus_order_info_ticket_date)).setText(mOrderInfo.getFerryInfo());
                ((TextView) findViewById(R.id.tv_bus_order_info_ticket_type)).setText("摆渡车");
                mCountDown.setText(mOrderInfo.getPayExpiry());
                ((TextView) findViewById(R.id.tv_bus_order_info_countdown_title)).setText("付款截止时间：");
            } else {
                // Any mode other than "2" or "3" lands here. onOffWork "1" or "2" appends a shift
                // label after an ideographic space; other values append nothing.
                String onOffWorkStr = "";
                if ("1".equals(mOrderInfo.getOnOffWork())) {
                    onOffWorkStr += "\u3000早班";
                } else if ("2".equals(mOrderInfo.getOnOffWork())) {
                    onOffWorkStr += "\u3000晚班";
                }
                ((TextView) findViewById(R.id.tv_bus_order_info_ticket_date)).setText(mOrderInfo.getTakeTime() + onOffWorkStr);
                ((TextView) findViewById(R.id.tv_bus_order_info_ticket_type)).setText("单次证");
            }
        }
    }

    /**
     * 跳转到线路详情
     */
    private void openLineInfo() {
        if (null != mOrderInfo && null != mOrderInfo.getLineInfo()) {
            Bundle bundle = new Bundle();
            bundle.putString("lineId", mOrderInfo.getLineInfo().getLineId());
            bundle.putString("lineName", mOrderInfo.getLineInfo().getLineName());
            // Mode "1" opens the line as a ticket order; every other mode opens it as a license
            // order.
            bundle.putSerializable("orderType", "1".equals(mOrderInfo.getProductMode()) ? LineInfoActivity.OrderTyep.ORDER_TICKET : LineInfoActivity.OrderTyep.ORDER_LICENSE);
            launchActivity(LineInfoActivity.class, bundle);
        }
    }

    /**
     * 依据不同的支付状态刷新界面
     */
    private void refreshPayStatus() {
        // Status "0" means unpaid: the countdown runs and the pay and cancel buttons show.
        if ("0".equals(mOrderInfo.getPayStatus())) {
            ((TextView) findViewById(R.id.tv_bus_order_info_status)).setText("待付款");
            startCountDown(mOrderInfo.getExpirySeconds());
            showUnpaidButtons();
        } else {
            // Every other status stops the countdown.
            stopCountDown();
            // Status "1" shows completion and maps pay modes 1 to 4 to labels; "2" shows
            // cancelled; "3" or a negative expirySeconds shows expired. Any other status leaves
            // the status text unchanged.
            if ("1".equals(mOrderInfo.getPayStatus())) {
                ((TextView) findViewById(R.id.tv_bus_order_info_status)).setText("已完成");
                findViewById(R.id.rl_bus_order_info_paytype).setVisibility(View.VISIBLE);
                if ("1".equals(mOrderInfo.getPayMode())) {
                    ((TextView) findViewById(R.id.tv_bus_order_info_ticket_paytype)).setText("微信");
                } else if ("2".equals(mOrderInfo.getPayMode())) {
                    ((TextView) findViewById(R.id.tv_bus_order_info_ticket_paytype)).setText("支付宝");
                } else if ("3".equals(mOrderInfo.getPayMode())) {
                    ((TextView) findViewById(R.id.tv_bus_order_info_ticket_paytype)).setText("钱包");
                } else if ("4".equals(mOrderInfo.getPayMode())) {
                    ((TextView) findViewById(R.id.tv_bus_order_info_ticket_paytype)).setText("企业");
                }
            } else if ("2".equals(mOrderInfo.getPayStatus())) {
                ((TextView) findViewById(R.id.tv_bus_order_info_status)).setText("已取消");
            } else if ("3".equals(mOrderInfo.getPayStatus()) || Integer.valueOf(mOrderInfo.getExpirySeconds()) < 0) {
                ((TextView) findViewById(R.id.tv_bus_order_info_status)).setText("已失效");
            }
            showBuyAgainOnly();
            // Each settled state is cached, so the next load shows it before the network replies.
            saveObjectToShared(mOrderInfo, ORDER_INFO_CACHE_KEY + getIntent().getStringExtra("orderId"));
        }
    }

    /**
     * 显示未支付状态下的按钮信息
     */
    private void showUnpaidButtons() {
        // These four visibilities are the exact inverse of showBuyAgainOnly.
        findViewById(R.id.ll_bus_order_info_countdown).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_bus_order_info_pay).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_bus_order_info_cancel).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_bus_order_info_buy_again).setVisibility(View.GONE);
    }

    /**
     * 显示重新再买一张
     */
    private void showBuyAgainOnly() {
        findViewById(R.id.ll_bus_order_info_countdown).setVisibility(View.GONE);
        findViewById(R.id.tv_bus_order_info_pay).setVisibility(View.GONE);
        findViewById(R.id.tv_bus_order_info_cancel).setVisibility(View.GONE);
        findViewById(R.id.tv_bus_order_info_buy_again).setVisibility(View.VISIBLE);
    }

    /**
     * 取消订单接口
     */
    private void cancelOrder(String orderId) {
        if (checkNetState()) {
            showLoadingDialog();
            Map<String, Object> params = getBaseParams();
            // Mode "2" orders are cancelled through cancelCardOrder; all others go through
            // cancelOrder. applyId comes from the launching intent.
            params.put("sysMethod", null != mOrderInfo && "2".equals(mOrderInfo.getProductMode()) ? "yybus.order.cancelCardOrder" : "yybus.order.cancelOrder");
            params.put("orderId", orderId);
            params.put("applyId", getIntent().getStringExtra("applyId"));
            params.put("sysSid", mSp.getString("sessionId", ""));
            // The result arrives in onCallBackFromThread under code 2.
            startHttpRequst("GET", ApiUrls.baseUrl, params, 2);
        } else {
            showToast(getResources().getString(R.string.net_exception));
        }
    }
}
