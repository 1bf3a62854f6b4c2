package com.selnelix.basis.paycommon;

/**
 * 微信支付配置
 */
public class WxPayConfig {

	/** The app's id on the WeChat open platform; a placeholder until the merchant's id is set. */
	public static final String APP_ID = "wx0000000000000000";
}
