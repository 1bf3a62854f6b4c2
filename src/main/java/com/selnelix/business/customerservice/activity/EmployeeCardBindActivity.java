/*
 * Shows an employee card's holder details and balance, and binds the card once the user confirms.
 * Name, certificate and employee number are read from the shared store mSp, while the card number
 * and balance come from the launching intent's extras. Pressing bind opens a confirm dialog whose
 * commit posts the bind request with request type 0, and onCallBackFromThread handles that same
 * type. A success code hides the bind button and reveals the charge button, which forwards the
 * intent's balance, card number and number extras to EmployeeCardChargeActivity.
 */
package com.selnelix.business.customerservice.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.basis.activity.BasisActivity;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.common.BaseActivity;
import com.selnelix.common.view.NotifyDialog;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmployeeCardBindActivity extends BasisActivity{
    private ImageView btnBack;
    private TextView tv_employee_name,tv_certificate,tv_employee_number,tv_employee_num,btn_bind,btn_Charge,tv_balance;
    /**
     * Always prints two decimals, so a balance of 12.5 is shown as "12.50".
     */
    private DecimalFormat decimal = new DecimalFormat("0.00");
    private double balance;
    private String orderNum;

    @Override
    public void initView() {
        btnBack = findViewById(R.id.btn_back);
        tv_employee_name = findViewById(R.id.tv_employee_name);
        tv_certificate = findViewById(R.id.tv_certificate);
        tv_employee_number = findViewById(R.id.tv_employee_number);
        tv_employee_num = findViewById(R.id.tv_employee_num);
        tv_balance = findViewById(R.id.tv_balance);
        btn_bind = findViewById(R.id.btn_bind);
        btn_Charge = findViewById(R.id.btn_Charge);//绑定后再开放充值功能，暂不开放充值功能！
        btn_Charge.setVisibility(View.GONE);

        // An empty or missing stored value skips setText, so the layout's default text stays in
        // place.
        if(!"".equals(mSp.get("name", "").toString())){
            tv_employee_name.setText(mSp.get("name", "").toString());
        }
        if(!"".equals(mSp.get("carded", "").toString())){
            tv_certificate.setText(mSp.get("carded", "").toString());
        }
        if(!"".equals(getIntent().getStringExtra("cardNum"))){
            tv_employee_num.setText(getIntent().getStringExtra("cardNum"));
        }
        // An absent extra reads as 0, so a missing balance and a true zero both land in the else
        // branch and show "0.00元".
        if(0.0 != getIntent().getDoubleExtra("balance",0)){
            tv_balance.setText(decimal.format(getIntent().getDoubleExtra("balance",0)));
        }else{
            tv_balance.setText("0.00元");
        }
        if(!"".equals(mSp.get("number", "").toString())){
            tv_employee_number.setText(mSp.get("number", "").toString());
        }
    }

    @Override
    public void initListener() {
        btnBack.setOnClickListener(this);
        btn_bind.setOnClickListener(this);
        btn_Charge.setOnClickListener(this);
    }

    @Override
    public void onCallBackFromThread(String response, int type) {
        if(type==0){
            lcLog("----------------cardResult-->"+response.toString());
            JSONObject jb = null;
            try {
                jb = new JSONObject(response.toString());
                // A non-null "code" marks an error reply. The first subErrors entry must exist, or
                // the JSONException below is logged and the generic error toast appears.
                if(!jb.isNull("code")){
                    JSONArray subErrors = jb.getJSONArray("subErrors");
                    JSONObject subOrBj = subErrors.getJSONObject(0);
                    String msg = subOrBj.getString("message");
                    showToast(msg);
                }else{
                    if(!jb.isNull("rvcode")){
                        String rvCode = jb.getString("rvcode");
                        if("YYT00000".equals(rvCode)){
                            showToast("卡片绑定成功");
                            btn_bind.setVisibility(View.GONE);
                            btn_Charge.setVisibility(View.VISIBLE);
                        }
                    }else{
                        showToast("服务器连接异常,请稍后重试");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("服务器连接异常,请稍后重试");
            }
        }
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
            case R.id.btn_Charge:
                Bundle bundle = new Bundle();
                // The values are copied from the intent extras, not from the displayed TextViews,
                // so the charge screen gets the unformatted balance.
                bundle.putDouble("balance", getIntent().getDoubleExtra("balance",0.0));
                bundle.putString("cardNum", getIntent().getStringExtra("cardNum"));
                bundle.putString("number", getIntent().getStringExtra("number"));
                launchActivity(EmployeeCardChargeActivity.class, bundle);
                break;
            case R.id.btn_bind:
                // Declared final so the anonymous dialog listener can capture it. It is read when
                // bind is clicked, so it holds the certificate text shown at that moment.
                final String cardShed = tv_certificate.getText().toString();
                String cardNum = tv_employee_num.getText().toString();
                // The request is built only inside commit, so cancelling the dialog sends nothing.
                new NotifyDialog(BaseActivity.mContext, "确认绑卡操作?", true, "取消", "确定", false, "",
                        true, true,
                        new NotifyDialog.ConfirmListener() {

                            @Override
                            public void commit() {
                                // "cardno" comes from the c_cardc_no extra and "c_card_num" from
                                // the cardNum extra. userId defaults to 0 when nothing is stored,
                                // and the body's "type" 1 is separate from the request type 0
                                // passed below.
                                Map<String, Object> paramMap = new HashMap<String, Object>();
                                paramMap.put("token", mSp.get("token",
                                        ""));
                                paramMap.put("username", mSp.get("name", "")
                                        .toString());
                                paramMap.put("cardshed", cardShed);
                                paramMap.put("number", mSp.get("number", ""));
                                paramMap.put("userId", mSp.get("userId", 0));
                                paramMap.put("type", 1);
                                paramMap.put("cardno", getIntent().getStringExtra("c_cardc_no"));
                                paramMap.put("c_card_num", getIntent().getStringExtra("cardNum"));
                                // The trailing 0 is the request type, and it must match the
                                // type==0 branch in onCallBackFromThread for the reply to be
                                // handled.
                                startHttpRequst("POST", ServerUrls.csmUrl("/yytCard/cardBinding.do"), paramMap, 0);
                            }

                            @Override
                            public void cancel() {
                            }
                        }).show();

                break;

        }
    }

    @Override
    public void initValue() {

    }

    @Override
    public void initAdapter() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView's findViewById lookups can find any of the
        // views.
        setContentView(R.layout.activity_employee_card_bind);
        setPageTitle("员工卡绑定");
        initProcedureWithOutTitle();
    }

}
