/*
 * Shows one repair order for acceptance and lets the user rate it and confirm. Two POST requests
 * carry the order id from the launching intent: flag 1 fills the text views with order details,
 * and flag 2 splits the attachments into reported-problem photos, result photos and one voice
 * recording. Replies come back through onCallBackFromThread, keyed by that flag. The two radio
 * groups store ratings in wxjg and fwtd, and the confirm dialog sends them in a flag 3 request
 * that sets the order status to 6 and closes the screen on success. Playback state is shared by
 * togglePlayback, stopPlayback and the lifecycle callbacks through mediaPlayer and the static
 * playing flag.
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
import android.widget.RadioButton;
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
 * 类说明：  维修验收
 */
public class RepairCheckCommitActivity extends BasisActivity {
    /**
     * Ignores every message; this screen reacts to server replies only in onCallBackFromThread.
     */
    @Override
    protected void handler(Message msg) {
    }

    private ImageView btnBack;
    private TextView tv_repair_order;
    private TextView btn_commit;
    private TextView tv_current_status, tv_current_area, tv_current_items, tv_current_times;
    private TextView tv_finish_time;
    private TextView tv_repair_description;
    private TextView tv_wenzi_miaoshu;
    private TextView tv_repair_person, tv_phone_num;
    private TextView tv_record_time;
    private GridView gv_repair_photo;
    private GridView gv_finish_photo;
    /**
     * Adapter for the reported-problem grid, rebuilt by initAdapter each time a flag 2 reply
     * contains such photos.
     */
    private RepairImageAdapter adapter;


    /**
     * First radio group: each click sets wxjg to 1, 2 or 3 in onClick.
     */
    private RadioButton rb_satisfied, rb_general, rb_sorry;
    /**
     * Second radio group: each click sets fwtd to 1, 2 or 3 in onClick.
     */
    private RadioButton rb1_satisfied, rb1_general, rb1_sorry;

    /**
     * Static, so the flag belongs to the class rather than one screen instance. It becomes true
     * only when the player has prepared and started, and onResume uses it to tell a paused track
     * from one that finished or was stopped.
     */
    private static boolean playing = false;
    /**
     * Recreated by each fresh play request in togglePlayback and released in onDestroy; null until
     * the first play.
     */
    private MediaPlayer mediaPlayer;
    private RelativeLayout rl_record;
    private ImageView tv_record;
    private ImageView record;
    private TextView tv_second_fuhao;
    /**
     * Frame animation taken from the record view's background; it runs only while audio plays.
     */
    private AnimationDrawable animationDrawable;


    /**
     * Request body map, replaced with a new map by each of initValue and requestAttachments.
     */
    private Map<String, Object> params;
    private LoadingDialog loadingDialog;
    /**
     * Full URLs of photos whose customType is wantRepair; the flag 2 reply clears and refills this
     * list.
     */
    private List<String> photo_list = new ArrayList<>();
    /**
     * Full URLs of photos whose customType is resultReport, filled the same way as photo_list.
     */
    private List<String> new_photo_list = new ArrayList<>();

    /**
     * Voice recording URL. It stays empty when no type 2 attachment arrives, and the record row is
     * then left invisible.
     */
    private String luyin_url = "";
    /**
     * Recording length from the attachment's length field; setRecordWidth maps it to a row width.
     */
    private int luyin_length = 0;

    /**
     * Rating from the first radio group. It is sent as purchareResult and stays 0 if no button was
     * clicked.
     */
    private int wxjg = 0;
    /**
     * Rating from the second radio group, sent as purchareAttive; 0 when nothing was chosen.
     */
    private int fwtd = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_check_commit);

        setPageTitle("报修验收");
        // Builds the screen without the usual title bar after the layout and page title are set.
        initProcedureWithOutTitle();
    }


    @Override
    public void initView() {
        rl_record = (RelativeLayout) findViewById(R.id.rl_record);
        record = (ImageView) findViewById(R.id.tv_record);
        // INVISIBLE rather than GONE keeps the row's space in the layout while it stays hidden
        // until a recording URL arrives.
        rl_record.setVisibility(View.INVISIBLE);
        // The cast requires the record view's background in the layout to be an AnimationDrawable;
        // any other drawable throws ClassCastException here.
        animationDrawable = (AnimationDrawable) record.getBackground();

        btnBack = (ImageView) findViewById(R.id.btn_back);

        gv_repair_photo = (GridView) findViewById(R.id.gv_repair_photo);
        gv_finish_photo = (GridView) findViewById(R.id.gv_finish_photo);
        // Both photo grids start hidden; the flag 2 reply shows each one only when it has photos.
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

        btn_commit = (TextView) findViewById(R.id.btn_commit);

        rb_satisfied = (RadioButton) findViewById(R.id.rb_satisfied);
        rb_general = (RadioButton) findViewById(R.id.rb_general);
        rb_sorry = (RadioButton) findViewById(R.id.rb_sorry);

        rb1_satisfied = (RadioButton) findViewById(R.id.rb1_satisfied);
        rb1_general = (RadioButton) findViewById(R.id.rb1_general);
        rb1_sorry = (RadioButton) findViewById(R.id.rb1_sorry);

        // Shown when the user confirms acceptance; the flag 3 reply dismisses it.
        loadingDialog = new LoadingDialog(this, false);
    }

    //播放源
    private void togglePlayback() {

        // Starts fresh when nothing is playing or no player exists yet. The old player is released
        // first so only one player holds the audio. A player stopped by the else branch cannot
        // simply start again, so the next tap builds a new one.
        if (!playing || mediaPlayer == null) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            String url = luyin_url;
            try {
                mediaPlayer.setDataSource(url);
                // prepareAsync returns at once, so playback, the animation and the playing flag
                // all begin only in this callback, once the source is ready.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        animationDrawable.start();
                        playing = true;
                    }
                });
                mediaPlayer.prepareAsync();

                // At the end of the track this clears playing and stops the animation, so the next
                // tap takes the fresh-start branch and onResume will not restart it.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (playing) {
                            playing = false;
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
            // Reached while playing: the tap acts as stop. The player is kept, and the next tap
            // replaces it.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            playing = false;
            animationDrawable.stop();
        }


    }

    @Override
    public void onBackPressed() {
        // Stops audio before leaving so playback does not run on after the screen closes.
        stopPlayback();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses without clearing playing, so onResume can tell that the track was interrupted and
        // not finished.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            animationDrawable.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only a track that onPause interrupted: playing is still true while the player is
        // idle. A finished or stopped track has playing false and stays silent.
        if (playing && mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            animationDrawable.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the native player and resets the shared flag so a later instance does not think
        // audio is playing.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            playing = false;
        }
        super.onDestroy();
    }

    private void stopPlayback() {
        // No effect when nothing is playing; used on back, on the back button and after a
        // successful acceptance.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            playing = false;
            animationDrawable.stop();
        }
    }

    private void requestAttachments() {
        params = new HashMap<>();
        params.put("token", mSp.getString("token", ""));
        // The attachment service keys on purchareOrderId, taking the same intent id that initValue
        // sends as id; 0 if the extra is missing.
        params.put("purchareOrderId", getIntent().getIntExtra("id", 0));

        // Flag 2 routes the reply to the attachment branch of onCallBackFromThread.
        startHttpRequst("POST", ServerUrls.csmAltUrl("yytAttachmentFile/getAttachmentForApp.do"), params, 2);
    }

    /**
     * Widens the record row in steps by recording length. For example, length 15 gives 400 px and
     * length 5 gives 300 px. Lengths of 0 or below, or above 30, leave the current layout
     * untouched.
     */
    private void setRecordWidth(int length) {
        RelativeLayout.LayoutParams param = null;
        if (length > 0 && length <= 10) {
            param = new RelativeLayout.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (length > 10 && length <= 20) {
            param = new RelativeLayout.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (length > 20 && length <= 30) {
            param = new RelativeLayout.LayoutParams(500, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (param == null) {
            return;
        }
        // Applied only when a width was chosen: 50 px gap, placed to the right of the tv_luyin
        // label.
        param.leftMargin = 50;
        param.addRule(RelativeLayout.RIGHT_OF, R.id.tv_luyin);
        rl_record.setLayoutParams(param);

    }

    @Override
    public void initValue() {
        params = new HashMap<>();
        params.put("token", mSp.getString("token", ""));
        params.put("id", getIntent().getIntExtra("id", 0));

        // Flag 1 routes the order-detail reply to the first branch of onCallBackFromThread.
        startHttpRequst("POST", ServerUrls.csmAltUrl("yytPurchareOrder/getOrderForSearch.do"), params, 1);
    }

    @Override
    public void initListener() {
        btnBack.setOnClickListener(this);
        rl_record.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        rb_satisfied.setOnClickListener(this);
        rb_general.setOnClickListener(this);
        rb_sorry.setOnClickListener(this);
        rb1_satisfied.setOnClickListener(this);
        rb1_general.setOnClickListener(this);
        rb1_sorry.setOnClickListener(this);

        gv_repair_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Guards the get below; a tap on an empty grid opens nothing.
                if (photo_list.size() > 0) {
                    final Dialog dialog = new Dialog(RepairCheckCommitActivity.this,R.style.MyDialogStyle);
                    ImageView imageView = createPhotoView(photo_list.get(position));
                    //设置显示图片的大小
                    WindowManager wm = getWindowManager();
                    Display display = wm.getDefaultDisplay();
                    int width = display.getWidth();
                    int height = display.getHeight();
                    // The photo fills a dialog sized to the whole display, and tapping the image
                    // closes it.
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
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Same full-screen viewer as the grid above, drawing from the result-photo list
                // instead.
                if (new_photo_list.size() > 0) {
                    final Dialog dialog = new Dialog(RepairCheckCommitActivity.this, R.style.MyDialogStyle);

                    ImageView imageView = createPhotoView(new_photo_list.get(position));

                    //设置显示图片的大小
                    WindowManager wm = getWindowManager();
                    Display display = wm.getDefaultDisplay();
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

        // The attachment request is sent here, after the listeners are attached, so taps on the
        // grids and record row can be handled once its reply fills them.
        requestAttachments();
    }


    private ImageView createPhotoView(String url) {
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // ImageLoader loads the URL asynchronously into the view, so the dialog can appear before
        // the photo does.
        ImageLoader.getInstance().displayImage(url, imageView);             //网络图片
        return imageView;
    }

    @Override
    public void initAdapter() {
        adapter = new RepairImageAdapter(this, photo_list);
        gv_repair_photo.setAdapter(adapter);
    }

    private void initFinishPhotoAdapter() {
        // A local adapter, unlike the field used for the problem-photo grid; rebuilt on each flag
        // 2 reply that has result photos.
        RepairImageAdapter adapter = new RepairImageAdapter(this, new_photo_list);
        gv_finish_photo.setAdapter(adapter);
    }


    @Override
    public void onCallBackFromThread(String response, int flag) {

        // Each case handles one request: 1 order details, 2 attachments, 3 acceptance submit. All
        // three read a non-null code as an error, with its text in subErrors[0].message. They then
        // read rvcode, where YYT00000 means success and YYT10805 sends the user back to login. A
        // reply with neither field gets a generic connection-error toast.
        switch (flag) {
            case 1:
                lcLog("---------------result--" + response.toString());


                try {
                    JSONObject jsonObject = new JSONObject(response.toString().trim());
                    if (!jsonObject.isNull("code")) {
                        showToast(jsonObject.getJSONArray("subErrors").getJSONObject(0).getString("message"));
                    } else if (!jsonObject.isNull("rvcode")) {
                        if ("YYT00000".equals(jsonObject.getString("rvcode"))) {
                            JSONObject rvjson = jsonObject.optJSONObject("rvjson");


                            // Maps status 1 to 7 to fixed labels; any other value leaves the
                            // previous text in place. Status 6 is the value the submit in onClick
                            // sends.
                            int status = rvjson.optInt("status");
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
                                tv_current_status.setText("未接单");
                            }

                            // A field sent as JSON null reads here as the text null, so that text
                            // is shown as an empty line instead.
                            if ("null".equals(rvjson.optString("repareAreaName"))) {
                                tv_current_area.setText("");
                            } else {
                                tv_current_area.setText(rvjson.optString("repareAreaName") + " " + rvjson.optString("repareLocation"));
                            }

                            if ("null".equals(rvjson.optString("repareItems")) || rvjson.optString("repareItems") == null) {
                                tv_current_items.setText("");
                            } else {
                                tv_current_items.setText(rvjson.optString("repareTypeName") + " " + rvjson.optString("repareItems"));
                            }


                            // Slashes in the date text become dashes; for example, a/b/c is shown
                            // as a-b-c.
                            tv_current_times.setText(rvjson.optString("createDate").replaceAll("/", "-"));

                            tv_finish_time.setText(rvjson.optString("finishDate"));

                            tv_repair_order.setText(rvjson.optString("repareOrder"));

                            if ("null".equals(rvjson.optString("result")) || rvjson.optString("result") == null) {
                                tv_repair_description.setText("");
                            } else {
                                tv_repair_description.setText(rvjson.optString("result"));
                            }
                            if ("null".equals(rvjson.optString("demo"))) {
                                tv_wenzi_miaoshu.setText("");
                            } else {
                                tv_wenzi_miaoshu.setText(rvjson.optString("demo"));
                            }


                            tv_repair_person.setText(rvjson.optString("contantPerson"));
                            tv_phone_num.setText(rvjson.optString("phone"));
                        } else if ("YYT10805".equals(jsonObject.getString("rvcode"))) {
                            showToast(MyTokenToast.BADTOKEN.getMsg());
                            // Clears stored login data before opening the login screen, so the
                            // rejected token is not sent again.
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
                lcLog("----------------photo_result--" + response.toString());
                // Both lists are cleared before parsing so that a repeated reply does not
                // duplicate photos.
                photo_list.clear();
                new_photo_list.clear();

                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (!jsonObject.isNull("code")) {
                        showToast(jsonObject.getJSONArray("subErrors").getJSONObject(0).getString("message"));
                    } else if (!jsonObject.isNull("rvcode")) {
                        if ("YYT00000".equals(jsonObject.getString("rvcode"))) {
                            JSONArray rvjson = jsonObject.getJSONArray("rvjson");

                            for (int i = 0; i < rvjson.length(); i++) {
                                JSONObject object = rvjson.getJSONObject(i);
                                // Type 1 attachments are photos, sorted by customType; a photo
                                // with any other customType is dropped. Type 2 is the recording,
                                // and a later type 2 entry overwrites an earlier one.
                                if ("1".equals(object.optString("type"))) {
                                    if ("wantRepair".equals(object.optString("customType"))) {
                                        // Server paths use backslashes; the regex matches one
                                        // backslash and turns each into a slash. For example,
                                        // fileName \a\b.jpg becomes upload/a/b.jpg before
                                        // csmAltUrl builds the full URL.
                                        photo_list.add(ServerUrls.csmAltUrl("upload" + object.optString("fileName").replaceAll("\\\\", "/")));
                                    } else if ("resultReport".equals(object.optString("customType"))) {
                                        new_photo_list.add(ServerUrls.csmAltUrl("upload" + object.optString("fileName").replaceAll("\\\\", "/")));
                                    }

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

                            if (new_photo_list.size() > 0) {
                                gv_finish_photo.setVisibility(View.VISIBLE);
                                initFinishPhotoAdapter();
                            } else {
                                gv_finish_photo.setVisibility(View.GONE);
                            }
                            if (!"".equals(luyin_url)) {
                                rl_record.setVisibility(View.VISIBLE);
                                // A zero length shows the row without a length label and leaves
                                // its width unchanged.
                                if (luyin_length != 0) {
                                    setRecordWidth(luyin_length);
                                    tv_record_time.setText(luyin_length + "");
                                    // Sets the fixed suffix text shown after the length number.
                                    tv_second_fuhao.setText("\u3003");
                                }

                            } else {
                                rl_record.setVisibility(View.INVISIBLE);
                            }
                        } else if ("YYT10805".equals(jsonObject.getString("rvcode"))) {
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
                lcLog("----------------btn_Cancel--" + response.toString());


                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (!jsonObject.isNull("code")) {
                        showToast(jsonObject.getJSONArray("subErrors").getJSONObject(0).getString("message"));
                        // Stops early if there is no dialog; otherwise dismisses it so the user
                        // can try again.
                        if (loadingDialog == null) {
                            return;
                        }
                        loadingDialog.dismiss();
                    } else if (!jsonObject.isNull("rvcode")) {
                        if ("YYT00000".equals(jsonObject.getString("rvcode"))) {
                            showToast("订单已验收");
                            // On success, audio is stopped before finish so nothing keeps playing
                            // after the screen closes.
                            stopPlayback();
                            finish();
                        } else if ("YYT10805".equals(jsonObject.getString("rvcode"))) {
                            showToast(MyTokenToast.BADTOKEN.getMsg());
                            clearLoginInfo();
                            launchActivity(LoginActivity.class);
                        }
                    } else {
                        showToast("服务器连接异常,请稍后重试");
                    }
                    // Runs after every branch that did not return, so the loading dialog never
                    // stays up after a reply arrives.
                    if (loadingDialog == null) {
                        return;
                    }
                    loadingDialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON still dismisses the dialog, so the screen is
                    // not blocked.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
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
                stopPlayback();
                finish();
                break;
            case R.id.rl_record:
                togglePlayback();
                break;
            case R.id.btn_commit:
                // Opens a confirm dialog; cancel does nothing. Only commit sends the acceptance
                // request.
                NotifyDialog cancel_order_dialog = new NotifyDialog(BaseActivity.mContext, "确认提交验收?", true, "取消", "确定", false, "", true, true, new NotifyDialog.ConfirmListener() {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void commit() {

                        //修改订单状态
                        Map<String, Object> param = new HashMap<>();
                        param.put("token", mSp.getString("token", ""));
                        param.put("id", getIntent().getIntExtra("id", 0));
                        // Sends status 6 with both ratings, which are 0 if not chosen, and action
                        // 4. Flag 3 routes the reply to the submit branch.
                        param.put("status", "6");
                        param.put("purchareResult", wxjg);
                        param.put("purchareAttive", fwtd);
                        param.put("action", 4);
                        // Shown before the request is sent; the flag 3 branch dismisses it on
                        // every outcome.
                        loadingDialog.show();
                        startHttpRequst("POST", ServerUrls.csmAltUrl("yytPurchareOrder/dealWidthOrderForApp.do"), param, 3);
                    }
                });
                cancel_order_dialog.show();
                break;
            case R.id.rb_satisfied:
                wxjg = 1;
                break;
            case R.id.rb_general:
                wxjg = 2;
                break;
            case R.id.rb_sorry:
                wxjg = 3;
                break;
            case R.id.rb1_satisfied:
                fwtd = 1;
                break;
            case R.id.rb1_general:
                fwtd = 2;
                break;
            case R.id.rb1_sorry:
                fwtd = 3;
                break;
            default:
                break;
        }
    }
}
