/*
 * Loads the user's saved bus-line wish when the screen opens. The user can change the pick-up
 * place through GetAddressActivity and the time through a 24-hour time picker, then submit. Both
 * server requests go through startHttpRequst with their own request code and come back in
 * onCallBackFromThread, which routes by that code. mSurvey is shared by all three sources: a
 * loaded reply replaces it, the address and time picks edit it in place, and showSurvey copies it
 * into the two text views.
 */
package com.selnelix.business.bustrip.activity;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import app.bustrip.net.api.config.ApiUrls;
import app.bustrip.response.DemandSurveyResponse;

import com.selnelix.R;
import com.selnelix.business.bustrip.entity.SurveyInfo;
import com.selnelix.common.util.StringUtils;

import java.util.Locale;
import java.util.Map;

/**
 * 班车调研: the user's wish for a bus line, where to get on (picked with GetAddressActivity) and
 * at what time. It shows the wish already given ("planDemand" of yybus.survey.planDemand) and
 * sends a new one with yybus.survey.savePlanDemand.
 */
public class BusSurveyActivity extends BusinessActivity {

    /**
     * Codes 1 and 2 tell the two server replies apart in onCallBackFromThread, and code 3 marks
     * the address picker's result in onActivityResult.
     */
    private final int GET_SURVEY_REQUEST_CODE = 1;
    private final int SAVE_SURVEY_REQUEST_CODE = 2;
    private final int GET_ADDRESS_REQUEST_CODE = 3;

    private TextView mAddressTv;
    private TextView mTimeTv;
    /** The wish as shown: loaded from the server, then changed by the user's picks. */
    private SurveyInfo mSurvey = new SurveyInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_activity_survey);
        initProcedure();
        loadSurvey();
    }

    @Override
    public void initParam() {

    }

    @Override
    public void initView() {
        mAddressTv = (TextView) findViewById(R.id.tv_bus_survey_address);
        mTimeTv = (TextView) findViewById(R.id.tv_bus_survey_time);
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.rl_bus_survey_address).setOnClickListener(this);
        findViewById(R.id.rl_bus_survey_time).setOnClickListener(this);
        findViewById(R.id.tv_bus_survey_bt).setOnClickListener(this);
        findViewById(R.id.reload_button).setOnClickListener(this);
    }

    @Override
    public void initValue() {
        mPageExplain = "BusSurveyActivity";
        setPageTitle("班车调研");
    }

    @Override
    public void initAdapter() {

    }

    /**
     * 加载已提交的调研
     */
    private void loadSurvey() {
        // With no network, the screen shows a toast and the reload button instead, and the reload
        // button calls this method again.
        if (checkNetState()) {
            showProgressBar();
            Map<String, Object> params = getBaseParams();
            params.put("sysMethod", "yybus.survey.planDemand");
            // The session id comes from shared preferences and is sent as an empty string when
            // none is stored.
            params.put("sysSid", mSp.getString("sessionId", ""));
            startHttpRequst("GET", ApiUrls.SERVER_URL, params, GET_SURVEY_REQUEST_CODE);
        } else {
            showToast(getResources().getString(R.string.net_exception));
            showReloadBtn();
        }
    }

    /**
     * 提交调研
     */
    private void saveSurvey() {
        // The negated isNotEmpty catches both null and empty values; the address is checked first,
        // so with both missing only the address prompt shows.
        if (!StringUtils.isNotEmpty(mSurvey.getAddress())) {
            showToast("请选择上车地点");
            return;
        }
        if (!StringUtils.isNotEmpty(mSurvey.getTakeTime())) {
            showToast("请选择乘车时间");
            return;
        }
        if (checkNetState()) {
            showLoadingDialog();
            Map<String, Object> params = getBaseParams();
            params.put("sysMethod", "yybus.survey.savePlanDemand");
            params.put("address", mSurvey.getAddress());
            // Null coordinates are sent as empty strings rather than left out.
            params.put("addrLat", mSurvey.getAddrLat() == null ? "" : mSurvey.getAddrLat());
            params.put("addrLon", mSurvey.getAddrLon() == null ? "" : mSurvey.getAddrLon());
            params.put("takeTime", mSurvey.getTakeTime());
            params.put("sysSid", mSp.getString("sessionId", ""));
            startHttpRequst("POST", ApiUrls.SERVER_URL, params, SAVE_SURVEY_REQUEST_CODE);
        } else {
            showToast(getResources().getString(R.string.net_exception));
        }
    }

    private void showSurvey() {
        mAddressTv.setText(mSurvey.getAddress());
        mTimeTv.setText(mSurvey.getTakeTime());
    }

    @Override
    public void onCallBackFromThread(String result, int requestCode) {
        super.onCallBackFromThread(result, requestCode);
        try {
            switch (requestCode) {
                case GET_SURVEY_REQUEST_CODE:
                    // Any error code takes the else branch and leaves the reload button so the
                    // user can retry.
                    if (resolveErrorCode(result)) {
                        DemandSurveyResponse response = new DemandSurveyResponse();
                        response.parse(result);
                        // No wish given yet leaves the fields empty for the user to fill.
                        if (response.getDemandSurvey() != null) {
                            mSurvey = response.getDemandSurvey();
                            showSurvey();
                        }
                        // The loading layout closes whether or not a wish was found.
                        closeLoadingLayout();
                    } else {
                        showReloadBtn();
                    }
                    break;
                case SAVE_SURVEY_REQUEST_CODE:
                    if (resolveErrorCode(result)) {
                        // A reply with no error code can still report failure; then the server's
                        // errorMsg is shown, or a fixed text when it has none.
                        if (isSuccess(result)) {
                            showToast("提交成功，感谢您的参与");
                            finish();
                        } else {
                            String errorMsg = getErrorMsg(result);
                            showToast(StringUtils.isNotEmpty(errorMsg) ? errorMsg : "提交失败");
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            // A failure while handling the load reply shows the reload button, while a failure on
            // save is only logged.
            e.printStackTrace();
            if (requestCode == GET_SURVEY_REQUEST_CODE) {
                showReloadBtn();
            }
        } finally {
            // Runs for both requests, although only the save path showed the loading dialog.
            closeLoadingDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data leaves the current address unchanged.
        if (requestCode == GET_ADDRESS_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            mSurvey.setAddress(data.getStringExtra("address"));
            mSurvey.setAddrLat(data.getStringExtra("lat"));
            mSurvey.setAddrLon(data.getStringExtra("lon"));
            showSurvey();
        }
    }

    private void showTimePicker() {
        // The picker starts at 8:00 when no time is set or the stored text is not in H:mm or HH:mm
        // form.
        int hour = 8;
        int minute = 0;
        // A time already given ("HH:mm") is where the picker starts.
        String takeTime = mSurvey.getTakeTime();
        if (takeTime != null && takeTime.matches("\\d{1,2}:\\d{2}")) {
            // Example: "7:30" is split at the colon into hour 7 and minute 30.
            hour = Integer.parseInt(takeTime.substring(0, takeTime.indexOf(':')));
            minute = Integer.parseInt(takeTime.substring(takeTime.indexOf(':') + 1));
        }
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                // Writes zero-padded 24-hour text; for example, 7 and 5 become "07:05", which
                // matches the pattern above when the picker reopens, and Locale.US keeps the
                // digits ASCII.
                mSurvey.setTakeTime(String.format(Locale.US, "%02d:%02d", hourOfDay, minuteOfHour));
                showSurvey();
            }
        }, hour, minute, true).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.rl_bus_survey_address:
                startActivityForResult(new Intent(this, GetAddressActivity.class), GET_ADDRESS_REQUEST_CODE);
                break;
            case R.id.rl_bus_survey_time:
                showTimePicker();
                break;
            case R.id.tv_bus_survey_bt:
                saveSurvey();
                break;
            case R.id.reload_button:
                loadSurvey();
                break;
        }
        // The base handler runs after every click, once the matching case has been handled.
        super.onClick(v);
    }
}
