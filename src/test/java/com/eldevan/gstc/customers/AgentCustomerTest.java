/*
 * Robolectric tests of the agent's customer screen for user A1001, signed in with 5 as the second
 * value. The person, group and policy tabs each fill from the StandIn server. A reopened screen
 * shows the same counts from the local tables without waiting.
 */
package com.eldevan.gstc.customers;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.client.AgentCustomerActivity;
import com.eldevan.gstc.bean.InsuranceBean;

import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AgentCustomerTest {

	@Before
	public void setUp() {
		// This runs before each test, so both tests start signed in as the same agent.
		Customers.signIn("A1001", "5");
	}

	@Test
	public void agentSeesOwnPeopleGroupsAndPolicies() {
		final AgentCustomerActivity agent = Robolectric.setupActivity(AgentCustomerActivity.class);
		StandIn.until(() -> Customers.list(agent, R.id.id_person_list).getAdapter().getCount() == 3);
		// Each tab is selected and then waited on until its list reaches the expected count.
		agent.findViewById(R.id.agent_rb_collective).performClick();
		StandIn.until(() -> Customers.list(agent, R.id.id_group_list).getAdapter().getCount() == 2);
		agent.findViewById(R.id.agent_rb_insurance).performClick();
		final ListView policies = Customers.list(agent, R.id.id_baodan_list);
		StandIn.until(() -> policies.getAdapter().getCount() == 2);
		for (int i = 0; i < 2; i++) {
			// another salesman's policy PDAA201900003 is not among them
			assertEquals("PDAA20190000" + (i == 0 ? 2 : 1), ((InsuranceBean) policies.getAdapter().getItem(i)).getPolicy_number());
		}
	}

	@Test
	public void reopenedScreenShowsSyncedTabsFromTheTables() {
		final AgentCustomerActivity first = Robolectric.setupActivity(AgentCustomerActivity.class);
		StandIn.until(() -> Customers.list(first, R.id.id_person_list).getAdapter().getCount() == 3);
		first.findViewById(R.id.agent_rb_collective).performClick();
		StandIn.until(() -> Customers.list(first, R.id.id_group_list).getAdapter().getCount() == 2);
		first.findViewById(R.id.agent_rb_insurance).performClick();
		StandIn.until(() -> Customers.list(first, R.id.id_baodan_list).getAdapter().getCount() == 2);
		first.finish();

		AgentCustomerActivity again = Robolectric.setupActivity(AgentCustomerActivity.class);
		// The counts are read at once without until, so they must already be present when the
		// screen opens, filled from what the first screen synced.
		assertEquals(3, Customers.list(again, R.id.id_person_list).getAdapter().getCount());
		again.findViewById(R.id.agent_rb_collective).performClick();
		assertEquals(2, Customers.list(again, R.id.id_group_list).getAdapter().getCount());
		again.findViewById(R.id.agent_rb_insurance).performClick();
		assertEquals(2, Customers.list(again, R.id.id_baodan_list).getAdapter().getCount());
	}
}
