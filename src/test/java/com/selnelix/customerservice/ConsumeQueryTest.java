/*
 * Logs in, opens the consumption records from the home screen's card button and checks the
 * employee card's this-month and three-month tabs. It then switches to the consumption cards and
 * checks their this-month list. Each list is awaited by its row count before its texts are
 * compared.
 */
package com.selnelix.customerservice;

import static org.junit.Assert.assertEquals;

import com.selnelix.R;
import com.selnelix.basis.activity.HomeNewActivity;
import com.selnelix.business.customerservice.activity.AllConsumeQueryActivity;
import com.selnelix.business.customerservice.fragment.ConsumeCardThisMonthFragment;
import com.selnelix.business.customerservice.fragment.OneCardPassThisMonthFragment;
import com.selnelix.business.customerservice.fragment.OneCardPassThreeMonthFragment;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Consumption records of the employee card and of the consumption cards, from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class ConsumeQueryTest extends StubServerTest {

	@Test
	public void theHomeCardButtonListsTodaysAndThisMonthsPaymentsOfEachKindOfCard() throws Exception {
		HomeNewActivity home = App.logIn("13800000001", "123456");
		App.click(home, R.id.btn_top_card);
		AllConsumeQueryActivity query = App.next(home);
		await(() -> Rows.texts(Rows.tab(query, OneCardPassThisMonthFragment.class), R.id.tv_charge_price).size() == 2);
		assertEquals("[园区一食堂, 园区便利店]",
				Rows.texts(Rows.tab(query, OneCardPassThisMonthFragment.class), R.id.tv_charge_source).toString());
		assertEquals("[12.50元, 8.00元]",
				Rows.texts(Rows.tab(query, OneCardPassThisMonthFragment.class), R.id.tv_charge_price).toString());
		// The three-month tab is checked only for its count of two orders.
		await(() -> Rows.texts(Rows.tab(query, OneCardPassThreeMonthFragment.class), R.id.tv_order_num).size() == 2);

		// The radio button switches to the consumption card tabs, whose this-month list holds one
		// payment of 18.00.
		App.click(query, R.id.rb_consumeCard);
		await(() -> Rows.texts(Rows.tab(query, ConsumeCardThisMonthFragment.class), R.id.tv_order_num).size() == 1);
		assertEquals("[18.00元]",
				Rows.texts(Rows.tab(query, ConsumeCardThisMonthFragment.class), R.id.tv_charge_price).toString());
	}
}
