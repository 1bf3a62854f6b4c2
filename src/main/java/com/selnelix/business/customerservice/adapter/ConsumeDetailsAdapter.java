/*
 * Fills one consume-detail row per AllConsumeDetailsInfo: the order number, the creation time with
 * slashes turned into hyphens, the amount with two decimals plus the 元 suffix, and the consume
 * name. No clicks are bound.
 */
package com.selnelix.business.customerservice.adapter;

import android.content.Context;

import com.selnelix.R;
import com.selnelix.business.customerservice.info.AllConsumeDetailsInfo;

import java.text.DecimalFormat;
import java.util.List;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * 消费卡
 * 消费详情
 */
public class ConsumeDetailsAdapter extends CommonAdapter<AllConsumeDetailsInfo> {

    private DecimalFormat decimalFormat =new DecimalFormat("0.00");

    public ConsumeDetailsAdapter(Context context, int layoutId, List<AllConsumeDetailsInfo> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, AllConsumeDetailsInfo data, int position) {
        holder.setText(R.id.tv_order_num,data.getC_order_num());
        // replaceAll takes a regex, but "/" has no special meaning in one, so every slash becomes
        // a hyphen. A null time throws here.
        holder.setText(R.id.tv_charge_time,data.getC_create_time().replaceAll("/","-"));
        // An amount of 5 is shown as "5.00元".
        holder.setText(R.id.tv_charge_price,decimalFormat.format(data.getC_consume_money())+"元");
        holder.setText(R.id.tv_charge_source,data.getC_consume_name());
    }
}
