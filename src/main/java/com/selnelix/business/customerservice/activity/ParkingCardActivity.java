/*
 * Shows the user's parking cards in a pull-to-refresh, load-more list of ten rows per page, and
 * lets a normal card be renewed when it is close enough to expiring. loadCards posts a signed
 * request for the current page. onCallbackFromThread replaces the list on page 1 and appends to it
 * otherwise; it also stores the server time, the renewal window and the page count, and updates
 * the empty view and the load-more footer. Refresh resets page to 1 and load-more advances it, and
 * a failure steps it back. The renew button checks the card's end date against the window and
 * opens ParkingApplyActivity with the card.
 */
package com.selnelix.business.customerservice.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.selnelix.R;
import com.selnelix.basis.activity.BasisActivity;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.model.ParkingCar;
import com.selnelix.model.ParkingCard;
import com.selnelix.model.ResultBase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkingCardActivity extends BasisActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeMenuRecyclerView.LoadMoreListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_empty_msg)
    TextView tvEmptyMsg;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    //全局变量
    private int page = 1;
    private int rows = 10;

    //停车证列表
    private List<ParkingCard> datas = new ArrayList<>();
    private ParkingCardAdapter adapter;
    /**
     * Page count from the last successful reply; onLoadMore stops once page reaches it.
     */
    private int totalPage;
    /**
     * Renewal window in days from the server, used by isRenewable and in the refusal toast.
     */
    private int allowDays;
    /**
     * Server time from the last reply, read as epoch milliseconds by isRenewable, so the renewal
     * check uses server time rather than the device clock.
     */
    private long currentDate;
    /**
     * Message of the last successful reply, shown as the description of cards that are not in the
     * normal state.
     */
    private String errMsg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_card);
        ButterKnife.bind(this);
        initProcedureWithOutTitle();
    }

    @Override
    public void initValue() {
        // The first page starts loading during setup, and its reply closes this dialog.
        showLoadingDialog(false);
        loadCards();
    }

    @Override
    public void initView() {
        tvTitle.setText("停车证");
        tvEmptyMsg.setText("您还没有停车证");
        refreshLayout.setColorSchemeResources(R.color.refreshColor);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.useDefaultLoadMore();
        recyclerView.setLoadMoreListener(this);
        adapter = new ParkingCardAdapter(this, R.layout.item_parking_card, datas);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void initListener() {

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
        refreshLayout.setRefreshing(false);
        if (TextUtils.isEmpty(string)) {
            // An empty reply after a load-more rolls page back. For example, a failed request for
            // page 3 leaves page at 2, so the next load-more asks for page 3 again.
            if (page > 1) page--;
            return;
        }
        ResultBase<ParkingCard> resultBase = new Gson().fromJson(string, new TypeToken<ResultBase<ParkingCard>>() {
        }.getType());
        if (!resultBase.getResult().isSuccess()) {
            showToast(resultBase.getResult().getMsg());
            if (page > 1) page--;
            // The footer shows the server message as the load-more error.
            recyclerView.loadMoreError(0, resultBase.getResult().getMsg());
            return;
        }
        // These fields are read only on success, and current_date and allowDays must arrive as
        // numeric strings for the parse calls.
        currentDate = Long.parseLong(resultBase.getResult().getCurrent_date());
        allowDays = Integer.parseInt(resultBase.getResult().getAllowDays());
        totalPage = resultBase.getResult().getTotal();
        // Page 1, whether from the first load or a pull-to-refresh, replaces the list; later pages
        // append to it.
        if (page == 1) datas.clear();
        if (resultBase.getResult().getRows() != null) datas.addAll(resultBase.getResult().getRows());

        adapter.notifyDataSetChanged();
        if (datas.size() == 0) {
            llEmpty.setVisibility(View.VISIBLE);
        } else {
            llEmpty.setVisibility(View.GONE);
        }

        // An empty page ends loading with no more data. A non-empty page ends loading too, and
        // offers more only while page differs from totalPage.
        if (resultBase.getResult().getRows() == null || resultBase.getResult().getRows().size() == 0) {
            recyclerView.loadMoreFinish(true, false);
        } else {
            recyclerView.loadMoreFinish(false, totalPage != page);
        }

        errMsg = resultBase.getResult().getMsg();
    }

    /**
     * 加载停车证
     */
    private void loadCards() {
        JSONObject biz = new JSONObject();
        try {
            // The request carries state code "00", the page, the page size, and the stored user
            // id, with 0 passed as the default.
            biz.put("state_code", "00");
            biz.put("page", page);
            biz.put("rows", rows);
            biz.put(getString(R.string.params_user_id), mSp.get(getString(R.string.params_userId), 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Signed with the stored token under the parkCardList route and POSTed to the shared
        // router URL; the reply arrives in onCallbackFromThread.
        final Map<String, Object> params = ServerUrls.buildSignParams("yytPark.parkCard.parkCardList", (String) mSp.get(getString(R.string.params_token), ""), biz);
        startHttpRequst("POST", ServerUrls.getRouterUrl(), params);
    }

    @OnClick(R.id.btn_back)
    public void onViewClicked() {
        finish();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // With page reset to 1, the reply clears the list before adding rows.
        page = 1;
        loadCards();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // For example, with totalPage 3, calls at page 1 and page 2 request pages 2 and 3; at page
        // 3 nothing is sent.
        if (page < totalPage) {
            page++;
            loadCards();
        }
    }

    /**
     * 时间戳转换
     */
    private String toMillis(String dateStr) {
        // Starts from the current time, which stays the result if dateStr does not parse as
        // yyyy-MM-dd; a parsed date gives its local midnight in milliseconds.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, 0);
        return String.valueOf(calendar.getTimeInMillis());
    }

    /**
     * 判断是否处于可续费的时间范围内
     */
    private boolean isRenewable(String endDate) {
        // A card is renewable once the server time plus allowDays reaches its end date. For
        // example, with allowDays 30, a card ending 20 days after the server time is renewable,
        // and one ending 40 days after is not. End dates are parsed as local midnight, and one
        // that fails to parse falls back to the device's current time.
        Date date = new Date();
        date.setTime(currentDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, allowDays);
        long curr = calendar.getTimeInMillis();

        //服务器结束日期时间戳
        Date end = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        try {
            end = sdf.parse(endDate);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        long finish = end.getTime();
        return curr >= finish;
    }

    /*****************
     * 停车证适配器
     ********************/
    private class ParkingCardAdapter extends CommonAdapter<ParkingCard> {

        public ParkingCardAdapter(Context context, int layoutId, List<ParkingCard> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, final ParkingCard parkingCard, int position) {
            TextView tvCar1 = holder.getView(R.id.tv_car_1);
            TextView tvCar2 = holder.getView(R.id.tv_car_2);
            // Only state "00" shows the dates, the cars and the pay button. The other states
            // listed here show the state name and errMsg instead.
            switch (parkingCard.getState_code()) {
                case "00":
                    //正常可续费的停车证
                    holder.setVisible(R.id.tv_date, true);
                    holder.setText(R.id.tv_parkname, parkingCard.getParkName());
                    holder.setText(R.id.tv_date, parkingCard.getStart_date() + " 至 " + parkingCard.getEnd_date());
                    holder.setText(R.id.tv_desc, "停放车辆：");
                    List<ParkingCar> cars = parkingCard.getCars();
                    // The first one or two cars are filled in. With zero cars both car views are
                    // hidden.
                    if (cars.size() == 1) {
                        tvCar1.setVisibility(View.VISIBLE);
                        tvCar1.setText(cars.get(0).getCar_number() + "   " + cars.get(0).getName());
                        tvCar2.setVisibility(View.INVISIBLE);
                    } else if (cars.size() >= 2) {
                        tvCar1.setVisibility(View.VISIBLE);
                        tvCar1.setText(cars.get(0).getCar_number() + "   " + cars.get(0).getName());
                        tvCar2.setVisibility(View.VISIBLE);
                        tvCar2.setText(cars.get(1).getCar_number() + "   " + cars.get(1).getName());
                    } else {
                        tvCar1.setVisibility(View.INVISIBLE);
                        tvCar2.setVisibility(View.INVISIBLE);
                    }
                    holder.setVisible(R.id.btn_go_pay, true);
                    break;
                case "01":
                case "10":
                case "100":
                case "11":
                    holder.setVisible(R.id.tv_date, false);
                    holder.setText(R.id.tv_parkname, parkingCard.getStateName());
                    holder.setText(R.id.tv_desc, errMsg);
                    tvCar1.setVisibility(View.INVISIBLE);
                    tvCar2.setVisibility(View.INVISIBLE);
                    holder.setVisible(R.id.btn_go_pay, false);
                    break;
            }

            //去缴费、续费点击事件
            holder.setOnClickListener(R.id.btn_go_pay, new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Inside the window the card opens ParkingApplyActivity as a renewal, whose
                    // start date is the old end date in milliseconds. Outside the window a toast
                    // states how many days before expiry renewal opens.
                    if (isRenewable(parkingCard.getEnd_date())) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", parkingCard);
                        bundle.putBoolean("isCreate", false);
                        bundle.putString("startDate", toMillis(parkingCard.getEnd_date()));
                        launchActivityForResult(ParkingApplyActivity.class, bundle, 0);
                    } else {
                        showToast("请于停车证到期前" + allowDays + "日内办理续费业务");
                    }
                }
            });
        }
    }
}
