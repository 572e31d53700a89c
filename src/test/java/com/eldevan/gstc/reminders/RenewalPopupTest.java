/*
 * Checks the renewal reminder dialog. Each test signs an agent in, asks the server for that
 * agent's renewal info, and starts RenewalInsuranceDialogActivity with the count and date as
 * extras, as the home screen would. One test taps the detail button. It expects the renewal HTML
 * page opened for that agent, the dialog finishing, and the server recording that agent and date
 * as seen. The other test taps close and expects no other screen to start.
 */
package com.eldevan.gstc.reminders;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.RenewalInsuranceDialogActivity;
import com.eldevan.gstc.common.Const;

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
import static org.junit.Assert.assertTrue;

/** Renewal popup: home (and the float notice) ask 200000050 and start it with renewalCount and renewalDate. */
@RunWith(RobolectricTestRunner.class)
public class RenewalPopupTest {

	@After
	public void signOut() {
		Agent.signOut();
	}

	/**
	 * Set by open and read by the tests afterwards, so each test must call open before using it.
	 */
	private static JSONObject info;

	private static RenewalInsuranceDialogActivity open(String userId) {
		Agent.signIn(userId, "1");
		info = Agent.post(Const.SERVICE_REQUEST_RENEWALINSURANCECOUNT, Agent.agentInfo()).getJSONObject("renewalInfo");
		// Both extras are passed as the strings read from the renewalInfo object of the reply.
		Intent intent = new Intent().putExtra("renewalCount", info.getString("renewalCount")).putExtra("renewalDate", info.getString("renewalDate"));
		return Robolectric.buildActivity(RenewalInsuranceDialogActivity.class, intent).setup().get();
	}

	@Test
	public void detailOpensTheRenewalListAndTellsTheServerItWasSeen() {
		RenewalInsuranceDialogActivity popup = open("A50005");
		// The count comes from whatever the server returned for A50005, so the expected message is
		// built from info rather than fixed.
		assertEquals("有" + info.getString("renewalCount") + "条续保清单还有2天就要到期，请及时查看", ((TextView) popup.findViewById(R.id.content_textview)).getText().toString());
		popup.findViewById(R.id.content_detail).performClick();
		assertEquals("A50005", Agent.openedPage(Const.Html_Url.RenewalInsurance_HTML).getString("userId"));
		assertTrue(popup.isFinishing());
		// The seen record is polled with until because it reaches the server after the click
		// returns, not within it.
		StandIn.until(() -> Agent.server().renewalsSeen.contains("A50005/" + info.getString("renewalDate")));
	}

	@Test
	public void closeJustCloses() {
		RenewalInsuranceDialogActivity popup = open("A10001");
		popup.findViewById(R.id.content_close).performClick();
		assertTrue(popup.isFinishing());
		// A null next started activity shows that close started no screen at all.
		assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
