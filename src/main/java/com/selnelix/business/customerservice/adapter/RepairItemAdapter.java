/*
 * Binds each repair item to a RecyclerView row; the CommonAdapter base inflates layoutId and calls
 * convert once per shown position.
 */
package com.selnelix.business.customerservice.adapter;

import android.content.Context;

import com.selnelix.R;
import com.selnelix.business.customerservice.info.RepairItemInfo;

import java.util.List;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class RepairItemAdapter extends CommonAdapter<RepairItemInfo> {
    public RepairItemAdapter(Context context, int layoutId, List<RepairItemInfo> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, RepairItemInfo repairItemInfo, int position) {

        // Each bind writes both text views from the item, so a recycled row never keeps another
        // item's text.
        holder.setText(R.id.tv_repair_area, repairItemInfo.getName());
        holder.setText(R.id.tv_repair_descripe, repairItemInfo.getDescrip());

    }

}
