/*
 * Covers recent claims against Agent's server. The list syncs three claims and caches them through
 * DBUtils, shows them again offline from that cache, and opens a claim's flow page on click. A
 * query form searches by status, plate, report date and insured name. The helpers wait for the
 * adapter to reach three rows, and they idle the main looper after opening the form and after each
 * date pick so queued callbacks have run.
 */
package com.eldevan.gstc.reminders;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.RecentClaimListNewActivity;
import com.eldevan.gstc.activity.RecentClaimQueryActivity;
import com.eldevan.gstc.activity.RecentClaimSearchActivity;
import com.eldevan.gstc.bean.SysParamValueEntity;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.db.DBUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Recent claims: tools grid "recentClaim" opens the list (no extras). */
@RunWith(RobolectricTestRunner.class)
public class RecentClaimTest {

	@After
	public void signOut() {
		Agent.signOut();
	}

	private static ListView rows(android.app.Activity screen) {
		// The rows live under the platform id android.R.id.list in every screen tested here.
		return (ListView) screen.findViewById(android.R.id.list);
	}

	private static RecentClaimListNewActivity synced() {
		Agent.signIn("A10001", "1");
		RecentClaimListNewActivity claims = Robolectric.buildActivity(RecentClaimListNewActivity.class).setup().get();
		// Three is the number of claims the server holds for this user; reaching it means the sync
		// answer was applied.
		StandIn.until(() -> rows(claims).getAdapter().getCount() == 3);
		return claims;
	}

	private static RecentClaimQueryActivity query() {
		RecentClaimQueryActivity query = Robolectric.buildActivity(RecentClaimQueryActivity.class).setup().get();
		// Runs work queued on the main thread while the form opened, before the test touches its
		// views.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		return query;
	}

	private static void type(android.app.Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static void pickDate(RecentClaimQueryActivity query, int field, int year, int month, int day) {
		query.findViewById(field).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is given 1 based and turned into the picker's 0 based month, so 3 becomes 2.
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void syncsAndCachesTheClaimsAndOpensOnesFlow() {
		RecentClaimListNewActivity claims = synced();
		assertEquals(3, DBUtils.compensationQuery(claims).size());
		// The cache returns BA20240502003 first, while list row 1 holds BA20240415002.
		assertEquals("BA20240502003", DBUtils.compensationQuery(claims).get(0).getReportCaseNo());
		rows(claims).performItemClick(null, 1, 1);
		assertEquals("BA20240415002", Agent.openedPage(Const.Html_Url.RECENT_CLAIM_RENEWAL).getString("reportCaseNo"));

		claims.findViewById(R.id.ib_search).performClick();
		StandIn.next(RecentClaimQueryActivity.class);
	}

	@Test
	public void offlineShowsTheCachedClaims() {
		synced();
		// Inside StandIn.offline, a newly opened list must still reach three rows, which the test
		// takes to come from the cache the first sync filled.
		StandIn.offline(() -> {
			RecentClaimListNewActivity again = Robolectric.buildActivity(RecentClaimListNewActivity.class).setup().get();
			StandIn.until(() -> rows(again).getAdapter().getCount() == 3);
		});
	}

	@Test
	public void searchesByStatusPlateAndReportDateAndSaysWhenNothingMatches() {
		synced();
		RecentClaimQueryActivity query = query();
		Spinner status = (Spinner) query.findViewById(R.id.sp_idv_cust_level);
		// The status is found by its value name, not a fixed position; if none matches, the assert
		// after idling fails.
		for (int i = 0; i < status.getCount(); i++) {
			if ("已立案".equals(((SysParamValueEntity) status.getItemAtPosition(i)).getValue_name())) {
				status.setSelection(i);
			}
		}
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已立案", ((SysParamValueEntity) status.getSelectedItem()).getValue_name());
		// A plate fragment, which together with the chosen status leaves one claim.
		type(query, R.id.et_idv_cust_chenum, "京");
		query.findViewById(R.id.tv_id_cust_query).performClick();
		RecentClaimSearchActivity found = StandIn.next(RecentClaimSearchActivity.class);
		assertEquals(1, rows(found).getAdapter().getCount());
		rows(found).performItemClick(null, 0, 0);
		assertEquals("PDAA2024000002", Agent.openedPage(Const.Html_Url.RECENT_CLAIM_RENEWAL).getString("policyNo"));

		// a one-day report range
		query = query();
		// The same start and end day still matches one claim, so a claim reported on the end day
		// is included.
		pickDate(query, R.id.ma_recent_claim_begin_date, 2024, 3, 1);
		pickDate(query, R.id.ma_recent_claim_end_date, 2024, 3, 1);
		query.findViewById(R.id.tv_id_cust_query).performClick();
		found = StandIn.next(RecentClaimSearchActivity.class);
		assertEquals(1, rows(found).getAdapter().getCount());

		query = query();
		type(query, R.id.ma_recent_claim_insured_name, "无此人");
		query.findViewById(R.id.tv_id_cust_query).performClick();
		// Here the message slot is empty and the text is in the slot after it, and no result
		// screen is started.
		assertEquals("提示||没有符合条件的客户|", Agent.lastDialog());
		assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
