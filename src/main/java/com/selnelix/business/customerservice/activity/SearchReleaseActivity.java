/*
 * Lets a user write a new lost-item post or edit an existing one, then publish it to the server.
 * initView fills the form from a SearchBean extra when editing, builds a date-time picker, and
 * keeps a live character counter for the description. Every click arrives in onViewClicked: the
 * picture tap asks for camera permission and opens PhotoPickerActivity with request code 0, and
 * the time tap shows the picker. Release runs checkAndConfirmRelease, which copies the trimmed
 * form text into the des, tag, loc and time fields; after the user confirms, submitRelease reads
 * those fields, builds a signed JSON request and posts it with what code 0. onCallBackFromThread
 * parses the reply, and on success returns RESULT_OK and closes the screen.
 */
package com.selnelix.business.customerservice.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.media.BitmapUtils;
import app.media.image.load.util.ImageLoader;

import ui.widget.picker.listener.OnTimeSelectListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.selnelix.R;
import com.selnelix.basis.activity.BasisActivity;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.common.util.DateUtil;
import com.selnelix.common.view.NotifyDialog;
import com.selnelix.model.ResultBase;
import com.selnelix.model.SearchBean;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchReleaseActivity extends BasisActivity {
    @BindView(R.id.et_des)
    EditText etDes;
    @BindView(R.id.et_tag)
    EditText etTag;
    @BindView(R.id.et_loc)
    EditText etLoc;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.btn_release)
    TextView btnRelease;
    @BindView(R.id.iv_pic)
    ImageView ivPic;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.iv_del)
    ImageView ivDel;
    /**
     * Holds the compressed picture chosen in the picker, and is null when none has been chosen or
     * after delete. When editing, the existing image is only shown in ivPic and this field stays
     * null, so no Photo field is sent unless the user picks a new one.
     */
    private Bitmap photo;
    /**
     * These four fields are snapshots taken by checkAndConfirmRelease and read later by
     * submitRelease, after the user confirms the dialog.
     */
    private String des;
    private String tag;
    private String loc;
    private String time;

    private ui.widget.picker.view.TimePickerView pvTime;
    /**
     * Zero means no time has been chosen yet; otherwise the value comes from the bean or the
     * picker and is used only to seed the picker.
     */
    private long timeMills;
    /**
     * Null for a new post; when editing, its id is added to the request.
     */
    private SearchBean bean;

    @Override
    public void initView() {
        tvTitle.setText("我要发布");
        bean = (SearchBean) getIntent().getSerializableExtra("data");
        if (bean != null) {
            etDes.setText(bean.getDescribing());
            etDes.setSelection(bean.getDescribing().length());
            // The counter shows the current length over 80; for example, a 12-character
            // description shows "12/80".
            tvNum.setText(bean.getDescribing().length() + "/" + 80);
            etTag.setText(bean.getLost_items());
            etLoc.setText(bean.getLost_place());
            // lost_time is a decimal millisecond count, or empty when the post was published without one.
            if (!TextUtils.isEmpty(bean.getLost_time())) {
                timeMills = Long.valueOf(bean.getLost_time());
                tvTime.setText(DateUtil.formatMillis(String.valueOf(timeMills), "yyyy-MM-dd HH:mm"));
            }

            // The image address is the image base URL with the post id appended.
            ImageLoader.load(this, ServerUrls.getImageUrl() + bean.getId(), ivPic);
        }

        //时间选择器
        Calendar startDate = Calendar.getInstance();
        // Calendar months start at zero, so 0 is January and 11 is December, giving a range from 1
        // January 2000 to 31 December 2100; the hour and minute keep the values from getInstance.
        startDate.set(2000, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 31);
        ui.widget.picker.builder.TimePickerBuilder builder = new ui.widget.picker.builder.TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The picker callback keeps the raw milliseconds for reseeding and shows the value
                // to the minute, dropping the seconds.
                timeMills = date.getTime();
                tvTime.setText(DateUtil.formatMillis(String.valueOf(timeMills), "yyyy-MM-dd HH:mm"));
            }
        });
        // The six flags stand for year, month, day, hour, minute and second, so the seconds column
        // is hidden; this matches the empty sixth label.
        builder.setType(new boolean[]{true, true, true, true, true, false});
        builder.setLabel("年", "月", "日", "时", "分", "");
        builder.setSubmitColor(ContextCompat.getColor(this, R.color.color_parking_main));
        builder.setCancelColor(Color.BLACK);
        builder.setSubCalSize(18);
        builder.setRangDate(startDate, endDate);
        builder.isCenterLabel(true);
        pvTime = builder.build();

        etDes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count includes leading and trailing spaces, while the value sent is trimmed.
                int num = etDes.getText().toString().length();
                tvNum.setText(num + "/" + 80);
            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initValue() {

    }

    @Override
    public void initAdapter() {

    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, because binding looks up required
        // views in the inflated layout and throws if any is missing.
        setContentView(R.layout.activity_search_release);
        ButterKnife.bind(this);
        initProcedureWithOutTitle();
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput(View tokenView) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, in which case the keyboard is left as it is.
        if (imm == null) return;
        imm.hideSoftInputFromWindow(tokenView.getWindowToken(), 0);
    }

    @OnClick({R.id.btn_back, R.id.iv_pic, R.id.tv_time, R.id.btn_release, R.id.iv_del})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.iv_pic:
                //申请相机权限
                AndPermission.with(this).runtime()
                        .permission(Manifest.permission.CAMERA)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                Intent intent = new Intent(SearchReleaseActivity.this, PhotoPickerActivity.class);
                                intent.putExtra(PhotoPickerActivity.EXTRA_SHOW_CAMERA, true);
                                intent.putExtra(PhotoPickerActivity.EXTRA_SELECT_MODE, PhotoPickerActivity.MODE_SINGLE);
                                intent.putExtra(PhotoPickerActivity.EXTRA_MAX_NUM, 9);
                                // Request code 0 is the one onActivityResult checks for.
                                startActivityForResult(intent, 0);
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // The hint appears only after the user chose never to be asked
                                // again; a plain denial is silently ignored.
                                if (AndPermission.hasAlwaysDeniedPermission(SearchReleaseActivity.this, permissions)) {
                                    showToast("请在手机设置中开启相机拍照权限");
                                }
                            }
                        })
                        .start();
                break;
            case R.id.iv_del:
                // With photo cleared, submitRelease leaves out the Photo field.
                photo = null;
                ivPic.setImageBitmap(null);
                ivDel.setVisibility(View.GONE);
                break;
            case R.id.tv_time:
                Calendar startDate = Calendar.getInstance();
                // The picker opens on the last chosen time, or on the current time while timeMills
                // is still 0.
                startDate.setTimeInMillis(timeMills == 0 ? System.currentTimeMillis() : timeMills);
                pvTime.setDate(startDate);
                // The keyboard is dismissed through etDes's window token before the picker shows.
                hideSoftInput(etDes);
                pvTime.show();
                break;
            case R.id.btn_release:
                checkAndConfirmRelease();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the picker or getting another request code leaves the current photo
        // untouched.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            ArrayList<String> list = data.getStringArrayListExtra(PhotoPickerActivity.KEY_RESULT);
            // Only the first returned path is used; it is decoded with sampling to fit 720 by 1280
            // and then compressed again.
            Bitmap bitmap = BitmapUtils.decodeSampledFile(list.get(0), 720, 1280);
            photo = BitmapUtils.compressBitmap(bitmap);
            ivPic.setImageBitmap(photo);
            ivDel.setVisibility(View.VISIBLE);
        }
    }

    private void checkAndConfirmRelease() {
        des = etDes.getText().toString().trim();
        tag = etTag.getText().toString().trim();
        loc = etLoc.getText().toString().trim();
        time = tvTime.getText().toString().trim();
        // The description is checked before the tag, so only the first empty one gets a toast;
        // location and time are optional.
        if (TextUtils.isEmpty(des)) {
            showToast("请输入物品描述");
        } else if (TextUtils.isEmpty(tag)) {
            showToast("请输入物品标签");
        } else {
            showAlertDialog("发布后可再次编辑修改，也可选择关闭，但不可删除，请确认！", true,
                    "取消", "确定", false, "提示", true,
                    new NotifyDialog.ConfirmListener() {
                        @Override
                        public void cancel() {

                        }

                        @Override
                        public void commit() {
                            // The loading dialog and the request start only on confirm; cancel
                            // does nothing.
                            showLoadingDialog();
                            submitRelease();
                        }
                    });
        }
    }

    private void submitRelease() {
        JSONObject body = new JSONObject();
        try {
            body.put("describing", des);
            // The keys are sent exactly as written, mixed capitals included.
            body.put("Lost_items", tag);
            if (bean != null) {
                // The id is present only when editing an existing post.
                body.put("id", bean.getId());
            }
            if (photo != null) {
                body.put("Photo", encodeBitmap(photo));
            }
            if (!TextUtils.isEmpty(loc)) {
                body.put("Lost_place", loc);
            }
            if (!TextUtils.isEmpty(time)) {
                // This sends the displayed text in "yyyy-MM-dd HH:mm" form, not timeMills.
                body.put("Lost_time", time);
            }
            // The user id comes from preferences and defaults to 0.
            body.put(getString(R.string.params_user_id), mSp.get(getString(R.string.params_userId), 0));
        } catch (JSONException e) {
            // If a put fails, the trace is printed and the body is still sent with whatever fields
            // were already added.
            e.printStackTrace();
        }
        // The parameters are signed from the method name, the stored token (empty if none) and the
        // body.
        Map<String, Object> params = ServerUrls.buildSignParams(
                "yytPark.SearchForThings.release",
                (String) mSp.get(getString(R.string.params_token), ""),
                body);
        // What code 0 sends the reply to the case 0 branch of onCallBackFromThread.
        startHttpRequst("POST", ServerUrls.getRouterUrl(), params, 0);
    }

    private String encodeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // 将Bitmap转换成字符串
        String string;
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        // The photo is encoded again as JPEG at quality 80, and Base64.DEFAULT wraps the text with
        // line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bStream);
        byte[] bytes = bStream.toByteArray();
        string = Base64.encodeToString(bytes, Base64.DEFAULT);
        return string;
    }

    @Override
    public void onCallBackFromThread(String result, int what) {
        super.onCallBackFromThread(result, what);
        // The loading dialog is closed first, before the check below, so it never stays open
        // whatever happens next.
        closeLoadingDialog();
        // UI work is skipped once the activity is finishing or destroyed.
        if (!isFinishing() && !isDestroyed()) {
            switch (what) {
                case 0:
                    // An empty result shows nothing; only the loading dialog is closed.
                    if (!TextUtils.isEmpty(result)) {
                        Gson gson = new Gson();
                        ResultBase base = gson.fromJson(result, ResultBase.class);
                        if (!base.getResult().isSuccess()) {
                            showToast(base.getResult().getMsg());
                        } else {
                            showToast("发布成功");
                            // RESULT_OK tells the calling screen that the post was saved before
                            // this screen closes.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                    break;
            }
        }
    }
}
