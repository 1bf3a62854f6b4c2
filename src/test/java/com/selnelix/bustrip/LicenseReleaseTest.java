package com.selnelix.bustrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.selnelix.R;
import com.selnelix.business.bustrip.activity.LicenseInfoActivity;
import com.selnelix.business.bustrip.activity.LicenseReleaseActivity;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import java.time.DayOfWeek;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J21: giving up my seat on a chosen day (释放座位). */
@RunWith(RobolectricTestRunner.class)
public class LicenseReleaseTest extends StubServerTest {

	/** The first working day from today on: the first day my pass (to the 6th day from now) can give up. */
	private static final LocalDate DAY = firstWorkingDay();

	private static LocalDate firstWorkingDay() {
		LocalDate day = LocalDate.now();
		while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) {
			day = day.plusDays(1);
		}
		return day;
	}

	/** The release screen from the details, turned to DAY's month (its days loaded), and DAY's cell once it shows. */
	private static View dayOn(LicenseReleaseActivity release, boolean released) {
		await(() -> release.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
		View calendar = release.findViewById(R.id.cv_bus_license_release);
		if (DAY.getMonth() != LocalDate.now().getMonth()) {
			App.clickText(calendar, "下月");
		}
		await(() -> calendar.findViewWithTag(DAY.toString()) != null
				&& (released ? released(calendar.findViewWithTag(DAY.toString())) : calendar.findViewWithTag(DAY.toString()).isEnabled()));
		return calendar.findViewWithTag(DAY.toString());
	}

	/** Whether the calendar shows the day as given up (disabled, grey). */
	private static boolean released(View cell) {
		return !cell.isEnabled() && ((GradientDrawable) cell.getBackground()).getColor().getDefaultColor() == 0xFFE0E0E0;
	}

	@Test
	public void theChosenDayIsReleasedAndStaysSo() throws Exception {
		LicenseInfoActivity details = Passes.details("13800000001");
		App.click(details, R.id.rl_bus_license_relsease_set);
		LicenseReleaseActivity release = App.next(details);
		View day = dayOn(release, false);
		assertEquals("释放座位", Bus.text(release, R.id.tv_title));
		App.click(release, R.id.tv_bus_license_release_bt);
		assertEquals("请选择释放日期", App.toast());

		day.performClick();
		App.click(release, R.id.tv_bus_license_release_bt);
		assertTrue(Bus.dialogText().contains("座位释放后，在释放日当天将“不能验证上车”"));
		Bus.confirm();
		View calendar = release.findViewById(R.id.cv_bus_license_release);
		await(() -> released(calendar.findViewWithTag(DAY.toString())));

		App.click(details, R.id.rl_bus_license_relsease_set);
		dayOn(App.next(details), true);
	}
}
