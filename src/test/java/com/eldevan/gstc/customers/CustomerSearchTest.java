/*
 * Drives the customer search form under Robolectric: setUp signs in salesman A1001, opens the
 * customer tab, waits until its person list holds three synced rows, then taps the search icon and
 * keeps the SerchPeopleActivity that this starts. Each test fills one field of that form and
 * presses search, then checks either the SerchResultActivity that follows or, when nothing
 * matches, the toast and the absence of any started activity.
 */
package com.eldevan.gstc.customers;

import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.client.search.SerchPeopleActivity;
import com.eldevan.gstc.activity.client.search.SerchResultActivity;
import com.eldevan.gstc.bean.IndividualBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CustomerSearchTest {

	private SerchPeopleActivity form;

	@Before
	public void setUp() {
		Customers.signIn("A1001", "1");
		FragmentActivity tab = Customers.tab();
		// The form is opened only after all three rows are listed, so every search below runs
		// against the same synced customers.
		StandIn.until(() -> Customers.list(tab, R.id.id_person_list).getAdapter().getCount() == 3);
		tab.findViewById(R.id.agent_iv_serch).performClick();
		form = StandIn.next(SerchPeopleActivity.class);
	}

	@Test
	public void peopleSearchShowsTheMatchingCustomers() {
		((EditText) form.findViewById(R.id.id_serch_et_second)).setText("王");
		form.findViewById(R.id.id_serch_btn).performClick();
		SerchResultActivity result = StandIn.next(SerchResultActivity.class);
		assertEquals("个人客户", ((TextView) result.findViewById(R.id.id_serchresult_actionbar_title)).getText().toString());
		ListView list = (ListView) result.findViewById(R.id.id_serchresult_listview);
		// Only one of A1001's three customers matches the name fragment, so the result list holds
		// exactly one row.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("王芳", ((IndividualBean) list.getAdapter().getItem(0)).getCustomer_name());
	}

	@Test
	public void searchWithoutMatchShowsTheAppsMessage() {
		((EditText) form.findViewById(R.id.id_serch_et_first)).setText("13999999999");
		form.findViewById(R.id.id_serch_btn).performClick();
		assertEquals("未同步数据或没有符合该查询条件的结果", ShadowToast.getTextOfLatestToast());
		// A search with no match starts nothing; the application's queue of started intents must
		// stay empty.
		assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
