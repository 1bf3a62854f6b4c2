/*
 * Fills the form from the passed title when editing, checks the input on save and posts the fields
 * to the saveTitle call. A successful reply sets RESULT_OK and closes the screen. Any other
 * non-empty reply keeps the form open and shows the server's message. Adding and editing use the
 * same request, told apart only by whether an id is sent.
 */
package com.selnelix.business.customerservice.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.Gson;
import com.selnelix.R;
import com.selnelix.basis.activity.BasisActivity;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.common.util.StringUtils;
import com.selnelix.model.ParkingInvoiceTitle;
import com.selnelix.model.ResultBase;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发票抬头 添加/编辑: adds a title, or edits the ParkingInvoiceTitle passed as "data". A saved
 * title returns RESULT_OK, and the title list reloads.
 */
public class ParkingInvoiceTitleActivity extends BasisActivity {

    private EditText etTitle;
    private EditText etCode;
    private EditText etEmail;
    private CheckBox cbDefault;
    /**
     * The title being edited, or null when adding.
     */
    private ParkingInvoiceTitle data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_invoice_title);
        initProcedureWithOutTitle();
    }

    @Override
    public void initParam() {
        data = (ParkingInvoiceTitle) getIntent().getSerializableExtra("data");
    }

    @Override
    public void initView() {
        etTitle = getView(R.id.et_invoice_title);
        etCode = getView(R.id.et_code);
        etEmail = getView(R.id.et_email);
        cbDefault = getView(R.id.cb_default);
        if (data != null) {
            setPageTitle("编辑发票抬头");
            etTitle.setText(data.getTitle());
            etCode.setText(data.getDuty_paragraph());
            etEmail.setText(data.getMail());
            // Only isdefault == 1 counts as default; any other value leaves the box unchecked.
            cbDefault.setChecked(data.getIsdefault() == 1);
        } else {
            setPageTitle("添加发票抬头");
        }
    }

    @Override
    public void initListener() {
        getView(R.id.btn_back).setOnClickListener(this);
        getView(R.id.btn_save).setOnClickListener(this);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_save:
                // The checks run in order and stop at the first failure: title present, then email
                // present, then email format. The tax number is not checked and may be sent empty.
                if (TextUtils.isEmpty(etTitle.getText().toString().trim())) {
                    showToast("请输入发票抬头");
                    return;
                }
                String email = etEmail.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    showToast("请输入邮箱");
                    return;
                }
                if (!StringUtils.isValidEmail(email)) {
                    showToast("请输入正确的邮箱");
                    return;
                }
                saveTitle();
                break;
        }
    }

    /**
     * Sends the title with its id when editing; the reply comes to the one-argument callback.
     */
    private void saveTitle() {
        showLoadingDialog(false);
        JSONObject object = new JSONObject();
        try {
            if (data != null) {
                // Sent only when editing, which is what separates an update from a new title in
                // the request.
                object.put("id", data.getId());
            }
            object.put("title", etTitle.getText().toString().trim());
            object.put("duty_paragraph", etCode.getText().toString().trim());
            object.put("mail", etEmail.getText().toString().trim());
            // Sent as 1 or 0, the same encoding initView reads back.
            object.put("isdefault", cbDefault.isChecked() ? 1 : 0);
            // The user id comes from preferences, with 0 when none is stored.
            object.put(getString(R.string.params_user_id), mSp.get(getString(R.string.params_userId), 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, Object> map = ServerUrls.buildSignParams("yytPark.order.saveTitle", (String) mSp.get(getString(R.string.params_token), ""), object);
        startHttpRequst("POST", ServerUrls.getRouterUrl(), map);
    }

    @Override
    public void onCallbackFromThread(String result) {
        super.onCallbackFromThread(result);
        closeLoadingDialog();
        // An empty reply only closes the dialog, with no message, and the form stays open for
        // another save.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        ResultBase resultBase = new Gson().fromJson(result, ResultBase.class);
        if (resultBase.getResult() != null && resultBase.getResult().isSuccess()) {
            showToast("保存成功");
            // Tells the caller that a title was saved.
            setResult(RESULT_OK);
            finish();
        } else {
            // Shows the server's message when a result is present, and a fixed failure text
            // otherwise.
            showToast(resultBase.getResult() == null ? "保存失败" : resultBase.getResult().getMsg());
        }
    }
}
