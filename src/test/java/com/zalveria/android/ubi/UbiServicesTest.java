/*
 * Runs the SDK's background services and tasks against the UbiRequests server and checks what they
 * store or send. These cover the news feed, document storage, file encryption, road check,
 * behaviour and log upload. Before each test the device is set up, the test waits for a valid SDK
 * status and activates its own user; Ubi.reset clears state after each test. Services go through
 * start(), which attaches a ResultReceiver whose callbacks are collected in results. Asserts then
 * read those bundles, rows from Ubi.query, files on disk, or what the server recorded.
 */
package com.zalveria.android.ubi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.zalveria.android.ubi.activation.SaveBehaviourTask;
import com.zalveria.android.ubi.documents.DocumentStorage;
import com.zalveria.android.ubi.documents.ServiceDocumentProcessor;
import com.zalveria.android.ubi.documents.ServiceRemoveLocalDocument;
import com.zalveria.android.ubi.documents.ServiceStoreLocalDocument;
import com.zalveria.android.ubi.journeys.RoadCheckTask;
import com.zalveria.android.ubi.logupload.LogUploadTask;
import com.zalveria.android.ubi.newsfeed.ServiceDeleteNewsFeed;
import com.zalveria.android.ubi.newsfeed.ServiceGetMergedNewsFeed;
import com.zalveria.android.ubi.newsfeed.ServiceGetNewsFeed;
import com.zalveria.android.ubi.settings.SdkStatusReader;
import com.zalveria.android.ubi.webservice.AppDataItem;
import com.zalveria.telematics.utilities.FileUtils;
import com.zalveria.telematics.utilities.base.AsyncServiceBase;
import com.zalveria.telematics.utilities.maps.WLatLngBase;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandIn;
import standin.UbiRequests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UbiServicesTest {

	private static UbiRequests server;
	private final Context app = RuntimeEnvironment.getApplication();
	private final List<Bundle> results = new ArrayList<>();
	/**
	 * Posting to the main looper delivers results there. Each bundle also gets its result code
	 * under "code", so later asserts can read the code and the payload from one place.
	 */
	private final ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
		@Override
		protected void onReceiveResult(int code, Bundle data) {
			data.putInt("code", code);
			results.add(data);
		}
	};

	@BeforeClass
	public static void startServer() throws Exception {
		// One server is shared by every test in the class; reset runs once before the first test
		// and again after each one.
		server = Ubi.server();
		Ubi.reset();
	}

	@Before
	public void login() {
		Ubi.device();
		StandIn.until(() -> SdkStatusReader.getSdkValidStatus(app) == 1);
		// a user of its own: no journeys of other tests in the merged feed
		Ubi.activate("u3001");
	}

	@After
	public void clear() throws Exception {
		Ubi.reset();
	}

	/** News items are fetched and stored, an item deleted on the server and locally, the rest merged for display. */
	@Test
	public void newsFeedIsFetchedDeletedAndMerged() {
		long now = System.currentTimeMillis();
		start(new Intent(app, ServiceGetNewsFeed.class).putExtra("newsfeed_to_datetime", now).putExtra("newsfeed_from_datetime", 0L),
				() -> results.size() == 1);
		// One fetch from time 0 to now gives one result bundle and two stored rows.
		assertEquals(1, results.get(0).getInt("result_type_key"));
		assertEquals(2, Ubi.query("select count(*) from z"));

		start(new Intent(app, ServiceDeleteNewsFeed.class).putExtra("tag_newsfeed_remote_ids", new long[] {501})
				.putExtra("tag_newsfeed_types", new long[] {1}), () -> Ubi.query("select count(*) from z") == 1);
		// Remote id 501 of type 1 is the deleted item; the lookup for it is expected to give -1,
		// with one row left.
		assertEquals(-1, Ubi.query("select _id from z where k = 501"));

		start(new Intent(app, ServiceGetMergedNewsFeed.class).putExtra("newsfeed_to_datetime", now), () -> results.size() == 2);
		assertEquals(13286331, results.get(1).getInt("code"));
		// The merged feed is the second result and holds the single item left after the delete.
		assertEquals(1, results.get(1).getParcelableArrayList("news_feed_items_key").size());
	}

	/** A document image is stored encrypted with a preview, kept while its archive exists, and removed. */
	@Test
	public void documentIsStoredProcessedAndRemoved() throws Exception {
		File image = new File(app.getCacheDir(), "licence.jpg");
		try (FileOutputStream out = new FileOutputStream(image)) {
			// A small 64x48 JPEG at quality 90 gives the store service a real image to read
			// through its file URI.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		start(new Intent(app, ServiceStoreLocalDocument.class).putExtra("document_type", 3).putExtra("image_uri", Uri.fromFile(image).toString()),
				() -> Ubi.query("select count(*) from e") == 1);
		assertEquals(19, Ubi.query("select b from e where a = 3"));
		assertTrue(Ubi.query("select length(d) from e where a = 3") > 0);
		// The archive for type 3 and index 1 must exist after storing, before the processor runs.
		assertTrue(new File(DocumentStorage.archivePath(app, 3, 1)).exists());

		start(new Intent(app, ServiceDocumentProcessor.class), () -> Ubi.query("select e from e where a = 3") > 0);

		start(new Intent(app, ServiceRemoveLocalDocument.class).putExtra("document_type", 3), () -> Ubi.query("select b from e where a = 3") == 18);
	}

	/** A file the SDK writes encrypted reads back; its key is made without the Crypto provider, which recent Android lacks. */
	@Test
	public void encryptedFileReadsBack() throws Exception {
		File file = new File(app.getFilesDir(), "secret.bin");
		FileUtils.writeEncryptedBytesToFile(app, "route".getBytes("UTF-8"), file, "AES");
		assertEquals("route", new String(FileUtils.decryptFileToBytes(app, file, "AES"), "UTF-8"));
	}

	/** The road check asks the server whether a point is on a road; behaviour data is sent. */
	@Test
	public void roadCheckAndBehaviourReachTheServer() {
		List<String> answers = new ArrayList<>();
		RoadCheckTask.RoadCheckCallback callback = new RoadCheckTask.RoadCheckCallback() {
			@Override
			public void onSuccess(boolean startFlag, boolean statsFlag, boolean whyInvalidFlag, boolean dialogFlag) {
				answers.add("road");
			}

			@Override
			public void onFailure(boolean startFlag, boolean statsFlag, boolean whyInvalidFlag, boolean dialogFlag) {
				answers.add("off road");
			}
		};
		// Both points share a latitude and differ only in longitude. The server answers road for
		// the first and off road for the second, and waiting after each keeps the answers in
		// order.
		new RoadCheckTask(app, new WLatLngBase(31.2350, 121.4701), true, false, false, false, callback).execute();
		StandIn.until(() -> answers.size() == 1);
		new RoadCheckTask(app, new WLatLngBase(31.2350, 121.4900), true, false, false, false, callback).execute();
		StandIn.until(() -> answers.size() == 2);
		assertEquals("[road, off road]", answers.toString());

		// An empty AppDataItem is enough to reach the server's behaviour list.
		new SaveBehaviourTask(new AppDataItem()).execute(app);
		StandIn.until(() -> server.behaviours.size() == 1);
	}

	/** The SDK's log is zipped with the upload key and uploaded as a log file. */
	@Test
	public void logIsUploaded() {
		new LogUploadTask(false).execute(app);
		// The uploaded log's file name is the log name followed by an underscore and more text.
		StandIn.until(() -> server.files.keySet().stream().anyMatch(name -> name.startsWith("vanguard.txt_")));
	}

	/** Starts a service of the SDK with a receiver for its feedback, and runs it until the condition holds. */
	private void start(Intent intent, Callable<Boolean> done) {
		intent.putExtra(AsyncServiceBase.TAG_SERVICE_RECEIVER, receiver);
		// Under Robolectric, startService only records the intent, so Ubi.runServices is relied on
		// to run it before waiting on the condition.
		app.startService(intent);
		Ubi.runServices();
		StandIn.until(done);
	}
}
