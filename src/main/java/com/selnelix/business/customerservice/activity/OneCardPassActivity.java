/*
 * Shows the one-card menu screen: four tiles simply open other screens, and the two charge tiles
 * first check that the stored profile has the needed fields. The employee-card tile then posts a
 * staff-card query with request id 0. onCallBackFromThread picks up that response and, based on
 * "code" or "rvcode", opens the charge screen or the bind screen, shows a hint dialog, forces a
 * re-login, or shows an error toast. The title's right button opens a card-rules dialog. That
 * dialog is built on first use, loads a web page, and is reused afterwards.
 */
package com.selnelix.business.customerservice.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.basis.activity.BasisActivity;
import com.selnelix.basis.activity.LoginActivity;
import com.selnelix.basis.utils.MyTokenToast;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.common.BaseActivity;
import com.selnelix.common.view.CustomViewDialog;
import com.selnelix.common.view.NotifyDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一卡通页面，通过账户查询流程，获取到员工卡的相关信息
 */
public class OneCardPassActivity extends BasisActivity {
	/**
	 * 布局文件中的元素
	 */
	private RelativeLayout rl_card_manager, rl_yue_bao, rl_consume_query, rl_employee_card_charge, rl_consume_remind,
			rl_consume_card_charge;
	private ImageView btnBack;
	private TextView title_right_button;

	/**
	 * 卡务须知的WebView和标题
	 */
	private WebView mCheckTicketNoticeWv = null;
	/**
	 * Stays null until createUseHelpDialog runs on the first tap of the title's right button.
	 */
	private TextView mCheckTicketNoticeTilte = null;

	/**
	 * 卡务须知弹出框
	 */
	private CustomViewDialog mUseHelp;
	/**
	 * 缓存key
	 */
	public final static String CHECT_TICKET_NOTICE_CACHE_KEY = "CHECT_TICKET_NOTICE_CACHE_KEY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because its findViewById lookups search this
		// content view and would return null otherwise.
		setContentView(R.layout.activity_one_card_pass);
		setPageTitle("一卡通");
		initProcedureWithOutTitle();
	}

	@Override
	protected void handler(Message msg) {

	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void initListener() {
		// Reads the fields that initView fills in, so initView has to run first or these calls
		// throw a NullPointerException.
		rl_card_manager.setOnClickListener(this);
		rl_yue_bao.setOnClickListener(this);
		rl_consume_query.setOnClickListener(this);
		rl_employee_card_charge.setOnClickListener(this);
		rl_consume_remind.setOnClickListener(this);
		rl_consume_card_charge.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		title_right_button.setOnClickListener(this);
	}

	@Override
	public void initValue() {

	}

	@Override
	public void initView() {
		btnBack = (ImageView) findViewById(R.id.btn_back);
		title_right_button = (TextView) findViewById(R.id.title_right_button);

		rl_card_manager = (RelativeLayout) findViewById(R.id.rl_card_manager);
		rl_yue_bao = (RelativeLayout) findViewById(R.id.rl_yue_bao);
		rl_consume_query = (RelativeLayout) findViewById(R.id.rl_consume_query);
		rl_employee_card_charge = (RelativeLayout) findViewById(R.id.rl_employee_card_charge);
		rl_consume_remind = (RelativeLayout) findViewById(R.id.rl_consume_remind);
		rl_consume_card_charge = (RelativeLayout) findViewById(R.id.rl_consume_card_charge);
	}

	@Override
	public void onCallBackFromThread(String result, int URL) {
		// URL is the request id given as the last argument of startHttpRequst; onClick only ever
		// sends 0, so responses with any other id are ignored.
		if (URL == 0) {
			// 员工卡信息
			lcLog("--------------result-->" + result.toString());
			JSONObject json;
			try {
				json = new JSONObject(result.toString().trim());
				// A non-null "code" marks an error body, and only the first subErrors message is
				// shown. An empty or missing array throws JSONException, which shows the server error toast.
				if (!json.isNull("code")) {
					JSONArray array = json.getJSONArray("subErrors");
					showToast(array.getJSONObject(0).getString("message"));
				} else if (!json.isNull("rvcode")) {
					// rvcode is checked against fixed codes in turn; a present rvcode that matches
					// none of them leaves the screen unchanged with no message.
					if ("YYT00000".equals(json.getString("rvcode"))) {
						JSONObject rvjson = json.getJSONObject("rvjson");
						Bundle bundle = new Bundle();
						// optDouble gives NaN and optString gives "" when a key is missing, so
						// absent fields reach the next screen as these values instead of throwing.
						bundle.putDouble("balance", rvjson.optDouble("money"));
						bundle.putString("cardNum", rvjson.optString("c_card_num"));
						bundle.putString("number", rvjson.optString("c_number"));
						launchActivity(EmployeeCardChargeActivity.class, bundle);
					} else if ("YYT10701".equals(json.getString("rvcode"))) {
						// 需去七号楼办卡
						showConfirmDialog("未发现当前账户下员工卡信息，请到\n信息维护中检查:\n1、真实姓名\n2、员工号(全部位数含0)\n3、身份证号\n(或到七号楼卡务中心前台处理)",
								"提示");
					} else if ("YYT10702".equals(json.getString("rvcode"))) {
						// 有卡
						JSONObject rvjson = json.getJSONObject("rvjson");
						Bundle bundle = new Bundle();
						bundle.putDouble("balance", rvjson.optDouble("money"));
						bundle.putString("cardNum", rvjson.optString("c_card_num"));
						// Unlike the charge branch, the bind screen also receives c_cardc_no.
						bundle.putString("c_cardc_no", rvjson.optString("c_cardc_no"));
						bundle.putString("number", rvjson.optString("c_number"));
						launchActivity(EmployeeCardBindActivity.class, bundle);
					} else if ("YYT10805".equals(json.getString("rvcode"))) {
						// 登录失效重新登录
						showToast(MyTokenToast.BADTOKEN.getMsg());
						clearLoginInfo();
						launchActivity(LoginActivity.class);
					} else if ("YYT99999".equals(json.getString("rvcode"))) {
						// 服务器异常--
						showToast("服务器连接异常,请稍后重试");
					}
				} else {
					// 服务器异常--
					showToast("服务器连接异常,请稍后重试");
				}
			} catch (JSONException e) {
				// A body that cannot be parsed is printed and the server error toast is shown.
				e.printStackTrace();
				showToast("服务器连接异常,请稍后重试");
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.title_right_button:// 使用规则
			showUseHelp();
			break;
		case R.id.rl_card_manager:// 卡片管理
			launchActivity(CardManageActivity.class);
			break;
		case R.id.rl_consume_query:// 消费查询
			launchActivity(AllConsumeQueryActivity.class);
			break;
		case R.id.rl_consume_card_charge:// 电子卡充值
			// The empty default means a missing key counts the same as a blank value, and either
			// one blocks the tile.
			if ("".equals(mSp.get("name", "")) || "".equals(mSp.get("carded", ""))) {
				showConfirmDialog("请到信息维护中完善以下信息:\n1、真实姓名\n2、身份证号", "提示");
				return;
			}
			launchActivity(ConsumeCardActivity.class);
			break;
		case R.id.rl_employee_card_charge:// 员工卡充值
			// Employee-card charge also needs the stored employee number; without it no request is
			// sent.
			if ("".equals(mSp.get("name", "")) || "".equals(mSp.get("carded", "")) || "".equals(mSp.get("number", ""))) {
				showConfirmDialog("请到信息维护中完善以下信息:\n1、真实姓名\n2、员工号(全部位数含0)\n3、身份证号", "提示");
				return;
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("token", mSp.get("token", ""));
			// userId is read with an int default of 0, while the other fields default to "".
			map.put("userid", mSp.get("userId", 0));
			map.put("username", mSp.get("name", ""));
			map.put("cardshed", mSp.get("carded", ""));
			map.put("number", mSp.get("number", ""));
			// Request id 0 sends the reply to the URL == 0 branch of onCallBackFromThread.
			startHttpRequst("POST", ServerUrls.csmUrl("/yytCard/queryStaffCard.do"), map, 0);
			break;
		case R.id.rl_consume_remind:// 消费提醒
			launchActivity(ConsumeRemindActivity.class);
			break;
		case R.id.rl_yue_bao:// 余额宝
			launchActivity(YueBaoRemindActivity.class);
			break;

		default:
			break;
		}
	}

	/**
	 * 定义弹出框 确定/取消
	 */
	private void showConfirmDialog(String title, String showText) {
		// Arguments go to NotifyDialog by position; callers pass the long message as the first
		// parameter and "提示" as the second. Both listener callbacks are empty, so neither button
		// runs any code here.
		new NotifyDialog(BaseActivity.mContext, title, true, "取消", "确定", true, showText, false, new NotifyDialog.ConfirmListener() {

			@Override
			public void commit() {

			}

			@Override
			public void cancel() {

			}
		}).show();
	}

	/**
	 * 使用规则弹出框
	 */
	private void createUseHelpDialog() {
		View view = View.inflate(this, R.layout.card_help_layout, null);
		mCheckTicketNoticeWv = (WebView) view.findViewById(R.id.wv_bus_license_check_ticket_notice);
		mCheckTicketNoticeTilte = (TextView) view.findViewById(R.id.tv_bus_license_check_notice_title);

		// The settings are applied before loadUrl, so the first page load already uses JavaScript,
		// zoom and the single-column wide-viewport layout.
		mCheckTicketNoticeWv.getSettings().setJavaScriptEnabled(true);
		mCheckTicketNoticeWv.getSettings().setSupportZoom(true);
		mCheckTicketNoticeWv.getSettings().setBuiltInZoomControls(true);
		mCheckTicketNoticeWv.getSettings().setUseWideViewPort(true);
		mCheckTicketNoticeWv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mCheckTicketNoticeWv.getSettings().setLoadWithOverviewMode(true);

		mCheckTicketNoticeWv.loadUrl(ServerUrls.csmUrl("cardSee.do"));

		mCheckTicketNoticeTilte.setText("卡务须知");

		view.findViewById(R.id.tv_license_check_ticket_notice_bt).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only dismisses the dialog; the dialog and its WebView are kept in fields so the
				// next show reuses them.
				mUseHelp.dismiss();
			}
		});
		mUseHelp = new CustomViewDialog(this, view, true);

	}

	/**
	 * 显示使用帮助信息
	 */
	private void showUseHelp() {
		// Builds the dialog only once; later taps show the same instance without loading the page
		// again.
		if (mUseHelp == null) {
			createUseHelpDialog();
		}
		mUseHelp.show();
	}

}
