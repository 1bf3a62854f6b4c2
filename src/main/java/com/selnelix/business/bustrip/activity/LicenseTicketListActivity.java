/*
 * Shows the user's bus licences, single tickets, and application, queue and payment records as a
 * list of cards, and runs the boarding check for a licence or a ticket. Every server call goes
 * through startHttpRequst with a request code, and onCallBackFromThread branches on that code: 2
 * loads the list, 3 cancels a queue place, and 6 asks whether boarding is allowed. After the user
 * confirms, 4 or 5 checks in a licence or a ticket. checkTakeAllowed stores the product mode and
 * id in fields, so the confirm dialog in the code 6 reply knows which check to send. With the
 * "isCheck" extra the page runs in check mode: the list request adds a data type, test licences
 * count as content, and a list holding exactly one usable item is acted on automatically.
 */
package com.selnelix.business.bustrip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bustrip.net.api.config.ApiUrls;
import app.bustrip.response.LicenseInfoResponse;
import app.bustrip.response.LicenseOverviewResponse;
import app.bustrip.response.TicketResponse;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnelix.R;
import com.selnelix.business.bustrip.entity.LicenseInfo;
import com.selnelix.business.bustrip.entity.LicenseListInfo;
import com.selnelix.business.bustrip.entity.TicketInfo;
import com.selnelix.common.BaseActivity;
import com.selnelix.common.util.DateUtil;
import com.selnelix.common.util.DensityUtils;
import com.selnelix.common.util.StringUtils;
import com.selnelix.common.view.NotifyDialog;
import com.selnelix.wxapi.WXPayEntryActivity;

import java.util.Map;

public class LicenseTicketListActivity extends BusinessActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    /**
     * Set once a check-in succeeds, so the reload that follows doesn't open the checked page again
     * by itself. Nothing in this class sets it back to false, so after that the auto-proceed block
     * in showTicketList stays off for this activity.
     */
    boolean isShowCheckTicket = false;
    /**
     * The id and mode are written by checkTakeAllowed, and the take line by the licence paths that
     * call it. All three are read when the user confirms in the code 6 reply. Each allowance check
     * overwrites them, so the dialog acts on the most recent request.
     */
    private String mCheckingTicketId = null, mTakeLineId = null, mProductMode = null;
    /**
     * Holds the time, in ms, of the last list build that had a ticket array. An expiry check
     * computes expire value × 1000 minus the time elapsed since then. For example, refreshed at T
     * with an expire value of 60: a click at T+70 s gives 60000 − 70000 = −10000, so the list
     * reloads; at T+30 s it gives 30000, so the checked page opens.
     */
    private long mRefreshTime = 0;
    private String mBusCardId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_activity_license_ticket_list);
        // Binding must happen before anything reads refreshLayout, which initView and the finally
        // block of every response both do.
        ButterKnife.bind(this);
        initProcedure();
        startlocService();
        // With no network the first load is skipped and only the reload button is offered. The
        // reload case in onClick repeats the same check.
        if (checkNetState()) {
            loadAllTickets();
        } else {
            showToast(getResources().getString(R.string.net_exception));
            showReloadBtn();
        }
    }

    @Override
    public void initParam() {

    }

    @Override
    public void initView() {
        refreshLayout.setColorSchemeResources(R.color.refreshColor);
        // Swipe refreshes arrive in onRefresh. The spinner is turned off in the response's finally
        // block, or at once when offline.
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initValue() {
        mPageExplain = "LicenseTicketListActivity";
        // The same extra that switches the list request to check mode also picks the title: check
        // boarding or my licences.
        setPageTitle(getIntent().getBooleanExtra("isCheck", false) ? "验证上车" : "我的车证");
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches launchActivityForResult in the overview licence card click: the
        // licence has been cancelled, so the list is loaded again (its reply closes the dialog).
        if (resultCode == RESULT_OK && requestCode == 1) {
            showLoadingDialog();
            loadAllTickets();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // Reload shows the progress bar first. If the network check fails it falls back to the
            // reload button without calling the server.
            case R.id.reload_button:
                showProgressBar();
                if (checkNetState()) {
                    loadAllTickets();
                } else {
                    showToast(getResources().getString(R.string.net_exception));
                    showReloadBtn();
                }
                break;
            // Opens the line list with its search box shown.
            case R.id.tv_todo:
                Bundle bundle = new Bundle();
                bundle.putBoolean("isShowSearch", true);
                launchActivity(LineListActivity.class, bundle);
                break;
        }
        // Every click, whether a case matched or not, is also passed on to the base class.
        super.onClick(v);
    }

    @Override
    public void onCallBackFromThread(String result, int requestCode) {
        // Any exception thrown while parsing or building views is printed and swallowed. The
        // finally block still closes the loading dialog and stops the refresh spinner for every
        // request code, including codes no case matches.
        try {
            switch (requestCode) {
                case 2:
                    // 全部车证票务接口
                    if (resolveErrorCode(result)) {
                        LicenseOverviewResponse licenseOverviewResponse = new LicenseOverviewResponse();
                        licenseOverviewResponse.parse(result);
                        // The reply counts as content if it has at least one ticket, or a result
                        // map of any info type, or (in check mode only) at least one test licence.
                        // For example, outside check mode a reply with only test licences shows
                        // the no-data layout.
                        if ((licenseOverviewResponse.getTicketInfos() != null && licenseOverviewResponse.getTicketInfos().size() > 0) || licenseOverviewResponse.getResultMap() != null ||
                                (getIntent().getBooleanExtra("isCheck", false) && licenseOverviewResponse.getTestBusCards() != null && licenseOverviewResponse.getTestBusCards().size() > 0)) {
                            showTicketList(licenseOverviewResponse);
                        } else {
                            // The no-data text differs only by mode; the action label and icon are
                            // the same.
                            showNodataLayout(getIntent().getBooleanExtra("isCheck", false) ? "暂无可用车证" : "暂无车证",
                                    "去申请", R.drawable.bus_icon_nodata);
                        }
                    } else {
                        // When resolveErrorCode returns false, the page is left showing the reload
                        // button.
                        showReloadBtn();
                    }
                    break;
                case 3:
                    // 车证取消排队
                    if (resolveErrorCode(result)) {
                        // A successful cancel reloads the list to show the new state. On failure
                        // the server's message is preferred over the generic failure text.
                        if (isSuccess(result)) {
                            loadAllTickets();
                        } else {
                            String errorMsg = getErrorMsg(result);
                            if (StringUtils.isNotEmpty(errorMsg)) {
                                showLongToast(errorMsg);
                            } else {
                                showToast("取消排队失败");
                            }
                        }
                    }
                    break;
                case 4:
                    // 车证上车验证
                    if (resolveErrorCode(result)) {
                        LicenseInfoResponse licenseInfoResponse = new LicenseInfoResponse();
                        licenseInfoResponse.parse(result);
                        LicenseInfo licenseInfo = licenseInfoResponse.getLicenseInfo();
                        // Only a licence flagged as a check success opens the checked licence
                        // page. A null licence and a false flag both lead to the failure toast.
                        if (licenseInfo != null && licenseInfo.getCheckSuccess()) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("licenseInfo", licenseInfo);
                            launchActivity(CheckedLicenseActivity.class, bundle, R.anim.in_from_bottom);
                            // The flag is set before the reload's reply reaches showTicketList, so
                            // that reply does not open the checked page a second time.
                            isShowCheckTicket = true;
                            loadAllTickets();
                        } else {
                            showToast("上车验证失败");
                        }
                    }
                    break;
                case 5:
                    // 车票上车验证
                    if (resolveErrorCode(result)) {
                        TicketResponse response = new TicketResponse();
                        response.parse(result);
                        // A ticket check counts as passed only if the returned ticket is non-null
                        // and its checked value is exactly "1".
                        if (response.getTicket() != null && "1".equals(response.getTicket().getIsChecked())) {
                            loadAllTickets();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("ticketInfo", response.getTicket());
                            launchActivity(CheckedTicketActivity.class, bundle, R.anim.in_from_bottom);
                            isShowCheckTicket = true;
                            loadAllTickets();
                        } else {
                            showToast("上车验证失败");
                        }
                    }
                    break;
                case 6:
                    // 判断是否允许上车
                    if (resolveErrorCode(result)) {
                        // On an allowed reply the user is asked to confirm. commit then branches
                        // on the mode stored by checkTakeAllowed: "1" sends checkTicket, "2" sends
                        // checkBusCard, and any other value sends nothing. Both use the id stored
                        // at the same time.
                        if (isSuccess(result)) {
                            showNotitleCancelableAlertDialog("确定验证上车？", "取消", "确定"
                                    , new NotifyDialog.ConfirmListener() {
                                        @Override
                                        public void cancel() {
                                        }

                                        @Override
                                        public void commit() {
                                            if ("1".equals(mProductMode)) {
                                                // 车票上车
                                                checkTicket(mCheckingTicketId);
                                            } else if ("2".equals(mProductMode)) {
                                                // 车证上车
                                                checkBusCard(mCheckingTicketId);
                                            }
                                        }
                                    });
                        } else {
                            // A refusal shows the server's message if there is one; otherwise
                            // nothing is shown.
                            String errorMsg = getErrorMsg(result);
                            if (StringUtils.isNotEmpty(errorMsg)) {
                                showLongToast(errorMsg);
                            }
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeLoadingDialog();
            refreshLayout.setRefreshing(false);
        }
        // The base handler runs after the dialog and spinner have already been cleared.
        super.onCallBackFromThread(result, requestCode);
    }

    // 获取所有车证票务
    private void loadAllTickets() {
        // There is no network check or loading dialog here; callers handle those when needed.
        Map<String, Object> params = getBaseParams();
        params.put("sysMethod", "yybus.buscard.getAllTickets");
        // In check mode the dataType key asks the server for the check-boarding data set.
        if (getIntent().getBooleanExtra("isCheck", false)) {
            // 验证上车
            params.put("dataType", "checkBusCard");
        }
        // Every request in this class sends the session id from mSp, or an empty string when none
        // is stored.
        params.put("sysSid", mSp.getString("sessionId", ""));
        startHttpRequst("POST", ApiUrls.SERVER_URL, params, 2);
    }

    // 车证取消排队
    private void cancelQueue(final String lineId, final String applyId) {
        // The request is sent only after the user confirms, and its reply comes back as code 3.
        showNotitleCancelableAlertDialog("确认取消排队？", "取消", "确认", new NotifyDialog.ConfirmListener() {
            @Override
            public void cancel() {

            }

            @Override
            public void commit() {
                if (checkNetState()) {
                    showLoadingDialog();
                    Map<String, Object> params = getBaseParams();
                    params.put("sysMethod", "yybus.buscard.cancelQueuing");
                    params.put("lineId", lineId);
                    params.put("applyId", applyId);
                    params.put("sysSid", mSp.getString("sessionId", ""));
                    startHttpRequst("POST", ApiUrls.SERVER_URL, params, 3);
                } else {
                    showToast(mContext.getResources().getString(R.string.net_exception));
                }
            }
        });
    }

    // 车证上车验证
    private void checkBusCard(String busCardId) {
        if (checkNetState()) {
            showLoadingDialog();
            mBusCardId = busCardId;
            Map<String, Object> params = getBaseParams();
            params.put("sysMethod", "yybus.buscard.checkBusCard");
            params.put("busCardId", busCardId);
            // toLineId is taken from mTakeLineId, as set by whichever licence path last stored it
            // before an allowance check.
            params.put("toLineId", mTakeLineId);
            // The position comes from the cached lat and lon, sent as empty strings when absent.
            params.put("lat", mCacheSP.getString("lat", ""));
            params.put("lon", mCacheSP.getString("lon", ""));
            params.put("sysSid", mSp.getString("sessionId", ""));
            startHttpRequst("POST", ApiUrls.SERVER_URL, params, 4);
        } else {
            showToast(mContext.getResources().getString(R.string.net_exception));
        }
    }

    // 车票上车验证
    private void checkTicket(String ticketId) {
        if (checkNetState()) {
            showLoadingDialog();
            Map<String, Object> params = getBaseParams();
            params.put("sysMethod", "yybus.ticket.checkTicket");
            params.put("ticketId", ticketId);
            // The ticket check sends the cached position and address under check-prefixed keys,
            // with the same empty-string defaults.
            params.put("checkLat", mCacheSP.getString("lat", ""));
            params.put("checkLon", mCacheSP.getString("lon", ""));
            params.put("checkAddress", mCacheSP.getString("address", ""));
            params.put("sysSid", mSp.getString("sessionId", ""));
            startHttpRequst("POST", ApiUrls.SERVER_URL, params, 5);
        } else {
            showToast(mContext.getResources().getString(R.string.net_exception));
        }
    }

    // 判断是否允许上车
    private void checkTakeAllowed(String ticketId, String lineId, String productMode) {
        if (checkNetState()) {
            showLoadingDialog();
            Map<String, Object> params = getBaseParams();
            params.put("sysMethod", "yybus.buscard.isAllowCheck");
            params.put("lineId", lineId);
            // The mode and id are stored before the request because the code 6 reply carries only
            // the result text, and it needs them to choose between checkTicket and checkBusCard.
            mProductMode = productMode;
            params.put("productMode", productMode);
            mCheckingTicketId = ticketId;
            params.put("ticketId", ticketId);
            params.put("sysSid", mSp.getString("sessionId", ""));
            startHttpRequst("POST", ApiUrls.SERVER_URL, params, 6);
        } else {
            showToast(mContext.getResources().getString(R.string.net_exception));
        }

    }

    // 全部车证票务页
    private void showTicketList(final LicenseOverviewResponse licenseOverviewResponse) {
        if (licenseOverviewResponse != null) {
            closeLoadingLayout();
            LinearLayout listInfo = findViewById(R.id.ll_bus_license_ticket);
            // Old cards are removed so that each reload replaces the list instead of adding to it.
            listInfo.removeAllViews();
            // count tallies licence cards (a type "1" result map plus each test licence), and
            // countTicket tallies tickets; their sum decides auto-proceed below. Application,
            // queue and payment cards are shown but not counted.
            int count = 0;
            CardView listInfoView = createListInfoView(licenseOverviewResponse.getResultMap());
            if (listInfoView != null) {
                if ("1".equals(licenseOverviewResponse.getResultMap().getInfoType())) {
                    count++;
                }
                listInfo.addView(listInfoView);
            }
            int countTicket = 0;
            if (licenseOverviewResponse.getTicketInfos() != null) {
                // Set only when a ticket array is present, so the expiry test and the checked
                // ticket page both measure from the time of this list.
                mRefreshTime = System.currentTimeMillis();
                for (final TicketInfo ticketInfo : licenseOverviewResponse.getTicketInfos()) {
                    // Each ticket gets its own card from the shared licence item layout, marked
                    // with the single-use icon.
                    CardView ticketView = (CardView) LayoutInflater.from(LicenseTicketListActivity.this).inflate(R.layout.bus_item_license, null);
                    ticketView.setPadding(0, 0, 0, DensityUtils.dip2px(mContext, 10.0F));
                    ((TextView) ticketView.findViewById(R.id.tv_bus_license_item_date)).setText("有效期：" + ticketInfo.getTakeDay());
                    ticketView.findViewById(R.id.tv_bus_license_item_starttime).setVisibility(View.VISIBLE);
                    ((TextView) ticketView.findViewById(R.id.tv_bus_license_item_starttime)).setText("乘车时间：" + ticketInfo.getStartTime());
                    ((TextView) ticketView.findViewById(R.id.tv_bus_license_item_name)).setText(ticketInfo.getLineName());
                    ((TextView) ticketView.findViewById(R.id.tv_bus_license_item_start)).setText(ticketInfo.getStartStationName());
                    ((TextView) ticketView.findViewById(R.id.tv_bus_license_item_end)).setText(ticketInfo.getEndStationName());
                    ((TextView) ticketView.findViewById(R.id.tv_bus_license_item_listperson_unit)).setText("乘车站点：" + ticketInfo.getStationName());
                    ((ImageView) ticketView.findViewById(R.id.iv_bus_license_item_type)).setImageResource(R.drawable.bus_icon_license_once);
                    TextView textView = ticketView.findViewById(R.id.tv_bus_license_item_bt);
                    // Only "1" reads as boarded, which shows the text without a background. Any
                    // other value shows the bordered boarding button.
                    if ("1".equals(ticketInfo.getIsChecked())) {
                        textView.setText("已上车");
                        textView.setBackground(null);
                    } else {
                        textView.setText("上车");
                        textView.setBackgroundResource(R.drawable.bus_border_e5e5e5_5);
                    }
                    ticketView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When the checked value is "0" the allowance check runs in mode "1".
                            // Otherwise a ticket that has run out (see mRefreshTime) reloads the
                            // list, and anything else opens the checked ticket page. A value that
                            // is neither "0" nor "1" also takes the expiry path.
                            if ("0".equals(ticketInfo.getIsChecked())) {
                                // 是否允许上车
                                checkTakeAllowed(ticketInfo.getTicketId(), ticketInfo.getLineId(), "1");
                            } else if (ticketInfo.getExpireTime() * 1000L - System.currentTimeMillis() + mRefreshTime <= 0) {
                                // 已过时间重新加载数据
                                loadAllTickets();
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("ticketInfo", ticketInfo);
                                bundle.putLong("refreshTime", mRefreshTime);
                                launchActivity(CheckedTicketActivity.class, bundle, R.anim.in_from_bottom);
                            }

                        }
                    });
                    countTicket++;
                    listInfo.addView(ticketView);
                }
            }
            // Test licences are added after the tickets. Each non-null one becomes a card and adds
            // to count.
            if (licenseOverviewResponse.getTestBusCards() != null) {
                for (final LicenseInfo licenseInfo : licenseOverviewResponse.getTestBusCards()) {
                    CardView licenseView = createLicenseView(licenseInfo);
                    if (licenseView != null) {
                        count++;
                        listInfo.addView(licenseView);
                    }
                }
            }
            // Auto-proceed needs check mode, no successful check yet in this activity, and exactly
            // one counted item. For example, one type "1" licence and no tickets gives count 1 and
            // takes the licence branch. A queue record plus one ticket gives count 0 and
            // countTicket 1 and takes the ticket branch.
            if (getIntent().getBooleanExtra("isCheck", false) && !isShowCheckTicket && countTicket + count == 1) {
                if (count == 1) {
                    // A result map whose licence status is "3" is not acted on. Otherwise an
                    // already checked licence opens its checked page, and an unchecked one stores
                    // its take line and starts the mode "2" allowance check.
                    if (licenseOverviewResponse.getResultMap() != null && !"3".equals(licenseOverviewResponse.getResultMap().getBusCardStatus())) {
                        if (licenseOverviewResponse.getResultMap().getBusCard() != null && licenseOverviewResponse.getResultMap().getBusCard().isChecked()) {
                            // 跳转通过车证页
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("licenseInfo", licenseOverviewResponse.getResultMap().getBusCard());
                            launchActivity(CheckedLicenseActivity.class, bundle, R.anim.in_from_bottom);
                        } else {
                            // 是否允许上车
                            mTakeLineId = licenseOverviewResponse.getResultMap().getBusCard().getTakeLineId();
                            checkTakeAllowed(licenseOverviewResponse.getResultMap().getBusCardId(), licenseOverviewResponse.getResultMap().getLineId(), "2");
                        }
                    }
                    // A single test licence is handled the same way: if checked it opens the page,
                    // otherwise the allowance check runs with its take line stored.
                    if (licenseOverviewResponse.getTestBusCards() != null && licenseOverviewResponse.getTestBusCards().size() == 1 && licenseOverviewResponse.getTestBusCards().get(0).isChecked()) {
                        // 跳转通过车证页
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("licenseInfo", licenseOverviewResponse.getTestBusCards().get(0));
                        launchActivity(CheckedLicenseActivity.class, bundle, R.anim.in_from_bottom);
                    } else if (licenseOverviewResponse.getTestBusCards() != null) {
                        // 是否允许上车
                        mTakeLineId = licenseOverviewResponse.getTestBusCards().get(0).getTakeLineId();
                        checkTakeAllowed(licenseOverviewResponse.getTestBusCards().get(0).getBusCardId(), licenseOverviewResponse.getTestBusCards().get(0).getLineId(), "2");
                    }
                } else if (licenseOverviewResponse.getTicketInfos() != null && licenseOverviewResponse.getTicketInfos().size() > 0) {
                    // The first ticket is handled like a ticket card click. "0" starts the
                    // allowance check and a run-out ticket reloads the list. Anything else opens
                    // the checked ticket page, but only while no check has succeeded.
                    if ("0".equals(licenseOverviewResponse.getTicketInfos().get(0).getIsChecked())) {
                        // 是否允许上车
                        checkTakeAllowed(licenseOverviewResponse.getTicketInfos().get(0).getTicketId(), licenseOverviewResponse.getTicketInfos().get(0).getLineId(), "1");
                    } else if (licenseOverviewResponse.getTicketInfos().get(0).getExpireTime() * 1000L - System.currentTimeMillis() + mRefreshTime <= 0) {
                        // 已过时间重新加载数据
                        loadAllTickets();
                    } else if (!isShowCheckTicket) {
                        // 跳转验证通过页
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ticketInfo", licenseOverviewResponse.getTicketInfos().get(0));
                        bundle.putLong("refreshTime", mRefreshTime);
                        launchActivity(CheckedTicketActivity.class, bundle, R.anim.in_from_bottom);
                    }
                }
            }
        }
    }

    // 列表信息view
    private CardView createListInfoView(final LicenseListInfo listInfo) {
        // Builds one card by info type: "1" licence, "2" application, "3" queue, "4" payment. A
        // null map, a null type or any other type returns null, and the caller then adds nothing.
        CardView listInfoView = null;
        if (listInfo != null && listInfo.getInfoType() != null) {
            if ("1".equals(listInfo.getInfoType())) {
                // 我的车证
                listInfoView = (CardView) View.inflate(mContext, R.layout.bus_item_license, null);
                listInfoView.setPadding(0, 0, 0, DensityUtils.dip2px(mContext, 10.0F));
                listInfoView.findViewById(R.id.tv_bus_license_item_date).setVisibility(View.VISIBLE);
                ((TextView) listInfoView.findViewById(R.id.tv_bus_license_item_date)).setText("有效期：" + ((listInfo.getBusCard() != null) ? (listInfo.getBusCard().getEffectiveDate() + " - " + listInfo.getBusCard().getMaturityDate()) : ""));
                ((TextView) listInfoView.findViewById(R.id.tv_bus_license_item_name)).setText(listInfo.getLineName());
                ((TextView) listInfoView.findViewById(R.id.tv_bus_license_item_start)).setText(listInfo.getStartStationName());
                ((TextView) listInfoView.findViewById(R.id.tv_bus_license_item_end)).setText(listInfo.getEndStationName());
                listInfoView.findViewById(R.id.tv_bus_license_item_onsite).setVisibility(View.GONE);
                listInfoView.findViewById(R.id.tv_bus_license_item_listperson).setVisibility(View.GONE);
                listInfoView.findViewById(R.id.tv_bus_license_item_starttime).setVisibility(View.VISIBLE);
                ((TextView) listInfoView.findViewById(R.id.tv_bus_license_item_starttime)).setText("乘车时间：" + ((listInfo.getBusCard() != null) ? (DateUtil.convertDateFormat("HH:mm", listInfo.getBusCard().getTakeTime())) : ""));
                ((TextView) listInfoView.findViewById(R.id.tv_bus_license_item_listperson_unit)).setText("乘车站点：" + ((listInfo.getBusCard() != null) ? listInfo.getBusCard().getTakeStationName() : ""));
                // The boarding button is set to 62 dp wide, converted to pixels for this screen.
                TextView textView = listInfoView.findViewById(R.id.tv_bus_license_item_bt);
                ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
                layoutParams.width = DensityUtils.dip2px(mContext, 62.0F);
                textView.setTextColor(getResources().getColor(R.color.text_color_666666));
                textView.setLayoutParams(layoutParams);
                textView.setBackgroundResource(R.drawable.bus_border_e5e5e5_5);
                textView.setText("上车");
                // Status "3" shows the alternate block, hides the status icon and gives the button
                // no listener, so this licence cannot start a check. The card-level click below
                // ignores it as well.
                if ("3".equals(listInfo.getBusCardStatus())) {
                    listInfoView.findViewById(R.id.iv_bus_license_item_status).setVisibility(View.GONE);
                    listInfoView.findViewById(R.id.ll_bus_license_index_ice).setVisibility(View.VISIBLE);
                } else {
                    // An already checked licence reopens its checked page; otherwise the mode "2"
                    // allowance check runs with the map's card and line ids.
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 是否允许上车
                            if (listInfo.getBusCard() != null && listInfo.getBusCard().isChecked()) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("licenseInfo", listInfo.getBusCard());
                                launchActivity(CheckedLicenseActivity.class, bundle, R.anim.in_from_bottom);
                            } else {
                                checkTakeAllowed(listInfo.getBusCardId(), listInfo.getLineId(), "2");
                            }

                        }
                    });
                    // Statuses "6" and "5" each show their own status icon; any other status hides
                    // it.
                    if ("6".equals(listInfo.getBusCardStatus())) {
                        listInfoView.findViewById(R.id.iv_bus_license_item_status).setVisibility(View.VISIBLE);
                        ((ImageView) listInfoView.findViewById(R.id.iv_bus_license_item_status)).setImageResource(R.drawable.bus_icon_tem_changing);
                    } else if ("5".equals(listInfo.getBusCardStatus())) {
                        listInfoView.findViewById(R.id.iv_bus_license_item_status).setVisibility(View.VISIBLE);
                        ((ImageView) listInfoView.findViewById(R.id.iv_bus_license_item_status)).setImageResource(R.drawable.bus_icon_changing);
                    } else {
                        listInfoView.findViewById(R.id.iv_bus_license_item_status).setVisibility(View.GONE);
                    }
                }
            } else if ("2".equals(listInfo.getInfoType())) {
                // 申请记录
                listInfoView = (CardView) View.inflate(mContext, R.layout.bus_item_license, null);
                listInfoView.setPadding(0, 0, 0, DensityUtils.dip2px(mContext, 10.0F));
                listInfoView.findViewById(R.id.tv_bus_license_item_date).setVisibility(View.INVISIBLE);
                ((TextView) listInfoView.findViewById(R.id.tv_bus_license_item_name)).setText(listInfo.getLineName());
                ((TextView) listInfoView.findViewById(R.id.tv_bus_license_item_start)).setText(listInfo.getStartStationName());
                ((TextView) listInfoView.findViewById(R.id.tv_bus_license_item_end)).setText(listInfo.getEndStationName());
                listInfoView.findViewById(R.id.tv_bus_license_item_onsite).setVisibility(View.GONE);
                listInfoView.findViewById(R.id.tv_bus_license_item_listperson).setVisibility(View.GONE);
                listInfoView.findViewById(R.id.tv_bus_license_item_starttime).setVisibility(View.VISIBLE);
                ((TextView) listInfoView.findViewById(R.id.tv_bus_license_item_starttime)).setText("乘车时间：" + ((listInfo.getBusCard() != null) ? (DateUtil.convertDateFormat("HH:mm", listInfo.getBusCard().getTakeTime())) : ""));
                ((TextView) listInfoView.findViewById(R.id.tv_bus_license_item_listperson_unit)).setText("乘车站点：" + ((listInfo.getBusCard() != null) ? listInfo.getBusCard().getTakeStationName() : ""));
                // The button is hidden because an application record offers no action on this
                // card.
                listInfoView.findViewById(R.id.tv_bus_license_item_bt).setVisibility(View.INVISIBLE);
                listInfoView.findViewById(R.id.iv_bus_license_item_apply_status).setVisibility(View.VISIBLE);
                // Deal status "0" or "2" picks an auditing or refused icon; any other value keeps
                // the layout's default image.
                if ("0".equals(listInfo.getDealStatus())) {
                    ((ImageView) listInfoView.findViewById(R.id.iv_bus_license_item_apply_status)).setImageResource(R.drawable.bus_icon_license_apply_auditing);
                } else if ("2".equals(listInfo.getDealStatus())) {
                    ((ImageView) listInfoView.findViewById(R.id.iv_bus_license_item_apply_status)).setImageResource(R.drawable.bus_icon_license_apply_refuse);
                }
            } else if ("3".equals(listInfo.getInfoType())) {
                listInfoView = (CardView) View.inflate(mContext, R.layout.bus_item_license, null);
                listInfoView.setPadding(0, 0, 0, DensityUtils.dip2px(mContext, 10.0F));
                listInfoView.findViewById(R.id.tv_bus_license_item_date).setVisibility(View.INVISIBLE);
                ((TextView) listInfoView.findViewById(R.id.tv_bus_license_item_name)).setText(listInfo.getLineName());
                ((TextView) listInfoView.findViewById(R.id.tv_bus_license_item_start)).setText(listInfo.getStartStationName());
                ((TextView) listInfoView.findViewById(R.id.tv_bus_license_item_end)).setText(listInfo.getEndStationName());
                listInfoView.findViewById(R.id.tv_bus_license_item_onsite).setVisibility(View.VISIBLE);
                listInfoView.findViewById(R.id.tv_bus_license_item_starttime).setVisibility(View.INVISIBLE);
                // The queue position shown is the number ahead plus one, so a queuingBefore of "2"
                // shows 3. A non-numeric value throws here; inside onCallBackFromThread that
                // exception is caught and printed, leaving the list partly built.
                listInfoView.findViewById(R.id.tv_bus_license_item_listperson).setVisibility(View.VISIBLE);
                ((TextView) listInfoView.findViewById(R.id.tv_bus_license_item_onsite)).setText("您当前排在第");
                ((TextView) listInfoView.findViewById(R.id.tv_bus_license_item_listperson)).setText((Integer.valueOf(listInfo.getQueuingBefore())) + 1 + "");
                ((TextView) listInfoView.findViewById(R.id.tv_bus_license_item_listperson_unit)).setText("位");
                TextView textView = listInfoView.findViewById(R.id.tv_bus_license_item_bt);
                textView.setText("取消排队");
                ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
                // The button is widened to 90 dp to fit the longer cancel label.
                layoutParams.width = DensityUtils.dip2px(mContext, 90.0F);
                textView.setTextColor(getResources().getColor(R.color.text_color_666666));
                textView.setLayoutParams(layoutParams);
                textView.setBackgroundResource(R.drawable.bus_border_e5e5e5_5);
                // Cancelling uses the record's line and apply ids and asks for confirmation first.
                listInfoView.findViewById(R.id.tv_bus_license_item_bt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 取消排队
                        cancelQueue(listInfo.getLineId(), listInfo.getApplyId());
                    }
                });
            } else if ("4".equals(listInfo.getInfoType())) {
                // 车证报名
                listInfoView = (CardView) View.inflate(mContext, R.layout.bus_item_license, null);
                listInfoView.setPadding(0, 0, 0, DensityUtils.dip2px(mContext, 10.0F));
                listInfoView.findViewById(R.id.tv_bus_license_item_date).setVisibility(View.INVISIBLE);
                ((TextView) listInfoView.findViewById(R.id.tv_bus_license_item_name)).setText(listInfo.getLineName());
                ((TextView) listInfoView.findViewById(R.id.tv_bus_license_item_start)).setText(listInfo.getStartStationName());
                ((TextView) listInfoView.findViewById(R.id.tv_bus_license_item_end)).setText(listInfo.getEndStationName());
                listInfoView.findViewById(R.id.tv_bus_license_item_onsite).setVisibility(View.GONE);
                listInfoView.findViewById(R.id.tv_bus_license_item_starttime).setVisibility(View.INVISIBLE);
                listInfoView.findViewById(R.id.tv_bus_license_item_listperson).setVisibility(View.GONE);
                ((TextView) listInfoView.findViewById(R.id.tv_bus_license_item_listperson_unit)).setText("有效时间：" + listInfo.getPayExpiry());
                TextView textView = listInfoView.findViewById(R.id.tv_bus_license_item_bt);
                textView.setText("支付");
                textView.setTextColor(getResources().getColor(R.color.white));
                ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
                layoutParams.width = DensityUtils.dip2px(mContext, 62.0F);
                textView.setLayoutParams(layoutParams);
                textView.setBackgroundResource(R.drawable.bus_bt_bg_fd5959_5);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳转微信支付
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId", listInfo.getOrderId());
                        // The amount is added only when present, parsed from text as a double. The
                        // order id and the fixed code are added every time.
                        if (listInfo.getOrderAmount() != null) {
                            bundle.putDouble("payMent", Double.valueOf(listInfo.getOrderAmount()));
                        }
                        bundle.putString("code", "BM00050002");
                        launchActivity(WXPayEntryActivity.class, bundle);
                    }
                });
            }
            // Every built card also gets a card-level click. Type "2" opens the application
            // details and type "4" the order details. A type "1" licence not in status "3" opens
            // its details for result code 1. Anything else, including type "3", does nothing.
            if (listInfoView != null) {
                listInfoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listInfo != null) {
                            Bundle bundle;
                            Class<? extends BaseActivity> cls;
                            if ("2".equals(listInfo.getInfoType())) {
                                // 跳转申请详情页
                                bundle = new Bundle();
                                bundle.putString("applyId", listInfo.getApplyId());
                                bundle.putString("infoType", listInfo.getInfoType());
                                cls = LicenseApplyInfoActivity.class;
                            } else if ("4".equals(listInfo.getInfoType())) {
                                // 订单详情页
                                bundle = new Bundle();
                                bundle.putString("orderId", listInfo.getOrderId());
                                cls = OrderInfoActivity.class;
                            } else if ("1".equals(listInfo.getInfoType()) && !"3".equals(listInfo.getBusCardStatus())) {
                                bundle = new Bundle();
                                bundle.putString("busCardId", listInfo.getBusCardId());
                                cls = LicenseInfoActivity.class;
                                // Launched for a result so that onActivityResult can reload the
                                // list when this page returns RESULT_OK.
                                launchActivityForResult(cls, bundle, 1);
                                return;
                            } else {
                                return;
                            }
                            launchActivity(cls, bundle);
                        }
                    }
                });
            }
        }
        return listInfoView;
    }

    // 车证view
    private CardView createLicenseView(final LicenseInfo licenseInfo) {
        // Builds a card for one test licence. It returns null for null input, which the caller
        // skips without counting.
        CardView licenseView = null;
        if (licenseInfo != null) {
            licenseView = (CardView) View.inflate(mContext, R.layout.bus_item_license, null);
            licenseView.setPadding(0, 0, 0, DensityUtils.dip2px(mContext, 10.0F));
            ((TextView) licenseView.findViewById(R.id.tv_bus_license_item_date)).setText("有效期：" + licenseInfo.getEffectiveDate() + " - " + licenseInfo.getMaturityDate());
            ((TextView) licenseView.findViewById(R.id.tv_bus_license_item_name)).setText(licenseInfo.getLineName());
            // Without line info, the start and end fields keep the layout's defaults.
            if (licenseInfo.getLineInfo() != null) {
                ((TextView) licenseView.findViewById(R.id.tv_bus_license_item_start)).setText(licenseInfo.getLineInfo().getStartStationName());
                ((TextView) licenseView.findViewById(R.id.tv_bus_license_item_end)).setText(licenseInfo.getLineInfo().getEndStationName());
            }
            licenseView.findViewById(R.id.tv_bus_license_item_onsite).setVisibility(View.GONE);
            licenseView.findViewById(R.id.tv_bus_license_item_listperson).setVisibility(View.GONE);
            licenseView.findViewById(R.id.tv_bus_license_item_starttime).setVisibility(View.VISIBLE);
            ((TextView) licenseView.findViewById(R.id.tv_bus_license_item_starttime)).setText("乘车时间：" + DateUtil.convertDateFormat("HH:mm", licenseInfo.getTakeTime()));
            ((TextView) licenseView.findViewById(R.id.tv_bus_license_item_listperson_unit)).setText("乘车站点：" + licenseInfo.getTakeStationName());
            TextView textView = licenseView.findViewById(R.id.tv_bus_license_item_bt);
            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            layoutParams.width = DensityUtils.dip2px(mContext, 62.0F);
            textView.setTextColor(getResources().getColor(R.color.text_color_666666));
            textView.setLayoutParams(layoutParams);
            textView.setBackgroundResource(R.drawable.bus_border_e5e5e5_5);
            textView.setText("上车");
            // Clicking a checked licence reopens its checked page. Otherwise its take line is
            // stored for checkBusCard and the mode "2" allowance check starts.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 是否允许上车
                    if (licenseInfo.isChecked()) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("licenseInfo", licenseInfo);
                        launchActivity(CheckedLicenseActivity.class, bundle, R.anim.in_from_bottom);
                    } else {
                        mTakeLineId = licenseInfo.getTakeLineId();
                        checkTakeAllowed(licenseInfo.getBusCardId(), licenseInfo.getLineId(), "2");
                    }

                }
            });
        }
        return licenseView;
    }

    @Override
    public void onRefresh() {
        // When offline the spinner is stopped here, because no reply will reach the finally block
        // that normally stops it.
        if (checkNetState()) {
            loadAllTickets();
        } else {
            showToast(mContext.getResources().getString(R.string.net_exception));
            refreshLayout.setRefreshing(false);
        }
    }
}
