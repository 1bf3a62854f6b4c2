/*
 * Binds each TicketInfo into a ticket row with prefixed date, ride time and boarding-station text
 * plus the line and its end stations. The boarding button's label and background depend on
 * isChecked. The type icon is the same single-use icon on every row.
 */
package com.selnelix.business.bustrip.adapter;

import android.content.Context;

import com.selnelix.R;
import com.selnelix.business.bustrip.entity.TicketInfo;

import java.util.List;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class TicketListAdapter extends CommonAdapter<TicketInfo> {

    public TicketListAdapter(Context context, int layoutId, List<TicketInfo> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, TicketInfo orderItem, int position) {
        holder.setText(R.id.tv_bus_license_item_date, "有效期：" + orderItem.getTakeDay());
        // Made visible on every bind so that a recycled row always shows the ride time.
        holder.setVisible(R.id.tv_bus_license_item_starttime, true);
        holder.setText(R.id.tv_bus_license_item_starttime, "乘车时间：" + orderItem.getStartTime());
        holder.setText(R.id.tv_bus_license_item_name, orderItem.getLineName());
        holder.setText(R.id.tv_bus_license_item_start, orderItem.getStartStationName());
        holder.setText(R.id.tv_bus_license_item_end, orderItem.getEndStationName());
        holder.setText(R.id.tv_bus_license_item_listperson_unit, "乘车站点：" + orderItem.getStationName());

        // Only the exact string "1" counts as boarded, so null or any other value shows the board
        // label with the bordered background.
        if ("1".equals(orderItem.getIsChecked())) {
            holder.setText(R.id.tv_bus_license_item_bt, "已上车");
            // Colour 0 is fully transparent and replaces the bordered drawable set by the other
            // branch.
            holder.setBackgroundColor(R.id.tv_bus_license_item_bt, 0);
        } else {
            holder.setText(R.id.tv_bus_license_item_bt, "上车");
            holder.setBackgroundRes(R.id.tv_bus_license_item_bt, R.drawable.bus_border_e5e5e5_5);
        }

        holder.setImageResource(R.id.iv_bus_license_item_type, R.drawable.bus_icon_license_once);
    }
}
