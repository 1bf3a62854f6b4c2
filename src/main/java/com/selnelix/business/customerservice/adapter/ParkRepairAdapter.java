/*
 * Shows park repair requests: the item and area text, the creation time with slashes turned into
 * hyphens, and a status label mapped from the numeric status. Absent text, either null or the
 * literal text "null", is shown as an empty label. No clicks are bound.
 */
package com.selnelix.business.customerservice.adapter;

import android.content.Context;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.business.customerservice.info.ParkRepairInfo;

import java.util.List;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class ParkRepairAdapter extends CommonAdapter<ParkRepairInfo> {

    public ParkRepairAdapter(Context context, int layoutId, List<ParkRepairInfo> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, ParkRepairInfo data, int position) {
        TextView tv_repair_item = holder.getView(R.id.tv_repair_item);
        TextView tv_repair_area = holder.getView(R.id.tv_repair_area);
        TextView tv_repair_status = holder.getView(R.id.tv_repair_status);
        TextView tv_repair_time = holder.getView(R.id.tv_repair_time);

        // The item is blanked when it is null or the literal text "null". The area below is
        // checked only against the literal text.
        if ("null".equals(data.getRepareItems()) || data.getRepareItems() == null){
            tv_repair_item.setText("");
        }else {
            tv_repair_item.setText(data.getRepareItems());
        }

        if ("null".equals(data.getRepareArea())){
            tv_repair_area.setText("");
        }else {
            tv_repair_area.setText(data.getRepareArea());
        }

        // A null creation date throws here.
        tv_repair_time.setText(data.getCreateDate().replaceAll("/","-"));
        if (data.getStatus() == 1){
            tv_repair_status.setText("已提交");
        }else if (data.getStatus() == 2){
            tv_repair_status.setText("已受理");
        }else if (data.getStatus() == 3){
            tv_repair_status.setText("已取消");
        }else if (data.getStatus() == 4){
            tv_repair_status.setText("维修中");
        }else if (data.getStatus() == 5){
            tv_repair_status.setText("已完成");
        }else if (data.getStatus() == 6){
            tv_repair_status.setText("已验收");
        }else if (data.getStatus() == 7 ||data.getStatus() == 8||data.getStatus() == 9){
            tv_repair_status.setText("维修中");
        }else {
            tv_repair_status.setText("");
        }
    }
}
