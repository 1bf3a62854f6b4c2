package com.selnelix.basis.paycommon;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 第三方支付入口: hands an order to the WeChat app and reports the outcome to the caller's
 * PayCallback. WeChat answers asynchronously to com.selnelix.wxapi.WXPayEntryActivity, which passes
 * the result back through onWxPayResult.
 */
public class PayAgent {

	public enum PayType {
		WECHATPAY
	}

	public static final int PAY_SUCCESS = 0;
	public static final int PAY_FAILED = -1;
	public static final int PAY_CANCEL = -2;

	private static PayAgent instance;

	// The callback of the payment WeChat is working on, answered when its result arrives.
	private PayCallback pendingCallback;

	private PayAgent() {
	}

	public static synchronized PayAgent getInstance() {
		if (instance == null) {
			instance = new PayAgent();
		}
		return instance;
	}

	public void pay(Activity activity, PayType type, PayInfo info, PayCallback callback) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, WxPayConfig.APP_ID);
		api.registerApp(WxPayConfig.APP_ID);
		if (!api.isWXAppInstalled()) {
			callback.onPayResult(type, PAY_FAILED, "请您确认是否安装了微信客户端");
			return;
		}
		// The prepay id and its sign come from the merchant's unified order, which the app does not
		// place; without them WeChat refuses the request and the order stays unpaid.
		PayReq req = new PayReq();
		req.appId = WxPayConfig.APP_ID;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = String.valueOf(System.nanoTime());
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.extData = info.getOrderNo();
		if (api.sendReq(req)) {
			pendingCallback = callback;
		} else {
			callback.onPayResult(type, PAY_FAILED, "微信支付调起失败");
		}
	}

	/** WeChat's errCode: 0 paid, -2 cancelled by the user, anything else failed. */
	public void onWxPayResult(int errCode, String errStr) {
		PayCallback callback = pendingCallback;
		pendingCallback = null;
		if (callback == null) {
			return;
		}
		if (errCode == BaseResp.ErrCode.ERR_OK) {
			callback.onPayResult(PayType.WECHATPAY, PAY_SUCCESS, null);
		} else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			callback.onPayResult(PayType.WECHATPAY, PAY_CANCEL, "取消支付");
		} else {
			callback.onPayResult(PayType.WECHATPAY, PAY_FAILED, errStr);
		}
	}
}
