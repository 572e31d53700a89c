/*
 * Callbacks that the scan screens make into a custom scan view: results, timeout, back key, light
 * readings, camera denial, side changes, pause and wrong-side reads.
 */
package dalravex.engine;

import android.os.Parcelable;

/**
 * Listener for the custom scan view (set with the managers' setView). onCardDetected gets the
 * card result (EXDRCardResult, EXIDCardResult or EXVECardResult), or null when recognition failed.
 */
public interface ViewEvent {

	void onCardDetected(Parcelable result);

	void onTimeOut();

	void onBack();

	void onLightChanged(float light);

	void onCameraDenied();

	void refreshScanViewByRecoContnueWithSide(boolean isFront);

	void onPauseRecognize();

	void onRecoErrorWithWrongSide();
}
