/*
 * Checks the reminders hub. It reads per-user counts stored through DBUtils.remindCountInsert and
 * adds BadgeViews next to the row icons. Its rows open the car renewal page, service notices,
 * activities, birthdays and non-car renewals. The helper badge looks for a BadgeView among the
 * icon's siblings and returns null when the hub added none. Tests store counts before opening the
 * hub, because it reads them while it is set up.
 */
package com.eldevan.gstc.reminders;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.BirthdayreminderListActivity;
import com.eldevan.gstc.activity.NewRemindEventListActivity;
import com.eldevan.gstc.activity.NewRenewalNoCarInsureListScopeActivity;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.widgets.BadgeView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Reminders hub: tools grid "messageRemind" opens it (no extras); home keeps the counts in remindcount. */
@RunWith(RobolectricTestRunner.class)
public class RemindHubTest {

	@After
	public void signOut() {
		Agent.signOut();
	}

	private static NewRemindEventListActivity open() {
		return Robolectric.buildActivity(NewRemindEventListActivity.class).setup().get();
	}

	/** The badge on a row's icon, or null when the icon carries none. */
	private static BadgeView badge(NewRemindEventListActivity hub, int icon) {
		// A badge sits beside the icon in the icon's parent, so the search walks the parent's
		// children.
		ViewGroup holder = (ViewGroup) hub.findViewById(icon).getParent();
		for (int i = 0; i < holder.getChildCount(); i++) {
			if (holder.getChildAt(i) instanceof BadgeView) {
				return (BadgeView) holder.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void showsTheCountsAndOpensEachReminder() {
		Agent.signIn("A10001", "1");
		// Types 7 and 9 are stored with counts 3 and 12; the asserts below expect them on the
		// activity row and the non-car row.
		DBUtils.remindCountInsert(RuntimeEnvironment.getApplication(), "7", "3");
		DBUtils.remindCountInsert(RuntimeEnvironment.getApplication(), "9", "12");
		NewRemindEventListActivity hub = open();
		assertEquals("3", badge(hub, R.id.id_remindeventlist_iv_activityarrangement).getText().toString());
		assertEquals("12", badge(hub, R.id.id_remindeventlist_iv_nonautoinsurancerenewal).getText().toString());
		// The car renewal row has no stored count, so it carries no badge view at all.
		assertNull(badge(hub, R.id.id_remindeventlist_iv_autoinsurancerenewal));

		hub.findViewById(R.id.id_remindeventlist_layout_autoinsurancerenewal).performClick();
		assertEquals("A10001", Agent.openedPage(Const.Html_Url.CAR_RENEWAL_NOTIC).getString("userId"));
		hub.findViewById(R.id.id_remindeventlist_layout_servicereminder).performClick();
		assertEquals("android", Agent.openedPage(Const.Html_Url.MSG_NOTIC).getString("isType"));
		hub.findViewById(R.id.id_remindeventlist_layout_activityarrangement).performClick();
		Intent activities = Shadows.shadowOf(hub).getNextStartedActivity();
		assertEquals(Const.Html_Url.MY_ACTIVITY, activities.getStringExtra("url"));
		// The para extra starts with a 12-character prefix before the JSON; substring(12) drops it
		// so the JSON can be parsed.
		assertEquals("A10001", JSONObject.parseObject(activities.getStringExtra("para").substring(12)).getString("userId"));
		hub.findViewById(R.id.id_remindeventlist_layout_birthdayreminder).performClick();
		assertEquals(BirthdayreminderListActivity.class.getName(), Shadows.shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		hub.findViewById(R.id.id_remindeventlist_layout_nonautoinsurancerenewal).performClick();
		assertEquals(NewRenewalNoCarInsureListScopeActivity.class.getName(), Shadows.shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void countsOfOtherUsersZeroOrNotNumbersShowNoBadge() {
		Agent.signIn("A20002", "1");
		// This count is stored while signed in as A20002; switching userId to A10001 afterwards
		// makes it another user's count, which must not show.
		DBUtils.remindCountInsert(RuntimeEnvironment.getApplication(), "7", "5");
		Agent.signedIn().edit().putString("userId", "A10001").commit();
		// A zero count and a non-numeric count are stored; the checks below expect a hidden badge
		// on the birthday row and no badge on the other rows.
		DBUtils.remindCountInsert(RuntimeEnvironment.getApplication(), "4", "0");
		DBUtils.remindCountInsert(RuntimeEnvironment.getApplication(), "8", "无");
		NewRemindEventListActivity hub = open();
		assertEquals(View.GONE, badge(hub, R.id.id_remindeventlist_iv_birthdayreminder).getVisibility());
		assertNull(badge(hub, R.id.id_remindeventlist_iv_autoinsurancerenewal));
		assertNull(badge(hub, R.id.id_remindeventlist_iv_activityarrangement));
		// The service reminder title stays plain, with no count added.
		assertEquals("业务提醒", ((TextView) hub.findViewById(R.id.id_remindeventlist_tv_servicereminder)).getText().toString());
	}
}
