/*
 * Tests the non-car renewal screens: the tabbed list that syncs policies and splits them into five
 * expiry tabs, the query form that filters them, and the result list. synced signs in, opens the
 * tabs and waits for nocar_is_sync, so every query runs against synced data. query opens a fresh
 * form with the applicant name filled in, and pickDate sets a date field a given number of days
 * from today. A row click is confirmed through the page Agent records as opened, read by its
 * policyNo parameter.
 */
package com.eldevan.gstc.reminders;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.NewRenewalNoCarInsureListScopeActivity;
import com.eldevan.gstc.activity.RenewalNoCarInsureListActivity;
import com.eldevan.gstc.activity.RenewalNoCarInsureQueryActivity;
import com.eldevan.gstc.bean.NoCarInsureInformation;
import com.eldevan.gstc.common.Const;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Non-car renewals: tools grid "nonAutoInsuranceRenewal" and the reminders hub open the tabs (no extras). */
@RunWith(RobolectricTestRunner.class)
public class NonCarRenewalTest {

	@After
	public void signOut() {
		Agent.signOut();
	}

	private static NewRenewalNoCarInsureListScopeActivity synced() {
		Agent.signIn("A10001", "1");
		NewRenewalNoCarInsureListScopeActivity tabs = Robolectric.buildActivity(NewRenewalNoCarInsureListScopeActivity.class).setup().get();
		// The later queries rely on this wait; without it they could run before the synced
		// policies are available.
		StandIn.until(() -> Agent.signedIn().getBoolean("nocar_is_sync", false));
		return tabs;
	}

	private static RenewalNoCarInsureQueryActivity query(String applicant) {
		// An empty applicant leaves the field blank, for searches by the other fields.
		RenewalNoCarInsureQueryActivity query = Robolectric.buildActivity(RenewalNoCarInsureQueryActivity.class).setup().get();
		((EditText) query.findViewById(R.id.et_idv_cust_name)).setText(applicant);
		return query;
	}

	private static void pickDate(RenewalNoCarInsureQueryActivity query, int field, int daysFromToday) {
		query.findViewById(field).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Counts from today: 15 moves the picker fifteen days ahead, and Calendar.MONTH is already
		// zero based, as updateDate expects.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, daysFromToday);
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the picker's callback, so the field holds the date before the next step.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void syncsAndSplitsPoliciesByExpiryThenOpensOnesDetail() {
		NewRenewalNoCarInsureListScopeActivity tabs = synced();
		String[] expected = {"PNC2024000101", "PNC2024000102", "PNC2024000103", "PNC2024000104", "PNC2024000105"};
		for (int tab = 1; tab <= 5; tab++) {
			// Agent.field reads the members listview1 to listview5 and list1 to list5 by name;
			// each tab holds one policy, numbered 101 to 105 in tab order.
			ListView list = Agent.field(tabs, "listview" + tab);
			assertEquals(1, list.getAdapter().getCount());
			List<NoCarInsureInformation> rows = Agent.field(tabs, "list" + tab);
			assertEquals(expected[tab - 1], rows.get(0).getPolicyNo());
		}
		ListView soon = Agent.field(tabs, "listview1");
		soon.performItemClick(null, 0, 0);
		// The row in the first tab opens the renewal page with its policy number as a parameter.
		assertEquals("PNC2024000101", Agent.openedPage(Const.Html_Url.NO_CAR_RENEWAL + "?").getString("policyNo"));

		tabs.findViewById(R.id.ib_search).performClick();
		StandIn.next(RenewalNoCarInsureQueryActivity.class);
	}

	@Test
	public void searchesByApplicantPolicyAndExpiryAndSaysWhenNothingMatches() {
		synced();
		// This applicant fragment matches only policy PNC2024000102.
		RenewalNoCarInsureQueryActivity query = query("物流");
		query.findViewById(R.id.tv_id_cust_query).performClick();
		RenewalNoCarInsureListActivity found = StandIn.next(RenewalNoCarInsureListActivity.class);
		ListView rows = (ListView) found.findViewById(R.id.lv);
		assertEquals(1, rows.getAdapter().getCount());
		rows.performItemClick(null, 0, 0);
		assertEquals("PNC2024000102", Agent.openedPage(Const.Html_Url.NO_CAR_RENEWAL + "?").getString("policyNo"));

		query = query("");
		((EditText) query.findViewById(R.id.et_idv_cust_phonenum)).setText("PNC2024");
		pickDate(query, R.id.ma_recent_claim_begin_date, 0);
		pickDate(query, R.id.ma_recent_claim_end_date, 15);
		query.findViewById(R.id.tv_id_cust_query).performClick();
		found = StandIn.next(RenewalNoCarInsureListActivity.class);
		assertEquals(1, ((ListView) found.findViewById(R.id.lv)).getAdapter().getCount());

		// With no match, a toast appears and no result screen starts.
		query("不存在的公司").findViewById(R.id.tv_id_cust_query).performClick();
		assertEquals("没有查到任何数据", ShadowToast.getTextOfLatestToast());
		assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void refusesSpecialCharactersAndAnEndBeforeTheStart() {
		synced();
		// The % sign counts as a special character and is refused before any search.
		RenewalNoCarInsureQueryActivity query = query("示例%");
		query.findViewById(R.id.tv_id_cust_query).performClick();
		assertEquals("提示|投保人名称不能输入特殊字符|确定|", Agent.lastDialog());

		query = query("");
		// Start ten days ahead and end one day ahead puts the end before the start, which an alert
		// refuses.
		pickDate(query, R.id.ma_recent_claim_begin_date, 10);
		pickDate(query, R.id.ma_recent_claim_end_date, 1);
		query.findViewById(R.id.tv_id_cust_query).performClick();
		assertEquals("保险止期（起始）必须早于保险止期（终止）",
				Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
