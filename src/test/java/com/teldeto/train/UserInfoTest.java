/*
 * Covers the two calls through which the H5 page manages the session. saveUserInfo stores the
 * page's user fields and signature in new_config and keeps the portal open. closeApp with code
 * -100 shows a session-timeout toast and finishes the portal.
 */
package com.teldeto.train;

import com.teldeto.train.live.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

	@Test
	public void saveUserInfoKeepsTheH5UserAndItsSig() throws Exception {
		MainActivity portal = Portal.open("U1");
		portal.saveUserInfo("{'sig':'S7','appuser':{'userName':'李雷','appUserId':'U7','organizationName':'上海分行',"
				+ "'organizationId':'4812','brhlevelno':'481201','userType':'2','jobStatus':'8'}}");
		assertEquals("U7", Portal.prefs().getString("appUserId", ""));
		// The signature is keyed by the new appUserId (U7 gives sigU7), not by the user the portal
		// was opened with.
		assertEquals("S7", Portal.prefs().getString("sigU7", ""));
		// Joining the five values checks them in one assertion, and the message shows them all if
		// any differs.
		assertEquals("李雷/4812/481201/2/8", Portal.prefs().getString("userName", "") + "/" + Portal.prefs().getString("organizationId", "")
				+ "/" + Portal.prefs().getString("brhlevelno", "") + "/" + Portal.prefs().getString("userType", "")
				+ "/" + Portal.prefs().getString("jobStatus", ""));
		assertFalse(portal.isFinishing());
	}

	@Test
	public void closeAppFinishesAndTellsOfASessionTimeout() throws Exception {
		MainActivity portal = Portal.open("U1");
		portal.closeApp("{'code':'-100'}");
		assertEquals("session超时,请重新进入系统", ShadowToast.getTextOfLatestToast());
		assertTrue(portal.isFinishing());
	}
}
