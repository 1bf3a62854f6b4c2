/*
 * Shows one repair order's details. It posts the order id to the order-search endpoint as request
 * 1 and to the attachment endpoint as request 2, and onCallBackFromThread routes each JSON reply
 * by that id to fill text views, two photo grids and a voice-recording bar. The attachment reply
 * sorts files into reported-problem photos, completion photos and a single recording URL; the
 * grids open photos full screen in a dialog, and the bar plays the recording through a
 * MediaPlayer. Playback state lives in the static playing flag and the mediaPlayer field, which
 * the back button, the back key and onDestroy stop or release. Both replies treat a non-null code
 * as an error and an rvcode of YYT10805 as a rejected token that sends the user to login.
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取报修详情
 */
public class RepairResultActivity extends BasisActivity {

    /**
     * Owned by this screen: togglePlayback creates a new one each time playback starts, and
     * releasePlayer sets it to null, so every use checks for null first.
     */
    private MediaPlayer mediaPlayer;

    private ImageView btnBack;
    private TextView tv_current_status;      //当前状态
    private TextView tv_current_area;        //维修区域
    private TextView tv_current_items;       //维修项目
    private TextView tv_current_times;      //报修时间
    private TextView tv_finish_time;        //完成时间
    private TextView tv_repair_order;       //维修单号
    private TextView tv_repair_description; //维修结果描述
    private TextView tv_wenzi_miaoshu;      // 问题描述
    private TextView tv_repair_person;      //客户反馈人
    private TextView tv_phone_num;          //联系电话
    private TextView tv_record_time;        //录音时长
    private TextView tv_second_fuhao;       //代表几秒的符号
    private RelativeLayout rl_record;       //录音条

    private GridView gv_repair_photo;
    private GridView gv_finish_photo;
    private RepairImageAdapter adapter;
    /**
     * Full URLs of photos whose customType is wantRepair. Each attachment reply clears and refills
     * it, and gv_repair_photo shows it.
     */
    private List<String> photo_list = new ArrayList<>();
    /**
     * Full URLs of photos whose customType is resultReport. It is filled the same way and shown in
     * gv_finish_photo.
     */
    private List<String> new_photo_list = new ArrayList<>();

    /**
     * Request body. initValue and requestAttachments each rebuild it as a new map holding the
     * saved token and the order id from the intent extra "id", which is 0 when the extra is
     * absent.
     */
    private Map<String, Object> params;
    private ImageView record;
    /**
     * Stays empty until an attachment of type 2 arrives, and that empty value is what keeps the
     * recording bar hidden. A later type-2 entry overwrites an earlier one.
     */
    private String luyin_url = "";
    /**
     * Recording length in seconds as sent by the server. A value of 0 leaves the bar at its layout
     * width and its time label unset.
     */
    private int luyin_length = 0;
    /**
     * Background of the tv_record view. It starts only when playback actually begins and stops on
     * completion, error or a user stop.
     */
    private AnimationDrawable animationDrawable;
    private ImageView tv_record;
    /**
     * Static, so every instance of this activity shares the flag; onDestroy resets it so a new
     * screen does not open in the playing branch.
     */
    private static boolean playing = false;


    /**
     * No messages are handled here; all server replies arrive through onCallBackFromThread
     * instead.
     */
    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void initAdapter() {
        // Runs only after an attachment reply has put at least one wantRepair photo in photo_list,
        // and it replaces any previous adapter.
        adapter = new RepairImageAdapter(this, photo_list);
        gv_repair_photo.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        btnBack.setOnClickListener(this);
        rl_record.setOnClickListener(this);

        gv_repair_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter was built from; the size check
                // skips the dialog when that list has been cleared.
                if (photo_list.size() > 0) {
                    final Dialog dialog = new Dialog(RepairResultActivity.this, R.style.MyDialogStyle);
                    ImageView imageView = createFullscreenImage(photo_list.get(position));
                    // The dialog content is sized to the full display in pixels so the image fills
                    // the screen; tapping the image closes the dialog.
                    Display display = getWindowManager().getDefaultDisplay();
                    int width = display.getWidth();
                    int height = display.getHeight();
                    dialog.setContentView(imageView, new ViewGroup.LayoutParams(width, height));
                    dialog.show();
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        gv_finish_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same full-screen viewer as the repair grid above, but reading completion photos.
                if (new_photo_list.size() > 0) {
                    final Dialog dialog = new Dialog(RepairResultActivity.this, R.style.MyDialogStyle);
                    ImageView imageView = createFullscreenImage(new_photo_list.get(position));
                    Display display = getWindowManager().getDefaultDisplay();
                    int width = display.getWidth();
                    int height = display.getHeight();
                    dialog.setContentView(imageView, new ViewGroup.LayoutParams(width, height));
                    dialog.show();
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        // Issues the attachment request alongside the order-details request in initValue; the two
        // replies are told apart only by their ids, 1 and 2.
        requestAttachments();
    }

    @Override
    public void initValue() {
        params = new HashMap<>();
        params.put("token", mSp.getString("token", ""));
        params.put("id", getIntent().getIntExtra("id", 0));
        // Request id 1 routes the reply to the order-details branch of onCallBackFromThread.
        startHttpRequst("POST", ServerUrls.csmAltUrl("yytPurchareOrder/getOrderForSearch.do"), params, 1);
    }

    @Override
    public void initView() {
        rl_record = (RelativeLayout) findViewById(R.id.rl_record);
        record = (ImageView) findViewById(R.id.tv_record);
        // INVISIBLE keeps the bar's space until the attachment reply finds a recording, while the
        // photo grids use GONE and take no space until they have photos.
        rl_record.setVisibility(View.INVISIBLE);
        // record and tv_record both look up R.id.tv_record, and this cast requires that view's
        // background in the layout to be an AnimationDrawable.
        animationDrawable = (AnimationDrawable) record.getBackground();
        btnBack = (ImageView) findViewById(R.id.btn_back);
        gv_repair_photo = (GridView) findViewById(R.id.gv_repair_photo);
        gv_finish_photo = (GridView) findViewById(R.id.gv_finish_photo);
        gv_repair_photo.setVisibility(View.GONE);
        gv_finish_photo.setVisibility(View.GONE);
        tv_current_status = (TextView) findViewById(R.id.tv_current_status);
        tv_current_area = (TextView) findViewById(R.id.tv_current_area);
        tv_current_items = (TextView) findViewById(R.id.tv_current_items);
        tv_current_times = (TextView) findViewById(R.id.tv_current_times);
        tv_record_time = (TextView) findViewById(R.id.tv_record_time);
        tv_second_fuhao = (TextView) findViewById(R.id.tv_second_fuhao);
        tv_finish_time = (TextView) findViewById(R.id.tv_finish_time);
        tv_repair_description = (TextView) findViewById(R.id.tv_repair_description);
        tv_wenzi_miaoshu = (TextView) findViewById(R.id.tv_wenzi_miaoshu);
        tv_repair_person = (TextView) findViewById(R.id.tv_repair_person);
        tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
        tv_repair_order = (TextView) findViewById(R.id.tv_repair_order);
        tv_record = (ImageView) findViewById(R.id.tv_record);
    }

    //播放录音或暂停
    private void togglePlayback() {
        // When not playing, any earlier player is released, including one the else branch left
        // stopped, and a new one is prepared asynchronously. The flag and animation switch on only
        // in onPrepared, so a tap during preparation still lands in this branch.
        if (!playing) {
            // 开始播放
            releasePlayer();
            mediaPlayer = new MediaPlayer();
            try {
                // luyin_url is used as it is; a bad path fails either here or in the error
                // listener, and both paths show the same toast and release the player.
                mediaPlayer.setDataSource(luyin_url);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        animationDrawable.start(); // 开始播放动画
                        playing = true;
                    }
                });
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        showToast("录音加载失败");
                        releasePlayer();
                        playing = false;
                        animationDrawable.stop();
                        return true;
                    }
                });
                mediaPlayer.prepareAsync(); // 准备播放
                // Completion only resets the flag and the animation; the finished player stays
                // allocated until the next start or onDestroy releases it.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // 播放完成的处理
                        if (playing) {
                            playing = false;
                            animationDrawable.stop(); // 停止动画
                        }
                    }
                });
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                showToast("录音加载失败");
                releasePlayer();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                showToast("录音加载失败");
                releasePlayer();
            } catch (IOException e) {
                e.printStackTrace();
                showToast("录音加载失败");
                releasePlayer();
            }
        } else {
            // 停止播放
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            playing = false;
            animationDrawable.stop(); // 停止动画
        }

    }

    //页面点击全屏显示图片
    private ImageView createFullscreenImage(String iamgeUrl) {
        ImageView imageView = new ImageView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        // Universal Image Loader's singleton loads the image asynchronously, so the dialog can
        // appear before the bitmap arrives.
        ImageLoader.getInstance().displayImage(iamgeUrl, imageView);
        return imageView;
    }

    private void showFinishPhotos() {
        // Built apart from the field adapter, so each grid gets its own adapter over its own list.
        final RepairImageAdapter adapter = new RepairImageAdapter(this, new_photo_list);
        gv_finish_photo.setAdapter(adapter);
    }

    /**
     * 获取附件
     */
    private void requestAttachments() {
        params = new HashMap<>();
        params.put("token", mSp.getString("token", ""));
        // This request sends the order id under purchareOrderId rather than id, and request id 2
        // sends its reply to the attachment branch.
        params.put("purchareOrderId", getIntent().getIntExtra("id", 0));
        startHttpRequst("POST", ServerUrls.csmAltUrl("yytAttachmentFile/getAttachmentForApp.do"), params, 2);
    }

    @Override
    public void onBackPressed() {
        // Stops audible playback before the activity finishes; releasing the player is left to
        // onDestroy.
        stopPlayback();
        super.onBackPressed();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            // Setting the field to null after release keeps later null checks from touching a
            // released player.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Releasing here and clearing the shared static flag keeps playback state from carrying
        // over to the next instance.
        releasePlayer();
        playing = false;
        super.onDestroy();
    }

    private void stopPlayback() {
        // Acts only while the player reports that it is playing; a player that is still preparing
        // or has already completed is left as it is.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            playing = false;
            animationDrawable.stop();
        }
    }


    // Maps the recording length to the width (px) of the recording bar
    private void updateRecordWidth(int lengthSenconds) {
        RelativeLayout.LayoutParams params1 = null;
        // Lengths map in 10-second steps: 1–10 gives 300 px, 11–20 gives 400 px and 21–30 gives
        // 500 px. For example, 15 seconds falls in the second range and gets a width of 400.
        // Values below 1 or above 30 return early and keep the current layout.
        if (lengthSenconds > 0 && lengthSenconds <= 10) {
            params1 = new RelativeLayout.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (lengthSenconds > 10 && lengthSenconds <= 20) {
            params1 = new RelativeLayout.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (lengthSenconds > 20 && lengthSenconds <= 30) {
            params1 = new RelativeLayout.LayoutParams(500, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (params1 == null) {
            return;
        }
        // The new params replace the bar's whole layout, so the 50 px left margin and the
        // right-of-tv_luyin rule must be set again here.
        params1.leftMargin = 50;
        params1.addRule(RelativeLayout.RIGHT_OF, R.id.tv_luyin);
        rl_record.setLayoutParams(params1);
    }

    @Override
    public void onCallBackFromThread(String str, int requestId) {
        switch (requestId) {
            case 1:

                // Reply to the order-details request.
                lcLog("---------------result--"+str.toString());
                try {
                    JSONObject mainObject = new JSONObject(str.toString().trim());
                    // A non-null code marks a failed call, and only the first subErrors entry's
                    // message is shown. If subErrors is missing, getJSONArray throws and control
                    // ends in the catch below.
                    if (!mainObject.isNull("code")){
                        JSONArray subErrors = mainObject.getJSONArray("subErrors");
                        JSONObject subObject = subErrors.getJSONObject(0);
                        showToast(subObject.getString("message"));
                    } else if (!mainObject.isNull("rvcode")) {
                        // YYT00000 is success; any other rvcode except YYT10805 is ignored without
                        // feedback.
                        if ("YYT00000".equals(mainObject.getString("rvcode"))) {
                            JSONObject resultObject = mainObject.optJSONObject("rvjson");
                            // Status codes map to fixed labels; 8 or any other unlisted value
                            // leaves the status text unchanged.
                            switch (resultObject.optInt("status")) {
                                case 1:
                                    tv_current_status.setText("已提交");
                                    break;
                                case 2:
                                    tv_current_status.setText("已受理");
                                    break;
                                case 3:
                                    tv_current_status.setText("已取消");
                                    break;
                                case 4:
                                    tv_current_status.setText("维修中");
                                    break;
                                case 5:
                                    tv_current_status.setText("已完成");
                                    break;
                                case 6:
                                    tv_current_status.setText("已验收");
                                    break;
                                case 7:
                                    tv_current_status.setText("未接单");
                                    break;
                                case 9:
                                    tv_current_status.setText("已退回");
                                    break;
                            }

                            // Android's optString returns a JSON null as the text "null" and a
                            // missing key as "", so these checks blank only explicit nulls. The
                            // area line joins repareAreaName and repareLocation with a space.
                            if ("null".equals(resultObject.optString("repareAreaName"))) {
                                tv_current_area.setText("");
                            }else {
                                tv_current_area.setText(resultObject.optString("repareAreaName") + " " + resultObject.optString("repareLocation"));
                            }
                            // optString never returns null, so only the "null" text comparison
                            // decides this branch. The shown line is repareTypeName followed by
                            // repareItems.
                            if ("null".equals(resultObject.optString("repareItems")) || resultObject.optString("repareItems") == null) {
                                tv_current_items.setText("");
                            }else {
                                tv_current_items.setText(resultObject.optString("repareTypeName") + " " + resultObject.optString("repareItems"));
                            }

                            // Slashes in createDate become dashes, so "a/b/c" shows as "a-b-c",
                            // while finishDate is shown exactly as received.
                            tv_current_times.setText(resultObject.optString("createDate").replaceAll("/", "-"));
                            tv_finish_time.setText(resultObject.optString("finishDate"));
                            tv_repair_order.setText(resultObject.optString("repareOrder"));
                            if ("null".equals(resultObject.optString("result")) || resultObject.optString("result") == null) {
                                tv_repair_description.setText("");
                            }else {
                                tv_repair_description.setText(resultObject.optString("result"));
                            }

                            if ("null".equals(resultObject.optString("demo"))) {
                                tv_wenzi_miaoshu.setText("");
                            }else {
                                tv_wenzi_miaoshu.setText(resultObject.optString("demo"));
                            }
                            if ("null".equals(resultObject.optString("contantPerson"))) {
                                tv_repair_person.setText("");
                            }else {
                                tv_repair_person.setText(resultObject.optString("contantPerson"));
                            }
                            if ("null".equals(resultObject.optString("phone"))){
                                tv_phone_num.setText("");
                            }else {
                                tv_phone_num.setText(resultObject.optString("phone"));
                            }

                        }else if ("YYT10805".equals(mainObject.getString("rvcode"))){
                            showToast(MyTokenToast.BADTOKEN.getMsg());
                            clearLoginInfo();
                            launchActivity(LoginActivity.class);
                        }
                    }else {
                        // Reached when the reply has neither code nor rvcode.
                        showToast("服务器连接异常,请稍后重试");
                    }
                } catch (JSONException e) {
                    // JSON errors are only logged, and the views keep whatever they showed before.
                    e.printStackTrace();
                }
                break;

            case 2:
                // Reply to the attachment request. Both photo lists are emptied first so that a
                // repeated reply does not duplicate URLs.
                lcLog("----------------photo_result--"+str.toString());
                photo_list.clear();
                new_photo_list.clear();
                try {
                    JSONObject mainObject = new JSONObject(str.toString());
                    if (!mainObject.isNull("code")){
                        JSONArray subErrors = mainObject.getJSONArray("subErrors");
                        JSONObject subObject = subErrors.getJSONObject(0);
                        showToast(subObject.getString("message"));
                    } else if (!mainObject.isNull("rvcode")) {
                        if ("YYT00000".equals(mainObject.getString("rvcode"))){

                            JSONArray rvjsonList = mainObject.getJSONArray("rvjson");
                            // Type 1 is a photo, sorted into a list by customType, and any other
                            // customType is skipped; type 2 is the recording. Backslashes in
                            // fileName become slashes and "upload" is prefixed before
                            // ServerUrls.csmAltUrl resolves the path, so "\x\y.jpg" becomes
                            // "upload/x/y.jpg".
                            for (int i = 0; i < rvjsonList.length(); i++) {
                                JSONObject obj = rvjsonList.getJSONObject(i);
                                if ("1".equals(obj.optString("type"))) {
                                    if ("wantRepair".equals(obj.optString("customType"))) {
                                        photo_list.add(ServerUrls.csmAltUrl("upload"+obj.optString("fileName").replaceAll("\\\\", "/")));
                                    }else if ("resultReport".equals(obj.optString("customType"))){
                                        new_photo_list.add(ServerUrls.csmAltUrl("upload"+obj.optString("fileName").replaceAll("\\\\", "/")));
                                    }
                                }else if ("2".equals(obj.optString("type"))){
                                    luyin_url = ServerUrls.csmAltUrl("upload"+obj.optString("fileName").replaceAll("\\\\", "/"));
                                    luyin_length = obj.optInt("length");
                                }

                            }
                            // A grid is shown, and its adapter built, only when its list is
                            // non-empty.
                            if (photo_list.size() > 0) {
                                gv_repair_photo.setVisibility(View.VISIBLE);
                                initAdapter();
                            }else{
                                gv_repair_photo.setVisibility(View.GONE);
                            }

                            if (new_photo_list.size() > 0){
                                gv_finish_photo.setVisibility(View.VISIBLE);
                                showFinishPhotos();
                            }else{
                                gv_finish_photo.setVisibility(View.GONE);
                            }

                            // luyin_url keeps its value between replies, since only the photo
                            // lists are cleared above.
                            if (!"".equals(luyin_url)) {
                                rl_record.setVisibility(View.VISIBLE);
                                // The length label needs a nonzero length, and updateRecordWidth
                                // changes the width only for 1–30 seconds.
                                if (luyin_length != 0) {
                                    updateRecordWidth(luyin_length);
                                    tv_record_time.setText(luyin_length+"");
                                    // The 〃 mark follows the seconds number, so a 15-second
                                    // recording reads 15 followed by 〃.
                                    tv_second_fuhao.setText("〃");
                                }

                            }else {
                                rl_record.setVisibility(View.INVISIBLE);
                            }
                        } else if ("YYT10805".equals(mainObject.getString("rvcode"))){
                            // Same rejected-token handling as in the order-details reply.
                            showToast(MyTokenToast.BADTOKEN.getMsg());
                            clearLoginInfo();
                            launchActivity(LoginActivity.class);
                        }

                    }else {
                        showToast("服务器连接异常,请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The back button stops playback before finishing, and tapping the recording bar toggles
        // between playing and stopped.
        switch (v.getId()) {
            case R.id.btn_back:
                stopPlayback();
                finish();
                break;
            case R.id.rl_record:
                togglePlayback();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView comes first so that the findViewById calls in initView can find this
        // layout's views.
        setContentView(R.layout.activity_repair_result);
        setPageTitle("报修单详情");
        initProcedureWithOutTitle();
    }
}
