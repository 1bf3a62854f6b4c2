/*
 * Logs in, opens the single-ride ticket list and checks the first page of five tickets. The first
 * of them is valid today for the 07:30 run, with the boarding button label 上车. The test then loads
 * the next page by calling onLoadMore on the TicketListFragment hosted in fl_content.
 */
package com.selnelix.bustrip;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selnelix.R;
import com.selnelix.business.bustrip.activity.TicketListActivity;
import com.selnelix.business.bustrip.fragment.TicketListFragment;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My single-ride tickets. TicketListActivity opens at the end of a purchase; here by intent. */
@RunWith(RobolectricTestRunner.class)
public class TicketListTest extends StubServerTest {

	@Test
	public void myTicketsFromTodayOnComePageByPage() throws Exception {
		App.logIn("13800000001", "123456");
		TicketListActivity tickets = Bus.ticketList();
		RecyclerView list = tickets.findViewById(R.id.recycler_view);
		assertEquals(5, Bus.rows(list));
		View first = Bus.row(list, 0);
		// A ticket's validity shows a single date, today's, instead of the from–to range a pass
		// shows.
		assertEquals("有效期：" + LocalDate.now(), Bus.text(first, R.id.tv_bus_license_item_date));
		assertEquals("乘车时间：07:30", Bus.text(first, R.id.tv_bus_license_item_starttime));
		assertEquals("1号线 回龙观—中关村软件园", Bus.text(first, R.id.tv_bus_license_item_name));
		assertEquals("乘车站点：西二旗地铁站", Bus.text(first, R.id.tv_bus_license_item_listperson_unit));
		assertEquals("上车", Bus.text(first, R.id.tv_bus_license_item_bt));

		((TicketListFragment) tickets.getSupportFragmentManager().findFragmentById(R.id.fl_content)).onLoadMore();
		// The second page adds one ticket, six in all, boarding at 五道口.
		await(() -> Bus.rows(list) == 6);
		assertEquals("乘车站点：五道口", Bus.text(Bus.row(list, 5), R.id.tv_bus_license_item_listperson_unit));
	}
}
