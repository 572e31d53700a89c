/*
 * Package-private wrappers around android.util.Log under the tag "CardRec". e prefixes "", so a
 * null message is logged as the text "null".
 */
package dalravex.cardrec;

import android.util.Log;

class DebugLog {
	private static final String TAG = "CardRec";

	static void i(String msg) {
		Log.i(TAG, msg);
	}

	static void d(String msg) {
		Log.d(TAG, msg);
	}

	static void w(String msg) {
		Log.w(TAG, msg);
	}

	static void e(String msg) {
		Log.e(TAG, "" + msg);
	}
}
