/* Stand-in for the app's missing QR code library module: draws the code with ZXing core, a logo in the middle. */
package com.example.lib.QRCodeUtil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public final class QRCodeUtil {

	private QRCodeUtil() {
	}

	/**
	 * A size x size QR code of content, or null when there is nothing to encode or it can't be encoded.
	 * The logo, if any, covers logoRatio of the width in the middle (the code is written with the
	 * highest error correction so it still reads); margin is the quiet zone in modules.
	 */
	public static Bitmap createQRCodeBitmap(String content, int size, Bitmap logo, float logoRatio, String margin) {
		if (content == null || content.length() == 0 || size <= 0) {
			return null;
		}
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		if (margin != null && margin.length() > 0) {
			hints.put(EncodeHintType.MARGIN, margin);
		}
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
		} catch (WriterException | IllegalArgumentException e) {
			return null;
		}
		int[] pixels = new int[size * size];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
		if (logo != null && logoRatio > 0) {
			bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			int side = (int) (size * logoRatio);
			int left = (size - side) / 2;
			new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, left, left + side, left + side), null);
		}
		return bitmap;
	}
}
