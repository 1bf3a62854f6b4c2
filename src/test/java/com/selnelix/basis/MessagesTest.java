/*
 * Drives the message screens as the first test user and checks three things: which titles the
 * unread and read tabs list, that opening an unread message moves it to the read tab, and that a
 * deletion persists. openMessages taps the home top-bar button. tab selects a tab and returns the
 * list of its fragment. titles waits until that list's adapter holds exactly the expected count
 * before reading each row's title, so every list check first waits for the asynchronous load.
 */
package com.selnelix.basis;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.basis.activity.MessageActivity;
import com.selnelix.basis.activity.MessageDetailActivity;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Read messages, mark one read, delete messages: home → 消息, the unread and read tabs. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends StubServerTest {

	/**
	 * The four unread titles in the order the unread tab lists them; the second test reads the
	 * first one, so it expects subList(1, 4) afterwards.
	 */
	private static final String[] UNREAD = {"班车时刻调整通知", "停车证即将到期", "报修已完成", "一卡通充值成功"};

	private static MessageActivity openMessages(Activity home) throws Exception {
		App.click(home, R.id.btn_top_msg);
		return App.next(home);
	}

	/** The list of tab 0 (未读) or 1 (已读); selecting the tab loads it. */
	private static ListView tab(MessageActivity messages, int index) {
		((TabLayout) messages.findViewById(R.id.tabs)).getTabAt(index).select();
		// The fragment is fetched by the same index as the tab, so this relies on the fragment
		// manager holding the pages in tab order.
		Fragment page = messages.getSupportFragmentManager().getFragments().get(index);
		return page.getView().findViewById(R.id.msg_lv);
	}

	private static List<String> titles(ListView list, int count) {
		// Waits for the exact count, not just a non-empty adapter, so a list still shrinking after
		// a read or a delete is not read too early.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			titles.add(text(row(list, i), R.id.title));
		}
		return titles;
	}

	private static View row(ListView list, int position) {
		// Builds a fresh row view from the adapter with no view to recycle, so a row can be read
		// even if the list was never laid out.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void theUnreadAndReadTabsListTheUsersMessagesAndARowShowsItsDetail() throws Exception {
		MessageActivity messages = openMessages(App.logIn("13800000001", "123456"));
		assertEquals("未读", ((TabLayout) messages.findViewById(R.id.tabs)).getTabAt(0).getText());
		assertEquals(Arrays.asList(UNREAD), titles(tab(messages, 0), 4));
		ListView read = tab(messages, 1);
		assertEquals(Arrays.asList("园区消防演练", "欢迎使用"), titles(read, 2));

		// The read tab's row is opened through the row view's own click, while the unread tab
		// below goes through the ListView's item click.
		row(read, 0).performClick();
		MessageDetailActivity detail = App.next(messages);
		assertEquals("园区消防演练", text(detail.getWindow().getDecorView(), R.id.title));
		assertEquals("2024-05-06 10:00:00", text(detail.getWindow().getDecorView(), R.id.time));
		assertEquals("园区服务中心", text(detail.getWindow().getDecorView(), R.id.from));
		assertEquals("5月8日下午3点进行消防演练，请配合。", text(detail.getWindow().getDecorView(), R.id.content));
	}

	@Test
	public void openingAnUnreadMessageFromTheMarqueeOrTheUnreadTabMovesItToRead() throws Exception {
		Activity home = App.logIn("13800000001", "123456");
		ViewGroup marquee = home.findViewById(R.id.marquee_view);
		await(() -> marquee.getChildCount() > 0);
		marquee.getChildAt(0).performClick();
		MessageDetailActivity detail = App.next(home);
		assertEquals("班车时刻调整通知", text(detail.getWindow().getDecorView(), R.id.title));

		MessageActivity messages = openMessages(home);
		ListView unread = tab(messages, 0);
		// Opening the marquee's first message already marked it read, so the unread tab now lists
		// three titles, starting from the second.
		assertEquals(Arrays.asList(UNREAD).subList(1, 4), titles(unread, 3));
		// Position 0 and id 0 are passed to the ListView's item click handling.
		unread.performItemClick(row(unread, 0), 0, 0);
		detail = App.next(messages);
		assertEquals("停车证即将到期", text(detail.getWindow().getDecorView(), R.id.title));
		assertEquals(Arrays.asList("报修已完成", "一卡通充值成功"), titles(unread, 2));
		// The two messages just read are listed ahead of the two that were already read.
		assertEquals(Arrays.asList("班车时刻调整通知", "停车证即将到期", "园区消防演练", "欢迎使用"),
				titles(tab(messages, 1), 4));
	}

	@Test
	public void deletedMessagesLeaveTheListAndTheServer() throws Exception {
		Activity home = App.logIn("13800000001", "123456");
		MessageActivity messages = openMessages(home);
		ListView read = tab(messages, 1);
		titles(read, 2);
		// The selection bar belongs to the read tab's fragment, at index 1.
		View bar = messages.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.relative);
		// A long press shows the bar; the following click on the same row selects it, so the count
		// reads one item.
		row(read, 0).performLongClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		row(read, 0).performClick();
		assertEquals("共选择了1项", text(bar, R.id.txtcount));

		bar.findViewById(R.id.delete).performClick();
		await(() -> "删除成功".equals(App.toast()));
		assertEquals(Arrays.asList("欢迎使用"), titles(read, 1));
		assertEquals(View.GONE, bar.getVisibility());

		// A second message screen loads again from the server, so the deleted message staying gone
		// shows the server dropped it, while all four unread ones remain.
		MessageActivity again = openMessages(home);
		assertEquals(Arrays.asList("欢迎使用"), titles(tab(again, 1), 1));
		assertEquals(Arrays.asList(UNREAD), titles(tab(again, 0), 4));
	}
}
