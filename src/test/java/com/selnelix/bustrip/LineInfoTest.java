package com.selnelix.bustrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.business.bustrip.activity.BigPicActivity;
import com.selnelix.business.bustrip.activity.LineInfoActivity;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A line's stations, timetable and map; a station's picture; navigation without the Baidu app. */
@RunWith(RobolectricTestRunner.class)
public class LineInfoTest extends StubServerTest {

	@Test
	public void aLineShowsItsStationsNearestFirstOnTheMapThenAStationsPictureAndTheWayToGetTheMapApp() throws Exception {
		LineInfoActivity line = Bus.openLine("13800000001", 1);
		LinearLayout stations = line.findViewById(R.id.ll_line_info_site);
		assertEquals(4, stations.getChildCount());
		assertEquals("2号线 国贸—中关村软件园", Bus.text(line, R.id.tv_title));
		assertEquals("国贸", Bus.text(line, R.id.tv_bus_line_info_start));
		assertEquals("06:50", Bus.text(line, R.id.tv_bus_line_info_start_time));
		// The station nearest the fix (中关村) is marked, and the map's window shows it once the route is drawn.
		TextView nearest = stations.getChildAt(2).findViewById(R.id.tv_bus_line_item_site_name);
		assertEquals("中关村", nearest.getText().toString());
		// The mark is the text colour, compared with R.color.text_color_blue resolved from the
		// activity's resources.
		assertEquals(line.getResources().getColor(R.color.text_color_blue), nearest.getCurrentTextColor());
		// The info window's views exist only once the map has drawn the route, so findViewById
		// returns null until then.
		await(() -> line.findViewById(R.id.tv_line_map_iw_site_name) != null);
		assertEquals("中关村", Bus.text(line, R.id.tv_line_map_iw_site_name));
		assertEquals("到达时间07:40", Bus.text(line, R.id.tv_line_map_iw_site_time));

		stations.getChildAt(0).performClick();
		assertEquals("国贸", Bus.text(line, R.id.tv_line_map_iw_site_name));
		App.click(line, R.id.tv_line_map_iw_pic);
		BigPicActivity pic = App.next(line);
		assertEquals("朝阳区建国门外大街1号（上班乘车点）", Bus.text(pic, R.id.tv_bus_big_pic_des));
		// Only the path suffix is compared, so the check holds whatever host the picture URL is
		// built on.
		assertTrue(pic.getIntent().getStringExtra("picUrl").endsWith("/btp/upload/bus/station-up.png"));
		ImageView photo = pic.findViewById(R.id.pv_bus_big_pic);
		// The photo loads asynchronously; the drawable stays null until it arrives.
		await(() -> photo.getDrawable() != null);

		App.click(line, R.id.tv_line_map_iw_route);
		View choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// With no map app installed in the Robolectric environment, the launch choice is hidden
		// and only the store link shows.
		assertEquals(View.GONE, choices.findViewById(R.id.tv_baidu).getVisibility());
		assertEquals(View.VISIBLE, choices.findViewById(R.id.tv_inform).getVisibility());
		choices.findViewById(R.id.tv_inform).performClick();
		// getNextStartedActivity returns the intent the store link fired, whose data is a market
		// URI.
		Intent store = shadowOf(line).getNextStartedActivity();
		assertEquals("market://details?id=com.baidu.BaiduMap", store.getDataString());

		// 上下行切换: the down direction lists the stations from the park, 国贸 stays marked and the window shows it.
		App.click(line, R.id.iv_line_info_site_exchange);
		await(() -> "到达时间19:15".equals(Bus.text(line, R.id.tv_line_map_iw_site_time)));
		assertEquals("国贸", Bus.text(line, R.id.tv_line_map_iw_site_name));
		// The down direction reverses the list, so 国贸 moves from index 0 to index 3 of the four
		// rows.
		TextView marked = stations.getChildAt(3).findViewById(R.id.tv_bus_line_item_site_name);
		assertEquals("国贸", marked.getText().toString());
		assertEquals(line.getResources().getColor(R.color.text_color_blue), marked.getCurrentTextColor());
	}
}
