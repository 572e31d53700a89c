/*
 * Exercises the customer tab that Customers.tab() hosts. Each test signs in a salesman, lets the
 * fragment sync from StandIn.server(), and then checks the lists, the local tables through DBUtils
 * and the sync flags in the SP user info. setUp signs in A1001 before every test. Tests that need
 * other data sign in again as another salesman and add rows to Customers.server() before they open
 * the tab, because the tab starts syncing as soon as it is created. Gestures are built by hand as
 * MotionEvents and sent to the pull-to-refresh list and to the letter index.
 */
package com.eldevan.gstc.customers;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.R;
import com.eldevan.gstc.bean.IndividualBean;
import com.eldevan.gstc.bean.OrganizationBean;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.util.InfoUtils;
import com.eldevan.gstc.widgets.refresh.PullToRefreshBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomerTabTest {

	@Before
	public void setUp() {
		Customers.signIn("A1001", "1");
	}

	@Test
	public void tabSyncsTheFourListsIntoTheirTables() {
		final FragmentActivity tab = Customers.tab();
		final ListView people = Customers.list(tab, R.id.id_person_list);
		StandIn.until(() -> people.getAdapter().getCount() > 0);
		// The sync fills the local individual table as well as the adapter, and the table ends up
		// with A1001's three rows.
		assertEquals(3, DBUtils.QueryRawCount(tab, "individual"));
		assertTrue(InfoUtils.getSPUserInfo(tab).getBoolean("individual_is_sync", false));
		assertFalse(InfoUtils.getSPUserInfo(tab).getString("customer_peoplesynctime", "").isEmpty());
		// the starred customer comes first, under the star header
		assertEquals("张伟", ((IndividualBean) people.getAdapter().getItem(0)).getCustomer_name());

		// Each radio button shows a different list. The test waits for that list's own count
		// before going on, because its rows arrive asynchronously.
		tab.findViewById(R.id.agent_rb_collective).performClick();
		StandIn.until(() -> Customers.list(tab, R.id.id_group_list).getAdapter().getCount() == 2);
		tab.findViewById(R.id.id_rb_jigou).performClick();
		StandIn.until(() -> Customers.list(tab, R.id.id_jigou_list).getAdapter().getCount() == 2);
		tab.findViewById(R.id.agent_rb_insurance).performClick();
		StandIn.until(() -> Customers.list(tab, R.id.id_baodan_list).getAdapter().getCount() == 2);
		assertEquals(2, DBUtils.QueryRawCount(tab, "insurance"));
	}

	@Test
	public void pullDownResyncsTheWholeTableWithoutDoubles() {
		FragmentActivity tab = Customers.tab();
		final ListView people = Customers.list(tab, R.id.id_person_list);
		StandIn.until(() -> people.getAdapter().getCount() == 3);
		final PullToRefreshBase<?> pull = (PullToRefreshBase<?>) tab.findViewById(R.id.id_person_list);
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y=1 and is dragged to half the view's height in two moves. For
		// example, an 800-pixel list is passed through 200 and ends at 400 before the finger is
		// lifted.
		float y = pull.getHeight() / 2f;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 1, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, y / 2, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, y, 0));
		// Refreshing must already be under way right after ACTION_UP. The test then waits for it
		// to end.
		assertTrue(pull.isPullRefreshing());
		StandIn.until(() -> !pull.isPullRefreshing());
		// The resync replaces the rows instead of appending them, so both the list and the table
		// stay at three, not six.
		assertEquals(3, people.getAdapter().getCount());
		assertEquals(3, DBUtils.QueryRawCount(tab, "individual"));
	}

	@Test
	public void letterIndexJumpsToTheFirstCustomerOfTheLetter() {
		Customers.signIn("A7007", "1");
		// Twenty-four customers: Anna0 to Anna11, then Bella12 to Bella23. The B section therefore
		// starts at position 12.
		for (int i = 0; i < 24; i++) {
			JSONObject row = new JSONObject();
			row.put("salesmenNo", "A7007");
			row.put("customerNo", "L7" + i);
			row.put("customerName", (i < 12 ? "Anna" : "Bella") + i);
			row.put("customerSex", "2");
			row.put("customerLevel", "");
			row.put("customerStatus", "1");
			Customers.server().individuals.add(row);
		}
		FragmentActivity tab = Customers.tab();
		final ListView people = Customers.list(tab, R.id.id_person_list);
		StandIn.until(() -> people.getAdapter().getCount() == 24);
		View letters = tab.findViewById(R.id.id_people_letterview);
		// The index is taken as 27 equal cells with '*' first, so the middle of the cell at index
		// 2 ('B') lies at 2.5/27 of the height. A 540-pixel view, for example, gives y=50.
		float b = letters.getHeight() * 2.5f / 27; // '*', 'A', 'B', ...
		long t = SystemClock.uptimeMillis();
		letters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, b, 0));
		// Touching B must scroll the list until Bella12, at position 12, is the first visible row.
		StandIn.until(() -> people.getFirstVisiblePosition() == 12);
	}

	@Test
	public void refusedSyncClosesTheProgressDialog() {
		// With an empty user id the sync ends with the toast awaited below. The progress dialog it
		// opened must then no longer be showing.
		Customers.signIn("", "1");
		Customers.tab();
		StandIn.until(() -> "业务员代码为空".equals(ShadowToast.getTextOfLatestToast()));
		Dialog progress = ShadowDialog.getLatestDialog();
		assertFalse(progress.isShowing());
	}

	@Test
	public void offlineTabShowsTheLocalTable() {
		Context app = RuntimeEnvironment.getApplication();
		// The row goes straight into the local table before the network is cut, so the list can
		// only show it by reading that table.
		DBUtils.individualInsert(app, new IndividualBean("0", "A1001", "周杰", "", "1", "", "", "13811112222", "", "P9", "", "Z", 'Z'));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline to any code that checks connectivity
		// through ConnectivityManager.
		Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		FragmentActivity tab = Customers.tab();
		assertEquals(1, Customers.list(tab, R.id.id_person_list).getAdapter().getCount());
		assertEquals("无网络从本地加载数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void organisationWithoutNameIsIndexedUnderHash() {
		Customers.signIn("A3003", "1");
		JSONObject org = new JSONObject();
		org.put("salesmenNo", "A3003");
		org.put("orgCode", "O3");
		// orgName is put as an explicit null, so the synced row has no name to take an index
		// letter from, and the tab must file it under '#'.
		org.put("orgName", null);
		org.put("customerStar", "0");
		Customers.server().organizations.add(org);
		final FragmentActivity tab = Customers.tab();
		tab.findViewById(R.id.id_rb_jigou).performClick();
		StandIn.until(() -> Customers.list(tab, R.id.id_jigou_list).getAdapter().getCount() == 1);
		assertEquals('#', ((OrganizationBean) Customers.list(tab, R.id.id_jigou_list).getAdapter().getItem(0)).getLetter());
	}
}
