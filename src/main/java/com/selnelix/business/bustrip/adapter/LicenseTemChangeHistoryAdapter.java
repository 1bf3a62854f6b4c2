/*
 * RecyclerView adapter built on the zhy CommonAdapter for LicenseTemChangeHistoryInfo rows. Each
 * row shows the transfer day and time together with the from and to line names.
 */
package com.selnelix.business.bustrip.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.business.bustrip.entity.LicenseTemChangeHistoryInfo;
import com.selnelix.common.util.DensityUtils;

import java.util.List;

public class LicenseTemChangeHistoryAdapter extends com.zhy.adapter.recyclerview.CommonAdapter<LicenseTemChangeHistoryInfo> {

    public LicenseTemChangeHistoryAdapter(Context context, int layoutId, List<LicenseTemChangeHistoryInfo> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, LicenseTemChangeHistoryInfo info, int position) {
        TextView timeView = holder.getView(R.id.tv_bus_license_tem_change_history_item_time);
        TextView formLineView = holder.getView(R.id.tv_bus_license_tem_change_history_item_formlinename);
        TextView toLineView = holder.getView(R.id.tv_bus_license_tem_change_history_item_tolinename);
        // Day and time are joined by a single space, and a null part prints as the text "null"
        // through string concatenation.
        timeView.setText(info.getTransferDay() + " " + info.getTransferTime());
        formLineView.setText(info.getFromLineName());
        toLineView.setText(info.getToLineName());
        View view = holder.getConvertView();
        // Padding is applied again on every bind so a reused holder drops the first row's extra
        // top padding: 10dp above and below for row 0, and 10dp below for the rest.
        if (position == 0) {
            view.setPadding(0, DensityUtils.dip2px(mContext, 10.0F), 0, DensityUtils.dip2px(mContext, 10.0F));
        } else {
            view.setPadding(0, 0, 0, DensityUtils.dip2px(mContext, 10.0F));
        }
    }
}
