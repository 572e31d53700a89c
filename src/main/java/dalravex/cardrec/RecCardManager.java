/*
 * A lazy singleton holds the state of one scan at a time. recognize stores the card type and
 * callback, resets the status and result, and opens CaptureActivity. The capture side records the
 * outcome with setStatus and setResult and then calls nativeOnDetected. Activities registered
 * through addAcivity are closed together by finishAll. A new recognize call replaces the callback
 * of a scan still pending.
 */
package dalravex.cardrec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point of the generic card scan (ID card, vehicle licence or driving licence): starts
 * CaptureActivity and hands its outcome to the callback once.
 */
public class RecCardManager {

	public enum cardType {
		DALRAVEXCardTypeIDCARD, DALRAVEXCardTypeVECARD, DALRAVEXCardTypeDRCARD
	}

	public interface RecCallBack {
		/**
		 * @param info the card on SCAN_SUCCESS, an empty CardInfo on SCAN_CANCEL, else null
		 */
		void onDetected(Status status, CardInfo info);
	}

	/**
	 * Class initialisation runs once, on the first getInstance call, so exactly one instance is
	 * made, at that point.
	 */
	private static class LazyHolder {
		private static RecCardManager INSTANCE = new RecCardManager();
	}

	private RecCardManager() {
	}

	public static RecCardManager getInstance() {
		return LazyHolder.INSTANCE;
	}

	private String packageName = null;
	/**
	 * The scan is for an ID card until recognize sets another type.
	 */
	private cardType mCardType = cardType.DALRAVEXCardTypeIDCARD;
	private RecCallBack callBack;
	private Status status = Status.SCAN_FAILED;
	private CardInfo result;
	private boolean isReal = false;
	private boolean isNative = true; // the screen uses its own nativepreview layout
	private boolean autoFlash = true;
	private boolean useTimeOut = false;
	private long timeOut = 10000;
	private boolean photoRecUseOriginalImg = false;
	private final List<Activity> activities = new ArrayList<Activity>();

	public void recognize(cardType type, Context context, RecCallBack callBack) {
		this.mCardType = type;
		this.callBack = callBack;
		// Clears what an earlier scan left behind, so a screen closed without a result reports
		// SCAN_FAILED.
		status = Status.SCAN_FAILED;
		result = null;
		// The context should be an Activity; from other contexts Android requires
		// FLAG_ACTIVITY_NEW_TASK, which this intent does not set.
		context.startActivity(new Intent(context, CaptureActivity.class));
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	cardType getmCardType() {
		return mCardType;
	}

	void addAcivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * Finishes every registered screen that is not already finishing, then empties the list so it
	 * holds no old activities.
	 */
	void finishAll() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}

	boolean isNative() {
		return isNative;
	}

	boolean isAutoFlash() {
		return autoFlash;
	}

	boolean isUseTimeOut() {
		return useTimeOut;
	}

	long getTimeOut() {
		return timeOut;
	}

	boolean isPhotoRecUseOriginalImg() {
		return photoRecUseOriginalImg;
	}

	/**
	 * Set by the capture screen when the engine's expiry date is far ahead (a full licence).
	 */
	void setReal(boolean real) {
		isReal = real;
	}

	void setStatus(Status status) {
		this.status = status;
	}

	void setResult(CardInfo result) {
		this.result = result;
	}

	/**
	 * Delivers the stored status and result once; the next scan needs a new recognize call.
	 */
	void nativeOnDetected() {
		if (callBack != null) {
			RecCallBack cb = callBack;
			// Cleared before the call, so a callback that starts a new scan through recognize
			// keeps its new callback.
			callBack = null;
			// A failed scan always reports null, whatever result was stored.
			cb.onDetected(status, status == Status.SCAN_FAILED ? null : result);
		}
		// Reset even when there is no callback, so the next scan counts as failed until told
		// otherwise.
		status = Status.SCAN_FAILED;
		result = null;
	}
}
