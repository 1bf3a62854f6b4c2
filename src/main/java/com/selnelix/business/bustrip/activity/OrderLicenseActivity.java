/*
 * Lets a user pick a boarding station on a bus line and then submit one of three requests: a new
 * bus pass application, a line change for an existing pass, or a queue request. Each is a POST to
 * one base URL, told apart by its sysMethod value. initParam and initValue read the intent extras
 * (lineInfo, payType, orderType, licenseId), fill the price labels and build a station wheel
 * inside a bottom popup. Picking a station stores mStationId and mStationName, which every request
 * sends. onCallBackFromThread routes each reply by its request code to the next screen, a toast,
 * or the queue dialog, and that dialog can send the queue request.
 */
package com.selnelix.business.bustrip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnelix.R;
import com.selnelix.business.bustrip.entity.LineInfo;
import com.selnelix.business.bustrip.entity.StationInfo;
import com.selnelix.common.util.DensityUtils;
import com.selnelix.common.util.DeviceUtil;
import com.selnelix.common.util.StringUtils;
import com.selnelix.common.view.CustomViewDialog;
import com.selnelix.common.view.NotifyDialog;
import com.selnelix.common.view.wheel.ArrayWheelAdapter;
import com.selnelix.common.view.wheel.OnWheelChangedListener;
import com.selnelix.common.view.wheel.WheelView;

import java.util.Map;

import org.json.JSONObject;

import app.bustrip.net.api.config.ApiUrls;

/**
 * 申请车证
 */
public class OrderLicenseActivity extends BusinessActivity{
    /**
     * Line from the "lineInfo" extra. When it is null, no prices or station picker are set up and
     * the submit button does nothing.
     */
    private LineInfo mLineInfo;
    /**
     * Wheel inside the popup. Its current item is read when the popup's confirm button is pressed.
     */
    private WheelView mStationWv;
    /**
     * Backdrop shown behind the station popup. Tapping it closes the popup through
     * hideStationPopup.
     */
    private View mTransationLayout;
    private TextView mUpSiteTv;
    /**
     * Created only when the line has a station list. While it is null, tapping the site row does
     * nothing.
     */
    private PopupWindow popWindow;
    /**
     * Unset until a station is picked from the wheel. The submit button shows a prompt instead of
     * sending while it is empty.
     */
    private String mStationId;
    private String mStationName;
    /**
     * Built on the first queue prompt and reused after that. The message text is set again on
     * each call, so every prompt shows its own message.
     */
    private CustomViewDialog mToQueneingDialog;
    /**
     * Message view inside the queue dialog, kept so the reused dialog can show a new message.
     */
    private TextView mToQueneingContentTv;
    //申请车证
    private final int APPLY_SELF_LICENSE_REQUEST_CODE = 1;
    //变更车证
    private final int CHANGE_LICENSE_REQUEST_CODE = 2;
    //企业支付申请车证
    private final int APPLY_COMPANY_LICENSE_REQUEST_CODE = 3;
    //企业支付去排队
    private final int TO_QUEUING_LICENSE_REQUEST_CODE = 4;
    /**
     * 1 --个人支付--线上
     * 2 --企业支付--线下
     * 默认为个人支付
     */
    private int mPayType = 1;


    /**
     * Any exception from initProcedure is caught and printed, so a failed set-up leaves the screen
     * open rather than crashing it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_activity_order_license);
        ButterKnife.bind(this);
        try {
            initProcedure();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initParam() {
        // Null when the extra is absent, which switches off the price and station set-up in
        // initValue.
        mLineInfo = (LineInfo) getIntent().getSerializableExtra("lineInfo");
        String payType = getIntent().getStringExtra("payType");
        // Any non-null payType extra, whatever its text, sets mPayType to 1. It then highlights
        // the personal pay row and hides both its price row and the amount row.
        if(payType != null) {
            mPayType = 1;
            if(mPayType == 1){
                findViewById(R.id.rl_bus_order_license_personal_pay).setBackgroundResource(R.drawable.bus_icon_order_license_chose_bg);
                findViewById(R.id.rl_bus_order_license_personal_price).setVisibility(View.GONE);
            }else if(mPayType == 2){
                findViewById(R.id.rl_bus_order_license_personal_pay).setVisibility(View.GONE);
            }else{
                return;
            }
            findViewById(R.id.rl_bus_order_license_amount).setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        mTransationLayout = findViewById(R.id.release_transtantbg_layout);
        mUpSiteTv = (TextView) findViewById(R.id.tv_bus_order_license_site);
    }

    @Override
    public void initValue() {
        mPageExplain = "OrderLicenseActivity";
        // The orderType extra is compared by identity with
        // LineInfoActivity.OrderTyep.CHANGE_LICENSE. A match means change mode, which retitles the
        // page and hides the hint; anything else, including no extra, is treated as an
        // application.
        if(getIntent().getSerializableExtra("orderType") == LineInfoActivity.OrderTyep.CHANGE_LICENSE) {
            setPageTitle("变更车证");
            findViewById(R.id.tv_bus_order_license_hint).setVisibility(View.INVISIBLE);
        }else {
            setPageTitle("申请车证");
        }

        if(mLineInfo != null){
            // When the line reports no bus card, the no-seat notice is shown, but both price
            // labels are still filled.
            if(!mLineInfo.isHaveBusCard()) {
                findViewById(R.id.tv_bus_order_license_noseat).setVisibility(View.VISIBLE);
            }
            ((TextView)findViewById(R.id.bus_order_license_personal_price)).setText("￥"+mLineInfo.getBusCardPrice());
            ((TextView)findViewById(R.id.tv_bus_order_license_price)).setText("￥"+mLineInfo.getBusCardPrice());

            if(mLineInfo.getStations() != null){
                int size = mLineInfo.getStations().size();
                // The picker gets one entry per station except the last, each written as departure
                // time, three spaces, station name. With 5 stations the array has 4 slots, and the
                // loop fills k = 0 to 3 and skips k = 4.
                String[] timeTables = new String[size-1];
                int k = 0;
                for (StationInfo stationInfo : mLineInfo.getStations()) {
                    if (k!=size-1) {
                        timeTables[k] =  stationInfo.getUpDepartTime() + "   " + stationInfo.getStationName();
                    }
                    k++;
                }
                showStationPicker(timeTables);
            }
        }
    }

    /**
     * resolveErrorCode must pass before the body is read, and isSuccess then picks the success or
     * failure path. Every known code closes the loading dialog in finally, and unknown codes close
     * it directly. Exceptions such as a malformed JSON body are printed and dropped.
     */
    @Override
    public void onCallBackFromThread(String result, int what) {
        //申请车证
        if(what == APPLY_SELF_LICENSE_REQUEST_CODE){
            try{
                if(resolveErrorCode(result)){
                    JSONObject jsonObject = new JSONObject(result);
                    if(isSuccess(result)){
                        //需要支付时进入订单详情界面
                        if(Double.valueOf(jsonObject.getString("orderAmount"))>0){
                            String orderId = jsonObject.getString("orderid");
                            Bundle bundle = new Bundle();
                            bundle.putString("orderId",orderId);
                            bundle.putBoolean("isCheck",true);
                            launchActivity(OrderInfoActivity.class,bundle);
                        }else {
                            //跳转到车证列表页
                            launchActivity(LicenseListActivity.class);
                        }
                    }else{
                        String errorMsg = jsonObject.getString("errorMsg");
                        // errorCode "10" opens the queue dialog with the server's message.
                        // Otherwise, an orderid in the reply offers a button to view that order,
                        // and if neither is present the message is toasted.
                        if(jsonObject.opt("errorCode")!=null&&"10".equals(jsonObject.getString("errorCode"))){
                            showToQueueDialog(errorMsg);
                        }else if (jsonObject.opt("orderid")!=null){
                            // orderId is effectively final, so the anonymous listener can capture
                            // it for the "查看" button.
                            String orderId = jsonObject.getString("orderid");
                            showAlertDialog(errorMsg, true, "知道了", "查看",false,null, true, new NotifyDialog.ConfirmListener() {
                                @Override
                                public void commit() {//查看
                                    Bundle bundle = new Bundle();
                                    bundle.putString("orderId",orderId);
                                    launchActivity(OrderInfoActivity.class,bundle);
                                }

                                @Override
                                public void cancel() {

                                }
                            });
                        }else {
                            showToast(errorMsg);
                        }
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }finally {
                closeLoadingDialog();
            }

        }else if(what == CHANGE_LICENSE_REQUEST_CODE){
            try{
                if(resolveErrorCode(result)){
                    if(isSuccess(result)){
                        // With FLAG_ACTIVITY_CLEAR_TOP, an existing LicenseInfoActivity in the
                        // task is brought forward and the activities above it are closed.
                        launchActivity(Intent.FLAG_ACTIVITY_CLEAR_TOP, LicenseInfoActivity.class);
                    }else{
                        // An empty error message falls back to a fixed failure toast. A non-empty
                        // one is checked for errorCode "10", as in the application branch.
                        String errorMsg = getErrorMsg(result);
                        if(StringUtils.isNotEmpty(errorMsg)){
                            JSONObject jsonObject = new JSONObject(result);
                            if(jsonObject.opt("errorCode")!=null&&"10".equals(jsonObject.getString("errorCode"))){
                                showToQueueDialog(errorMsg);
                            }else{
                                showLongToast(errorMsg);
                            }
                        }else{
                            showToast("变更失败");
                        }
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }finally {
                closeLoadingDialog();
            }

            //企业支付申请车证
        } else if (what == APPLY_COMPANY_LICENSE_REQUEST_CODE) {
            try{
                if(resolveErrorCode(result)){
                    // Success opens the pass list. Failure toasts the server message or, if it is
                    // empty, a fixed text.
                    if(isSuccess(result)){
                        launchActivity(LicenseListActivity.class);
                    }else{
                        String errorMsg = getErrorMsg(result);
                        if(StringUtils.isNotEmpty(errorMsg)){
                            showLongToast(errorMsg);
                        }else{
                            showToast("申请失败");
                        }
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }finally {
                closeLoadingDialog();
            }

            //企业支付去排队
        }else if (what == TO_QUEUING_LICENSE_REQUEST_CODE) {
            try{
                if(resolveErrorCode(result)){
                    // Same handling as the branch above: the pass list on success, otherwise the
                    // server message or a fixed queue-failure text.
                    if(isSuccess(result)){
                        launchActivity(LicenseListActivity.class);
                    }else{
                        String errorMsg = getErrorMsg(result);
                        if(StringUtils.isNotEmpty(errorMsg)){
                            showLongToast(errorMsg);
                        }else{
                            showToast("排队失败");
                        }
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }finally {
                closeLoadingDialog();
            }

        }else{
            closeLoadingDialog();
        }
        // Runs after every branch, passing the raw reply to the parent class.
        super.onCallbackFromThread(result);
    }

    /**
     * Single click handler for the six views listed in the annotation, dispatched by view id.
     */
    @OnClick({R.id.btn_back,R.id.tv_bus_order_license_title_right,R.id.rl_bus_order_license_personal_pay,R.id.tv_bus_order_license_bt,
            R.id.rl_bus_order_license_site,R.id.release_transtantbg_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_bus_order_license_title_right:
                //跳转到webview
                Bundle bundle = new Bundle();
                bundle.putString("param","applyBusCardNotice");
                // The help page's title is the current text of the title-right button.
                bundle.putString("title",((TextView)(findViewById(R.id.tv_bus_order_license_title_right))).getText().toString());
                launchActivity(HelpWebViewActivity.class,bundle, R.anim.in_from_bottom);
                break;
            case R.id.rl_bus_order_license_personal_pay:
                //个人支付
                mPayType = 1;
                findViewById(R.id.rl_bus_order_license_personal_pay).setBackgroundResource(R.drawable.bus_icon_order_license_chose_bg);
                break;
            case R.id.tv_bus_order_license_bt:
                //申请车证、变更车证
                if(mLineInfo != null) {
                    // Blocks every request until a station has been picked, because each request
                    // sends the station id and name.
                    if(!StringUtils.isNotEmpty(mStationId)){
                        showToast("请选择上车站点");
                    }else{
                        if (getIntent().getSerializableExtra("orderType") == LineInfoActivity.OrderTyep.CHANGE_LICENSE) {
                                // In change mode, the request is sent only after the user confirms
                                // the warning that the old pass stops working. Cancel does
                                // nothing.
                                showNotitleCancelableAlertDialog("　　车证成功变更为新线路后，只能使用新车证上车，老车证即可作废将无法继续验证上车，请您再次确认是否变更？",
                                        "取消", "确定", new NotifyDialog.ConfirmListener() {
                                            @Override
                                            public void cancel() {

                                            }

                                            @Override
                                            public void commit() {
                                                submitChangeLine();
                                            }
                                        });


                        } else {
                            //申请车证
                            submitSelfPayApply();
                        }
                    }
                }
                break;
            case R.id.rl_bus_order_license_site:
                //选择车站
                if(popWindow != null){
                    // The backdrop is made visible together with the popup, and hideStationPopup
                    // hides both.
                    mTransationLayout.setVisibility(View.VISIBLE);
                    popWindow.showAtLocation(mTransationLayout, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.release_transtantbg_layout:
                hideStationPopup();
                break;
            default:
                break;
        }
    }

    /**
     * 提交个人支付申请
     */
    private void submitSelfPayApply() {
        // Sends the line, the picked station, the session id and a fixed paymentMode of "1". The
        // reply comes back under APPLY_SELF_LICENSE_REQUEST_CODE.
        if (checkNetState()) {
            showLoadingDialog();
            Map<String, Object> postParams = getBaseParams();
            postParams.put("sysMethod", "yybus.buscard.selfPayApplication");
            if(mLineInfo!= null) {
                postParams.put("lineId", mLineInfo.getLineId());
                postParams.put("lineName", mLineInfo.getLineName());
            }
            postParams.put("paymentMode", "1");
            postParams.put("stationId", mStationId);
            postParams.put("stationName",mStationName);
            // The session id is read from mSp under "sessionId", with "" as the default.
            postParams.put("sysSid", mSp.getString("sessionId", ""));
            startHttpRequst("POST", ApiUrls.BASE_URL, postParams, APPLY_SELF_LICENSE_REQUEST_CODE);
        } else {
            showToast(getResources().getString(R.string.net_exception));
        }
    }

    /**
     * 隐藏上车点选择弹窗
     */
    private void hideStationPopup(){
        // The backdrop is hidden even when no popup was ever created.
        mTransationLayout.setVisibility(View.GONE);
        if(popWindow != null){
            popWindow.dismiss();
        }
    }

    /**
     * 车站选择
     * @param titles
     */
    private void showStationPicker( final String[] titles) {
        // Text size, colour and width are set on the WheelView class itself, so every instance
        // shares them, not only this picker.
        WheelView.TEXT_SIZE = DensityUtils.dip2px(mContext, 20);
        WheelView.VALUE_TEXT_COLOR = 0xFF108EE9;
        WheelView.WIDTH = (DeviceUtil.getScreenWidth(mContext));
        View pickerView = View.inflate(mContext, R.layout.bus_dialog_station_chose, null);
        mStationWv = (WheelView) pickerView.findViewById(R.id.wv_dialog);
        mStationWv.setVisibleItems(7);// 显示几行
        mStationWv.setCyclic(false);

        mStationWv.setAdapter(new ArrayWheelAdapter<String>(titles));
        // Updates the label and the stored station as the wheel scrolls. Because titles is one
        // shorter than the station list, the modulo leaves the index unchanged; for example, index
        // 3 of 5 stations stays 3.
        mStationWv.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // 选中项变化时更新上车站点
                findViewById(R.id.rl_bus_order_license_site).setBackgroundResource(R.drawable.bus_border_e5e5e5_2);
                mUpSiteTv.setText(titles[newValue]);
                if(mLineInfo!=null){
                    mStationId = mLineInfo.getStations().get((newValue%mLineInfo.getStations().size())).getStationId();
                    mStationName = mLineInfo.getStations().get((newValue%mLineInfo.getStations().size())).getStationName();
                }
            }
        });
        View tv_dialog_bt = pickerView.findViewById(R.id.tv_dialog_bt);
        tv_dialog_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                findViewById(R.id.rl_bus_order_license_site).setBackgroundResource(R.drawable.bus_border_e5e5e5_2);
                // The confirm button reads the current item as well, so a station is stored even
                // when the wheel was never scrolled, which selects item 0.
                mUpSiteTv.setText(mStationWv.getValue());
                if(mLineInfo!=null){
                    if(mLineInfo.getStations()!=null){
                        mStationId = mLineInfo.getStations().get(mStationWv.getCurrentItem()%mLineInfo.getStations().size()).getStationId();
                        mStationName = mLineInfo.getStations().get(mStationWv.getCurrentItem()%mLineInfo.getStations().size()).getStationName();
                    }
                }
                hideStationPopup();
            }
        });

        // The popup matches the parent's width and wraps the picker's height. The final false
        // makes it non-focusable.
        popWindow = new PopupWindow(pickerView,
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT,false);
        popWindow.setAnimationStyle(R.style.bttPopupAnimation);
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
    /**
     * When the station popup is showing, Back closes it. Otherwise Back leaves the screen as
     * usual.
     */
    @Override
    public void onBackPressed() {
        if(popWindow != null && popWindow.isShowing()){
            hideStationPopup();
        }else{
            super.onBackPressed();
        }
    }

    /**
     * 排队提示弹框
     * @param error
     */
    private void showToQueueDialog(String error) {
        if(mToQueneingDialog == null){
            View showexplainView = View.inflate(this, R.layout.bus_dialog_license_layout, null);
            TextView title = (TextView)showexplainView.findViewById(R.id.tv_bus_dialog_title);
            title.setText("提示");
            // The red content line is hidden, so the dialog shows only the title, the server
            // message and two buttons.
            showexplainView.findViewById(R.id.tv_bus_dialog_content_red).setVisibility(View.GONE);
            TextView content = (TextView)showexplainView.findViewById(R.id.tv_bus_dialog_content);
            content.setText(error);
            mToQueneingContentTv = content;
            TextView left_bt = (TextView)showexplainView.findViewById(R.id.tv_bus_dialog_left_bt);
            left_bt.setText("取消");
            TextView right_bt = (TextView)showexplainView.findViewById(R.id.tv_bus_dialog_right_bt);
            right_bt.setText("去排队");
            left_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mToQueneingDialog.dismiss();
                }
            });
            right_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the queue request before dismissing. Its reply arrives as
                    // TO_QUEUING_LICENSE_REQUEST_CODE.
                    submitToQueue();
                    mToQueneingDialog.dismiss();
                }
            });

            mToQueneingDialog = new CustomViewDialog(this,showexplainView, true);
            mToQueneingDialog.show();

        }else{
            mToQueneingContentTv.setText(error);
            mToQueneingDialog.show();
        }
    }

    /**
     * 排队
     */
    private void submitToQueue() {
        // Unlike the other two submits, paymentMode is mPayType boxed as an Integer. The pass id
        // goes under "buscardId", taken from the "licenseId" extra.
        if (checkNetState()) {
            showLoadingDialog();
            Map<String, Object> postParams = getBaseParams();
            postParams.put("sysMethod", "yybus.buscard.toQueuingBusCard");
            if(mLineInfo!= null) {
                postParams.put("lineId", mLineInfo.getLineId());
                postParams.put("lineName", mLineInfo.getLineName());
            }
            postParams.put("paymentMode", mPayType);
            postParams.put("stationId", mStationId);
            postParams.put("stationName",mStationName);
            postParams.put("buscardId", getIntent().getStringExtra("licenseId"));
            postParams.put("sysSid", mSp.getString("sessionId", ""));
            startHttpRequst("POST", ApiUrls.BASE_URL, postParams,TO_QUEUING_LICENSE_REQUEST_CODE);
        } else {
            showToast(getResources().getString(R.string.net_exception));
        }
    }

    /**
     * 变更车证
     */
    private void submitChangeLine() {
        // Sends the same fields as the self-pay application plus "busCardId", with a capital C
        // unlike the queue request, from the "licenseId" extra. The reply arrives as
        // CHANGE_LICENSE_REQUEST_CODE.
        if (checkNetState()) {
            showLoadingDialog();
            Map<String, Object> postParams = getBaseParams();
            postParams.put("sysMethod", "yybus.buscard.changeLine");
            if(mLineInfo!= null) {
                postParams.put("lineId", mLineInfo.getLineId());
                postParams.put("lineName", mLineInfo.getLineName());
            }
            postParams.put("paymentMode", "1");
            postParams.put("stationId", mStationId);
            postParams.put("stationName",mStationName);
            postParams.put("busCardId", getIntent().getStringExtra("licenseId"));
            postParams.put("sysSid", mSp.getString("sessionId", ""));
            startHttpRequst("POST", ApiUrls.BASE_URL, postParams, CHANGE_LICENSE_REQUEST_CODE);
        } else {
            showToast(getResources().getString(R.string.net_exception));
        }
    }
}
