/*
 * Shows the bus card's line change that is still queued and lets the user cancel it. onCreate
 * binds the views, runs initProcedure and then loadChangeInfo, which posts request code 1.
 * onCallBackFromThread dispatches on the request code: for code 1 a parsed change is drawn by
 * showChangeInfo, a missing change gives the empty layout with a "go change" action, and a
 * rejected response shows the reload button. Cancelling goes through a confirm dialog and request
 * code 2; if it succeeds the screen returns to the empty layout. The card id comes from the
 * "licenseId" intent extra and is forwarded to the history and line list screens.
 */
package com.selnelix.business.bustrip.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.bustrip.net.api.config.ApiUrls;
import app.bustrip.response.LicenseChangeResponse;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnelix.R;
import com.selnelix.business.bustrip.entity.LicenseChangeInfo;
import com.selnelix.common.util.StringUtils;
import com.selnelix.common.view.NotifyDialog;

import java.util.Map;

public class LicenseChangeActivity extends BusinessActivity {

    @Override
    public void initValue() {
        mPageExplain = "LicenseChangeActivity";
        setPageTitle("线路变更");
    }

    @Override
    public void initParam() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onCallBackFromThread(String data, int requestCode) {
        super.onCallBackFromThread(data, requestCode);
        // Codes 1 and 2 match the ones passed to startHttpRequst in loadChangeInfo and
        // cancelQueue; any other code is ignored here.
        switch (requestCode) {
            case 1:
                if (resolveErrorCode(data)){
                    LicenseChangeResponse response = new LicenseChangeResponse();
                    response.parse(data);
                    // A response without a change object means nothing is queued, so the empty
                    // layout is shown with the tv_todo action that leads to LineListActivity.
                    if (response.getLicenseChange() != null){
                        showChangeInfo(response.getLicenseChange());
                    }else {
                        showNodataLayout("无变更中线路", "去变更");
                    }
                }else {
                    // Only the load request falls back to the reload button; a rejected cancel
                    // response just closes the loading dialog below.
                    showReloadBtn();
                }
                break;
            case 2:
                if (resolveErrorCode(data)){
                    // When the cancel fails, the server's message is preferred, and the fixed
                    // "cancel failed" toast is used only when that message is empty.
                    if (isSuccess(data)){
                        showNodataLayout("无变更中线路", "去变更");
                    }else {
                        String msg = getErrorMsg(data);
                        if (StringUtils.isNotEmpty(msg)){
                            showLongToast(msg);
                        }else {
                            showToast("取消排队失败");
                        }
                    }
                }
                // This closes the dialog opened in commit on every code 2 path, including when
                // resolveErrorCode rejects the response.
                closeLoadingDialog();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_activity_license_change);
        ButterKnife.bind(this);
        initProcedure();
        loadChangeInfo();
    }

    private void loadChangeInfo(){
        if (checkNetState()){
            Map<String, Object> params = getBaseParams();
            params.put("sysMethod", "yybus.buscard.inChangingBusCard");
            // The same licenseId extra is forwarded in onViewClicked, so every screen opened from
            // here works on the same card.
            params.put("busCardId", getIntent().getStringExtra("licenseId"));
            params.put("sysSid", mSp.getString("sessionId", ""));
            startHttpRequst("POST", ApiUrls.url, params, 1);
        }else {
            showToast(mContext.getResources().getString(R.string.net_exception));
            showReloadBtn();
        }
    }

    /**
     * Queue position is shown one-based: beforeQueuing "3" (three people ahead) is displayed as 4.
     * The string must parse as an integer.
     */
    private void showChangeInfo(final LicenseChangeInfo info){
        if (info != null){
            closeLoadingLayout();
            ((TextView) findViewById(R.id.tv_bus_license_change_name)).setText(info.getLineName());
            ((TextView) findViewById(R.id.tv_bus_license_change_morning)).setText(info.getAmTime());
            ((TextView) findViewById(R.id.tv_bus_license_change_evening)).setText(info.getPmTime());
            ((TextView) findViewById(R.id.tv_bus_license_change_start)).setText(info.getStartStationName());
            ((TextView) findViewById(R.id.tv_bus_license_change_end)).setText(info.getEndStationName());
            ((TextView) findViewById(R.id.tv_bus_license_change_listperson)).setText((Integer.valueOf(info.getBeforeQueuing()) + 1) + "");
            // The listener is set again each time info is shown, so it captures the line and apply
            // ids of the latest change.
            findViewById(R.id.tv_bus_license_change_bt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelQueue(info.getLineId(), info.getBusCardApplyId());
                }
            });
        }
    }

    /**
     * Nothing is sent until the user confirms; choosing cancel in the dialog does nothing.
     */
    private void cancelQueue(final String lineId, final String applyId){
        showNotitleCancelableAlertDialog("确认取消排队？", "取消", "确认", new NotifyDialog.ConfirmListener() {
            @Override
            public void cancel() {

            }

            @Override
            public void commit() {
                // The network is checked at confirm time; when offline only a toast appears and no
                // loading dialog is opened, so none is left to close.
                if (checkNetState()){
                    showLoadingDialog();
                    Map<String,Object> params = getBaseParams();
                    params.put("sysMethod", "yybus.buscard.cancelQueuing");
                    params.put("lineId",lineId);
                    params.put("applyId", applyId);
                    params.put("sysSid", mSp.getString("sessionId", ""));
                    startHttpRequst("POST", ApiUrls.url, params,2);
                }else {
                    showToast(mContext.getResources().getString(R.string.net_exception));
                }
            }
        });
    }

    /**
     * The binding class routes clicks on these four ids here, debounced.
     */
    @OnClick({R.id.btn_back, R.id.btn_right, R.id.reload_button, R.id.tv_todo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back://回退
                finish();
                break;
            case R.id.btn_right://变更记录
                Bundle bundle = new Bundle();
                bundle.putString("licenseId", getIntent().getStringExtra("licenseId"));
                launchActivity(LicenseChangeHistoryActivity.class, bundle);
                break;
            // Reload shows the progress bar and repeats the request code 1 load.
            case R.id.reload_button:
                showProgressBar();
                loadChangeInfo();
                break;
            // Opens the line list with search shown, passing on the orderType, licenseId and
            // payType extras this screen received.
            case R.id.tv_todo://去变更
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("isShowSearch", true);
                bundle1.putSerializable("orderType", getIntent().getSerializableExtra("orderType"));
                bundle1.putString("licenseId", getIntent().getStringExtra("licenseId"));
                bundle1.putString("payType", getIntent().getStringExtra("payType"));
                launchActivity(LineListActivity.class, bundle1);
                break;
        }
    }
}
