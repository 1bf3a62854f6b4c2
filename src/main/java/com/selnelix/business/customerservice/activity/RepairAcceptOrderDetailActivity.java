/*
 * Shows one repair work order and lets the current user accept it. It sends one request for the
 * order fields and one for its attachments, and handles the replies by request type in
 * onCallBackFromThread: type 1 fills the text views, type 2 fills the photo grid and the
 * voice-recording bar, and type 3 handles the accept result. Photo URLs go into photo_list, which
 * the grid adapter reads. The recording URL and length are kept in fields that the playback
 * methods read later. One MediaPlayer at a time is kept in mediaPlayer; tapping the bar starts or
 * stops it, and it is stopped before the screen closes.
 */
package com.selnelix.business.customerservice.activity;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selnelix.R;
import com.selnelix.basis.activity.BasisActivity;
import com.selnelix.basis.activity.LoginActivity;
import com.selnelix.basis.utils.MyTokenToast;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.business.customerservice.adapter.RepairImageAdapter;
import com.selnelix.common.BaseActivity;
import com.selnelix.common.view.LoadingDialog;
import com.selnelix.common.view.NotifyDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 维修工单详情（客服接单）
 */

public class RepairAcceptOrderDetailActivity extends BasisActivity {
	private ImageView btnBack;
	private TextView tv_current_status,tv_current_area,tv_current_times,tv_current_items,tv_repair_person,tv_phone_num,tv_fuhao,tv_record_time,tv_repair_order;
	private GridView gv_repair_photo;
	/**
	 * Backing list for the grid adapter; it is cleared and refilled on every type-2 reply, so it
	 * holds only the latest attachments.
	 */
	private List<String> photo_list = new ArrayList<String>();
	private ImageView tv_record;//暂未使用
	
	private View nodata_layout;
	private LoadingDialog loadingDialog;
	
	/**
	 * Reused request map; requestPhotoList replaces it with a new map rather than adding to the
	 * order-detail map.
	 */
	private Map<String, Object> params;
	private RepairImageAdapter adapter;
	private TextView btn_accept_order; //接单
	
	//播放录音相关
	private ImageView record; // 播放录音按钮
    private MediaPlayer mediaPlayer;  
    private RelativeLayout rl_record;//录音条容器
    private AnimationDrawable animationDrawable;
    /**
     * Static, so one flag is shared by every instance of this activity and outlives any single
     * instance.
     */
    private static boolean isPlaying=false;//定义播放状态
    
    //如果没有录音，则不显示
    private String luyin_url = "";
    /**
     * Filled from the attachment's "length" field; 0 leaves the bar at its layout width with no
     * duration text.
     */
    private int luyin_length = 0;//录音长度，秒为单位
    
	@Override
	protected void onDestroy() {
		// Frees the native player so audio does not keep running or holding resources after the
		// screen is gone.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_repair_accept_order_detail);
		setPageTitle("维修接单");
		initProcedureWithOutTitle();
	}
    
	@Override
	public void initView() {
		rl_record = (RelativeLayout) findViewById(R.id.rl_record);
		record = (ImageView) findViewById(R.id.tv_record);
		// INVISIBLE rather than GONE keeps the bar's space in the layout until the attachment
		// reply shows whether a recording exists.
		rl_record.setVisibility(View.INVISIBLE);
		// The image's background must be an AnimationDrawable for this cast; the playback methods
		// start and stop it together with the audio.
		animationDrawable=(AnimationDrawable) record.getBackground();
		
		btnBack = (ImageView) findViewById(R.id.btn_back);
		
		gv_repair_photo = (GridView) findViewById(R.id.gv_repair_photo);
		tv_current_status = (TextView) findViewById(R.id.tv_current_status);
		tv_current_area = (TextView) findViewById(R.id.tv_current_area);
		tv_current_items = (TextView) findViewById(R.id.tv_current_items);
		tv_current_times = (TextView) findViewById(R.id.tv_current_times);
		tv_record_time = (TextView) findViewById(R.id.tv_record_time);
		tv_fuhao = (TextView) findViewById(R.id.tv_fuhao);
		tv_repair_person = (TextView) findViewById(R.id.tv_repair_person);
		tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
		tv_repair_order = (TextView) findViewById(R.id.tv_repair_order);
		tv_record = (ImageView) findViewById(R.id.tv_record);
		btn_accept_order = (TextView) findViewById(R.id.btn_accept_order);
		
		nodata_layout = findViewById(R.id.nodata_layout);
		loadingDialog = new LoadingDialog(RepairAcceptOrderDetailActivity.this, false);
		// The accept button appears only for status 7, the same value the detail reply shows as
		// awaiting acceptance; a missing extra defaults to 0 and hides it.
		if(getIntent().getIntExtra("status", 0) == 7 ){
			btn_accept_order.setVisibility(View.VISIBLE);
		}else{
			btn_accept_order.setVisibility(View.INVISIBLE);
		}
	}
		
	@Override
	public void initValue() {
		
		params = new HashMap<String, Object>();
		params.put("token", mSp.get("token", ""));
		// A missing "id" extra sends 0, so the caller must pass the order id.
		params.put("id", getIntent().getIntExtra("id", 0));
		// Tagged 1, which onCallBackFromThread treats as the order-detail reply.
		startHttpRequst("POST", ServerUrls.csmAltUrl("yytPurchareOrder/getOrderForSearch.do"), params, 1);

	}
		
	@Override
	public void initAdapter() {
		adapter = new RepairImageAdapter(RepairAcceptOrderDetailActivity.this,photo_list);
		gv_repair_photo.setAdapter(adapter);
	}
		
	@Override
	public void initListener() {
		btnBack.setOnClickListener(this);
		rl_record.setOnClickListener(this);
		btn_accept_order.setOnClickListener(this);
		
		gv_repair_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				// Guards against a tap arriving when the list has been cleared by a new attachment
				// reply.
				if(photo_list.size()>0){
					final Dialog dialog;
					dialog = new Dialog(RepairAcceptOrderDetailActivity.this,R.style.MyDialogStyle);
					ImageView imageview = createPhotoImageView(photo_list.get(position));
					
					WindowManager windowManager = getWindowManager();
					Display display = windowManager.getDefaultDisplay();
					int screenWidth = display.getWidth();
					int screenHeight =  display.getHeight();
					
					// The dialog content is sized to the full screen width and height, so the
					// photo fills the display; tapping the image closes it.
					dialog.setContentView(imageview, new ViewGroup.LayoutParams(screenWidth , screenHeight));
					dialog.show();
					
					imageview.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			}
		});
		
		// The attachment request starts here, so it is sent whenever this listener setup runs.
		requestPhotoList();
	}
		
	private ImageView createPhotoImageView(String url){
		ImageView iv = new ImageView(this);
		iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		// ImageLoader loads the image in the background and fills the view when the download
		// completes.
		ImageLoader.getInstance().displayImage(url, iv);
		return iv;
	}
	//请求维修工单资料相关
	private void requestPhotoList(){
		params = new HashMap<String, Object>();
		params.put("token", mSp.get("token", ""));
		// The attachment service keys on the same order id, under the name purchareOrderId.
		params.put("purchareOrderId", getIntent().getIntExtra("id", 0));
		
		startHttpRequst("POST", ServerUrls.csmAltUrl("yytAttachmentFile/getAttachmentForApp.do"), params, 2);
	}
		
	@Override
	public void onCallBackFromThread(String result, int requestType) {
			try {
				switch (requestType) {
				case 1:
					lcLog("---------------result--" + result.toString());
					JSONObject orderReply = new JSONObject(result.toString().trim());
					if (!orderReply.isNull("code")) {
						showToast(orderReply.getJSONArray("subErrors")
								.getJSONObject(0).getString("message"));
					} else if (!orderReply.isNull("rvcode")) {
						if ("YYT00000".equals(orderReply.getString("rvcode"))) {
							JSONObject rvjson = orderReply.optJSONObject("rvjson");
							
							// A status outside 1 to 7 leaves the status text unchanged.
							int status = rvjson.optInt("status");
							if(status == 1){
								tv_current_status.setText("已提交");
							} else if(status == 2){
								tv_current_status.setText("已受理");
							} else if(status == 3){
								tv_current_status.setText("已取消");
							} else if(status == 4){
								tv_current_status.setText("维修中");
							} else if(status == 5){
								tv_current_status.setText("已完成");
							} else if(status == 6){
								tv_current_status.setText("已验收");
							} else if(status == 7){
								tv_current_status.setText("待接单");
							}
							
							// optString turns a JSON null into the text "null", which is why that
							// text is compared here to blank the field.
							if(!("null".equals(rvjson.optString("repareAreaName")))){
								tv_current_area.setText(rvjson.optString("repareAreaName")+" "+rvjson.optString("repareLocation"));
							}else{
								tv_current_area.setText("");
							}
							
							if("null".equals(rvjson.optString("repareItems"))){
								tv_current_items.setText("");
							}else{
								tv_current_items.setText(rvjson.optString("repareTypeName")+" "+rvjson.optString("repareItems"));
							}
							
							// Every slash in the date text is replaced with a dash.
							tv_current_times.setText(rvjson.optString("createDate").replaceAll("/", "-"));
							if(!("null".equals(rvjson.optString("contantPerson")))){
								tv_repair_person.setText(rvjson.optString("contantPerson"));
							}else{
								tv_repair_person.setText("");
							}
							tv_phone_num.setText(rvjson.optString("phone"));
							tv_repair_order.setText(rvjson.optString("repareOrder"));
							
						} else if ("YYT10805".equals(orderReply.getString("rvcode"))) {
							showToast(MyTokenToast.BADTOKEN.getMsg());
							clearLoginInfo();
							launchActivity(LoginActivity.class);
						}
					} else {
						showToast("服务器连接异常,请稍后重试");
					}
					break;
				case 2:
					lcLog("----------------photo_result--" + result.toString());
					// Cleared before parsing so repeated replies do not duplicate photos, even
					// when the reply then turns out to be an error.
					photo_list.clear();
					JSONObject obj = new JSONObject(result.toString());
					if (!obj.isNull("code")) {
						showToast(obj.getJSONArray("subErrors")
								.getJSONObject(0).getString("message"));
						return;
					} else if (!obj.isNull("rvcode")) {
						if ("YYT00000".equals(obj.getString("rvcode"))) {
							JSONArray rvjsonJsonArray;
							rvjsonJsonArray = obj.getJSONArray("rvjson");
							for (int j = 0; j < rvjsonJsonArray.length(); j++) {
								JSONObject rvjson = rvjsonJsonArray.getJSONObject(j);
								
								if("1".equals(rvjson.optString("type"))){
									// The regex matches one backslash, so a fileName such as
									// "\img\a.jpg" becomes "/img/a.jpg" and then
									// "upload/img/a.jpg" on the server base.
									photo_list.add(ServerUrls.csmAltUrl("upload"+rvjson.optString("fileName").replaceAll("\\\\", "/")));
								} else if("2".equals(rvjson.optString("type"))){
									// Type "2" entries are recordings; when several exist, the
									// last one in the array wins.
									luyin_url = ServerUrls.csmAltUrl("upload"+rvjson.optString("fileName").replaceAll("\\\\", "/"));
									luyin_length = rvjson.optInt("length");
								}
								
							}
							if(photo_list.size() > 0){
								gv_repair_photo.setVisibility(View.VISIBLE);
								// A new adapter is built over photo_list each time photos are
								// present.
								initAdapter();
							}else {//未传图片
								gv_repair_photo.setVisibility(View.GONE);
							}
							
							// An empty URL means no type-2 attachment arrived, so the bar stays
							// hidden.
							if(!"".equals(luyin_url)){
								rl_record.setVisibility(View.VISIBLE);
								if(luyin_length == 0){
									
								} else {
									layoutRecordBar(luyin_length);
									// The duration is shown in seconds followed by a ditto mark,
									// e.g. 12 gives "12" and "〃".
									tv_record_time.setText(luyin_length + "");
									tv_fuhao.setText("〃");
								}
							}else{
								rl_record.setVisibility(View.INVISIBLE);
							}
							
						} else if ("YYT10805".equals(obj
								.getString("rvcode"))) {
							showToast(MyTokenToast.BADTOKEN.getMsg());
							clearLoginInfo();
							launchActivity(LoginActivity.class);
						}
					} else {
						showToast("服务器连接异常,请稍后重试");
					}
					break;
				case 3:
					lcLog("----------------btn_Cancel--" + result.toString());
					JSONObject acceptReply = new JSONObject(result.toString());
					if (!acceptReply.isNull("code")) {
						showToast(acceptReply.getJSONArray("subErrors")
								.getJSONObject(0).getString("message"));
						// The trailing dismiss below is skipped by this early return, so the
						// loading dialog is closed here.
						if(loadingDialog == null){
	    					return;
	    				}
						loadingDialog.dismiss();
						return;
					} else if (!acceptReply.isNull("rvcode")) {
						if ("YYT00000".equals(acceptReply.getString("rvcode"))) {
							showToast("成功接单");
							// Audio is stopped before finish so it does not keep playing after the
							// screen closes.
							stopRecordPlayback();//确保停止播放录音
							finish();
						} else if ("YYT10805".equals(acceptReply
								.getString("rvcode"))) {
							showToast(MyTokenToast.BADTOKEN.getMsg());
							clearLoginInfo();
							launchActivity(LoginActivity.class);
						}
					} else {
						showToast("服务器连接异常,请稍后重试");
					}
					// Reached after both the rvcode and the generic-error branches, so the loading
					// dialog shown on commit is always closed.
					if(loadingDialog == null){
    					return;
    				}
					loadingDialog.dismiss();
					break;
				default:
					break;
				}

			} catch (JSONException e) // 当result转成JSONObject时解析
			{
				e.printStackTrace();
				// Only the accept request shows the loading dialog, so only that parse failure
				// needs to close it and tell the user.
				if (requestType == 3) {
					showToast("服务器连接异常,请稍后重试");
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
				}
			}
		}
		
		@Override
		protected void handler(Message msg) {
			
		}
		
		//--------------------------------播放录音相关----------------------------------
		//根据录音时长设置录音条显示长度
	    private void layoutRecordBar(int count){
	    	// Bar width grows with duration: 1–10 s gives 300 px, 11–20 s gives 400 px, anything
	    	// longer gives 500 px.
	    	RelativeLayout.LayoutParams lp = null;
	    	if(count > 0 && count <= 10){//不足10秒
	    		lp=new RelativeLayout.LayoutParams(300,RelativeLayout.LayoutParams.WRAP_CONTENT);
	    	} else if(count > 10 && count <= 20){
	    		lp=new RelativeLayout.LayoutParams(400,RelativeLayout.LayoutParams.WRAP_CONTENT);
	    	} else {
	    		lp=new RelativeLayout.LayoutParams(500,RelativeLayout.LayoutParams.WRAP_CONTENT);
	    	}
	    	  // Replacing the layout params drops those set in XML, so the margin and the RIGHT_OF
	    	  // rule are set again here.
	    	  lp.leftMargin=50;
	    	  lp.addRule(RelativeLayout.RIGHT_OF, R.id.tv_luyin);
	    	rl_record.setLayoutParams(lp);
	    }
		
	    
		private void toggleRecordPlayback() {
			if (!isPlaying) {//没有播放则点击后开始播放
				// Any earlier player is released before a new one is made, so at most one player
				// holds audio resources.
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				mediaPlayer = new MediaPlayer();
				String source = luyin_url;
		        try {
			         mediaPlayer.setDataSource(source);
			         // Prepared off the UI thread; start() runs once the source is ready. The flag
			         // is set only after start, so a failure leaves it false and the next tap tries
			         // again.
			         mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			         	@Override
			         	public void onPrepared(MediaPlayer mp) {
			         		mp.start();//播放
			         		animationDrawable.start();//开启播放动画
			         		isPlaying = true;
			         	}
			         });
			         // prepareAsync returns at once; the prepared listener starts playback later,
			         // and the URL is read from luyin_url at tap time.
			         mediaPlayer.prepareAsync();
			         
			         // Resets the flag and animation when the clip ends, so the next tap starts
			         // playback again instead of stopping.
			         mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {  
			 			@Override
			 			public void onCompletion(MediaPlayer arg0) {  
			 				 if (isPlaying){
			   					isPlaying = false;
			   					animationDrawable.stop();
			   				}
			 			}
	    			});
		        } catch (IllegalArgumentException e) {
		        	// Each setup failure goes through one handler that releases the player and
		        	// tells the user.
		        	onRecordPlaybackFailed(e);
		        } catch (IllegalStateException e) {
		        	onRecordPlaybackFailed(e);
		        } catch (IOException e) {
		        	onRecordPlaybackFailed(e);
		        }
			} else {//点击停止播放
				// stop is called only while audio is playing; the flag and animation are reset
				// either way.
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				isPlaying = false;
				animationDrawable.stop();
			}
		}
	    
	    private void onRecordPlaybackFailed(Exception e) {
	    	e.printStackTrace();
	    	// Releasing and nulling the player leaves no half-set-up player for later stop calls.
	    	if (mediaPlayer != null) {
	    		mediaPlayer.release();
	    		mediaPlayer = null;
	    	}
	    	showToast("录音播放失败");
	    }
	    
	    private void stopRecordPlayback() {
	    	// Does nothing unless a player exists and is playing; the player is not released here,
	    	// onDestroy does that.
	    	if (mediaPlayer != null) {
	    		if(mediaPlayer.isPlaying()){	    			
	    			mediaPlayer.stop();
	    			isPlaying = false;
	    			animationDrawable.stop();
	    		}
	    	}
	    }
	    
	    @Override  
		public void onBackPressed() {  
			// Playback is stopped before the default back handling closes the screen.
			stopRecordPlayback();
			super.onBackPressed();  
		}
	    
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				stopRecordPlayback();
				finish();
				break;
			case R.id.rl_record:
				toggleRecordPlayback();//启动播放-点击停止播放
				break;
			case R.id.btn_accept_order:
				// Acceptance is sent only after the user confirms in the dialog; cancel does
				// nothing.
				new NotifyDialog(BaseActivity.mContext,"确认接单?", true, "取消", "确定", false, "", true,
						true, new NotifyDialog.ConfirmListener() {

							@Override
							public void cancel() {
							}

							@Override
							public void commit() {
								// A local map, so the detail request map in the field is left
								// unchanged.
								Map<String, Object> params = new HashMap<String, Object>();
								params.put("token", mSp.get("token", ""));
								params.put("id", getIntent().getIntExtra("id", 0));
								params.put("status", "4");
								params.put("action", 2);
								params.put("tempId", mSp.get("userId", 0));
								// Shown before the request; the type-3 handler or its JSON catch
								// closes it.
								loadingDialog.show();
								startHttpRequst("POST", ServerUrls.csmAltUrl("yytPurchareOrder/dealWidthOrderForApp.do"), params, 3);
							}

						}).show();
				break;
			default:
				break;
			}
		}
}
