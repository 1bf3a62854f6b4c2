/*
 * An enterprise-paid pass is first switched to personal payment: after a warning dialog, this
 * opens a pending order for its fee. The same pass is then deregistered from its details screen,
 * and the pass list it returns to is empty. A personally paid pass refuses both actions, each with
 * its own toast.
 */
package com.selnelix.bustrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnelix.R;
import com.selnelix.business.bustrip.activity.LicenseInfoActivity;
import com.selnelix.business.bustrip.activity.LicenseTicketListActivity;
import com.selnelix.business.bustrip.activity.OrderInfoActivity;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Deregistering an enterprise pass, and switching it to personal payment. */
@RunWith(RobolectricTestRunner.class)
public class LicenseCancelTest extends StubServerTest {

	@Test
	public void anEnterprisePassGetsAnOrderToPayItPersonallyOrIsDeregistered() throws Exception {
		LicenseTicketListActivity mine = Passes.myPasses("13800000003");
		Passes.cards(mine).getChildAt(0).performClick();
		LicenseInfoActivity details = App.next(mine);
		// The details load after the screen opens, so the test waits for the payment type first.
		await(() -> "企业支付".equals(Bus.text(details, R.id.tv_bus_license_info_pay_type)));

		App.click(details, R.id.rl_bus_license_paytype_change);
		assertTrue(Passes.dialogSays("请确认是否变更为“个人支付”，变更后不可恢复，请谨慎操作！"));
		Passes.dialogButton(R.id.tv_bus_dialog_right_bt);
		OrderInfoActivity order = App.next(details);
		await(() -> "待付款".equals(Bus.text(order, R.id.tv_bus_order_info_status)));
		assertEquals("确认订单", Bus.text(order, R.id.tv_title));
		assertEquals("300.00", Bus.text(order, R.id.tv_bus_order_info_ticket_money));
		// The time and station are separated by two tab characters.
		assertEquals("07:30\t\t颐和园", Bus.text(order, R.id.tv_bus_order_info_line_start));

		// The order screen was opened from the details screen, and the next click goes to the
		// details screen.
		App.click(details, R.id.rl_bus_license_delete);
		assertTrue(Passes.dialogSays("注销车证"));
		Passes.dialogButton(R.id.tv_bus_dialog_right_bt);
		// Once control is back on the list, it must show its empty state.
		App.returned(mine, details);
		await(() -> mine.findViewById(R.id.nodata_layout).isShown());
		assertEquals("暂无车证", Bus.text(mine, R.id.tv_nodata));
	}

	@Test
	public void aPersonalPassIsNeitherDeregisteredNorSwitched() throws Exception {
		// Rider 13800000001 holds a personally paid pass, which refuses both actions.
		LicenseInfoActivity details = Passes.details("13800000001");
		App.click(details, R.id.rl_bus_license_delete);
		assertEquals("个人支付车证过期未续费系统将自动注销，无需手工操作!", App.toast());
		App.click(details, R.id.rl_bus_license_paytype_change);
		assertEquals("暂不支持个人支付变更", App.toast());
	}
}
