/*
 * Drives the repair worker's screens against the stub server: accepting a dispatched order,
 * reading handled orders by period, reporting a result with a photo, and sending an order back
 * with a reason. Each test logs in as the worker, opens a services entry and walks from a list row
 * to its detail screen. Every change is then checked on the server's copy of the order through
 * Repairs. Both tests that act on order 103 open it from the result-report list.
 */
package com.selnelix.customerservice;

import static com.selnelix.customerservice.Repairs.screen;
import static com.selnelix.customerservice.Repairs.status;
import static com.selnelix.customerservice.Repairs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.selnelix.R;
import com.selnelix.business.customerservice.activity.RepairAcceptOrderDetailActivity;
import com.selnelix.business.customerservice.activity.RepairAcceptOrderListActivity;
import com.selnelix.business.customerservice.activity.RepairReportResultListActivity;
import com.selnelix.business.customerservice.activity.RepairResultActivity;
import com.selnelix.business.customerservice.activity.ReportResultCommitActivity;
import com.selnelix.business.customerservice.fragment.RepairHistoryOrderThisMonthFragment;
import com.selnelix.business.customerservice.fragment.RepairHistoryOrderThreeMonthFragment;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The repair worker's jobs, as 王强 (13800000003, orgType BM0008002). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // a tall screen shows every row of the lists at once
public class RepairWorkerTest extends StubServerTest {

	/** Logs in as the worker and opens an entry of the services tab. */
	private static <T extends Activity> T services(String entry) throws Exception {
		return App.next(App.service("13800000003", entry));
	}

	@Test
	public void theWorkerAcceptsAnOrderDispatchedToHim() throws Exception {
		RepairAcceptOrderListActivity list = services("维修接单");
		// The list arrives from the server after the screen opens, so the row is awaited first.
		await(() -> status(screen(list), "空调 空调") != null);
		assertEquals("待接单", status(screen(list), "空调 空调"));
		App.clickText(screen(list), "空调 空调");
		RepairAcceptOrderDetailActivity detail = App.next(list);
		// The detail fields fill after loading; the status text marks when they are ready.
		await(() -> "待接单".equals(text(detail, R.id.tv_current_status)));
		assertEquals(1, Repairs.photos(detail, R.id.gv_repair_photo));
		assertEquals("6", text(detail, R.id.tv_record_time));
		assertEquals("张伟", text(detail, R.id.tv_repair_person));

		App.click(detail, R.id.btn_accept_order);
		assertEquals("确认接单?", App.dialogText());
		App.confirm();
		await(() -> "成功接单".equals(App.toast()));
		assertTrue(detail.isFinishing());
		JSONObject order = Repairs.order(102);
		// The server's copy changes status on accepting and records opertId 3 as the order's
		// operator.
		assertEquals(4, order.getInt("status"));
		assertEquals(3, order.getInt("opertId"));
	}

	@Test
	public void theWorkersHandledOrdersShowByPeriod() throws Exception {
		RepairAcceptOrderListActivity list = services("维修接单");
		App.click(list, R.id.rb_history_bill);
		View threeMonths = Repairs.page(list, RepairHistoryOrderThreeMonthFragment.class);
		assertEquals("已完成", status(threeMonths, "门窗 门锁"));
		assertEquals("已验收", status(threeMonths, "网络 无线网络"));
		// An order sent back shows in the three-month page. The next assertion shows it is absent
		// from this month's page.
		assertEquals("已退回", status(threeMonths, "门窗 玻璃门"));
		assertNull(status(threeMonths, "空调 空调"));
		assertNull(status(Repairs.page(list, RepairHistoryOrderThisMonthFragment.class), "门窗 玻璃门"));

		// A finished order in the history opens the result screen, which shows the finish photo
		// rather than the accept button.
		App.clickText(threeMonths, "门窗 门锁");
		RepairResultActivity result = App.next(list);
		await(() -> "已更换门锁,钥匙交前台".equals(text(result, R.id.tv_repair_description)));
		assertEquals("已完成", text(result, R.id.tv_current_status));
		assertEquals(1, Repairs.photos(result, R.id.gv_finish_photo));
	}

	@Test
	public void theWorkerReportsTheResultWithAPhoto() throws Exception {
		Gallery.install();
		// This single photo sits at grid position 1, after the camera at 0.
		Gallery.takePhoto("tap.jpg", Color.GREEN);
		RepairReportResultListActivity list = services("结果上报");
		App.clickText(screen(list), "水电 水龙头");
		ReportResultCommitActivity report = App.next(list);
		await(() -> "水龙头一直滴水".equals(text(report, R.id.tv_wenzi_miaoshu)));
		((EditText) report.findViewById(R.id.tv_repair_description)).setText("已更换水龙头阀芯");
		// The reporter's helper attaches the photo through the same picker round trip.
		RepairReporterTest.addPhoto(report, R.id.img01, 1);

		App.click(report, R.id.btn_commit);
		assertEquals("确认提交维修结果?", App.dialogText());
		App.confirm();
		await(() -> "提交成功".equals(App.toast()));
		assertTrue(report.isFinishing());
		JSONObject order = Repairs.order(103);
		assertEquals(5, order.getInt("status"));
		assertEquals("已更换水龙头阀芯", order.getString("result"));
		// The finish date the server stores equals the one the screen shows.
		assertEquals(text(report, R.id.tv_finish_time), order.getString("finishDate"));
		JSONArray files = Repairs.attachments(103);
		assertEquals(1, files.length());
		// The photo is stored with the result-report tag, not the wantRepair tag of the reporter's
		// photos.
		assertEquals("resultReport", files.getJSONObject(0).getString("customType"));
		assertTrue(Repairs.isJpeg(Repairs.file(files.getJSONObject(0))));
	}

	@Test
	public void theWorkerSendsAnOrderBackWithAReason() throws Exception {
		RepairReportResultListActivity list = services("结果上报");
		App.clickText(screen(list), "水电 水龙头");
		ReportResultCommitActivity report = App.next(list);
		// The order number showing marks that the order has loaded before the send-back dialog is
		// opened.
		await(() -> "BX0103".equals(text(report, R.id.tv_repair_order)));

		App.click(report, R.id.title_right);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirming with no reason only shows a toast and leaves the dialog open, so the same
		// dialog is used below.
		dialog.findViewById(R.id.bt_cancelable_sure).performClick();
		assertEquals("请填写退单理由", App.toast());
		((EditText) dialog.findViewById(R.id.et_password)).setText("需更换整套管道,请物业安排");
		dialog.findViewById(R.id.bt_cancelable_sure).performClick();
		await(() -> "订单已成功退回".equals(App.toast()));
		assertTrue(report.isFinishing());
		JSONObject order = Repairs.order(103);
		assertEquals(9, order.getInt("status"));
		assertEquals("需更换整套管道,请物业安排", order.getString("recordMemo"));
	}
}
