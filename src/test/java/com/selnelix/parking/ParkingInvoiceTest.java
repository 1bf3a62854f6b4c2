/*
 * Robolectric tests of raising an e-invoice: select paid orders, go to the confirm screen with the
 * proposed title, pick another title, submit after a warning, then find the new invoice in the
 * history tab. The second test shows the two refusals: no order selected, and a user with no
 * invoice title. tab() is shared with the other invoice tests.
 */
package com.selnelix.parking;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selnelix.R;
import com.selnelix.business.customerservice.activity.ParkingInvoiceActivity;
import com.selnelix.business.customerservice.activity.ParkingInvoiceConfrimActivity;
import com.selnelix.business.customerservice.activity.ParkingInvoiceTitleChooseActivity;
import com.selnelix.business.customerservice.fragment.ParkingInvoice1Fragment;
import com.selnelix.business.customerservice.fragment.ParkingInvoice2Fragment;
import com.selnelix.business.customerservice.fragment.ParkingInvoice3Fragment;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 未开发票: an e-invoice for paid orders, with a title chosen on the way. */
@RunWith(RobolectricTestRunner.class)
public class ParkingInvoiceTest extends StubServerTest {

	/**
	 * Selects the tab, then runs the same always-true wait that App runs after each tap, so the
	 * switch takes effect before a fragment is read.
	 */
	static void tab(ParkingInvoiceActivity invoices, int index) {
		((TabLayout) invoices.findViewById(R.id.tab_layout)).getTabAt(index).select();
		await(() -> true);
	}

	@Test
	public void paidOrdersAreInvoicedToAChosenTitleAndTheInvoiceShowsInTheHistory() throws Exception {
		ParkingInvoiceActivity invoices = Parking.open(Parking.ZHANG, "停车电子发票");
		Parking.loaded();
		View toInvoice = Parking.fragment(invoices, ParkingInvoice1Fragment.class).getView();
		RecyclerView orders = toInvoice.findViewById(R.id.recycler_view);
		assertEquals(Arrays.asList("订单号：PK100001", "订单号：PK100002"), Parking.texts(orders, R.id.tv_order_no));
		// The second order is 1560.00; with the first at 300.00, both together give the 1860.0
		// shown on the confirm screen.
		assertEquals("开票金额：1560.00元", Parking.texts(orders, R.id.tv_amount).get(1));
		Parking.tap(orders, 0, 0);
		Parking.tap(orders, 1, 0);
		toInvoice.findViewById(R.id.btn_next).performClick();
		ParkingInvoiceConfrimActivity confirm = App.next(invoices);
		Parking.loaded();
		// The proposed title and its tax code come in with the screen's reply, so they are read
		// after it has loaded.
		assertEquals("1860.0元 星河科技有限公司 91110108MA01ABCD2X", Parking.text(confirm, R.id.tv_price) + " "
				+ Parking.text(confirm, R.id.tv_invoice_title) + " " + Parking.text(confirm, R.id.tv_code));

		App.click(confirm, R.id.btn_title);
		ParkingInvoiceTitleChooseActivity choose = App.next(confirm);
		Parking.loaded();
		RecyclerView titles = Parking.fragment(choose, ParkingInvoice3Fragment.class).getView().findViewById(R.id.recycler_view);
		// Picking the second title returns to the confirm screen, which then shows that title.
		Parking.tap(titles, 1, 0);
		App.returned(confirm, choose);
		assertEquals("张伟", Parking.text(confirm, R.id.tv_invoice_title));

		App.click(confirm, R.id.btn_save);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Submitting first warns that the request cannot be withdrawn or changed; the right button
		// confirms.
		assertEquals("提交后不可撤回、不可更改！", Parking.text(dialog.findViewById(R.id.tv_bus_dialog_content)));
		Parking.inDialog(R.id.tv_bus_dialog_right_bt);
		App.returned(invoices, confirm);
		// On success the toast names the mail address that the invoice was sent to.
		assertEquals("开票成功，电子发票已发送至zhangwei@example.com", App.toast());
		await(() -> orders.getAdapter().getItemCount() == 1);
		assertEquals(View.VISIBLE, toInvoice.findViewById(R.id.ll_empty).getVisibility());

		tab(invoices, 1);
		ParkingInvoice2Fragment history = Parking.fragment(invoices, ParkingInvoice2Fragment.class);
		history.onRefresh();
		RecyclerView issued = history.getView().findViewById(R.id.recycler_view);
		// The history now has three rows, with the new 1860.00 invoice first and already issued.
		await(() -> Parking.texts(issued, R.id.tv_amount).size() == 3);
		assertEquals("开票金额：1860.00元 开票状态：已开票", Parking.texts(issued, R.id.tv_amount).get(0) + " "
				+ Parking.texts(issued, R.id.tv_state).get(0));
	}

	@Test
	public void noOrderChosenOrNoTitleKeptStopsTheRequest() throws Exception {
		ParkingInvoiceActivity invoices = Parking.open(Parking.WANG, "停车电子发票");
		Parking.loaded();
		View toInvoice = Parking.fragment(invoices, ParkingInvoice1Fragment.class).getView();
		toInvoice.findViewById(R.id.btn_next).performClick();
		assertEquals("请选择订单", App.toast());
		Parking.tap(toInvoice.findViewById(R.id.recycler_view), 0, 0);
		toInvoice.findViewById(R.id.btn_next).performClick();
		await(() -> "请先维护发票抬头".equals(App.toast()));
	}
}
