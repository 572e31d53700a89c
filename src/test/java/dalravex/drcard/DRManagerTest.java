/*
 * Robolectric tests of DRManager, the singleton that DRManagerTest drives through its three paths.
 * In the default-view scan, the engine is started as the app does, the dictionary stays
 * uninitialised, and the scan ends in a failure callback. A custom view takes events through a
 * ViewEvent, where stopRecognize leads to onBack. recPhoto reports a card-less picture as a
 * failure. Because the manager is shared, each test sets the view it needs.
 */
package dalravex.drcard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;

import dalravex.EngineCheck;
import dalravex.engine.EngineManager;
import dalravex.engine.ViewEvent;
import dalravex.exocrengine.DictManager;
import dalravex.exocrengine.EXDRCardResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DRManagerTest {

	@Before
	public void silent() {
		// Runs before every test, so no screen tries to load a beep.
		EngineCheck.silent();
	}

	/**
	 * Default screen: with the engine started as the app's screens do, the dictionary is refused,
	 * so the scan stops at the licence check and the callback gets a failure.
	 */
	@Test
	public void scanStopsAtEngineCheck() {
		final StringBuilder got = new StringBuilder();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Started the way the app's screens do; the dictionary must still be uninitialised
		// afterwards.
		EngineManager.getInstance().initEngine(host);
		assertFalse(DictManager.hasInit());
		// A null view selects the default screen. It is set explicitly because the manager keeps
		// whatever view an earlier test left.
		DRManager.getInstance().setView(null);
		DRManager.getInstance().recognize(new DRManager.DRCallBack() {
			public void onRecSuccess(int code, EXDRCardResult result) {
				got.append("success");
			}

			public void onRecFailed(int code, Bitmap cardBitmap) {
				got.append("failed ").append(code);
			}

			public void onRecCanceled(int code) {
				got.append("canceled");
			}

			public void onCameraDenied() {
				got.append("denied");
			}
		}, host);
		CaptureActivity screen = StandIn.next(CaptureActivity.class);
		assertEquals(EngineCheck.MESSAGE, EngineCheck.message());
		EngineCheck.confirm();
		assertTrue(screen.isFinishing());
		// The default screen reports the stop as a failure with code -1.
		assertEquals("failed -1", got.toString());
		// Ends the engine started above, since the manager is shared by the other tests.
		EngineManager.getInstance().finishEngine();
	}

	/** Custom view: stopRecognize reaches the screen, which calls onBack and closes. */
	@Test
	public void customStopClosesScreen() {
		final StringBuilder got = new StringBuilder();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		DRManager manager = DRManager.getInstance();
		// A non-null view switches recognize to the custom path, which reports through the
		// ViewEvent.
		manager.setView(new View(host));
		manager.recognize(new ViewEvent() {
			public void onCardDetected(Parcelable result) {
			}

			public void onTimeOut() {
			}

			public void onBack() {
				got.append("back");
			}

			public void onLightChanged(float light) {
			}

			public void onCameraDenied() {
			}

			public void refreshScanViewByRecoContnueWithSide(boolean isFront) {
			}

			public void onPauseRecognize() {
			}

			public void onRecoErrorWithWrongSide() {
			}
		}, host);
		CaptureActivity screen = StandIn.next(CaptureActivity.class);
		manager.stopRecognize();
		// The stop is posted to the main looper, so it must run before the screen's state is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		// Cleared so that the custom view does not carry over into other tests.
		manager.setView(null);
		assertTrue(screen.isFinishing());
		assertEquals("back", got.toString());
	}

	/** A picture the engine reads no card in is reported as a failure with that picture. */
	@Test
	public void photoWithoutCardFails() {
		final Bitmap photo = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
		final Object[] got = new Object[1];
		// The callback is checked right after the call, so recPhoto must answer synchronously; the
		// failure hands back the same photo.
		DRManager.getInstance().recPhoto(photo, new DRManager.PhotoCallBack() {
			public void onPhotoRecSuccess(EXDRCardResult result) {
				got[0] = result;
			}

			public void onPhotoRecFailed(Bitmap image) {
				got[0] = image;
			}
		});
		assertEquals(photo, got[0]);
	}
}
