/*
 * Tests applying for a monthly pass from a line's detail screen. apply opens the line at a row of
 * the bus tab's line search and taps the monthly button. submit then picks a boarding station on
 * the wheel popup and taps submit. One case follows the application through the unpaid order, the
 * balance payment and the resulting pass card. Another takes a line with no pass seat left, joins
 * the queue and leaves it, which brings back the earlier pass. The last shows that a user who
 * already holds a valid pass is turned away with a dialog.
 */
package com.selnelix.bustrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.selnelix.R;
import com.selnelix.business.bustrip.activity.LicenseListActivity;
import com.selnelix.business.bustrip.activity.LineInfoActivity;
import com.selnelix.business.bustrip.activity.OrderInfoActivity;
import com.selnelix.business.bustrip.activity.OrderLicenseActivity;
import com.selnelix.business.bustrip.activity.PaySuccessActivity;
import com.selnelix.common.view.wheel.WheelView;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;
import com.selnelix.wxapi.WXPayEntryActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Applying for a pass from a line (办理车证): the order and its payment, or a place in the queue. */
@RunWith(RobolectricTestRunner.class)
public class OrderLicenseTest extends StubServerTest {

	/** From the bus tab's 线路查询, the line of the row, then 办理车证. */
	private static OrderLicenseActivity apply(String phone, int row) throws Exception {
		LineInfoActivity line = Bus.openLine(phone, row);
		App.click(line, R.id.tv_bus_line_info_bt_month);
		return App.next(line);
	}

	/** Turns the station wheel to the item, confirms it and submits. */
	private static void submit(OrderLicenseActivity apply, int item) {
		App.click(apply, R.id.rl_bus_order_license_site);
		// The station list is a PopupWindow, not a Dialog, so it is found through the application
		// shadow's latest popup rather than through ShadowDialog.
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) picker.findViewById(R.id.wv_dialog)).setCurrentItem(item);
		// The popup's confirm button is clicked after the wheel is turned, so the form receives
		// the item the wheel shows.
		picker.findViewById(R.id.tv_dialog_bt).performClick();
		App.click(apply, R.id.tv_bus_order_license_bt);
	}

	@Test
	public void theApplicationIsAnOrderToPayAndOncePaidThePassIsMine() throws Exception {
		OrderLicenseActivity apply = apply("13800000003", 0);
		assertEquals("申请车证", Bus.text(apply, R.id.tv_title));
		assertEquals("￥200.00", Bus.text(apply, R.id.tv_bus_order_license_price));
		assertEquals(View.GONE, apply.findViewById(R.id.tv_bus_order_license_noseat).getVisibility());
		// Submitting before any station is chosen is expected to raise a toast and leave the form
		// open.
		App.click(apply, R.id.tv_bus_order_license_bt);
		assertTrue(Bus.toasted("请选择上车站点"));

		// Wheel item 1 is the station that later appears on the order and on the pass card as
		// 西二旗地铁站.
		submit(apply, 1);
		OrderInfoActivity order = App.next(apply);
		await(() -> "待付款".equals(Bus.text(order, R.id.tv_bus_order_info_status)));
		assertEquals("确认订单", Bus.text(order, R.id.tv_title));
		assertEquals("订单号：BO1008", Bus.text(order, R.id.tv_bus_order_info_code));
		assertEquals("月证", Bus.text(order, R.id.tv_bus_order_info_ticket_type));
		assertEquals("200.00", Bus.text(order, R.id.tv_bus_order_info_ticket_money));
		assertEquals("07:30\t\t西二旗地铁站", Bus.text(order, R.id.tv_bus_order_info_line_start));
		App.click(order, R.id.tv_bus_order_info_pay);
		WXPayEntryActivity pay = App.next(order);
		assertEquals("￥200.00", Bus.text(pay, R.id.tv_pay_money));
		// The pay screen gets the monthly pass order's code, not the BM00050001 code that
		// single-ticket orders carry in the other tests.
		assertEquals("BM00050002", pay.getIntent().getStringExtra("code"));

		App.payFromBalance(pay);
		PaySuccessActivity done = App.next(pay);
		App.click(done, R.id.tv_bus_pay_success_go_ticket);
		LicenseListActivity card = Passes.shown(App.next(done));
		assertEquals("1号线 回龙观—中关村软件园", Bus.text(card, R.id.tv_bus_license_item_name));
		// Validity runs from today to the day before the same date next month; a pass starting on
		// the 10th ends on the 9th of the following month.
		assertEquals("有效期：" + LocalDate.now() + " - " + LocalDate.now().plusMonths(1).minusDays(1),
				Bus.text(card, R.id.tv_bus_license_item_date));
		assertEquals("乘车站点：西二旗地铁站", Bus.text(card, R.id.tv_bus_license_item_listperson_unit));
	}

	@Test
	public void aLineWithoutAPassSeatOffersTheQueueWhichCanBeLeft() throws Exception {
		OrderLicenseActivity apply = apply("13800000003", 3);
		// Row 3's line has no pass seat free, and the form shows its noseat note before anything
		// is submitted.
		assertEquals(View.VISIBLE, apply.findViewById(R.id.tv_bus_order_license_noseat).getVisibility());
		submit(apply, 1);
		// dialogSays is true only while the latest dialog is showing and contains the text, so
		// this waits for the queue offer itself and not just any dialog.
		await(() -> Passes.dialogSays("该线路暂无空余车证座位，是否排队等候？"));
		// The right-hand button accepts the queue, and the next screen is the pass card instead of
		// an order.
		Passes.dialogButton(R.id.tv_bus_dialog_right_bt);
		LicenseListActivity card = App.next(apply);
		await(() -> "取消排队".equals(Bus.text(card, R.id.tv_bus_license_item_bt)));
		assertEquals("4号线 北京南站—中关村软件园", Bus.text(card, R.id.tv_bus_license_item_name));
		// The queue position is split over two views, the phrase and the number, so each is
		// checked on its own.
		assertEquals("您当前排在第", Bus.text(card, R.id.tv_bus_license_item_onsite));
		assertEquals("1", Bus.text(card, R.id.tv_bus_license_item_listperson));

		App.click(card, R.id.tv_bus_license_item_bt);
		assertEquals("确认取消排队？", App.dialogText());
		App.confirm();
		// back to his enterprise pass
		await(() -> "3号线 北京西站—中关村软件园".equals(Bus.text(card, R.id.tv_bus_license_item_name)));
	}

	@Test
	public void whoHoldsAValidPassIsToldToChangeItsLineInstead() throws Exception {
		// This account already holds a valid pass, so submitting ends in a dialog that points him
		// to the pass-change feature instead.
		submit(apply("13800000001", 1), 1);
		await(Bus::dialogShown);
		assertEquals("您已持有有效车证，如需更换线路请使用车证变更", App.dialogText());
	}
}
