/*
 * Robolectric test of the invoice history tab: an invoice still being issued cannot be resent or
 * downloaded, an issued one can have its mail resent to a changed address that it then keeps, and
 * its PDF is saved to the app's downloads folder and shown. The PDF check accepts either rendered
 * pages or the fallback message, since both outcomes are possible.
 */
package com.selnelix.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selnelix.R;
import com.selnelix.business.customerservice.activity.ParkingInvoiceActivity;
import com.selnelix.business.customerservice.activity.ParkingInvoicePdfViewActivity;
import com.selnelix.business.customerservice.fragment.ParkingInvoice2Fragment;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 开票历史: resend an issued invoice's mail, open its PDF. */
@RunWith(RobolectricTestRunner.class)
public class ParkingInvoiceHistoryTest extends StubServerTest {

	@Test
	public void anIssuedInvoiceIsMailedAgainAndItsPdfIsFetchedAndShown() throws Exception {
		ParkingInvoiceActivity invoices = Parking.open(Parking.ZHANG, "停车电子发票");
		Parking.loaded();
		// Tab 1 is the history tab.
		ParkingInvoiceTest.tab(invoices, 1);
		ParkingInvoice2Fragment history = Parking.fragment(invoices, ParkingInvoice2Fragment.class);
		RecyclerView list = history.getView().findViewById(R.id.recycler_view);
		assertEquals(Arrays.asList("开票状态：开票中", "开票状态：已开票"), Parking.texts(list, R.id.tv_state));
		// An invoice still being issued has no download button.
		assertEquals(View.GONE, Parking.row(list, 0).findViewById(R.id.btn_download).getVisibility());

		Parking.tap(list, 0, R.id.btn_resend);
		assertEquals("正在开票中，请稍候重试", App.toast());
		Parking.tap(list, 1, R.id.btn_resend);
		Dialog mail = ShadowDialog.getLatestDialog();
		EditText address = mail.findViewById(R.id.et_input);
		assertEquals("zhangwei@example.com", address.getText().toString());
		// An emptied mail address is refused and the dialog stays open for a second try.
		address.setText("");
		Parking.inDialog(R.id.btn_ok);
		assertEquals("邮箱不能为空", App.toast());
		address.setText("zw@example.org");
		Parking.inDialog(R.id.btn_ok);
		// The dialog closes only once the send succeeds.
		await(() -> !mail.isShowing());
		assertEquals("发送成功，请稍后到邮箱查看", App.toast());
		// After a refresh, the invoice proposes the address it was last sent to.
		history.onRefresh();
		Parking.loaded();
		await(() -> Parking.texts(list, R.id.tv_state).size() == 2);
		Parking.tap(list, 1, R.id.btn_resend);
		assertEquals("zw@example.org", Parking.text(ShadowDialog.getLatestDialog().findViewById(R.id.et_input)));
		ShadowDialog.getLatestDialog().dismiss();

		Parking.tap(list, 1, R.id.btn_download);
		ParkingInvoicePdfViewActivity pdf = App.next(invoices);
		LinearLayout pages = pdf.findViewById(R.id.ll_pdf_pages);
		View message = pdf.findViewById(R.id.tv_pdf_msg);
		await(() -> pages.getChildCount() > 0 || message.getVisibility() == View.VISIBLE);
		// The PDF is saved under this name in the app's external downloads folder.
		File file = new File(pdf.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "yycyy_invoice_1.pdf");
		// ISO-8859-1 maps each byte to one character, so the binary PDF reads without decode
		// errors and its text fragments can be searched.
		String saved = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(saved.startsWith("%PDF-") && saved.contains("(FP0000000001)") && saved.contains("(300.00)"));
		// If no page could be rendered, the screen must instead say where the file was saved.
		if (pages.getChildCount() == 0) {
			assertEquals("无法在此显示发票，文件已保存至：" + file.getAbsolutePath(), Parking.text(message));
		}
	}
}
