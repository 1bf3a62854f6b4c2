/*
 * Shows one repair order so a worker can report its result, then sends that result to the server
 * or returns the order. On create it builds the views and fires two POST requests: attachments
 * (code 2) and order details (code 1). Later taps fire the result commit (code 3) or the return
 * (code 4), and every reply comes back through onCallBackFromThread keyed by that code. Existing
 * photos and a voice recording come from the attachment reply, while up to four new photos are
 * picked through PhotoPickerActivity into fixed slots, kept as bitmaps and Base64-encoded only at
 * commit. The order id and tempId from the detail reply are kept in fields for the return request;
 * the commit reads its ids from the launching intent instead.
 */
package com.selnelix.business.customerservice.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.selnelix.common.YYTApplication;
import com.selnelix.common.view.LoadingDialog;
import com.selnelix.common.view.NotifyDialog;

import app.media.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetTextI18n")
public class ReportResultCommitActivity extends BasisActivity {

    /**
     * Request code passed to requestPermissions in onCreate; its value 0 does not clash with the
     * photo slot codes 1 to 4 used by startActivityForResult.
     */
    public static final int RECORD_AUDIO = 0;
    private TextView tv_current_status, tv_current_area, tv_current_items, tv_current_times, tv_record_time, tv_second_fuhao, tv_finish_time, btn_commit, tv_repair_person, tv_phone_num, tv_wenzi_miaoshu, tv_repair_order;
    private EditText tv_repair_description;
    /**
     * record and tv_record are both looked up from R.id.tv_record, so they refer to the same view,
     * whose background drives the playback animation.
     */
    private ImageView tv_record, btnBack, img01, img02, img03, img04, img01_delete, img02_delete, img03_delete, img04_delete, record;
    private GridView gv_repair_photo;
    private RepairImageAdapter adapter;
    private TextView title_right;

    /**
     * Filled first by loadPhotoAttachments and then replaced by initValue during onCreate; the
     * commit and return requests build their own local maps instead of using this field.
     */
    private Map<String, Object> params;
    /**
     * Server URLs of photos already attached to the order. The grid adapter is built over this
     * same list, so clearing or filling it changes what the grid shows.
     */
    private List<String> photo_list = new ArrayList<>();
    private int orderId;
    /**
     * Set from the detail reply (code 1) and sent with the return request; it stays 0 until that
     * reply has been handled.
     */
    private int tempId;
    /**
     * Empty string means no recording was found, which keeps rl_record invisible; otherwise it
     * holds the URL that the media player streams.
     */
    private String luyin_url = "";
    /**
     * Rebuilt on every commit from whichever of photo01 to photo04 are non-null, holding one
     * Base64 string per photo.
     */
    private List<String> new_photo_list = new ArrayList<>();
    /**
     * One bitmap per picker slot (img01 to img04); null means the slot is empty and is skipped at
     * commit.
     */
    private Bitmap photo01 = null;
    private Bitmap photo02 = null;
    private Bitmap photo03 = null;
    private Bitmap photo04 = null;
    private MediaPlayer mediaPlayer;
    private RelativeLayout rl_record;
    private AnimationDrawable animationDrawable;
    private LoadingDialog loadingDialog;
    /**
     * Recording length in seconds from the attachment reply; 0 means no length was given, and the
     * row then keeps its layout size and shows no time.
     */
    private int luyin_length = 0;
    private View nodata_layout;
    /**
     * Static, so every instance of this activity shares it. It turns true only once the player is
     * prepared and started, and toggleRecordPlayback uses it to choose between starting and
     * stopping.
     */
    private static boolean isAudioPlaying = false;

    /**
     * No messages are handled; every network reply arrives through onCallBackFromThread instead.
     */
    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void initAdapter() {
        // A new adapter is built on each call over the same photo_list object, so calling this
        // again after the list is refilled rebinds the grid to the current entries.
        adapter = new RepairImageAdapter(this, photo_list);
        gv_repair_photo.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        img01_delete.setOnClickListener(this);
        img02_delete.setOnClickListener(this);
        img03_delete.setOnClickListener(this);
        img04_delete.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        rl_record.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        title_right.setOnClickListener(this);

        img01.setOnClickListener(this);
        img02.setOnClickListener(this);
        img03.setOnClickListener(this);
        img04.setOnClickListener(this);
        gv_repair_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against an empty list. The position comes from the grid, which only has
                // items when photo_list was non-empty at adapter creation.
                if (photo_list.size() > 0) {
                    final Dialog dialog = new Dialog(ReportResultCommitActivity.this, R.style.MyDialogStyle);
                    ImageView imageView = createPhotoImageView(photo_list.get(position));
                    // The dialog is sized to the full display width and height so the photo fills
                    // the screen; tapping the image closes it.
                    Display display = getWindowManager().getDefaultDisplay();
                    int dialog_width = display.getWidth();
                    int dialog_height = display.getHeight();
                    dialog.setContentView(imageView, new ViewGroup.LayoutParams(dialog_width, dialog_height));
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

    }

    @Override
    public void initValue() {
        // Asks for the order details. The reply is request code 1 and fills the status, area,
        // items, contact and order fields.
        params = new HashMap<>();
        params.put("token", mSp.get("token", ""));
        params.put("id", getIntent().getIntExtra("id", 0));
        startHttpRequst("POST", ServerUrls.csmAltUrl("yytPurchareOrder/getOrderForSearch.do"), params, 1);
    }

    @Override
    public void initView() {
        rl_record = (RelativeLayout) findViewById(R.id.rl_record);
        record = (ImageView) findViewById(R.id.tv_record);
        // Hidden until the attachment reply (code 2) reports a recording.
        rl_record.setVisibility(View.INVISIBLE);
        // The cast requires the background of the tv_record view in the layout to be an
        // AnimationDrawable; it is started and stopped together with playback.
        animationDrawable = (AnimationDrawable) record.getBackground();
        btnBack = (ImageView) findViewById(R.id.btn_back);
        gv_repair_photo = (GridView) findViewById(R.id.gv_repair_photo);
        tv_current_status = (TextView) findViewById(R.id.tv_current_status);
        title_right = (TextView) findViewById(R.id.title_right);
        tv_current_area = (TextView) findViewById(R.id.tv_current_area);
        tv_current_items = (TextView) findViewById(R.id.tv_current_items);
        tv_current_times = (TextView) findViewById(R.id.tv_current_times);
        tv_record_time = (TextView) findViewById(R.id.tv_record_time);
        tv_second_fuhao = (TextView) findViewById(R.id.tv_second_fuhao);
        tv_finish_time = (TextView) findViewById(R.id.tv_finish_time);
        tv_record = (ImageView) findViewById(R.id.tv_record);
        btn_commit = (TextView) findViewById(R.id.btn_commit);
        tv_repair_description = (EditText) findViewById(R.id.tv_repair_description);
        nodata_layout = findViewById(R.id.nodata_layout);
        tv_repair_person = (TextView) findViewById(R.id.tv_repair_person);
        tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
        tv_wenzi_miaoshu = (TextView) findViewById(R.id.tv_wenzi_miaoshu);
        tv_repair_order = (TextView) findViewById(R.id.tv_repair_order);
        img01 = (ImageView) findViewById(R.id.img01);
        img02 = (ImageView) findViewById(R.id.img02);
        img03 = (ImageView) findViewById(R.id.img03);
        img04 = (ImageView) findViewById(R.id.img04);

        img01_delete = (ImageView) findViewById(R.id.img01_delete);
        img02_delete = (ImageView) findViewById(R.id.img02_delete);
        img03_delete = (ImageView) findViewById(R.id.img03_delete);
        img04_delete = (ImageView) findViewById(R.id.img04_delete);

        // Delete icons show only once a photo has been picked into their slot (see
        // onActivityResult).
        img01_delete.setVisibility(View.INVISIBLE);
        img02_delete.setVisibility(View.INVISIBLE);
        img03_delete.setVisibility(View.INVISIBLE);
        img04_delete.setVisibility(View.INVISIBLE);

        // The finish time is fixed when the view is built and is later sent as finishDate at
        // commit. It is never refreshed, so a long stay on the page keeps the opening time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String str = sdf.format(new Date(System.currentTimeMillis()));
        tv_finish_time.setText(str);
        loadingDialog = new LoadingDialog(this, false);
    }

    @Override
    public void onCallBackFromThread(String urlStr, int requestCode) {
        // Every case follows the same protocol. A non-null "code" means an error whose first
        // subErrors message is shown. Otherwise "rvcode" YYT00000 means success and YYT10805 means
        // an expired token, which clears the login and opens LoginActivity. A reply with neither
        // field shows a generic connection-error toast.
        switch (requestCode) {
            case 1:
                lcLog("---------------result--" + urlStr.toString());
                JSONObject resultJson_current = null;
                try {
                    resultJson_current = new JSONObject(urlStr.toString().trim());
                    if (!resultJson_current.isNull("code")) {
                        showToast(resultJson_current.getJSONArray("subErrors").getJSONObject(0).getString("message"));
                    } else if (!resultJson_current.isNull("rvcode")) {
                        if ("YYT00000".equals(resultJson_current.getString("rvcode"))) {
                            // optJSONObject returns null when rvjson is missing or not an object;
                            // the next line would then throw a NullPointerException, which the
                            // JSONException catch does not handle.
                            JSONObject jsonObject = resultJson_current.optJSONObject("rvjson");
                            int status = jsonObject.optInt("status");
                            orderId = jsonObject.optInt("id");
                            // Status codes 1 to 6 each map to a fixed label; any other value
                            // leaves the status text as it was.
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
                            }
                            // With Android's org.json, optString returns the literal text "null"
                            // for a JSON null, so that text is compared here and below instead of
                            // a Java null.
                            if ("null".equals(jsonObject.optString("repareAreaName"))) {
                                tv_current_area.setText("");
                            } else {
                                tv_current_area.setText(jsonObject.optString("repareAreaName") + " " + jsonObject.optString("repareLocation"));
                            }
                            if ("null".equals(jsonObject.optString("repareItems")) || jsonObject.optString("repareItems") == null) {
                                tv_current_items.setText("");
                            } else {
                                tv_current_items.setText(jsonObject.optString("repareTypeName") + " " + jsonObject.optString("repareItems"));
                            }
                            // Only the separator changes: a createDate of the form a/b/c is shown
                            // as a-b-c.
                            tv_current_times.setText(jsonObject.optString("createDate").replaceAll("/", "-"));

                            if ("null".equals(jsonObject.optString("contantPerson"))) {
                                tv_repair_person.setText("");
                            } else {
                                tv_repair_person.setText(jsonObject.optString("contantPerson"));
                            }
                            if (!"null".equals(jsonObject.optString("demo"))) {
                                tv_wenzi_miaoshu.setText(jsonObject.optString("demo"));
                            } else {
                                tv_wenzi_miaoshu.setText("");
                            }

                            // Kept in fields together with orderId so that showCancelDialog can
                            // send them with the return request.
                            tempId = jsonObject.optInt("tempId");
                            tv_phone_num.setText(jsonObject.optString("phone"));
                            tv_repair_order.setText(jsonObject.optString("repareOrder"));


                        } else if ("YYT10805".equals(resultJson_current.getString("rvcode"))) {
                            showToast(MyTokenToast.BADTOKEN.getMsg());
                            clearLoginInfo();
                            launchActivity(LoginActivity.class);
                        }
                    } else {
                        showToast("服务器连接异常,请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                lcLog("----------------photo_result--" + urlStr.toString());
                // Cleared before parsing, so a repeated reply replaces the list instead of
                // appending to it.
                photo_list.clear();
                try {
                    JSONObject resultJson = new JSONObject(urlStr.toString());
                    if (!resultJson.isNull("code")) {
                        showToast(resultJson.getJSONArray("subErrors").getJSONObject(0).getString("message"));
                    } else if (!resultJson.isNull("rvcode")) {
                        if ("YYT00000".equals(resultJson.getString("rvcode"))) {
                            JSONArray jsonArray = resultJson.getJSONArray("rvjson");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Type "1" entries are photos and type "2" entries are recordings;
                                // other types are ignored. If several recordings are listed, the
                                // last one wins.
                                if ("1".equals(jsonObject.optString("type"))) {
                                    // The regex "\\\\" matches a single backslash. A fileName of
                                    // \x\y.png therefore becomes "upload/x/y.png" before being
                                    // passed to csmAltUrl.
                                    photo_list.add(ServerUrls.csmAltUrl("upload" + jsonObject.optString("fileName").replaceAll("\\\\", "/")));
                                } else if ("2".equals(jsonObject.optString("type"))) {//录音
                                    luyin_url = ServerUrls.csmAltUrl("upload" + jsonObject.optString("fileName").replaceAll("\\\\", "/"));
                                    luyin_length = jsonObject.optInt("length");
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
                                // With length 0 the row is shown at its layout size with no time
                                // text.
                                if (luyin_length != 0) {
                                    updateRecordLayout(luyin_length);
                                    tv_record_time.setText(luyin_length + "");
                                    // The symbol is set here together with the number, so the
                                    // seconds mark appears only when a length is known.
                                    tv_second_fuhao.setText("〃");
                                }
                            } else {
                                rl_record.setVisibility(View.INVISIBLE);
                            }
                        } else if ("YYT10805".equals(resultJson.getString("rvcode"))) {
                            showToast(MyTokenToast.BADTOKEN.getMsg());
                            clearLoginInfo();
                            launchActivity(LoginActivity.class);
                        }
                    } else {
                        showToast("服务器连接异常,请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                lcLog("-----------------result_commit-->" + urlStr.toString());
                JSONObject resultJson1 = null;
                try {
                    resultJson1 = new JSONObject(urlStr.toString());
                    if (!resultJson1.isNull("code")) {
                        showToast(resultJson1.getJSONArray("subErrors").getJSONObject(0).getString("message"));
                    } else if (!resultJson1.isNull("rvcode")) {
                        if ("YYT00000".equals(resultJson1.getString("rvcode"))) {
                            // Playback is stopped before finish() so audio does not keep running
                            // after the page closes.
                            stopRecordPlayback();
                            finish();
                            showToast("提交成功");
                        } else if ("YYT10805".equals(resultJson1.getString("rvcode"))) {
                            showToast(MyTokenToast.BADTOKEN.getMsg());
                            clearLoginInfo();
                            launchActivity(LoginActivity.class);
                        }
                    } else {
                        showToast("服务器连接异常,请稍后重试");
                    }
                    // The loading dialog was shown just before the commit request. It is dismissed
                    // on every parsed outcome, and again in the catch so that bad JSON does not
                    // leave it on screen.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    showToast("服务器连接异常,请稍后重试");
                }
                break;
            case 4:
                lcLog("-------------------------result--->" + urlStr.toString());
                JSONObject resultJson2 = null;
                try {
                    resultJson2 = new JSONObject(urlStr.toString());
                    if (!resultJson2.isNull("code")) {
                        showToast(resultJson2.getJSONArray("subErrors").getJSONObject(0).getString("message"));
                    } else if (!resultJson2.isNull("rvcode")) {
                        if ("YYT00000".equals(resultJson2.getString("rvcode"))) {
                            // A successful return closes the page; the YYT99999 branch below is
                            // handled the same as a missing rvcode.
                            showToast("订单已成功退回");
                            finish();
                        } else if ("YYT10805".equals(resultJson2.getString("rvcode"))) {
                            showToast(MyTokenToast.BADTOKEN.getMsg());
                            clearLoginInfo();
                            launchActivity(LoginActivity.class);
                        } else if ("YYT99999".equals(resultJson2.getString("rvcode"))) {
                            showToast("服务器连接异常,请稍后重试");

                        }
                    } else {
                        showToast("服务器连接异常,请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Width grows with the recording length in seconds: 1 to 10 gives 300 px, 11 to 20 gives 400
     * px, and 21 and above gives 500 px. The row sits to the right of tv_luyin with a 50 px margin.
     * Only called when the length is non-zero.
     */
    private void updateRecordLayout(int length) {
        RelativeLayout.LayoutParams layoutParams = null;
        if (length > 0 && length <= 10) {
            layoutParams = new RelativeLayout.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (length > 10 && length <= 20) {
            layoutParams = new RelativeLayout.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (length > 20) {
            layoutParams = new RelativeLayout.LayoutParams(500, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.leftMargin = 50;
        // setLayoutParams replaces the params that came from the layout file, so the margin and
        // the position rule next to tv_luyin have to be set again on the new object.
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.tv_luyin);
        rl_record.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                stopRecordPlayback();
                finish();
                break;
            case R.id.btn_commit:
                // The request is only built and sent from commit(), after the user confirms the
                // dialog; cancelling does nothing.
                new NotifyDialog(BaseActivity.mContext, "确认提交维修结果?", true, "取消", "确定", false, "", true, true, new NotifyDialog.ConfirmListener() {
                    @Override
                    public void commit() {

                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("finishDate", tv_finish_time.getText().toString());
                        // Slots are read in order 1 to 4 and only filled ones are added, so
                        // indices stay compact. For example, if only photo02 and photo04 are set,
                        // they are sent as yytAttachmentFile[0] and yytAttachmentFile[1].
                        new_photo_list.clear();
                        if (photo01 != null) {
                            new_photo_list.add(encodePhotoToBase64(photo01));
                        }
                        if (photo02 != null) {
                            new_photo_list.add(encodePhotoToBase64(photo02));
                        }
                        if (photo03 != null) {
                            new_photo_list.add(encodePhotoToBase64(photo03));
                        }
                        if (photo04 != null) {
                            new_photo_list.add(encodePhotoToBase64(photo04));
                        }
                        if (new_photo_list != null && new_photo_list.size() > 0) {
                            for (int i = 0; i < new_photo_list.size(); i++) {
                                // Each photo becomes five indexed form fields, with the Base64
                                // data sent under fileName.
                                params.put("yytAttachmentFile[" + i + "].fileName", new_photo_list.get(i));
                                params.put("yytAttachmentFile[" + i + "].type", 1);
                                params.put("yytAttachmentFile[" + i + "].customType", "resultReport");
                                params.put("yytAttachmentFile[" + i + "].endName", ".png");
                                params.put("yytAttachmentFile[" + i + "].createId", mSp.get("userId", 0));
                            }
                        }
                        // The order id and tempId for this request come from the launching intent
                        // ("id" and "createId"), not from the orderId and tempId fields filled by
                        // the detail reply.
                        params.put("id", getIntent().getIntExtra("id", 0));
                        params.put("status", "5");
                        params.put("token", mSp.get("token", ""));
                        // The same trimmed description is sent as both result and recordMemo.
                        params.put("result", tv_repair_description.getText().toString().trim());
                        params.put("recordMemo", tv_repair_description.getText().toString().trim());
                        params.put("action", "3");
                        params.put("tempId", getIntent().getIntExtra("createId", 0));
                        // Shown before the request starts and dismissed in case 3 of
                        // onCallBackFromThread.
                        loadingDialog.show();
                        startHttpRequst("POST", ServerUrls.csmAltUrl("yytPurchareOrder/dealWidthOrderForApp.do"), params, 3);

                    }

                    @Override
                    public void cancel() {
                    }
                }).show();
                break;
            case R.id.rl_record:
                toggleRecordPlayback();
                break;
            case R.id.title_right:
                showCancelDialog(1);
                break;
            case R.id.img01:
                // The slot number is used as the activity request code, and onActivityResult uses
                // it to choose which bitmap and ImageView to fill.
                this.openPhotoPicker(1);
                break;
            case R.id.img01_delete:
                // Resetting to the placeholder and nulling the bitmap makes the commit skip this
                // slot.
                img01.setImageResource(R.drawable.park_add_photo);
                photo01 = null;
                img01_delete.setVisibility(View.INVISIBLE);
                break;
            case R.id.img02:
                this.openPhotoPicker(2);
                break;
            case R.id.img02_delete:
                img02.setImageResource(R.drawable.park_add_photo);
                photo02 = null;
                img02_delete.setVisibility(View.INVISIBLE);
                break;
            case R.id.img03:
                this.openPhotoPicker(3);
                break;
            case R.id.img03_delete:
                img03.setImageResource(R.drawable.park_add_photo);
                photo03 = null;
                img03_delete.setVisibility(View.INVISIBLE);
                break;
            case R.id.img04:
                openPhotoPicker(4);
                break;
            case R.id.img04_delete:
                img04.setImageResource(R.drawable.park_add_photo);
                photo04 = null;
                img04_delete.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Each start builds a new MediaPlayer, prepared off the UI thread; it starts once the stream
     * is ready. If any step throws, the flag stays false, so the next tap tries again from
     * scratch.
     */
    private void toggleRecordPlayback() {
        if (!isAudioPlaying) {
            // Releasing first means only one player holds resources. Because isAudioPlaying turns
            // true only in onPrepared, a tap while a stream is still preparing comes back here and
            // discards that pending player.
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
                        isAudioPlaying = true;
                    }
                });
                // prepareAsync returns at once; playback and the animation start later in
                // onPrepared. The completion listener is attached afterwards but still before any
                // playback can finish.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (isAudioPlaying) {
                            isAudioPlaying = false;
                            animationDrawable.stop();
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
            // The player is stopped but not released here; the next start or onDestroy releases
            // it.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            isAudioPlaying = false;
            animationDrawable.stop();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_result_detail);
        // Only the audio permission is checked; the result of the request is not waited for before
        // the views are built.
        int checkPermission = ContextCompat.checkSelfPermission(YYTApplication.getInstance(), Manifest.permission.RECORD_AUDIO);
        if (checkPermission != PackageManager.PERMISSION_GRANTED) {
            //申请权限
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO);
        }
        setPageTitle("结果上报");
        initView();
        initListener();
        // Attachments are requested before the details, but the replies are handled by request
        // code, so the order in which they arrive does not matter to the parsing.
        loadPhotoAttachments();
        initValue();
    }

    // 加载照片附件
    private void loadPhotoAttachments() {
        // 获取图片
        params = new HashMap<>();
        params.put("token", mSp.get("token", ""));
        // The attachment lookup is keyed by the same intent "id" as the detail request, sent here
        // as purchareOrderId.
        params.put("purchareOrderId", getIntent().getIntExtra("id", 0));
        startHttpRequst("POST", ServerUrls.csmAltUrl("yytAttachmentFile/getAttachmentForApp.do"), params, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // A cancelled picker (any result other than RESULT_OK) leaves the slot's previous
                // photo and delete icon as they were.
                if (resultCode == RESULT_OK) {
                    ArrayList<String> picList = data.getStringArrayListExtra(PhotoPickerActivity.KEY_RESULT);
                    // The picker is opened in single mode, so only the first returned path is
                    // used.
                    String path = picList.get(0);
                    // The file is decoded through decodeSampledFile with 400 and 500, then passed
                    // through compressBitmap before being stored and shown.
                    photo01 = BitmapUtils.compressBitmap(BitmapUtils.decodeSampledFile(path, 400, 500));
                    img01.setImageBitmap(photo01);
                    img01_delete.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> picList = data.getStringArrayListExtra(PhotoPickerActivity.KEY_RESULT);
                    String path = picList.get(0);
                    photo02 = BitmapUtils.compressBitmap(BitmapUtils.decodeSampledFile(path, 400, 500));
                    img02.setImageBitmap(photo02);
                    img02_delete.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> picList = data.getStringArrayListExtra(PhotoPickerActivity.KEY_RESULT);
                    String path = picList.get(0);
                    photo03 = BitmapUtils.compressBitmap(BitmapUtils.decodeSampledFile(path, 400, 500));
                    img03.setImageBitmap(photo03);
                    img03_delete.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> picList = data.getStringArrayListExtra(PhotoPickerActivity.KEY_RESULT);
                    String path = picList.get(0);
                    photo04 = BitmapUtils.compressBitmap(BitmapUtils.decodeSampledFile(path, 400, 500));
                    img04.setImageBitmap(photo04);
                    img04_delete.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    //将压缩过的图片转成Base64进行传递
    private String encodePhotoToBase64(Bitmap image) {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        // JPEG at quality 30 keeps the upload small. Base64.DEFAULT inserts line breaks into the
        // encoded text, and those are sent as part of the fileName field.
        image.compress(Bitmap.CompressFormat.JPEG, 30, bOut);
        byte[] bs = bOut.toByteArray();
        String imageFile = Base64.encodeToString(bs, Base64.DEFAULT);
        return imageFile;
    }

    @SuppressLint("NewApi")
    private void showCancelDialog(int reuslt) {
        // 样式选择1时候，弹出退单理由输入框
        if (reuslt == 1) {
            View layout = getLayoutInflater().inflate(R.layout.repair_cancel_dialog_layout, null);
            final EditText input = (EditText) layout.findViewById(R.id.et_password);
            Button sure = (Button) layout.findViewById(R.id.bt_cancelable_sure);
            Button cancel = (Button) layout.findViewById(R.id.bt_cancelable_cancel);
            AlertDialog.Builder builder = new AlertDialog.Builder(ReportResultCommitActivity.this);
            final AlertDialog dialog = builder.create();
            dialog.setView(layout, 0, 0, 0, 0);
            dialog.show();
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The emptiness check uses the untrimmed text, so a reason made only of spaces
                    // passes and is sent as an empty string after trim().
                    if ("".equals(input.getText().toString())) {
                        showToast("请填写退单理由");
                    } else {
                        Map<String, Object> params = new HashMap<>();
                        params.put("token", mSp.get("token", ""));
                        // orderId and tempId come from the detail reply (code 1). If that reply
                        // has not arrived or failed, both are still 0 when sent.
                        params.put("tempId", tempId);
                        params.put("status", 9);
                        params.put("action", 7);
                        params.put("id", orderId);
                        params.put("recordMemo", input.getText().toString().trim());
                        // The dialog is closed right after the request starts; the reply is
                        // handled in case 4 of onCallBackFromThread.
                        startHttpRequst("POST", ServerUrls.csmAltUrl("yytPurchareOrder/dealWidthOrderForApp.shtml"), params, 4);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                        return;
                    }
                }
            });
        }
    }

    // 创建图片浏览控件
    private ImageView createPhotoImageView(String url) {
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The image loads asynchronously from the URL, so the view may show empty until the
        // download finishes.
        ImageLoader.getInstance()
                .displayImage(url,
                        imageView);

        return imageView;
    }

    @Override
    public void onBackPressed() {
        // Stops any recording before the default back handling closes the activity.
        stopRecordPlayback();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stopping and then releasing the player frees its resources; nulling the field keeps
        // later calls from touching a released player.
        stopRecordPlayback();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * 停止播放录音
     */
    private void stopRecordPlayback() {
        // Acts only while the player is actually playing; otherwise the flag and the animation are
        // left unchanged.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            isAudioPlaying = false;
            animationDrawable.stop();
        }
    }

    /**
     * 打开图片选择器
     */
    private void openPhotoPicker(int requestCode) {
        Intent intent = new Intent(this, PhotoPickerActivity.class);
        intent.putExtra(PhotoPickerActivity.EXTRA_SHOW_CAMERA, true);
        intent.putExtra(PhotoPickerActivity.EXTRA_SELECT_MODE, PhotoPickerActivity.MODE_SINGLE);
        // In single-select mode only one path is read back in onActivityResult, whatever maximum
        // is passed here.
        intent.putExtra(PhotoPickerActivity.EXTRA_MAX_NUM, 9); //设置最大的选择数量
        startActivityForResult(intent, requestCode);
    }
}
