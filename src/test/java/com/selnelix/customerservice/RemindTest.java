/*
 * Drives two screens opened from the services tab against the stub server and checks both what
 * they show and what they save. The first test reads the saved limit, shows that an empty amount
 * blocks saving, saves a preset with the weekly reminder on, and then reopens the screen to see
 * both kept. The second test picks a month, reads the statement's three figures, turns the
 * subscription off and repeats the same search.
 */
package com.selnelix.customerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.business.customerservice.activity.ConsumeRemindActivity;
import com.selnelix.business.customerservice.activity.YueBaoRemindActivity;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The spending limit reminder and the monthly statement, from the services tab's 限额提醒 and 月报查询. */
@RunWith(RobolectricTestRunner.class)
public class RemindTest extends StubServerTest {

	/**
	 * Index month - 1, where month is the calendar number 1 to 12, is the button the test treats
	 * as last month: in May (5) that is MONTHS[4].
	 */
	private static final int[] MONTHS = {R.id.rb_shieryue, R.id.rb_yiyue, R.id.rb_eryue, R.id.rb_sanyue, R.id.rb_siyue,
			R.id.rb_wuyue, R.id.rb_liuyue, R.id.rb_qiyue, R.id.rb_bayue, R.id.rb_jiuyue, R.id.rb_shiyue, R.id.rb_shiyiyue};

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void theRemindersKeepWhatIsSavedAndTheLimitNeedsAnAmountWhenOn() throws Exception {
		ConsumeRemindActivity remind = Rows.open("限额提醒");
		// The amount arrives from the server after the screen opens, so the test waits for the
		// saved 50.00 before clearing it.
		await(() -> "50.00".equals(text(remind, R.id.et_price)));
		assertEquals(View.VISIBLE, remind.findViewById(R.id.ll_consume_remind).getVisibility());
		((EditText) remind.findViewById(R.id.et_price)).setText("");
		App.click(remind, R.id.btn_submit);
		assertEquals("请输入单笔上限金额", App.toast());
		App.click(remind, R.id.rb_thirty);
		App.click(remind, R.id.rb_zb_remind);
		App.click(remind, R.id.btn_submit);
		await(() -> "保存成功".equals(App.toast()));
		assertTrue(remind.isFinishing());

		ConsumeRemindActivity again = Rows.open("限额提醒");
		// A fresh screen reads from the server again, so 30.00 here shows that the preset reached
		// the server, not just the closed screen's fields.
		await(() -> "30.00".equals(text(again, R.id.et_price)));
		ImageView week = (ImageView) again.findViewById(R.id.rb_zb_remind);
		// The weekly toggle is an image, so its state is read from the drawable resource it was
		// created from.
		assertEquals(R.drawable.rb_remind_on, shadowOf(week.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void lastMonthsStatementShowsWhileSubscribed() throws Exception {
		YueBaoRemindActivity report = Rows.open("月报查询");
		int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		// For month 10 or less, it waits until the button for month + 1 is disabled, which it
		// takes as the sign that the month buttons are set. From 11 on, month + 1 would index past
		// the last slot (11), so it does not wait.
		await(() -> month >= 11 || !report.findViewById(MONTHS[month + 1]).isEnabled());
		App.click(report, R.id.btn_search);
		assertEquals("请选择您要查询的月份", App.toast());

		App.click(report, MONTHS[month - 1]);
		App.click(report, R.id.btn_search);
		await(() -> report.findViewById(R.id.ll_xiala).getVisibility() == View.VISIBLE);
		assertEquals("320.5", text(report, R.id.tv_yuanquyongcan));
		assertEquals("86.5", text(report, R.id.tv_yuedujieyu));
		assertEquals("3.0", text(report, R.id.tv_shangyuejieyu));

		App.click(report, R.id.rb_remind);
		await(() -> "取消订阅".equals(App.toast()));
		App.click(report, R.id.btn_search);
		// With the subscription off, the same month's search shows the not-subscribed text in
		// place of the figures.
		await(() -> "未订阅".equals(text(report, R.id.tv_nodata)));
		assertFalse(report.findViewById(R.id.ll_xiala).getVisibility() == View.VISIBLE);
	}
}
