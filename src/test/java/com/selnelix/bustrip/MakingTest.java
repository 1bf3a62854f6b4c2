/*
 * Starts MakingActivity by intent with a title extra and checks that the title bar shows that same
 * text.
 */
package com.selnelix.bustrip;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.selnelix.R;
import com.selnelix.business.bustrip.activity.MakingActivity;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The under-construction page; only HomeNewActivity's app dispatch (which nothing calls) opens it, so by intent. */
@RunWith(RobolectricTestRunner.class)
public class MakingTest extends StubServerTest {

	@Test
	public void theUnderConstructionPageShowsItsTitle() throws Exception {
		MakingActivity page = App.start(new Intent(RuntimeEnvironment.getApplication(), MakingActivity.class)
				.putExtra("title", "摆渡车"));
		assertEquals("摆渡车", Bus.text(page, R.id.tv_title));
	}
}
