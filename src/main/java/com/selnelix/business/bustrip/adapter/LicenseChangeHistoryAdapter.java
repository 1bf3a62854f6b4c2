/*
 * RecyclerView adapter built on the zhy CommonAdapter. It fills each license change history row
 * with the maturity date, the from and to line names and a fixed changed-status message.
 */
package com.selnelix.business.bustrip.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.business.bustrip.entity.LicenseChangeHistoryInfo;
import com.selnelix.common.util.DensityUtils;

import java.util.List;

public class LicenseChangeHistoryAdapter extends com.zhy.adapter.recyclerview.CommonAdapter<LicenseChangeHistoryInfo> {

    /**
     * layoutId must name a layout that contains the four TextView ids read in convert.
     */
    public LicenseChangeHistoryAdapter(Context context, int layoutId, List<LicenseChangeHistoryInfo> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, LicenseChangeHistoryInfo info, int position) {
        TextView timeView = holder.getView(R.id.tv_bus_license_tem_change_history_item_time);
        TextView formLineView = holder.getView(R.id.tv_bus_license_tem_change_history_item_formlinename);
        TextView toLineView = holder.getView(R.id.tv_bus_license_tem_change_history_item_tolinename);
        TextView msgView = holder.getView(R.id.tv_bus_license_change_history_item_msg);
        msgView.setText("已变更");
        timeView.setText(info.getMaturityDate());
        formLineView.setText(info.getFromLineName());
        toLineView.setText(info.getToLineName());
        View view = holder.getConvertView();
        // Row 0 gets 10dp above and below, and every other row gets 10dp below only. Setting
        // padding in both branches stops a recycled holder from keeping the first row's top
        // padding.
        if (position == 0) {
            view.setPadding(0, DensityUtils.dip2px(mContext, 10.0F), 0, DensityUtils.dip2px(mContext, 10.0F));
        } else {
            view.setPadding(0, 0, 0, DensityUtils.dip2px(mContext, 10.0F));
        }
    }
}
