/*
 * Exercises the premiums-receivable screens. The list activity syncs the signed-in agent's
 * premiums into the local database and lists them, and tapping a row opens its details. The query
 * screen then searches the stored rows by customer name or policy number. The tests rely on the
 * server holding two premiums for A10001, exactly one matching 李 by customer name and none
 * matching PZAA2099.
 */
package com.eldevan.gstc.reminders;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.ShouldInsureFeeDetailsAcitivity;
import com.eldevan.gstc.activity.ShouldInsureFeeListActivity;
import com.eldevan.gstc.activity.ShouldInsureFeeQueryActivity;
import com.eldevan.gstc.activity.ShouldInsureFeeQueryResult;
import com.eldevan.gstc.db.DBUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Premiums receivable: tools grid "receivablePremium" opens the list (no extras). */
@RunWith(RobolectricTestRunner.class)
public class ShouldInsureFeeTest {

	@After
	public void signOut() {
		Agent.signOut();
	}

	@Test
	public void syncsTheAgentsPremiumsAndShowsOnesDetails() {
		Agent.signIn("A10001", "1");
		ShouldInsureFeeListActivity list = Robolectric.buildActivity(ShouldInsureFeeListActivity.class).setup().get();
		ListView rows = (ListView) list.findViewById(android.R.id.list);
		// The adapter count is polled because the sync fills the list after setup returns; the
		// DBUtils check after it confirms the same two rows were also stored.
		StandIn.until(() -> rows.getAdapter().getCount() == 2);
		assertEquals(2, DBUtils.shouldInsureFeeQuery(list).size());

		// Position 1 is the second row, whose details are expected to show policy PZAA2024000012
		// and the amount with two decimals, 520.00.
		rows.performItemClick(null, 1, 1);
		ShouldInsureFeeDetailsAcitivity details = StandIn.next(ShouldInsureFeeDetailsAcitivity.class);
		assertEquals("PZAA2024000012", text(details, R.id.id_shouldinsurefeedetails_tv_policyno));
		assertEquals("520.00", text(details, R.id.id_shouldinsurefeedetails_tv_premiumAmount));
	}

	@Test
	public void searchesByCustomerAndPolicyAndSaysWhenNothingMatches() {
		Agent.signIn("A10001", "1");
		ShouldInsureFeeListActivity list = Robolectric.buildActivity(ShouldInsureFeeListActivity.class).setup().get();
		// The query screens read the local database, so the search waits for the list screen's
		// sync to store both rows.
		StandIn.until(() -> DBUtils.shouldInsureFeeQuery(list).size() == 2);

		ShouldInsureFeeQueryActivity query = Robolectric.buildActivity(ShouldInsureFeeQueryActivity.class).setup().get();
		((EditText) query.findViewById(R.id.id_shouldinsurefeequery_et_customerName)).setText("李");
		query.findViewById(R.id.id_shouldinsurefeequery_tv_query).performClick();
		// The name search is expected to open a result screen listing the one match.
		ShouldInsureFeeQueryResult result = StandIn.next(ShouldInsureFeeQueryResult.class);
		assertEquals(1, ((ListView) result.findViewById(R.id.id_shouldinsurefeequeryresult_listview)).getAdapter().getCount());

		((EditText) query.findViewById(R.id.id_shouldinsurefeequery_et_customerName)).setText("");
		((EditText) query.findViewById(R.id.id_shouldinsurefeequery_et_policyNo)).setText("PZAA2099");
		query.findViewById(R.id.id_shouldinsurefeequery_tv_query).performClick();
		// With no match no result screen starts; instead a dialog with 提示 and 无查询结果 is shown, as
		// reported by lastDialog.
		assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("提示||无查询结果|", Agent.lastDialog());
	}

	/**
	 * Reads the current text of a TextView in the given activity.
	 */
	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
