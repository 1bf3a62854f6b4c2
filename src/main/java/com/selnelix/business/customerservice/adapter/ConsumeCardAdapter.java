/*
 * Binds consume-card rows: a masked card number, a balance with two decimals, and a bound or
 * unbound state that decides which of two buttons is visible. Clicks go to the BindChargeCallback
 * passed to the constructor: toCharge for the status button and toBind for the bind button, each
 * with the row position.
 */
package com.selnelix.business.customerservice.adapter;

import android.content.Context;
import android.view.View;

import com.selnelix.R;
import com.selnelix.business.customerservice.info.ConsumeCardInfo;

import java.text.DecimalFormat;
import java.util.List;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import app.device.BindChargeCallback;

/**
 * 消费卡
 */
public class ConsumeCardAdapter extends CommonAdapter<ConsumeCardInfo> {

    private DecimalFormat decimalFormat =new DecimalFormat("0.00");

    private BindChargeCallback listener;

    public ConsumeCardAdapter(Context context, int layoutId, List<ConsumeCardInfo> datas,BindChargeCallback listener) {
        super(context, layoutId, datas);
        this.listener = listener;
    }

    @Override
    protected void convert(ViewHolder holder, ConsumeCardInfo data, int position) {
        // Characters 3 to 6 become "****", as in the card manager list. A number under 3
        // characters makes replace throw.
        StringBuffer buffer = new StringBuffer(data.getC_card_num().toString().trim());
        buffer.replace(3, 7, "****");

        holder.setText(R.id.tv_card_num,buffer.toString());
        holder.setText(R.id.tv_balance,decimalFormat.format(data.getMoney()));

        // A value of 1 shows only the status button and 2 shows only the bind button. Any other
        // value leaves the reused row's icon and button visibility as they were.
        if (data.getIfhad() == 1){
            holder.setImageResource(R.id.iv_card_status,R.drawable.park_binded);
            holder.setVisible(R.id.bt_status,true);
            holder.setVisible(R.id.bt_bind,false);
        }else if (data.getIfhad() == 2){
            holder.setImageResource(R.id.iv_card_status,R.drawable.park_unbind);
            holder.setVisible(R.id.bt_status,false);
            holder.setVisible(R.id.bt_bind,true);
        }

        // Listeners are attached again on every bind so that they carry this row's position.
        holder.setOnClickListener(R.id.bt_status, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.toCharge(position);
            }
        });

        holder.setOnClickListener(R.id.bt_bind, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.toBind(position);
            }
        });
    }
}
