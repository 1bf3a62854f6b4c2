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

/** Giving up my seat on a chosen day (释放座位). */
@RunWith(RobolectricTestRunner.class)
public class LicenseReleaseTest extends StubServerTest {

	/** The first working day from today on: the first day my pass (to the 6th day from now) can give up. */
	private static final LocalDate DAY = firstWorkingDay();

	/** The calendar's colours of a day the server lets me give up, and of one given up. */
	private static final int RELEASABLE = 0xFFE3F2FD;
	private static final int RELEASED = 0xFFE0E0E0;

	private static LocalDate firstWorkingDay() {
		LocalDate day = LocalDate.now();
		while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) {
			day = day.plusDays(1);
		}
		return day;
	}

	/** DAY's cell on the release screen, turned to DAY's month, once the days loaded show it releasable (or released). */
	private static View dayOn(LicenseReleaseActivity release, boolean released) {
		View calendar = release.findViewById(R.id.cv_bus_license_release);
		if (DAY.getMonth() != LocalDate.now().getMonth()) {
			App.clickText(calendar, "下月");
		}
		await(() -> calendar.findViewWithTag(DAY.toString()) != null
				&& colour(calendar.findViewWithTag(DAY.toString())) == (released ? RELEASED : RELEASABLE));
		return calendar.findViewWithTag(DAY.toString());
	}

	private static int colour(View cell) {
		return ((GradientDrawable) cell.getBackground()).getColor().getDefaultColor();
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
		assertTrue(App.dialogText().contains("座位释放后，在释放日当天将“不能验证上车”"));
		App.confirm();
		View calendar = release.findViewById(R.id.cv_bus_license_release);
		await(() -> colour(calendar.findViewWithTag(DAY.toString())) == RELEASED);

		App.click(details, R.id.rl_bus_license_relsease_set);
		dayOn(App.next(details), true);
	}
}
