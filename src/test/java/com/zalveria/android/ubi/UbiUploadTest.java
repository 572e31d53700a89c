package com.zalveria.android.ubi;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.tornero.ifc.UBIManager;
import com.zalveria.android.ubi.activation.UserStore;
import com.zalveria.android.ubi.journeys.JourneyStore;
import com.zalveria.android.ubi.journeys.RJService;
import com.zalveria.android.ubi.journeys.ReJService;
import com.zalveria.android.ubi.journeys.SetJourneyRoleTask;
import com.zalveria.android.ubi.provider.UbiSettingsProvider;
import com.zalveria.android.ubi.upload.SendHttpFileAsyncTask;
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
import static org.junit.Assert.assertFalse;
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
		Ubi.activate();
	}

	@After
	public void clear() throws Exception {
		Ubi.reset();
	}

	/**
	 * A recorded journey is validated and encrypted, and its upload stops at the SDK's licence
	 * check (journey upload off). Uploaded past it as the processor sends it, the journey is scored
	 * by the server; its role is set and it is retrieved.
	 */
	@Test
	public void journeyIsUploadedScoredAndRetrieved() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		long journeyId = record(20, 15);
		Ubi.until(() -> Ubi.query("select j from l where a = ?", journeyId) >= 3 && Ubi.settled());
		assertFalse(server.journeys.containsKey(journeyId));

		String token = UserStore.getActiveUserToken(app);
		String name = token + "_" + journeyId + ".tmp";
		new SendHttpFileAsyncTask(app.getFilesDir() + "/" + name, token, name, journeyId, 1).execute(app);
		Ubi.until(() -> server.journeys.containsKey(journeyId) && Ubi.query("select j from l where a = ?", journeyId) == 6);
		JSONObject uploaded = server.journeys.get(journeyId);
		assertEquals(23, uploaded.getJSONArray("pulses").size());
		assertEquals(3, Ubi.query("select count(*) from aa where c = ?", journeyId));
		assertEquals(100, Ubi.query("select b from aa where a = 1 and c = ?", journeyId));

		// the driver confirms the server's assumed role
		new SetJourneyRoleTask(app, journeyId, JourneyStore.JourneyType.DRIVER_ASSUMED.getValue(), null).execute();
		StandIn.until(() -> Ubi.query("select z from l where a = ?", journeyId) == 5);
		ReJService.retrieveJourney(app, null, journeyId, false, true, 0);
		Ubi.until(() -> uploaded.getIntValue("retrieved") >= 1 && Ubi.query("select k from l where a = ?", journeyId) == 0);

		// the newest journey's date, which a login past the check asks for
		UBIManager ubi = UBIManager.getInstance(app);
		ubi.getNewestJourneyDate();
		StandIn.until(() -> ubi.getNewestJourneyMillisecond() == Ubi.query("select b from l where a = ?", journeyId));
	}

	/** A short slow journey fails validation: it is deleted and reported invalid with its reason. */
	@Test
	public void shortJourneyIsReportedInvalid() {
		long journeyId = record(2, 3);
		StandIn.until(() -> server.invalidReports.stream().anyMatch(r -> r.getLongValue("phoneJourneyId") == journeyId));
		JSONObject report = server.invalidReports.stream().filter(r -> r.getLongValue("phoneJourneyId") == journeyId).findFirst().get();
		assertEquals(11, report.getIntValue("invalidJourneyReasonCode"));
		assertTrue(report.getDoubleValue("totalDistance") < 200);
		assertEquals(-1, Ubi.query("select _id from l where a = ?", journeyId));
	}

	/** A hard stop stores an event alert (status 0, building), which the next pass archives for upload. */
	@Test
	public void hardStopIsArchivedAsAnEventAlert() {
		Ubi.until(Ubi::settled);
		ContentValues threshold = new ContentValues();
		threshold.put("bh", 1.0);
		new UbiSettingsProvider(RuntimeEnvironment.getApplication()).update(UbiSettingsProvider.updateUri, threshold, null, null);
		long journeyId = record(20, 15);
		Ubi.until(() -> Ubi.query("select h from ab where l = ?", journeyId) == 3 && Ubi.settled());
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
