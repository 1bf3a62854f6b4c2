/*
 * Shows employee-card recharge records with the status as colored text: status 1 gets blue
 * "#00b6f7" and status 2 gets red "#fd5959". The time, amount and payment source are filled the
 * same way as in EmployeeChargeAdapter.
 */
package com.selnelix.business.customerservice.adapter;

import android.content.Context;
import android.graphics.Color;

import com.selnelix.R;
import com.selnelix.basis.info.EmployeeChargeDetailInfo;

import java.text.DecimalFormat;
import java.util.List;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * 员工卡充值状态
 */
public class EmployeeChargeStatusAdapter extends CommonAdapter<EmployeeChargeDetailInfo> {

    private DecimalFormat decimalFormat =new DecimalFormat("0.00");

    public EmployeeChargeStatusAdapter(Context context, int layoutId, List<EmployeeChargeDetailInfo> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, EmployeeChargeDetailInfo data, int position) {
        holder.setText(R.id.tv_order_num,data.getC_card_num());
        // A status outside 1 and 2 sets neither text nor color, so a reused row keeps its old
        // status label.
        if (data.getC_card_money_status() == 1) {
            holder.setText(R.id.tv_pay_status,"充值成功");
            holder.setTextColor(R.id.tv_pay_status, Color.parseColor("#00b6f7"));
        } else if (data.getC_card_money_status() == 2){
            holder.setText(R.id.tv_pay_status,"充值失败");
            holder.setTextColor(R.id.tv_pay_status, Color.parseColor("#fd5959"));
        }

        holder.setText(R.id.tv_charge_time,data.getC_recharge_time().replaceAll("/","-"));
        // An amount of 100 is shown as "100.00元". A null recharge time above throws before this
        // line.
        holder.setText(R.id.tv_charge_price,decimalFormat.format(data.getC_recharge_money())+"元");
        // Recharge types 1 to 3 get fixed labels, and every other type ends in the last branch,
        // which writes an empty string.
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
