/*
 * Robolectric tests of the user's car list: adding a plate through the screen's own plate
 * keyboard, editing it, deleting a car, the cap on the number of cars, and the messages for an
 * empty plate, a plate already registered and a car type that cannot be chosen. Each change
 * returns to the list, which reloads, so list checks wait for the new count or text.
 */
package com.selnelix.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.selnelix.R;
import com.selnelix.business.customerservice.activity.ParkingCarEditActivity;
import com.selnelix.business.customerservice.activity.ParkingCarsActivity;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 我的车辆: list, add, edit and delete cars. */
@RunWith(RobolectricTestRunner.class)
public class ParkingCarsTest extends StubServerTest {

	/** Taps the keys on the screen's plate keyboard, which a touch on the plate field opens. */
	private static void keys(ParkingCarEditActivity edit, String... keys) {
		EditText field = edit.findViewById(R.id.et_number);
		long t = SystemClock.uptimeMillis();
		// A single ACTION_DOWN on the field is enough to open the plate keyboard; no up event is
		// sent.
		field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		for (String key : keys) {
			// Each key is found by its label under keyboard_view, so the strings must match the
			// key labels exactly.
			Parking.withText(edit.findViewById(R.id.keyboard_view), key).performClick();
		}
	}

	@Test
	public void myCarsAreListedAddedEditedAndDeleted() throws Exception {
		ParkingCarsActivity cars = Parking.open(Parking.ZHANG, "我的车辆");
		RecyclerView list = cars.findViewById(R.id.recycler_view);
		await(() -> list.getAdapter().getItemCount() == 2);
		assertEquals(Arrays.asList("京", "京"), Parking.texts(list, R.id.tv_area));
		assertEquals(Arrays.asList("A12345", "AD12345"), Parking.texts(list, R.id.tv_number));

		App.click(cars, R.id.btn_add);
		ParkingCarEditActivity add = App.next(cars);
		// The first key is the region, shown apart in tv_area; the rest, C5678, shows in
		// tv_number.
		keys(add, "沪", "C", "5", "6", "7", "8");
		App.click(add, R.id.btn_save);
		App.returned(cars, add);
		assertEquals("操作成功", App.toast());
		await(() -> list.getAdapter().getItemCount() == 3);
		assertEquals(Arrays.asList("A12345", "AD12345", "C5678"), Parking.texts(list, R.id.tv_number));
		App.click(cars, R.id.btn_add);
		// With three cars listed, a further add is refused by a toast.
		assertEquals("已达允许增加车辆数上限，无法继续添加车辆", App.toast());

		Parking.tap(list, 2, 0);
		ParkingCarEditActivity edit = App.next(cars);
		assertEquals("沪C5678", ((EditText) edit.findViewById(R.id.et_number)).getText().toString());
		// 删除 removes the last character, so C5678 becomes C5679.
		keys(edit, "删除", "9");
		App.click(edit, R.id.btn_save);
		App.returned(cars, edit);
		await(() -> Parking.texts(list, R.id.tv_number).contains("C5679"));

		Parking.tap(list, 0, 0);
		ParkingCarEditActivity delete = App.next(cars);
		// Deleting is done from the edit screen's right button, after confirming in a dialog.
		App.click(delete, R.id.btn_right);
		Parking.inDialog(R.id.bt_cancelable_sure);
		App.returned(cars, delete);
		await(() -> list.getAdapter().getItemCount() == 2);
		// The first car, A12345, is gone and the other two keep their order.
		assertEquals(Arrays.asList("AD12345", "C5679"), Parking.texts(list, R.id.tv_number));
	}

	@Test
	public void anEmptyOrHeldPlateGetsItsMessageAndOnlySmallCarsCanBeChosen() throws Exception {
		ParkingCarsActivity cars = Parking.open(Parking.ZHANG, "我的车辆");
		await(() -> ((RecyclerView) cars.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 2);
		App.click(cars, R.id.btn_add);
		ParkingCarEditActivity add = App.next(cars);

		App.click(add, R.id.btn_save);
		// Saving an empty plate is refused locally with a toast.
		assertEquals("请输入车牌号码", App.toast());
		keys(add, "京", "A", "D", "1", "2", "3", "4", "5");
		App.click(add, R.id.btn_save);
		// The duplicate check answers only after a reply, so the test waits for the toast and
		// checks that the form stays open.
		await(() -> "车牌号京AD12345已登记，请勿重复添加".equals(App.toast()));
		assertFalse(add.isFinishing());

		// Choosing the second car type is refused: the first type stays checked and a message
		// dialog explains where to apply.
		App.click(add, R.id.rb_2);
		assertTrue(((RadioButton) add.findViewById(R.id.rb_1)).isChecked());
		assertEquals("该类车暂不开通线上办理，请到7号楼卡务中心现场申请",
				Parking.text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_dialog_content)));
	}
}
