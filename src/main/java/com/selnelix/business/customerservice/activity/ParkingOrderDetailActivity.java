/*
 * Shows one parking order and lets the user pay for it or cancel it while a payment countdown
 * runs. initView either renders the order, lot name and cars passed in by the caller when
 * isCreateOrder is set, or asks the server for the order by number with request ID 0, and
 * onCallBackFromThread then renders the reply through showOrderDetail. showOrderDetail starts a
 * one-second Timer whose task posts to the main-thread Handler, which formats and decrements the
 * shared mills counter until it reaches zero and then stops the timer. Cancelling goes through a
 * confirm dialog and request ID 1, and on success returns RESULT_OK to the caller.
 */
package com.selnelix.business.customerservice.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnelix.R;
import com.selnelix.basis.activity.BasisActivity;
import com.selnelix.basis.utils.ProductTypeDefine;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.common.view.NotifyDialog;
import com.selnelix.model.ParkingCar;
import com.selnelix.model.ParkingOrder;
import com.selnelix.model.ResultBase;
import com.selnelix.wxapi.WXPayEntryActivity;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkingOrderDetailActivity extends BasisActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_order_num)
    TextView tvOrderNum;
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.tv_start_date)
    TextView tvStartDate;
    @BindView(R.id.tv_limit)
    TextView tvLimit;
    @BindView(R.id.tv_end_date)
    TextView tvEndDate;
    @BindView(R.id.tv_order_price)
    TextView tvOrderPrice;
    @BindView(R.id.tv_pay_price)
    TextView tvPayPrice;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_phone)
    TextView tvUserPhone;
    @BindView(R.id.tv_user_company)
    TextView tvUserCompany;
    @BindView(R.id.tv_final_price)
    TextView tvFinalPrice;
    @BindView(R.id.tv_count_mills)
    TextView tvCountMills;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_bottom)
    TextView tvBottom;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;

    /**
     * Order being shown: first the one from the intent extras, then replaced by the server's copy
     * once the order query succeeds.
     */
    private ParkingOrder order;
    /**
     * Read from the "isCreateOrder" extra and false when absent; true means the caller supplied
     * everything, so no query is made.
     */
    private boolean isCreateOrder;
    /**
     * Remaining payment time, lowered by one on each handler tick and split into hours, minutes
     * and seconds as if it were seconds; the pay button refuses once it is zero or less.
     */
    private int mills;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_order_detail);
        ButterKnife.bind(this);
        initProcedureWithOutTitle();
    }

    @Override
    public void initView() {
        tvTitle.setText("订单详情");
        // The extras must hold "order"; on the create path they must also hold "parkingLot" and a
        // serialized ArrayList of ParkingCar under "cars".
        Bundle bundle = getIntent().getExtras();
        order = (ParkingOrder) bundle.getSerializable("order");
        isCreateOrder = bundle.getBoolean("isCreateOrder", false);
        if (isCreateOrder) {
            mills = order.getPay_expiry_str();
            // A freshly created order always shows the pay and cancel area; the query path shows
            // it only for state code 0000.
            tvBottom.setVisibility(View.VISIBLE);
            llBottom.setVisibility(View.VISIBLE);
            showOrderDetail(bundle.getString("parkingLot"), (ArrayList<ParkingCar>) bundle.getSerializable("cars"));
        } else {
            // Callers such as the order list pass only the order, so its full details are fetched
            // again by order number.
            queryOrder(order.getOrder_no());
        }
    }

    /**
     * Asks the order-list endpoint for page 1 with one row, filtered by this order number, so the
     * single returned row is this order; request ID 0 routes the reply to the first case of
     * onCallBackFromThread.
     */
    private void queryOrder(String orderNo) {
        showLoadingDialog(false);
        JSONObject object = new JSONObject();
        try {
            // The user id falls back to 0 when none is stored.
            object.put(getString(R.string.params_user_id), mSp.get(getString(R.string.params_userId), 0));
            object.put("order_no", orderNo);
            object.put("page", 1);
            object.put("rows", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, Object> params = ServerUrls.buildSignParams("yytPark.order.orderList", (String) mSp.get(getString(R.string.params_token), ""), object);
        startHttpRequst("POST", ServerUrls.getRouterUrl(), params, 0);
    }

    @Override
    public void onCallBackFromThread(String callbackInfo, int requestID) {
        super.onCallBackFromThread(callbackInfo, requestID);
        // The loading dialog is closed before the empty check so it goes away even when no reply
        // text arrived; an empty reply then leaves the screen unchanged.
        closeLoadingDialog();
        if (TextUtils.isEmpty(callbackInfo)) {
            return;
        }
        ResultBase base;
        switch (requestID) {
            case 0:
                base = new Gson().fromJson(callbackInfo,
                        new TypeToken<ResultBase<ParkingOrder>>() {
                        }.getType());
                if (base.getResult().isSuccess()) {
                    // Only the first row is read, matching the rows=1 request.
                    order = (ParkingOrder) base.getResult().getRows().get(0);
                    mills = order.getPay_expiry_second();
                    // 0000 is the code the order list names STATE_WAIT_PAY; only in that state do
                    // the pay and cancel controls appear.
                    if ("0000".equals(order.getOrder_state_code())) {
                        tvBottom.setVisibility(View.VISIBLE);
                        llBottom.setVisibility(View.VISIBLE);
                    }
                    showOrderDetail(order.getParkName(), order.getCars());
                } else {
                    showToast(base.getResult().getMsg());
                }
                break;
            case 1:
                // Cancel reply: on success it shows a toast, sets RESULT_OK so the order list
                // reloads its first page, and closes this screen.
                base = new Gson().fromJson(callbackInfo, ResultBase.class);
                if (base.getResult().isSuccess()) {
                    showToast("订单已取消");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(base.getResult().getMsg());
                }
                break;
        }
    }

    /**
     * User name, phone and company come from shared preferences rather than from the order. The
     * order price shows getAmount, while both paid views show getPayments, each with pattern 0.00,
     * so 12.5 becomes 12.50元.
     */
    private void showOrderDetail(String parkLot, ArrayList<ParkingCar> cars) {
        tvOrderNum.setText(order.getOrder_no());
        tvArea.setText(parkLot);
        tvStartDate.setText(order.getStart_date());
        tvLimit.setText(order.getTerm() + "个月");
        tvEndDate.setText(order.getEnd_date());
        tvOrderPrice.setText(new DecimalFormat("0.00").format(order.getAmount()) + "元");
        tvPayPrice.setText(new DecimalFormat("0.00").format(order.getPayments()) + "元");
        tvFinalPrice.setText(new DecimalFormat("0.00").format(order.getPayments()) + "元");
        tvUserName.setText((String) mSp.get("name", ""));
        tvUserPhone.setText((String) mSp.get("account", ""));
        tvUserCompany.setText((String) mSp.get("company", ""));
        // The car list itself never scrolls vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        CarListAdapter adapter = new CarListAdapter(this, R.layout.item_parking_order_detail, cars);
        recyclerView.setAdapter(adapter);
        // The countdown starts only when time is left; otherwise tvCountMills keeps the text it
        // already has.
        if (mills > 0) {
            startTimer();
        }
    }

    /**
     * Created lazily by startTimer and cleared by stopTimer; both are nulled after cancel because
     * a cancelled Timer or TimerTask cannot be scheduled again.
     */
    private Timer timer;
    private TimerTask task;

    // ticks once a second to update the payment countdown
    private void startTimer() {
        if (null == timer) {
            timer = new Timer();
        }
        if (null == task) {
            task = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);
                }
            };
        }
        // The first tick runs at once and then every 1000 ms, so a value appears without a
        // one-second wait. Scheduling a task that is already scheduled makes Timer throw, so
        // stopTimer must run before this is called again.
        timer.schedule(task, new Date(), 1000);
    }

    /**
     * Created along with the activity on the main thread, so messages from the timer thread are
     * handled where views may be touched. With mills 3725 it shows 01:02:05 (3725/3600=1,
     * 3725/60%60=2, 3725%60=5) and lowers mills to 3724; at zero it shows 00:00:00 and stops the
     * timer.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (mills > 0) {
                        int hour = mills / 60 / 60;
                        int minute = mills / 60 % 60;
                        int second = mills % 60;
                        tvCountMills.setText(padZero(hour) + ":" + padZero(minute) + ":" + padZero(second));
                        mills--;
                    } else {
                        tvCountMills.setText("00:00:00");
                        stopTimer();
                    }
                    break;
            }
        }
    };

    /**
     * Pads only single-digit values: 5 gives 05, 12 stays 12, and 100 stays 100.
     */
    private String padZero(int num) {
        String s = String.valueOf(num);
        if (s.length() == 1)
            s = "0" + s;
        return s;
    }

    private class CarListAdapter extends CommonAdapter<ParkingCar> {

        public CarListAdapter(Context context, int layoutId, List<ParkingCar> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, ParkingCar car, int position) {
            // Labels come from the 1-based position, so the first car gets the case-1 label.
            holder.setText(R.id.tv_car_name, getPlateTitle(position + 1));
            holder.setText(R.id.tv_car_code, car.getCar_number());
        }
    }

    /**
     * Returns a fixed label for the values 1 to 8; any other value leaves str null, and that null
     * is what gets returned.
     */
    private String getPlateTitle(int type) {
        String str = null;
        switch (type) {
            case 1:
                str = "第一辆车牌照";
                break;
            case 2:
                str = "第二辆车牌照";
                break;
            case 3:
                str = "第三辆车牌照";
                break;
            case 4:
                str = "第四辆车牌照";
                break;
            case 5:
                str = "第五辆车牌照";
                break;
            case 6:
                str = "第六辆车牌照";
                break;
            case 7:
                str = "第七辆车牌照";
                break;
            case 8:
                str = "第八辆车牌照";
                break;
        }
        return str;
    }

    /**
     * Left empty because initView does all the setup.
     */
    @Override
    public void initListener() {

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

    /**
     * The null checks let this run when no timer exists, for example from onDestroy after the
     * countdown has already ended.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so the timer thread no longer posts to the handler after the screen
        // is gone.
        stopTimer();
    }

    @OnClick({R.id.btn_back, R.id.btn_cancel, R.id.btn_pay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_pay:
                // Paying is refused once the countdown has run out, including when it never
                // started because no time was left.
                if (mills <= 0) {
                    showToast("订单已失效");
                    return;
                }
                Bundle bundle = new Bundle();
                // The payment screen receives the amount to pay, the parking product code, and the
                // order number as its order id.
                bundle.putDouble("payMent", order.getPayments());
                bundle.putString("code", ProductTypeDefine.PARKING.getCode());
                bundle.putString("orderId", order.getOrder_no());
                launchActivity(WXPayEntryActivity.class, bundle);
                break;
            case R.id.btn_cancel:
                if (order == null) {
                    return;
                }
                showAlertDialog("是否确定取消该订单？", true, "再看看", "取消订单", true, "提示", true, new NotifyDialog.ConfirmListener() {
                    @Override
                    public void commit() {
                        cancelOrder();
                    }

                    @Override
                    public void cancel() {

                    }
                });
                break;
        }
    }

    /**
     * Sends only the order number along with the stored token; request ID 1 routes the reply to
     * the cancel case.
     */
    private void cancelOrder() {
        showLoadingDialog(false);
        JSONObject object = new JSONObject();
        try {
            object.put("order_no", order.getOrder_no());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, Object> params = ServerUrls.buildSignParams("yytPark.order.cancelOrder", (String) mSp.get(getString(R.string.params_token), ""), object);
        startHttpRequst("POST", ServerUrls.getRouterUrl(), params, 1);
    }
}
