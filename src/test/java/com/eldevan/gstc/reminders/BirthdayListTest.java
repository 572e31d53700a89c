/*
 * Drives the birthday reminder list screen under Robolectric. Customer rows are first put into the
 * server's individuals table for a signed-in agent. Each test signs in, may add rows through
 * customers(), builds the activity and waits for its list adapter before asserting. The asserts
 * read the local individual table, the listed beans, or the latest toast and dialog. One test
 * launches twice: online to fill the local table, then inside StandIn.offline to show the stored
 * rows are listed when the request fails.
 */
package com.eldevan.gstc.reminders;

import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.BirthdayreminderListActivity;
import com.eldevan.gstc.bean.IndividualBean;
import com.eldevan.gstc.db.DBUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.CustomerRequests;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Birthdays: the reminders hub opens the list with a plain intent. */
@RunWith(RobolectricTestRunner.class)
public class BirthdayListTest {

	@After
	public void signOut() {
		Agent.signOut();
	}

	/** The agent's person customers on the server, birthdays ("MM-dd", as the list reads them) days from today. */
	private static void customers() {
		// The third entry is the day offset from today. Offsets 3 and 20 fall within a month and
		// 90 does not, which is why the first test expects two of the three to be listed.
		String[][] people = {{"BP001", "张伟", "3"}, {"BP002", "李娜", "20"}, {"BP003", "王芳", "90"}};
		List<JSONObject> table = StandIn.server().area(CustomerRequests.class).individuals;
		// Holding the list's lock makes the check and the adds one step for any other code that
		// locks the same list.
		synchronized (table) {
			for (JSONObject row : table) {
				// A row for A10001 already being there means an earlier test added them; returning
				// keeps the count at three instead of six.
				if ("A10001".equals(row.getString("salesmenNo"))) {
					return;
				}
			}
			for (String[] p : people) {
				Calendar day = Calendar.getInstance();
				day.add(Calendar.DATE, Integer.parseInt(p[2]));
				JSONObject row = new JSONObject();
				row.put("salesmenNo", "A10001");
				row.put("customerNo", p[0]);
				row.put("customerName", p[1]);
				row.put("customerSex", "1");
				// For BP001, charAt(4) is '1', so the phone is 13800000001; each customer gets its
				// own number.
				row.put("mobilePhone", "1380000000" + p[0].charAt(4));
				// Only month and day are kept, so an offset past the year end still formats as a
				// near date, e.g. 20 days after Dec 20 is "01-09".
				row.put("customerBirthday", new SimpleDateFormat("MM-dd").format(day.getTime()));
				row.put("customerStatus", "0");
				row.put("customerStar", "0");
				table.add(row);
			}
		}
	}

	@Test
	public void syncsPersonCustomersAndListsBirthdaysWithinAMonth() {
		Agent.signIn("A10001", "1");
		customers();
		BirthdayreminderListActivity screen = Robolectric.buildActivity(BirthdayreminderListActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.id_birthdayreminderlist_lv);
		// The list fills only after the sync, so the test waits for a non-empty adapter before
		// asserting.
		StandIn.until(() -> list.getAdapter().getCount() > 0);

		// All three synced rows are stored locally, while the list shows only the two birthdays
		// within a month.
		assertEquals(3, DBUtils.QueryRawCount(screen, "individual"));
		assertEquals(2, list.getAdapter().getCount());
		Set<String> names = new HashSet<>();
		for (int i = 0; i < 2; i++) {
			names.add(((IndividualBean) list.getAdapter().getItem(i)).getCustomer_name());
		}
		assertEquals(new HashSet<>(Arrays.asList("张伟", "李娜")), names);
		// A finished sync leaves a non-empty sync time in the signed-in agent's preferences.
		assertFalse("".equals(Agent.signedIn().getString("customer_peoplesynctime", "")));
	}

	/** A synced customer with no name is stored and listed (its index letter is "#"). */
	@Test
	public void aCustomerWithoutANameIsSyncedToo() {
		Agent.signIn("A10002", "1");
		JSONObject row = new JSONObject();
		row.put("salesmenNo", "A10002");
		row.put("customerNo", "BP101");
		row.put("customerBirthday", new SimpleDateFormat("MM-dd").format(Calendar.getInstance().getTime()));
		row.put("customerStar", "1");
		StandIn.server().area(CustomerRequests.class).individuals.add(row);
		BirthdayreminderListActivity screen = Robolectric.buildActivity(BirthdayreminderListActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.id_birthdayreminderlist_lv);
		StandIn.until(() -> list.getAdapter().getCount() == 1);
		assertEquals("BP101", ((IndividualBean) list.getAdapter().getItem(0)).getCustomer_number());
	}

	@Test
	public void aRefusedSyncClosesTheLoadingDialog() {
		// An empty agent code makes the sync refuse with a toast; after that toast the loading
		// dialog must no longer be showing.
		Agent.signIn("", "1");
		Robolectric.buildActivity(BirthdayreminderListActivity.class).setup();
		StandIn.until(() -> "业务员代码为空".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void withTheServerOutOfReachListsTheStoredCustomers() {
		Agent.signIn("A10001", "1");
		customers();
		Robolectric.buildActivity(BirthdayreminderListActivity.class).setup();
		// This first, online launch only fills the local table with the three added rows.
		StandIn.until(() -> DBUtils.QueryRawCount(RuntimeEnvironment.getApplication(), "individual") == 3);

		StandIn.offline(() -> {
			BirthdayreminderListActivity again = Robolectric.buildActivity(BirthdayreminderListActivity.class).setup().get();
			ListView list = (ListView) again.findViewById(R.id.id_birthdayreminderlist_lv);
			StandIn.until(() -> list.getAdapter().getCount() == 2);
			assertEquals("网络请求失败，从本地加载数据！", ShadowToast.getTextOfLatestToast());
			TextView birthday = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.id_item_birthdayreminder_birthday);
			// Row 0's birthday is shown as two digits, month mark, two digits, day mark, not as
			// the raw MM-dd string.
			assertTrue(birthday.getText().toString().matches("\\d\\d月\\d\\d日"));
		});
	}
}
