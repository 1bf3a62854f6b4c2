/*
 * Runs a repair-request form. The user picks a repair area and an item type on other screens,
 * fills in contact and description fields, attaches up to four photos and one press-and-hold voice
 * clip, then confirms and posts everything as a single form map. Photo slots and list picks return
 * through onActivityResult under request codes 1 to 6. The voice path runs from VoiceTouchListener
 * through the ImgThread ticker and its UI handler, which share the static volatile recordState,
 * recordSeconds and recordAmplitude, moving from idle to recording to stopped. The server reply
 * reaches onCallBackFromThread under request id 1, which shows a success dialog, sends the user to
 * login, or shows an error toast.
 */
package com.selnelix.business.customerservice.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.selnelix.R;
import com.selnelix.basis.activity.BasisActivity;
import com.selnelix.basis.activity.LoginActivity;
import com.selnelix.basis.utils.MyTokenToast;
import com.selnelix.basis.utils.PasswordValidator;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.common.BaseActivity;
import com.selnelix.common.YYTApplication;
import com.selnelix.common.view.LoadingDialog;
import com.selnelix.common.view.NotifyDialog;

import app.media.AudioRecorder;
import app.media.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkWantRepairActivity extends BasisActivity {
    /**
     * Request code passed to requestPermissions whenever the microphone permission is missing at
     * press or release time.
     */
    public static final int RECORD_AUDIO = 0;
    private TextView btn_login, luyin_time, tv_repair_area, tv_repair_item, tv_fuhao;
    private ImageView btnBack, img01, img02, img03, img04, img01_delete, img02_delete, img03_delete, img04_delete;
    private ImageButton img_luyin;
    private EditText et_detail_address, et_detail_item_name, tv_repair_description, et_repair_person, et_repair_phone;
    private RelativeLayout rl_voice_record, rl_record, rl_repair_area, rl_repair_item, rl_add_photo;
    /**
     * Zero means no area has been picked yet. The submit check relies on this, so an area id
     * returned by RepairAreaActivity only passes when it is non-zero.
     */
    private int repair_area_id = 0;
    /**
     * Stays null until RepairItemTypeActivity returns a code under request 6. Submit requires both
     * this code and the visible item label to be non-empty.
     */
    private String repair_item_code;
    /**
     * 图片的base64编码列表
     */
    private List<String> photo_list = new ArrayList<>();
    /**
     * One bitmap per photo slot, numbered like request codes 1 to 4. Null marks an empty slot and
     * is skipped when attachments are built, so slots may be filled in any order.
     */
    private Bitmap photo01 = null, photo02 = null, photo03 = null, photo04 = null;
    private LoadingDialog loadingDialog;
    /**
     * Image in the playback bar whose background is the AnimationDrawable below; the animation
     * runs while the clip plays.
     */
    private ImageView record;
    private AnimationDrawable animationDrawable;


    /**
     * Static, so every instance of this activity shares the flag. It is set only after playback
     * has started, and it is cleared on completion, on a second tap, or by stopPlayback.
     */
    private static boolean isPlayingVoice;
    private MediaPlayer mediaPlayer;
    private File yuyin_file;
    /**
     * Takes the values stateIdle, stateRecording and stateStopped. It is volatile because the
     * touch listener and handler write it on the main thread while the ticker thread reads it to
     * decide when to exit.
     */
    private static volatile int recordState = 0;// 录音的状态
    /**
     * Advanced by 0.2 on each 200 ms tick in ImgThread and reset to zero when each ticker starts.
     * It is compared with the one-second minimum, shown truncated to whole seconds, and sent as
     * the voice length.
     */
    private static volatile float recordSeconds;// 录音时长
    /**
     * 当前录音音量
     */
    private static volatile double recordAmplitude;
    /**
     * The three record states. The initial value 0 equals stateIdle, and the state only returns to
     * idle when a clip is rejected as too short.
     */
    private static int stateIdle = 0;
    private static int stateRecording = 1;
    private static int stateStopped = 2;
    private static int minRecordSeconds = 1;//最短录制时间
    private static int maxRecordSeconds = 30;//最大录制时间
    /**
     * The one thread allowed to tick. A ticker loop exits once it sees it is no longer this
     * thread, so starting a new ticker retires any older one.
     */
    private volatile Thread recordThread;
    /**
     * Replaced on every accepted press. The stop paths null-check it before calling stop.
     */
    private AudioRecorder voiceRecorder;
    /**
     * Created anew by showVoiceDialog on each press. The stop paths dismiss it only while it is
     * still showing.
     */
    private Dialog dialog;
    /**
     * Image inside the current voice dialog, which setDialogImage swaps as the volume changes.
     */
    private ImageView dialog_img;

    @Override
    protected void handler(Message msg) {
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void initListener() {
        // Depends on initView having run first, because each call here dereferences a view field
        // that initView assigns. All taps land in onClick, which switches on the view id.
        img01.setOnClickListener(this);
        img02.setOnClickListener(this);
        img03.setOnClickListener(this);
        img04.setOnClickListener(this);
        img01_delete.setOnClickListener(this);
        img02_delete.setOnClickListener(this);
        img03_delete.setOnClickListener(this);
        img04_delete.setOnClickListener(this);
        // btn_login acts as the submit button on this screen: its click runs validation and then
        // the confirm dialog in onClick.
        btn_login.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        rl_record.setOnClickListener(this);
        rl_repair_area.setOnClickListener(this);
        rl_repair_item.setOnClickListener(this);
        rl_add_photo.setOnClickListener(this);

        //检测录音时手指按钮
        img_luyin.setOnTouchListener(new VoiceTouchListener());
    }

    @Override
    public void initValue() {

    }

    @Override
    public void initView() {
        // Looks up every view, then hides the playback bar and all four delete buttons until a
        // clip or photo exists. The reporter name and phone are prefilled from the stored "name"
        // and "account" values; appending "" turns whatever is stored into text.
        rl_record = (RelativeLayout) findViewById(R.id.rl_record);
        record = (ImageView) findViewById(R.id.tv_record);
        rl_record.setVisibility(View.INVISIBLE);
        // The cast requires the bar image's background to be an AnimationDrawable in the layout.
        // toggleVoicePlayback starts and stops this animation.
        animationDrawable = (AnimationDrawable) record.getBackground();
        btn_login = (TextView) findViewById(R.id.btn_login);
        luyin_time = (TextView) findViewById(R.id.luyin_time);
        tv_repair_area = (TextView) findViewById(R.id.tv_repair_area);
        tv_repair_item = (TextView) findViewById(R.id.tv_repair_item);
        tv_fuhao = (TextView) findViewById(R.id.tv_fuhao);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        img_luyin = (ImageButton) findViewById(R.id.img_luyin);
        img01 = (ImageView) findViewById(R.id.img01);
        img02 = (ImageView) findViewById(R.id.img02);
        img03 = (ImageView) findViewById(R.id.img03);
        img04 = (ImageView) findViewById(R.id.img04);
        img01_delete = (ImageView) findViewById(R.id.img01_delete);
        img02_delete = (ImageView) findViewById(R.id.img02_delete);
        img03_delete = (ImageView) findViewById(R.id.img03_delete);
        img04_delete = (ImageView) findViewById(R.id.img04_delete);
        img01_delete.setVisibility(View.INVISIBLE);
        img02_delete.setVisibility(View.INVISIBLE);
        img03_delete.setVisibility(View.INVISIBLE);
        img04_delete.setVisibility(View.INVISIBLE);
        rl_repair_area = (RelativeLayout) findViewById(R.id.rl_repair_area);
        rl_repair_item = (RelativeLayout) findViewById(R.id.rl_repair_item);
        rl_voice_record = (RelativeLayout) findViewById(R.id.rl_voice_record);
        rl_add_photo = (RelativeLayout) findViewById(R.id.rl_add_photo);
        et_detail_address = (EditText) findViewById(R.id.et_detail_address);
        et_detail_item_name = (EditText) findViewById(R.id.et_detail_item_name);
        tv_repair_description = (EditText) findViewById(R.id.tv_repair_description);
        et_repair_person = (EditText) findViewById(R.id.et_repair_person);
        et_repair_phone = (EditText) findViewById(R.id.et_repair_phone);
        et_repair_person.setText(mSp.get("name", "") + "");
        et_repair_phone.setText(mSp.get("account", "") + "");

        // Shown when a confirmed submit starts and dismissed on each reply path in
        // onCallBackFromThread.
        loadingDialog = new LoadingDialog(this, false);
    }

    /**
     * Ticker body that mythread starts for each recording. It loops while the state is recording
     * and this thread is still recordThread, samples the volume every 200 ms and posts to
     * uiHandler, so all view updates and the time-limit stop run on the main thread.
     */
    private Runnable ImgThread = new Runnable() {
        @Override
        public void run() {
            // Reset here rather than in the touch listener, so a new clip's length counts from the
            // moment its ticker starts.
            recordSeconds = 0f;
            while (recordState == stateRecording && Thread.currentThread() == recordThread) {
                //判断录音是否超过规定时长
                if (recordSeconds >= maxRecordSeconds && maxRecordSeconds != 0) {
                    uiHandler.sendEmptyMessage(0);
                } else {
                    try {
                        Thread.sleep(200);
                        // Checked again after the sleep because a newer press may have replaced
                        // recordThread in the meantime. The old ticker then leaves without adding
                        // to the shared duration.
                        if (Thread.currentThread() != recordThread) {
                            break;
                        }
                        recordSeconds += 0.2;
                        // The state can change during the sleep when the finger lifts. Sampling
                        // only while still recording avoids reading the amplitude after the
                        // release path has stopped the recorder.
                        if (recordState == stateRecording) {
                            recordAmplitude = voiceRecorder
                                    .getAmplitude();
                            uiHandler.sendEmptyMessage(1);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        // Built with no explicit looper, so it binds to the thread that constructs the activity,
        // which is the main thread, and handleMessage runs there. Message 0 is the time-limit stop
        // and message 1 is a volume refresh.
        Handler uiHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // Only the first 0 message that arrives while recording stops the
                        // recorder. Any later ones find the state already stopped and do nothing.
                        if (recordState == stateRecording) {
                            recordState = stateStopped;
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            try {
                                if (voiceRecorder != null) {
                                    voiceRecorder.stop();
                                }
                                recordAmplitude = 0;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Gives the same outcome as a finger release: a clip under one second
                            // is rejected and the state returns to idle, otherwise the bar is
                            // sized and shown. At the limit recordSeconds is about 30, so the bar
                            // gets the 500-pixel width.
                            if (recordSeconds < 1) {
                                showWarnToast();
                                recordState = stateIdle;
                            } else {
                                updateRecordWidth((int) recordSeconds);
                                luyin_time.setText(((int) recordSeconds) + "");
                                rl_record.setVisibility(View.VISIBLE);
                                tv_fuhao.setText("〃");
                            }
                        }
                        break;
                    case 1:
                        setDialogImage();
                }
            }
        };
    };

    void mythread() {
        // recordThread is assigned before start, so the new ticker passes its own identity check
        // on the first loop, and any earlier ticker fails its check.
        recordThread = new Thread(ImgThread);
        recordThread.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 to 4 fill the photo slot with the same number, 5 sets the area and 6
        // sets the item. A result other than RESULT_OK leaves the slot or selection unchanged.
        switch (requestCode) {
            case 1:
                // 拍照
                if (resultCode == RESULT_OK) {
                    // Takes only the first path from the picker's result list, decodes it at a
                    // requested size of 400 by 500, compresses it and stores it in slot one. The
                    // delete button appears only once the slot holds a bitmap.
                    Bitmap bmp = BitmapUtils.decodeSampledFile(data.getStringArrayListExtra(PhotoPickerActivity.KEY_RESULT).get(0), 400, 500);
                    photo01 = BitmapUtils.compressBitmap(bmp);
                    img01.setImageBitmap(photo01);
                    img01_delete.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                // 拍照
                if (resultCode == RESULT_OK) {
                    // Same steps as slot one, applied to slot two.
                    Bitmap bmp = BitmapUtils.decodeSampledFile(data.getStringArrayListExtra(PhotoPickerActivity.KEY_RESULT).get(0), 400, 500);
                    photo02 = BitmapUtils.compressBitmap(bmp);
                    img02.setImageBitmap(photo02);
                    img02_delete.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                // 拍照
                if (resultCode == RESULT_OK) {
                    // Same steps as slot one, applied to slot three.
                    Bitmap bmp = BitmapUtils.decodeSampledFile(data.getStringArrayListExtra(PhotoPickerActivity.KEY_RESULT).get(0), 400, 500);
                    photo03 = BitmapUtils.compressBitmap(bmp);
                    img03.setImageBitmap(photo03);
                    img03_delete.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                // 拍照
                if (resultCode == RESULT_OK) {
                    // Same steps as slot one, applied to slot four.
                    Bitmap bmp = BitmapUtils.decodeSampledFile(data.getStringArrayListExtra(PhotoPickerActivity.KEY_RESULT).get(0), 400, 500);
                    photo04 = BitmapUtils.compressBitmap(bmp);
                    img04.setImageBitmap(photo04);
                    img04_delete.setVisibility(View.VISIBLE);
                }
                break;
            case 5:
                if (resultCode == RESULT_OK) {
                    // Falls back to 0 when the extra is absent, which submit treats as no area
                    // chosen.
                    repair_area_id = data.getIntExtra("id", 0);
                    tv_repair_area.setText(data.getStringExtra("name"));
                }
                break;
            case 6:
                if (resultCode == RESULT_OK) {
                    // Both the code and the visible name are kept. Submit checks each one, so a
                    // name without a code still blocks sending.
                    repair_item_code = data.getStringExtra("code");
                    tv_repair_item.setText(data.getStringExtra("name"));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player and drops the reference, so a later null check sees no player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Stops any playing clip before leaving, as the on-screen back button does.
        stopPlayback();
        super.onBackPressed();
    }

    @Override
    public void onCallBackFromThread(String result, int id) {
        // Handles only replies to request id 1, the submit. Three reply shapes are told apart: an
        // error envelope carrying "code", a result carrying "rvcode", and anything else, which is
        // reported as a connection error.
        if (id == 1) {
            lcLog("------------------result--->" + result.toString());
            try {
                JSONObject jsonObject = new JSONObject(result.toString());
                // A non-null "code" marks an error envelope. Its first subErrors entry holds the
                // message to show. An empty or missing subErrors array throws JSONException, which
                // is caught below, where the loading dialog is dismissed and a message is shown.
                if (!jsonObject.isNull("code")) {
                    JSONArray subErrors = jsonObject.getJSONArray("subErrors");
                    JSONObject errorData = subErrors.getJSONObject(0);
                    showToast(errorData.getString("message"));
                    if (loadingDialog == null) {
                        return;
                    }
                    loadingDialog.dismiss();
                    return;
                } else if (!jsonObject.isNull("rvcode")) {
                    // On this code, playback is stopped and a single-button dialog reports the
                    // submit. Its confirm closes this form and opens ParkRepairQueryActivity. The
                    // loading dialog is dismissed further down, after this dialog is shown.
                    if ("YYT00000".equals(jsonObject.getString("rvcode"))) {
                        stopPlayback();
                        new NotifyDialog(BaseActivity.mContext, "报修单已成功提交", true, "", "确定", false, "", false, true, new NotifyDialog.ConfirmListener() {

                            @Override
                            public void commit() {
                                finish();
                                launchActivity(ParkRepairQueryActivity.class);
                            }

                            @Override
                            public void cancel() {

                            }
                        }).show();

                    } else if ("YYT10805".equals(jsonObject.getString("rvcode"))) {
                        // For this code the BADTOKEN message is shown, stored login data is
                        // cleared through clearLoginInfo and LoginActivity opens. This screen
                        // itself is not finished.
                        showToast(MyTokenToast.BADTOKEN.getMsg());
                        clearLoginInfo();
                        launchActivity(LoginActivity.class);
                    } else if ("YYT99999".equals(jsonObject.getString("rvcode"))) {
                        // Any other rvcode value matches none of these branches and only has the
                        // loading dialog dismissed, with no message.
                        showToast("服务器连接异常,请稍后重试");
                    }
                } else {
                    showToast("服务器连接异常,请稍后重试");
                }
                if (loadingDialog == null) {
                    return;
                }
                loadingDialog.dismiss();
            } catch (JSONException e) {
                e.printStackTrace();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                showToast("服务器连接异常,请稍后重试");
            }
        }
    }

    /**
     * A tap on the bar alternates between play and stop, tracked by isPlayingVoice. Each play
     * builds a new MediaPlayer on the fixed path that scanOldFile clears, prepares it
     * synchronously on the main thread and starts the bar animation.
     */
    private void toggleVoicePlayback() {
        if (!isPlayingVoice) {
            if (mediaPlayer != null) {
                // The earlier player, whether stopped or finished, is released before it is
                // replaced, so at most one player holds resources at a time.
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource("file:///sdcard/yonyou/voice.amr");
                mediaPlayer.prepare();
                mediaPlayer.start();
                animationDrawable.start();
                // Set only after start succeeds. If any of the caught exceptions fires, the flag
                // stays false and the next tap tries to play again.
                isPlayingVoice = true;
                // When the clip ends on its own, the flag is cleared and the animation stopped, so
                // the next tap builds a fresh player and plays from the start.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (isPlayingVoice) {
                            isPlayingVoice = false;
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
            // Stops the player only if it is still playing. The flag and animation are reset
            // either way, so the next tap starts a new playback.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            isPlayingVoice = false;
            animationDrawable.stop();
        }
    }

    @Override
    public void onClick(View v) {
        // One click handler for every view registered in initListener, dispatched on the view id.
        switch (v.getId()) {
            case R.id.rl_record:
                toggleVoicePlayback();
                break;
            case R.id.btn_back:
                stopPlayback();
                finish();
                break;
            case R.id.btn_login:
                // Checks run in a fixed order and only the first failure is shown: area, then
                // item, then reporter name, then the trimmed phone through
                // PasswordValidator.isPhoneNumber. The address, item name and description are
                // optional.
                if (repair_area_id == 0) {
                    showToast("请选择您要报修的区域");
                } else if (TextUtils.isEmpty(tv_repair_item.getText().toString()) || TextUtils.isEmpty(repair_item_code)) {
                    showToast("请选择您要报修的物品");
                } else if (TextUtils.isEmpty(et_repair_person.getText().toString())) {
                    showToast("请输入报修人名称");
                } else if (!PasswordValidator.isPhoneNumber(et_repair_phone.getText().toString().trim())) {
                    showToast("手机号码不规范，请重新输入");
                } else {
                    // Nothing is sent until the user confirms. The request is built inside commit,
                    // so it reads the fields as they stand at that moment.
                    new NotifyDialog(BaseActivity.mContext, "确认提交报修订单?", true, "取消", "确定", false, "", true, true, new NotifyDialog.ConfirmListener() {

                        @Override
                        public void commit() {
                            loadingDialog.show();
                            Map<String, Object> map = new HashMap<String, Object>();
                            // The token and user id come from stored values, with "" and 0 as
                            // fallbacks. The same user id is repeated on every attachment entry.
                            map.put("token", mSp.get("token", ""));
                            lcLog("-------------------token-->" + mSp.get("token", ""));
                            map.put("createId", mSp.get("userId", 0));
                            map.put("repareArea", repair_area_id);
                            map.put("repareLocation", et_detail_address.getText().toString());
                            map.put("repareType", repair_item_code);
                            // repareItems is added only when the item name field is non-empty,
                            // while the other text fields are sent even when they are empty.
                            if (!("".equals(et_detail_item_name.getText().toString()))) {
                                map.put("repareItems", et_detail_item_name.getText().toString());
                            }
                            map.put("status", 1);
                            map.put("demo", tv_repair_description.getText().toString());

                            // Cleared first so that a second submit does not send the same photos
                            // twice. Filled slots are packed without gaps: with photos only in
                            // slots 2 and 4, the list has two entries, sent as indices 0 and 1.
                            photo_list.clear();
                            if (photo01 != null) {
                                photo_list.add(bitmapToBase64(photo01));
                            }
                            if (photo02 != null) {
                                photo_list.add(bitmapToBase64(photo02));
                            }
                            if (photo03 != null) {
                                photo_list.add(bitmapToBase64(photo03));
                            }
                            if (photo04 != null) {
                                photo_list.add(bitmapToBase64(photo04));
                            }
                            if (photo_list != null && photo_list.size() > 0) {
                                for (int i = 0; i < photo_list.size(); i++) {
                                    // Attachment entries use indexed form keys. Each photo gets
                                    // type 1 and the customType value wantRepair.
                                    map.put("yytAttachmentFile[" + i + "].fileName", photo_list.get(i));
                                    map.put("yytAttachmentFile[" + i + "].type", 1);
                                    map.put("yytAttachmentFile[" + i + "].customType", "wantRepair");
                                    map.put("yytAttachmentFile[" + i + "].endName", ".png");
                                    map.put("yytAttachmentFile[" + i + "].createId", mSp.get("userId", 0));
                                }
                            }
                            // The voice clip takes the next free index after the photos, so with
                            // two photos it becomes yytAttachmentFile[2]. It is sent only when a
                            // file exists at the path scanOldFile last set, and that path stays
                            // null until the first press on the record button.
                            if (yuyin_file != null && yuyin_file.exists()) {
                                map.put("yytAttachmentFile[" + photo_list.size() + "].fileName", encodeBase64File(yuyin_file));
                                map.put("yytAttachmentFile[" + photo_list.size() + "].type", 2);
                                map.put("yytAttachmentFile[" + photo_list.size() + "].endName", ".amr");
                                // Sends the float recordSeconds as text, not the whole-second
                                // figure shown in luyin_time.
                                map.put("yytAttachmentFile[" + photo_list.size() + "].length", recordSeconds + "");
                                map.put("yytAttachmentFile[" + photo_list.size() + "].createId", mSp.get("userId", 0));
                            }
                            map.put("contantPerson", et_repair_person.getText().toString().trim());
                            map.put("contantPhone", et_repair_phone.getText().toString().trim());

                            // Sent with request id 1, the only id onCallBackFromThread handles.
                            startHttpRequst("POST", ServerUrls.csmAltUrl("yytPurchareOrder/getOrder.do"), map, 1);
                        }

                        @Override
                        public void cancel() {

                        }
                    }).show();
                }
                break;
            case R.id.rl_repair_area:
                // Request codes 5 and 6 match the branches in onActivityResult that read the
                // chosen area and item.
                launchActivityForResult(RepairAreaActivity.class, 5);
                break;
            case R.id.rl_repair_item:
                launchActivityForResult(RepairItemTypeActivity.class, 6);
                break;
            case R.id.img01:
                // The slot number doubles as the request code, which tells onActivityResult which
                // slot to fill.
                openPhotoPicker(1);
                break;
            case R.id.img02:
                openPhotoPicker(2);
                break;
            case R.id.img03:
                openPhotoPicker(3);
                break;
            case R.id.img04:
                openPhotoPicker(4);
                break;
            case R.id.img01_delete:
                // Restores the placeholder and nulls the bitmap, so submit skips this slot.
                // Tapping the image again reopens the picker.
                img01.setImageResource(R.drawable.park_add_photo);
                photo01 = null;
                img01_delete.setVisibility(View.INVISIBLE);
                break;
            case R.id.img02_delete:
                img02.setImageResource(R.drawable.park_add_photo);
                photo02 = null;
                img02_delete.setVisibility(View.INVISIBLE);
                break;
            case R.id.img03_delete:
                img03.setImageResource(R.drawable.park_add_photo);
                photo03 = null;
                img03_delete.setVisibility(View.INVISIBLE);
                break;
            case R.id.img04_delete:
                img04.setImageResource(R.drawable.park_add_photo);
                photo04 = null;
                img04_delete.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView runs, because every findViewById there depends on
        // it.
        setContentView(R.layout.activity_park_want_repair);
        setPageTitle("我要报修");
        initProcedureWithOutTitle();
    }

    /**
     * 将bitmap转化为JPEG格式的base64
     */
    private String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 30 gives a smaller encoded body at the cost of image detail. Each photo has
        // already been sampled and compressed by the time it is encoded here.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
        // DEFAULT output wraps lines, so the encoded text contains newlines.
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * 更新录音条宽度
     */
    private void updateRecordWidth(int width) {
        RelativeLayout.LayoutParams params = null;
        // Maps whole seconds to one of three pixel widths: 7 seconds gives 300, 15 gives 400 and
        // 25 gives 500. Callers only reach this with at least one second, since shorter clips are
        // rejected first.
        if (width > 0 && width <= 10) {
            params = new RelativeLayout.LayoutParams(
                    300,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else if (width > 10 && width <= 20) {
            params = new RelativeLayout.LayoutParams(
                    400,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else if (width > 20 && width <= 30) {
            params = new RelativeLayout.LayoutParams(
                    500,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        // Keeps the bar to the right of the tv_luyin label and centred vertically.
        params.addRule(RelativeLayout.RIGHT_OF, R.id.tv_luyin);
        params.addRule(RelativeLayout.CENTER_VERTICAL, R.id.rl_voice_record);
        rl_record.setLayoutParams(params);
    }

    /**
     * Shows a full-screen, untitled dialog while the button is held. Its image is kept in
     * dialog_img for setDialogImage, and the release, cancel and time-limit paths dismiss it.
     */
    void showVoiceDialog() {
        dialog = new Dialog(ParkWantRepairActivity.this, R.style.DialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.park_want_repair_my_dialog);
        dialog_img = (ImageView) dialog.findViewById(R.id.dialog_img);
        dialog.show();
    }

    void showWarnToast() {
        // Builds a toast with a custom view, an image above white text, centred on screen. It is
        // used whenever a clip is rejected for being shorter than the minimum.
        Toast toast = new Toast(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(20, 20, 20, 20);

        // 定义一个ImageView
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.voice_to_short);

        TextView mTv = new TextView(this);
        mTv.setText("时间太短   录音失败");
        mTv.setTextSize(14);
        mTv.setTextColor(Color.WHITE);

        linearLayout.addView(imageView);
        linearLayout.addView(mTv);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundResource(R.drawable.record_bg);
        toast.setView(linearLayout);
        toast.setDuration(1500);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    void setDialogImage() {
        // 按录音音量切换动画图片
        if (recordAmplitude < 200.0) {
            dialog_img.setImageResource(R.drawable.record_animate_01);
        } else if ((recordAmplitude > 200.0) && (recordAmplitude < 400)) {
            dialog_img.setImageResource(R.drawable.record_animate_02);
        } else if (recordAmplitude > 400.0 && recordAmplitude < 800) {
            dialog_img.setImageResource(R.drawable.record_animate_03);
        } else if (recordAmplitude > 800 && recordAmplitude < 1600) {
            dialog_img.setImageResource(R.drawable.record_animate_04);
        } else if (recordAmplitude > 1600.0 && recordAmplitude < 3200) {
            dialog_img.setImageResource(R.drawable.record_animate_05);
        } else if (recordAmplitude > 3200.0 && recordAmplitude < 5000) {
            dialog_img.setImageResource(R.drawable.record_animate_06);
        } else if (recordAmplitude > 5000.0 && recordAmplitude < 7000) {
            dialog_img.setImageResource(R.drawable.record_animate_07);
        } else if (recordAmplitude > 7000.0 && recordAmplitude < 10000) {
            dialog_img.setImageResource(R.drawable.record_animate_08);
        } else if (recordAmplitude > 10000.0 && recordAmplitude < 14000) {
            dialog_img.setImageResource(R.drawable.record_animate_09);
        } else if (recordAmplitude > 14000.0 && recordAmplitude < 17000) {
            dialog_img.setImageResource(R.drawable.record_animate_10);
        } else if (recordAmplitude > 17000.0 && recordAmplitude < 20000) {
            dialog_img.setImageResource(R.drawable.record_animate_11);
        } else if (recordAmplitude > 20000.0 && recordAmplitude < 24000) {
            dialog_img.setImageResource(R.drawable.record_animate_12);
        } else if (recordAmplitude > 24000.0 && recordAmplitude < 28000) {
            dialog_img.setImageResource(R.drawable.record_animate_13);
        } else if (recordAmplitude > 28000.0) {
            dialog_img.setImageResource(R.drawable.record_animate_14);
        }
    }

    void scanOldFile() {
        // Points yuyin_file at the fixed voice path under external storage and deletes any file
        // already there, so an older file at that path is gone before the new recording starts.
        yuyin_file = new File(Environment.getExternalStorageDirectory(), "yonyou/voice.amr");
        if (yuyin_file.exists()) {
            yuyin_file.delete();
        }
    }

    private void stopPlayback() {
        // Acts only while the player is playing. After a natural completion, the completion
        // listener has already reset the flag and animation.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            isPlayingVoice = false;
            animationDrawable.stop();
        }
    }

    private void openPhotoPicker(final int requestCode) {
        // Asks for the camera permission at runtime, then opens PhotoPickerActivity in
        // single-select mode with the camera offered, using the slot number as the request code.
        // On denial, a toast appears only when the permission is marked as always denied;
        // otherwise nothing happens and the user can tap again.
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.CAMERA)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Intent i = new Intent(ParkWantRepairActivity.this, PhotoPickerActivity.class);
                        i.putExtra(PhotoPickerActivity.EXTRA_SHOW_CAMERA, true);
                        i.putExtra(PhotoPickerActivity.EXTRA_SELECT_MODE, PhotoPickerActivity.MODE_SINGLE);
                        // A maximum of 9 is passed together with single mode, but onActivityResult
                        // reads only the first returned path.
                        i.putExtra(PhotoPickerActivity.EXTRA_MAX_NUM, 9);
                        startActivityForResult(i, requestCode);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        if (AndPermission.hasAlwaysDeniedPermission(ParkWantRepairActivity.this, permissions)) {
                            showToast("请在手机设置中开启相机拍照权限");
                        }
                    }
                })
                .start();
    }

    /**
     * Drives press-and-hold recording: DOWN starts a recording unless one is already running, and
     * UP and CANCEL end it the same way. Returning false lets the button's own touch handling run;
     * because the button is clickable it claims the gesture, so the later UP or CANCEL still
     * reaches this listener.
     */
    private class VoiceTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // A second DOWN while recording is ignored. Otherwise the old file is cleared,
                    // a new recorder is created, the state is set to recording and the volume
                    // dialog is shown, all before the permission check.
                    if (recordState != stateRecording) {
                        scanOldFile();
                        voiceRecorder = new AudioRecorder(
                                "voice");
                        recordState = stateRecording;
                        showVoiceDialog();
                        try {
                            // Without the microphone permission, the recorder is not started and a
                            // request is made. The ticker is still started below, so the dialog
                            // and timer run as usual.
                            if (ContextCompat.checkSelfPermission(YYTApplication.getInstance(),
                                    Manifest.permission.RECORD_AUDIO)
                                    != PackageManager.PERMISSION_GRANTED) {
                                //申请权限
                                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO);
                                showToast("请在手机设置中开启语音录制权限");
                                lcLog("--------------------requestPermissions");
                            } else {
                                lcLog( "--------------------else no request");
                                voiceRecorder.start();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The ticker starts only after recordState is set to recording, because
                        // its loop exits at once in any other state.
                        mythread();
                    }
                }
                break;
                case MotionEvent.ACTION_UP: {
                    if (recordState != stateRecording) {
                        return false;
                    }
                    // The state changes first, so the ticker leaves its loop at its next check and
                    // sends no further volume updates.
                    recordState = stateStopped;
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    try {
                        // If the permission is still missing, the recorder was never started, and
                        // this path returns before stop is called. The state is left at stopped
                        // and the bar is left as it was.
                        if (ContextCompat.checkSelfPermission(YYTApplication.getInstance(),
                                Manifest.permission.RECORD_AUDIO)
                                != PackageManager.PERMISSION_GRANTED) {
                            //申请权限
                            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO);
                            showToast("请在手机设置中开启语音录制权限");
                            lcLog( "--------------------requestPermissions");
                            return false;
                        }
                        if (voiceRecorder != null) {
                            voiceRecorder.stop();
                        }
                        recordAmplitude = 0;
                        // With the one-second minimum, a release at about 0.8 s is rejected with
                        // the warning toast and the state goes back to idle, while a release at
                        // about 1.2 s is kept.
                        if (recordSeconds < minRecordSeconds) {
                            showWarnToast();
                            recordState = stateIdle;
                            return false;
                        }
                        lcLog("----------------ACTION_UP");
                        // The label shows the truncated whole seconds, so 3.8 seconds displays as
                        // 3.
                        luyin_time.setText(((int) recordSeconds) + "");
                        updateRecordWidth((int) recordSeconds);
                        rl_record.setVisibility(View.VISIBLE);
                        tv_fuhao.setText("〃");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                break;
                // Ends the recording exactly as ACTION_UP does, so a gesture taken over by a
                // parent view still stops the recorder and then keeps or rejects the clip.
                case MotionEvent.ACTION_CANCEL: {
                    if (recordState != stateRecording) {
                        return false;
                    }
                    recordState = stateStopped;
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    try {
                        if (ContextCompat.checkSelfPermission(YYTApplication.getInstance(),
                                Manifest.permission.RECORD_AUDIO)
                                != PackageManager.PERMISSION_GRANTED) {
                            //申请权限
                            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO);
                            showToast("请在手机设置中开启语音录制权限");
                            lcLog("--------------------requestPermissions");
                            return false;
                        }
                        if (voiceRecorder != null) {
                            voiceRecorder.stop();
                        }
                        recordAmplitude = 0;
                        if (recordSeconds < minRecordSeconds) {
                            showWarnToast();
                            recordState = stateIdle;
                            return false;
                        }
                        lcLog("----------------ACTION_CANCEL");
                        updateRecordWidth((int) recordSeconds);
                        luyin_time.setText(((int) recordSeconds) + "");
                        rl_record.setVisibility(View.VISIBLE);
                        tv_fuhao.setText("〃");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            return false;
        }
    }

    public String encodeBase64File(File file) {
        // Reads the whole file into one array sized from its length and returns it as DEFAULT
        // Base64, or returns null if opening or reading throws. The finally block closes the
        // stream again in every case.
        FileInputStream inputFile = null;
        try {
            inputFile = new FileInputStream(file);
            // The length is cast to int, so the file must fit in a single array.
            byte[] buffer = new byte[(int) file.length()];
            inputFile.read(buffer);
            inputFile.close();
            return Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputFile != null) {
                try {
                    inputFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
