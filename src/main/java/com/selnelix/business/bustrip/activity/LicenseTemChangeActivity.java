/*
 * Shows the bus card's current temporary transfer, if there is one. onCreate loads it with a
 * single POST keyed by the intent's licenseId. The one-argument callback parses the reply and
 * either fills the text views or shows a no-data layout with a transfer action. The title's right
 * button opens the transfer history, and tv_todo opens the line list with search shown, passing on
 * the card id and order type.
 */
package com.selnelix.business.bustrip.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.bustrip.response.TempLicenseChangeResponse;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnelix.R;
import com.selnelix.business.bustrip.entity.LicenseTemChangeInfo;

import java.util.Map;

import app.bustrip.net.api.config.ApiUrls;

public class LicenseTemChangeActivity extends BusinessActivity {
    
    @Override
    public void initParam() {

    }

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initValue() {
        mPageExplain = "LicenseTemChangeActivity";
        setPageTitle("临时换乘");
    }


    /**
     * 加载可用的临时换乘
     */
    private void loadTemChangeInfo(){
        // Without a network no request is sent; the toast and reload button let the user try again
        // through onViewClicked.
        if (checkNetState()) {
            Map<String, Object> map = getBaseParams();
            map.put("sysMethod", "yybus.buscard.avaliableTransfer");
            map.put("busCardId", getIntent().getStringExtra("licenseId"));
            map.put("sysSid", mSp.getString("sessionId", ""));
            // No request code is passed, so the reply arrives in the one-argument
            // onCallbackFromThread below.
            startHttpRequst("POST", ApiUrls.BUSCARD_URL, map);
        }else{
            showToast(mContext.getResources().getString(R.string.net_exception));
            showReloadBtn();
        }
    }

    @Override
    public void onCallbackFromThread(String str) {
        super.onCallbackFromThread(str);
        // Any reply that resolveErrorCode rejects swaps the screen to the reload button.
        if (resolveErrorCode(str)) {
            TempLicenseChangeResponse response = new TempLicenseChangeResponse();
            response.parse(str);
            // A null transfer counts as none in progress, so the no-data layout with its transfer
            // button is shown.
            if (response.getTempLicenseChange()!=null)
                showTemChangeInfo(response.getTempLicenseChange());
            else showNodataLayout("无换乘中线路","去换乘");
        }else {
            showReloadBtn();
        }
    }

    /**
     * 显示可用临时换乘
     */
    private void showTemChangeInfo(LicenseTemChangeInfo info) {
        // The views are filled only when both the info and its line info exist, and only then is
        // the loading layout closed.
        if (info!=null && info.getLineInfo() != null) {
            closeLoadingLayout();
            ((TextView)findViewById(R.id.tv_bus_license_tem_change_time)).setText(info.getCreateTime());
            ((TextView)findViewById(R.id.tv_bus_license_tem_change_name)).setText(info.getLineInfo().getLineName());
            ((TextView)findViewById(R.id.tv_bus_license_tem_change_start)).setText(info.getLineInfo().getStartStationName());
            ((TextView)findViewById(R.id.tv_bus_license_tem_change_end)).setText(info.getLineInfo().getEndStationName());
            ((TextView)findViewById(R.id.tv_bus_license_tem_change_morning)).setText(info.getLineInfo().getAmTime());
            ((TextView)findViewById(R.id.tv_bus_license_tem_change_evening)).setText(info.getLineInfo().getPmTime());
            ((TextView)findViewById(R.id.tv_bus_license_tem_change_starttime)).setText("乘车时间："+info.getTakeTime());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_activity_license_tem_change);
        ButterKnife.bind(this);
        initProcedure();
        loadTemChangeInfo();
    }




    @OnClick({R.id.btn_back, R.id.btn_right, R.id.reload_button, R.id.tv_todo})
    public void onViewClicked(View view) {
        Bundle bundle;
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_right:
                bundle = new Bundle();
                // The history screen is given only the card id.
                bundle.putString("licenseId", getIntent().getStringExtra("licenseId"));
                launchActivity(LicenseTemChangeHistoryActivity.class, bundle);
                break;
            case R.id.reload_button:
                showProgressBar();
                loadTemChangeInfo();
                break;
            case R.id.tv_todo:
                bundle = new Bundle();
                // orderType is forwarded unchanged from the launching intent to the line list.
                bundle.putBoolean("isShowSearch", true);
                bundle.putString("licenseId", getIntent().getStringExtra("licenseId"));
                bundle.putSerializable("orderType",getIntent().getSerializableExtra("orderType"));
                launchActivity(LineListActivity.class, bundle);
                break;
        }
    }
}
