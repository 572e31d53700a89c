/*
 * Copies the background onto a new ARGB bitmap, then lays out from the bottom-right: a text
 * baseline one margin above the bottom, the QR square one text height and one margin above that,
 * and the text centred under the QR.
 */
package com.teldeto.train.comm.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 图片合成：在背景图右下角加二维码及其下方的说明文字
 */
public class NewImageCanvas {

	public NewImageCanvas(Context context) {
	}

	/**
	 * @param bg 背景图
	 * @param qr 二维码
	 * @param textSize 文字大小(sp)
	 * @param text 二维码下方文字
	 * @return 合成后的新图片，大小与背景图相同
	 */
	public Bitmap watermarkBitmap(Context context, Bitmap bg, Bitmap qr, int textSize, String text) {
		int w = bg.getWidth();
		int h = bg.getHeight();
		Bitmap newBg = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newBg);
		canvas.drawBitmap(bg, 0, 0, null);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(textSize * context.getResources().getDisplayMetrics().scaledDensity);
		float textWidth = paint.measureText(text);
		int margin = (int) (paint.getTextSize() / 2);
		//二维码不超过背景宽高的一半
		int side = Math.min(qr.getWidth(), Math.min(w, h) / 2);
		int right = w - margin;
		int textBaseline = h - margin;
		// Example: a 1080×1920 background with 40px text gives margin 20, baseline 1900 and QR
		// bottom 1840; a 600px QR is cut to 540 (half of 1080), spanning x 520–1060 and y
		// 1300–1840.
		int bottom = (int) (textBaseline - paint.getTextSize() - margin);
		canvas.drawBitmap(qr, null, new Rect(right - side, bottom - side, right, bottom), null);
		// The text is centred on the QR's midline but clamped so it never starts left of the image
		// edge.
		canvas.drawText(text, Math.max(0, right - side / 2f - textWidth / 2f), textBaseline, paint);
		return newBg;
	}
}
