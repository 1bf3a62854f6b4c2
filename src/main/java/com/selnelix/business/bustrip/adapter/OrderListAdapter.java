/*
 * Binds OrderInfo entries into order rows, where the product mode sets the type label and decides
 * between the line row and the ferry ticket-count row. The pay status, together with the expiry
 * seconds, picks the status text and which of the cancel, pay and buy-again buttons show. Button
 * clicks go to the OrderActionListener passed to the constructor. Each handler reads its position
 * back from the view tag and looks the order up in mDatas at click time, so the listener gets the
 * item held at that index when the click happens.
 */
package com.selnelix.business.bustrip.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.business.bustrip.entity.OrderInfo;

import java.util.List;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class OrderListAdapter extends CommonAdapter<OrderInfo> {

    /**
     * Must be non-null whenever a cancel, pay or buy-again button is clicked, because the click
     * handlers call it directly.
     */
    private OrderActionListener listener;

    public interface OrderActionListener {

        /**
         * Receives the clicked position plus the order id and product mode, not the OrderInfo, so
         * the caller can act on the list entry at that index.
         */
        void cancelOrder(int position, String orderId, String productMode);

        void payOrder(OrderInfo orderInfo);

        void buyAgain(OrderInfo orderInfo);
    }

    public OrderListAdapter(Context context, int layoutId, List<OrderInfo> datas, OrderActionListener listener) {
        super(context, layoutId, datas);
        this.listener = listener;
    }

    @Override
    protected void convert(ViewHolder holder, OrderInfo orderInfos, int position) {
        TextView tvName = holder.getView(R.id.tv_bus_order_item_name);
        TextView tvType = holder.getView(R.id.tv_bus_order_item_type);
        TextView tvStatus = holder.getView(R.id.tv_bus_order_item_status);
        TextView tvStart = holder.getView(R.id.tv_bus_order_item_start);
        TextView tvEnd = holder.getView(R.id.tv_bus_order_item_end);
        TextView tvTime = holder.getView(R.id.tv_bus_order_item_time);
        ImageView ivCompleted = holder.getView(R.id.iv_bus_order_item_completed);
        TextView tvCancel = holder.getView(R.id.tv_bus_order_item_cancel);
        TextView tvPay = holder.getView(R.id.tv_bus_order_item_pay);
        TextView tvBuyAgain = holder.getView(R.id.tv_bus_order_item_buy_again);

        RelativeLayout rlTicketCount = holder.getView(R.id.rl_bus_order_item_middle_ticketcount);
        RelativeLayout rlLine = holder.getView(R.id.rl_bus_order_item_middle);
        TextView tvTicketCount = holder.getView(R.id.tv_bus_order_item_ticketcount);

        if (orderInfos.getLineInfo() != null) {
            tvName.setText(orderInfos.getLineInfo().getLineName());
            tvStart.setText(orderInfos.getLineInfo().getStartStationName());
            tvEnd.setText(orderInfos.getLineInfo().getEndStationName());
        }
        tvTime.setText(orderInfos.getOrderTime());

        // These defaults are reset on every bind so that a holder last used for a ferry row shows
        // the line row again.
        rlLine.setVisibility(View.VISIBLE);
        rlTicketCount.setVisibility(View.GONE);
        // Comparing through the constant's equals makes a null product mode fall to the else label
        // instead of throwing.
        if ("1".equals(orderInfos.getProductMode())) {
            tvType.setText("单次车证");
        } else if ("3".equals(orderInfos.getProductMode())) {
            tvName.setText("摆渡车");
            tvType.setText("次票");
            // The ferry branch hides the line row and shows the ticket-count row.
            rlLine.setVisibility(View.GONE);
            rlTicketCount.setVisibility(View.VISIBLE);
            tvTicketCount.setText(orderInfos.getFerryInfo());
        } else {
            tvType.setText("包月车证");
        }


        // The expiry seconds are parsed only when the pay status is "0", and a null or non-numeric
        // value throws NumberFormatException; a value of 0 still counts as payable. For example,
        // pay status "0" with expirySeconds "-5" fails here, skips the "1" and "2" branches, and
        // ends in the last branch.
        if ("0".equals(orderInfos.getPayStatus()) && Integer.valueOf(orderInfos.getExpirySeconds()) >= 0) {
            tvStatus.setText("待支付");
            ivCompleted.setVisibility(View.GONE);
            tvCancel.setVisibility(View.VISIBLE);
            tvPay.setVisibility(View.VISIBLE);
            tvBuyAgain.setVisibility(View.GONE);

            // The position goes into the tag, and onClick parses it back from the tag's toString;
            // each bind replaces the listener, so the handler always matches the latest bound
            // position.
            tvCancel.setTag(position);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = Integer.valueOf(v.getTag().toString());
                    listener.cancelOrder(pos, mDatas.get(pos).getOrderId(), mDatas.get(pos).getProductMode());
                }
            });

            tvPay.setTag(position);
            tvPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = Integer.valueOf(v.getTag().toString());
                    listener.payOrder(mDatas.get(pos));
                }
            });

        } else if ("1".equals(orderInfos.getPayStatus())) {
            // A paid order shows the completed icon with empty status text and offers only
            // buy-again.
            ivCompleted.setVisibility(View.VISIBLE);
            tvStatus.setText("");
            tvCancel.setVisibility(View.GONE);
            tvPay.setVisibility(View.GONE);
            tvBuyAgain.setVisibility(View.VISIBLE);

            tvBuyAgain.setTag(position);
            tvBuyAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = Integer.valueOf(v.getTag().toString());
                    listener.buyAgain(mDatas.get(pos));
                }
            });

        } else if ("2".equals(orderInfos.getPayStatus())) {
            tvStatus.setText("已取消");
            ivCompleted.setVisibility(View.GONE);
            tvCancel.setVisibility(View.GONE);
            tvPay.setVisibility(View.GONE);
            tvBuyAgain.setVisibility(View.VISIBLE);

            tvBuyAgain.setTag(position);
            tvBuyAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = Integer.valueOf(v.getTag().toString());
                    listener.buyAgain(mDatas.get(pos));
                }
            });

        } else if ("3".equals(orderInfos.getPayStatus()) ||
                Integer.valueOf(orderInfos.getExpirySeconds()) < 0) {
            // Reached for pay status "3" or for any status other than "1" and "2" whose parsed
            // expiry seconds are negative, such as an expired pending order.
            tvStatus.setText("已失效");
            ivCompleted.setVisibility(View.GONE);
            tvCancel.setVisibility(View.GONE);
            tvPay.setVisibility(View.GONE);
            tvBuyAgain.setVisibility(View.VISIBLE);

            tvBuyAgain.setTag(position);
            tvBuyAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = Integer.valueOf(v.getTag().toString());
                    listener.buyAgain(mDatas.get(pos));
                }
            });

        }
    }
}
