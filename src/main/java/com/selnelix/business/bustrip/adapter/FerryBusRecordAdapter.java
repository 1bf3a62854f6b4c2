/*
 * Shows ferry bus order records, each with a time, a ticket summary, a state icon and a line that
 * identifies the order. Order mode "1" marks a purchase and shows the buy icon with the order id.
 * Any other mode shows the used icon with the line name followed by its departure time.
 */
package com.selnelix.business.bustrip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.business.bustrip.entity.FerryLineBusRecordInfo;

import java.util.List;

public class FerryBusRecordAdapter extends BaseAdapter {

    private Context context;
    private List<FerryLineBusRecordInfo.OrderInfosBean> records;

    public FerryBusRecordAdapter(Context context, List<FerryLineBusRecordInfo.OrderInfosBean> records) {
        this.context = context;
        this.records = records;
    }

    public void setRecords(List<FerryLineBusRecordInfo.OrderInfosBean> records) {
        this.records = records;
    }

    @Override
    public int getCount() {
        // records must not be null, because its size is read here without a check.
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordViewHolder holder;
        // Views are looked up once for each inflated row and kept in its tag, so recycled rows
        // reuse the holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_ferrybusrecord_item, parent, false);
            holder = new RecordViewHolder();
            holder.stateIcon = convertView.findViewById(R.id.iv_orderstate);
            holder.orderIdView = convertView.findViewById(R.id.tv_orderid);
            holder.timeView = convertView.findViewById(R.id.tv_ordertime);
            holder.ticketView = convertView.findViewById(R.id.tv_orderticket);
            convertView.setTag(holder);
        } else {
            holder = (RecordViewHolder) convertView.getTag();
        }
        if (records.size() != 0) {
            holder.timeView.setText(records.get(position).getRecordTime());
            holder.ticketView.setText(records.get(position).getRecordInfo());
            // Comparing from the literal side means a null orderMode goes to the used branch
            // instead of throwing.
            if ("1".equals(records.get(position).getOrderMode())) {
                holder.stateIcon.setImageResource(R.drawable.ferrybusreord_buy);
                holder.orderIdView.setText(records.get(position).getOrderId());
            } else {
                holder.stateIcon.setImageResource(R.drawable.ferrybus_used);
                // This branch calls getLineInfo() and uses its result directly, so a record in any
                // mode other than "1" must carry line info. The checkout time appears in brackets
                // after the line name.
                holder.orderIdView.setText(records.get(position).getLineInfo().getLineName() + "(" + records.get(position).getLineInfo().getCheckoutTime() + "发车)");
            }

            holder.ticketView.setText(records.get(position).getRecordInfo());
        }
        return convertView;
    }

    static class RecordViewHolder {
        private TextView orderIdView;
        private TextView timeView;
        private TextView ticketView;
        private ImageView stateIcon;
    }
}
