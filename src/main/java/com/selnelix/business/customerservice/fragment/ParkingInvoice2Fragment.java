/*
 * Shows the user's invoice history page by page and offers, for each record, resending the invoice
 * by email or opening its PDF. It reuses the order-list layout with its next button hidden. Paging
 * works as in the order list: refresh resets to page 1, load-more advances while pages remain, and
 * onCallBackFromThread handles request code 0 as history pages. Resend opens an edit dialog
 * prefilled with the record's email, and submitting a non-empty address sends request code 1,
 * whose success dismisses the dialog.
 */
package com.selnelix.business.customerservice.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.selnelix.R;
import com.selnelix.basis.fragment.BasisFragment;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.business.customerservice.activity.ParkingInvoicePdfViewActivity;
import com.selnelix.common.util.DateUtil;
import com.selnelix.common.view.EditDialog;
import com.selnelix.model.ParkingInvoice;
import com.selnelix.model.ResultBase;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开票记录
 */
public class ParkingInvoice2Fragment extends BasisFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeMenuRecyclerView.LoadMoreListener {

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
    private InvoiceAdapter adapter;
    /**
     * page is 1-based, totalPage caps load-more, and rows is the page size for each history
     * request.
     */
    private int totalPage, page = 1, rows = 10;
    private List<ParkingInvoice> datas = new ArrayList<>();
    /**
     * Holds the file name of the PDF opened last.
     */
    private String invoiceName;
    /**
     * The most recently shown email dialog, kept so that a successful resend reply can dismiss it.
     */
    private EditDialog editDialog;
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the order-list layout, which is why initView hides btn_next.
        View view = inflater.inflate(R.layout.frag_parking_invoice_1, container, false);
        unbinder = ButterKnife.bind(this, view);
        initView();
        initListener();
        requestInvoiceList();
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
        btnNext.setVisibility(View.GONE);
        showLoadingDialog();

        tvEmptyMsg.setText("暂无记录");
        refreshLayout.setColorSchemeResources(R.color.refreshColor);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.useDefaultLoadMore();
        recyclerView.setLoadMoreListener(this);
        adapter = new InvoiceAdapter(getActivity(), R.layout.item_parking_invoice_2, datas);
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
        page = 1;
        requestInvoiceList();
    }

    @Override
    public void onLoadMore() {
        // No request is sent once page reaches totalPage, so with totalPage 2 and page 2 nothing
        // happens.
        if (page < totalPage) {
            page += 1;
            requestInvoiceList();
        }
    }

    @Override
    public void onCallBackFromThread(String result, int code) {
        super.onCallBackFromThread(result, code);
        closeLoadingDialog();
        refreshLayout.setRefreshing(false);
        if (TextUtils.isEmpty(result)) return;

        if (code == 0) {
            Gson gson = new Gson();
            ResultBase<ParkingInvoice> base = gson.fromJson(result, new TypeToken<ResultBase<ParkingInvoice>>() {
            }.getType());
            // A failed page rolls page back by one so that the next load-more retries it.
            if (!base.getResult().isSuccess()) {
                showToast(base.getResult().getMsg());
                if (page > 1) page -= 1;
                recyclerView.loadMoreError(0, base.getResult().getMsg());
                return;
            }
            totalPage = base.getResult().getTotal();
            // Page 1 replaces the records, and later pages append to them.
            if (page == 1) datas.clear();
            if (base.getResult().getRows() != null) datas.addAll(base.getResult().getRows());
            adapter.notifyDataSetChanged();

            if (datas.size() == 0) llEmpty.setVisibility(View.VISIBLE);
            else llEmpty.setVisibility(View.GONE);

            // An empty or missing row list marks an empty result. Otherwise more pages are offered
            // unless page equals totalPage.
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
            // Only the success flag and the message are read, so the raw ResultBase type is enough
            // here.
            ResultBase base = gson.fromJson(result, ResultBase.class);
            if (!base.getResult().isSuccess()) {
                showToast(base.getResult().getMsg());
                return;
            }
            showToast("发送成功，请稍后到邮箱查看");
            // The dialog closes only on success, so after a failure the user can correct the
            // address and submit again.
            if (editDialog != null && editDialog.isShowing()) {
                editDialog.dismiss();
            }
        }
    }

    private class InvoiceAdapter extends CommonAdapter<ParkingInvoice> {

        public InvoiceAdapter(Context context, int layoutId, List<ParkingInvoice> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, final ParkingInvoice invoice, final int position) {
            holder.setText(R.id.tv_time, "开票日期：" + DateUtil.formatMillis(String.valueOf(invoice.getCreate_time()), "yyyy-MM-dd"));
            // The amount is shown with two decimals, so 12.5 becomes 12.50.
            holder.setText(R.id.tv_amount, "开票金额：" + new DecimalFormat("0.00").format(invoice.getAcount()) + "元");
            holder.setText(R.id.tv_state, "开票状态：" + invoice.getName());
            // The download button is shown only for state 01, and resend is refused with a toast
            // for state 00. Any other state allows resend without offering a download.
            holder.setVisible(R.id.btn_download, "01".equals(invoice.getState()));
            holder.setOnClickListener(R.id.btn_resend, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("00".equals(invoice.getState())) {
                        showToast("正在开票中，请稍候重试");
                        return;
                    }
                    showEmailDialog(position);
                }
            });
            holder.setOnClickListener(R.id.btn_download, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openInvoicePdf(position);
                }
            });
        }
    }

    private void resendInvoiceEmail(String email, int position) {
        showLoadingDialog(false);
        JSONObject obj = new JSONObject();
        try {
            obj.put("email", email);
            // position is resolved against datas when the address is submitted, not when the
            // dialog was opened.
            obj.put("fpqqlsh", datas.get(position).getFpqqlsh());
            obj.put(getString(R.string.params_user_id), mSp.get(getString(R.string.params_userId), 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, Object> params = ServerUrls.buildSignParams("yytPark.order.reMail", (String) mSp.get(getString(R.string.params_token), ""), obj);
        // Request code 1 routes the reply to the resend branch of onCallBackFromThread.
        startHttpRequst("POST", ServerUrls.getRouterUrl(), params, 1);
    }

    private void requestInvoiceList() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", page);
            obj.put("rows", rows);
            obj.put(getString(R.string.params_user_id), mSp.get(getString(R.string.params_userId), 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, Object> params = ServerUrls.buildSignParams("yytPark.order.invoiceHistory", (String) mSp.get(getString(R.string.params_token), ""), obj);
        startHttpRequst("POST", ServerUrls.getRouterUrl(), params, 0);
    }

    private void openInvoicePdf(int position) {
        // The file name is built from the record id, so id 42 gives yycyy_invoice_42.pdf. The
        // viewer receives this name together with the record's fpqqlsh.
        String name = "yycyy_invoice_" + datas.get(position).getId() + ".pdf";
        invoiceName = name;
        Intent intent = new Intent(getActivity(), ParkingInvoicePdfViewActivity.class);
        intent.putExtra("fpqqlsh", datas.get(position).getFpqqlsh());
        intent.putExtra("name", invoiceName);
        startActivity(intent);
    }

    private void showEmailDialog(final int position) {
        // The dialog is prefilled with the record's stored email. An empty submission only shows a
        // toast and sends nothing.
        editDialog = new EditDialog((AppCompatActivity) getActivity(), new EditDialog.InputListener() {
            @Override
            public void onSubmit(String value) {
                if (TextUtils.isEmpty(value)) {
                    showToast("邮箱不能为空");
                    return;
                }
                resendInvoiceEmail(value, position);
            }
        }, datas.get(position).getEMAIL());
        editDialog.show();
        // The keyboard is requested 100 ms after the dialog is shown, and this is skipped if the
        // fragment no longer has an activity by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        editDialog.showKeyboard();
                    }
                });
            }
        }, 100);
    }

}
