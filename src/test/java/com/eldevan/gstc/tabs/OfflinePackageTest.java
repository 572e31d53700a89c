/*
 * Tests the offline module path. offLineHtmlModuleInit returns true when the listed version is
 * already installed; otherwise it returns false and downloads, unzips and then opens the page
 * itself. The unzipped page opens in CordovaHtmlActivity from a file URL under filesDir/Eldevan,
 * and nowmodules records the version. A newer version listed in newmodules triggers another
 * download, with versions compared part by part as numbers. A module missing from newmodules is
 * refused with a toast. Downloads are counted from the paths the server saw.
 */
package com.eldevan.gstc.tabs;

import android.content.Intent;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.CordovaHtmlActivity;
import com.eldevan.gstc.activity.TabActivity;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.util.FunctionActionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.StandIn;
import standin.TabRequests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OfflinePackageTest {

	private TabRequests server;
	private TabActivity tabs;

	@Before
	public void setUp() {
		Tabs.loggedIn();
		server = Tabs.modulesFromLogin();
		// Each test gets its own TabActivity, used as the context for every call.
		tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		Tabs.settle();
	}

	@Test
	public void aModuleIsDownloadedUnzippedRecordedAndOpenedThenOpensWithoutDownload() {
		// Counts are compared with this starting value because server.downloads may already hold
		// entries.
		int downloads = claimGuideDownloads();
		// false means nothing was installed yet, so open sent no intent; the page still opens once
		// the download and unzip finish.
		assertFalse(open());
		Intent page = Tabs.started(CordovaHtmlActivity.class);
		String index = tabs.getFilesDir() + "/Eldevan/ClaimGuide/index.html";
		assertEquals("file://" + index, page.getStringExtra("url"));
		assertTrue(new File(index).isFile());
		assertEquals("[claimGuide|1.0.1]", installed());
		assertEquals(downloads + 1, claimGuideDownloads());

		// The second call finds 1.0.1 installed and opens at once, so the download count stays the
		// same.
		assertTrue(open());
		assertEquals(downloads + 1, claimGuideDownloads());
	}

	@Test
	public void aNewerVersionFromTheLoginIsDownloadedAgain() {
		open();
		Tabs.started(CordovaHtmlActivity.class);
		int downloads = claimGuideDownloads();
		// newmodules is replaced the way a new login would fill it, with claimGuide raised to
		// 1.0.3 over the installed 1.0.1.
		DBUtils.newmodulesDelete(tabs);
		DBUtils.newmodulesInsert(tabs, "claimGuide", "claimGuide", "1.0.3", "http://bucket.example/offlineZip-prod/ClaimGuide.zip");

		assertFalse(open());
		Tabs.started(CordovaHtmlActivity.class);
		assertEquals(downloads + 1, claimGuideDownloads());
		assertEquals("[claimGuide|1.0.3]", installed());

		// compared by number: 1.0.10 is newer than 1.0.3
		DBUtils.newmodulesDelete(tabs);
		DBUtils.newmodulesInsert(tabs, "claimGuide", "claimGuide", "1.0.10", "http://bucket.example/offlineZip-prod/ClaimGuide.zip");
		assertFalse(open());
		Tabs.started(CordovaHtmlActivity.class);
		// Two more than the count taken before 1.0.3: one download for 1.0.3 and one for 1.0.10.
		assertEquals(downloads + 2, claimGuideDownloads());
		StandIn.until(() -> "[claimGuide|1.0.10]".equals(installed()));
	}

	@Test
	public void aModuleTheLoginDidNotListIsNotOpened() {
		// A module with no newmodules row gets false and the function_init_fail toast, and no
		// download.
		assertFalse(FunctionActionUtils.offLineHtmlModuleInit(tabs, "unlisted", "Unlisted/index.html", "02", "", "", ""));
		assertEquals(tabs.getString(R.string.function_init_fail), ShadowToast.getTextOfLatestToast());
	}

	private boolean open() {
		// Calls in the app's order: init first, then the intent only when init reports the module
		// ready.
		boolean ready = FunctionActionUtils.offLineHtmlModuleInit(tabs, "claimGuide", "ClaimGuide/index.html", "02", "", "", "");
		if (ready) {
			FunctionActionUtils.offLineHtmlIntent(tabs, "ClaimGuide/index.html", "02", "", "", "");
		}
		return ready;
	}

	private String installed() {
		// Waits until a claimGuide row exists, then returns it as "[claimGuide|version]".
		StandIn.until(() -> !Tabs.rows("select * from nowmodules where module_code = 'claimGuide'").isEmpty());
		return Tabs.rows("select module_code, module_version from nowmodules where module_code = 'claimGuide'").toString();
	}

	private int claimGuideDownloads() {
		int n = 0;
		// Synchronized on the list because the server can add paths from other threads while this
		// loop iterates.
		synchronized (server.downloads) {
			for (String path : server.downloads) {
				n += path.endsWith("/ClaimGuide.zip") ? 1 : 0;
			}
		}
		return n;
	}
}
