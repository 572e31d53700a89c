/*
 * Process-wide singleton, created lazily through the holder class on the first getInstance call.
 * initEngine and finishEngine load and release the dictionary through DictManager; the getters
 * report a fixed SDK version and the native kernel version.
 */
package dalravex.engine;

import android.app.Activity;

import dalravex.exocrengine.DictManager;
import dalravex.exocrengine.DALRAVEXEngine;

import java.io.UnsupportedEncodingException;

public class EngineManager {

	private static class LazyHolder {
		private static EngineManager INSTANCE = new EngineManager();

	}

	private EngineManager() {

	}

	public static EngineManager getInstance() {
		return LazyHolder.INSTANCE;
	}

	public void initEngine(Activity ctx) {
		DictManager.InitDict(ctx);
	}

	public void finishEngine() {
		DictManager.FinishDict();
	}

	public String getSDKVersion() {
		String sdkVersion = "4.0";
		return sdkVersion;
	}

	public String getKernelVersion() {
		String kernelVersion = "";
		byte[] vbuff = new byte[128];

		// A nonzero native result returns the empty string; otherwise the whole 128-byte buffer is
		// decoded as GB2312.
		if (DALRAVEXEngine.nativeGetVersion(vbuff) == 0) {
			try {
				kernelVersion = new String(vbuff, "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return kernelVersion;
	}
}
