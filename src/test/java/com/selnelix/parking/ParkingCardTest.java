/*
 * Robolectric test of the permit list and renewal. Expected dates are computed from today in GMT+8
 * so that they match a permit that started ten days ago and runs one month, which ends inside the
 * 30-day renewal window. A renewal starts on the old end date and is ordered through the apply
 * screen like a new permit.
 */
package com.selnelix.parking;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.selnelix.R;
import com.selnelix.business.customerservice.activity.ParkingApplyActivity;
import com.selnelix.business.customerservice.activity.ParkingCardActivity;
import com.selnelix.business.customerservice.activity.ParkingOrderDetailActivity;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 我的停车证: the permits, and renewing one that ends within the renewal days. */
@RunWith(RobolectricTestRunner.class)
public class ParkingCardTest extends StubServerTest {

	@Test
	public void myPermitsAreListedAndOneEndingSoonIsRenewed() throws Exception {
		ParkingCardActivity permits = Parking.open(Parking.ZHANG, "我的停车证");
		Parking.loaded();
		RecyclerView list = permits.findViewById(R.id.recycler_view);
		// The second permit started ten days ago and ends one month after that, so about three
		// weeks remain.
		LocalDate start = LocalDate.now(ZoneId.of("GMT+8")).minusDays(10);
		LocalDate end = start.plusMonths(1);
		assertEquals(Arrays.asList("研发中心停车楼", "1号地下停车场"), Parking.texts(list, R.id.tv_parkname));
		assertEquals(start + " 至 " + end, Parking.texts(list, R.id.tv_date).get(1));
		assertEquals("京A12345   张伟", Parking.texts(list, R.id.tv_car_1).get(1));

		// The first permit ends too far ahead to renew, so its button only shows the 30-day rule.
		Parking.tap(list, 0, R.id.btn_go_pay);
		assertEquals("请于停车证到期前30日内办理续费业务", App.toast());
		Parking.tap(list, 1, R.id.btn_go_pay);
		ParkingApplyActivity apply = App.next(permits);
		Parking.loaded();
		assertEquals("1号地下停车场", Parking.text(apply, R.id.tv_park_name));
		// A renewal starts on the day the current permit ends, not tomorrow.
		assertEquals(end.toString(), Parking.text(apply, R.id.tv_start_date));
		assertEquals(end.plusMonths(1).toString(), Parking.text(apply, R.id.tv_end_date));
		ParkingOrderDetailActivity order = Parking.orderFirstCar(apply);
		// One month at this lot costs 300.00.
		assertEquals("1号地下停车场 " + end + " 1个月 300.00元", Parking.text(order, R.id.tv_area) + " "
				+ Parking.text(order, R.id.tv_start_date) + " " + Parking.text(order, R.id.tv_limit) + " "
				+ Parking.text(order, R.id.tv_pay_price));
	}
}
