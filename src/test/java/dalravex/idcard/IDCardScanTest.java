/*
 * Robolectric tests of the ID card scan screen and IDCardManager. When started with ShouldFront,
 * the screen scans the front. The manager's side flag chooses front or back. Each scan stops at
 * the engine-check dialog and ends with a cancel or a failure of -1, and recPhoto reports a
 * card-less picture as a failure with that picture.
 */
package dalravex.idcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import dalravex.EngineCheck;
import dalravex.exocrengine.EXIDCardResult;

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
public class IDCardScanTest {

	/** The pay page's scan (extra ShouldFront) stops at the licence check and returns no card. */
	@Test
	public void appScanStopsAtEngineCheck() {
		// Called before the screen is built, as the caller does before starting a scan.
		CaptureActivity.hardwareSupportCheck();
		// ShouldFront true makes the screen scan the front side.
		Intent intent = new Intent(Robolectric.setupActivity(Activity.class), CaptureActivity.class).putExtra("ShouldFront", true);
		CaptureActivity screen = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
		assertTrue(screen.isFront);
		assertEquals(EngineCheck.MESSAGE, EngineCheck.message());
		EngineCheck.confirm();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
	}

	/** The manager's back-side scan reaches the screen as the back side and reports the failure. */
	@Test
	public void managerScanOfBackSide() {
		final StringBuilder got = new StringBuilder();
		Activity host = Robolectric.setupActivity(Activity.class);
		// The last argument false requests the back side, so the screen's isFront must be false.
		IDCardManager.getInstance().recognizeWithSide(new IDCardManager.IDCallBack() {
			public void onRecSuccess(int code, EXIDCardResult result) {
				got.append("success");
			}

			public void onRecFailed(int errorCode, Bitmap result) {
				got.append("failed ").append(errorCode);
			}

			public void onRecCanceled(int errorCode) {
				got.append("canceled");
			}

			public void onCameraDenied() {
				got.append("denied");
			}
		}, host, false);
		CaptureActivity screen = StandIn.next(CaptureActivity.class);
		assertFalse(screen.isFront);
		// Confirming the dialog makes the manager report failure code -1.
		EngineCheck.confirm();
		assertEquals("failed -1", got.toString());
	}

	@Test
	public void photoWithoutCardFails() {
		final Bitmap photo = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
		final Object[] got = new Object[1];
		IDCardManager.getInstance().recPhoto(photo, new IDCardManager.PhotoCallBack() {
			public void onPhotoRecSuccess(EXIDCardResult result) {
				got[0] = result;
			}

			public void onPhotoRecFailed(Bitmap image) {
				got[0] = image;
			}
		});
		// The callback is checked right after the call, so recPhoto must answer synchronously; the
		// failure hands back the same photo.
		assertEquals(photo, got[0]);
	}
}
