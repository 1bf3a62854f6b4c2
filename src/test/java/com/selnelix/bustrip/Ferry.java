package com.selnelix.bustrip;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.selnelix.R;
import com.selnelix.business.bustrip.activity.FerryBusBuyCountActivity;
import com.selnelix.business.bustrip.activity.FerryBusInfoActivity;
import com.selnelix.business.bustrip.activity.OrderListActivity;
import com.selnelix.business.bustrip.activity.PaySuccessActivity;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;
import com.selnelix.wxapi.WXPayEntryActivity;


/**
 * What the ferry tests share. The seed's ferry rider is 王强 (13800000003): his paid order BF0990 (5元×6、8元×1)
 * left him two 5元 count tickets, and BF0991 (8元×1) waits for payment.
 */
final class Ferry {

	private Ferry() {
	}

	static final String WANG = "13800000003";

	/** 王强's orders (the bus tab's 我的订单): the unpaid BF0991 first, then BF0990. */
	static OrderListActivity orders() throws Exception {
		View tab = Bus.busTab(WANG);
		Bus.clickRow(tab.findViewById(R.id.recycler_view), 3);
		OrderListActivity orders = App.next((Activity) tab.getContext());
		StubServerTest.await(() -> Bus.rows(orders.findViewById(R.id.recycler_view)) > 1);
		return orders;
	}

	/** Buying count tickets, from 再次购买 of the paid ferry order, its prices shown. */
	static FerryBusBuyCountActivity buyCount() throws Exception {
		OrderListActivity orders = orders();
		Bus.row(orders.findViewById(R.id.recycler_view), 1).findViewById(R.id.tv_bus_order_item_buy_again).performClick();
		FerryBusBuyCountActivity buy = App.next(orders);
		StubServerTest.await(() -> ((ListView) buy.findViewById(R.id.lv_list)).getCount() > 0);
		return buy;
	}

	/** The ferry home: 王强 pays BF0991 (8.00) from his balance, and 查看车票 on the success page opens it. */
	static FerryBusInfoActivity home() throws Exception {
		OrderListActivity orders = orders();
		RecyclerView list = orders.findViewById(R.id.recycler_view);
		Bus.row(list, 0).findViewById(R.id.tv_bus_order_item_pay).performClick();
		WXPayEntryActivity pay = App.next(orders);
		App.payFromBalance(pay);
		PaySuccessActivity done = App.next(pay);
		App.click(done, R.id.tv_bus_pay_success_go_ticket);
		FerryBusInfoActivity home = App.next(done);
		StubServerTest.await(() -> Bus.text(home, R.id.tv_ticket).contains("元/"));
		return home;
	}

	/** The row view at the position of a list view, once the list shows it (laid out tall enough to hold every row). */
	static View row(ListView list, int position) {
		StubServerTest.await(() -> {
			list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
			list.layout(0, 0, 1080, list.getMeasuredHeight());
			return list.getChildCount() > position;
		});
		return list.getChildAt(position);
	}
}
