/*
 * Fills in the bus demand survey from row 5 of the bus tab and checks that it is stored. Submit is
 * refused first without a boarding place, then without a time. Once both are set, the screen
 * closes with a thank-you toast. Reopening the survey must read the same place and time back. The
 * address picker is a separate activity, and the test delivers its result to the survey by hand.
 */
package com.selnelix.bustrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.selnelix.R;
import com.selnelix.business.bustrip.activity.BusSurveyActivity;
import com.selnelix.business.bustrip.activity.GetAddressActivity;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The bus demand survey. */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest extends StubServerTest {

	@Test
	public void theWishIsAskedForThenStoredAndReadBack() throws Exception {
		View tab = Bus.busTab();
		Activity home = (Activity) tab.getContext();
		Bus.clickRow(tab.findViewById(R.id.recycler_view), 5);
		BusSurveyActivity survey = App.next(home);
		assertEquals("", Bus.text(survey, R.id.tv_bus_survey_address));
		App.click(survey, R.id.tv_bus_survey_bt);
		assertTrue(Bus.toasted("请选择上车地点"));

		App.click(survey, R.id.rl_bus_survey_address);
		// The request intent is peeked without being consumed, because receiveResult needs it to
		// match the result to the request.
		Intent asked = shadowOf(survey).peekNextStartedActivityForResult().intent;
		GetAddressActivity picker = App.next(survey);
		((EditText) picker.findViewById(R.id.et_bus_chose_address)).setText("西二旗");
		// An always-true await lets work queued by the text change run before the list is used.
		await(() -> true);
		((ListView) picker.findViewById(R.id.lv_bus_chose_address_list)).performItemClick(null, 0, 0);
		assertTrue(picker.isFinishing());
		// The picker's result code and intent are handed back to the survey the way
		// onActivityResult would receive them.
		shadowOf(survey).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("西二旗地铁站", Bus.text(survey, R.id.tv_bus_survey_address));
		App.click(survey, R.id.tv_bus_survey_bt);
		assertTrue(Bus.toasted("请选择乘车时间"));

		App.click(survey, R.id.rl_bus_survey_time);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The time is set on the dialog and confirmed with its positive button; the survey shows
		// it zero-padded, so 7:45 becomes 07:45.
		time.updateTime(7, 45);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("07:45", Bus.text(survey, R.id.tv_bus_survey_time));
		App.click(survey, R.id.tv_bus_survey_bt);
		// The toast is checked only once the screen is finishing, because the submit completes
		// later.
		await(survey::isFinishing);
		assertTrue(Bus.toasted("提交成功，感谢您的参与"));

		Bus.clickRow(tab.findViewById(R.id.recycler_view), 5);
		BusSurveyActivity again = App.next(home);
		// The reopened survey's address is empty until the stored answer arrives, so the test
		// waits for text.
		await(() -> Bus.text(again, R.id.tv_bus_survey_address).length() > 0);
		assertEquals("西二旗地铁站", Bus.text(again, R.id.tv_bus_survey_address));
		assertEquals("07:45", Bus.text(again, R.id.tv_bus_survey_time));
	}
}
