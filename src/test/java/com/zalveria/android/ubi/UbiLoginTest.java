package com.zalveria.android.ubi;

import android.content.Context;

import com.tornero.ifc.IGetPendingJourneyNumListener;
import com.tornero.ifc.UBIManager;
import com.tornero.validation.ValidationHelper;
import com.zalveria.android.ubi.settings.SdkStatusReader;
import com.zalveria.telematics.utilities.SharedPreferencesUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import standin.StandIn;
import standin.StandInServer;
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

	/** Login as the app does it activates the user; the page URL carries the issued token; logout ends it. */
	@Test
	public void loginActivatesAndLogoutEnds() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Ubi.device();
		StandIn.until(() -> SdkStatusReader.getSdkValidStatus(app) == 1);
		UBIManager ubi = UBIManager.getInstance(app);
		Ubi.login("u2001");
		assertTrue(ubi.isLogin());
		String ut = SharedPreferencesUtils.getKey(app, "ut");
		assertTrue(ubi.getUbiUrl(), ubi.getUbiUrl().startsWith(server.baseUrl() + "/h5/report?Authorization=Basic%20"));
		// the page opens with the user's credentials
		assertTrue(StandInServer.read(new URL(ubi.getUbiUrl()).openStream()).contains("My journeys"));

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
		assertEquals(0, (int) pending.get(0));

		ubi.logout();
		assertFalse(ubi.isLogin());
		assertEquals("u2001", server.users.get(ut).getString("cuId"));
	}

	/** When the SDK's server has switched logins off for the app, login is refused (-102) and nobody is activated. */
	@Test
	public void loginRefusedWhenTheServerSwitchedItOff() {
		Context app = RuntimeEnvironment.getApplication();
		Ubi.device();
		StandIn.until(() -> SdkStatusReader.getSdkValidStatus(app) == 1);
		server.apps.getJSONObject(0).put("sdkLoginStatus", 0);
		try {
			// the SDK learns it at its next validity check
			ValidationHelper.validateSdk(app);
			StandIn.until(() -> SdkStatusReader.getSdkLoginStatus(app) == 0);
			Ubi.login("u2002");
		} catch (AssertionError e) {
			assertEquals("login failed: [-102]", e.getMessage());
		} finally {
			server.apps.getJSONObject(0).put("sdkLoginStatus", 1);
		}
		assertFalse(UBIManager.getInstance(app).isLogin());
		assertFalse(server.users.values().stream().anyMatch(user -> "u2002".equals(user.getString("cuId"))));
	}
}
