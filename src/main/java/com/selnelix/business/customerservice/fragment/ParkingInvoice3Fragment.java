/*
 * Shows a paged list of parking invoice titles fetched from the server, and lets the user add,
 * edit, delete or set a default title, or in choose mode pick one for a caller. Every server call
 * goes through startHttpRequst and returns in onCallBackFromThread: request code 0 carries a page
 * of titles, and code 1 carries the outcome of a delete or set-default action. A successful code-1
 * reply resets to page 1 and reloads. The fields page, totalPage and datas are shared by the
 * loader, the paging callbacks and the adapter. setChooseData must run before the view is created,
 * because initView reads isChoose.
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
import com.selnelix.business.customerservice.activity.ParkingInvoiceTitleActivity;
import com.selnelix.common.view.NotifyDialog;
import com.selnelix.model.ParkingInvoiceTitle;
import com.selnelix.model.ResultBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkingInvoice3Fragment extends BasisFragment implements SwipeItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, SwipeMenuRecyclerView.LoadMoreListener{
    @BindView(R.id.tv_empty_msg)
    TextView tvEmptyMsg;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.btn_next)
    TextView btnNext;
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    Unbinder unbinder;

    /**
     * The adapter uses this list directly, so it is cleared on page 1 and appended on later pages,
     * then the adapter is notified; assigning a new list would detach it from the adapter.
     */
    private List<ParkingInvoiceTitle> datas = new ArrayList<>();
    private ParkingInvoiceAdapter adapter;
    /**
     * One-based page sent to the server; refresh, an OK editor result and a successful code-1
     * reply reset it to 1, onLoadMore advances it, and a failed load steps it back.
     */
    private int page = 1;
    private int rows = 10;
    /**
     * Page count from the last successful reply; it stays 0 until the first reply, so onLoadMore
     * fetches nothing before then.
     */
    private int totalPage;

    /**
     * In choose mode the add button is hidden and a row tap hands the title to chooseListener
     * instead of opening the editor.
     */
    private boolean isChoose;
    private OnChooseListener chooseListener;

    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void initParam() {

    }

    @Override
    public void initView() {
        // isChoose is read here only once, so the button keeps this visibility even if
        // setChooseData is called after the view exists.
        if (isChoose) {
            btnNext.setVisibility(View.GONE);
        } else {
            btnNext.setVisibility(View.VISIBLE);
            btnNext.setText("添加");
        }
        // This dialog is closed by the first code-0 reply in onCallBackFromThread.
        showLoadingDialog();
        tvEmptyMsg.setText("请点击按钮添加抬头");
        refreshLayout.setColorSchemeResources(R.color.refreshColor);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setSwipeItemClickListener(this); // item点击事件。
        recyclerView.useDefaultLoadMore();
        // 加载更多监听。
        recyclerView.setLoadMoreListener(this);
        adapter = new ParkingInvoiceAdapter(getActivity(), R.layout.item_parking_invoice_3, datas);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initValue() {

    }

    /**
     * Binds one title per row and wires that row's delete and set-default buttons to the
     * fragment's server calls.
     */
    class ParkingInvoiceAdapter extends com.zhy.adapter.recyclerview.CommonAdapter<ParkingInvoiceTitle> {
        public ParkingInvoiceAdapter(Context context, int layoutResId, List<ParkingInvoiceTitle> datas) {
            super(context, layoutResId, datas);
        }

        @Override
        protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, ParkingInvoiceTitle item, int position) {
            holder.setText(R.id.tv_title, "发票抬头：" + item.getTitle());
            // A null tax number or email shows as an empty value after the label rather than the
            // text null.
            holder.setText(R.id.tv_code, "税        号：" + (item.getDuty_paragraph() == null ? "" : item.getDuty_paragraph()));
            holder.setText(R.id.tv_email, "邮        箱：" + (item.getMail() == null ? "" : item.getMail()));
            // Only isdefault equal to 1 shows the checked image; any other value shows the
            // unchecked one.
            holder.setImageResource(R.id.iv_check,item.getIsdefault() == 1 ? R.drawable.parking_car_checked : R.drawable.parking_car_unchecked);

            // The position is captured at bind time and later used to pick the title from datas
            // for the delete request.
            holder.setOnClickListener(R.id.btn_del, new DeleteClickListener(position));

            holder.setOnClickListener(R.id.btn_default, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping default on the title that already is the default sends nothing.
                    if (item.getIsdefault() == 1) {
                        return;
                    }
                    setDefaultInvoiceTitle(position);
                }
            });
        }

        /**
         * Asks for confirmation first; only the confirm button reaches deleteInvoiceTitle, and
         * cancel does nothing.
         */
        class DeleteClickListener implements View.OnClickListener {
            private final int position;

            DeleteClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                showAlertDialog("是否确定删除？", true,
                        "取消", "确定", true, "提示", true, new DeleteConfirmListener(this));
            }

            class DeleteConfirmListener implements NotifyDialog.ConfirmListener {
                private final DeleteClickListener clickListener;

                DeleteConfirmListener(DeleteClickListener clickListener) {
                    this.clickListener = clickListener;
                }

                @Override
                public void cancel() {

                }

                @Override
                public void commit() {
                    deleteInvoiceTitle(clickListener.position);
                }
            }
        }
    }

    /**
     * When isChoose is true, chooseListener must be non-null, since onItemClick calls it without a
     * check.
     */
    public void setChooseData(boolean isChoose, OnChooseListener chooseListener) {
        this.isChoose = isChoose;
        this.chooseListener = chooseListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_parking_invoice_1, container, false);
        // Binding must come before initView, which touches the bound views; the Unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        initView();
        initListener();
        loadInvoiceTitles();

        return view;
    }


    @Override
    public void initListener() {

    }

    @Override
    public void initAdapter() {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the add button and a row tap open the editor with request code 0, so an OK result
        // from either reloads from page 1.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            page = 1;
            loadInvoiceTitles();
        }
    }

    @Override
    public void onItemClick(View itemView, int position) {
        if (isChoose) {
            chooseListener.onChoose(datas.get(position));
        } else {
            Intent intent = new Intent(getActivity(), ParkingInvoiceTitleActivity.class);
            intent.putExtra("data", datas.get(position));
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onLoadMore() {
        // Fetches the next page only while pages remain; e.g. with totalPage 3, page 2 becomes 3
        // and loads, while at page 3 nothing happens.
        if (page < totalPage) {
            page++;
            loadInvoiceTitles();
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadInvoiceTitles();
    }


    @OnClick(R.id.btn_next)
    public void onViewClicked() {
        launchActivityForResult(ParkingInvoiceTitleActivity.class, 0);
    }

    @Override
    public void onCallBackFromThread(String result, int requestCode) {
        super.onCallBackFromThread(result, requestCode);
        // An empty reply returns early and leaves the loading dialog and refresh spinner as they
        // are.
        if (TextUtils.isEmpty(result)) {
            return;
        }

        if (requestCode == 0) {
            closeLoadingDialog();
            refreshLayout.setRefreshing(false);
            ResultBase<ParkingInvoiceTitle> parkingInvoiceTitleResultBase = new Gson().fromJson(result, new TypeToken<ResultBase<ParkingInvoiceTitle>>() {
            }.getType());
            if (parkingInvoiceTitleResultBase.getResult().isSuccess()) {
                // The total is treated as a page count and compared with page below and in
                // onLoadMore.
                totalPage = parkingInvoiceTitleResultBase.getResult().getTotal();
                if (page == 1) {
                    datas.clear();
                }
                if (parkingInvoiceTitleResultBase.getResult().getRows() != null) {
                    datas.addAll(parkingInvoiceTitleResultBase.getResult().getRows());
                }
                adapter.notifyDataSetChanged();
                if (datas.size() == 0) {
                    llEmpty.setVisibility(View.VISIBLE);
                } else {
                    llEmpty.setVisibility(View.GONE);
                }
                // The three calls tell the list that an empty page came back, that the last page
                // was reached (page equals totalPage), or that more pages follow; e.g. page 1 of 3
                // reports more to load.
                if (parkingInvoiceTitleResultBase.getResult().getRows() == null || parkingInvoiceTitleResultBase.getResult().getRows().size() == 0) {
                    recyclerView.loadMoreFinish(true, false);
                } else {
                    if (totalPage == page) {
                        recyclerView.loadMoreFinish(false, false);
                    } else {
                        recyclerView.loadMoreFinish(false, true);
                    }
                }
            } else {
                // Undoes the increment from onLoadMore so the same page is asked for again next
                // time; e.g. a failed request for page 3 leaves page at 2.
                if (page > 1) {
                    page -= 1;
                }
                showToast(parkingInvoiceTitleResultBase.getResult().getMsg());
                recyclerView.loadMoreError(0, parkingInvoiceTitleResultBase.getResult().getMsg());
            }
        } else if (requestCode == 1) {
            // Code-1 replies come from both set-default and delete, and only the success flag and
            // message are read.
            ResultBase<ParkingInvoiceTitle> resultBase = new Gson().fromJson(result, ResultBase.class);
            if (resultBase.getResult().isSuccess()) {
                // On success the loading dialog stays open until the reload's code-0 reply closes
                // it.
                page = 1;
                loadInvoiceTitles();
            } else {
                closeLoadingDialog();
                showToast(resultBase.getResult().getMsg());
            }
        }
    }

    /**
     * Requests the current page under request code 0, with page, rows and the stored user id (0 if
     * none), signed with the stored token. A JSONException is only printed, and the request is
     * still sent with the fields already put.
     */
    private void loadInvoiceTitles() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            jsonObject.put("rows", rows);
            jsonObject.put(getString(R.string.params_user_id), mSp.get(getString(R.string.params_userId), 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, Object> paramsMap = ServerUrls.buildSignParams("yytPark.order.queryTitle", (String) mSp.get(getString(
                R.string.params_token),
                ""), jsonObject);
        startHttpRequst("POST", ServerUrls.getRouterUrl(), paramsMap, 0);
    }

    /**
     * Marks the title at position as default under request code 1; the row is not changed locally,
     * and the reply triggers a full reload.
     */
    private void setDefaultInvoiceTitle(int position) {
        showLoadingDialog(false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title_id", datas.get(position).getId());
            jsonObject.put(getString(R.string.params_user_id), mSp.get(getString(R.string.params_userId), 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, Object> paramsMap = ServerUrls.buildSignParams("yytPark.order.saveTitleDefault", (String) mSp.get(getString(R.string.params_token),
                ""), jsonObject);
        startHttpRequst("POST", ServerUrls.getRouterUrl(), paramsMap, 1);
    }

    /**
     * Deletes the title at pos under request code 1, sending its id and its current default flag
     * along with the user id.
     */
    final void deleteInvoiceTitle(int pos) {
        showLoadingDialog(false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", datas.get(pos).getId());
            jsonObject.put("isdefault", datas.get(pos).getIsdefault());
            jsonObject.put(getString(R.string.params_user_id), mSp.get(getString(R.string.params_userId), 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, Object> paramsMap = ServerUrls.buildSignParams("yytPark.order.deleteTitle", (String) mSp.get(getString(R.string.params_token),
                ""), jsonObject);
        startHttpRequst("POST", ServerUrls.getRouterUrl(), paramsMap, 1);
    }

    /**
     * Used in choose mode to hand the tapped title back to the caller.
     */
    public interface OnChooseListener {
        void onChoose(ParkingInvoiceTitle data);
    }
}
