/*
 * Lists ferry tickets, and each row shows the running times, line name, start and end names, the
 * number of tickets left and a type icon. The first row gets 10dp of padding above and below, and
 * later rows get 10dp below only. Padding is applied again on every bind because rows are
 * recycled. A null ticket list counts as empty.
 */
package com.selnelix.business.bustrip.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.business.bustrip.entity.FerryTicketInfo;
import com.selnelix.common.util.DensityUtils;

import java.util.List;

public class FerryTicketAdapter extends BaseAdapter {

    private Context context;
    private List<FerryTicketInfo> tickets;

    public FerryTicketAdapter(Context context, List<FerryTicketInfo> tickets) {
        this.context = context;
        this.tickets = tickets;
    }

    public void setTickets(List<FerryTicketInfo> tickets) {
        this.tickets = tickets;
    }

    @Override
    public int getCount() {
        if (tickets != null) {
            return tickets.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (tickets != null) {
            return tickets.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TicketViewHolder holder;
        if (convertView == null) {
            holder = new TicketViewHolder();
            // The item is inflated with no parent view, so root layout params from the item layout
            // are not applied.
            convertView = View.inflate(context, R.layout.bus_item_license, null);
            holder.dateView = convertView.findViewById(R.id.tv_bus_license_item_date);
            holder.nameView = convertView.findViewById(R.id.tv_bus_license_item_name);
            holder.startView = convertView.findViewById(R.id.tv_bus_license_item_start);
            holder.endView = convertView.findViewById(R.id.tv_bus_license_item_end);
            holder.leftCountView = convertView.findViewById(R.id.tv_bus_license_item_ferry_leftcount);
            holder.typeIcon = convertView.findViewById(R.id.iv_bus_license_item_type);
            TextView bottomView = convertView.findViewById(R.id.tv_bus_license_item_bt);
            convertView.setTag(holder);
        } else {
            holder = (TicketViewHolder) convertView.getTag();
        }
        if (position == 0) {
            convertView.setPadding(0, DensityUtils.dip2px(context, 10.0F), 0, DensityUtils.dip2px(context, 10.0F));
        } else {
            convertView.setPadding(0, 0, 0, DensityUtils.dip2px(context, 10.0F));
        }
        // The icon is first reset to bus_icon_license_once and then replaced by
        // bus_icon_ferry_card when the ticket is non-null, so a recycled row never keeps a
        // previous row's icon.
        holder.typeIcon.setImageResource(R.drawable.bus_icon_license_once);
        FerryTicketInfo ticket = tickets.get(position);
        if (ticket != null) {
            // The two run times follow a fixed label and are joined by a dash, for example 07:30 -
            // 17:30 for an AM time of 07:30 and a PM time of 17:30.
            holder.dateView.setText("乘车时间：" + ticket.getAmRunTime() + " - " + ticket.getPmRunTime());
            holder.nameView.setText(ticket.getLineName());
            holder.startView.setText(ticket.getStartName());
            holder.endView.setText(ticket.getEndName());
            // getTicketAmount is appended as it is after a fixed label, with no bound or
            // formatting.
            holder.leftCountView.setText("可用票数：" + ticket.getTicketAmount());
            holder.typeIcon.setImageResource(R.drawable.bus_icon_ferry_card);
        }
        return convertView;
    }

    class TicketViewHolder {
        TextView dateView;
        TextView nameView;
        TextView startView;
        TextView endView;
        TextView leftCountView;
        ImageView typeIcon;
    }
}
