/*
 * Edits, adds or deletes one parking car record, sends it as a signed POST request, and closes
 * with RESULT_OK once the server reports success. initView picks the mode: extras carrying a "car"
 * mean editing with the delete button shown, and no extras mean adding. The type chosen in the
 * radio group is held in currentType. The plate is typed through a custom keyboard that is created
 * on the first touch of the number field. submitCar builds the request, and its reply comes back
 * through onCallbackFromThread; only type "01" can be picked, and the other two choices are
 * reverted with a notice.
 */
package com.selnelix.business.customerservice.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.selnelix.R;
import com.selnelix.basis.activity.BasisActivity;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.business.customerservice.widget.KeyboardUtil;
import com.selnelix.common.view.NotifyDialog;
import com.selnelix.model.ParkingCar;
import com.selnelix.model.ResultBase;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkingCarEditActivity extends BasisActivity implements RadioGroup.OnCheckedChangeListener, View.OnTouchListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_right)
    ImageView btnRight;
    @BindView(R.id.et_number)
    EditText etNumber;
    @BindView(R.id.rb_1)
    RadioButton rb1;
    @BindView(R.id.rb_2)
    RadioButton rb2;
    @BindView(R.id.rb_3)
    RadioButton rb3;
    @BindView(R.id.rg_group)
    RadioGroup rgGroup;

    //键盘工具
    private KeyboardUtil keyboardUtil;
    /**
     * Null in add mode. When set, submitCar sends its id to the edit route and the keyboard is
     * created in edit mode.
     */
    private ParkingCar car;
    /**
     * Type code sent with every request; only onCheckedChanged and the stored car change it.
     */
    private String currentType = "01";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_car_edit);
        ButterKnife.bind(this);
        initProcedureWithOutTitle();
    }

    @Override
    public void initValue() {

    }

    @Override
    public void initView() {
        // Any extras switch to edit mode, and the "car" entry is then read without a null check,
        // so callers that pass extras must include it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tvTitle.setText("编辑车辆");
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setImageResource(R.drawable.car_del);
            car = (ParkingCar) bundle.getSerializable("car");
            etNumber.setText(car.getCar_number());

            // Only a stored type of "01" is reflected in the radio group. Any other type leaves
            // the default selection untouched, but is kept as the type to send.
            currentType = this.car.getCar_type();
            switch (this.car.getCar_type()) {
                case "01":
                    rb1.setChecked(true);
                    break;
            }

        } else {
            tvTitle.setText("添加车辆");
        }
        // Set on the number field so that a touch opens the custom keyboard through onTouch.
        etNumber.setOnTouchListener(this);
    }

    @Override
    public void initListener() {
        rgGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void initAdapter() {

    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void onCallbackFromThread(String string) {
        super.onCallbackFromThread(string);
        closeLoadingDialog();
        if (TextUtils.isEmpty(string)) return;
        ResultBase resultBase = new Gson().fromJson(string, ResultBase.class);
        // On success the caller receives RESULT_OK and the screen closes; on failure the server
        // message is shown and the screen stays open.
        if (resultBase.getResult().isSuccess()) {
            showToast("操作成功");
            setResult(RESULT_OK);
            finish();
        } else {
            showToast(resultBase.getResult().getMsg());
        }
    }

    /**
     * 车辆类型切换事件
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // rb_2 and rb_3 are not offered online. Re-checking rb1 fires this listener again with
        // rb_1, which sets currentType back to "01" while the notice dialog shows.
        switch (checkedId) {
            case R.id.rb_1:
                currentType = "01";
                break;
            case R.id.rb_2:
            case R.id.rb_3:
                rb1.setChecked(true);
                showAlertDialog("该类车暂不开通线上办理，请到7号楼卡务中心现场申请", true, "取消", "确定", true, "提示", false, new NotifyDialog.ConfirmListener() {
                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void commit() {

                    }
                });
                break;
        }
    }

    @OnClick({R.id.btn_back, R.id.btn_right, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_right:
                //删除车辆
                showAlertDialog("是否确定删除该车辆？", true, "取消", "确定", true, "提示", true, new NotifyDialog.ConfirmListener() {
                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void commit() {
                        submitCar(true);
                    }
                });
                break;
            case R.id.btn_save:
                //保存车辆
                if (TextUtils.isEmpty(etNumber.getText().toString())) {
                    showToast("请输入车牌号码");
                    return;
                }
                submitCar(false);
                break;
        }
    }

    /**
     * 提交车辆 true为删除
     */
    private void submitCar(boolean isDelete) {
        // The loading dialog opened here is closed in onCallbackFromThread, whatever the reply.
        showLoadingDialog();
        String route = null;
        JSONObject biz = new JSONObject();
        try {
            biz.put(getString(R.string.params_car_number), etNumber.getText().toString());
            biz.put(getString(R.string.params_user_id), mSp.get(getString(R.string.params_userId), 0));
            biz.put(getString(R.string.params_car_type), currentType);
            //如果car==null，说明是添加操作，否则为编辑
            if (car == null) {
                route = getString(R.string.parking_url_02);
            } else {
                biz.put(getString(R.string.params_id), car.getId());
                biz.put(getString(R.string.params_deleted), isDelete ? "1" : "0");
                route = getString(R.string.parking_url_03);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is signed with the stored token and POSTed to the shared router URL, and the
        // route name selects the server action.
        Map<String, Object> params = ServerUrls.buildSignParams(route, (String) mSp.get(getString(R.string.params_token), ""), biz);
        startHttpRequst("POST", ServerUrls.getRouterUrl(), params);
    }

    /**
     * 按下返回键时判断软键盘是否隐藏
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press hides the custom keyboard if it is showing; a later press finishes
        // the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyboardUtil != null && keyboardUtil.isShowing()) {
                //键盘显示，隐藏键盘
                keyboardUtil.hideKeyboard();
            } else {
                finish();
            }
        }
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.et_number) {
            //点击车牌号输入框
            if (keyboardUtil == null) {
                //初始化键盘
                keyboardUtil = new KeyboardUtil(this, etNumber, car != null);
                keyboardUtil.init();
            }
            keyboardUtil.showKeyboard();
        }
        // Returning false leaves the touch unconsumed, so the field still handles it as usual, for
        // example placing the cursor.
        return false;
    }
}
