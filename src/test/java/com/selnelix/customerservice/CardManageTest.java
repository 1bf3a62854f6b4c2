/*
 * Drives card management against a stub server. `reportLost` taps the first row's status button,
 * types a password into the dialog that opens and confirms it, and the test checks the toast and
 * which rows still offer that button. After a report is accepted, the test unbinds the second card
 * and opens the employee card top-up, which must refuse because the card is lost.
 */
package com.selnelix.customerservice;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.selnelix.R;
import com.selnelix.business.customerservice.activity.CardManageActivity;
import com.selnelix.business.customerservice.activity.EmployeeCardChargeActivity;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Card management (CardManageActivity), from the services tab's 卡片管理. */
@RunWith(RobolectricTestRunner.class)
public class CardManageTest extends StubServerTest {

	/**
	 * Row 0 is the employee card, as the labels the test asserts show, and only that row's status
	 * button is shown at first.
	 */
	private static void reportLost(View root, String password) {
		Rows.tap(root, 0, R.id.bt_status);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_password)).setText(password);
		dialog.findViewById(R.id.bt_cancelable_sure).performClick();
		await(() -> true);
	}

	@Test
	public void aCardReportedLostWithItsPasswordIsGreyedAndCannotBeToppedUpAndAnUnboundCardLeavesTheList()
			throws Exception {
		CardManageActivity manage = Rows.open("卡片管理");
		View root = manage.getWindow().getDecorView();
		await(() -> Rows.texts(root, R.id.tv_employee_card).size() == 2);
		assertEquals("[员工卡:, 消费卡:]", Rows.texts(root, R.id.tv_employee_card).toString());
		assertEquals("[true, false]", Rows.shown(root, R.id.bt_status).toString());

		// An empty password is refused at once with a prompt, so the toast is read without
		// waiting.
		reportLost(root, "");
		assertEquals("请输入员工卡密码", App.toast());
		// Dismissed by hand so that the next `reportLost` reads a freshly opened dialog rather
		// than this one.
		ShadowDialog.getLatestDialog().dismiss();
		// The stub server rejects 123456 and accepts 888888. After the accepted report, the status
		// button is hidden on both rows.
		reportLost(root, "123456");
		await(() -> "挂失失败".equals(App.toast()));
		reportLost(root, "888888");
		await(() -> "挂失成功".equals(App.toast()));
		assertEquals("[false, false]", Rows.shown(root, R.id.bt_status).toString());

		Rows.tap(root, 1, R.id.bt_cancel_bind);
		App.confirm();
		await(() -> Rows.texts(root, R.id.tv_employee_card).size() == 1);

		EmployeeCardChargeActivity charge = Rows.open("员工卡充值");
		App.click(charge, R.id.rb_one_hundred);
		App.click(charge, R.id.btn_submit);
		await(() -> "该卡已挂失,不能充值".equals(App.toast()));
	}
}
