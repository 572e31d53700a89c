package com.zalveria.android.ubi;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.tornero.ifc.UBIManager;
import com.zalveria.android.ubi.journeys.RJService;
import com.zalveria.android.ubi.settings.SdkStatusReader;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import standin.StandIn;
import standin.UbiRequests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UbiUploadTest {

	private static UbiRequests server;
	private ShadowLocationManager gps;

	@BeforeClass
	public static void startServer() throws Exception {
		server = Ubi.server();
		Ubi.reset();
	}

	@Before
	public void login() {
		Context app = RuntimeEnvironment.getApplication();
		Ubi.device();
		gps = Ubi.gps();
		StandIn.until(() -> SdkStatusReader.getSdkValidStatus(app) == 1);
		Ubi.login();
		Ubi.runServices();
	}

	@After
	public void clear() throws Exception {
		Ubi.reset();
	}

	/** A recorded journey is validated, uploaded, scored by the server and later retrieved. */
	@Test
	public void journeyIsUploadedScoredAndRetrieved() {
		long journeyId = record(20, 15);
		Ubi.until(() -> server.journeys.containsKey(journeyId) && Ubi.query("select j from l where a = " + journeyId) == 6);
		JSONObject uploaded = server.journeys.get(journeyId);
		assertEquals(23, uploaded.getJSONArray("pulses").size());
		assertEquals(3, Ubi.query("select count(*) from aa where c = " + journeyId));
		assertEquals(100, Ubi.query("select b from aa where a = 1 and c = " + journeyId));

		Ubi.until(() -> uploaded.getIntValue("retrieved") == 1 && Ubi.query("select k from l where a = " + journeyId) == 0);

		// a later login learns the newest journey's date from the server
		UBIManager ubi = UBIManager.getInstance(RuntimeEnvironment.getApplication());
		ubi.logout();
		Ubi.login();
		StandIn.until(() -> ubi.getNewestJourneyMillisecond() == Ubi.query("select b from l where a = " + journeyId));
	}

	/** A short slow journey fails validation: it is deleted and reported invalid with its reason. */
	@Test
	public void shortJourneyIsReportedInvalid() {
		long journeyId = record(2, 3);
		StandIn.until(() -> server.invalidReports.stream().anyMatch(r -> r.getLongValue("phoneJourneyId") == journeyId));
		JSONObject report = server.invalidReports.stream().filter(r -> r.getLongValue("phoneJourneyId") == journeyId).findFirst().get();
		assertEquals(11, report.getIntValue("invalidJourneyReasonCode"));
		assertTrue(report.getDoubleValue("totalDistance") < 200);
		assertEquals(-1, Ubi.query("select _id from l where a = " + journeyId));
	}

	private long record(int fixes, float speed) {
		Context app = RuntimeEnvironment.getApplication();
		app.startService(new Intent(app, RJService.class).putExtra("autostart", true));
		Ubi.runServices();
		long journeyId = RJService.getRecordingJourneyId();
		Ubi.drive(gps, fixes, speed);
		return journeyId;
	}
}
