/*
 * Checks the 我的车证 screen reached from the home screen's bus button: seven cards, with the pass
 * first and then six tickets starting today. The same activity opened with isCheck set to true
 * becomes 验证上车. It then lists only today's ticket followed by the pass valid today, with that
 * pass's start, end and time. Both lists fill in asynchronously, so each test waits for a first
 * card before counting.
 */
package com.selnelix.bustrip;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.selnelix.R;
import com.selnelix.basis.activity.HomeNewActivity;
import com.selnelix.business.bustrip.activity.LicenseTicketListActivity;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 我的车证, the pass card and the tickets; 验证上车 (HomeNewActivity's entry yyt_bus_011, which nothing in the
 * app reaches, so opened by intent with its extra isCheck) lists what can board today.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseTicketListTest extends StubServerTest {

	@Test
	public void myPassComesFirstThenMyTicketsAndBoardingListsWhatCanBoardToday() throws Exception {
		HomeNewActivity home = App.logIn("13800000001", "123456");
		App.click(home, R.id.btn_top_bus);
		LicenseTicketListActivity mine = App.next(home);
		ViewGroup cards = Passes.cards(mine);
		await(() -> cards.getChildCount() > 0);
		assertEquals("我的车证", Bus.text(mine, R.id.tv_title));
		// the pass card and the six tickets from today on
		assertEquals(7, cards.getChildCount());
		LocalDate today = LocalDate.now();
		View pass = cards.getChildAt(0);
		assertEquals("有效期：" + today.minusDays(24) + " - " + today.plusDays(6), Bus.text(pass, R.id.tv_bus_license_item_date));
		assertEquals("1号线 回龙观—中关村软件园", Bus.text(pass, R.id.tv_bus_license_item_name));
		assertEquals("乘车时间：07:10", Bus.text(pass, R.id.tv_bus_license_item_starttime));
		assertEquals("乘车站点：回龙观", Bus.text(pass, R.id.tv_bus_license_item_listperson_unit));
		// On this list the pass card's button reads 上车.
		assertEquals("上车", Bus.text(pass, R.id.tv_bus_license_item_bt));
		// Child 1 is the first ticket, dated today.
		assertEquals("有效期：" + today, Bus.text(cards.getChildAt(1), R.id.tv_bus_license_item_date));
		assertEquals("乘车站点：西二旗地铁站", Bus.text(cards.getChildAt(1), R.id.tv_bus_license_item_listperson_unit));

		LicenseTicketListActivity boarding = App.start(new Intent(RuntimeEnvironment.getApplication(),
				LicenseTicketListActivity.class).putExtra("isCheck", true));
		// A second instance, separate from mine, so its cards are read from its own container.
		ViewGroup now = Passes.cards(boarding);
		await(() -> now.getChildCount() > 0);
		assertEquals("验证上车", Bus.text(boarding, R.id.tv_title));
		// today's ticket, then the pass valid today
		assertEquals(2, now.getChildCount());
		assertEquals("乘车站点：西二旗地铁站", Bus.text(now.getChildAt(0), R.id.tv_bus_license_item_listperson_unit));
		View valid = now.getChildAt(1);
		assertEquals("1号线 回龙观—中关村软件园", Bus.text(valid, R.id.tv_bus_license_item_name));
		// In boarding mode the pass card also shows its start and end stations.
		assertEquals("回龙观", Bus.text(valid, R.id.tv_bus_license_item_start));
		assertEquals("中关村软件园", Bus.text(valid, R.id.tv_bus_license_item_end));
		assertEquals("乘车时间：07:10", Bus.text(valid, R.id.tv_bus_license_item_starttime));
	}
}
