/*
 * Runs the lost-and-found feature end to end against a stub server, with the default time zone set
 * to GMT+08:00. The tests cover the home preview and the square with its paging and found filter,
 * and the publishing form with its notice, time picker and gallery photo. They also cover sending
 * clues, my posts with their new-clue dot, editing and closing. The helpers read lists through
 * their adapters or by scrolling to a row, tap views, and hand results from finished screens back
 * to their parents. They also wait for downloaded pictures by their middle colour and set picker
 * wheels.
 */
package com.selnelix.customerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.basis.activity.HomeNewActivity;
import com.selnelix.business.customerservice.activity.PhotoActivity;
import com.selnelix.business.customerservice.activity.PhotoPickerActivity;
import com.selnelix.business.customerservice.activity.SearchDetailActivity;
import com.selnelix.business.customerservice.activity.SearchHomeActivity;
import com.selnelix.business.customerservice.activity.SearchMineActivity;
import com.selnelix.business.customerservice.activity.SearchReleaseActivity;
import com.selnelix.business.customerservice.fragment.OfficeLifeNewFragment;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** 园区寻物: the square, publishing, clues, my posts, editing and closing. */
@RunWith(RobolectricTestRunner.class)
public class LostAndFoundTest extends StubServerTest {

	/**
	 * Holds the default zone from before the test, so `restoreTimeZone` can put it back and later
	 * tests in the same process don't run in GMT+08:00.
	 */
	private TimeZone zone;

	/** The phone is in the park's time zone, the one in which the app shows every time. */
	@Before
	public void parkTimeZone() {
		zone = TimeZone.getDefault();
		// Times asserted below, such as 2025-05-22 12:40, only match when formatted in GMT+08:00.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
	}

	@After
	public void restoreTimeZone() {
		TimeZone.setDefault(zone);
	}

	/** The text each row of the list shows in the view textId (null when that view is hidden). */
	private static List<String> rows(RecyclerView list, int textId) {
		// A swipe list is read through `getOriginAdapter`, the adapter the screen set, rather than
		// the one `getAdapter` returns.
		RecyclerView.Adapter adapter = list instanceof SwipeMenuRecyclerView
				? ((SwipeMenuRecyclerView) list).getOriginAdapter() : list.getAdapter();
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			// A fresh holder is created and bound for every position, so rows off screen are read
			// too. A hidden view yields null, and a shown view that isn't text, such as an image,
			// yields an empty string.
			RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
			adapter.bindViewHolder(holder, i);
			View view = holder.itemView.findViewById(textId);
			shown.add(view.getVisibility() != View.VISIBLE ? null
					: view instanceof TextView ? ((TextView) view).getText().toString() : "");
		}
		return shown;
	}

	/** Whether each row of the list shows the view id. */
	private static List<Boolean> showing(RecyclerView list, int id) {
		List<Boolean> shown = new ArrayList<>();
		for (String text : rows(list, id)) {
			// A shown image gives an empty string rather than null, so it counts as shown.
			shown.add(text != null);
		}
		return shown;
	}

	/** The row of a list that shows the text, scrolled onto the screen. */
	private static View row(RecyclerView list, String text) {
		ArrayList<View> found = new ArrayList<>();
		// Scrolls one position at a time and stops at the first position where some view contains
		// the text. `frame` lays out the newly attached rows before they are searched.
		for (int i = 0; i < list.getAdapter().getItemCount() && found.isEmpty(); i++) {
			list.scrollToPosition(i);
			frame();
			list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		}
		assertFalse("no row shows " + text, found.isEmpty());
		View row = found.get(0);
		// Climbs from the matching text view to the list's direct child, the row itself, so a tap
		// reaches the row's own click handler.
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		return row;
	}

	private static void tap(View view) {
		view.performClick();
		await(() -> true);
	}

	/** Taps 确定 on the confirm dialog that is up. */
	private static void confirm() {
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_cancelable_sure));
	}

	/** Hands the finished child's result to the screen that started it, as Android does. */
	private static void returnResult(Activity child, Activity parent) {
		// The child must have finished. Its own starting intent is passed so that the result is
		// matched to the parent's request.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		await(() -> true);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The colour at the middle of the picture an ImageView shows once its download has arrived. */
	/** Waits until the image view shows a picture of about this colour (the loading placeholder comes first). */
	private static void shows(View view, int r, int g, int b) {
		// A placeholder may show first, so only a BitmapDrawable counts. Each channel of the
		// middle pixel must be within 11 of the target, which leaves room for JPEG compression:
		// for the photo taken as 200, 30, 40, a pixel of 205, 27, 44 passes.
		await(() -> {
			Drawable d = ((ImageView) view).getDrawable();
			if (!(d instanceof BitmapDrawable)) {
				return false;
			}
			Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
			int colour = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
			return Math.abs(Color.red(colour) - r) < 12 && Math.abs(Color.green(colour) - g) < 12
					&& Math.abs(Color.blue(colour) - b) < 12;
		});
	}

	/** Lets a frame pass: views that changed get laid out. */
	private static void frame() {
		// Runs the main-thread tasks due within the next 100 ms, such as layout after a scroll.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/** Opens the services tab's entry with this title. */
	private static <T extends Activity> T openFromServices(HomeNewActivity home, String title) throws Exception {
		// The services entries are rows of the recycler view in `OfficeLifeNewFragment`. The row
		// containing the title is tapped, and the screen it starts is returned.
		App.click(home, R.id.life_btn);
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof OfficeLifeNewFragment) {
				tap(row((RecyclerView) f.getView().findViewById(R.id.recycler_view), title));
			}
		}
		return App.next(home);
	}

	@Test
	public void theSquareListsEveryonesPostsNewestFirstPageByPageAndByState() throws Exception {
		HomeNewActivity home = App.logIn("13800000002", "123456");
		RecyclerView preview = home.findViewById(R.id.search_view);
		// The home preview shows the first four posts of the square, newest first.
		await(() -> preview.getAdapter().getItemCount() > 0);
		assertEquals(Arrays.asList("#钱包", "#手环", "#充电宝", "#U盘"), rows(preview, R.id.tv_tag));

		App.click(home, R.id.btn_search_more);
		SearchHomeActivity square = App.next(home);
		SwipeMenuRecyclerView list = square.findViewById(R.id.recycler_view);
		await(() -> list.getOriginAdapter().getItemCount() > 0);
		assertEquals(Arrays.asList("#钱包", "#手环", "#充电宝", "#U盘", "#眼镜", "#证件", "#耳机", "#雨伞", "#工牌",
				"#保温杯"), rows(list, R.id.tv_tag));
		assertEquals("王强", rows(list, R.id.tv_name).get(0));
		shows(row(list, "#钱包").findViewById(R.id.iv_pic), 0x6b, 0x4f, 0x3a);
		// Scrolling to the end asks for the next page. `frame` runs inside the wait so that the
		// scroll and the load go on until the two extra posts make twelve.
		list.smoothScrollToPosition(10);
		await(() -> {
			frame();
			return list.getOriginAdapter().getItemCount() == 12;
		});
		assertEquals(Arrays.asList("#钥匙", "#双肩包"), rows(list, R.id.tv_tag).subList(10, 12));

		App.click(square, R.id.btn_right);
		// The filter opens as a popup window. Its found button narrows the list to three posts,
		// each marked found.
		tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_found));
		await(() -> list.getOriginAdapter().getItemCount() == 3);
		assertEquals(Arrays.asList("#U盘", "#雨伞", "#工牌"), rows(list, R.id.tv_tag));
		assertEquals(Arrays.asList(true, true, true), showing(list, R.id.yes_find));

		square.finish();
		assertTrue(openFromServices(home, "寻物广场") instanceof SearchHomeActivity);
	}

	@Test
	public void aVisitorReadsTheNoticeAndPublishesAPostWithTimeAndPhotoThatTheSquareShows() throws Exception {
		// The gallery is registered and filled before login, so the picker later lists this photo.
		Gallery.install();
		Gallery.takePhoto("wallet.jpg", Color.rgb(200, 30, 40));

		HomeNewActivity home = App.logIn("13800000002", "123456");
		App.click(home, R.id.btn_search_more);
		SearchHomeActivity square = App.next(home);
		App.click(square, R.id.btn_add);
		await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.countdown_text) != null);
		Dialog notice = ShadowDialog.getLatestDialog();
		// After 3 seconds the confirm button is still disabled; after 6 the countdown reads 0
		// seconds and confirm works.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertFalse(notice.findViewById(R.id.btn_confirm).isEnabled());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals("(0秒)", ((TextView) notice.findViewById(R.id.countdown_text)).getText().toString());
		tap(notice.findViewById(R.id.btn_confirm));
		SearchReleaseActivity form = App.next(square);

		App.click(form, R.id.btn_release);
		assertEquals("请输入物品描述", App.toast());
		type(form, R.id.et_des, "红色钱包，里面有工牌");
		App.click(form, R.id.btn_release);
		assertEquals("请输入物品标签", App.toast());
		type(form, R.id.et_tag, "钱包");
		type(form, R.id.et_loc, "4号楼电梯");
		// The counter is the description's length: 红色钱包，里面有工牌 has ten characters, out of 80.
		assertEquals("10/80", text(form, R.id.tv_num));

		App.click(form, R.id.tv_time);
		// The wheels go year, month, day, hour, minute. Month 11 shows as 11, so the month wheel
		// counts from 1.
		pick(2025, 11, 30, 18, 45);
		assertEquals("2025-11-30 18:45", text(form, R.id.tv_time));

		App.click(form, R.id.iv_pic);
		PhotoPickerActivity gallery = App.next(form);
		GridView grid = gallery.findViewById(R.id.gv_photo);
		// With one photo taken, the grid has two items, and position 1 is tapped. The delete icon
		// appearing afterwards shows that a picture was chosen.
		await(() -> grid.getAdapter().getCount() == 2);
		grid.performItemClick(null, 1, 1);
		returnResult(gallery, form);
		assertEquals(View.VISIBLE, form.findViewById(R.id.iv_del).getVisibility());

		App.click(form, R.id.btn_release);
		confirm();
		await(() -> form.isFinishing());
		assertEquals("发布成功", App.toast());
		returnResult(form, square);
		SwipeMenuRecyclerView list = square.findViewById(R.id.recycler_view);
		// The form's result makes the square reload, with the new post first under the logged-in
		// user's name.
		await(() -> rows(list, R.id.tv_tag).get(0).equals("#钱包") && rows(list, R.id.tv_name).get(0).equals("李娜"));
		View mine = row(list, "红色钱包，里面有工牌");
		// The thumbnail is the photo taken, red at its middle.
		shows(mine.findViewById(R.id.iv_pic), 200, 30, 40);

		tap(mine);
		SearchDetailActivity detail = App.next(square);
		assertEquals("2025-11-30 18:45", text(detail, R.id.tv_lost_time));
		assertEquals("4号楼电梯", text(detail, R.id.tv_loc));

		App.click(square, R.id.btn_add);
		// A second add opens the form at once, without the countdown notice.
		assertTrue(App.next(square) instanceof SearchReleaseActivity);
	}

	@Test
	public void aVisitorSeesSomeoneElsesPostWithItsPosterAndPictureAndSendsAClueOnce() throws Exception {
		HomeNewActivity home = App.logIn("13800000002", "123456");
		RecyclerView preview = home.findViewById(R.id.search_view);
		await(() -> preview.getAdapter().getItemCount() > 0);
		tap(row(preview, "#钱包"));
		SearchDetailActivity detail = App.next(home);
		assertEquals("失物详情", text(detail, R.id.tv_title));
		assertEquals("王强", text(detail, R.id.tv_name));
		// The post time shows without a year and the lost time with one; both are formatted in
		// GMT+08:00.
		assertEquals("05-22 13:16", text(detail, R.id.tv_time));
		assertEquals("咖啡色皮夹，内有银行卡", text(detail, R.id.tv_des));
		assertEquals("6号楼前广场", text(detail, R.id.tv_loc));
		assertEquals("2025-05-22 12:40", text(detail, R.id.tv_lost_time));
		ImageView certified = detail.findViewById(R.id.iv_state);
		await(() -> certified.getDrawable() != null);
		// The state icon is compared by the drawable resource it was created from.
		assertEquals(R.drawable.search_iden, shadowOf(certified.getDrawable()).getCreatedFromResId());

		App.click(detail, R.id.iv_pic);
		PhotoActivity photo = App.next(detail);
		shows(photo.findViewById(R.id.photo_view), 0x6b, 0x4f, 0x3a);
		App.click(photo, R.id.photo_view);
		assertTrue(photo.isFinishing());

		App.click(detail, R.id.btn_notice);
		confirm();
		await(() -> "您的联系方式已发送给对方".equals(App.toast()));
		// A second clue on the same post is refused with a different toast.
		App.click(detail, R.id.btn_notice);
		confirm();
		await(() -> "您已提供过线索，请等待对方联系".equals(App.toast()));

		App.click(detail, R.id.btn_back);
		// #U盘 is a closed post: its label reads 已关闭 and its clue button is disabled.
		tap(row(preview, "#U盘"));
		SearchDetailActivity closed = App.next(home);
		assertEquals("已关闭", text(closed, R.id.tv_close));
		assertFalse(closed.findViewById(R.id.btn_notice).isEnabled());
	}

	@Test
	public void myPostsShowTheNewClueAndTheClueGiverCanBeCalled() throws Exception {
		HomeNewActivity home = App.logIn("13800000001", "123456");
		SearchMineActivity mine = openFromServices(home, "我的寻物");
		SwipeMenuRecyclerView list = mine.findViewById(R.id.recycler_view);
		await(() -> list.getOriginAdapter().getItemCount() > 0);
		assertEquals(Arrays.asList("#手环", "#眼镜", "#工牌", "#钥匙"), rows(list, R.id.tv_tag));
		// Only #钥匙 carries the new-clue dot, and only #工牌 the found mark.
		assertEquals(Arrays.asList(false, false, false, true), showing(list, R.id.view_point));
		assertEquals(Arrays.asList(false, false, true, false), showing(list, R.id.iv_found));

		tap(row(list, "#钥匙"));
		SearchDetailActivity detail = App.next(mine);
		// Opening the post clears its dot. `rows` rebinds from the adapter, so this reads the
		// list's current data.
		assertEquals(Arrays.asList(false, false, false, false), showing(list, R.id.view_point));
		assertEquals("我的寻物", text(detail, R.id.tv_title));
		RecyclerView clues = detail.findViewById(R.id.recycler_view);
		await(() -> clues.getAdapter().getItemCount() > 0);
		assertEquals(Arrays.asList("李娜"), rows(clues, R.id.tv_name));
		assertEquals(Arrays.asList("13800000002"), rows(clues, R.id.tv_phone));
		// The contact button opens the dialer with the clue giver's number rather than placing a
		// call.
		tap(row(clues, "李娜").findViewById(R.id.btn_contact));
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000002", dial.getDataString());
	}

	@Test
	public void iEditMyPostWhoseLostTimeComesBackAndCloseItSoThatItShowsAsFound() throws Exception {
		HomeNewActivity home = App.logIn("13800000001", "123456");
		SearchMineActivity mine = openFromServices(home, "我的寻物");
		SwipeMenuRecyclerView list = mine.findViewById(R.id.recycler_view);
		await(() -> list.getOriginAdapter().getItemCount() > 0);
		tap(row(list, "#手环"));
		SearchDetailActivity detail = App.next(mine);
		App.click(detail, R.id.btn_right);
		SearchReleaseActivity form = App.next(detail);
		assertEquals("黑色运动手环", text(form, R.id.et_des));
		// The counter is filled in from the post: 黑色运动手环 has six characters.
		assertEquals("6/80", text(form, R.id.tv_num));
		assertEquals("手环", text(form, R.id.et_tag));
		assertEquals("园区跑道", text(form, R.id.et_loc));
		assertEquals("2025-05-21 07:10", text(form, R.id.tv_time));
		type(form, R.id.et_des, "黑色运动手环，表带有磨损");
		App.click(form, R.id.btn_release);
		confirm();
		await(() -> form.isFinishing());
		// Results go back in order, form to detail and then detail to the list. The detail screen
		// finishes once it gets the form's result, which `returnResult` asserts.
		returnResult(form, detail);
		returnResult(detail, mine);
		await(() -> rows(list, R.id.tv_des).get(0).equals("黑色运动手环，表带有磨损"));

		tap(row(list, "#手环"));
		SearchDetailActivity again = App.next(mine);
		// The lost time comes back unchanged after the edit.
		assertEquals("2025-05-21 07:10", text(again, R.id.tv_lost_time));
		App.click(again, R.id.tv_close);
		confirm();
		await(() -> "已关闭".equals(text(again, R.id.tv_close)));
		assertEquals("关闭成功", App.toast());
		// Once a post is closed, its edit button is gone.
		assertEquals(View.GONE, again.findViewById(R.id.btn_right).getVisibility());
		App.click(again, R.id.btn_back);
		returnResult(again, mine);
		await(() -> showing(list, R.id.iv_found).get(0));
	}

	@Test
	public void aPostWithoutLostTimeOpensForEditing() throws Exception {
		// 13800000003 owns #证件, a post saved without a lost time.
		HomeNewActivity home = App.logIn("13800000003", "123456");
		SearchMineActivity mine = openFromServices(home, "我的寻物");
		SwipeMenuRecyclerView list = mine.findViewById(R.id.recycler_view);
		await(() -> list.getOriginAdapter().getItemCount() > 0);
		tap(row(list, "#证件"));
		SearchDetailActivity detail = App.next(mine);
		// A missing lost time shows as empty text, on the detail screen and on the form alike.
		assertEquals("", text(detail, R.id.tv_lost_time));
		App.click(detail, R.id.btn_right);
		SearchReleaseActivity form = App.next(detail);
		assertEquals("身份证一张", text(form, R.id.et_des));
		assertEquals("", text(form, R.id.tv_time));
	}

	/** Turns the wheels of the picker that is up to the values, in order, and taps 确定. */
	private static void pick(int... values) {
		// Gathers every NumberPicker in the dialog depth first and sets them in that order. Wheels
		// beyond the values given keep their values, and more values than wheels fails with an
		// index error.
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		List<NumberPicker> wheels = new ArrayList<>();
		collectWheels(root, wheels);
		for (int i = 0; i < values.length; i++) {
			wheels.get(i).setValue(values[i]);
		}
		ArrayList<View> ok = new ArrayList<>();
		// The 确定 button is found by its text, and the first view containing it is tapped.
		root.findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
		tap(ok.get(0));
	}

	private static void collectWheels(View view, List<NumberPicker> into) {
		// A picker is added without searching inside it, so its own child views are never taken
		// for wheels.
		if (view instanceof NumberPicker) {
			into.add((NumberPicker) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectWheels(((ViewGroup) view).getChildAt(i), into);
			}
		}
	}
}
