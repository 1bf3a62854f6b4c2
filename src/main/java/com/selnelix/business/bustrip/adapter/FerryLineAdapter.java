/*
 * Lists ferry lines with name, price in yuan, and start and end station names. When the padding
 * flag is set, the first row gets 10dp above and below and every other row gets 10dp below only.
 * Without the flag, every row gets only the bottom padding. getCount and getItem treat a null list
 * as empty.
 */
package com.selnelix.business.bustrip.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.business.bustrip.entity.FerryLineListInfo;
import com.selnelix.common.util.DensityUtils;

import java.util.List;

public class FerryLineAdapter extends BaseAdapter {

    /**
     * Set only by the constructor, and decides whether row 0 gets the extra top padding.
     */
    private boolean firstItemPadding = false;
    private Context context;
    private List<FerryLineListInfo> lines;

    public FerryLineAdapter(Context context, List<FerryLineListInfo> lines, boolean padding) {
        this.context = context;
        this.lines = lines;
        this.firstItemPadding = padding;
    }

    public void setLines(List<FerryLineListInfo> lines) {
        this.lines = lines;
    }

    @Override
    public int getCount() {
        if (lines != null) {
            return lines.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (lines != null) {
            return lines.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LineViewHolder holder;
        if (convertView == null) {
            holder = new LineViewHolder();
            // The item is inflated without a parent, so layout params on the root of the item
            // layout are not applied.
            convertView = View.inflate(context, R.layout.bus_item_ferry_line, null);
            holder.nameView = convertView.findViewById(R.id.tv_bus_ferry_line_item_name);
            holder.priceView = convertView.findViewById(R.id.tv_bus_ferry_line_item_price);
            holder.startView = convertView.findViewById(R.id.tv_bus_ferry_line_item_startstation_name);
            TextView startTimeView = convertView.findViewById(R.id.tv_bus_ferry_line_item_startstation_time);
            holder.endView = convertView.findViewById(R.id.tv_bus_ferry_line_item_endstation_name);
            TextView endTimeView = convertView.findViewById(R.id.tv_bus_ferry_line_item_endstation_time);
            convertView.setTag(holder);
        } else {
            holder = (LineViewHolder) convertView.getTag();
        }
        // Padding is set on every bind because rows are recycled, so a view that was row 0 loses
        // its top padding when it is reused further down.
        if (position == 0 && firstItemPadding) {
            convertView.setPadding(0, DensityUtils.dip2px(context, 10.0F), 0, DensityUtils.dip2px(context, 10.0F));
        } else {
            convertView.setPadding(0, 0, 0, DensityUtils.dip2px(context, 10.0F));
        }
        // A null list gives a count of 0, so this line is reached only with a list. A null entry
        // inside the list leaves the holder's text views as they were.
        FerryLineListInfo line = lines.get(position);
        if (line != null) {
            holder.nameView.setText(line.getLineName());
            holder.priceView.setText(line.getPrice() + "元");
            holder.startView.setText(line.getStartName());
            holder.endView.setText(line.getEndName());
        }
        return convertView;
    }

    class LineViewHolder {
        TextView nameView;
        TextView priceView;
        TextView startView;
        TextView endView;
    }
}
