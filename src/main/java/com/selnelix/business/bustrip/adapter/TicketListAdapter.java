package com.selnelix.business.bustrip.adapter;

import android.content.Context;

import com.selnelix.R;
import com.selnelix.business.bustrip.entity.TicketInfo;

import java.util.List;

import b.j.a.a.a_2;
import b.j.a.a.c.c_2;

/**
 * Binds one boarding ticket row. The type icon is always the single-ride icon, whatever the
 * ticket.
 */
public class TicketListAdapter extends a_2<TicketInfo> {

    public TicketListAdapter(Context context, int layoutId, List<TicketInfo> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void G(c_2 holder, TicketInfo orderItem, int position) {
        holder.a0(R.id.tv_bus_license_item_date, "有效期：" + orderItem.getTakeDay());
        holder.c0(R.id.tv_bus_license_item_starttime, true);
        holder.a0(R.id.tv_bus_license_item_starttime, "乘车时间：" + orderItem.getStartTime());
        holder.a0(R.id.tv_bus_license_item_name, orderItem.getLineName());
        holder.a0(R.id.tv_bus_license_item_start, orderItem.getStartStationName());
        holder.a0(R.id.tv_bus_license_item_end, orderItem.getEndStationName());
        holder.a0(R.id.tv_bus_license_item_listperson_unit, "乘车站点：" + orderItem.getStationName());

        // Only "1" counts as boarded. Any other value, null included, shows the board button with
        // its bordered background.
        if ("1".equals(orderItem.getIsChecked())) {
            holder.a0(R.id.tv_bus_license_item_bt, "已上车");
            holder.W(R.id.tv_bus_license_item_bt, 0);
        } else {
            holder.a0(R.id.tv_bus_license_item_bt, "上车");
            holder.X(R.id.tv_bus_license_item_bt, R.drawable.bus_border_e5e5e5_5);
        }

        holder.Y(R.id.iv_bus_license_item_type, R.drawable.bus_icon_license_once);
    }
}
