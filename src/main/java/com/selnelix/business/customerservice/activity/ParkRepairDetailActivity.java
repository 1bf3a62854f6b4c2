/*
 * Shows the details of one repair order and lets the user cancel it. It also shows the order's
 * photos and plays its voice recording. Two POST requests go out with the intent's "id". Request 1
 * fills the text fields, and request 2 fills photo_list and the recording URL. Both answers arrive
 * in onCallBackFromThread, matched by request number, and number 3 is the cancel request sent from
 * the confirm dialog. Tapping a photo opens it in a full-screen dialog. Tapping the recording
 * bubble toggles a MediaPlayer and an animated icon, tied together by the static recordPlaying
 * flag. The back button, system back and a successful cancel all stop playback before the screen
 * closes.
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
import android.widget.LinearLayout;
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

public class ParkRepairDetailActivity extends BasisActivity {
    private ImageView btnBack;
    private GridView gv_repair_photo;
    /**
     * Backing list shared with RepairImageAdapter. Each attachments reply clears it and refills it
     * with full image URLs.
     */
    private List<String> photo_list = new ArrayList<String>();
    private RepairImageAdapter adapter;
    private TextView tv_current_status;
    private TextView tv_current_area;
    private TextView tv_current_items;
    private TextView tv_current_times;
    private TextView tv_cancel_reason;
    private TextView tv_record_time;
    private TextView tv_luyin;
    private TextView tv_fuhao;
    /**
     * An empty string means no recording was returned, and then rl_record stays invisible.
     */
    private String luyin_url = "";
    /**
     * Length value from the attachments reply. When it is 0, the bubble width and the time label
     * are left as laid out.
     */
    private int luyin_length = 0;
    private TextView tv_repair_person;
    private TextView tv_phone_num;
    private TextView tv_wenzi_miaoshu;
    private TextView tv_repair_order;
    private RelativeLayout rl_record;
    private TextView btn_cancel;
    private ImageView tv_record;
    private ImageView record;
    private AnimationDrawable animationDrawable;
    private MediaPlayer mediaPlayer;
    /**
     * Static, so its value belongs to the class and outlives any single instance of this activity.
     */
    private static boolean recordPlaying = false;
    /**
     * Rebuilt by initValue and by loadAttachments, and each request is started right after its map
     * is filled.
     */
    private Map<String, Object> params;
    private View nodata_layout;
    private LoadingDialog loadingDialog;
    private LinearLayout ll_cancel_reason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_repair_detail);
        setPageTitle("报修单详情");
        initProcedureWithOutTitle();
    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void initListener() {

        // Uses views bound in initView, so initView must have run before this, or these calls fail
        // on null fields.
        btnBack.setOnClickListener(this);
        rl_record.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        gv_repair_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog holds a freshly built ImageView loaded from the tapped photo's URL,
                // sized to the whole display.
                if (photo_list.size() > 0) {
                    final Dialog dialog = new Dialog(ParkRepairDetailActivity.this, R.style.MyDialogStyle);
                    ImageView imageView = createPhotoView(photo_list.get(position));
                    //获取用户显示设备宽度
                    Display display = getWindowManager().getDefaultDisplay();
                    // The display's width and height become the dialog content size, so the photo
                    // fills the screen.
                    int screenW = display.getWidth();
                    int screenH = display.getHeight();

                    dialog.setContentView(imageView, new ViewGroup.LayoutParams(screenW, screenH));
                    dialog.show();
                    //点击图片之后消失
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();                                                    //点击图片之后消失
                        }
                    });
                }

            }
        });

        // The attachments request starts here, so it runs alongside the details request from
        // initValue. Either reply may arrive first, and each is handled by its own case.
        loadAttachments();

    }

    /**
     * Builds a full-size ImageView and hands the URL to the shared ImageLoader, which fills the
     * view itself.
     */
    private ImageView createPhotoView(String url) {
        ImageView imageView = new ImageView(ParkRepairDetailActivity.this);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageLoader.getInstance().displayImage(url, imageView);
        return imageView;
    }

    @Override
    public void initView() {
        loadingDialog = new LoadingDialog(this, false);
        rl_record = (RelativeLayout) findViewById(R.id.rl_record);
        // record and tv_record are both bound to the same view, R.id.tv_record.
        record = (ImageView) findViewById(R.id.tv_record);
        // Hidden until the attachments reply includes a recording.
        rl_record.setVisibility(View.INVISIBLE);
        // The cast requires the background of tv_record to be an AnimationDrawable, otherwise it
        // throws ClassCastException.
        animationDrawable = (AnimationDrawable) record.getBackground();
        btnBack = (ImageView) findViewById(R.id.btn_back);
        gv_repair_photo = (GridView) findViewById(R.id.gv_repair_photo);
        tv_current_status = (TextView) findViewById(R.id.tv_current_status);
        tv_current_area = (TextView) findViewById(R.id.tv_current_area);
        tv_current_items = (TextView) findViewById(R.id.tv_current_items);
        tv_current_times = (TextView) findViewById(R.id.tv_current_times);
        tv_cancel_reason = (TextView) findViewById(R.id.tv_cancel_reason);
        tv_record_time = (TextView) findViewById(R.id.tv_record_time);
        tv_luyin = (TextView) findViewById(R.id.tv_luyin);
        tv_fuhao = (TextView) findViewById(R.id.tv_fuhao);
        tv_repair_person = (TextView) findViewById(R.id.tv_repair_person);
        tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
        tv_wenzi_miaoshu = (TextView) findViewById(R.id.tv_wenzi_miaoshu);
        tv_repair_order = (TextView) findViewById(R.id.tv_repair_order);
        tv_record = (ImageView) findViewById(R.id.tv_record);
        btn_cancel = (TextView) findViewById(R.id.btn_cancel);
        nodata_layout = findViewById(R.id.nodata_layout);
        ll_cancel_reason = (LinearLayout) findViewById(R.id.ll_cancel_reason);
        // The caller passes the order status as "status", defaulting to 0. Only status 1 shows the
        // cancel button, and INVISIBLE keeps its layout space.
        if (getIntent().getIntExtra("status", 0) == 1) {
            btn_cancel.setVisibility(View.VISIBLE);
        } else {
            btn_cancel.setVisibility(View.INVISIBLE);
        }
        // Only status 3 shows the cancel-reason row. GONE removes its space, so for example status
        // 2 shows neither the button nor the row.
        if (getIntent().getIntExtra("status", 0) == 3) {
            ll_cancel_reason.setVisibility(View.VISIBLE);
        } else {
            ll_cancel_reason.setVisibility(View.GONE);
        }

    }

    @Override
    public void initValue() {
        params = new HashMap<>();
        params.put("token", mSp.get("token", ""));
        // A missing "id" extra is sent as 0.
        params.put("id", getIntent().getIntExtra("id", 0));
        // Request number 1 routes the reply to case 1 of onCallBackFromThread.
        startHttpRequst("POST", ServerUrls.csmAltUrl("yytPurchareOrder/getOrderForSearch.do"), this.params, 1);
    }

    @Override
    public void initAdapter() {

        // Called again from case 2 each time photos arrive, replacing the adapter on the grid.
        adapter = new RepairImageAdapter(ParkRepairDetailActivity.this, photo_list);
        gv_repair_photo.setAdapter(adapter);

    }

    @Override
    public void onBackPressed() {
        // Stops any playing recording before the activity is left.
        stopRecordPlayback();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Frees the player, and nulling it stops later code from touching a released instance.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    private void loadAttachments() {
        params = new HashMap<>();
        params.put("token", mSp.get("token", ""));
        params.put("purchareOrderId", getIntent().getIntExtra("id", 0));
        startHttpRequst("POST", ServerUrls.csmAltUrl("yytAttachmentFile/getAttachmentForApp.do"), this.params, 2);
    }

    @Override
    public void onCallBackFromThread(String result, int requestNum) {
        // All three replies share one envelope. A non-null "code" means an error, and the first
        // subErrors message is shown. rvcode YYT00000 means success. YYT10805 clears the login and
        // opens LoginActivity. Any other rvcode shows nothing, and a reply with neither key gets
        // the generic toast.
        switch (requestNum) {
            case 1:
                lcLog("---------------result--" + result.toString());
                try {
                    JSONObject obj = new JSONObject(result.toString().trim());
                    if (!obj.isNull("code")) {
                        JSONArray array = obj.getJSONArray("subErrors");
                        // An empty subErrors array throws here, and the catch below shows the
                        // generic toast.
                        JSONObject object = array.getJSONObject(0);
                        String message = object.getString("message");
                        showToast(message);
                    } else if (!obj.isNull("rvcode")) {
                        if ("YYT00000".equals(obj.getString("rvcode"))) {
                            JSONObject object = obj.optJSONObject("rvjson");
                            int status = object.optInt("status");
                            // Statuses 4, 7, 8 and 9 all show the same "维修中" text. Any value
                            // outside 1–9 leaves the status text as it was.
                            if (status == 1) {
                                tv_current_status.setText("已提交");
                            } else if (status == 2) {
                                tv_current_status.setText("已受理");
                            } else if (status == 3) {
                                tv_current_status.setText("已取消");
                            } else if (status == 4) {
                                tv_current_status.setText("维修中");
                            } else if (status == 5) {
                                tv_current_status.setText("已完成");
                            } else if (status == 6) {
                                tv_current_status.setText("已验收");
                            } else if (status == 7) {
                                tv_current_status.setText("维修中");
                            } else if (status == 8) {
                                tv_current_status.setText("维修中");
                            } else if (status == 9) {
                                tv_current_status.setText("维修中");
                            }
                            tv_current_area.setText(object.optString("repareAreaName") + " " + object.optString("repareLocation"));
                            tv_current_items.setText(object.optString("repareTypeName") + " " + object.optString("repareItems"));
                            // Slashes in the date become hyphens, so "a/b/c" shows as "a-b-c".
                            tv_current_times.setText(object.optString("createDate").replaceAll("/", "-"));
                            tv_repair_person.setText(object.optString("contantPerson"));
                            tv_phone_num.setText(object.optString("phone"));
                            tv_cancel_reason.setText(object.optString("customMemo"));
                            tv_repair_order.setText(object.optString("repareOrder"));

                            // optString returns the literal text "null" for a JSON null, so this
                            // check keeps that word from being shown.
                            if (!"null".equals(object.optString("demo"))) {
                                tv_wenzi_miaoshu.setText(object.optString("demo"));
                            } else {
                                tv_wenzi_miaoshu.setText("");
                            }

                        } else if ("YYT10805".equals(obj.getString("rvcode"))) {
                            showToast(MyTokenToast.BADTOKEN.getMsg());
                            clearLoginInfo();
                            launchActivity(LoginActivity.class);
                        }
                    } else {
                        showToast("服务器连接异常,请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("服务器连接异常,请稍后重试");
                }
                break;
            case 2:
                lcLog("----------------photo_result--" + result.toString());
                // Cleared before parsing, so a reply replaces the list instead of appending to it.
                photo_list.clear();
                try {
                    JSONObject obj = new JSONObject(result.toString());
                    if (!obj.isNull("code")) {
                        JSONArray array = obj.getJSONArray("subErrors");
                        JSONObject object = array.getJSONObject(0);
                        String message = object.getString("message");
                        showToast(message);
                    } else if (!obj.isNull("rvcode")) {
                        if ("YYT00000".equals(obj.getString("rvcode"))) {
                            JSONArray array = obj.getJSONArray("rvjson");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                // Type "1" entries are photos and type "2" is the recording, and
                                // other types are ignored. If several type "2" entries come back,
                                // the last one wins.
                                if ("1".equals(object.optString("type"))) {
                                    // The regex matches one backslash, so a fileName "\x\y.jpg"
                                    // becomes "upload/x/y.jpg" before csmAltUrl turns it into a
                                    // full URL.
                                    photo_list.add(ServerUrls.csmAltUrl("upload" + object.optString("fileName").replaceAll("\\\\", "/")));
                                } else if ("2".equals(object.optString("type"))) {
                                    luyin_url = ServerUrls.csmAltUrl("upload" + object.optString("fileName").replaceAll("\\\\", "/"));
                                    luyin_length = object.optInt("length");
                                }
                            }
                            if (photo_list.size() > 0) {
                                gv_repair_photo.setVisibility(View.VISIBLE);
                                initAdapter();
                            } else {
                                gv_repair_photo.setVisibility(View.GONE);
                            }
                            if (!"".equals(luyin_url)) {
                                rl_record.setVisibility(View.VISIBLE);
                                // A length such as 15 sets the bubble width and shows "15"
                                // followed by the "〃" mark.
                                if (luyin_length != 0) {
                                    updateRecordWidth(luyin_length);
                                    tv_record_time.setText(luyin_length + "");
                                    tv_fuhao.setText("〃");
                                }

                            } else {
                                rl_record.setVisibility(View.INVISIBLE);
                            }

                        } else if ("YYT10805".equals(obj.getString("rvcode"))) {
                            showToast(MyTokenToast.BADTOKEN.getMsg());
                            clearLoginInfo();
                            launchActivity(LoginActivity.class);
                        }
                    } else {
                        showToast("服务器连接异常,请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("服务器连接异常,请稍后重试");
                }
                break;
            case 3:
                lcLog("----------------btn_Cancel--" + result.toString());
                try {
                    JSONObject obj = new JSONObject(result.toString());
                    if (!obj.isNull("code")) {
                        JSONArray array = obj.getJSONArray("subErrors");
                        JSONObject object = array.getJSONObject(0);
                        String message = object.getString("message");
                        showToast(message);
                    } else if (!obj.isNull("rvcode")) {
                        if ("YYT00000".equals(obj.getString("rvcode"))) {
                            showToast("订单已取消");
                            // Stops playback before the screen closes on a successful cancel.
                            stopRecordPlayback();
                            finish();
                        } else if ("YYT10805".equals(obj.getString("rvcode"))) {
                            showToast(MyTokenToast.BADTOKEN.getMsg());
                            clearLoginInfo();
                            launchActivity(LoginActivity.class);
                        }
                    } else {
                        showToast("服务器连接异常,请稍后重试");
                    }
                    // The loading dialog shown by the confirm step is dismissed after every parsed
                    // reply, whether it succeeded or failed.
                    if (loadingDialog == null) {
                        return;
                    }
                    loadingDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("服务器连接异常,请稍后重试");
                    loadingDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                stopRecordPlayback();
                finish();
                break;

            case R.id.btn_cancel:
                // Opens a confirm dialog, and only commit sends the cancel. The other button does
                // nothing.
                new NotifyDialog(BaseActivity.mContext, "确认取消已报修订单?", true, "取消", "确定", false, "", true, true,
                        new NotifyDialog.ConfirmListener() {
                            @Override
                            public void cancel() {
                            }

                            @Override
                            public void commit() {
                                Map<String, Object> params = new HashMap<String, Object>();
                                params.put("token", mSp.get("token", ""));
                                params.put("id", getIntent().getIntExtra("id", 0));
                                // The cancel request sends status "3", action 6 and the stored
                                // userId as tempId. Its reply goes to case 3.
                                params.put("status", "3");
                                params.put("action", 6);
                                params.put("tempId", mSp.get("userId", 0));
                                // Shown before the request, and case 3 dismisses it.
                                loadingDialog.show();
                                startHttpRequst("POST", ServerUrls.csmAltUrl("yytPurchareOrder/dealWidthOrderForApp.do"), params, 3);
                            }
                        }).show();
                break;
            case R.id.rl_record:
                toggleRecordPlayback();
                break;
            default:
                break;
        }

    }

    /**
     * A tap while stopped starts the recording, and a tap while playing stops it and resets the
     * flag and the animation.
     */
    private void toggleRecordPlayback() {
        // Each start releases the previous MediaPlayer and builds a new one, prepared
        // asynchronously. The flag and the animation are set only once it is prepared and started.
        // Any caught exception leaves recordPlaying false, so the next tap tries again.
        if (!recordPlaying) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            String url = luyin_url;
            try {
                mediaPlayer.setDataSource(url);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        animationDrawable.start();
                        recordPlaying = true;
                    }
                });
                mediaPlayer.prepareAsync();
                // On natural completion, the flag and the animation reset, so the next tap starts
                // playback again with a new player.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (recordPlaying) {
                            recordPlaying = false;
                            animationDrawable.stop();
                            return;
                        }
                    }
                });
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // stop is called only while audio is actually playing. The flag and the animation
            // reset in every case.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            recordPlaying = false;
            animationDrawable.stop();
        }
    }

    /**
     * Unlike the toggle, this resets the flag and the animation only when the player is actually
     * playing.
     */
    private void stopRecordPlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            recordPlaying = false;
            animationDrawable.stop();
        }
    }

    /**
     * Widens the recording bubble by length band. Lengths 1–10 give 300 px, 11–20 give 400 px and
     * 21–30 give 500 px, so 15 gives 400. Any other length returns early and keeps the XML layout.
     */
    private void updateRecordWidth(int length) {
        RelativeLayout.LayoutParams params = null;

        if (length > 0 && length <= 10) {
            params = new RelativeLayout.LayoutParams(300, RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else if (length > 10 && length <= 20) {
            params = new RelativeLayout.LayoutParams(400, RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else if (length > 20 && length <= 30) {
            params = new RelativeLayout.LayoutParams(500, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        if (params == null) {
            return;
        }
        // setLayoutParams replaces the XML params, so the margin and the rule placing it right of
        // tv_luyin must be set again here.
        params.leftMargin = 50;
        params.addRule(RelativeLayout.RIGHT_OF, R.id.tv_luyin);
        rl_record.setLayoutParams(params);
    }
}
