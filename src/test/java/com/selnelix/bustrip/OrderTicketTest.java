/*
 * Tests buying a single-ride ticket from a line screen: orderTicket opens it through the once
 * button, and chooseStation fills it in through the wheel popup. The main case reads the LineInfo
 * the screen was started with and derives each expected text from it. So it holds whether the
 * line's run is the morning or the evening one. Other cases cover a free ticket, issued with no
 * pay step and shown in the ticket list, and a user with an unpaid order, who is sent to that
 * order instead.
 */
package com.selnelix.bustrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.selnelix.R;
import com.selnelix.business.bustrip.activity.LineInfoActivity;
import com.selnelix.business.bustrip.activity.OrderInfoActivity;
import com.selnelix.business.bustrip.activity.OrderTicketActivity;
import com.selnelix.business.bustrip.activity.TicketListActivity;
import com.selnelix.business.bustrip.entity.LineInfo;
import com.selnelix.common.view.wheel.WheelView;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;
import com.selnelix.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Buying a single-ride ticket. */
@RunWith(RobolectricTestRunner.class)
public class OrderTicketTest extends StubServerTest {

	private static OrderTicketActivity orderTicket(String phone, int row) throws Exception {
		LineInfoActivity line = Bus.openLine(phone, row);
		App.click(line, R.id.tv_bus_line_info_bt_once);
		return App.next(line);
	}

	@Test
	public void aTicketForTheRunOnSaleIsOrderedAtTheChosenStationThenConfirmedAndHandedToThePayScreen() throws Exception {
		OrderTicketActivity order = orderTicket("13800000003", 1);
		// The expected seat count, date and run come from the same LineInfo extra the screen
		// renders, so none of them is fixed in the test.
		LineInfo line = (LineInfo) order.getIntent().getSerializableExtra("lineInfo");
		// An onOffWork value of "1" marks the morning run; this test treats any other value as the
		// evening run.
		boolean morning = "1".equals(line.getOnOffWork());
		assertEquals("￥8.00", Bus.text(order, R.id.tv_bus_order_ticket_amount));
		assertEquals("(剩余" + line.getSeatMargin() + "张)", Bus.text(order, R.id.tv_bus_order_ticket_info_lastcount));
		// The date is shown with dots instead of dashes, followed by the run in full-width
		// brackets, so yyyy-MM-dd becomes yyyy.MM.dd（早） for a morning run.
		assertEquals(line.getNextWorkDay().replace('-', '.') + (morning ? "（早）" : "（晚）"),
				Bus.text(order, R.id.tv_bus_order_ticket_onbus_time));
		// The week's days share the row, and a rest day's 休 sits in its cell's corner.
		LinearLayout days = order.findViewById(R.id.ll_bus_order_ticket_date);
		for (int i = 0; i < days.getChildCount(); i++) {
			View day = days.getChildAt(i);
			// Each day cell must be one seventh of the row's width, within one pixel for rounding;
			// a 700-pixel row gives 100-pixel cells.
			assertEquals(days.getWidth() / 7f, day.getWidth(), 1);
			View rest = day.findViewById(R.id.tv_bus_order_ticket_date_rest);
			// The rest marker is checked only when visible, and then it must end flush with its
			// cell's right edge.
			assertTrue(rest.getVisibility() != View.VISIBLE || rest.getRight() == day.getWidth());
		}
		if (morning) {
			// Only the morning run has no boarding station chosen beforehand.
			App.click(order, R.id.tv_bus_order_ticket_bt);
			assertTrue(Bus.toasted("请选择上车站点"));
		}

		// Item 1 is 五道口 at 07:30 on the morning run and 中关村 at 18:25 on the evening run.
		chooseStation(order, 1);
		String station = morning ? "五道口" : "中关村";
		// The chosen station is shown as its time, three spaces, then its name.
		assertEquals((morning ? "07:30" : "18:25") + "   " + station, Bus.text(order, R.id.tv_bus_order_ticket_site));
		App.click(order, R.id.tv_bus_order_ticket_bt);

		OrderInfoActivity confirm = App.next(order);
		await(() -> "待付款".equals(Bus.text(confirm, R.id.tv_bus_order_info_status)));
		assertEquals("确认订单", Bus.text(confirm, R.id.tv_title));
		assertEquals("待付款", Bus.text(confirm, R.id.tv_bus_order_info_status));
		assertEquals("订单号：BO1008", Bus.text(confirm, R.id.tv_bus_order_info_code));
		assertEquals("8.00", Bus.text(confirm, R.id.tv_bus_order_info_ticket_money));
		assertEquals(line.getNextWorkDay() + (morning ? "\u3000早班" : "\u3000晚班"),
				Bus.text(confirm, R.id.tv_bus_order_info_ticket_date));
		// The confirm screen joins time and station with two tabs instead of spaces.
		assertEquals((morning ? "07:30" : "18:25") + "\t\t" + station, Bus.text(confirm, R.id.tv_bus_order_info_line_start));

		App.click(confirm, R.id.tv_bus_order_info_pay);
		// The pay button's intent is read rather than followed, so the test stops before any
		// payment.
		Intent pay = shadowOf(confirm).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("BO1008", pay.getStringExtra("orderId"));
		assertEquals(8.0, pay.getDoubleExtra("payMent", 0), 0);
		assertEquals("BM00050001", pay.getStringExtra("code"));
	}

	/** Turns the station wheel to the item and confirms it. */
	private static void chooseStation(OrderTicketActivity order, int item) {
		App.click(order, R.id.rl_bus_order_ticket_site);
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) picker.findViewById(R.id.wv_dialog)).setCurrentItem(item);
		picker.findViewById(R.id.tv_dialog_bt).performClick();
	}

	@Test
	public void aFreeTicketIsIssuedAtOnceAndListed() throws Exception {
		OrderTicketActivity order = orderTicket("13800000003", 4);
		// Row 4's line costs nothing, and submitting leads straight to the ticket list rather than
		// to an order to pay.
		assertEquals("￥0.00", Bus.text(order, R.id.tv_bus_order_ticket_amount));
		chooseStation(order, 1);
		App.click(order, R.id.tv_bus_order_ticket_bt);
		TicketListActivity tickets = App.next(order);
		RecyclerView list = tickets.findViewById(R.id.recycler_view);
		await(() -> Bus.rows(list) > 0);
		assertEquals(1, Bus.rows(list));
		assertEquals("园区接驳线 西二旗地铁站—中关村软件园", Bus.text(Bus.row(list, 0), R.id.tv_bus_license_item_name));
		// Wheel item 1 on this line is 上地十街, which the new ticket carries as its boarding station.
		assertEquals("乘车站点：上地十街", Bus.text(Bus.row(list, 0), R.id.tv_bus_license_item_listperson_unit));
	}

	@Test
	public void anOrderLeftUnpaidStopsANewOneAndItsDialogOpensIt() throws Exception {
		OrderTicketActivity order = orderTicket("13800000001", 1);
		chooseStation(order, 0);
		App.click(order, R.id.tv_bus_order_ticket_bt);
		await(Bus::dialogShown);
		assertEquals("您有未支付的订单，请先支付或取消", App.dialogText());
		// Confirming the dialog opens the existing unpaid order, shown by its number BO1007 and
		// the detail title 订单详情 rather than the confirm title.
		App.confirm();
		OrderInfoActivity unpaid = App.next(order);
		await(() -> Bus.text(unpaid, R.id.tv_bus_order_info_code).startsWith("订单号："));
		assertEquals("订单号：BO1007", Bus.text(unpaid, R.id.tv_bus_order_info_code));
		assertEquals("订单详情", Bus.text(unpaid, R.id.tv_title));
	}
}
