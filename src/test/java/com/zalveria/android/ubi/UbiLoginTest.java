/*
 * Follows the SDK's login from the app's side. UBIManager.login stops at the licence check, so the
 * user is activated through Ubi.activate instead, and the test then uses the pending-journey count
 * and logout on the same manager. The server area is kept in a static field so the test can look
 * up users the server registered. Ubi.reset runs before the class and after each test because the
 * SDK's singletons survive between tests.
 */
package com.zalveria.android.ubi;

import android.content.Context;

import com.tornero.ifc.IGetPendingJourneyNumListener;
import com.tornero.ifc.IUBIActivate;
import com.tornero.ifc.UBIManager;
import com.zalveria.android.ubi.settings.SdkStatusReader;
import com.zalveria.telematics.utilities.SharedPreferencesUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;
import standin.UbiRequests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UbiLoginTest {

	private static UbiRequests server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = Ubi.server();
		Ubi.reset();
	}

	@After
	public void clear() throws Exception {
		Ubi.reset();
	}

	/**
	 * The app's login stops at the SDK's licence check (-102, nobody activated, no page URL); past
	 * it, activation issues the user's token, pending journeys are counted, and logout ends it.
	 */
	@Test
	public void loginStopsAtTheLicenceCheck() {
		Context app = RuntimeEnvironment.getApplication();
		Ubi.device();
		// The SDK must report a valid status before setup can complete, so that wait comes first.
		StandIn.until(() -> SdkStatusReader.getSdkValidStatus(app) == 1);
		Ubi.setUp();
		UBIManager ubi = UBIManager.getInstance(app);
		List<String> outcome = new ArrayList<>();
		ubi.login(Ubi.profile("u2001"), new IUBIActivate() {
			@Override
			public void onActivateSuccess() {
				outcome.add("ok");
			}

			@Override
			public void onActivateFailed(String code) {
				outcome.add(code);
			}
		});
		// The failure arrives through the callback, so the test waits for it before checking -102.
		StandIn.until(() -> !outcome.isEmpty());
		assertEquals("[-102]", outcome.toString());
		assertFalse(ubi.isLogin());
		// A refused login must not register the user on the server.
		assertFalse(server.users.values().stream().anyMatch(user -> "u2001".equals(user.getString("cuId"))));
		assertEquals("", ubi.getUbiUrl());

		Ubi.activate("u2001");
		assertTrue(ubi.isLogin());
		// The server's users are keyed by the token the app saved under "ut", so this lookup ties
		// the stored token to u2001.
		assertEquals("u2001", server.users.get(SharedPreferencesUtils.getKey(app, "ut")).getString("cuId"));
		// the page URL is built inside getUbiUrl behind its gate (URL status off): it stays closed
		assertEquals("", ubi.getUbiUrl());

		List<Integer> pending = new ArrayList<>();
		ubi.getPendingJourneyNum(app, new IGetPendingJourneyNumListener() {
			@Override
			public void onSuccess(int count) {
				pending.add(count);
			}

			@Override
			public void onFailed(String message) {
				pending.add(-1);
			}
		});
		StandIn.until(() -> !pending.isEmpty());
		// Zero is expected because this user has not recorded any journey yet.
		assertEquals(0, (int) pending.get(0));

		ubi.logout();
		assertFalse(ubi.isLogin());
	}
}
