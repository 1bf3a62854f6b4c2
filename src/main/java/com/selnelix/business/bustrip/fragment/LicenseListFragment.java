/*
 * Shows the user's single bus pass card, which is fetched from the server on every resume, on
 * pull-to-refresh and from the reload button. Each request goes through startHttpRequst with a
 * type number: 1 loads the card, 2 cancels queuing, 6 asks whether boarding check is allowed, and
 * 3 performs the boarding check. onCallBackFromThread switches on that number. A loaded card is
 * kept in mLli, and refreshLicenseItem redraws the one set of card views by infoType, rebinding
 * the card button to boarding, cancel queue or pay. isCloseLoadingDialog lets a cancel-queue
 * success keep the loading dialog open through the list reload that follows it.
 */
package com.selnelix.business.bustrip.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.bustrip.net.api.config.ApiUrls;
import app.bustrip.response.LicenseInfoResponse;
import app.bustrip.response.LicenseListResponse;
import app.api.ApiUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.selnelix.R;
import com.selnelix.basis.fragment.BasisFragment;
import com.selnelix.business.bustrip.activity.CheckedLicenseActivity;
import com.selnelix.business.bustrip.activity.LicenseApplyInfoActivity;
import com.selnelix.business.bustrip.activity.LicenseInfoActivity;
import com.selnelix.business.bustrip.activity.LineInfoActivity;
import com.selnelix.business.bustrip.activity.LineListActivity;
import com.selnelix.business.bustrip.activity.OrderInfoActivity;
import com.selnelix.business.bustrip.entity.LicenseInfo;
import com.selnelix.business.bustrip.entity.LicenseListInfo;
import com.selnelix.common.util.DateUtil;
import com.selnelix.common.util.DensityUtils;
import com.selnelix.common.util.StringUtils;
import com.selnelix.common.view.NotifyDialog;
import com.selnelix.wxapi.WXPayEntryActivity;

import java.util.Map;

// 乘车证列表
public class LicenseListFragment extends BasisFragment implements SwipeRefreshLayout.OnRefreshListener {
    // 乘车证详情
    private static final int REQUEST_TO_LICENSE_INFO = 1;

    /**
     * Screen-level containers: the pull-to-refresh wrapper, the loading/reload area passed to
     * showReloadBtn and closeLoadingLayout, and the overlay shown when there is no card.
     */
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.loading_layout)
    RelativeLayout loadingLayout;
    @BindView(R.id.nodata_layout)
    FrameLayout nodataLayout;

    /**
     * Views of the single card. Every render reuses them, so a branch of refreshLicenseItem that
     * does not set a view's visibility, text or listener leaves whatever an earlier render put
     * there.
     */
    @BindView(R.id.tv_bus_license_item_name)
    TextView tvBusLicenseItemName;
    @BindView(R.id.tv_bus_license_item_date)
    TextView tvBusLicenseItemDate;
    @BindView(R.id.tv_bus_license_item_starttime)
    TextView tvBusLicenseItemStarttime;
    @BindView(R.id.tv_bus_license_item_start)
    TextView tvBusLicenseItemStart;
    @BindView(R.id.iv_bus_license_item_status)
    ImageView ivBusLicenseItemStatus;
    @BindView(R.id.iv_bus_license_item_apply_status)
    ImageView ivBusLicenseItemApplyStatus;
    @BindView(R.id.tv_bus_license_item_end)
    TextView tvBusLicenseItemEnd;
    @BindView(R.id.tv_bus_license_item_onsite)
    TextView tvBusLicenseItemOnsite;
    @BindView(R.id.tv_bus_license_item_listperson)
    TextView tvBusLicenseItemListperson;
    @BindView(R.id.tv_bus_license_item_listperson_unit)
    TextView tvBusLicenseItemListpersonUnit;
    @BindView(R.id.tv_bus_license_item_bt)
    TextView tvBusLicenseItemBt;
    /**
     * Made visible only in the infoType "1" branch when busCardStatus is "3".
     */
    @BindView(R.id.ll_bus_license_index_ice)
    LinearLayout llBusLicenseIndexIce;

    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    /**
     * Card from the last type-1 response that carried one. It is null until then, and a later
     * response without a card does not clear it. Card clicks and request builders read it.
     */
    private LicenseListInfo mLli;

    boolean isCloseLoadingDialog = true;

    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void initView() {
        // Runs from onCreateView after ButterKnife.bind, so refreshLayout is already bound here.
        refreshLayout.setColorSchemeResources(R.color.refreshColor);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initParam() {

    }

    @Override
    public void initValue() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initAdapter() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_license_list, container, false);
        // Must come before initView, which uses the bound refreshLayout.
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // With no network no request is sent, so no callback will stop the spinner; it is stopped
        // here instead.
        if (checkNetState()) {
            requestLicenseList();
        } else {
            showToast(getString(R.string.net_exception));
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        // Runs on every resume, including returns from the detail, apply, order and pay screens,
        // so the card is reloaded after each of them.
        if (checkNetState()) {
            requestLicenseList();
        } else {
            showToast(getString(R.string.net_exception));
            showReloadBtn(loadingLayout);
        }
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results act; a cancelled detail screen changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TO_LICENSE_INFO:
                    // Covers the old card and shows the loading dialog. The request sent from
                    // onResume then closes the dialog in onCallBackFromThread's finally block, and
                    // it hides the overlay if a card comes back.
                    showNoDataLayout();
                    showLoadingDialog();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCallBackFromThread(String result, int type) {
        // type is the number passed to startHttpRequst by the sender of the request.
        super.onCallBackFromThread(result, type);

        // Any exception from parsing or rendering, including a non-numeric queue count, is printed
        // and dropped; the finally block still runs.
        try {
            switch (type) {
                case 1:
                    // When resolveErrorCode fails, the loading area switches to its reload button
                    // instead of showing the card.
                    if (resolveErrorCode(result)) {
                        closeLoadingLayout(loadingLayout);

                        LicenseListResponse licenseListResponse = new LicenseListResponse();
                        licenseListResponse.parse(result);

                        // A response without a card shows the no-data overlay, and mLli keeps its
                        // old value.
                        if (licenseListResponse.getLicenseList() != null) {
                            hideNoDataLayout();

                            mLli = licenseListResponse.getLicenseList();
                            refreshLicenseItem();
                        } else {
                            showNoDataLayout();
                        }
                    } else {
                        showReloadBtn(loadingLayout);
                    }
                    break;
                case 2:
                    if (resolveErrorCode(result)) {
                        if (isSuccess(result)) {
                            // Tells the finally block below to leave the loading dialog open, so
                            // it stays up during the list reload that follows.
                            isCloseLoadingDialog = false;

                            requestLicenseList();
                        } else {
                            String errorMsg = getErrorMsg(result);
                            if (StringUtils.isNotEmpty(errorMsg)) {
                                showLongToast(errorMsg);
                            } else {
                                // Fallback toast used when the server sends no error message.
                                showToast("取消排队失败");
                            }
                        }
                    }

                    break;
                case 6:
                    // Check allowed: the user confirms first, and commit sends the type-3 request.
                    // When not allowed, only a non-empty server message is shown.
                    if (resolveErrorCode(result)) {
                        if (isSuccess(result)) {
                            showNotitleCancelableAlertDialog("确定验证上车？", "取消", "确定",
                                    new NotifyDialog.ConfirmListener() {
                                        @Override
                                        public void cancel() {

                                        }

                                        @Override
                                        public void commit() {
                                            requestCheckBusCard();
                                        }
                                    });
                        } else {
                            String errorMsg = getErrorMsg(result);
                            if (StringUtils.isNotEmpty(errorMsg)) {
                                showLongToast(errorMsg);
                            }
                        }
                    }
                    break;
                case 3:
                    if (resolveErrorCode(result)) {
                        LicenseInfoResponse licenseInfoResponse = new LicenseInfoResponse();
                        licenseInfoResponse.parse(result);

                        LicenseInfo licenseInfo = licenseInfoResponse.getLicenseInfo();
                        // Opens the checked-pass screen only when a LicenseInfo was parsed and
                        // getCheckSuccess is true; a missing object also gets the failure toast.
                        if (licenseInfo != null && licenseInfo.getCheckSuccess()) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("licenseInfo", licenseInfo);
                            launchActivity(CheckedLicenseActivity.class, bundle, R.anim.in_from_bottom);
                        } else {
                            showToast("上车验证失败");
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Example: a cancel-queue success sets the flag to false, so this callback skips
            // closing and resets it to true. The type-1 callback for the reload then closes the
            // dialog. Every other callback closes it at once.
            if (!isCloseLoadingDialog) {
                isCloseLoadingDialog = true;
            } else {
                closeLoadingDialog();
            }
            // Stops the pull-to-refresh spinner after every callback, whatever the outcome.
            refreshLayout.setRefreshing(false);
        }
    }

    private void showNoDataLayout() {
        nodataLayout.setVisibility(View.VISIBLE);
    }

    private void hideNoDataLayout() {
        nodataLayout.setVisibility(View.GONE);
    }

    /**
     * 刷新乘车证信息
     */
    private void refreshLicenseItem() {
        // A null card or null infoType shows the no-data overlay. An infoType other than "1" to
        // "4" changes no view, so the previous render stays on screen.
        if (mLli != null) {
            if (mLli.getInfoType() == null) {
                showNoDataLayout();
            } else {
                tvBusLicenseItemName.setText(mLli.getLineName());
                tvBusLicenseItemStart.setText(mLli.getStartStationName());
                tvBusLicenseItemEnd.setText(mLli.getEndStationName());

                // Pass view: validity range, boarding time and station, and a 62dp grey boarding
                // button.
                if ("1".equals(mLli.getInfoType())) {
                    tvBusLicenseItemDate.setVisibility(View.VISIBLE);
                    // The date range needs getBusCard; without it the label is followed by an
                    // empty string.
                    tvBusLicenseItemDate.setText("有效期："
                            + (mLli.getBusCard() != null ? mLli.getBusCard().getEffectiveDate() + " - " + mLli.getBusCard().getMaturityDate() : ""));
                    tvBusLicenseItemOnsite.setVisibility(View.GONE);
                    tvBusLicenseItemListperson.setVisibility(View.GONE);
                    ivBusLicenseItemApplyStatus.setVisibility(View.INVISIBLE);
                    tvBusLicenseItemStarttime.setVisibility(View.VISIBLE);
                    // The boarding time is reformatted to HH:mm through DateUtil.
                    tvBusLicenseItemStarttime.setText("乘车时间：" + (mLli.getBusCard() != null ? DateUtil.convertDateFormat("HH:mm", mLli.getBusCard().getTakeTime()) : ""));
                    tvBusLicenseItemListpersonUnit.setText("乘车站点：" + (mLli.getBusCard() != null ? mLli.getBusCard().getTakeStationName() : ""));
                    tvBusLicenseItemBt.setVisibility(View.VISIBLE);
                    // Width is set in dp and converted to pixels; the queue branch uses 90dp for
                    // its longer label.
                    ViewGroup.LayoutParams layoutParams = tvBusLicenseItemBt.getLayoutParams();
                    layoutParams.width = DensityUtils.dp2px(getActivity(), 62.0F);
                    tvBusLicenseItemBt.setTextColor(getResources().getColor(R.color.text_color_666666));
                    tvBusLicenseItemBt.setLayoutParams(layoutParams);
                    tvBusLicenseItemBt.setBackgroundResource(R.drawable.bus_border_e5e5e5_5);
                    tvBusLicenseItemBt.setText("上车");
                    // Status "3" hides the status icon and shows the ice layout, and sets no click
                    // listener on the button in this render.
                    if ("3".equals(mLli.getBusCardStatus())) {
                        ivBusLicenseItemStatus.setVisibility(View.GONE);
                        llBusLicenseIndexIce.setVisibility(View.VISIBLE);
                    } else {
                        tvBusLicenseItemBt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A pass already checked goes straight to the checked screen.
                                // Otherwise the server is asked whether checking is allowed (type
                                // 6).
                                if (mLli.getBusCard() != null && mLli.getBusCard().isChecked()) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("licenseInfo", mLli.getBusCard());
                                    launchActivity(CheckedLicenseActivity.class, bundle, R.anim.in_from_bottom);
                                } else {
                                    requestAllowCheck();
                                }
                            }
                        });

                        // Status "6" and "5" each show their own status image; any other status
                        // hides the icon.
                        if ("6".equals(mLli.getBusCardStatus())) {
                            ivBusLicenseItemStatus.setVisibility(View.VISIBLE);
                            ivBusLicenseItemStatus.setImageResource(R.drawable.bus_icon_tem_changing);
                        } else if ("5".equals(mLli.getBusCardStatus())) {
                            ivBusLicenseItemStatus.setVisibility(View.VISIBLE);
                            ivBusLicenseItemStatus.setImageResource(R.drawable.bus_icon_changing);
                        } else {
                            ivBusLicenseItemStatus.setVisibility(View.GONE);
                        }
                    }
                } else if ("2".equals(mLli.getInfoType())) {
                    // Application view: the action button is hidden and the apply-status image is
                    // shown. A dealStatus other than "0" or "2" keeps the image that was set
                    // before.
                    tvBusLicenseItemDate.setVisibility(View.INVISIBLE);
                    tvBusLicenseItemOnsite.setVisibility(View.GONE);
                    tvBusLicenseItemListperson.setVisibility(View.GONE);
                    tvBusLicenseItemStarttime.setVisibility(View.VISIBLE);
                    tvBusLicenseItemStarttime.setText("乘车时间：" + (mLli.getBusCard() != null ? DateUtil.convertDateFormat("HH:mm", mLli.getBusCard().getTakeTime()) : ""));
                    tvBusLicenseItemListpersonUnit.setText("乘车站点：" + (mLli.getBusCard() != null ? mLli.getBusCard().getTakeStationName() : ""));
                    tvBusLicenseItemBt.setVisibility(View.INVISIBLE);
                    ivBusLicenseItemApplyStatus.setVisibility(View.VISIBLE);

                    if ("0".equals(mLli.getDealStatus())) {
                        ivBusLicenseItemApplyStatus.setImageResource(R.drawable.bus_icon_license_apply_auditing);
                    } else if ("2".equals(mLli.getDealStatus())) {
                        ivBusLicenseItemApplyStatus.setImageResource(R.drawable.bus_icon_license_apply_refuse);
                    }
                } else if ("3".equals(mLli.getInfoType())) {
                    tvBusLicenseItemDate.setVisibility(View.INVISIBLE);
                    tvBusLicenseItemStarttime.setVisibility(View.INVISIBLE);
                    // Queue view: the two text views form the sentence around the position number,
                    // and the button cancels queuing.
                    tvBusLicenseItemOnsite.setVisibility(View.VISIBLE);
                    tvBusLicenseItemListperson.setVisibility(View.VISIBLE);
                    ivBusLicenseItemApplyStatus.setVisibility(View.INVISIBLE);
                    tvBusLicenseItemOnsite.setText("您当前排在第");
                    // getQueuingBefore counts the people ahead, so the position is one more; for
                    // example "4" shows 5. A null or non-numeric value throws, and the catch in
                    // onCallBackFromThread swallows it.
                    tvBusLicenseItemListperson.setText(String.valueOf(Integer.valueOf(mLli.getQueuingBefore()) + 1));
                    tvBusLicenseItemListpersonUnit.setText("位");
                    tvBusLicenseItemBt.setVisibility(View.VISIBLE);
                    tvBusLicenseItemBt.setText("取消排队");
                    ViewGroup.LayoutParams layoutParams = tvBusLicenseItemBt.getLayoutParams();
                    layoutParams.width = DensityUtils.dp2px(getActivity(), 90.0F);
                    tvBusLicenseItemBt.setTextColor(getResources().getColor(R.color.text_color_666666));
                    tvBusLicenseItemBt.setLayoutParams(layoutParams);
                    tvBusLicenseItemBt.setBackgroundResource(R.drawable.bus_border_e5e5e5_5);
                    tvBusLicenseItemBt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showCancelQueueDialog();
                        }
                    });
                } else if ("4".equals(mLli.getInfoType())) {
                    tvBusLicenseItemDate.setVisibility(View.INVISIBLE);
                    tvBusLicenseItemStarttime.setVisibility(View.INVISIBLE);
                    tvBusLicenseItemOnsite.setVisibility(View.GONE);
                    tvBusLicenseItemListperson.setVisibility(View.GONE);
                    ivBusLicenseItemApplyStatus.setVisibility(View.INVISIBLE);
                    // Payment view: the payment expiry is shown in the unit text, and the button
                    // turns white-on-red and opens the pay screen.
                    tvBusLicenseItemListpersonUnit.setText("有效时间：" + mLli.getPayExpiry());
                    tvBusLicenseItemBt.setVisibility(View.VISIBLE);
                    tvBusLicenseItemBt.setText("支付");
                    tvBusLicenseItemBt.setTextColor(getResources().getColor(R.color.white));
                    ViewGroup.LayoutParams layoutParams = tvBusLicenseItemBt.getLayoutParams();
                    layoutParams.width = DensityUtils.dp2px(getActivity(), 62.0F);
                    tvBusLicenseItemBt.setLayoutParams(layoutParams);
                    tvBusLicenseItemBt.setBackgroundResource(R.drawable.bus_bt_bg_fd5959_5);
                    tvBusLicenseItemBt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("orderId", mLli.getOrderId());
                            // payMent is added only when an amount exists; the string amount is
                            // parsed to a double.
                            if (mLli.getOrderAmount() != null) {
                                bundle.putDouble("payMent", Double.valueOf(mLli.getOrderAmount()));
                            }
                            // Fixed code value passed to the pay screen together with the order
                            // id.
                            bundle.putString("code", "BM00050002");
                            launchActivity(WXPayEntryActivity.class, bundle);
                        }
                    });
                }
            }
        } else {
            showNoDataLayout();
        }
    }

    /**
     * 上车验证
     */
    private void requestCheckBusCard() {
        // Sends the boarding check; its response comes back as type 3. It is reached only from the
        // confirm dialog after a type-6 success.
        if (checkNetState()) {
            showLoadingDialog();

            Map<String, Object> params = ApiUtils.buildSysParams();
            params.put("sysMethod", "yybus.buscard.checkBusCard");

            // Card id and line id are added only when a card is loaded.
            if (mLli != null) {
                params.put("busCardId", mLli.getBusCardId());
                params.put("toLineId", mLli.getBusCard().getTakeLineId());
            }

            // Location comes from the cache preferences and falls back to empty strings.
            params.put("lat", mCacheSP.getString("lat", ""));
            params.put("lon", mCacheSP.getString("lon", ""));
            params.put("sysSid", mSp.getString("sessionId", ""));

            startHttpRequst("POST", ApiUrls.url, params, 3);
        } else {
            showToast(mContext.getResources().getString(R.string.net_exception));
        }
    }

    /**
     * 获取能否上车验证的信息
     */
    private void requestAllowCheck() {
        // Reads mLli without a null check. It is called only from the pass button listener, which
        // refreshLicenseItem attaches only after mLli is set.
        if (checkNetState()) {
            showLoadingDialog();

            Map<String, Object> params = ApiUtils.buildSysParams();
            params.put("sysMethod", "yybus.buscard.isAllowCheck");
            params.put("lineId", mLli.getLineId());
            params.put("productMode", "2");
            params.put("ticketId", mLli.getBusCardId());
            params.put("sysSid", mSp.getString("sessionId", ""));

            startHttpRequst("POST", ApiUrls.url, params, 6);
        } else {
            showToast(mContext.getResources().getString(R.string.net_exception));
        }
    }

    /**
     * 请求乘车证列表
     */
    private void requestLicenseList() {
        // Does no network check and shows no dialog, so each caller checks connectivity itself.
        // The result arrives as type 1.
        Map<String, Object> params = ApiUtils.buildSysParams();
        params.put("sysMethod", "yybus.buscard.indexBusCard");
        params.put("sysSid", mSp.getString("sessionId", ""));

        startHttpRequst("POST", ApiUrls.url, params, 1);
    }

    /**
     * Handles the card area, the apply entry and the reload button. Only the card and apply cases
     * reach the launchActivity call at the end.
     */
    @OnClick({R.id.rl_bus_license, R.id.ll_apply_license, R.id.reload_button})
    public void onViewClicked(View view) {
        Bundle bundle = new Bundle();
        Class oClass = null;

        switch (view.getId()) {
            case R.id.rl_bus_license:
                // A card click does nothing until a card has loaded.
                if (mLli == null) {
                    return;
                } else if ("2".equals(mLli.getInfoType())) {
                    bundle.putString("applyId", mLli.getApplyId());
                    bundle.putString("infoType", mLli.getInfoType());
                    oClass = LicenseApplyInfoActivity.class;
                } else if ("1".equals(mLli.getInfoType()) && !"3".equals(mLli.getBusCardStatus())) {
                    oClass = LicenseInfoActivity.class;
                    bundle.putString("busCardId", mLli.getBusCardId());
                    launchActivityForResult(oClass, bundle, REQUEST_TO_LICENSE_INFO);
                    return;
                } else if ("4".equals(mLli.getInfoType())) {
                    oClass = OrderInfoActivity.class;
                    bundle.putString("orderId", mLli.getOrderId());
                    bundle.putString("applyId", mLli.getApplyId());
                } else {
                    // Queue cards, status "3" passes and unknown types open nothing.
                    return;
                }
                break;
            case R.id.ll_apply_license:
                // 乘车证申请
                oClass = LineListActivity.class;
                // Opens the line list in license-order mode with search shown, to apply for a new
                // pass.
                bundle.putBoolean("isShowSearch", true);
                bundle.putSerializable("orderType", LineInfoActivity.OrderTyep.ORDER_LICENSE);
                break;
            case R.id.reload_button:
                // Shows the progress bar first; if there is still no network, the reload button
                // returns.
                showProgressBar(loadingLayout);
                if (checkNetState()) {
                    requestLicenseList();
                } else {
                    showToast(getString(R.string.net_exception));
                    showReloadBtn(loadingLayout);
                }

                return;
            default:
                return;
        }

        // oClass is non-null here, because every path that leaves it unset returns before this
        // line.
        launchActivity(oClass, bundle);
    }

    /**
     * Asks for confirmation before cancelling queuing; commit sends the type-2 request, and a
     * success then reloads the card.
     */
    private void showCancelQueueDialog() {
        showNotitleCancelableAlertDialog("确认取消排队？", "取消", "确认",
                new NotifyDialog.ConfirmListener() {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void commit() {
                        if (checkNetState()) {
                            showLoadingDialog();

                            Map<String, Object> params = ApiUtils.buildSysParams();
                            params.put("sysMethod", "yybus.buscard.cancelQueuing");

                            // lineId is added only when a card is loaded, while applyId is read
                            // from mLli unconditionally.
                            if (mLli != null) {
                                params.put("lineId", mLli.getLineId());
                            }

                            params.put("applyId", mLli.getApplyId());
                            params.put("sysSid", mSp.getString("sessionId", ""));

                            startHttpRequst("POST", ApiUrls.url, params, 2);
                        } else {
                            showToast(mContext.getResources().getString(R.string.net_exception));
                        }
                    }
                });
    }
}
