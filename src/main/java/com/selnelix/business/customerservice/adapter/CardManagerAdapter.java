/*
 * Binds each CardManagerInfo row of a card list. It masks the card number, and picks the label,
 * colors, status icon and status-button visibility from the card status and type. The balance is
 * shown with two decimals. The hosting Context also receives the clicks: both buttons report
 * through its DataTransmitter.transmit with the row position, the card id and an action code, 1
 * for the status button and 2 for unbinding. The base adapter reuses row views, so only what
 * convert sets is fresh for each item.
 */
package com.selnelix.business.customerservice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.business.customerservice.info.CardManagerInfo;

import java.text.DecimalFormat;
import java.util.List;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import app.device.DataTransmitter;

public class CardManagerAdapter extends CommonAdapter<CardManagerInfo> {

    /**
     * The pattern "0.00" always gives two decimals and at least one integer digit, e.g. 0.5 →
     * "0.50" and 12 → "12.00".
     */
    private DecimalFormat decimalFormat =new DecimalFormat("0.00");

    private DataTransmitter listener;

    public CardManagerAdapter(Context context, int layoutId, List<CardManagerInfo> datas) {
        super(context, layoutId, datas);
        // The Context is cast here, so a context that does not implement DataTransmitter fails at
        // construction with ClassCastException.
        listener = ((DataTransmitter) context);
    }

    @Override
    protected void convert(ViewHolder holder, CardManagerInfo info, int position) {
        TextView tv_card_num = holder.getView(R.id.tv_card_num);
        TextView tv_employee_card = holder.getView(R.id.tv_employee_card);
        TextView tv_balance = holder.getView(R.id.tv_balance);
        TextView tv_balance_subject = holder.getView(R.id.tv_balance_subject);
        Button bt_status = holder.getView(R.id.bt_status);
        Button bt_cancel_bind = holder.getView(R.id.bt_cancel_bind);
        ImageView iv_card_status = holder.getView(R.id.iv_card_status);
        // Characters at indexes 3 to 6 of the trimmed number become four asterisks, so
        // "6225881234567890" becomes "622****234567890". A shorter number is cut at its end
        // ("12345" → "123****"), and one shorter than 3 characters makes replace throw.
        StringBuffer buffer = new StringBuffer(info.getC_card_num().toString().trim());
        buffer.replace(3, 7, "****");

        tv_card_num.setText(buffer);
        bt_cancel_bind.setText("解除绑定");
        bt_cancel_bind.setTextColor(Color.parseColor("#fd5959"));
        bt_cancel_bind.setBackgroundResource(R.drawable.card_manager_red_btn_shape);
        // With a status other than 1 or 2, neither branch runs, so a reused row keeps the label,
        // colors, balance and icon of the item it last showed.
        cardStyle:
        if (info.getC_card_status() ==1){
            if (info.getC_card_type() == 1) {
                tv_employee_card.setText("员工卡:");
                bt_status.setVisibility(View.VISIBLE);
                bt_status.setText("挂失");
            }else if (info.getC_card_type() == 2){
                tv_employee_card.setText("消费卡:");
                bt_status.setVisibility(View.GONE);
            }else {
                // unknown card type: skip the styling, the buttons are still bound below
                break cardStyle;
            }
            bt_status.setBackgroundResource(R.drawable.card_manager_blue_btn_shape);
            bt_status.setTextColor(Color.parseColor("#00b6f7"));
            tv_balance.setTextColor(Color.parseColor("#00b6f7"));
            tv_balance.setText(decimalFormat.format(info.getMoney()));

            tv_card_num.setTextColor(Color.parseColor("#333333"));
            tv_employee_card.setTextColor(Color.parseColor("#333333"));
            tv_balance_subject.setTextColor(Color.parseColor("#333333"));
            iv_card_status.setImageResource(R.drawable.card_normal);
        }else if (info.getC_card_status() ==2){
            if (info.getC_card_type() == 1) {
                tv_employee_card.setText("员工卡:");
            }else if (info.getC_card_type() == 2){
                tv_employee_card.setText("消费卡:");
            }
            // Status 2 hides the status button for both card types and greys all four texts with
            // the same color.
            bt_status.setVisibility(View.GONE);
            tv_balance.setTextColor(Color.parseColor("#999999"));
            tv_card_num.setTextColor(Color.parseColor("#999999"));
            tv_employee_card.setTextColor(Color.parseColor("#999999"));
            tv_balance_subject.setTextColor(Color.parseColor("#999999"));
            tv_balance.setText(decimalFormat.format(info.getMoney()));
            iv_card_status.setImageResource(R.drawable.card_already);
        }

        bt_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read again from the captured item when the button is clicked, so
                // action 1 is sent only while that item's status is 1.
                if (v.getId() == R.id.bt_status ) {
                    if (info.getC_card_status() ==1){
                        listener.transmit(position,info.getId(),1);
                    }

                }
            }
        });

        bt_cancel_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unbinding is sent for any row whatever its status. The position is the one
                // captured when this row was bound.
                listener.transmit(position,info.getId(),2);
            }
        });
    }
}
