package com.selnelix.bustrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnelix.R;
import com.selnelix.business.bustrip.activity.LicenseInfoActivity;
import com.selnelix.business.bustrip.activity.LicenseTemChangeActivity;
import com.selnelix.business.bustrip.activity.LineInfoActivity;
import com.selnelix.business.bustrip.activity.LineListActivity;
import com.selnelix.business.bustrip.activity.OrderTicketActivity;
import com.selnelix.business.bustrip.entity.LineInfo;
import com.selnelix.common.view.wheel.WheelView;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Riding another line with my pass on its next run (临时换乘). */
@RunWith(RobolectricTestRunner.class)
public class LicenseTemChangeTest extends StubServerTest {

	@Test
	public void myPassRidesTheChosenLineOnItsNextRun() throws Exception {
		LicenseInfoActivity details = Passes.details("13800000001");
		App.click(details, R.id.rl_bus_license_tem_change);
		LicenseTemChangeActivity transfers = App.next(details);
		await(() -> transfers.findViewById(R.id.nodata_layout).isShown());
		assertEquals("无换乘中线路", Bus.text(transfers, R.id.tv_nodata));
		App.click(transfers, R.id.tv_todo);
		LineListActivity lines = App.next(transfers);
		RecyclerView list = lines.findViewById(R.id.recycler_view);
		// The list needs at least two rows before row 1, the second line, is clicked.
		await(() -> Bus.rows(list) > 1);
		Bus.clickRow(list, 1);
		LineInfoActivity line = App.next(lines);
		await(() -> ((ViewGroup) line.findViewById(R.id.ll_line_info_site)).getChildCount() > 0);
		assertEquals("换乘车证", Bus.text(line, R.id.tv_bus_line_info_bt_month));
		App.click(line, R.id.tv_bus_line_info_bt_month);

		OrderTicketActivity order = App.next(line);
		assertEquals("临时换乘", Bus.text(order, R.id.tv_bus_order_ticket_title));
		assertEquals(View.GONE, order.findViewById(R.id.rl_bus_order_ticket_amount).getVisibility());
		LineInfo info = (LineInfo) order.getIntent().getSerializableExtra("lineInfo");
		// An onOffWork of "1" counts as morning and picks the expected boarding below: 07:30 at
		// 五道口, otherwise 18:25 at 中关村.
		boolean morning = "1".equals(info.getOnOffWork());
		App.click(order, R.id.rl_bus_order_ticket_site);
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) picker.findViewById(R.id.wv_dialog)).setCurrentItem(1);
		picker.findViewById(R.id.tv_dialog_bt).performClick();
		App.click(order, R.id.tv_bus_order_ticket_bt);
		// The confirmation warns that the current line cannot be ridden on the next run.
		assertTrue(App.dialogText().contains("成功换乘后，下一班次将不能乘坐当前线路巴士"));
		App.confirm();

		String boarding = morning ? "07:30\u3000五道口" : "18:25\u3000中关村";
		LicenseInfoActivity transferred = App.next(order);
		await(() -> boarding.equals(Bus.text(transferred, R.id.tv_bus_license_info_onsite)));
		ImageView status = transferred.findViewById(R.id.iv_bus_license_info_status);
		assertEquals(R.drawable.bus_icon_tem_changing, shadowOf(status.getDrawable()).getCreatedFromResId());
		App.click(transferred, R.id.rl_bus_license_tem_change);
		LicenseTemChangeActivity now = App.next(transferred);
		await(() -> "2号线 国贸—中关村软件园".equals(Bus.text(now, R.id.tv_bus_license_tem_change_name)));
		assertEquals("乘车时间：" + info.getNextWorkDay() + " " + boarding.substring(0, 5),
				Bus.text(now, R.id.tv_bus_license_tem_change_starttime));
	}
}
