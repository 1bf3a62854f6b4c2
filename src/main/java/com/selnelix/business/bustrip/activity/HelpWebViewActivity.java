/*
 * Shows an HTML help notice for the position id passed in the "param" extra. Any copy cached under
 * the cache key plus that id is shown at once, and the notice is then requested from the server. A
 * fresh notice replaces the display and the cache. The reload button appears on failure only when
 * no cached copy exists.
 */
package com.selnelix.business.bustrip.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebView;

import app.bustrip.net.api.config.ApiUrls;
import app.bustrip.response.TicketNoticeResponse;

import com.githang.statusbar.StatusBarCompat;
import com.selnelix.R;
import com.selnelix.business.bustrip.entity.FocusInfo;
import com.selnelix.common.util.StringUtils;

import java.util.Map;

/**
 * 帮助文档界面
 */
public class HelpWebViewActivity extends BusinessActivity{
	
	public static final String ORDER_TICKET_HELP_CACHE_KEY = "ORDER_TICKET_HELP_CACHE_KEY";
	
	private WebView mWv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_activity_help_webview);
		StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this,
				R.color.activity_bg));
		getSwipeBackLayout().setEnableGesture(false);
		initProcedureWithOutTitle();
		// The cache key is the constant joined with the param extra, so each position id has its
		// own stored notice.
		fi = (FocusInfo) readObjectFromShared(ORDER_TICKET_HELP_CACHE_KEY+getIntent().getStringExtra("param"));
		if(fi != null && StringUtils.isNotEmpty(fi.getFocusContent())){
			closeLoadingLayout();
			// A cached notice is shown at once, without waiting for the network request started
			// next.
			mWv.loadData(fi.getFocusContent(), "text/html; charset=UTF-8", null);
		}
		loadNotice();
	}
	
	/**
	 * Cached notice read in onCreate; null means nothing is on screen yet, so failures must offer
	 * a reload.
	 */
	FocusInfo fi;

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so the screen leaves with the out-to-bottom animation.
		overridePendingTransition(0, R.anim.out_to_bottom);
	}

	@Override
	public void initParam() {
		
	}

	@Override
	public void initView() {
		mWv = (WebView) findViewById(R.id.wv_bus);
	}

	@Override
	public void initValue() {
		
	}

	@Override
	public void initAdapter() {
		
	}

	@Override
	public void initListener() {
		findViewById(R.id.iv_bus_webview_close).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_bus_webview_close:
			finish();
			break;
		case R.id.reload_button:
			showProgressBar();
			loadNotice();
			break;
		default:
			break;
		}
	}
	
	private void loadNotice(){
		if (checkNetState()) {
			Map<String, Object> params = getBaseParams();
			params.put("sysMethod", "yybus.index.getAppNotice");
			params.put("positionId", getIntent().getStringExtra("param"));
			params.put("sysSid", mSp.getString("sessionId", ""));
			startHttpRequst("GET", ApiUrls.url, params);
		} else {
			showToast(getResources().getString(R.string.net_exception));
			// With no network and no cached notice there is nothing to show, so only then is the
			// reload button offered.
			if(fi == null){
				showReloadBtn();
			}
		}
	}
	
	@Override
	public void onCallbackFromThread(String result) {
		super.onCallbackFromThread(result);
		try {
			if (resolveErrorCode(result)) {
				TicketNoticeResponse response = new TicketNoticeResponse();
				response.parse(result);
				if(response.getTicketNotice() != null){
					// Saving under the same key lets the next opening show this notice at once.
					saveObjectToShared(response.getTicketNotice(),ORDER_TICKET_HELP_CACHE_KEY+getIntent().getStringExtra("param"));
					mWv.loadData(response.getTicketNotice().getFocusContent(), "text/html; charset=UTF-8", null);
				}
				closeLoadingLayout();
			} else {
				if(fi == null){
					showReloadBtn();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(fi == null){
				showReloadBtn();
			}
		} finally {
			// Closes the progress dialog on every path, including after a reload started from the
			// reload button.
			closeLoadingDialog();
		}
	}
}
