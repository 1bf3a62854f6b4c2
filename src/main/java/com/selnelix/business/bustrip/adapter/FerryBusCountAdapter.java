/*
 * Lists ferry bus ticket prices, each row with a counter capped by that item's maxcount. Tapping a
 * row opens FerryBusTrainListActivity with the row's price. Changing a counter writes the chosen
 * number into the shared counts list by position and passes the whole list to
 * FerryBusBuyCountActivity.callBack. Both listeners are created again on every bind, so a recycled
 * row always acts for its current position.
 */
package com.selnelix.business.bustrip.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnelix.R;
import com.selnelix.business.bustrip.activity.FerryBusBuyCountActivity;
import com.selnelix.business.bustrip.activity.FerryBusTrainListActivity;
import com.selnelix.business.bustrip.entity.FerryLineByCountBeanInfo;
import com.selnelix.business.bustrip.entity.ItemCount;
import com.selnelix.common.util.IndexListener;
import com.selnelix.common.view.FerryBusCountView;

import java.util.ArrayList;
import java.util.List;

public class FerryBusCountAdapter extends BaseAdapter {

    private Context context;
    private List<FerryLineByCountBeanInfo> items;
    /**
     * This is filled on the first counter change, with one entry per item present at
     * that moment. setItems resets it.
     */
    private List<ItemCount> counts = new ArrayList<>();

    public FerryBusCountAdapter(Context context, List<FerryLineByCountBeanInfo> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Clearing counts here keeps old positions and prices from carrying over, and the next counter
     * change rebuilds the list from the new items.
     */
    public void setItems(List<FerryLineByCountBeanInfo> items) {
        this.items = items;
        counts.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CountViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_ferrybus_buycount_item, parent, false);
            holder = new CountViewHolder();
            holder.priceView = convertView.findViewById(R.id.tv_ticket);
            holder.countView = convertView.findViewById(R.id.cv_counter);
            holder.itemLayout = convertView.findViewById(R.id.linear_item);
            convertView.setTag(holder);
        } else {
            holder = (CountViewHolder) convertView.getTag();
        }
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,FerryBusTrainListActivity.class);
                intent.putExtra("price",""+items.get(position).getPrice());
                // NEW_TASK lets startActivity work when context is not an Activity, and
                // EXCLUDE_FROM_RECENTS keeps the launched task out of the recent-apps list.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
            }
        });
        // maxcount is a string parsed on every bind, and a value that is not a plain integer
        // throws NumberFormatException here.
        holder.countView.setMaxValue(Integer.parseInt(items.get(position).getMaxcount()));
        holder.countView.setCallback(new IndexListener() {
            @Override
            public void onIndexChange(int index) {
                int maxNum = Integer.parseInt(items.get(position).getMaxcount());
                // With maxcount "4", an index of 5 only shows a toast naming the limit and leaves
                // counts as it was.
                if (index > maxNum) {
                    Toast.makeText(context, "最多可选" + items.get(position).getMaxcount() + "张", Toast.LENGTH_SHORT).show();
                } else {
                    // Builds one zero entry per current item, with position i at index i and that
                    // item's price, so the loop below finds exactly one match for the position.
                    if (counts.size() == 0) {
                        for (int i = 0; i < items.size(); i++) {
                            ItemCount count = new ItemCount();
                            count.setPosition(i);
                            count.setNum(0);
                            count.setTicketprice(items.get(i).getPrice());
                            counts.add(count);
                        }
                    }
                    for (int j = 0; j < counts.size(); j++) {
                        if (counts.get(j).getPosition() == position) {
                            counts.get(j).setNum(index);
                        }
                    }
                }
                // callBack runs on both branches, so after an over-limit change the activity still
                // receives the unchanged list, which is empty if no count was ever accepted.
                FerryBusBuyCountActivity.callBack(counts);
            }
        });
        holder.priceView.setText(items.get(position).getPrice() + "元次票");
        return convertView;
    }

    static class CountViewHolder {
        private TextView priceView;
        private FerryBusCountView countView;
        private LinearLayout itemLayout;
    }
}
