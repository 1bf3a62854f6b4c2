/*
 * Shows a month calendar of the user's past bus trips, marking each day that has one and listing
 * that day's trips below it. loadTrips first draws what the local TripDatabase holds for the month
 * and then, if online, asks the server. The reply is checked against the month still on screen,
 * saved to the database and drawn by populateCalendar. Selecting a day reads only the database,
 * and the month arrows move currentMonth and call loadTrips again.
 */
package com.selnelix.business.bustrip.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bustrip.net.api.config.ApiUrls;
import app.bustrip.database.TripDatabase;
import app.bustrip.response.MyTripListResponse;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnelix.R;
import com.selnelix.business.bustrip.entity.MyTripInfo;
import com.selnelix.business.bustrip.view.calender.CalendarView;
import com.selnelix.common.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 历史行程
 *
 */

public class MyTripActivity extends BusinessActivity{
    private CalendarView mCalenderView;
    /**
     * Tags the trip request so that onCallBackFromThread can pick out its reply.
     */
    private final int FIND_MYTIRP_REQUEST_CODE = 1;
    private LinearLayout myTripLayout;
    /**
     * Starts at the current month and is moved by the month listeners. The stale-reply check, the
     * database save key and populateCalendar all read it.
     */
    final Calendar currentMonth = Calendar.getInstance();
    /**
     * Holds one yyyy-MM-dd day string per trip in the last drawn list, rebuilt on every
     * populateCalendar call.
     */
    private List<String> mCanTakes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bus_activity_mytrip);
        ButterKnife.bind(this);
        initProcedure();
        loadTrips(DateUtil.formatDate(currentMonth.getTime(), "yyyy-MM"));
    }

    private void loadTrips(String monthStr){
        // Cached trips are drawn before the network call, so the calendar shows something even
        // when offline. The user id defaults to 0 when none is stored.
        List<MyTripInfo> trips = TripDatabase.getInstance(MyTripActivity.this).query(monthStr, (Integer)mSp.get("userId", 0));
        if (trips!=null&&trips.size()>0){
            populateCalendar(trips);
        }

        if (checkNetState()){
            // The first load uses the full-page loading layout, which populateCalendar closes.
            // Later loads, after a month change or a reload, show a dialog instead.
            if (isLoadedCalender){
                showLoadingDialog();
            }
            Map<String, Object> tripMap = getBaseParams();
            tripMap.put("sysMethod", "yybus.ticket.myTrip");
            tripMap.put("tripMonth", monthStr);
            tripMap.put("sysSid", mSp.get("sessionId", ""));
            startHttpRequst("GET", ApiUrls.busUrl, tripMap, FIND_MYTIRP_REQUEST_CODE);
        }else{
            showToast(getResources().getString(R.string.net_exception));
            showReloadBtn();
        }
    }

    /**
     * Reads only the local database, so a day shows trips only after a server reply has saved
     * them. Each call clears the rows, then adds one row per trip or shows the empty state.
     */
    private void showTripsForDate(String dateStr){
        List<MyTripInfo> trips = TripDatabase.getInstance(MyTripActivity.this).query(dateStr, (Integer)mSp.get("userId", 0));
        myTripLayout.removeAllViews();
        if (trips!=null&&trips.size()>0){
            closeNodataLayout();
            for (MyTripInfo trip:trips){
                // A certificate type of "1" gets the single-ride label; any other value gets the
                // monthly-pass label.
                View itemView = View.inflate(MyTripActivity.this, R.layout.bus_item_mytrip, null);
                ((TextView)itemView.findViewById(R.id.tv_bus_trip_item_time)).setText(trip.getTripTime());
                ((TextView)itemView.findViewById(R.id.tv_bus_trip_item_start)).setText(trip.getStartStationName());
                ((TextView)itemView.findViewById(R.id.tv_bus_trip_item_end)).setText(trip.getEndStationName());
                ((TextView)itemView.findViewById(R.id.tv_bus_trip_item_type)).setText(
                        ("1".equals(trip.getCertificateType())?"单次车证":"包月车证"));
                myTripLayout.addView(itemView);
            }
        }else{
            showNodataLayout("无历史行程", R.drawable.bus_icon_notirp);
        }
    }

    @Override
    public void onCallBackFromThread(String result, int flag) {
        super.onCallBackFromThread(result, flag);
        try {
            if (flag ==FIND_MYTIRP_REQUEST_CODE){
                if (resolveErrorCode(result)){
                    MyTripListResponse response = new MyTripListResponse();
                    response.parse(result);

                    // A reply whose trips belong to a month other than the one now shown is dropped.
                    String shownMonth = DateUtil.formatDate(currentMonth.getTime(), "yyyy-MM");
                    if (response.getMyTrips()!=null && response.getMyTrips().size()>0
                            && !shownMonth.equals(response.getMyTrips().get(0).getTripTime().substring(0,7))){
                        return;
                    }

                    if (response.getMyTrips()!=null && response.getMyTrips().size()>0){
                        // Saved under the month on screen and the stored user id, the same keys
                        // that loadTrips queries by month.
                        TripDatabase.getInstance(MyTripActivity.this).saveTrips(response.getMyTrips(),
                                DateUtil.formatDate(currentMonth.getTime(), "yyyy-MM"), (Integer)mSp.get("userId", 0));
                    }else{
                        // An empty reply clears the day rows, and populateCalendar then shows the
                        // empty state.
                        myTripLayout.removeAllViews();
                    }

                    populateCalendar(response.getMyTrips());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {

            // Runs on every path, including dropped stale replies and caught exceptions, so the
            // dialog opened by loadTrips is always closed.
            closeLoadingDialog();
        }
    }

    /**
     * Stays false until the first populateCalendar call, which closes the loading layout once and
     * switches loadTrips to the dialog.
     */
    boolean isLoadedCalender = false;
    /**
     * Resets the calendar to currentMonth with single selection and takes each trip's day from the
     * first ten characters of its time. The selected day is the trip that falls on today,
     * otherwise the first trip. For example, if the third trip is today, index 2 is selected; with
     * no match, index 0 is. If several trips fall on today the last one wins, and a day with
     * several trips appears in mCanTakes more than once.
     */
    private void populateCalendar(List<MyTripInfo> trips){
        mCanTakes.clear();

        if (!isLoadedCalender){
            isLoadedCalender = true;
            closeLoadingLayout();
        }
        CalendarView calendar = mCalenderView;
        calendar.setDate(currentMonth.getTime());
        calendar.setSelectionMode(CalendarView.SelectionMode.SINGLE);

        if (trips!=null&&trips.size()>0){
            int todayPosition = 0;
            for (int i=0;i<trips.size();i++){
                MyTripInfo trip = trips.get(i);

                if (DateUtil.currentTime("yyyy-MM-dd").equals(trip.getTripTime().substring(0,10))){
                    todayPosition = i;
                }

                mCanTakes.add(trip.getTripTime().substring(0,10));
            }
            calendar.setSelectedDate(mCanTakes.get(todayPosition));
            calendar.setMarkedDates(mCanTakes);
            showTripsForDate(mCanTakes.get(todayPosition));
        }else{
            showNodataLayout("无历史行程", R.drawable.bus_icon_notirp);
        }

        // Redraws only after the date, the selection and the marks have all been set.
        calendar.refresh();
    }



    @Override
    public void initParam() {
        
    }

    @Override
    public void initView() {
        mCalenderView = (CalendarView)findViewById(R.id.cv_bus_mytrip);
        myTripLayout = (LinearLayout)findViewById(R.id.ll_bus_mytrip);
    }

    @Override
    public void initValue() {
        mPageExplain = "MyTripActivity";
        setPageTitle("历史行程");
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initListener() {
        mCalenderView.setOnChangeMonthListener(new CalendarView.OnChangeMonthListener() {
            @Override
            public void onNextMonth(View body, View title) {
                // currentMonth changes before it is formatted, so the requested month matches what
                // the callback later checks against.
                currentMonth.add(Calendar.MONTH, 1);
                String young = DateUtil.formatDate(currentMonth.getTime(), "yyyy-MM");
                loadTrips(young);
            }

            @Override
            public void onPreviousMonth(View body, View title) {
                currentMonth.add(Calendar.MONTH, -1);
                String young = DateUtil.formatDate(currentMonth.getTime(), "yyyy-MM");
                loadTrips(young);
            }
        });

        mCalenderView.setOnDateSelectedListener(new CalendarView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date selected) {
                String young = DateUtil.formatDate(selected, "yyyy-MM-dd");
                showTripsForDate(young);
            }

            @Override
            public void onDateUnselected(Date start) {
                String young = DateUtil.formatDate(start, "yyyy-MM-dd");
                showToast(young);
            }
        });
    }

    @OnClick({R.id.btn_back,R.id.reload_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.btn_back:
                finish();
                break;
            case R.id.reload_button:
                // loadTrips handles the offline case itself and shows the reload button again.
                showProgressBar();
                loadTrips(DateUtil.formatDate(currentMonth.getTime(), "yyyy-MM"));
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
