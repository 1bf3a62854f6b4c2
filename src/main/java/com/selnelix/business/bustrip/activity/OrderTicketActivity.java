/*
 * Lets a user pick a boarding station on a bus line and then either place a ticket order or, when
 * launched with the TEMP_CHANGE_LICENSE order type, move an existing bus card to this line. The
 * LineInfo from the intent drives the screen. initValue builds the station wheel and may preselect
 * a stop, and initDateList fills the header date and the row of service days. The wheel listener
 * and the popup's confirm button both map the wheel position back to a station to set mStationId
 * and mStationName. The submit button sends one of two POST requests, each tagged with its own
 * request code, and onCallBackFromThread routes the reply by that code to the next screen or to an
 * error message.
 */
package com.selnelix.business.bustrip.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.basis.utils.StatusBarUtil;
import com.selnelix.business.bustrip.entity.LineInfo;
import com.selnelix.business.bustrip.entity.StationInfo;
import com.selnelix.common.util.DateUtil;
import com.selnelix.common.util.DensityUtils;
import com.selnelix.common.util.StringUtils;
import com.selnelix.common.util.DeviceUtil;
import com.selnelix.common.view.NotifyDialog;
import com.selnelix.common.view.wheel.ArrayWheelAdapter;
import com.selnelix.common.view.wheel.OnWheelChangedListener;
import com.selnelix.common.view.wheel.WheelView;

import java.util.Calendar;
import java.util.Map;

import org.json.JSONObject;

import app.bustrip.net.api.config.ApiUrls;

public class OrderTicketActivity extends BusinessActivity {

    /**
     * Request codes passed to startHttpRequst and handed back to onCallBackFromThread, where they
     * choose which reply branch runs, so the two must stay distinct.
     */
    private final int ORDER_TICKET_REQUEST_CODE = 1;
    private final int TEMP_CHANGE_LICENSE_REQUEST_CODE = 2;
    /**
     * Built only by showStationPicker, so it stays null when the line has fewer than two stations;
     * the confirm button that reads it lives in that same popup.
     */
    private WheelView mStationWv;
    private TextView mUpSiteTv;
    private LineInfo mLineInfo;
    /**
     * Selected boarding station; submit refuses to proceed while this is empty. Only evening lines
     * get a default (the last station), while morning lines stay null until the user picks one.
     */
    private String mStationId;
    private String mStationName;
    /**
     * Null unless the station list was built; the station row click and hidePopWindow both check
     * for that.
     */
    private PopupWindow popWindow;
    /**
     * Backdrop shown behind the popup while it is open; tapping it closes the picker.
     */
    private View mTransationLayout;
    /**
     * Kept as a field because the failure dialog's view listener reads it after
     * onCallBackFromThread has returned.
     */
    private String mOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColorEnable(false);
        setContentView(R.layout.bus_activity_order_ticket);
        StatusBarUtil.setColor(this, Color.parseColor("#0087d3"));
        // initValue reads mLineInfo and mUpSiteTv, so this procedure has to run initParam and
        // initView before it.
        initProcedureWithOutTitle();
        // Needs mLineInfo, which initParam has already set.
        initDateList();
    }

    @Override
    public void initView() {
        mTransationLayout = findViewById(R.id.release_transtantbg_layout);
        mUpSiteTv = findViewById(R.id.tv_bus_order_ticket_site);
    }

    @Override
    public void initParam() {
        mLineInfo = (LineInfo) getIntent().getSerializableExtra("lineInfo");
    }

    @Override
    public void initValue() {
        mPageExplain = "OrderTicketActivity";
        // In transfer mode the same screen is reused: the title changes, both price rows are
        // hidden, and the submit button later sends a transfer instead of an order.
        if (getIntent().getSerializableExtra("orderType") == LineInfoActivity.OrderTyep.TEMP_CHANGE_LICENSE) {
            ((TextView) findViewById(R.id.tv_bus_order_ticket_title)).setText("临时换乘");
            findViewById(R.id.rl_bus_order_ticket_price).setVisibility(View.GONE);
            findViewById(R.id.rl_bus_order_ticket_amount).setVisibility(View.GONE);
        }
        if (mLineInfo != null) {
            ((TextView) findViewById(R.id.tv_bus_order_ticket_amount)).setText("￥" + mLineInfo.getTicketPrice());
            ((TextView) findViewById(R.id.tv_bus_order_ticket_price)).setText(mLineInfo.getTicketPrice());
            ((TextView) findViewById(R.id.tv_bus_order_ticket_info_lastcount)).setText("(剩余" + mLineInfo.getSeatMargin() + "张)");
            // With n stations the wheel shows n - 1 entries. A line with one station or none gets
            // no picker, so popWindow stays null and no station can be chosen.
            if (mLineInfo.getStations() != null && mLineInfo.getStations().size() > 1) {
                String[] stations = new String[mLineInfo.getStations().size() - 1];
                int j = 0;
                for (StationInfo i : mLineInfo.getStations()) {
                    // Morning line ("1", shown as 早 by initDateList): stations keep their order
                    // and the last one, at j == n - 1, is left out. With stations A, B, C, D the
                    // wheel shows A, B, C and nothing is preselected.
                    if ("1".equals(mLineInfo.getOnOffWork())) {
                        if (j != stations.length) {
                            stations[j] = i.getUpDepartTime() + "   " + i.getStationName();
                        }
                    } else {
                        // Evening line: the first station is left out and the rest are written
                        // from the end of the array backwards. With A, B, C, D, j = 1 puts B at
                        // index 2, j = 2 puts C at 1 and j = 3 puts D at 0, giving D, C, B.
                        if (j != 0) {
                            stations[stations.length - j] = i.getDownDepartTime() + "   " + i.getStationName();
                            // The last station lands at wheel index 0, so it becomes the default
                            // boarding station and the row is drawn as filled in.
                            if (j == stations.length) {
                                findViewById(R.id.rl_bus_order_ticket_site).setBackgroundResource(R.drawable.bus_border_e5e5e5_2);
                                mUpSiteTv.setText(i.getDownDepartTime() + "   " + i.getStationName());
                                mStationId = i.getStationId();
                                mStationName = i.getStationName();
                            }
                        }
                    }
                    j++;
                }
                // Builds the popup once; later taps on the station row only show it.
                showStationPicker(stations);
            }
        }
    }


    @Override
    public void initAdapter() {
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_bus_order_ticket_back).setOnClickListener(this);
        findViewById(R.id.rl_bus_order_ticket_site).setOnClickListener(this);
        findViewById(R.id.tv_bus_order_ticket_bt).setOnClickListener(this);
        findViewById(R.id.tv_bus_order_ticket_title_right).setOnClickListener(this);
        // The backdrop also acts as a button, so tapping outside the picker dismisses it.
        mTransationLayout.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // The popup is created non-focusable, so the back key reaches the activity; this closes
        // the picker first instead of leaving the screen.
        if (popWindow != null && popWindow.isShowing()) {
            hidePopWindow();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bus_order_ticket_back:
                finish();
                break;
            case R.id.release_transtantbg_layout:
                hidePopWindow();
                break;
            // Confirm button inside the popup, registered in showStationPicker. It reads the wheel
            // again, so the choice holds even when no change event fired: on a morning line,
            // confirming without scrolling selects station 0 here because onChanged never ran.
            case R.id.tv_dialog_bt:
                findViewById(R.id.rl_bus_order_ticket_site).setBackgroundResource(R.drawable.bus_border_e5e5e5_2);
                mUpSiteTv.setText(mStationWv.getValue());
                if (mLineInfo != null && mLineInfo.getStations() != null) {
                    // the evening list shows the stations in reverse order
                    int index = "1".equals(mLineInfo.getOnOffWork()) ? mStationWv.getCurrentItem()
                            : mLineInfo.getStations().size() - 1 - mStationWv.getCurrentItem();
                    // With four evening stations, wheel item 0 gives index 4 - 1 - 0 = 3, the last
                    // station, which matches the order built in initValue.
                    mStationId = mLineInfo.getStations().get(index % mLineInfo.getStations().size()).getStationId();
                    mStationName = mLineInfo.getStations().get(index % mLineInfo.getStations().size()).getStationName();
                }
                hidePopWindow();
                break;
            case R.id.rl_bus_order_ticket_site:
                // Nothing opens when the line had fewer than two stations.
                if (popWindow != null) {
                    mTransationLayout.setVisibility(View.VISIBLE);
                    popWindow.showAtLocation(mTransationLayout, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.tv_bus_order_ticket_bt:
                if (mLineInfo != null) {
                    // Morning lines need an explicit pick before this passes; evening lines start
                    // with the last station already set.
                    if (StringUtils.isNotEmpty(mStationId)) {
                        // The dialog warns that the transfer cannot be undone and that the current
                        // line can't be used for the next trip. Only commit sends the request, and
                        // cancel just closes the dialog.
                        if (getIntent().getSerializableExtra("orderType") == LineInfoActivity.OrderTyep.TEMP_CHANGE_LICENSE) {
                            showNotitleCancelableAlertDialog("　　成功换乘后，下一班次将不能乘坐当前线路巴士，只能乘坐换乘后的线路，且此操作不可撤销，请您再次确认是否换乘！",
                                    "取消", "确定", new NotifyDialog.ConfirmListener() {
                                        @Override
                                        public void cancel() {
                                        }

                                        @Override
                                        public void commit() {
                                            requestTransfer();
                                        }
                                    });
                        } else {
                            submitOrder();
                        }
                    } else {
                        showToast("请选择上车站点");
                    }
                }
                break;
            case R.id.tv_bus_order_ticket_title_right:
                // Opens the purchase notice page and reuses the right-hand title text as that
                // page's title.
                Bundle bundlebuy = new Bundle();
                bundlebuy.putString("param", "buyTicketNotice");
                bundlebuy.putString("title", ((TextView) findViewById(R.id.tv_bus_order_ticket_title_right)).getText().toString());
                launchActivity(HelpWebViewActivity.class, bundlebuy, R.anim.in_from_bottom);
                break;
        }
        // Always passed on to the base handler, including for the ids handled above.
        super.onClick(v);
    }

    /**
     * Hides the backdrop even if the popup was never created, so the two stay in step.
     */
    private void hidePopWindow() {
        mTransationLayout.setVisibility(View.GONE);
        if (popWindow != null)
            popWindow.dismiss();
    }

    private void showStationPicker(final String[] stations) {
        // These are static WheelView fields, so the text size, colour and full-screen width set
        // here apply class-wide, not only to this wheel.
        WheelView.TEXT_SIZE = DensityUtils.dp2px(mContext, 20);
        WheelView.TEXT_COLOR = 0xFF108EE9;
        WheelView.WIDTH = DeviceUtil.getScreenWidth(mContext);
        View loactionView = View.inflate(mContext, R.layout.bus_dialog_station_chose, null);
        mStationWv = loactionView.findViewById(R.id.wv_dialog);
        // Seven rows are visible and there is no wrap-around, so scrolling stops at the first and
        // last station.
        mStationWv.setVisibleItems(7);// 设置可见项目数
        mStationWv.setCyclic(false);
        mStationWv.setAdapter(new ArrayWheelAdapter<String>(stations));
        // Fires on each wheel move, so the row label and the selected station follow the wheel
        // live, before confirm is tapped.
        mStationWv.setOnWheelChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                findViewById(R.id.rl_bus_order_ticket_site).setBackgroundResource(R.drawable.bus_border_e5e5e5_2);
                mUpSiteTv.setText(stations[newValue]);
                if (mLineInfo != null) {
                    // the evening list shows the stations in reverse order
                    int index = "1".equals(mLineInfo.getOnOffWork()) ? newValue
                            : mLineInfo.getStations().size() - 1 - newValue;
                    // newValue is an index into stations; the same mapping used by the confirm
                    // button turns it back into a position in getStations().
                    mStationId = mLineInfo.getStations().get(index % mLineInfo.getStations().size()).getStationId();
                    mStationName = mLineInfo.getStations().get(index % mLineInfo.getStations().size()).getStationName();
                }
            }
        });
        loactionView.findViewById(R.id.tv_dialog_bt).setOnClickListener(this);
        // Full width, content height and not focusable; onBackPressed handles the back key the
        // popup does not receive.
        popWindow = new PopupWindow(loactionView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popWindow.setAnimationStyle(R.style.bttPopupAnimation);
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void submitOrder() {
        // Without a network the request is not sent and no loading dialog opens; a reload button
        // is offered instead.
        if (checkNetState()) {
            showLoadingDialog();
            Map<String, Object> params = getBaseParams();
            params.put("sysMethod", "yybus.order.addOrder");
            params.put("lineId", mLineInfo.getLineId());
            params.put("stationId", mStationId);
            params.put("stationName", mStationName);
            // Session id from shared preferences, or empty when none was stored.
            params.put("sysSid", mSp.getString("sessionId", ""));
            startHttpRequst("POST", ApiUrls.SERVER_URL, params, ORDER_TICKET_REQUEST_CODE);
        } else {
            showToast(getResources().getString(R.string.net_exception));
            showReloadBtn();
        }
    }

    @Override
    public void onCallBackFromThread(String result, int mUpdateState) {
        try {
            switch (mUpdateState) {
                case ORDER_TICKET_REQUEST_CODE:
                    // Replies rejected by resolveErrorCode skip all handling here but still close
                    // the loading dialog in finally.
                    if (resolveErrorCode(result)) {
                        JSONObject object = new JSONObject(result);
                        // orderId is read before the success check. A reply without it leaves
                        // mOrderId empty.
                        mOrderId = object.optString("orderId");
                        if (isSuccess(result)) {
                            // payMent must be present and numeric; otherwise getString or
                            // Double.valueOf throws, the catch below logs it and the user stays
                            // here. A positive amount goes to the order page with isCheck set,
                            // while zero or less goes straight to the ticket list.
                            if (Double.valueOf(object.getString("payMent")) > 0) {
                                Bundle bundle = new Bundle();
                                bundle.putString("orderId", mOrderId + "");
                                bundle.putBoolean("isCheck", true);
                                launchActivity(OrderInfoActivity.class, bundle);
                            } else {
                                launchActivity(TicketListActivity.class);
                            }
                        } else {
                            String errorMsg = object.getString("errorMsg");
                            // A failed order that still returned an id offers a second button that
                            // opens that order; without an id only the message is shown.
                            if (StringUtils.isNotEmpty(mOrderId)) {
                                showAlertDialog(errorMsg, true, "知道了", "查看", false, null, true, new NotifyDialog.ConfirmListener() {
                                    @Override
                                    public void cancel() {
                                    }

                                    @Override
                                    public void commit() {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("orderId", mOrderId + "");
                                        launchActivity(OrderInfoActivity.class, bundle);
                                    }
                                });
                            } else {
                                showLongToast(errorMsg);
                            }
                        }
                    }
                    break;
                case TEMP_CHANGE_LICENSE_REQUEST_CODE:
                    if (resolveErrorCode(result)) {
                        if (isSuccess(result)) {
                            // With CLEAR_TOP, if the license screen is already in the task, the
                            // activities above it are closed, this one included.
                            launchActivity(Intent.FLAG_ACTIVITY_CLEAR_TOP, LicenseInfoActivity.class);
                        } else {
                            String msg = getErrorMsg(result);
                            if (StringUtils.isNotEmpty(msg)) {
                                showLongToast(msg);
                            } else {
                                // Fallback text for a failed transfer when the server gave no
                                // message.
                                showToast("换乘失败");
                            }

                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after either branch and after any exception, so the dialog opened by
            // submitOrder or requestTransfer is closed.
            closeLoadingDialog();
        }
        // Handed to the base class after local handling, whatever the outcome.
        super.onCallbackFromThread(result);
    }

    private void requestTransfer() {
        if (checkNetState()) {
            showLoadingDialog();
            Map<String, Object> params = getBaseParams();
            params.put("sysMethod", "yybus.buscard.transferLine");
            params.put("lineId", mLineInfo.getLineId());
            params.put("stationId", mStationId);
            params.put("stationName", mStationName);
            // The bus card being transferred comes from the launching intent's licenseId extra.
            params.put("busCardId", getIntent().getStringExtra("licenseId"));
            params.put("sysSid", mSp.getString("sessionId", ""));
            startHttpRequst("POST", ApiUrls.SERVER_URL, params, TEMP_CHANGE_LICENSE_REQUEST_CODE);
        } else {
            showToast(getResources().getString(R.string.net_exception));
            showReloadBtn();
        }
    }

    private void initDateList() {
        Calendar mCalendar = Calendar.getInstance();
        // getNextWorkDay is parsed as yyyy-MM-dd and shown as yyyy.MM.dd followed by 早 for a
        // morning line and 晚 otherwise.
        mCalendar.setTime(DateUtil.parseDate("yyyy-MM-dd", mLineInfo.getNextWorkDay()));
        ((TextView) findViewById(R.id.tv_bus_order_ticket_onbus_time)).setText(DateUtil.formatDate(mCalendar.getTime(), "yyyy.MM.dd") + "（" + ("1".equals(mLineInfo.getOnOffWork()) ? "早" : "晚") + "）");
        LinearLayout linearLayout = findViewById(R.id.ll_bus_order_ticket_date);
        // Cleared first so that calling this again does not append a second row of dates.
        linearLayout.removeAllViews();
        try {
            if (mLineInfo != null && mLineInfo.getLineCalendars() != null) {
                for (LineInfo.LineCalendar lineCalendar : mLineInfo.getLineCalendars()) {
                    RelativeLayout dateItem = (RelativeLayout) getLayoutInflater().inflate(R.layout.bus_view_order_ticket_date, null);
                    // Weight 1 shares the row's width equally among all days; the height is 56dp.
                    dateItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(this, 56), 1));
                    TextView textView = dateItem.findViewById(R.id.tv_bus_order_ticket_date);
                    // Shows the last two characters, which is the two-digit day for a yyyy-MM-dd
                    // value.
                    textView.setText(lineCalendar.getWorkDay().substring(lineCalendar.getWorkDay().length() - 2));
                    // Highlights the next working day, the same day shown as the boarding date
                    // above.
                    if (lineCalendar.getWorkDay().equals(mLineInfo.getNextWorkDay())) {
                        textView.setBackgroundResource(R.drawable.bus_date_round_bg);
                        textView.setTextColor(getResources().getColor(R.color.text_color_blue));
                    }
                    // Stop days get a rest marker but stay in the row.
                    if (lineCalendar.isStop()) {
                        dateItem.findViewById(R.id.tv_bus_order_ticket_date_rest).setVisibility(View.VISIBLE);
                    }
                    linearLayout.addView(dateItem);
                }
            }
        } catch (Exception e) {
            // An exception mid-loop keeps the days already added and is only logged.
            e.printStackTrace();
        }
    }
}
