package com.selnelix.basis.paycommon;

/**
 * 支付结果回调: resultCode is PayAgent.PAY_SUCCESS, PAY_CANCEL or PAY_FAILED; errorMsg says why a
 * payment did not go through (null on success).
 */
public interface PayCallback {

	void onPayResult(PayAgent.PayType type, int resultCode, String errorMsg);
}
