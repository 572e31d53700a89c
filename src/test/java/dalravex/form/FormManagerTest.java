/*
 * Robolectric tests drive FormManager's recognize with a form template read from a host context's
 * assets. host zips the text as assets/form.xml, loads that zip into a new AssetManager, and wraps
 * an activity so that getResources returns Resources backed by it. One test checks that a valid
 * template fills the static page on the scan screen and that confirming the EngineCheck message
 * finishes that screen. The other checks that bad templates start no activity.
 */
package dalravex.form;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;

import dalravex.EngineCheck;
import dalravex.engine.FormDataCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FormManagerTest {

	/** The host app's form template, as it would ship it in its assets. */
	private static final String TEMPLATE = "<mpages><page szPageName=\"保单\">"
			+ "<item szName=\"保单号\" nItemIndex=\"0\" bDoubleCheck=\"1\"/>"
			+ "<item szName=\"车牌号\" nItemIndex=\"1\" bDoubleCheck=\"0\"/></page></mpages>";

	/**
	 * Every handler is empty, so the tests assert only on screen and page state, never on
	 * callbacks.
	 */
	private static final FormDataCallBack CALLBACK = new FormDataCallBack() {
		public void onCameraDenied() {
		}

		public void onCardDetected(List<Map<String, Object>> data) {
		}

		public void onCardDetected(String value, Bitmap image) {
		}
	};

	/** The host app, whose assets hold form.xml with the given text. */
	private static Context host(String template) throws Exception {
		File apk = File.createTempFile("host", ".zip");
		// The zip stays on disk until the JVM exits, because the AssetManager keeps reading from
		// that path.
		apk.deleteOnExit();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/form.xml"));
			zip.write(template.getBytes("UTF-8"));
		}
		AssetManager assets = AssetManager.class.newInstance();
		// The method is called by reflection because addAssetPath is not part of the public SDK
		// surface.
		AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
		Activity activity = Robolectric.setupActivity(Activity.class);
		Resources resources = new Resources(assets, activity.getResources().getDisplayMetrics(), activity.getResources().getConfiguration());
		// Only getResources is overridden, so every other call still goes to the real activity.
		return new ContextWrapper(activity) {
			@Override
			public Resources getResources() {
				return resources;
			}
		};
	}

	/** The form scan lists the template's fields and stops at the licence check. */
	@Test
	public void formScanStopsAtEngineCheck() throws Exception {
		FormManager.getInstance().recognize("form.xml", CALLBACK, host(TEMPLATE));
		CardRecoActivity screen = StandIn.next(CardRecoActivity.class);
		// TEMPLATE holds two item elements, so the count is 2.
		assertEquals(2, CardRecoActivity.page.getItemCount());
		assertEquals("保单号", CardRecoActivity.page.getItem(0).szName);
		assertEquals(EngineCheck.MESSAGE, EngineCheck.message());
		EngineCheck.confirm();
		assertTrue(screen.isFinishing());
	}

	/** A template that cannot be parsed, or holds no page, starts no scan screen. */
	@Test
	public void aBadTemplateStartsNoScan() throws Exception {
		// The first text is cut-off XML that cannot parse, and the second has a root element but
		// no page.
		for (String template : new String[] { "<mpages><page", "<mpages></mpages>" }) {
			FormManager.getInstance().recognize("form.xml", CALLBACK, host(template));
			assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		}
	}
}
