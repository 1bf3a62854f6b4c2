/*
 * Drives the reporter's repair screens against the stub server: filing a report with photos and a
 * voice note, the form's checks, the current and history lists, cancelling, and accepting finished
 * work. Each test reaches its screen from the home or services tab. It then asserts on the screen
 * and also on the server's copy of the order, read back through Repairs. The helpers wrap the
 * round trips to picker screens. addPhoto is package-visible because the worker's tests attach
 * photos the same way.
 */
package com.selnelix.customerservice;

import static com.selnelix.customerservice.Repairs.screen;
import static com.selnelix.customerservice.Repairs.status;
import static com.selnelix.customerservice.Repairs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.selnelix.R;
import com.selnelix.basis.activity.HomeNewActivity;
import com.selnelix.business.customerservice.activity.ParkRepairDetailActivity;
import com.selnelix.business.customerservice.activity.ParkRepairQueryActivity;
import com.selnelix.business.customerservice.activity.ParkWantRepairActivity;
import com.selnelix.business.customerservice.activity.RepairCheckCommitActivity;
import com.selnelix.business.customerservice.activity.RepairCheckListActivity;
import com.selnelix.business.customerservice.fragment.RepairHistoryThisMonthFragment;
import com.selnelix.business.customerservice.fragment.RepairHistoryThreeMonthFragment;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The reporter's repair jobs, as 张伟 (13800000001). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // a tall screen shows every row of the lists at once
public class RepairReporterTest extends StubServerTest {

	/** Logs in as 张伟 and opens an entry of the services tab. */
	private static <T extends Activity> T services(String entry) throws Exception {
		return App.next(App.service("13800000001", entry));
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Picks on the screen the tap opens for a result (area, item type). */
	private static void pick(Activity form, int id, String choice) throws Exception {
		// The tap starts a picker for a result. The choice only reaches the form when App.returned
		// hands the picker's result back, so the form must not be read before that.
		App.click(form, id);
		Activity picker = App.next(form);
		App.clickText(screen(picker), choice);
		App.returned(form, picker);
	}

	/** Adds the gallery's photo at this grid position (0 is the camera) into a photo slot. */
	static void addPhoto(Activity form, int slot, int position) throws Exception {
		App.click(form, slot);
		Activity picker = App.next(form);
		GridView grid = picker.findViewById(R.id.gv_photo);
		// The grid fills after the gallery is read. Until it holds more than position children,
		// getChildAt(position) has no view to click.
		await(() -> grid.getChildCount() > position);
		grid.performItemClick(grid.getChildAt(position), position, position);
		App.returned(form, picker);
	}

	@Test
	public void aReportWithTwoPhotosAndAVoiceNoteReachesTheServerGoesToTheAreasWorkerAndShowsInTheQuery()
			throws Exception {
		// Photos taken here fill grid positions 1 and 2 in the picker, since position 0 is the
		// camera.
		Gallery.install();
		Gallery.takePhoto("door.jpg", Color.BLUE);
		Gallery.takePhoto("handle.jpg", Color.RED);
		ParkWantRepairActivity form = services("我要报修");

		pick(form, R.id.rl_repair_area, "1号办公楼");
		pick(form, R.id.rl_repair_item, "门窗");
		type(form, R.id.et_detail_address, "6楼 602室");
		type(form, R.id.et_detail_item_name, "门把手");
		type(form, R.id.tv_repair_description, "门把手松了");
		addPhoto(form, R.id.img01, 1);
		// Slots img01 and img03 are used with img02 left empty; the detail screen still counts 2
		// photos.
		addPhoto(form, R.id.img03, 2);
		View mic = form.findViewById(R.id.img_luyin);
		// Recording runs while the mic is held. The wait is on the wall clock for 1500 ms, and
		// that hold shows as 1 here and is stored as length 1 on the server.
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		long end = System.currentTimeMillis() + 1500;
		await(() -> System.currentTimeMillis() > end);
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals("1", text(form, R.id.luyin_time));

		// Submitting asks for a confirmation, then shows a success dialog. Confirming that dialog
		// leaves the form for the query list.
		App.click(form, R.id.btn_login);
		assertEquals("确认提交报修订单?", App.dialogText());
		App.confirm();
		await(() -> "报修单已成功提交".equals(App.dialogText()));
		App.confirm();
		ParkRepairQueryActivity query = App.next(form);
		// The list loads after the query screen opens, so the row is awaited before its status is
		// read.
		await(() -> status(screen(query), "门窗 门把手") != null);
		assertEquals("维修中", status(screen(query), "门窗 门把手"));
		assertTrue(App.findText(screen(query), "1号办公楼 6楼 602室") != null);

		App.clickText(screen(query), "门窗 门把手");
		ParkRepairDetailActivity detail = App.next(query);
		assertEquals(2, Repairs.photos(detail, R.id.gv_repair_photo));
		assertEquals("1", text(detail, R.id.tv_record_time));
		// The order number shown is built from the id 108 that the server gave the new order,
		// which the calls below use.
		assertEquals("BX0108", text(detail, R.id.tv_repair_order));
		JSONObject order = Repairs.order(108);
		assertEquals(7, order.getInt("status"));
		assertEquals(3, order.getInt("ownId"));
		assertEquals("13800000001", order.getString("phone"));
		// The stored attachments list the two photos first and the voice note last. That order is
		// why the loop covers indexes 0 and 1 only.
		JSONArray files = Repairs.attachments(108);
		assertEquals(3, files.length());
		for (int i = 0; i < 2; i++) {
			assertEquals("wantRepair", files.getJSONObject(i).getString("customType"));
			assertTrue(Repairs.isJpeg(Repairs.file(files.getJSONObject(i))));
		}
		// Robolectric's recorder records no sound: the voice note is the empty file it leaves.
		assertEquals("2", files.getJSONObject(2).getString("type"));
		assertEquals(1, files.getJSONObject(2).getInt("length"));
		assertEquals(0, Repairs.file(files.getJSONObject(2)).length);
	}

	@Test
	public void theHomeTabOpensTheFormWhoseChecksComeInOrder() throws Exception {
		HomeNewActivity home = App.logIn("13800000001", "123456");
		App.clickText(home.findViewById(R.id.mid_view), "一键报修");
		// getNextStartedActivity takes this intent off the started list, so App.next below picks
		// up the form opened by the second entry, one_click_repair.
		assertEquals(ParkWantRepairActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		App.click(home, R.id.one_click_repair);
		ParkWantRepairActivity form = App.next(home);
		// The reporter's name and phone are filled in from the logged-in account.
		assertEquals("张伟", text(form, R.id.et_repair_person));
		assertEquals("13800000001", text(form, R.id.et_repair_phone));

		// The checks come one per tap, in this order: area, item, reporter name, then phone. Each
		// later check shows only once the earlier fields are valid.
		App.click(form, R.id.btn_login);
		assertEquals("请选择您要报修的区域", App.toast());
		pick(form, R.id.rl_repair_area, "地下停车场");
		App.click(form, R.id.btn_login);
		assertEquals("请选择您要报修的物品", App.toast());
		pick(form, R.id.rl_repair_item, "水电");
		type(form, R.id.et_repair_person, "");
		App.click(form, R.id.btn_login);
		assertEquals("请输入报修人名称", App.toast());
		type(form, R.id.et_repair_person, "张伟");
		// Ten digits are rejected; the eleven-digit number below passes.
		type(form, R.id.et_repair_phone, "1380000000");
		App.click(form, R.id.btn_login);
		assertEquals("手机号码不规范，请重新输入", App.toast());
		type(form, R.id.et_repair_phone, "13900000009");
		App.click(form, R.id.btn_login);
		App.confirm();
		await(() -> "报修单已成功提交".equals(App.dialogText()));
		// An area without a worker keeps the order submitted, for the desk to dispatch.
		assertEquals(1, Repairs.order(108).getInt("status"));
		// The phone sent is the one typed, not the account's.
		assertEquals("13900000009", Repairs.order(108).getString("phone"));
	}

	@Test
	public void myReportsShowNowAndByPeriodAndOneOpensWithItsPhotoAndVoiceNote() throws Exception {
		HomeNewActivity home = App.service("13800000001", "报修查询");
		// The reporter's services tab offers neither worker entry.
		assertNull(App.findText(home.findViewById(R.id.container), "维修接单"));
		assertNull(App.findText(home.findViewById(R.id.container), "结果上报"));
		ParkRepairQueryActivity query = App.next(home);
		await(() -> status(screen(query), "空调 空调") != null);
		assertEquals("已提交", status(screen(query), "水电 照明灯"));
		assertEquals("维修中", status(screen(query), "水电 水龙头"));
		// This order is not in the current list; it appears only in the three-month history below.
		assertNull(status(screen(query), "门窗 门锁"));

		App.clickText(screen(query), "空调 空调");
		ParkRepairDetailActivity detail = App.next(query);
		assertEquals(1, Repairs.photos(detail, R.id.gv_repair_photo));
		assertEquals("6", text(detail, R.id.tv_record_time));
		assertEquals("维修中", text(detail, R.id.tv_current_status));
		assertEquals("1号办公楼 3楼 305会议室", text(detail, R.id.tv_current_area));
		assertEquals("13800000001", text(detail, R.id.tv_phone_num));
		assertEquals("会议室空调不制冷", text(detail, R.id.tv_wenzi_miaoshu));
		// An order under repair offers no cancel button, unlike the submitted order in
		// aReportStillSubmittedCanBeCancelled.
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.btn_cancel).getVisibility());

		App.click(query, R.id.rb_history_bill);
		View threeMonths = Repairs.page(query, RepairHistoryThreeMonthFragment.class);
		assertEquals("已完成", status(threeMonths, "门窗 门锁"));
		assertEquals("已验收", status(threeMonths, "网络 无线网络"));
		assertEquals("已取消", status(threeMonths, "水电 马桶"));
		assertNull(status(threeMonths, "空调 空调"));
		// The cancelled order shows in the three-month page but not in this month's page, so the
		// two tabs split orders by period.
		View month = Repairs.page(query, RepairHistoryThisMonthFragment.class);
		assertNull(status(month, "水电 马桶"));
		App.clickText(threeMonths, "水电 马桶");
		ParkRepairDetailActivity cancelled = App.next(query);
		await(() -> "已取消".equals(text(cancelled, R.id.tv_current_status)));
		assertEquals("重复报修,已并入前一张报修单", text(cancelled, R.id.tv_cancel_reason));
	}

	@Test
	public void aReportStillSubmittedCanBeCancelled() throws Exception {
		ParkRepairQueryActivity query = services("报修查询");
		App.clickText(screen(query), "水电 照明灯");
		ParkRepairDetailActivity detail = App.next(query);
		App.click(detail, R.id.btn_cancel);
		assertEquals("确认取消已报修订单?", App.dialogText());
		App.confirm();
		await(() -> "订单已取消".equals(App.toast()));
		assertTrue(detail.isFinishing());
		assertEquals(3, Repairs.order(101).getInt("status"));
	}

	@Test
	public void aFinishedRepairIsCheckedAndRated() throws Exception {
		RepairCheckListActivity list = services("报修验收");
		App.clickText(screen(list), "门窗 门锁");
		RepairCheckCommitActivity check = App.next(list);
		// The worker's result text arrives after the screen opens. Once it shows, the photo grids
		// are counted.
		await(() -> "已更换门锁,钥匙交前台".equals(text(check, R.id.tv_repair_description)));
		assertEquals(1, Repairs.photos(check, R.id.gv_repair_photo));
		assertEquals(1, Repairs.photos(check, R.id.gv_finish_photo));
		assertEquals("12", text(check, R.id.tv_record_time));

		// The two rating picks are stored on the server as purchareResult 2 and purchareAttive 1,
		// checked below.
		App.click(check, R.id.rb_general);
		App.click(check, R.id.rb1_satisfied);
		App.click(check, R.id.btn_commit);
		assertEquals("确认提交验收?", App.dialogText());
		App.confirm();
		await(() -> "订单已验收".equals(App.toast()));
		assertTrue(check.isFinishing());
		JSONObject order = Repairs.order(104);
		assertEquals(6, order.getInt("status"));
		assertEquals(2, order.getInt("purchareResult"));
		assertEquals(1, order.getInt("purchareAttive"));
	}
}
