/*
 * Abstract base activity that screens extend to get a fixed setup order, launch helpers with slide
 * animations, shared loading, no-data, dialog and toast handling, preference-backed object storage
 * and tracked HTTP requests. onCreate sets the static mContext, registers the activity with
 * ActivityStack and opens the two PrefsHelper stores, so the login, cache and object helpers only
 * work after it has run. initProcedure runs the five abstract setup steps in order.
 * startHttpRequst records each request in mRequestList so that finish can abort them. onResume and
 * onPause report page start and end to MobclickAgent whenever mPageExplain is set.
 */
package com.selnelix.common;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.selnelix.R;
import com.selnelix.basis.utils.StatusBarUtil;
import com.selnelix.common.cache.CacheHolder;
import com.selnelix.common.net.AsyncHttpGet;
import com.selnelix.common.net.AsyncHttpPost;
import com.selnelix.common.net.BaseRequest;
import com.selnelix.common.net.TaskExecutor;
import com.selnelix.common.net.ThreadCallBack;
import com.alibaba.fastjson.JSONObject;
import com.selnelix.common.util.ActivityStack;
import com.selnelix.common.util.DeviceUtil;
import com.selnelix.common.util.PrefsHelper;
import com.selnelix.common.util.StringUtils;
import com.selnelix.common.view.LoadingDialog;
import com.selnelix.common.view.NotifyDialog;
import com.selnelix.common.view.NotifyDialog.ConfirmListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * Implements ThreadCallBack so startHttpRequst can hand this activity to the request objects it
 * builds; the callback and onClick bodies are empty, so subclasses override only the ones they
 * use.
 */
public abstract class BaseActivity extends SwipeBackActivity implements
		ThreadCallBack, View.OnClickListener {

	/**
	 * Static and reassigned in both onCreate and onResume, so it refers to the activity most
	 * recently created or resumed; the toast helpers and MobclickAgent.onResume/onPause use it
	 * instead of this.
	 */
	public static BaseActivity mContext;

	/**
	 * mSp is the store that clearLoginInfo empties; mCacheSP is the "cache" store that the object
	 * read and save helpers use by default.
	 */
	protected PrefsHelper mSp;
	protected PrefsHelper mCacheSP;

	protected View mBack;
	protected Button mTitleRightButton;
	protected TextView mTitleMuddleText;

	protected int mWidthPixels; // 屏幕的宽
	protected int mHeightPixels; // 屏幕的高

	protected String mPageExplain; // 友盟页面统计文字

	/**
	 * Found lazily through R.id.loading_layout, and mProgressBar and mReloadBtn are looked up
	 * inside it at the same time; it stays null when the layout has no such view, and every helper
	 * then does nothing.
	 */
	protected View mLoadingLayout;
	protected ProgressBar mProgressBar;
	protected Button mReloadBtn;

	protected View mNodataLayout;

	protected Handler mHandler = null;

	/**
	 * Created in the constructor so it exists before any request is started; it holds every
	 * request from startHttpRequst until cancelRequest clears it.
	 */
	protected List<BaseRequest> mRequestList = null;

	/**
	 * A single reused Toast, so a new message replaces the current one instead of queueing behind
	 * it.
	 */
	private Toast mToast;

	protected NotifyDialog mAlertDialog;
	protected LoadingDialog mLoadingDialog;

	/**
	 * Read only inside setContentView, so setStatusBarColorEnable(false) must be called before
	 * setContentView to skip the white status bar.
	 */
	protected boolean useStatusBarColor = true;

	public BaseActivity() {
		super();
		mRequestList = new ArrayList<BaseRequest>();
	}

	/**
	 * 判断程序是否在前台
	 */
	protected boolean appIsFront() {
		// Scans the running processes for one whose name equals this package and whose importance
		// is IMPORTANCE_FOREGROUND; it returns false when no process matches.
		boolean isAppOnForeground = false;
		ActivityManager activityManager = (ActivityManager) this
				.getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = this.getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// getRunningAppProcesses can return null, and that case is reported as not in front.
		if (appProcesses == null)
			return isAppOnForeground;
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				isAppOnForeground = true;
				break;
			}
		}
		return isAppOnForeground;
	}

	/**
	 * Calls abort on the underlying request of each tracked BaseRequest that has one and ignores
	 * UnsupportedOperationException, then empties the list so a second call does nothing.
	 */
	public void cancelRequest() {
		if (mRequestList != null && mRequestList.size() > 0) {

			for (BaseRequest request : mRequestList) {
				if (request.getRequest() != null) {
					try {
						request.getRequest().abort();
					} catch (UnsupportedOperationException e) {
					}
				}

			}
			mRequestList.clear();

		}

	}

	protected boolean checkNetState() {
		return DeviceUtil.isNetworkConnected(BaseActivity.this);

	}

	/**
	 * Removes one key from the cache store only; mSp is left untouched.
	 */
	protected void clearCache(String key) {
		mCacheSP.clear(key);
	}

	/**
	 * Removes only the keys listed here from mSp, including the location keys lat, lon, address
	 * and lastLocTime; a new per-user key has to be added to this list to be cleared.
	 */
	protected void clearLoginInfo() {
		// 清空用户信息
		mSp.clear("sessionId");
		mSp.clear("userId");
		mSp.clear("token");
		mSp.clear("type");
		mSp.clear("name");
		mSp.clear("carded");
		mSp.clear("sex");
		mSp.clear("job");
		mSp.clear("email");
		mSp.clear("orgId");
		mSp.clear("company");
		mSp.clear("age");
		mSp.clear("sexy");
		mSp.clear("nickName");

		mSp.clear("theTitle");
		mSp.clear("jobs");
		mSp.clear("qq");
		mSp.clear("hobby");
		mSp.clear("lifeMotto");
		mSp.clear("cHeadUrl");
		mSp.clear("userid");
		mSp.clear("password");
		mSp.clear("IsOrTeam");
		mSp.clear("orderId");
		mSp.clear("price");
		mSp.clear("code");
		mSp.clear("yue");
		mSp.clear("emp_card_num");
		mSp.clear("Phone_IMEI");
		
		mSp.clear("lat");
		mSp.clear("lon");
		mSp.clear("address");
		mSp.clear("lastLocTime");
	}

	protected void closeLoadingDialog() {
		if (mLoadingDialog != null) {
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
		}
	}

	/**
	 * Performs the same lazy lookup as showLoadingLayout, so it works even if show was never
	 * called; it hides only the container and leaves the progress bar and reload button as they
	 * were.
	 */
	protected void closeLoadingLayout() {
		if (mLoadingLayout == null) {
			mLoadingLayout = findViewById(R.id.loading_layout);

			if (mLoadingLayout != null) {
				mProgressBar = (ProgressBar) mLoadingLayout
						.findViewById(R.id.loading_progress);
				mReloadBtn = (Button) mLoadingLayout
						.findViewById(R.id.reload_button);
			}
		}

		if (mLoadingLayout != null) {

			mLoadingLayout.setVisibility(View.GONE);

		}
	}

	/**
	 * Looks up the no-data view on first use, then hides it; when the layout has no nodata_layout
	 * this does nothing.
	 */
	protected void closeNodataLayout() {
		if (mNodataLayout == null) {
			mNodataLayout = findViewById(R.id.nodata_layout);
		}

		if (mNodataLayout != null) {

			mNodataLayout.setVisibility(View.GONE);

		}
	}

	@Override
	public void finish() {
		// super.finish runs first, then all tracked requests are aborted; the transition gives the
		// revealed screen no enter animation and this screen the out_to_right exit.
		super.finish();
		cancelRequest();

		overridePendingTransition(0, R.anim.out_to_right);
	}

	/**
	 * Copies every entry into a fastjson JSONObject and returns its text, so {page=1} becomes
	 * {"page":"1"} with values kept as strings.
	 */
	protected String getRequestParam(HashMap<String, String> param) {
		JSONObject object = new JSONObject();

		Iterator<String> it = param.keySet().iterator();

		while (it.hasNext()) {
			String key = it.next();
			object.put(key, param.get(key));
		}
		return object.toJSONString();

	}

	/**
	 * @Title: initAdapter
	 * @Description: 设置listview等耗时控件的数据
	 */
	public abstract void initAdapter();

	/**
	 * @Title: initFullScreenShow
	 * @Description: 设置 无标题 且 全屏显示
	 */
	protected void initFullScreenShow() {

		// requestWindowFeature must be called before any content is added, so initFullScreenShow
		// has to run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置全屏

	}

	/**
	 * @Title: initListener
	 * @Description: 绑定监听事件
	 */
	public abstract void initListener();

	/**
	 * @Title: initParam
	 * @Description: 获取intent中的数据，退出时间的注册
	 */
	public abstract void initParam();

	/**
	 * @Title: initProcedure
	 * @Description: 初始化 接口
	 */
	protected void initProcedure() {
		// Fixed order: intent data, then view binding, listeners, values and finally adapter data.
		initParam();
		initView();
		initListener();
		initValue();
		initAdapter();
	}

	/**
	 * @Title: initProcedureWithOutTitle
	 * @Description: 初始化 接口
	 */
	protected void initProcedureWithOutTitle() {
		// Runs the same five steps in the same order as initProcedure.
		initParam();
		initView();
		initListener();
		initValue();
		initAdapter();
	}

	/**
	 * @Title: initValue
	 * @Description: 初始化所有view中的值
	 */
	public abstract void initValue();

	/**
	 * @Title: initView
	 * @Description: 绑定view
	 */
	public abstract void initView();

	/**
	 * Passes null extras and, through the next overload, the in_from_right enter animation.
	 */
	public void launchActivity(int flag, Class<?> target) {
		launchActivity(flag, target, null);
	}

	/**
	 * 
	 * @Title launchActivity
	 * @Description 跳转activity
	 */
	public void launchActivity(int flag, Class<?> target, Bundle extras) {
		launchActivity(flag, target, extras, R.anim.in_from_right);
	}

	public void launchActivity(int flag, Class<?> target, Bundle extras,
			int animation) {
		Intent intent = new Intent(this, target);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// A flag of 0 leaves the intent's flags untouched; any other value replaces them through
		// setFlags rather than adding to them.
		if (flag != 0) {
			intent.setFlags(flag);

		}
		startActivity(intent);
		// Called right after startActivity, so the given animation plays as the new screen's enter
		// animation and this screen gets no exit animation.
		overridePendingTransition(animation, 0);

	}

	public void launchActivity(Class<?> target) {
		launchActivity(target, null);
	}

	public void launchActivity(Class<?> target, int animation) {
		launchActivity(target, null, animation);
	}

	public void launchActivity(Class<?> target, Bundle extras) {
		launchActivity(target, extras, R.anim.in_from_right);
	}

	/**
	 * Same as the flag variant but never calls setFlags.
	 */
	public void launchActivity(Class<?> target, Bundle extras, int animation) {
		Intent intent = new Intent(this, target);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
		overridePendingTransition(animation, 0);

	}

	/**
	 * These overloads default extras to null and the animation to in_from_right; the request code
	 * goes straight to startActivityForResult.
	 */
	public void launchActivityForResult(Class<?> target, int requestcode) {
		launchActivityForResult(target, null, requestcode);
	}

	public void launchActivityForResult(Class<?> target, int requestcode,
			int animation) {
		launchActivityForResult(target, null, requestcode, animation);
	}

	public void launchActivityForResult(Class<?> target, Bundle extras,
			int requestcode) {
		launchActivityForResult(target, extras, requestcode,
				R.anim.in_from_right);
	}

	/**
	 * 
	 * @Title launchActivityForResult
	 * @Description 跳转activity
	 */
	public void launchActivityForResult(Class<?> target, Bundle extras,
			int requestcode, int animation) {
		Intent intent = new Intent(this, target);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivityForResult(intent, requestcode);
		overridePendingTransition(animation, 0);

	}

	/**
	 * Empty request callbacks for subclasses to override.
	 */
	@Override
	public void onCallBackFromThread(String data, int requestCode) {

	}

	@Override
	public void onCallbackFromThread(String data) {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else so the toast helpers have a context as soon as subclass code
		// runs.
		mContext = this;
		mHandler = new Handler();
		// Balanced by the remove in onDestroy.
		ActivityStack.getInstance().add(this);

		// Each store is initialised right before its getInstance lookup: a null name for mSp and
		// "cache" for mCacheSP.
		PrefsHelper.init(BaseActivity.this, null);
		mSp = PrefsHelper.getInstance(null);

		PrefsHelper.init(BaseActivity.this, "cache");
		mCacheSP = PrefsHelper.getInstance("cache");

		// Screen size in pixels, read once here from the current display metrics.
		mWidthPixels = getResources().getDisplayMetrics().widthPixels;
		mHeightPixels = getResources().getDisplayMetrics().heightPixels;

	}

	@Override
	protected void onDestroy() {
		mLoadingLayout = null;
		super.onDestroy();
		ActivityStack.getInstance().remove(this);
	}

	@Override
	protected void onPause() {
		// onPageEnd here pairs with onPageStart in onResume, and both run only for a non-empty
		// mPageExplain, so set it before the first onResume to keep the calls matched.
		if (StringUtils.isNotEmpty(mPageExplain)) {
			MobclickAgent.onPageEnd(mPageExplain);
		}
		MobclickAgent.onPause(mContext);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Reset here so that, after returning from another screen, the static points back at the
		// visible activity.
		mContext = this;
		if (StringUtils.isNotEmpty(mPageExplain)) {
			MobclickAgent.onPageStart(mPageExplain);
		}
		MobclickAgent.onResume(mContext);
		super.onResume();
	}

	protected Object readObjectFromShared(String key) {

		// Reads from the cache store by default.
		return readObjectFromShared(key, true);
	}

	/**
	 * @Title: readObjectFromShared
	 * @Description: 从 本地首选项读取 对象
	 */
	protected Object readObjectFromShared(String key, boolean isCache) {
		// Picks the store, decodes the Base64 text and deserializes it with ObjectInputStream; it
		// returns null when the key is missing or empty, or when decoding or reading throws, after
		// printing the trace.
		Object data = new Object();

		PrefsHelper prefsHelper;
		if (isCache) {
			prefsHelper = mCacheSP;
		} else {
			prefsHelper = mSp;
		}

		// The empty default sends a missing key into the null branch below.
		String frobj = (String) prefsHelper.get(key, "");

		if (StringUtils.isNotEmpty(frobj)) {

			try {
				byte[] base64Bytes = Base64.decode(frobj.getBytes(),
						Base64.DEFAULT);
				ByteArrayInputStream ini = new ByteArrayInputStream(base64Bytes);
				ObjectInputStream ois = new ObjectInputStream(ini);
				data = ois.readObject();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

		} else
			data = null;

		return data;

	}

	protected void saveObjectToShared(Object obj, String key) {
		saveObjectToShared(obj, key, true);
	}

	/**
	 * @Title: saveObjectToShared
	 * @Description: 保存对象到sharepreference
	 */
	protected void saveObjectToShared(Object obj, String key, boolean isCache) {

		// Serializes obj into memory (the buffer starts at 3000 bytes and grows), records the byte
		// count in CacheHolder.entries, Base64-encodes it and stores it under key; if writeObject
		// throws, for example on a non-Serializable object, nothing is stored and any old value
		// stays.
		ByteArrayOutputStream tBoosArray = new ByteArrayOutputStream(3000);

		try {
			ObjectOutputStream objOputStream = new ObjectOutputStream(
					tBoosArray);

			objOputStream.writeObject(obj);

			// The count is of raw serialized bytes; the stored Base64 text is larger, for example
			// 300 bytes become 400 characters plus the line breaks that Base64.DEFAULT adds.
			CacheHolder.entries.put(key, tBoosArray.size());
		} catch (Exception e) {

			e.printStackTrace();
			return;

		}

		String str = Base64.encodeToString(tBoosArray.toByteArray(),
				Base64.DEFAULT);

		PrefsHelper prefsHelper;
		if (isCache) {
			prefsHelper = mCacheSP;
		} else {
			prefsHelper = mSp;
		}

		prefsHelper.put(key, str);

	}

	@Override
	public void setContentView(int layoutResID) {
		// The layout is set first, then StatusBarUtil gets Color.WHITE and true when
		// useStatusBarColor is on.
		super.setContentView(layoutResID);
		if (useStatusBarColor) {
			StatusBarUtil
					.setStatusBarColorWithMode(this, Color.WHITE, true);
		}
	}

	protected void setPageTitle(CharSequence title) {
		// Does nothing when the layout has no tv_title.
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	public void setStatusBarColorEnable(boolean b) {
		useStatusBarColor = b;
	}

	protected void showAlertDialog(String title, boolean hasTitle,
			String content, String confirmTitle, boolean hasCancel,
			String cancelTitle, boolean isCancelable,
			ConfirmListener mConfirmListener) {

		// Defaults isCancelableOutside to false.
		showAlertDialog(title, hasTitle, content, confirmTitle, hasCancel,
				cancelTitle, isCancelable, false, mConfirmListener);
	}

	protected void showAlertDialog(String title, boolean hasTitle,
			String content, String confirmTitle, boolean hasCancel,
			String cancelTitle, boolean isCancelable,
			boolean isCancelableOutside, ConfirmListener mConfirmListener) {
		try {
			// Builds a new NotifyDialog on each call and replaces the mAlertDialog reference;
			// errors while building or showing are printed, not thrown.
			mAlertDialog = new NotifyDialog(this, title, hasTitle, content,
					confirmTitle, hasCancel, cancelTitle, isCancelable,
					isCancelableOutside, mConfirmListener);

			if (!mAlertDialog.isShowing()) {
				mAlertDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void showLoadingDialog() {
		showLoadingDialog(true);
	}

	protected void showLoadingDialog(boolean isCancelable) {
		try {
			// Created only once, so isCancelable takes effect on the first call and later calls
			// reuse that setting.
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(this, isCancelable);
			}

			if (!mLoadingDialog.isShowing()) {
				mLoadingDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void showLoadingLayout() {
		// Finds the container and its progress and reload views on first use, then makes the
		// container visible.
		if (mLoadingLayout == null) {
			mLoadingLayout = findViewById(R.id.loading_layout);

			if (mLoadingLayout != null) {
				mProgressBar = (ProgressBar) mLoadingLayout
						.findViewById(R.id.loading_progress);
				mReloadBtn = (Button) mLoadingLayout
						.findViewById(R.id.reload_button);
			}
		}

		if (mLoadingLayout != null) {

			mLoadingLayout.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * 
	 * @Title showLongToast
	 * @Description 吐司
	 */
	protected void showLongToast(String msg) {

		// Reuses the shared toast and centres it; that gravity stays on the toast for later
		// showToast calls, which do not reset it.
		if (mToast == null) {
			mToast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
		} else {
			mToast.setText(msg);
			mToast.setDuration(Toast.LENGTH_LONG);
		}
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}

	protected void showNodataLayout(String text) {
		showNodataLayout(text, null, 0);
	}

	protected void showNodataLayout(String text, int resId) {
		showNodataLayout(text, null, resId);
	}

	protected void showNodataLayout(String text, String noDataTodo) {
		showNodataLayout(text, noDataTodo, 0);
	}

	/**
	 * Empty text keeps the current message, an empty noDataTodo leaves tv_todo's visibility
	 * unchanged, and resId 0 keeps the current image; showNodataLayout("No orders") therefore
	 * changes only the text and shows the layout.
	 */
	protected void showNodataLayout(String text, String noDataTodo, int resId) {
		try {
			if (mNodataLayout == null) {
				mNodataLayout = findViewById(R.id.nodata_layout);
			}

			if (mNodataLayout != null) {

				if (StringUtils.isNotEmpty(text)) {
					((TextView) mNodataLayout.findViewById(R.id.tv_nodata))
							.setText(text);
				}
				if (StringUtils.isNotEmpty(noDataTodo)) {
					mNodataLayout.findViewById(R.id.tv_todo).setVisibility(
							View.VISIBLE);
					((TextView) mNodataLayout.findViewById(R.id.tv_todo))
							.setText(noDataTodo);
				}

				if (resId != 0) {
					((ImageView) mNodataLayout.findViewById(R.id.iv_nodata))
							.setImageResource(resId);
				}

				mNodataLayout.setVisibility(View.VISIBLE);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void showNotitleCancelableAlertDialog(String title, String content,
			String confirmTitle, ConfirmListener mConfirmListener) {
		// Passes hasTitle true, no cancel button, isCancelable true and isCancelableOutside false.
		showAlertDialog(title, true, content, confirmTitle, false, null, true,
				false, mConfirmListener);
	}

	protected void showProgressBar() {
		// If the views are not found yet, showLoadingLayout looks them up and also makes the
		// container visible; it returns early when the layout lacks them.
		if (mProgressBar == null || mReloadBtn == null) {
			showLoadingLayout();

			if (mProgressBar == null || mReloadBtn == null) {
				return;
			}
		}

		mProgressBar.setVisibility(View.VISIBLE);
		mReloadBtn.setVisibility(View.GONE);

	}

	protected void showReloadBtn() {
		if (mProgressBar == null || mReloadBtn == null) {
			showLoadingLayout();

			if (mProgressBar == null || mReloadBtn == null) {
				return;
			}
		}

		// The inverse of showProgressBar: hides the spinner and shows the reload button.
		mProgressBar.setVisibility(View.GONE);
		mReloadBtn.setVisibility(View.VISIBLE);

	}

	/**
	 * Sets a short duration but not gravity, so a toast used earlier by showLongToast stays
	 * centred.
	 */
	protected void showToast(String text) {
		if (mToast == null) {
			mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int code) {
		super.startActivityForResult(intent, code);
	}

	protected void startHttpRequst(String method, String url,
			Map<String, Object> params) {
		// Uses code -1 when the caller gives none.
		startHttpRequst(method, url, params, -1);

	}

	protected void startHttpRequst(String method, String url,
			Map<String, Object> params, int code) {
		BaseRequest request;

		// Compared ignoring case, so "post" builds an AsyncHttpPost; any other value, null
		// included, builds an AsyncHttpGet.
		if ("POST".equalsIgnoreCase(method)) {
			request = new AsyncHttpPost(BaseActivity.this, BaseActivity.this,
					url, params, code);

		} else {
			request = new AsyncHttpGet(BaseActivity.this, BaseActivity.this,
					url, params, code);
		}
		// The request is submitted and then recorded, so cancelRequest and finish can abort it.
		TaskExecutor.getInstance().execute(request);
		mRequestList.add(request);
	}

}
