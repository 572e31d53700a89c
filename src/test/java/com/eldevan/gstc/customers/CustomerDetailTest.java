/*
 * Robolectric test that one row in each of the person, group and policy lists opens
 * CustomDetailActivity with the expected page URL for agent A1001.
 */
package com.eldevan.gstc.customers;

import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.ListView;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.client.CustomDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import standin.StandIn;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CustomerDetailTest {

	private static String opened() {
		// Takes the next started detail screen and returns the last URL its WebView loaded, so
		// each click must open a new screen.
		CustomDetailActivity detail = StandIn.next(CustomDetailActivity.class);
		return Shadows.shadowOf((WebView) detail.findViewById(R.id.id_detail_webview)).getLastLoadedUrl();
	}

	@Test
	public void everyListOpensItsDetailPage() {
		Customers.signIn("A1001", "1");
		final FragmentActivity tab = Customers.tab();
		final ListView people = Customers.list(tab, R.id.id_person_list);
		StandIn.until(() -> people.getAdapter().getCount() == 3);
		// Person and group rows open their details through a detail button, while policy rows open
		// when the row itself is clicked.
		Customers.row(people, 0).findViewById(R.id.id_item_individual_detail).performClick();
		// Both userId and boundCode carry the signed-in code, and the first person's customer
		// number P0001 is the query key.
		assertEquals("http://portal.example:8081/gstchtmlproject/customer/getPersonCustomer.do?customerNo=P0001&userId=A1001"
				+ "&userType=1&boundCode=A1001&isType=android&sysSourceCode=60&orgCode=", opened());

		tab.findViewById(R.id.agent_rb_collective).performClick();
		final ListView groups = Customers.list(tab, R.id.id_group_list);
		StandIn.until(() -> groups.getAdapter().getCount() == 2);
		Customers.row(groups, 0).findViewById(R.id.id_item_group_detail).performClick();
		assertEquals("http://portal.example:8081/gstchtmlproject/customer/getGroupCustomer.do?customerNo=G0002&userId=A1001"
				+ "&userType=1&boundCode=A1001&isType=android&sysSourceCode=60&orgCode=", opened());

		tab.findViewById(R.id.agent_rb_insurance).performClick();
		final ListView policies = Customers.list(tab, R.id.id_baodan_list);
		StandIn.until(() -> policies.getAdapter().getCount() == 2);
		Customers.row(policies, 0).performClick();
		// Policy pages are keyed by policyNo rather than customerNo, using the first policy row's
		// number.
		assertEquals("http://portal.example:8081/gstchtmlproject/getPolicyDetail.do?policyNo=PDAA201900002&userId=A1001"
				+ "&userType=1&boundCode=A1001&isType=android&sysSourceCode=60&orgCode=", opened());
	}
}
