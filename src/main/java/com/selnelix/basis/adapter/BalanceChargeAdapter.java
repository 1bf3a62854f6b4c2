/*
 * Renders balance recharge records as rows in a layout the caller chooses. Each row shows the
 * payment source, the time with every '/' turned into '-', and the amount with a plus sign and two
 * decimals.
 */
package com.selnelix.basis.adapter;

import android.content.Context;

import com.selnelix.R;
import com.selnelix.basis.info.BalanceChargeInfo;

import java.text.DecimalFormat;
import java.util.List;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * 账户余额充值明细
 */
public class BalanceChargeAdapter extends CommonAdapter<BalanceChargeInfo> {

    /**
     * "0.00" always prints two decimals: 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public BalanceChargeAdapter(Context context, int layoutId, List<BalanceChargeInfo> datas) {
        // The layout id comes from the caller and must contain tv_charge_source, tv_charge_time
        // and tv_charge_price.
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, BalanceChargeInfo data, int position) {
        // Types 1 and 2 name the payment method, as on the card recharge records; any other type
        // shows "充值".
        if (data.getC_recharge_type() == 1) {
            holder.setText(R.id.tv_charge_source, "微信支付");
        } else if (data.getC_recharge_type() == 2) {
            holder.setText(R.id.tv_charge_source, "支付宝支付");
        } else {
            holder.setText(R.id.tv_charge_source, "充值");
        }
        holder.setText(R.id.tv_charge_time, data.getC_recharge_time().replaceAll("/", "-"));
        // With a recharge of 12.5 the row reads "+12.50元".
        holder.setText(R.id.tv_charge_price, "+" + decimalFormat.format(data.getC_recharge_money()) + "元");
    }
}
