/*
 * Reference-counts the screens that use the native recognition dictionary. The first InitDict
 * loads it and the last matching FinishDict unloads it. All methods synchronize on the class, so
 * the count and the flag change together.
 */
package dalravex.exocrengine;

import android.content.Context;

/**
 * Loads the recognition dictionary into the engine. Every screen that may scan calls InitDict in
 * onCreate and FinishDict in onDestroy, so the dictionary is counted and freed only when the last
 * of them closes.
 */
public class DictManager {

	private static boolean bInit = false;
	private static int nUsers = 0;

	/**
	 * The engine checks the dictionary and its authorisation under the app's files folder; a
	 * negative answer leaves hasInit false and the capture screens report it.
	 */
	public static synchronized boolean InitDict(Context context) {
		// The user is counted even when loading fails, so every InitDict still needs its
		// FinishDict.
		nUsers++;
		if (!bInit) {
			String path = context.getApplicationContext().getFilesDir().getAbsolutePath();
			bInit = DALRAVEXEngine.nativeInit(path.getBytes()) >= 0;
		}
		return bInit;
	}

	public static synchronized void FinishDict() {
		// Extra calls made after the count has reached zero leave the count at zero.
		if (nUsers > 0) {
			nUsers--;
		}
		if (nUsers == 0 && bInit) {
			DALRAVEXEngine.nativeDone();
			bInit = false;
		}
	}

	public static synchronized boolean hasInit() {
		return bInit;
	}
}
