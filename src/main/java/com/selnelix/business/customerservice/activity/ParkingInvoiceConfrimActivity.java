/*
 * Confirms an invoice for orders chosen earlier: it reads the amount and the order list from the
 * intent and looks up the user's default invoice title. The user can then pick a different title,
 * confirm in a dialog and submit. The title query uses request id 0 and the submit uses request id
 * 1, and onCallBackFromThread branches on that id. A successful submit returns RESULT_OK and
 * closes the screen.
 */
package com.selnelix.business.customerservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnelix.R;
import com.selnelix.basis.activity.BasisActivity;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.common.view.CustomViewDialog;
import com.selnelix.model.ParkingInvoiceTitle;
import com.selnelix.model.ResultBase;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述:开票确认页
 */
public class ParkingInvoiceConfrimActivity extends BasisActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_invoice_title)
    TextView tvInvoiceTitle;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_email)
    TextView tvEmail;

    /**
     * Read once from the intent and sent unchanged as the invoice amount.
     */
    private double price;
    /**
     * Stays null until the default-title query returns a row or the chooser returns one, and
     * saving is refused while it is null.
     */
    private ParkingInvoiceTitle title;
    /**
     * JSON array text that is parsed only at submit time.
     */
    private String orders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_invoice_confrim);
        ButterKnife.bind(this);
        initProcedureWithOutTitle();
    }

    @Override
    public void initView() {
        tvTitle.setText("开票确认");
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initValue() {
        // A missing extra becomes 0. Because the value is a double, 12 is displayed as "12.0元".
        price = getIntent().getDoubleExtra("price", 0);
        orders = getIntent().getStringExtra("orders");
        tvPrice.setText(price + "元");

        queryTitle();//查询默认发票抬头
    }

    private void queryTitle() {
        showLoadingDialog(false);
        JSONObject object = new JSONObject();
        try {
            // Page 1 with one row, filtered to default titles, asks for at most one title.
            object.put("page", 1);
            object.put("rows", 1);
            object.put("isdefault", 1);
            object.put(getString(R.string.params_user_id), mSp.get(getString(R.string.params_userId), 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, Object> map = ServerUrls.buildSignParams("yytPark.order.queryTitle", (String) mSp.get(getString(R.string.params_token), ""), object);
        // Request id 0 routes the reply to the title branch of the callback.
        startHttpRequst("POST", ServerUrls.getRouterUrl(), map, 0);
    }


    @Override
    public void initListener() {

    }

    @Override
    protected void handler(Message msg) {

    }

    @OnClick({R.id.btn_back, R.id.btn_title, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_title:
                // Request code 0 is what onActivityResult checks for before reading the choice.
                launchActivityForResult(ParkingInvoiceTitleChooseActivity.class, 0);//选择发票抬头
                break;
            case R.id.btn_save:
                if (title == null) {
                    showToast("请选择抬头");
                    return;
                }
                showConfirmDialog();
                break;
        }
    }

    /**
     * A title picked in the chooser replaces the default title that was loaded earlier.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {//选择抬头回来刷新
            title = (ParkingInvoiceTitle) data.getSerializableExtra("data");
            tvInvoiceTitle.setText(title.getTitle());
            tvCode.setText(title.getDuty_paragraph());
            tvEmail.setText(title.getMail());
        }
    }

    //开票确认框
    private void showConfirmDialog() {
        View view = View.inflate(this, R.layout.bus_dialog_license_layout, null);
        ((TextView) view.findViewById(R.id.tv_bus_dialog_title)).setText("发票开具");
        TextView tvRed = (TextView) view.findViewById(R.id.tv_bus_dialog_content_red);
        tvRed.setVisibility(View.VISIBLE);
        tvRed.setText("请再次确认您的发票抬头信息是否正确，因填写错误造成的损失需自行承担！");
        tvRed.setTextColor(ContextCompat.getColor(this, R.color.text_color_333333));
        TextView tvContent = (TextView) view.findViewById(R.id.tv_bus_dialog_content);
        tvContent.setText("提交后不可撤回、不可更改！");
        tvContent.setTextColor(ContextCompat.getColor(this, R.color.red_bg));
        TextView tvLeft = (TextView) view.findViewById(R.id.tv_bus_dialog_left_bt);
        TextView tvRight = (TextView) view.findViewById(R.id.tv_bus_dialog_right_bt);
        tvRight.setTextColor(ContextCompat.getColor(this, R.color.red_bg));

        final CustomViewDialog dialog = new CustomViewDialog(this, view, true);
        dialog.show();

        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before submitting, so the loading dialog shown by
                // submitInvoice is not covered by it.
                dialog.dismiss();
                submitInvoice();//发票确认
            }
        });
    }

    //发票确认
    private void submitInvoice() {
        showLoadingDialog(false);
        JSONObject object = new JSONObject();
        try {
            // If orders is not a valid JSON array, the exception skips every later put, including
            // the title fields, and the request is still sent with the fields placed so far.
            JSONArray array = new JSONArray(orders);//订单数组
            object.put("GMF_MC", title.getTitle());//发票抬头
            object.put("GMF_NSRSBH", title.getDuty_paragraph());//税号
            object.put("Mail", title.getMail());//邮箱
            object.put("JSHJ", price);//开票金额
            object.put("orders", array);//订单
            object.put(getString(R.string.params_user_id), mSp.get(getString(R.string.params_userId), 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, Object> map = ServerUrls.buildSignParams("yytPark.order.invoiceIng", (String) mSp.get(getString(R.string.params_token), ""), object);
        // Request id 1 routes the reply to the submit branch.
        startHttpRequst("POST", ServerUrls.getRouterUrl(), map, 1);
    }

    @Override
    public void onCallBackFromThread(String json, int requestId) {
        super.onCallBackFromThread(json, requestId);
        closeLoadingDialog();
        // An empty reply for either request only closes the loading dialog.
        if (TextUtils.isEmpty(json)) return;

        if (requestId == 0) {//查询发票抬头
            ResultBase<ParkingInvoiceTitle> result =
                    new Gson().fromJson(json, new TypeToken<ResultBase<ParkingInvoiceTitle>>() {
                    }.getType());
            if (!result.getResult().isSuccess()) {
                showToast(result.getResult().getMsg());
                return;
            }
            // The title comes from rows, not from data. Null or empty rows leave the fields blank
            // and title null, so the user has to choose a title.
            List<ParkingInvoiceTitle> titles = result.getResult().getRows();
            if (titles != null && titles.size() > 0) {//显示查到的抬头
                title = titles.get(0);
                tvInvoiceTitle.setText(title.getTitle());
                tvCode.setText(title.getDuty_paragraph());
                tvEmail.setText(title.getMail());
            }
        } else if (requestId == 1) {//确认开发票返回
            // Parsed as a raw ResultBase, because only the message and the success flag are read.
            ResultBase result = new Gson().fromJson(json, ResultBase.class);
            // The server message is shown for both success and failure.
            showToast(result.getResult().getMsg());
            if (!result.getResult().isSuccess()) {
                return;
            }
            // Tells the screen that started this one that the invoice was submitted.
            setResult(RESULT_OK);//确认开票成功
            finish();
        }
    }
}
