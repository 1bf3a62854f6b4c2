/*
 * After the waiting ferry order is paid, the record screen's first page holds five records: the
 * purchase just paid, then a ride that used one 5元 ticket, and older ones. Asking for the next
 * page through the footer refresh adds two older records, the last being the earlier purchase with
 * all its prices.
 */
package com.selnelix.bustrip;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.selnelix.R;
import com.selnelix.business.bustrip.activity.FerryBusInfoActivity;
import com.selnelix.business.bustrip.activity.FerryBusRecordActivity;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My ferry ticket records, purchases and uses, newest first, page by page. */
@RunWith(RobolectricTestRunner.class)
public class FerryRecordTest extends StubServerTest {

	@Test
	public void thePurchaseJustPaidComesFirstThenTheRidesAndOlderRecordsOnTheNextPage() throws Exception {
		FerryBusInfoActivity home = Ferry.home();
		App.click(home, R.id.linear_record);
		FerryBusRecordActivity records = App.next(home);
		assertEquals("账单记录", Bus.text(records, R.id.tv_title));
		ListView list = records.findViewById(R.id.lv_list);
		await(() -> list.getCount() == 5);
		View bought = Ferry.row(list, 0);
		assertEquals("BF0991", Bus.text(bought, R.id.tv_orderid));
		assertEquals("购买次票 8元×1", Bus.text(bought, R.id.tv_orderticket));
		View rode = Ferry.row(list, 1);
		assertEquals("摆渡1线 西二旗地铁站—软件园一期(08:10发车)", Bus.text(rode, R.id.tv_orderid));
		assertEquals("使用5元次票1张", Bus.text(rode, R.id.tv_orderticket));

		// onFooterRefresh is called directly with the pull-to-refresh view, as a pull at the
		// bottom would trigger it.
		records.onFooterRefresh(records.findViewById(R.id.pull_refresh_view));
		// 5 + 2 = 7: the second page is appended to the first, not swapped in.
		await(() -> list.getCount() == 7);
		assertEquals("BF0990", Bus.text(Ferry.row(list, 6), R.id.tv_orderid));
		assertEquals("购买次票 5元×6、8元×1", Bus.text(Ferry.row(list, 6), R.id.tv_orderticket));
	}
}
