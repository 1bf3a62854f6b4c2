/*
 * Robolectric test of the invoice-title tab: add with validation, edit, make default and delete
 * titles, then check that the confirm screen proposes the default title. titles() reads each row
 * as "title|mail" with a star on the default, and assertTitles waits until the reloaded list
 * matches. Each change reloads the list, so every check goes through that wait.
 */
package com.selnelix.parking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.selnelix.R;
import com.selnelix.business.customerservice.activity.ParkingInvoiceActivity;
import com.selnelix.business.customerservice.activity.ParkingInvoiceConfrimActivity;
import com.selnelix.business.customerservice.activity.ParkingInvoiceTitleActivity;
import com.selnelix.business.customerservice.fragment.ParkingInvoice1Fragment;
import com.selnelix.business.customerservice.fragment.ParkingInvoice3Fragment;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 发票抬头: add, edit, make default and delete titles; the invoice form proposes the default one. */
@RunWith(RobolectricTestRunner.class)
public class ParkingInvoiceTitleTest extends StubServerTest {

	/** Each title as "title|mail", the default one marked with "*". */
	private static List<String> titles(RecyclerView list) {
		// Only rows that have a title view are read; any other row in the list is skipped.
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			View row = Parking.row(list, i);
			if (row.findViewById(R.id.tv_title) != null) {
				ImageView check = row.findViewById(R.id.iv_check);
				// The default is recognised by the resource id that the check icon was created
				// from, not by a flag on the row.
				boolean isDefault = shadowOf(check.getDrawable()).getCreatedFromResId() == R.drawable.parking_car_checked;
				// The labels are stripped; the mail label may have spaces between its two
				// characters, hence \s+.
				out.add((isDefault ? "*" : "") + Parking.text(row.findViewById(R.id.tv_title)).replace("发票抬头：", "")
						+ "|" + Parking.text(row.findViewById(R.id.tv_email)).replaceAll("邮\\s+箱：", ""));
			}
		}
		return out;
	}

	/** Waits until the list shows these titles (the list reloads after each change; a row may not be laid out yet). */
	private static void assertTitles(RecyclerView list, String... expected) {
		// Parking.row can throw while a row is not laid out yet, so an AssertionError means not
		// yet and the wait goes on. The finally block compares again, so a mismatch fails with
		// both lists shown; if it fails, its error replaces the one from await.
		try {
			await(() -> {
				try {
					return Arrays.asList(expected).equals(titles(list));
				} catch (AssertionError notYet) {
					return false;
				}
			});
		} finally {
			assertEquals(Arrays.asList(expected), titles(list));
		}
	}

	private static void fill(ParkingInvoiceTitleActivity form, String title, String code, String mail) {
		((EditText) form.findViewById(R.id.et_invoice_title)).setText(title);
		((EditText) form.findViewById(R.id.et_code)).setText(code);
		((EditText) form.findViewById(R.id.et_email)).setText(mail);
	}

	@Test
	public void titlesAreAddedEditedMadeDefaultAndDeletedAndTheDefaultIsProposed() throws Exception {
		ParkingInvoiceActivity invoices = Parking.open(Parking.ZHANG, "停车电子发票");
		Parking.loaded();
		ParkingInvoiceTest.tab(invoices, 2);
		View tab = Parking.fragment(invoices, ParkingInvoice3Fragment.class).getView();
		RecyclerView list = tab.findViewById(R.id.recycler_view);
		assertTitles(list, "*星河科技有限公司|zhangwei@example.com", "张伟|zhangwei@example.com");

		tab.findViewById(R.id.btn_next).performClick();
		ParkingInvoiceTitleActivity add = App.next(invoices);
		App.click(add, R.id.btn_save);
		assertEquals("请输入发票抬头", App.toast());
		// A mail address without a dot in its domain, such as sh@example, is refused.
		fill(add, "星河科技有限公司上海分公司", "91310000MA1FL0000X", "sh@example");
		App.click(add, R.id.btn_save);
		assertEquals("请输入正确的邮箱", App.toast());
		fill(add, "星河科技有限公司上海分公司", "91310000MA1FL0000X", "sh@example.com");
		((CheckBox) add.findViewById(R.id.cb_default)).setChecked(true);
		App.click(add, R.id.btn_save);
		App.returned(invoices, add);
		assertEquals("保存成功", App.toast());
		assertTitles(list, "*星河科技有限公司上海分公司|sh@example.com", "星河科技有限公司|zhangwei@example.com",
				"张伟|zhangwei@example.com");

		// Row 1 is the former default; its form shows the saved tax code.
		Parking.tap(list, 1, 0);
		ParkingInvoiceTitleActivity edit = App.next(invoices);
		assertEquals("91110108MA01ABCD2X", Parking.text(edit, R.id.et_code));
		((EditText) edit.findViewById(R.id.et_email)).setText("invoice@example.com");
		App.click(edit, R.id.btn_save);
		App.returned(invoices, edit);
		assertTitles(list, "*星河科技有限公司上海分公司|sh@example.com", "星河科技有限公司|invoice@example.com",
				"张伟|zhangwei@example.com");
		// Making the third title default moves it to the top; the others swap places, with the two
		// kept in reverse of their former order.
		Parking.tap(list, 2, R.id.btn_default);
		assertTitles(list, "*张伟|zhangwei@example.com", "星河科技有限公司|invoice@example.com",
				"星河科技有限公司上海分公司|sh@example.com");
		// Deletes the third row, the title added above, after confirming.
		Parking.tap(list, 2, R.id.btn_del);
		Parking.inDialog(R.id.bt_cancelable_sure);
		assertTitles(list, "*张伟|zhangwei@example.com", "星河科技有限公司|invoice@example.com");

		ParkingInvoiceTest.tab(invoices, 0);
		View toInvoice = Parking.fragment(invoices, ParkingInvoice1Fragment.class).getView();
		Parking.tap(toInvoice.findViewById(R.id.recycler_view), 0, 0);
		toInvoice.findViewById(R.id.btn_next).performClick();
		ParkingInvoiceConfrimActivity confirm = App.next(invoices);
		Parking.loaded();
		// The confirm screen proposes the current default title.
		assertEquals("张伟", Parking.text(confirm, R.id.tv_invoice_title));
	}
}
