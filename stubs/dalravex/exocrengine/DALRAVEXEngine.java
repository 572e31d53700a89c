/* Stand-in for the card OCR engine's native library (not to be had): no dictionary, no licence, no version, so every call fails. */
package dalravex.exocrengine;

import android.graphics.Bitmap;

public class DALRAVEXEngine {

	public byte[] bResultBuf = new byte[4096];
	public long timestart, timeend;

	/** Loads the dictionary found under the path: none here, so it always fails. */
	public static int nativeInit(byte[] dbpath) {
		return -1;
	}

	public static int nativeDone() {
		return 0;
	}

	/** No kernel, so no version (and no expiry date) to report. */
	public static int nativeGetVersion(byte[] version) {
		return -1;
	}

	/**
	 * These recognition calls never find anything: ret[0] is set to 0 and no image comes back,
	 * whatever the input, while the native engine reads the card.
	 */
	public static Bitmap nativeRecoIDCardStillImageV2(Bitmap image, int picType, int colorType, byte[] result, int resultCap, int[] rects, int[] ret) {
		ret[0] = 0;
		return null;
	}

	public static Bitmap nativeRecoVE2CardStillImage(Bitmap image, int picType, int colorType, byte[] result, int resultCap, int[] rects, int[] ret) {
		ret[0] = 0;
		return null;
	}

	public static Bitmap nativeRecoDRCardStillImage(Bitmap image, int picType, int colorType, byte[] result, int resultCap, int[] rects, int[] ret) {
		ret[0] = 0;
		return null;
	}

	public Bitmap nativeRecoDRCardNV21(byte[] nv21, int width, int height, int colorType, byte[] result, int resultCap, int[] rects, int[] ret) {
		ret[0] = 0;
		return null;
	}

	public static float nativeGetFocusScore(byte[] nv21, int width, int height, int left, int top, int right, int bottom) {
		return 0f;
	}

	public static int nativeRecoItemNV21(byte[] item, int itemCap, byte[] nv21, int width, int height, int left, int top, int right, int bottom, int direction) {
		return 0;
	}
}
