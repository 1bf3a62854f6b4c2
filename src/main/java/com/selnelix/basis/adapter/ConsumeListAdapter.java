/*
 * Renders balance spending records as rows in a caller-chosen layout. Each row shows the card type
 * text, the time with '/' replaced by '-', and the amount as a minus sign with two decimals.
 */
package com.selnelix.basis.adapter;

import android.content.Context;

import com.selnelix.R;
import com.selnelix.basis.info.ConsumeListInfo;

import java.text.DecimalFormat;
import java.util.List;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * 账户余额消费明细
 */
public class ConsumeListAdapter extends CommonAdapter<ConsumeListInfo> {

    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public ConsumeListAdapter(Context context, int layoutId, List<ConsumeListInfo> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, ConsumeListInfo data, int position) {
        // The card type is shown as the server's text, with no mapping.
        holder.setText(R.id.tv_consume_type, data.getC_card_type());
        holder.setText(R.id.tv_consume_time, data.getC_consume_time().replaceAll("/", "-"));
        // A consumption of 3 shows "-3.00元", using decimalFormat's two fixed decimals.
        holder.setText(R.id.tv_consume_price, "-" + decimalFormat.format(data.getC_consume_money()) + "元");
    }
}
