/*
 * Lets the user pick days on a month calendar and release the bus card's seat on those days. On
 * create and on each month change, loadReleaseDetails asks for that month's releasable and
 * released days. onCallBackFromThread stores them in mCanTakes and mAlreadyTakes, and
 * refreshCalendar redraws the calendar with those days enabled and disabled. Day taps add and
 * remove strings in mChoseDate, and the release button, after a confirm dialog, sends them through
 * submitRelease. Both requests share one callback, told apart by request code, and that callback
 * closes the loading dialog in every case.
 */
package com.selnelix.business.bustrip.activity;

import android.os.Bundle;
import android.view.View;

import app.bustrip.response.LicenseReleaseListResponse;

import app.bustrip.net.api.config.ApiUrls;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnelix.R;
import com.selnelix.business.bustrip.view.calender.CalendarView;
import com.selnelix.common.util.DateUtil;
import com.selnelix.common.util.StringUtils;
import com.selnelix.common.view.NotifyDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class LicenseReleaseActivity extends BusinessActivity {

    private CalendarView mCalenderView;

    /**
     * Request codes passed to startHttpRequst and switched on in onCallBackFromThread, so the
     * month-details reply and the release reply are handled apart.
     */
    private final int GET_LICENSE_DATE_REQUEST_CODE = 1;
    private final int RELEASE_SET_REQUEST_CODE = 2;

    /**
     * Stays false until the first successful details reply. It decides whether loading uses the
     * full-page loading layout (first load) or a dialog, and whether a failed load falls back to
     * the reload button.
     */
    boolean isLoadedCalender = false;
    //据加载时间已经释放的座位的date

    private List<String> mAlreadyTakes = new ArrayList<>();
    //可以被释放的date

    private List<String> mCanTakes = new ArrayList<>();

    //选中的date

    private List<String> mChoseDate = new ArrayList<>();
    /**
     * The month being shown. The arrow listeners shift it by one, requests send it as yyyy-MM, and
     * each details reply may move it to the month of a listed day.
     */
    final Calendar currentMonth = Calendar.getInstance();


    @Override
    public void initParam() {
    }

    @Override
    public void initView() {
        mCalenderView = (CalendarView) findViewById(R.id.cv_bus_license_release);
    }

    @Override
    public void initListener() {
        mCalenderView.setOnChangeMonthListener(new CalendarView.OnChangeMonthListener() {
            @Override
            public void onNextMonth(View view, View otherView) {
                // currentMonth is changed before the request, so a later reload asks for this same
                // month again.
                currentMonth.add(Calendar.MONTH, 1);//月份加1。
                loadReleaseDetails(DateUtil.formatDate(currentMonth.getTime(), "yyyy-MM"));

            }

            @Override
            public void onPreviousMonth(View view, View otherView) {
                currentMonth.add(Calendar.MONTH, -1);//月份减1。
                loadReleaseDetails(DateUtil.formatDate(currentMonth.getTime(), "yyyy-MM"));
            }
        });

        mCalenderView.setOnDateSelectedListener(new CalendarView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                String tempTime = DateUtil.formatDate(date, "yyyy-MM-dd");
                // Removing first keeps each day in the list at most once, even if the view reports
                // the same day as selected twice.
                mChoseDate.remove(tempTime);
                mChoseDate.add(tempTime);
            }

            @Override
            public void onDateUnselected(Date date) {
                String tempTime = DateUtil.formatDate(date, "yyyy-MM-dd");
                mChoseDate.remove(tempTime);
            }
        });
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initValue() {
        mPageExplain = "LicenseReleaseActivity";
        setPageTitle("释放座位");
    }


    /**
     * 加载释放明细
     */
    private void loadReleaseDetails(String yearAndMonth){
        if (checkNetState()) {
            // 首次加载使用加载页，之后切换月份时使用加载对话框
            if (isLoadedCalender)
                showLoadingDialog();
            Map<String, Object> map = getBaseParams();
            map.put("sysMethod", "yybus.buscard.releaseSeatDetails");
            // The card id is read from the launching intent's licenseId extra on every request.
            map.put("busCardId", getIntent().getStringExtra("licenseId"));
            map.put("releaseMonth", yearAndMonth);
            map.put("sysSid", mSp.getString("sessionId", ""));
            startHttpRequst("GET", ApiUrls.BUSCARD_URL, map, GET_LICENSE_DATE_REQUEST_CODE);
        } else {
            showToast(getResources().getString(R.string.net_exception));
            showReloadBtn();
        }
    }


    /**
     * 刷新日历
     */
    private void refreshCalendar(){
        // Only the first redraw takes away the loading layout and marks the calendar as loaded.
        if (!isLoadedCalender) {
            isLoadedCalender = true;
            closeLoadingLayout();
        }

        // Every redraw empties the chosen days, so a release only sends days that were picked
        // after the latest reply.
        mChoseDate.clear();
        CalendarView calendarView = mCalenderView;
        calendarView.setDisplayDate(currentMonth.getTime());
        calendarView.setSelectionMode(CalendarView.SelectionMode.MULTIPLE); // 设置日历为多选模式
        calendarView.setDisabledDates(mAlreadyTakes);//设置你想禁用的日期
        calendarView.setEnabledDates(mCanTakes);//设置你想允许的日期
        calendarView.refresh();
    }


    @Override
    public void onCallBackFromThread(String str, final int mRequestCode) {
        super.onCallBackFromThread(str, mRequestCode);
        try {
            switch (mRequestCode) {
                case GET_LICENSE_DATE_REQUEST_CODE: {
                    try {
                        // 判断返回码，进行相关操作
                        if (resolveErrorCode(str)){
                            LicenseReleaseListResponse releaseListResponse = new LicenseReleaseListResponse();
                            releaseListResponse.parse(str);
                            // Both lists are replaced by the reply's lists, which may be null, and
                            // refreshCalendar passes them on unchanged.
                            mCanTakes = releaseListResponse.getReleasableList();
                            mAlreadyTakes = releaseListResponse.getReleasedList();
                            // currentMonth follows the first releasable day and then, if there is
                            // one, the first released day, so the released list wins when both are
                            // present. For example, if releasable days start in one month and
                            // released days start in the next, the next month is shown.
                            if (mCanTakes!=null && mCanTakes.size()>0)
                                currentMonth.setTime(DateUtil.parseDate("yyyy-MM-dd",mCanTakes.get(0)));
                            if (mAlreadyTakes!=null && mAlreadyTakes.size() > 0)
                                currentMonth.setTime(DateUtil.parseDate("yyyy-MM-dd",mAlreadyTakes.get(0)));
                            refreshCalendar();
                        } else {
                            // Only a failed first load shows the reload button; after that, the
                            // calendar already on screen stays.
                            if (!isLoadedCalender)
                                showReloadBtn();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!isLoadedCalender)
                            showReloadBtn();
                    }
                }
                break;
                case RELEASE_SET_REQUEST_CODE: {
                    try {
                        // 判断返回码，进行相关操作
                        if (resolveErrorCode(str)) {
                            if (isSuccess(str)) {
                                // On success the chosen days move from releasable to released
                                // locally, without asking the server again, and the redraw then
                                // disables them.
                                mCanTakes.removeAll(mChoseDate);
                                mAlreadyTakes.addAll(mChoseDate);
                                refreshCalendar();
                            }else {
                                // The server's message is shown when there is one, otherwise a
                                // fixed failure toast.
                                String errorMsg = getErrorMsg(str);
                                if (StringUtils.isNotEmpty(errorMsg)) {
                                    showLongToast(errorMsg);
                                }else showToast("座位释放失败");
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }finally{
            // This runs in finally, so the dialog from either request closes even when parsing
            // throws.
            closeLoadingDialog();
        }


    }
    
    /**
     * 发送释放座位
     */
    private void submitRelease() {
        if (checkNetState()) {
            showLoadingDialog();
            Map<String, Object> map = getBaseParams();
            map.put("sysMethod", "yybus.buscard.releaseSeat");
            map.put("busCardId", getIntent().getStringExtra("licenseId"));
            map.put("stationId", getIntent().getStringExtra("stationId"));
            map.put("lineId", getIntent().getStringExtra("lineId"));
            // Chosen days are joined with commas and the trailing comma is cut off. For example,
            // days d1 and d2 build "d1,d2," and are sent as "d1,d2". This needs at least one day,
            // which the release button checks before it shows the dialog.
            String str = "";
            for (String releaseDate: mChoseDate) {
                str += releaseDate+",";
            }
            map.put("releaseDays", str.substring(0,str.length()-1));
            map.put("sysSid", mSp.getString("sessionId", ""));
            startHttpRequst("GET", ApiUrls.BUSCARD_URL, map, RELEASE_SET_REQUEST_CODE);
        } else {
            showToast(getResources().getString(R.string.net_exception));
            showReloadBtn();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_activity_license_release);
        ButterKnife.bind(this);
        initProcedure();
        // The first load uses the current month. isLoadedCalender is still false, so the loading
        // layout shows instead of a dialog.
        loadReleaseDetails(DateUtil.formatDate(currentMonth.getTime(), "yyyy-MM"));
    }


    @OnClick({R.id.btn_back, R.id.tv_bus_license_release_bt, R.id.reload_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_bus_license_release_bt:
                // The irreversible-release confirmation only appears with at least one chosen day,
                // and submitRelease runs only on its confirm button.
                if (mChoseDate.size() > 0)
                    showNotitleCancelableAlertDialog("　　座位释放后，在释放日当天将“不能验证上车”，释放日之外乘车日期不受影响，" +
                            "此操作不可恢复，请您再次确认！", "取消", "确定", new NotifyDialog.ConfirmListener() {
                        @Override
                        public void cancel() {

                        }

                        @Override
                        public void commit() {
                            submitRelease();
                        }
                    });
                else showToast("请选择释放日期");
                break;
            case R.id.reload_button:
                // Reload asks again for whatever month currentMonth holds.
                showProgressBar();
                loadReleaseDetails(DateUtil.formatDate(currentMonth.getTime(), "yyyy-MM"));
                break;
        }
    }
    
}
