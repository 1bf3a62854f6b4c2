/*
 * Shows employee-card recharge records: the card number, a success or failure icon, the recharge
 * time, the amount, and a payment-source label chosen from the recharge type. The fields match
 * EmployeeChargeStatusAdapter, but the status appears as an image instead of colored text.
 */
package com.selnelix.business.customerservice.adapter;

import android.content.Context;

import com.selnelix.R;
import com.selnelix.basis.info.EmployeeChargeDetailInfo;

import java.text.DecimalFormat;
import java.util.List;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * 员工卡充值详情
 */
public class EmployeeChargeAdapter extends CommonAdapter<EmployeeChargeDetailInfo> {

    private DecimalFormat decimalFormat =new DecimalFormat("0.00");

    public EmployeeChargeAdapter(Context context, int layoutId, List<EmployeeChargeDetailInfo> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, EmployeeChargeDetailInfo data, int position) {
        // The unmasked card number goes into the view whose id is tv_order_num.
        holder.setText(R.id.tv_order_num,data.getC_card_num());

        // Only statuses 1 and 2 set an icon. Any other status leaves the reused row's previous
        // image.
        if (data.getC_card_money_status() == 1) {
            holder.setImageResource(R.id.img_pay_status,R.drawable.card_status_success);
        } else if (data.getC_card_money_status() == 2){
            holder.setImageResource(R.id.img_pay_status,R.drawable.card_status_failer);
        }

        holder.setText(R.id.tv_charge_time,data.getC_recharge_time().replaceAll("/","-"));
        holder.setText(R.id.tv_charge_price,decimalFormat.format(data.getC_recharge_money())+"元");
        // Types 1 to 3 map to fixed labels. Any other type writes an empty string, so no stale
        // text stays on a reused row.
        if (data.getC_recharge_type() == 1){
            holder.setText(R.id.tv_charge_source,"微信支付");
        }else if (data.getC_recharge_type() == 2){
            holder.setText(R.id.tv_charge_source,"支付宝支付");
        }else if (data.getC_recharge_type() == 3){
            holder.setText(R.id.tv_charge_source,"账户余额支付");
        }else {
            holder.setText(R.id.tv_charge_source,"");
        }
    }
}
