/*
 * Shows the user's bus card and runs every action on it through one asynchronous request and reply
 * loop. Each action method posts a request to ApiUrls.BUSINESS_TRIP_API_URL tagged with a request
 * code, and onCallBackFromThread switches on that code to parse the reply, update mLicenseInfo, or
 * open the next screen. mLicenseInfo is the shared state: the card query that runs on every
 * onResume fills it, and the card action handlers check it for null and validity before acting. A
 * background ticker thread advances a clock field once per second and posts to a main-thread
 * Handler that redraws the time label until onDestroy stops it.
 */
package com.selnelix.business.bustrip.activity;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.bustrip.net.api.config.ApiUrls;
import app.bustrip.response.LicenseInfoResponse;
import app.bustrip.response.TicketNoticeResponse;

import com.selnelix.R;
import com.selnelix.business.bustrip.entity.FocusInfo;
import com.selnelix.business.bustrip.entity.LicenseInfo;
import com.selnelix.common.image.AsyncImageLoader;
import com.selnelix.common.util.DateUtil;
import com.selnelix.common.util.StringUtils;
import com.selnelix.common.view.CustomViewDialog;
import com.selnelix.common.view.MultiDirectionSlidingDrawer;
import com.selnelix.common.view.NotifyDialog;
import com.selnelix.common.view.RoundImageView;
import com.selnelix.wxapi.WXPayEntryActivity;

import java.util.Map;

import org.json.JSONObject;

public class LicenseInfoActivity extends BusinessActivity {
    /**
     * Extra keys shared with the launched screens: LICENSE_ID_KEY carries getBusCardId() and
     * PAY_TYPE_KEY carries getPaymentMode().
     */
    public static final String PAY_TYPE_KEY = "payType";
    public static final String LICENSE_ID_KEY = "licenseId";

    /**
     * Request codes tag each startHttpRequst call and select the branch in onCallBackFromThread.
     * The allow-check request uses the literal 6, so these values must stay distinct from it.
     */
    private final int GET_LICENSE_INFO_REQUEST_CODE = 1;
    private final int DELETE_LICENSE_REQUEST_CODE = 2;
    private final int CHECK_LICENSE_REQUEST_CODE = 3;
    private final int RENEW_LICENSE_REQUEST_CODE = 4;
    private final int GET_NOTICE_REQUEST_CODE = 5;
    private final int CHANGE_PAYTYPE_REQUEST_CODE = 7;


    /**
     * Last card returned by the server. It is null until the first successful query, or after an
     * accepted reply with no card, and the CHECK_LICENSE branch also replaces it.
     */
    private LicenseInfo mLicenseInfo;

    /**
     * Backdrop shown behind the renew popup; a tap on it dismisses the popup through onClick.
     */
    private View mTransationLayout;
    private PopupWindow popWindow;
    private CustomViewDialog mDeleteLicenseDialog;
    private CustomViewDialog mPaytypeChangeDialog;
    private CustomViewDialog mUseHelp;
    MultiDirectionSlidingDrawer mDrawer;
    private boolean isOpenMenu = false;

    /**
     * Views inside the use-help dialog, assigned by initUseHelpDialog; the notice reply writes
     * into them only when they are non-null.
     */
    private WebView mCheckTicketNoticeWv = null;
    private TextView mCheckTicketNoticeTilte = null;

    /**
     * Clock value in milliseconds, seeded from the device time when the activity object is built,
     * not from the server. The ticker adds 1000 per tick and the handler shows it as HH:mm.
     */
    public Long mTimestemp = System.currentTimeMillis();
    /**
     * Built with the no-argument constructor on the thread that creates the activity, so
     * handleMessage runs on the main looper, where views may be touched. The message carries no
     * data; it only triggers a redraw from mTimestemp.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ((TextView) findViewById(R.id.tv_bus_license_info_time)).setText(DateUtil.formatTime(mTimestemp, "HH:mm"));
        }
    };
    /**
     * Volatile so the ticker thread sees the stop flag that onDestroy sets on the main thread.
     */
    private volatile boolean mTickerStopped=false;
    /**
     * Stays non-null after the first call, so calling setTime again never starts a second ticker
     * thread.
     */
    private Runnable mTickerRunnable=null;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_activity_license_info);
        initProcedure();
        // The help dialog is built before the notice request goes out, so its WebView and title
        // exist when the notice reply arrives and can be refreshed. The cached notice fills them
        // first.
        initUseHelpDialog();
        // Starts the once-per-second clock that keeps the time label moving.
        setTime();

        loadCheckTicketNotice();
    }

    public void setTime() {
        try {
            if(mTickerRunnable==null) {
                mTickerRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The stop flag is checked once per pass, so the thread ends within about
                        // one sleep after onDestroy and may post one last tick.
                        while (!mTickerStopped) {
                            // Message.obtain takes a message from the framework pool instead of
                            // allocating one each second.
                            Message message = Message.obtain();
                            handler.sendMessage(message);
                            // The clock only advances when it holds a real value; null or zero
                            // stays unchanged. Example: 08:59:30.000 becomes 08:59:31.000 after
                            // one tick, and the label changes from 08:59 to 09:00 after 30 more
                            // ticks.
                            if (mTimestemp != null && mTimestemp != 0) {
                                mTimestemp = mTimestemp + 1000;
                            }
                            try {
                                // The sleep sets the pace. An interrupt is only logged and the
                                // loop goes on, so only mTickerStopped ends it.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                new Thread(mTickerRunnable).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
        @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only sets the flag; the thread is not joined and exits on its next check.
        mTickerStopped = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The card is fetched again each time the activity returns to the foreground, including
        // when a screen launched from here closes.
        loadLicenseInfo();
    }

    @Override
    public void onBackPressed() {
        try {
            // Back first closes an open renew popup and its backdrop. Only when no popup is
            // showing does it leave the screen.
            if (popWindow != null && popWindow.isShowing()) {
                dismissRenewPopWindow();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If handling back throws, the activity is closed anyway.
            finish();
        }
    }

    @Override
    public void initView() {
        mTransationLayout = findViewById(R.id.release_transtantbg_layout);
        mDrawer = (MultiDirectionSlidingDrawer)findViewById(R.id.drawer);
    }
    @Override
    public void initAdapter() {
    }

    @Override
    public void initParam() {
    }

    @Override
    public void initListener() {
        // All card action rows and both title buttons send their clicks to this activity's
        // onClick.
        findViewById(R.id.rl_bus_license_tem_change).setOnClickListener(this);
        findViewById(R.id.rl_bus_license_change).setOnClickListener(this);
        findViewById(R.id.rl_bus_license_renew).setOnClickListener(this);
        findViewById(R.id.rl_bus_license_delete).setOnClickListener(this);
        findViewById(R.id.rl_bus_license_paytype_change).setOnClickListener(this);
        findViewById(R.id.rl_bus_license_relsease_set).setOnClickListener(this);
        findViewById(R.id.title_right_button).setOnClickListener(this);
        findViewById(R.id.rl_bus_license_info_onbus).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        mTransationLayout.setOnClickListener(this);
        // The drawer handle switches between the open-menu and close-menu drawables as the drawer
        // opens and closes.
        mDrawer.setOnDrawerOpenListener(new MultiDirectionSlidingDrawer.OnDrawerOpenListener() {

            @Override
            public void onDrawerOpened() {
                findViewById(R.id.handle).setBackgroundResource(R.drawable.bus_icon_license_info_close_menu);
                showLoadingDialog();
                closeLoadingDialog();

            }
        });
        mDrawer.setOnDrawerCloseListener(new MultiDirectionSlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                findViewById(R.id.handle).setBackgroundResource(R.drawable.bus_icon_license_info_open_menu);

            }
        });
      }
    @Override
    public void initValue() {
        mPageExplain = "LicenseInfoActivity";
        setPageTitle("车证");
    }

    @Override
    public void onCallBackFromThread(String info, int type) {
        super.onCallBackFromThread(info, type);
        try {

            // Each branch acts only after resolveErrorCode accepts the reply. The finally block
            // closes the loading dialog for every code, including branches that break early or
            // throw.
            switch (type) {
                case GET_LICENSE_INFO_REQUEST_CODE:
                    // Card query: a parsed card is stored and drawn, and an accepted reply with no
                    // card shows the empty layout with an apply button. A rejected reply shows the
                    // reload button only when no card was ever loaded, so a failed refresh keeps
                    // the old data on screen.
                    if (resolveErrorCode(info)) {
                        LicenseInfoResponse response = new LicenseInfoResponse();
                        response.parse(info);
                        mLicenseInfo = response.getLicenseInfo();
                        if (mLicenseInfo != null) {
                            showLicenseInfo();
                        } else {
                            showNodataLayout("暂无可用车证", "去申请");
                        }
                    }else{
                        if(mLicenseInfo ==null)
                            showReloadBtn();
                    }
                    closeLoadingDialog();
                  break;
                // Boarding check result: only a card flagged by getCheckSuccess replaces
                // mLicenseInfo and opens CheckedLicenseActivity, sliding in from the bottom.
                // Anything else shows the check-failed toast.
                case CHECK_LICENSE_REQUEST_CODE:
                    if (resolveErrorCode(info)) {
                        LicenseInfoResponse response = new LicenseInfoResponse();
                        response.parse(info);
                        if (response.getLicenseInfo() != null && response.getLicenseInfo().getCheckSuccess()) {
                            mLicenseInfo = response.getLicenseInfo();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("licenseInfo", mLicenseInfo);
                            launchActivity(CheckedLicenseActivity.class, bundle, R.anim.in_from_bottom);
                        } else {
                            showToast("上车验证失败");
                        }
                    }
                    break;
                // Renew order reply. getString throws JSONException when orderId or orderAmount is
                // missing, and Double.valueOf throws NumberFormatException on a non-numeric
                // amount. Both land in the outer catch with no toast. Example: orderAmount
                // "120.50" is passed on as payMent 120.5.
                case RENEW_LICENSE_REQUEST_CODE:
                    if (resolveErrorCode(info)) {
                        JSONObject obj = new JSONObject(info);
                        String orderId = obj.getString("orderId");
                        // An empty orderId counts as a failed renewal.
                        if (!StringUtils.isNotEmpty(orderId)) {
                            showToast("续费失败");
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("orderId", orderId);
                            bundle.putString("code", "BM00050002");
                            bundle.putDouble("payMent", Double.valueOf(obj.getString("orderAmount")));
                            launchActivity(WXPayEntryActivity.class, bundle);
                        }
                    }
                    break;
                // Cancel reply: on success RESULT_OK is set for the caller and this screen closes.
                // The break skips the local closeLoadingDialog, but finally still runs it.
                case DELETE_LICENSE_REQUEST_CODE:
                    if (resolveErrorCode(info)) {
                        if (isSuccess(info)) {
                            setResult(RESULT_OK);
                            finish();
                            break;
                        } else {
                            showToast("注销失败");
                        }
                    }
                    closeLoadingDialog();
                    break;
                // Notice reply: the notice is cached under CHECT_TICKET_NOTICE_CACHE_KEY, so
                // initUseHelpDialog can show it on the next launch before any reply arrives. The
                // dialog's views are then refreshed in place.
                case GET_NOTICE_REQUEST_CODE:
                    if (resolveErrorCode(info)) {
                        TicketNoticeResponse response = new TicketNoticeResponse();
                        response.parse(info);
                        if (response.getTicketNotice() != null) {
                            saveObjectToShared(response.getTicketNotice(), CHECT_TICKET_NOTICE_CACHE_KEY);
                            if (mCheckTicketNoticeWv != null)
                                mCheckTicketNoticeWv.loadData(response.getTicketNotice().getFocusContent(), "text/html; charset=UTF-8", null);
                            if (mCheckTicketNoticeTilte != null)
                                mCheckTicketNoticeTilte.setText(response.getTicketNotice().getFocusTitle());

                        }
                    }
                    break;
                // Pay-type change reply: a non-empty orderId opens OrderInfoActivity with isCheck
                // set to true. An empty one shows the failure toast.
                case CHANGE_PAYTYPE_REQUEST_CODE:
                    if (resolveErrorCode(info)) {
                        String orderId = getJsonValue(info, "orderId");
                        if (StringUtils.isNotEmpty(orderId)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("orderId", orderId);
                            bundle.putBoolean("isCheck", true);
                            launchActivity(OrderInfoActivity.class, bundle);
                            break;
                        } else {
                            showToast("变更支付方式失败");
                        }
                    }
                    closeLoadingDialog();
                    break;

                // Code 6 is the allow-check reply from requestAllowCheck. If the server allows it,
                // a confirm dialog appears, and confirming calls checkBusCard, whose reply comes
                // back under CHECK_LICENSE_REQUEST_CODE. A refusal shows the server's error
                // message, if there is one, as a long toast.
                case 6:
                    if (resolveErrorCode(info)) {
                        if (isSuccess(info)) {
                            showNotitleCancelableAlertDialog("确定验证上车？", "取消", "确定", new NotifyDialog.ConfirmListener() {
                                @Override
                                public void commit() {
                                    checkBusCard();
                                }

                                @Override
                                public void cancel() {
                                }
                            });
                        } else {
                            String message = getErrorMsg(info);
                            if (StringUtils.isNotEmpty(message)) {
                                showLongToast(message);
                            }
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A parse or runtime failure in the card query still leaves a reload button when
            // nothing has been loaded yet.
            if (type == GET_LICENSE_INFO_REQUEST_CODE && mLicenseInfo == null)
                showReloadBtn();
        } finally {
                closeLoadingDialog();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reload_button:
                // Shows the progress indicator, then queries the card again.
                showProgressBar();
                loadLicenseInfo();
                break;
            case R.id.title_right_button:
                showUseHelpDialog();
                break;
            // The card actions below need a loaded card; most also need isEffective and otherwise
            // show the same out-of-validity toast.
            case R.id.rl_bus_license_tem_change:
                if (mLicenseInfo != null) {
                    if (mLicenseInfo.isEffective()) {
                        Bundle bundle = new Bundle();
                        bundle.putString(LICENSE_ID_KEY, mLicenseInfo.getBusCardId());
                        bundle.putSerializable("orderType", LineInfoActivity.OrderTyep.TEMP_CHANGE_LICENSE);
                        launchActivity(LicenseTemChangeActivity.class, bundle);
                    } else {
                        showToast("您的车证目前不在有效使用期内，请核实后再操作。");
                    }
                } else {
                    showToast("车证不存在，请刷新界面");
                }
                break;
            case R.id.rl_bus_license_change:
                if (mLicenseInfo != null) {
                    if (mLicenseInfo.isEffective()) {
                        Bundle bundle = new Bundle();
                        bundle.putString(LICENSE_ID_KEY, mLicenseInfo.getBusCardId());
                        bundle.putSerializable("orderType", LineInfoActivity.OrderTyep.CHANGE_LICENSE);
                        bundle.putString(PAY_TYPE_KEY, mLicenseInfo.getPaymentMode());
                        launchActivity(LicenseChangeActivity.class, bundle);
                    } else {
                        showToast("您的车证目前不在有效使用期内，请核实后再操作。");
                    }
                } else {
                    showToast("车证不存在，请刷新界面");
                }
                break;
            // Renewal is allowed only for an effective card with payment mode "1", which
            // showLicenseInfo labels as personal payment, and only when isToRenew says it is due.
            // Other modes get a toast that company-paid cards need no personal renewal. A null
            // card does nothing here.
            case R.id.rl_bus_license_renew:
                if (mLicenseInfo != null) {
                    if (!mLicenseInfo.isEffective()) {
                        showToast("您的车证目前不在有效使用期内，请核实后再操作。");
                    } else if ("1".equals(mLicenseInfo.getPaymentMode())) {
                        if (mLicenseInfo.isToRenew()) {
                            showRenewPopWindow();
                        } else {
                            showToast("未到续费时间");
                        }
                    } else {
                        showToast("企业支付车证无需个人续费");
                    }
                }
                break;
            // For payment mode "1" manual cancellation is refused, and the toast says such cards
            // are cancelled automatically when not renewed. Other modes open the confirm dialog.
            case R.id.rl_bus_license_delete:
                if (mLicenseInfo != null) {
                    if (mLicenseInfo.getPaymentMode().equals("1")) {
                        Toast.makeText(this, "个人支付车证过期未续费系统将自动注销，无需手工操作!", Toast.LENGTH_SHORT).show();
                    } else {
                        showDeleteLicenseDialog();
                    }
                } else {
                    showToast("车证不存在，请刷新界面");
                }
                break;
            // Only payment mode "2" may switch; changePaymentMode then asks for mode "1".
            case R.id.rl_bus_license_paytype_change:
                if (mLicenseInfo != null) {
                    if ("2".equals(mLicenseInfo.getPaymentMode())) {
                        showPaytypeChangeDialog();
                    } else {
                        showToast("暂不支持个人支付变更");
                    }
                } else {
                    showToast("车证不存在，请刷新界面");
                }
                break;
            case R.id.rl_bus_license_relsease_set:
                if (mLicenseInfo != null) {
                    if (mLicenseInfo.isEffective()) {
                        Bundle bundle = new Bundle();
                        bundle.putString(LICENSE_ID_KEY, mLicenseInfo.getBusCardId());
                        bundle.putString("stationId", mLicenseInfo.getStationId());
                        bundle.putString("lineId", mLicenseInfo.getLineId());
                        launchActivity(LicenseReleaseActivity.class, bundle);
                    } else {
                        showToast("您的车证目前不在有效使用期内，请核实后再操作。");
                    }
                } else {
                    showToast("车证不存在，请刷新界面");
                }
                break;
            // A card already marked isChecked reopens CheckedLicenseActivity directly. Otherwise
            // the server is first asked whether boarding check is allowed.
            case R.id.rl_bus_license_info_onbus:
                if (mLicenseInfo != null) {
                    if (mLicenseInfo.isEffective()) {
                        if (mLicenseInfo.isChecked()) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("licenseInfo", mLicenseInfo);
                            launchActivity(CheckedLicenseActivity.class, bundle, R.anim.in_from_bottom);
                        } else {
                            requestAllowCheck();
                        }
                    } else {
                        showToast("您的车证目前不在有效使用期内，请核实后再操作。");
                    }
                } else {
                    showToast("车证不存在，请刷新界面");
                }
                break;
            case R.id.release_transtantbg_layout:
                dismissRenewPopWindow();
                break;
            // Pay button inside the renew popup; its click listener is set when the popup is
            // built.
            case R.id.tv_license_renew_dialog_bt:
                requestRenewOrder();
                break;
            case R.id.btn_back:
                finish();
                break;
            // Not registered in initListener. It opens ChoseAddressActivity with order type
            // ORDER_LICENSE.
            case R.id.tv_todo:
                Bundle b = new Bundle();
                b.putSerializable("orderType", LineInfoActivity.OrderTyep.ORDER_LICENSE);
                launchActivity(ChoseAddressActivity.class,b);
                break;
        }
        // super.onClick runs after the local switch for every view id, including ids already
        // handled above.
        super.onClick(view);
    }

    /**
     * 显示个人续费界面
     */
    private void showRenewPopWindow() {
        // The popup is built and filled once, then reused, so its line name, renew dates and
        // amount show mLicenseInfo as it was on first display. The renew click has already checked
        // that mLicenseInfo is non-null.
        if (popWindow == null) {
            View popView = View.inflate(mContext,
                    R.layout.bus_dialog_license_renew, null);
            popView.findViewById(R.id.tv_license_renew_dialog_bt).setOnClickListener(this);
            ((TextView) popView.findViewById(R.id.tv_license_renew_linename)).setText(mLicenseInfo.getLineName());
            ((TextView) popView.findViewById(R.id.tv_license_renew_date_range)).setText(mLicenseInfo.getRenewStartTime() +" - " +mLicenseInfo.getRenewEndTime());
            // The amount field stays empty when the card has no line info.
            if(mLicenseInfo.getLineInfo()!=null)
            ((TextView) popView.findViewById(R.id.tv_license_renew_amount)).setText(mLicenseInfo.getLineInfo().getBusCardPrice());

            // Not focusable, so the back key still reaches the activity, and onBackPressed
            // dismisses the popup.
            popWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, false);
            popWindow.setAnimationStyle(R.style.bttPopupAnimation);
            popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // The backdrop is shown first so it lies behind the popup, which is anchored to the bottom
        // edge.
        mTransationLayout.setVisibility(View.VISIBLE);

        popWindow.showAtLocation(mTransationLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Also works before the popup exists: it hides the backdrop and skips the dismiss.
     */
    private void dismissRenewPopWindow() {
        mTransationLayout.setVisibility(View.GONE);
        if (popWindow != null)
            popWindow.dismiss();
    }

    /**
     * 显示车证信息
     */
    private void showLicenseInfo() {
        if (mLicenseInfo != null) {
            closeLoadingLayout();
            // The avatar is loaded from the cHeadUrl preference, with an empty string as the
            // default.
            if (mSp.get("cHeadUrl", "") != null) {
                AsyncImageLoader icoLoader = new AsyncImageLoader(this,
                        (RoundImageView) findViewById(R.id.riv_bus_license_info_user_icon));
                icoLoader.loadBitmap(mSp.get("cHeadUrl", "")
                        .toString(), null);
            }
            ((TextView) findViewById(R.id.tv_bus_license_info_user_name)).setText(mLicenseInfo.getUserName());
            if ("1".equals(mLicenseInfo.getPaymentMode()))
                ((TextView) findViewById(R.id.tv_bus_license_info_pay_type)).setText("个人支付");
            else
                ((TextView) findViewById(R.id.tv_bus_license_info_pay_type)).setText("企业支付");
            ((TextView) findViewById(R.id.tv_bus_license_info_company_name)).setText(mLicenseInfo.getCompanyName());
            ((TextView) findViewById(R.id.tv_bus_license_info_date)).setText("有效期至  " + mLicenseInfo.getMaturityDate());

            // A card due for renewal gets the warning icon and a red date line; otherwise it gets
            // the check icon and grey text.
            if (mLicenseInfo.isToRenew()) {
                ((ImageView) findViewById(R.id.iv_bus_license_info_date)).setImageResource(R.drawable.bus_icon_license_unuseful);
                ((TextView) findViewById(R.id.tv_bus_license_info_date)).setTextColor(getResources().getColor(R.color.red_bg));
            } else {
                ((ImageView) findViewById(R.id.iv_bus_license_info_date)).setImageResource(R.drawable.bus_icon_license_nike);
                ((TextView) findViewById(R.id.tv_bus_license_info_date)).setTextColor(getResources().getColor(R.color.text_color_999999));
            }
            // Status "6" shows the tem_changing badge and "5" the changing badge. Any other status
            // hides the badge, so a badge never stays after a refresh.
            if ("6".equals(mLicenseInfo.getBusCardStatus())) {
                findViewById(R.id.iv_bus_license_info_status).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.iv_bus_license_info_status)).setImageResource(R.drawable.bus_icon_tem_changing);
            }else if("5".equals(mLicenseInfo.getBusCardStatus())) {
                findViewById(R.id.iv_bus_license_info_status).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.iv_bus_license_info_status)).setImageResource(R.drawable.bus_icon_changing);
            }else
                findViewById(R.id.iv_bus_license_info_status).setVisibility(View.GONE);

            ((TextView) findViewById(R.id.tv_bus_license_info_line_name)).setText(mLicenseInfo.getLineName());
            ((TextView) findViewById(R.id.tv_bus_license_info_onsite)).setText(DateUtil.convertDateFormat("HH:mm", mLicenseInfo.getTakeTime()) + "　" + mLicenseInfo.getTakeStationName());
            ((TextView) findViewById(R.id.tv_bus_license_info_user_name)).setText(mLicenseInfo.getUserName());
        }
    }

    /**
     * Creates a renew order for the current card; the reply is handled under
     * RENEW_LICENSE_REQUEST_CODE. Offline, it shows the network toast and the reload button.
     */
    private void requestRenewOrder() {
        if (checkNetState()) {
            showLoadingDialog();
            Map<String, Object> params = getBaseParams();
            params.put("sysMethod", "yybus.order.createRenewOrder");
            params.put("busCardId", mLicenseInfo.getBusCardId());
            params.put("sysSid", mSp.get("sessionId", ""));
            startHttpRequst("POST", ApiUrls.BUSINESS_TRIP_API_URL,
                    params, RENEW_LICENSE_REQUEST_CODE);
        } else {
            showToast(mContext.getResources().getString(
                    R.string.net_exception));
            showReloadBtn();
        }
    }

    /**
     * 注销车证
     */
    private void cancelLicense() {
        // Cancels the current card; the reply is handled under DELETE_LICENSE_REQUEST_CODE.
        // Offline, only the network toast appears.
        if (checkNetState()) {
            showLoadingDialog();
            Map<String, Object> params = getBaseParams();
            params.put("sysMethod", "yybus.buscard.cancelBusCard");
            params.put("busCardId", mLicenseInfo.getBusCardId());
            params.put("sysSid", mSp.get("sessionId", ""));
            startHttpRequst("POST", ApiUrls.BUSINESS_TRIP_API_URL,
                    params, DELETE_LICENSE_REQUEST_CODE);
        } else {
            showToast(getResources().getString(
                    R.string.net_exception));
        }
    }

    /**
     * 验票
     */
    private void checkBusCard() {
        // Sends the boarding check with the card id, the take-line id and the lat and lon cached
        // in mCacheSP, which are empty strings when absent. The reply is handled under
        // CHECK_LICENSE_REQUEST_CODE.
        if (checkNetState()) {
            showLoadingDialog();
            Map<String, Object> params = getBaseParams();
            params.put("sysMethod", "yybus.buscard.checkBusCard");
            params.put("busCardId", mLicenseInfo.getBusCardId());
            params.put("toLineId", mLicenseInfo.getTakeLineId());
            params.put("lat", mCacheSP.get("lat", ""));
            params.put("lon", mCacheSP.get("lon", ""));
            params.put("sysSid", mSp.get("sessionId", ""));
            startHttpRequst("POST", ApiUrls.BUSINESS_TRIP_API_URL,
                    params, CHECK_LICENSE_REQUEST_CODE);
        } else {
            showToast(mContext.getResources().getString(
                    R.string.net_exception));
            showReloadBtn();
        }
    }

    /**
     * 上车验证
     */
    private void requestAllowCheck() {
        // Asks whether this card may be checked on its line, with productMode fixed at "2" and the
        // card id sent as ticketId. The reply returns under the literal code 6.
        if (checkNetState()) {
            showLoadingDialog();
            Map<String, Object> params = getBaseParams();
            params.put("sysMethod", "yybus.buscard.isAllowCheck");
            params.put("lineId", mLicenseInfo.getLineId());
            params.put("productMode", "2");
            params.put("ticketId", mLicenseInfo.getBusCardId());
            params.put("sysSid", mSp.get("sessionId", ""));
            startHttpRequst("POST", ApiUrls.BUSINESS_TRIP_API_URL, params, 6);
        } else {
            showToast(mContext.getResources().getString(R.string.net_exception));
        }
    }

    /**
     * 删除车证
     */
    private void showDeleteLicenseDialog() {
        // The dialog is built once and reused. Both buttons dismiss it, and confirm calls
        // cancelLicense before dismissing.
        if (mDeleteLicenseDialog == null) {
            View buttonView = View.inflate(this, R.layout.bus_dialog_license_layout, null);
            ((TextView) buttonView.findViewById(R.id.tv_bus_dialog_title)).setText("注销车证");
            ((TextView) buttonView.findViewById(R.id.tv_bus_dialog_content_red)).setText("　　确认后，车证将会立即注销且不可恢复，请您再次确认！");
            ((TextView) buttonView.findViewById(R.id.tv_bus_dialog_content_red)).setVisibility(View.VISIBLE);
            ((TextView) buttonView.findViewById(R.id.tv_bus_dialog_content)).setText("　　友情提醒：若你要更换线路，无需注销，直接选择“车证变更”即可。");
            View cacelBt = buttonView.findViewById(R.id.tv_bus_dialog_left_bt);
            View commitBt = buttonView.findViewById(R.id.tv_bus_dialog_right_bt);
            cacelBt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDeleteLicenseDialog.dismiss();
                }
            });
            commitBt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    cancelLicense();
                    mDeleteLicenseDialog.dismiss();

                }
            });
            mDeleteLicenseDialog = new CustomViewDialog(this, buttonView, true);
            mDeleteLicenseDialog.show();
        } else {
            mDeleteLicenseDialog.show();
        }
    }

    /**
     * 支付方式变更
     */
    private void showPaytypeChangeDialog() {
        if (mPaytypeChangeDialog == null) {
            View buttonView = View.inflate(this, R.layout.bus_dialog_license_layout, null);
            ((TextView) buttonView.findViewById(R.id.tv_bus_dialog_title)).setText("提示");
            // Counting from 0, the opening quote is index 8, so the span [9, 13) covers exactly
            // the four characters 个人支付 and paints them red. The end is exclusive, so the closing
            // quote at 13 keeps the default color.
            SpannableString msp = new SpannableString("请确认是否变更为“个人支付”，变更后不可恢复，请谨慎操作！");
            msp.setSpan(new ForegroundColorSpan(Color.RED), 9, 13,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((TextView) buttonView.findViewById(R.id.tv_bus_dialog_content)).setText(msp);
            View cacelBt = buttonView.findViewById(R.id.tv_bus_dialog_left_bt);
            View commitBt = buttonView.findViewById(R.id.tv_bus_dialog_right_bt);
            cacelBt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPaytypeChangeDialog.dismiss();
                }
            });
            commitBt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    changePaymentMode();
                    mPaytypeChangeDialog.dismiss();
                }
            });
            mPaytypeChangeDialog = new CustomViewDialog(this, buttonView, true);
            mPaytypeChangeDialog.show();
        } else {
            mPaytypeChangeDialog.show();
        }
    }

    /**
     * Asks the server to set payment mode "1" for the card. The reply, an order id, is handled
     * under CHANGE_PAYTYPE_REQUEST_CODE.
     */
    private void changePaymentMode() {
        if (checkNetState()) {
            showLoadingDialog();
            Map<String, Object> params = getBaseParams();
            params.put("sysMethod", "yybus.buscard.changePaymentMode");
            params.put("busCardId", mLicenseInfo.getBusCardId());
            params.put("paymentMode", "1");
            params.put("sysSid", mSp.get("sessionId", ""));
            startHttpRequst("POST", ApiUrls.BUSINESS_TRIP_API_URL, params,
                    CHANGE_PAYTYPE_REQUEST_CODE);
        } else {
            showToast(getResources().getString(
                    R.string.net_exception));
        }
    }

    /**
     * Queries the card, passing the busCardId intent extra, which is null when absent. Offline, it
     * shows a toast and adds the reload button only when nothing was loaded yet.
     */
    private void loadLicenseInfo() {
        if (checkNetState()) {
            Map<String, Object> params = getBaseParams();
            params.put("sysMethod",
                    "yybus.buscard.myBusCard");
            params.put("sysSid", mSp.get("sessionId", ""));
            params.put("busCardId", getIntent().getStringExtra("busCardId"));
            startHttpRequst("GET", ApiUrls.BUSINESS_TRIP_API_URL,
                    params, GET_LICENSE_INFO_REQUEST_CODE);
        } else {
            showToast(getResources().getString(
                    R.string.net_exception));
            if (mLicenseInfo == null)
                showReloadBtn();
        }
    }

    /**
     * Fetches the notice for position ticketCheckNotice. Offline it does nothing, and the cached
     * copy stays in the dialog.
     */
    private void loadCheckTicketNotice() {
        if (checkNetState()) {
            Map<String, Object> params = getBaseParams();
            params.put("sysMethod",
                    "yybus.index.getAppNotice");
            params.put("positionId", "ticketCheckNotice");
            params.put("sysSid", mSp.get("sessionId", ""));
            startHttpRequst("GET", ApiUrls.BUSINESS_TRIP_API_URL,
                    params, GET_NOTICE_REQUEST_CODE);
        }
    }

    /**
     * Key under which the ticket-check notice object is saved and read back.
     */
    public static final String CHECT_TICKET_NOTICE_CACHE_KEY = "CHECT_TICKET_NOTICE_CACHE_KEY";

    /**
     * Builds the help dialog and binds the notice fields to its views. onCreate calls it, so
     * mUseHelp exists before any title-button click.
     */
    private void initUseHelpDialog() {
        View view = View.inflate(this, R.layout.bus_dialog_license_use_help_layout, null);
        mCheckTicketNoticeWv = ((WebView) view.findViewById(R.id.wv_bus_license_check_ticket_notice));
        mCheckTicketNoticeTilte = ((TextView) view.findViewById(R.id.tv_bus_license_check_notice_title));
        // A cached FocusInfo fills the WebView and title before any network reply; a missing cache
        // leaves them blank.
        FocusInfo notice = (FocusInfo) readObjectFromShared(CHECT_TICKET_NOTICE_CACHE_KEY);
        if (notice != null) {
            mCheckTicketNoticeWv.loadData(notice.getFocusContent(), "text/html; charset=UTF-8", null);
            mCheckTicketNoticeTilte.setText(notice.getFocusTitle());
        }
        view.findViewById(R.id.tv_license_check_ticket_notice_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUseHelp.dismiss();
            }
        });
        mUseHelp = new CustomViewDialog(this, view, true);

    }

    /**
     * Builds the dialog on demand if it does not exist yet, then shows it.
     */
    private void showUseHelpDialog() {
        if (mUseHelp == null) {
            initUseHelpDialog();
            mUseHelp.show();
        } else
            mUseHelp.show();
    }
}
