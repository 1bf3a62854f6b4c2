/*
 * Robolectric tests of the monthly-permit flow, driven screen by screen as a user would: pick a
 * lot in the query screen's wheel dialog, accept the terms, choose months on a drag bar, choose
 * cars, commit, and check the order detail and what it hands to the pay screen. pickLot and
 * findWheel work the picker dialog, and chooseMonths fakes a tap on the drag bar; neither input is
 * a plain click. Screens chain through App.next and App.returned, which wait for the started or
 * finished activity, so each step needs the one before it to have run.
 */
package com.selnelix.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;

import com.selnelix.R;
import com.selnelix.basis.activity.BasisPaySuccessActivity;
import com.selnelix.business.bustrip.activity.WebviewActivity;
import com.selnelix.business.customerservice.activity.ParkingApplyActivity;
import com.selnelix.business.customerservice.activity.ParkingCarChooseActivity;
import com.selnelix.business.customerservice.activity.ParkingCardActivity;
import com.selnelix.business.customerservice.activity.ParkingOrderDetailActivity;
import com.selnelix.business.customerservice.activity.ParkingOrderListActivity;
import com.selnelix.business.customerservice.activity.ParkingQueryActivity;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;
import com.selnelix.wxapi.WXPayEntryActivity;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 月租办理: choose a lot, the months and the cars, make the order and hand it to the pay screen. */
@RunWith(RobolectricTestRunner.class)
public class ParkingApplyTest extends StubServerTest {

	/** Picks the lot in the lot picker and confirms. */
	static void pickLot(ParkingQueryActivity query, int index) {
		// The tap opens the lot picker, which must be the latest dialog shown for getLatestDialog
		// to return it.
		App.click(query, R.id.tv_parking_area);
		Dialog picker = ShadowDialog.getLatestDialog();
		View root = picker.getWindow().getDecorView();
		// The wheel is found by type rather than by id, so the first NumberPicker in the dialog's
		// view tree is the one that gets set.
		NumberPicker wheel = findWheel(root);
		// The index is the wheel position in the order the lots arrived; the tests use 0 for a lot
		// with spaces, 1 for one with none and 2 for one with five.
		wheel.setValue(index);
		// The confirm button has no id used here and is found by its visible text.
		Parking.withText(root, "确定").performClick();
	}

	/**
	 * Depth-first, pre-order search that returns the first NumberPicker under v, or null if there
	 * is none; a null would fail at wheel.setValue.
	 */
	private static NumberPicker findWheel(View v) {
		if (v instanceof NumberPicker) {
			return (NumberPicker) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				NumberPicker found = findWheel(((android.view.ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Lifts a finger on the section of the months bar. */
	static void chooseMonths(ParkingApplyActivity apply, int section, int sections) {
		View bar = apply.findViewById(R.id.drag_view);
		// Aims at the centre of the chosen section; for a bar 400 px wide, section 1 of 4 gives
		// 400 × 1.5 / 4 = 150.
		float x = bar.getWidth() * (section + 0.5f) / sections;
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart form one tap; the test below shows that
		// section 1 of 4 yields 3个月.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
	}

	@Test
	public void aPermitIsAppliedForAndItsOrderGoesToThePayScreen() throws Exception {
		ParkingQueryActivity query = Parking.open(Parking.ZHANG, "月租办理");
		App.click(query, R.id.tv_book);
		// getNextStartedActivity consumes the terms page's intent, so the later App.next(query)
		// waits for and opens the apply screen instead.
		Intent book = shadowOf(query).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("停车承诺书", book.getStringExtra("title"));
		assertEquals("https://service.example/park/cns.jsp", book.getStringExtra("url"));

		Parking.loaded();
		pickLot(query, 0);
		assertEquals("1号地下停车场", Parking.text(query, R.id.tv_parking_area));
		assertEquals("12车位可租", Parking.text(query, R.id.tv_info));
		assertEquals("300.0元/月", Parking.text(query, R.id.tv_fee));
		// Next stays disabled until the terms are agreed to.
		assertFalse(query.findViewById(R.id.btn_next).isEnabled());
		App.click(query, R.id.btn_agree);
		assertTrue(query.findViewById(R.id.btn_next).isEnabled());
		App.click(query, R.id.btn_next);
		ParkingApplyActivity apply = App.next(query);

		// The start date is tomorrow in GMT+8, and by default the end date is one month later.
		LocalDate tomorrow = LocalDate.now(ZoneId.of("GMT+8")).plusDays(1);
		// The dates are filled in only after a reply, so the test waits for them before reading.
		await(() -> !Parking.text(apply, R.id.tv_start_date).isEmpty());
		assertEquals(tomorrow.toString(), Parking.text(apply, R.id.tv_start_date));
		assertEquals(tomorrow.plusMonths(1).toString(), Parking.text(apply, R.id.tv_end_date));
		assertEquals("张伟", Parking.text(apply, R.id.tv_name));
		// Choosing 3 months moves the end date to tomorrow plus three months.
		chooseMonths(apply, 1, 4);
		assertEquals("3个月", Parking.text(apply, R.id.tv_months));
		assertEquals(tomorrow.plusMonths(3).toString(), Parking.text(apply, R.id.tv_end_date));

		App.click(apply, R.id.btn_choose_car);
		ParkingCarChooseActivity choose = App.next(apply);
		RecyclerView cars = choose.findViewById(R.id.recycler_view);
		await(() -> cars.getAdapter().getItemCount() == 2);
		// Taps the second car; the order later shows its plate 京AD12345.
		Parking.tap(cars, 1, 0);
		App.click(choose, R.id.btn_ok);
		// Passes the chooser's result back to the apply screen, which then counts one car.
		App.returned(apply, choose);
		assertEquals("1辆", Parking.text(apply, R.id.tv_car_num));

		App.click(apply, R.id.btn_commit);
		ParkingOrderDetailActivity detail = App.next(apply);
		String orderNo = Parking.text(detail, R.id.tv_order_num);
		assertTrue(orderNo.startsWith("PK"));
		assertEquals("1号地下停车场", Parking.text(detail, R.id.tv_area));
		assertEquals(tomorrow.toString() + " 3个月 " + tomorrow.plusMonths(3),
				Parking.text(detail, R.id.tv_start_date) + " " + Parking.text(detail, R.id.tv_limit) + " " + Parking.text(detail, R.id.tv_end_date));
		// 900.00 is 3 months at 300.0 per month for one car.
		assertEquals("900.00元", Parking.text(detail, R.id.tv_pay_price));
		assertEquals("第一辆车牌照 京AD12345", Parking.text(Parking.row(detail.findViewById(R.id.recycler_view), 0)));
		// The payment countdown shows 29 or 30 minutes, so a tick passing during the test is still
		// accepted.
		await(() -> Parking.text(detail, R.id.tv_count_mills).matches("00:(29|30):\\d\\d"));

		App.click(detail, R.id.btn_pay);
		// peekNextStartedActivity leaves the intent in place, so App.next(detail) can still start
		// the pay screen from it.
		Intent pay = shadowOf(detail).peekNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(900.0, pay.getDoubleExtra("payMent", 0), 0.001);
		assertEquals("BM00050007", pay.getStringExtra("code"));
		assertEquals(orderNo, pay.getStringExtra("orderId"));
		App.next(detail);
	}

	/**
	 * Uses the other user and the default of one month; 300.00 paid from the balance is one month
	 * at 300.0.
	 */
	@Test
	public void aPermitOrderPaidFromTheBalanceIsPaidAndThePermitIsListed() throws Exception {
		ParkingQueryActivity query = Parking.open(Parking.WANG, "月租办理");
		Parking.loaded();
		pickLot(query, 0);
		App.click(query, R.id.btn_agree);
		App.click(query, R.id.btn_next);
		ParkingApplyActivity apply = App.next(query);
		Parking.loaded();
		ParkingOrderDetailActivity detail = Parking.orderFirstCar(apply);
		App.click(detail, R.id.btn_pay);
		WXPayEntryActivity pay = App.next(detail);
		App.payFromBalance(pay);
		BasisPaySuccessActivity done = App.next(pay);
		assertEquals("￥300.00", Parking.text(done, R.id.tv_pay_success_amount));

		// After payment the newest order shows as paid, and the lot appears among that user's
		// permits.
		ParkingOrderListActivity orders = Parking.open(Parking.WANG, "订单查询");
		Parking.loaded();
		assertEquals("已支付", Parking.texts(orders.findViewById(R.id.recycler_view), R.id.tv_state).get(0));
		ParkingCardActivity permits = Parking.open(Parking.WANG, "我的停车证");
		Parking.loaded();
		assertEquals(Arrays.asList("1号地下停车场", "研发中心停车楼"), Parking.texts(permits.findViewById(R.id.recycler_view), R.id.tv_parkname));
	}

	@Test
	public void noLotALotWithoutSpacesOrNoCarIsRefusedAndCancellingTheNewOrderClosesTheForms() throws Exception {
		ParkingQueryActivity query = Parking.open(Parking.ZHANG, "月租办理");
		Parking.loaded();
		App.click(query, R.id.btn_agree);
		App.click(query, R.id.btn_next);
		// Next with no lot chosen only shows a toast.
		assertEquals("请选择车场", App.toast());
		pickLot(query, 1);
		assertEquals("暂无可租车位", Parking.text(query, R.id.tv_info));
		App.click(query, R.id.btn_next);
		assertEquals("暂无可租车位", App.toast());
		// A lot without spaces is refused: no screen was started.
		assertNull(shadowOf(query).peekNextStartedActivity());

		pickLot(query, 2);
		assertEquals("5车位可租", Parking.text(query, R.id.tv_info));
		App.click(query, R.id.btn_next);
		ParkingApplyActivity apply = App.next(query);
		Parking.loaded();
		// Committing before any car is chosen is refused.
		App.click(apply, R.id.btn_commit);
		assertEquals("请先选择车辆", App.toast());
		App.click(apply, R.id.btn_choose_car);
		ParkingCarChooseActivity choose = App.next(apply);
		Parking.loaded();
		App.click(choose, R.id.btn_ok);
		// The car chooser also refuses OK with nothing ticked.
		assertEquals("请选择车辆", App.toast());
		Parking.tap(choose.findViewById(R.id.recycler_view), 0, 0);
		App.click(choose, R.id.btn_ok);
		App.returned(apply, choose);

		App.click(apply, R.id.btn_commit);
		ParkingOrderDetailActivity detail = App.next(apply);
		// One car for one month at this lot costs 260.00.
		assertEquals("260.00元", Parking.text(detail, R.id.tv_pay_price));
		App.click(detail, R.id.btn_cancel);
		// Cancelling asks for confirmation; once confirmed, the detail closes, then the apply
		// screen, and finally the query screen finishes.
		Parking.inDialog(R.id.bt_cancelable_sure);
		App.returned(apply, detail);
		assertEquals("订单已取消", App.toast());
		App.returned(query, apply);
		assertTrue(query.isFinishing());
	}
}
