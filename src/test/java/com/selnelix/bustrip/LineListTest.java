/*
 * From the bus tab's third row, the full line list shows five lines. Its search opens the address
 * picker, prefilled with the fix's address, and the picker's button lists the three lines near
 * that place, with 中关村 as the first line's matched station. Typing then tests the picker: a place
 * in another city toasts a hint, an unknown place leaves no loading view, and 国贸 fills the
 * suggestions, whose first item leads to a list with one line.
 */
package com.selnelix.bustrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.selnelix.R;
import com.selnelix.business.bustrip.activity.ChoseAddressActivity;
import com.selnelix.business.bustrip.activity.LineListActivity;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Find bus lines, all of them or near a place. */
@RunWith(RobolectricTestRunner.class)
public class LineListTest extends StubServerTest {

	/**
	 * Reads the line name from the row view that Bus.row returns for position.
	 */
	private static String lineName(RecyclerView list, int position) {
		return Bus.text(Bus.row(list, position), R.id.tv_bus_line_item_name);
	}

	@Test
	public void theSearchListsEveryLineAndThePickerFindsTheLinesNearTheFixOrATypedPlace() throws Exception {
		View tab = Bus.busTab();
		// Row 2 of the bus tab's menu opens the full line list.
		Bus.clickRow(tab.findViewById(R.id.recycler_view), 2);
		LineListActivity all = App.next((Activity) tab.getContext());
		RecyclerView lines = all.findViewById(R.id.recycler_view);
		await(() -> Bus.rows(lines) > 0);
		assertEquals(5, Bus.rows(lines));
		assertEquals("1号线 回龙观—中关村软件园", lineName(lines, 0));

		App.click(all, R.id.rl_bus_line_list_search);
		ChoseAddressActivity picker = App.next(all);
		EditText address = picker.findViewById(R.id.et_bus_chose_address);
		// The picker starts from the address of the current fix.
		assertEquals("海淀区中关村大街27号", address.getText().toString());
		App.click(picker, R.id.tv_bus_chose_address_bt);
		LineListActivity near = App.next(picker);
		RecyclerView nearLines = near.findViewById(R.id.recycler_view);
		await(() -> Bus.rows(nearLines) > 0);
		assertEquals(3, Bus.rows(nearLines));
		assertEquals("2号线 国贸—中关村软件园", lineName(nearLines, 0));
		assertEquals("中关村", Bus.text(Bus.row(nearLines, 0), R.id.tv_bus_line_item_matchstation_name));

		address.setText("天津站");
		// The condition is always true; the call is made for what await processes before it
		// checks, so the toast can be read next.
		await(() -> true);
		assertTrue(Bus.toasted("在天津市,找到结果，建议输入城市详细地址"));
		address.setText("火星");
		await(() -> true);
		// An unknown place must not leave the loading view up.
		assertEquals(View.GONE, picker.findViewById(R.id.loading_layout).getVisibility());
		address.setText("国贸");
		await(() -> true);
		ListView places = picker.findViewById(R.id.lv_bus_chose_address_list);
		// Suggestion items are maps, and the address key holds the displayed text.
		assertEquals("国贸", ((Map<?, ?>) places.getAdapter().getItem(0)).get("address"));
		// performItemClick at position 0 picks the first suggestion, which opens a line list for
		// it.
		places.performItemClick(null, 0, 0);
		LineListActivity guomao = App.next(picker);
		RecyclerView guomaoLines = guomao.findViewById(R.id.recycler_view);
		await(() -> Bus.rows(guomaoLines) > 0);
		assertEquals(1, Bus.rows(guomaoLines));
		assertEquals("2号线 国贸—中关村软件园", lineName(guomaoLines, 0));
	}
}
