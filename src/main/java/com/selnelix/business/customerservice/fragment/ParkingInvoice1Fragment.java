/*
 * Lists the user's parking orders page by page, lets the user toggle orders into a selection, and
 * opens the invoice confirmation screen for that selection. onCreateView binds the views, sets up
 * the list and requests page 1. Refresh resets the page and load-more advances it. Every server
 * reply arrives in onCallBackFromThread, where request code 0 carries order pages and code 1
 * carries invoice titles. Tapping next checks the selection and fetches titles, and the
 * confirmation screen opens only when at least one title comes back. A successful return from that
 * screen clears the selection and reloads from page 1.
 */
package com.selnelix.business.customerservice.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.selnelix.R;
import com.selnelix.basis.fragment.BasisFragment;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.business.customerservice.activity.ParkingInvoiceConfrimActivity;
import com.selnelix.common.util.DateUtil;
import com.selnelix.model.ParkingInvoiceTitle;
import com.selnelix.model.ParkingOrder;
import com.selnelix.model.ResultBase;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkingInvoice1Fragment extends BasisFragment implements SwipeItemClickListener, SwipeRefreshLayout.OnRefreshListener, SwipeMenuRecyclerView.LoadMoreListener {

    @BindView(R.id.tv_empty_msg)
    TextView tvEmptyMsg;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    /**
     * The adapter renders datas directly, so every change to datas has to be followed by
     * notifyDataSetChanged.
     */
    private ParkingInvoice1Fragment.OrderAdapter adapter;
    /**
     * page is the 1-based page last requested, totalPage is taken from the server's total field
     * and caps onLoadMore, and rows is the page size sent with every order request.
     */
    private int totalPage, page = 1, rows = 10;
    private List<ParkingOrder> datas = new ArrayList<>();
    /**
     * Selected orders are kept apart from datas. The adapter and onItemClick test membership with
     * contains, so a match depends on ParkingOrder's equals.
     */
    private List<ParkingOrder> selectDatas = new ArrayList<>();
    /**
     * Only the code 1 response fills this list, and its contents are used only for the empty check
     * before the confirmation screen opens.
     */
    private List<ParkingInvoiceTitle> titles = new ArrayList<>();
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_parking_invoice_1, container, false);
        // unbinder is kept so that onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        initView();
        initListener();
        requestOrderList();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void initParam() {

    }

    @Override
    public void initView() {
        // The first response in onCallBackFromThread closes this dialog.
        showLoadingDialog();

        tvEmptyMsg.setText("暂无数据");
        refreshLayout.setColorSchemeResources(R.color.refreshColor);
        refreshLayout.setOnRefreshListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setSwipeItemClickListener(this);
        recyclerView.useDefaultLoadMore();
        recyclerView.setLoadMoreListener(this);
        // The adapter and this fragment share the same datas list object, so the callback fills it
        // in place.
        adapter = new OrderAdapter(getActivity(), R.layout.item_parking_invoice_1, datas);
        recyclerView.setAdapter(adapter);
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
    public void onRefresh() {
        // Going back to page 1 makes the response branch clear datas before it adds the fresh
        // rows.
        page = 1;
        requestOrderList();
    }

    @Override
    public void onLoadMore() {
        // Nothing is requested past the last page: with totalPage 3 and page 3, no request is
        // sent.
        if (page < totalPage) {
            page += 1;
            requestOrderList();
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        ParkingOrder order = datas.get(position);
        // Toggles the order in or out of selectDatas, and the full redraw updates every check
        // icon.
        if (selectDatas.contains(order)) selectDatas.remove(order);
        else selectDatas.add(order);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCallBackFromThread(String result, int code) {
        super.onCallBackFromThread(result, code);
        // The loading and refresh indicators stop before the empty-result check, so an empty reply
        // still hides them.
        closeLoadingDialog();
        refreshLayout.setRefreshing(false);
        if (TextUtils.isEmpty(result)) return;

        if (code == 0) {
            Gson gson = new Gson();
            ResultBase<ParkingOrder> base = gson.fromJson(result, new TypeToken<ResultBase<ParkingOrder>>() {
            }.getType());
            // On failure the page counter rolls back so the next load-more asks for the same page
            // again. For example, a failed page 2 leaves page at 1, and the next load-more
            // requests page 2 again.
            if (!base.getResult().isSuccess()) {
                showToast(base.getResult().getMsg());
                if (page > 1) page -= 1;
                recyclerView.loadMoreError(0, base.getResult().getMsg());
                return;
            }
            totalPage = base.getResult().getTotal();
            // Page 1 replaces the list, and later pages append to it.
            if (page == 1) datas.clear();
            if (base.getResult().getRows() != null) datas.addAll(base.getResult().getRows());
            adapter.notifyDataSetChanged();

            if (datas.size() == 0) llEmpty.setVisibility(View.VISIBLE);
            else llEmpty.setVisibility(View.GONE);

            // An empty or missing row list is reported as an empty result. Otherwise more pages
            // are offered unless page equals totalPage. In loadMoreFinish, the first flag marks an
            // empty result and the second marks whether more pages remain.
            if (base.getResult().getRows() == null || base.getResult().getRows().size() == 0) {
                recyclerView.loadMoreFinish(true, false);
            } else {
                if (totalPage == page)
                    recyclerView.loadMoreFinish(false, false);
                else
                    recyclerView.loadMoreFinish(false, true);
            }
        } else if (code == 1) {
            Gson gson = new Gson();
            ResultBase<ParkingInvoiceTitle> base = gson.fromJson(result, new TypeToken<ResultBase<ParkingInvoiceTitle>>() {
            }.getType());
            if (!base.getResult().isSuccess()) {
                showToast(base.getResult().getMsg());
                return;
            }
            // The title list is rebuilt from each response. With at least one title the
            // confirmation screen opens; otherwise only a toast is shown.
            titles.clear();
            if (base.getResult().getRows() != null) titles.addAll(base.getResult().getRows());
            if (titles.size() == 0) showToast("请先维护发票抬头");
            else {
                openConfirmActivity();
            }
        }
    }

    @OnClick(R.id.btn_next)
    public void onViewClicked() {
        // The title request is sent only when at least one order is selected.
        if (selectDatas.size() == 0) {
            showToast("请选择订单");
            return;
        }
        requestInvoiceTitles();
    }

    /**
     * Request code 0 routes the reply to the order branch of onCallBackFromThread. The user id and
     * token are read from mSp with the defaults 0 and an empty string.
     */
    private void requestOrderList() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", page);
            obj.put("rows", rows);
            obj.put("order_state_code", "0001");
            obj.put("queryInvoice", 1);
            obj.put(getString(R.string.params_user_id), mSp.get(getString(R.string.params_userId), 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, Object> params = ServerUrls.buildSignParams("yytPark.order.orderList", (String) mSp.get(getString(R.string.params_token), ""), obj);
        startHttpRequst("POST", ServerUrls.getRouterUrl(), params, 0);
    }

    private void openConfirmActivity() {
        Intent intent = new Intent(getActivity(), ParkingInvoiceConfrimActivity.class);
        // The extras carry the summed amount as a double and the order numbers as the string form
        // of a JSON array.
        intent.putExtra("price", getSelectedAmount());
        intent.putExtra("orders", getSelectedOrderNos());
        // onActivityResult checks for this request code 0.
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the one in openConfirmActivity. On RESULT_OK the selection is
        // dropped and the list is requested again from page 1.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            selectDatas.clear();
            page = 1;
            requestOrderList();
        }
    }

    private String getSelectedOrderNos() {
        JSONArray orders = new JSONArray();
        // Order numbers go into the JSON array in selection order.
        for (ParkingOrder order : selectDatas) orders.put(order.getOrder_no());
        return orders.toString();
    }

    private double getSelectedAmount() {
        // Each addition goes through BigDecimal.valueOf, which uses the shortest decimal form of
        // each double. So 0.1 plus 0.2 yields 0.3 rather than 0.30000000000000004.
        double price = 0;
        // 累加所选订单的金额
        for (ParkingOrder order : selectDatas) price = BigDecimal.valueOf(price).add(BigDecimal.valueOf(order.getPayments())).doubleValue();
        return price;
    }

    /**
     * Asks for the first page of up to 5 invoice titles under request code 1. The caller only
     * checks whether the returned list is empty.
     */
    private void requestInvoiceTitles() {
        showLoadingDialog(false);
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", 1);
            obj.put("rows", 5);
            obj.put(getString(R.string.params_user_id), mSp.get(getString(R.string.params_userId), 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, Object> params = ServerUrls.buildSignParams("yytPark.order.queryTitle", (String) mSp.get(getString(R.string.params_token), ""), obj);
        startHttpRequst("POST", ServerUrls.getRouterUrl(), params, 1);
    }

    private class OrderAdapter extends CommonAdapter<ParkingOrder> {

        public OrderAdapter(Context context, int layoutId, List<ParkingOrder> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, ParkingOrder order, int position) {
            holder.setText(R.id.tv_order_no, "订单号：" + order.getOrder_no());
            holder.setText(R.id.tv_time, "开票时间：" + DateUtil.formatMillis("" + order.getCreate_date(), "yyyy-MM-dd"));
            // Amounts are shown with two decimals, so 12.5 becomes 12.50.
            holder.setText(R.id.tv_amount, "开票金额：" + new DecimalFormat("0.00").format(order.getPayments()) + "元");
            // The check icon reflects selectDatas, so a toggle shows up only after
            // notifyDataSetChanged redraws the row.
            holder.setImageResource(R.id.iv_check, selectDatas.contains(order) ? R.drawable.parking_car_checked : R.drawable.parking_car_unchecked);
        }
    }

}
