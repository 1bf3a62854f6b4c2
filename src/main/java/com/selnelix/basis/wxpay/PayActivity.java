/*
 * Shows a WeChat Pay checkout screen and starts the payment as soon as the screen is created.
 * onCreate sets the layout, runs the base class setup and then calls pay. pay builds a PayInfo
 * from the intent's "payMent" and "orderId" extras. The payment goes through PayAgent only when
 * the WeChat app is detected; otherwise a toast asks the user to install it. The result arrives in
 * a callback that shows a success or failure toast.
 */
package com.selnelix.basis.wxpay;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.selnelix.R;
import com.selnelix.basis.activity.BasisActivity;
import com.selnelix.basis.paycommon.PayAgent;
import com.selnelix.basis.paycommon.PayCallback;
import com.selnelix.basis.paycommon.PayInfo;
import com.selnelix.basis.paycommon.WxPayConfig;
import com.selnelix.common.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class PayActivity extends BasisActivity {
	private TextView product_subject;
	private TextView description;
	private TextView product_price;

	private Map<String, Object> parameter;

	@Override
	public void initView() {
		product_subject = (TextView) findViewById(R.id.product_subject);
		description = (TextView) findViewById(R.id.description);
		product_price = (TextView) findViewById(R.id.product_price);
		product_subject.setText(mSp.get("productName", "").toString().trim());
		description.setText(mSp.get("description", "").toString().trim());
		product_price.setText(mSp.get("payPrice", "").toString().trim() + "元");
	}

	@Override
	public void initValue() {

	}

	@Override
	public void initListener() {

	}

	@Override
	public void initAdapter() {

	}

	@Override
	protected void handler(Message msg) {

	}

	// 检查微信是否已安装
	private boolean isWeChatInstalled() {
		// Registers the app ID before asking whether WeChat is installed, using the shared context
		// held by BaseActivity.
		final IWXAPI api = WXAPIFactory.createWXAPI(BaseActivity.mContext, null);
		api.registerApp(WxPayConfig.APP_ID);
		// 判断 手机是否安装微信
		boolean isWXAppInstalled = api.isWXAppInstalled();
		return isWXAppInstalled && api.isWXAppInstalled();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay);
		initProcedureWithOutTitle();
		pay();
	}

	public String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		// The key is ten date digits plus the random int, cut to 15 characters: "0315142530" and
		// 123456789 give "031514253012345". A negative int keeps its minus sign in the key.
		key = key.substring(0, 15);

		return key;
	}

	/**
	 * 调用微信支付
	 */
	public void pay() {
		PayAgent agent = PayAgent.getInstance();
		PayInfo payInfo = new PayInfo();
		payInfo.setBody("班车购票");
		payInfo.setNotifyUrl("http://shuttle.example/payNotifyUrl.jsp");
		payInfo.setSubject("示例班车");
		// The price string comes from appending a double to an empty string, so 12 becomes "12.0".
		payInfo.setPrice(getIntent().getExtras().getDouble("payMent")+"");
		payInfo.setNotifyIp("203.0.113.61");
		payInfo.setOrderNo(getIntent().getExtras().getString("orderId"));
		if (!isWeChatInstalled()) {
			showToast("请您确认是否安装了微信客户端");
		} else {
			agent.pay(this, PayAgent.PayType.WECHATPAY, payInfo, new PayCallback() {
				@Override
				public void onPayResult(PayAgent.PayType type, int resultCode,
						String errorMsg) {
					// Any result code other than PAY_SUCCESS is shown as a failure.
					Toast.makeText(PayActivity.this, resultCode == PayAgent.PAY_SUCCESS ? "支付成功" : "支付失败",
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
