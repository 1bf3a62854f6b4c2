/*
 * Base for screen fragments that gives subclasses shared plumbing: two PrefsHelper stores (the
 * default one and "cache"), caching of serialized objects in them, HTTP requests, dialogs, toasts,
 * and loading or no-data overlays found by id inside a view the caller passes. onAttach stores the
 * host Activity in mContext and onCreate sets up the stores and the screen size, so helpers that
 * use mContext, mSp or mCacheSP work only after those callbacks. Each request started through
 * startHttpRequst is kept in mRequestList and aborted by cancelRequest when the fragment is
 * destroyed. Subclasses fill in the init hooks, which initProcedure runs in a fixed order, and get
 * clicks and thread callbacks through the empty overrides.
 */
package com.selnelix.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.selnelix.R;
import com.selnelix.common.cache.CacheHolder;
import com.selnelix.common.net.AsyncHttpGet;
import com.selnelix.common.net.AsyncHttpPost;
import com.selnelix.common.net.BaseRequest;
import com.selnelix.common.net.TaskExecutor;
import com.selnelix.common.net.ThreadCallBack;
import com.alibaba.fastjson.JSONObject;
import com.selnelix.common.util.DeviceUtil;
import com.selnelix.common.util.PrefsHelper;
import com.selnelix.common.util.StringUtils;
import com.selnelix.common.view.LoadingDialog;
import com.selnelix.common.view.NotifyDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Fragment的基类
 */
public abstract class BaseFragment extends Fragment implements ThreadCallBack, View.OnClickListener {
	/**
	 * Host activity, set in onAttach and null before it, so launching screens, dialogs, toasts and
	 * creating requests all need the fragment to be attached.
	 */
	protected Activity mContext;

	// 请求类的示例
	protected List<BaseRequest> mRequestList = null;

	// 屏幕信息
	protected int mWidthPixels;
	protected int mHeightPixels;

	// 加载对话框
	protected LoadingDialog mLoadingDialog;
	protected NotifyDialog mAlertDialog;

	// 普通的Sp和缓存的SP
	protected PrefsHelper mSp;
	protected PrefsHelper mCacheSP;

	private boolean mIsUseSwipeBack = true;

	// 加载页，无数据显示页，重新加载按钮和进度条
	protected View mNodataLayout;
	protected View mLoadingLayout;
	protected ProgressBar mProgressBar;
	protected Button mReloadBtn;

	// toast等显示
	private Toast mToast;

	// 友盟数据
	protected String mPageExplain;

	// 标题部分
	protected View mTitleLayout;
	protected TextView mTitleMuddleText;
	protected Button mTitleRightButton;
	protected View mBack;

	/**
	 * The list is created here, so startHttpRequst can add to it without a null check; the field's
	 * null initializer is replaced before any use.
	 */
	public BaseFragment()
	{
		mRequestList = new ArrayList<BaseRequest>();
	}

	/**
	 * Aborts each tracked request whose underlying request object exists and removes it through
	 * the iterator, which avoids a ConcurrentModificationException. Entries with no request object
	 * yet, or whose abort throws UnsupportedOperationException, stay in the list, so a later call
	 * tries them again.
	 */
	public void cancelRequest()
	{
		if (mRequestList != null)
		{
			if (mRequestList.size() > 0)
			{
				Iterator<BaseRequest> it = mRequestList.iterator();
				while (it.hasNext())
				{
					BaseRequest request = it.next();
					if (request.getRequest() != null)
					{
						try
						{
							request.getRequest().abort();
							it.remove();
						} catch (UnsupportedOperationException e)
						{
						}
					}
				}
			}
		}
	}

	/**
	 * 检查是否有网络
	 */
	protected boolean checkNetState()
	{
		if (DeviceUtil.isNetworkConnected(mContext))
		{
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * 清除缓存数据
	 * 
	 * @param key
	 *            主键
	 */
	protected void clearCache(String key)
	{
		// Removes only the entry under key in the "cache" store; entries in mSp are left alone.
		mCacheSP.clear(key);
	}

	/**
	 * 清除保存界面的登录信息
	 */
	protected void clearLoginInfo()
	{
		// Each login and profile key is cleared one by one from the default store only; a key not
		// named in this list survives logout, and mCacheSP is not touched.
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
		mSp.clear("yue"); // 余额
		mSp.clear("emp_card_num");
		mSp.clear("Phone_IMEI"); // 手机imei
		mSp.clear("lat"); // 纬度
		mSp.clear("lon"); // 经度
		mSp.clear("address"); // 地址

		mSp.clear("lastLocTime");
	}

	/**
	 * 关闭加载对话框
	 */
	protected void closeLoadingDialog()
	{
		// Checking isShowing first keeps dismiss from running on a dialog that was never created
		// or is already closed.
		if (mLoadingDialog != null && mLoadingDialog.isShowing())
		{
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * 关闭加载页面,在哪个view下面显示的， 就用那个view去查找加载view
	 */
	protected void closeLoadingLayout(View v)
	{
		// The layout is looked up again in v on every call and the field is overwritten; if v has
		// no loading_layout the field becomes null and nothing is hidden.
		mLoadingLayout = v.findViewById(R.id.loading_layout);

		if (mLoadingLayout != null)
		{
			mLoadingLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 关闭无数据显示页
	 * 
	 * @param v
	 *            在这个view的基础上查找无数据显示页
	 */
	protected void closeNodataLayout(View v)
	{
		// Unlike showNodataLayout, this always looks the layout up in v and overwrites the cached
		// field, so a later show reuses the layout found here, or looks it up again if none was
		// found.
		mNodataLayout = v.findViewById(R.id.nodata_layout);
		if (mNodataLayout != null)
		{
			mNodataLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取请求参数
	 * 
	 * @param map
	 *            请求参数集合
	 * @return 请求参数
	 */
	protected String getRequestParam(HashMap<String, String> map)
	{
		// Copies each map entry into a fastjson object and serializes it, e.g. a map holding "id"
		// -> "7" yields {"id":"7"}. An empty map gives {} and a null map throws
		// NullPointerException at keySet.
		JSONObject param = new JSONObject();

		Iterator<String> keys = map.keySet().iterator();

		while (keys.hasNext())
		{
			String key = (String) keys.next();
			param.put(key, map.get(key));
		}

		return param.toJSONString();
	}

	public abstract void initAdapter();

	public abstract void initListener();

	public abstract void initParam();

	/**
	 * Runs the hooks in a fixed order: parameters before views, views before the listeners that
	 * attach to them, then values, and the adapter last. Nothing in this class calls it, so a
	 * subclass has to.
	 */
	protected void initProcedure()
	{
		initParam();
		initView();
		initListener();
		initValue();
		initAdapter();
	}

	/**
	 * Runs the same hooks in the same order as initProcedure.
	 */
	protected void initProcedureWithOutTitle()
	{
		initParam();
		initView();
		initListener();
		initValue();
		initAdapter();
	}

	public abstract void initValue();

	public abstract void initView();

	public void launchActivity(Class<?> cls)
	{
		launchActivity(cls, null);
	}

	public void launchActivity(Class<?> cls, int anim)
	{
		launchActivity(cls, null, anim);
	}

	/**
	 * 启动新的Activity
	 */
	public void launchActivity(Class<?> cls, Bundle bundle)
	{
		// Each overload without an explicit animation ends here and uses R.anim.in_from_right as
		// the enter transition.
		launchActivity(cls, bundle, R.anim.in_from_right);
	}

	/**
	 * 启动新的activity
	 * 
	 * @param cls
	 *            需要启动的页面
	 * @param extras
	 *            传值
	 * @param anima
	 *            动画效果
	 */
	public void launchActivity(Class<?> cls, Bundle extras, int anima)
	{
		// The explicit intent is built from mContext, so the fragment must be attached.
		// overridePendingTransition runs right after startActivity, with anima as the enter
		// animation and 0 (none) for the screen being left.
		Intent intent = new Intent(mContext, cls);
		if (extras != null)
		{
			intent.putExtras(extras);
		}
		startActivity(intent);
		mContext.overridePendingTransition(anima, 0);
	}

	/** 启动带返回值的Activity */
	public void launchActivityForResult(Class<?> cls, int requestCode)
	{
		launchActivityForResult(cls, null, requestCode);
	}

	public void launchActivityForResult(Class<?> cls, int requestCode, int anima)
	{
		launchActivityForResult(cls, null, requestCode, anima);
	}

	public void launchActivityForResult(Class<?> cls, Bundle extras, int requestCode)
	{
		launchActivityForResult(cls, extras, requestCode, R.anim.in_from_right);
	}

	public void launchActivityForResult(Class<?> cls, Bundle extras, int requestCode, int anima)
	{
		Intent intent = new Intent(mContext, cls);
		if (extras != null)
		{
			intent.putExtras(extras);
		}
		// The fragment's own startActivityForResult is used, so the result comes back through this
		// fragment's onActivityResult with the same requestCode.
		startActivityForResult(intent, requestCode);
		mContext.overridePendingTransition(anima, 0);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast assumes the host is an Activity. onAttach runs before onCreate, so mContext is
		// set by the time onCreate initialises the preference stores.
		this.mContext = (Activity) context;
	}

	/**
	 * Empty, so subclasses override only the ThreadCallBack methods they need.
	 */
	@Override
	public void onCallBackFromThread(String result, int flag)
	{

	}

	@Override
	public void onCallbackFromThread(String callBackMsg)
	{

	}

	/**
	 * Receives clicks from the reload button, the loading layout and the no-data views registered
	 * below; does nothing unless overridden.
	 */
	@Override
	public void onClick(View v)
	{

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// PrefsHelper.init runs before each getInstance with the same name: null for the default
		// store and "cache" for the cache store.
		PrefsHelper.init(mContext, null);
		mSp = PrefsHelper.getInstance(null);

		PrefsHelper.init(mContext, "cache");
		mCacheSP = PrefsHelper.getInstance("cache");

		// 获取屏幕信息
		mWidthPixels = this.getResources().getDisplayMetrics().widthPixels;
		mHeightPixels = this.getResources().getDisplayMetrics().heightPixels;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returns the support Fragment's default, which is null, so a fragment with a UI must
		// override this.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Dropping the cached no-data layout makes the next showNodataLayout look it up in the new
		// view instead of holding the destroyed one.
		mNodataLayout = null;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pending requests are aborted only here, when the fragment itself is destroyed, not when
		// only its view is.
		cancelRequest();
	}

	@Override
	public void onPause()
	{
		// Page timing is paired by name: onPageStart in onResume and onPageEnd in onPause run only
		// when mPageExplain is non-empty. It should therefore be set before onResume and kept the
		// same until onPause.
		if (StringUtils.isNotEmpty(mPageExplain))
		{
			MobclickAgent.onPageEnd(mPageExplain);
		}

		MobclickAgent.onPause(mContext);
		super.onPause();
	}

	@Override
	public void onResume()
	{
		if (StringUtils.isNotEmpty(mPageExplain))
		{
			MobclickAgent.onPageStart(mPageExplain);
		}

		MobclickAgent.onResume(mContext);
		super.onResume();
	}

	/**
	 * 从缓存里面读出对象
	 * 
	 * @param key
	 *            主键
	 * @return 读出的对象
	 */
	protected Object readObjectFromShared(String key)
	{
		// Reads from the cache store by default.
		return readObjectFromShared(key, true);
	}

	/**
	 * 读出保存的对象
	 * 
	 * @param key
	 *            主键
	 * @param isCacheFile
	 *            true表示是缓存文件 false表示是存在shared里面的文件
	 * @return 读出的对象
	 */
	protected Object readObjectFromShared(String key, boolean isCacheFile)
	{
		// Reverses saveObjectToShared: the stored string is Base64-decoded and read back with Java
		// serialization. A missing key, an empty value, bad Base64 or a class mismatch all end as
		// null with the exception printed, so callers cannot tell an absent value from an
		// unreadable one.
		String encoded = "";
		if (isCacheFile)
		{
			encoded = (String) mCacheSP.get(key, "");
		} else
		{
			encoded = (String) mSp.get(key, "");
		}

		if (StringUtils.isNotEmpty(encoded))
		{
			try
			{
				byte[] mobileBytes = Base64.decode(encoded.getBytes(), Base64.DEFAULT);
				ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);
				ObjectInputStream ois = new ObjectInputStream(bais);
				return ois.readObject();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * 把对象保存到shared文件中
	 * 
	 * @param object
	 *            保存的对象，对象必须实现serializalble接口,而且必须是可序列化的
	 * @param key
	 *            主键
	 */
	protected void saveObjectToShared(Object object, String key)
	{
		// Writes to the cache store by default.
		saveObjectToShared(object, key, true);
	}

	/**
	 * 把对象保存到shared文件中
	 * 
	 * @param object
	 *            保存的对象，对象必须实现serializalble接口,而且必须是可序列化的
	 * @param key
	 *            主键
	 * @param isCacheFile
	 *            是否是缓存文件
	 */
	protected void saveObjectToShared(Object object, String key, boolean isCacheFile)
	{
		// 3000 bytes sizes only the first buffer allocation; the stream grows as the object needs.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(3000);
		ObjectOutputStream oos;

		try
		{
			oos = new ObjectOutputStream(baos);
			oos.writeObject(object);
			// Records the serialized byte count under key in CacheHolder.entries for either store;
			// if serialization throws, nothing is recorded or stored.
			CacheHolder.entries.put(key, baos.size());
		} catch (Exception e)
		{
			e.printStackTrace();
			return;
		}

		// Base64 turns the bytes into a storable string, e.g. 3000 bytes become 4000 characters
		// plus the line breaks DEFAULT inserts, which Base64.decode accepts on reading.
		String encoded = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

		if (isCacheFile)
		{
			mCacheSP.put(key, encoded);
		} else
		{

			mSp.put(key, encoded);
		}

	}

	/**
	 * 显示警告对话框
	 * 
	 * @param title
	 *            警告标题
	 * @param isTitle
	 *            是否是标题
	 * @param content
	 *            警告内容
	 * @param confirm
	 *            确认按钮的内容
	 * @param isCancel
	 *            是否能取消
	 * @param cancel
	 *            取消 按钮的内容
	 * @param isTouchOutCancelable
	 *            是否能点外面取消
	 * @param confirmListener
	 *            确定之后的监听
	 */
	protected void showAlertDialog(String title, boolean isTitle, String content, String confirm, boolean isCancel, String cancel,
								   boolean isTouchOutCancelable, NotifyDialog.ConfirmListener confirmListener)
	{
		// Delegates with centerContent false.
		showAlertDialog(title, isTitle, content, confirm, isCancel, cancel, isTouchOutCancelable, false, confirmListener);
	}

	/**
	 * 显示警告对话框
	 * 
	 * @param title
	 *            警告标题
	 * @param isTitle
	 *            是否是标题
	 * @param content
	 *            警告内容
	 * @param confirm
	 *            确认按钮的内容
	 * @param isCancel
	 *            是否能取消
	 * @param cancel
	 *            取消 按钮的内容
	 * @param isTouchOutCancelable
	 *            是否能点外面取消
	 * @param centerContent
	 *            显示的文字是否是居中的
	 * @param confirmListener
	 *            确定之后的监听
	 */
	protected void showAlertDialog(String title, boolean isTitle, String content, String confirm, boolean isCancel, String cancel,
								   boolean isTouchOutCancelable, boolean centerContent, NotifyDialog.ConfirmListener confirmListener)
	{
		try
		{
			// A new NotifyDialog is built on every call and replaces mAlertDialog, so the
			// isShowing check applies to the fresh dialog and any earlier one is not dismissed
			// here. Any exception while building or showing is printed and ignored.
			mAlertDialog = new NotifyDialog(mContext, title, isTitle, content, confirm, isCancel, cancel, isTouchOutCancelable, centerContent,
					confirmListener);
			if (!mAlertDialog.isShowing())
			{
				mAlertDialog.show();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 显示加载中的对话框
	 */
	protected void showLoadingDialog()
	{
		showLoadingDialog(true);
	}

	/**
	 * 显示加载中的对话框
	 * 
	 * @param isTouchOutCancelable
	 *            touch out是否可以取消
	 */
	protected void showLoadingDialog(boolean isTouchOutCancelable)
	{
		try
		{
			// The dialog is created once and reused, so isTouchOutCancelable takes effect only on
			// the first call; later calls with another value keep the first setting.
			if (mLoadingDialog == null)
			{
				mLoadingDialog = new LoadingDialog(mContext, isTouchOutCancelable);
			}

			if (!mLoadingDialog.isShowing())
			{
				mLoadingDialog.show();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 得到进度布局
	 * 
	 * @param v
	 *            在这个view的基础上查找加载页
	 */
	protected void showLoadingLayout(View v)
	{
		// Looks the layout up in v each time and registers this fragment as click listener on the
		// reload button and on the layout itself, so taps reach onClick. mProgressBar and
		// mReloadBtn are refreshed only when the layout is found; otherwise they keep the views
		// found on an earlier call.
		mLoadingLayout = v.findViewById(R.id.loading_layout);

		if (mLoadingLayout != null)
		{
			mProgressBar = (ProgressBar) mLoadingLayout.findViewById(R.id.loading_progress);
			mReloadBtn = (Button) mLoadingLayout.findViewById(R.id.reload_button);

			if (mReloadBtn != null)
			{
				mReloadBtn.setOnClickListener(this);
			}
			mLoadingLayout.setOnClickListener(this);
		}

		if (mLoadingLayout != null)
		{
			mLoadingLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示长Toast
	 */
	protected void showLongToast(String message)
	{
		// Both toast methods share one Toast, so a new message overwrites its text and duration
		// instead of creating another.
		if (mToast == null)
		{
			mToast = Toast.makeText(mContext, message, Toast.LENGTH_LONG);
		} else
		{
			mToast.setText(message);
			mToast.setDuration(Toast.LENGTH_LONG);
		}

		// Gravity is set only here, and because the toast is shared, a later showToast also
		// appears centred.
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}

	/**
	 * 显示无数据的数据信息
	 * 
	 * @param v
	 *            容器view
	 * @param message
	 *            无数据显示的信息
	 */
	protected void showNodataLayout(View v, String message)
	{
		// The null literal can only match the String overload, so no action text is shown.
		showNodataLayout(v, message, null);
	}

	/**
	 * 显示无数据显示，如果根据用说明有是够有动作
	 *
	 * @param v
	 *            容器view
	 * @param message
	 *            无数据显示的信息
	 */
	protected void showNodataLayout(View v, String message, int imageId)
	{
		// Unlike the String overload, any exception here, such as a missing child view, is caught
		// and printed.
		try
		{
			// The layout is only looked up while the field is null. After that the first one found
			// is reused even for a different v, until the fragment's view is destroyed.
			if (mNodataLayout == null)
			{
				mNodataLayout = v.findViewById(R.id.nodata_layout);
			}

			if (mNodataLayout != null)
			{
				// An empty message keeps whatever text tv_nodata already has, including text from
				// an earlier call.
				if (StringUtils.isNotEmpty(message))
				{
					TextView messageTv = (TextView) mNodataLayout.findViewById(R.id.tv_nodata);
					messageTv.setText(message);
				}
				if (StringUtils.isNotEmpty(null))
				{
					mNodataLayout.findViewById(R.id.tv_todo).setVisibility(View.VISIBLE);
					mNodataLayout.findViewById(R.id.tv_todo).setOnClickListener(this);
					((TextView) mNodataLayout.findViewById(R.id.tv_todo)).setText(null);

				}
				// 0 keeps the layout's current image; any other value is set as a drawable
				// resource id.
				if (imageId != 0)
				{
					((ImageView) mNodataLayout.findViewById(R.id.iv_nodata)).setImageResource(imageId);
				}

				mNodataLayout.setVisibility(View.VISIBLE);
				mNodataLayout.setOnClickListener(this);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 显示无数据显示，如果根据用说明有是够有动作
	 * 
	 * @param v
	 *            容器view
	 * @param message
	 *            无数据显示的信息
	 */
	protected void showNodataLayout(View v, String message, String messageClick)
	{
		// Same lookup rule as the int overload, but with no try, so a missing tv_nodata or tv_todo
		// throws. tv_todo is shown and wired to onClick only when messageClick is non-empty, and
		// nothing here hides it again on later calls.
		if (mNodataLayout == null)
		{
			mNodataLayout = v.findViewById(R.id.nodata_layout);
		}

		if (mNodataLayout != null)
		{
			if (StringUtils.isNotEmpty(message))
			{
				TextView messageTv = (TextView) mNodataLayout.findViewById(R.id.tv_nodata);
				messageTv.setText(message);
			}
			if (StringUtils.isNotEmpty(messageClick))
			{
				mNodataLayout.findViewById(R.id.tv_todo).setVisibility(View.VISIBLE);
				mNodataLayout.findViewById(R.id.tv_todo).setOnClickListener(this);
				((TextView) mNodataLayout.findViewById(R.id.tv_todo)).setText(messageClick);

			}

			mNodataLayout.setVisibility(View.VISIBLE);
			mNodataLayout.setOnClickListener(this);
		}
	}

	/**
	 * 显示不带标题的警告
	 *
	 * @param content
	 *            警告内容
	 * @param confirm
	 *            确认按钮的内容
	 */
	protected void showNotitleCancelableAlertDialog(String title, String content, String confirm, NotifyDialog.ConfirmListener confirmListener){
		// Passes isTitle true, isCancel false with no cancel text, and touch-outside cancel true.
		showAlertDialog(title, true, content, confirm, false, null, true, confirmListener);
	}

	/**
	 * 显示进度条
	 * 
	 * @param v
	 *            在这个view的基础上查找加载页，显示进度条
	 */
	protected void showProgressBar(View v)
	{
		showLoadingLayout(v);

		// The progress bar and reload button are switched only when both were found; if either is
		// missing, the layout is still shown with both left as they were.
		if (mProgressBar != null && mReloadBtn != null)
		{
			mProgressBar.setVisibility(View.VISIBLE);
			mReloadBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示加载的按钮
	 * 
	 * @param v
	 *            在这个view的基础上查找加载页，显示重新加载的按钮
	 */
	protected void showReloadBtn(View v)
	{
		showLoadingLayout(v);

		// Mirror of showProgressBar: reload button visible, progress bar hidden.
		if (mProgressBar != null && mReloadBtn != null)
		{
			mProgressBar.setVisibility(View.GONE);
			mReloadBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示短toast
	 */
	protected void showToast(String message)
	{
		if (mToast == null)
		{
			mToast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
		} else
		{
			// The duration is reset to short on reuse, because showLongToast may have left it
			// long.
			mToast.setText(message);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	/**
	 * 开始一个请求
	 * 
	 * @param serverUrl
	 *            请求服务器的地址
	 * @param param
	 *            请求的参数
	 */
	protected void startHttpRequst(String requestType, String serverUrl, Map<String, Object> param)
	{
		// -1 is the flag passed when the caller does not tag the request.
		startHttpRequst(requestType, serverUrl, param, -1);
	}

	/**
	 * 开始一个请求
	 * 
	 * @param serverUrl
	 *            请求服务器的地址
	 * @param param
	 *            请求的参数
	 * @param requestFlag
	 *            用来标记本次请求
	 */
	protected void startHttpRequst(String requestType, String serverUrl, Map<String, Object> param, int requestFlag)
	{
		BaseRequest request;

		// Any other type, in any letter case and including null, is sent as GET.
		if ("POST".equalsIgnoreCase(requestType))
		{
			request = new AsyncHttpPost(this, mContext, serverUrl, param, requestFlag);
		} else
		{
			request = new AsyncHttpGet(this, mContext, serverUrl, param, requestFlag);
		}
		TaskExecutor.getInstance().execute(request);
		// The request is added to mRequestList after it is handed to TaskExecutor, so
		// cancelRequest can abort it; within this class, entries leave the list only in
		// cancelRequest.
		mRequestList.add(request);
	}

}
