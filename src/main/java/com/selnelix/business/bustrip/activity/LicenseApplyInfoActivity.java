/*
 * Shows the details of one license application, identified by the "applyId" intent extra, and lets
 * the user cancel it. Fetching the details and cancelling are both HTTP requests. Their replies
 * reach onCallBackFromThread, which tells them apart by request code. The details view, and the
 * line link that opens LineInfoActivity, work only after mApplyInfo has been filled from a
 * successful fetch.
 */
package com.selnelix.business.bustrip.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.bustrip.net.api.config.ApiUrls;
import app.bustrip.response.LicenseApplyResponse;

import com.selnelix.R;
import com.selnelix.business.bustrip.entity.LicenseApplyInfo;
import com.selnelix.common.util.StringUtils;

import java.util.Map;

public class LicenseApplyInfoActivity extends BusinessActivity {
	/**
	 * Request codes passed with each request, so the shared callback can route each reply to its
	 * handler.
	 */
	private final int GET_APPLY_INFO_REQUEST_CODE = 1, CANCEL_APPLY_REQUEST_CODE = 2;
	/**
	 * Null until the details request succeeds.
	 */
	private LicenseApplyInfo mApplyInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_activity_license_apply_info);
		initProcedure();
		requestApplyInfo();
	}

	@Override
	public void initParam() {
	}

	@Override
	public void initView() {
	}

	@Override
	public void initValue() {
		mPageExplain = "LicenseApplyInfoActivity";
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void initListener() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.tv_title_right).setOnClickListener(this);
		findViewById(R.id.rl_bus_apply_info_line).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_title_right:
			cancelApplication();
			break;
		case R.id.rl_bus_apply_info_line:
			// Taps on the line row before the details load do nothing.
			if(mApplyInfo != null){
				Bundle bundle = new Bundle();
				bundle.putString("lineId", mApplyInfo.getLineId());
				bundle.putString("lineName", mApplyInfo.getLineName());
				bundle.putSerializable("orderType", LineInfoActivity.OrderTyep.ORDER_LICENSE);
				launchActivity(LineInfoActivity.class, bundle);
			}
			break;
		default:
			break;
		}
		super.onClick(v);
	}
	
	 /**
	  * No loading dialog is shown here; the loading layout stays until showApplyInfo closes it or
	  * a failure shows the reload button.
	  */
	 private void requestApplyInfo(){
		 if (checkNetState()) {
			 Map<String, Object> params = getBaseParams();
			 params.put("sysMethod", "yybus.buscard.application");
			 params.put("applyId", getIntent().getStringExtra("applyId"));
			 params.put("sysSid", mSp.getString("sessionId", ""));
			 startHttpRequst("GET", ApiUrls.url, params, GET_APPLY_INFO_REQUEST_CODE);
		 }else{
			 showToast(getResources().getString(R.string.net_exception));
		 }
	 }
	
	/**
	 * 取消申请
	 */
	private void cancelApplication(){
		if (checkNetState()) {
			// The dialog is closed in the callback's finally block, whatever the reply.
			showLoadingDialog();
			Map<String, Object> params = getBaseParams();
			params.put("sysMethod", "yybus.buscard.cancelApplication");
			params.put("applyId", getIntent().getStringExtra("applyId"));
			params.put("sysSid", mSp.getString("sessionId", ""));
			startHttpRequst("GET", ApiUrls.url, params, CANCEL_APPLY_REQUEST_CODE);
		}else{
			showToast(getResources().getString(R.string.net_exception));
		}
	}
	
	/**
	 * 展示申请详情数据
	 */
	private void showApplyInfo(){
		if(mApplyInfo != null){
			closeLoadingLayout();
			((TextView) findViewById(R.id.tv_bus_apply_info_code)).setText("申请单号："+mApplyInfo.getApplyId());
			((TextView) findViewById(R.id.tv_bus_apply_info_line_name)).setText(mApplyInfo.getLineName());
			((TextView) findViewById(R.id.tv_bus_apply_info_line_start)).setText(mApplyInfo.getStartStationName());
			((TextView) findViewById(R.id.tv_bus_apply_info_line_end)).setText(mApplyInfo.getEndStationName());
			((TextView) findViewById(R.id.tv_bus_apply_info_time)).setText(mApplyInfo.getApplyTime());
			((TextView) findViewById(R.id.tv_bus_apply_info_station)).setText(mApplyInfo.getStationName());
			((TextView) findViewById(R.id.tv_bus_apply_info_paytype)).setText("1".equals(mApplyInfo.getPaymentMode()) ? "个人支付" : "企业支付");
		}
	}
	
	@Override
	public void onCallBackFromThread(String result, int requestCode) {
		try { 
			switch (requestCode) {
			case CANCEL_APPLY_REQUEST_CODE:
				try {
					// A successful cancel closes the screen. Otherwise the server's error message
					// is shown, or a fixed "撤销失败" toast when that message is empty.
					if (resolveErrorCode(result)) {
						if(isSuccess(result)){
							finish();
						}else{
							String errorMsg = getErrorMsg(result);
							if(StringUtils.isNotEmpty(errorMsg)){
								showLongToast(errorMsg);
							}else{
								showToast("撤销失败");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GET_APPLY_INFO_REQUEST_CODE:
				try {
					// A failed check, a null body or a parse exception all end at the reload
					// button instead of the details.
					if (resolveErrorCode(result)) {
						LicenseApplyResponse response = new LicenseApplyResponse();
						response.parse(result);
						if (response.getLicenseApply() != null) {
							mApplyInfo = response.getLicenseApply();
							showApplyInfo();
						}else{
							showReloadBtn();
						}
					}else{
						showReloadBtn();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showReloadBtn();
				}
				break;
			default:
				break;
			}
		} finally {
			// Runs for both request codes, so the dialog opened by cancelApplication is always
			// closed before the base class sees the reply.
			closeLoadingDialog();
		}
		super.onCallBackFromThread(result, requestCode);
	}
}
