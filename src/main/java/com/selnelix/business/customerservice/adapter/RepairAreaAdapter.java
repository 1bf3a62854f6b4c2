/*
 * Lists repair areas by writing only each RepairAreaInfo's name into a single text view. No clicks
 * or selection are handled here.
 */
package com.selnelix.business.customerservice.adapter;

import android.content.Context;

import com.selnelix.R;
import com.selnelix.business.customerservice.info.RepairAreaInfo;

import java.util.List;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class RepairAreaAdapter extends CommonAdapter<RepairAreaInfo> {

    public RepairAreaAdapter(Context context, int layoutId, List<RepairAreaInfo> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, RepairAreaInfo data, int position) {
        holder.setText(R.id.tv_repair_area,data.getName());
    }
}
