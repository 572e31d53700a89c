/*
 * Fixtures for the recognition screens. device prepares the StandIn OCR server and mounted
 * external storage. picture renders a PNG whose QR code holds the fields the server is expected to
 * report. menu, gallery and camera play the popup menu, the gallery app and the camera app that a
 * screen reaches through startActivityForResult. The usual order is device, then menu, then
 * gallery or camera with a picture.
 */
package com.eldevan.gstc.ocr;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.R;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.util.CameraUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.OcrRequests;
import standin.StandIn;

import static org.junit.Assert.assertEquals;

/** Document pictures for the recognition screens (their fields as a QR code), and the device's gallery and camera. */
final class Cards {

	private Cards() {
	}

	/** The stand-in server up and an SD card mounted where the app's paths (fixed when Const loaded) point. */
	static OcrRequests device() throws Exception {
		OcrRequests server = StandIn.server().area(OcrRequests.class);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The storage root becomes the parent directory of OCR_BASE_PATH, so files the app writes
		// under its fixed paths land on the mounted card.
		ShadowEnvironment.setExternalStorageDirectory(new File(Const.OCR_BASE_PATH).getParentFile().toPath());
		// the file provider keeps the storage roots of the first test that used it
		Field cache = FileProvider.class.getDeclaredField("sCache");
		// Reflection clears FileProvider's static cache, so the provider rebuilds its roots from
		// this test's storage directory.
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
		return server;
	}

	/** A picture of a document carrying its fields (name, value, ...) as a QR code; no fields: a plain picture. */
	static File picture(String... fields) throws Exception {
		// JSONObject(true) keeps insertion order, so the QR text lists the fields in the order
		// given.
		JSONObject card = new JSONObject(true);
		for (int i = 0; i < fields.length; i += 2) {
			card.put(fields[i], fields[i + 1]);
		}
		int size = 360;
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		// The code is encoded at the full 360-pixel size; with no fields there is no code and the
		// image stays all white.
		BitMatrix code = fields.length == 0 ? null : new QRCodeWriter().encode(card.toJSONString(), BarcodeFormat.QR_CODE,
				size, size, Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				// Set modules become black pixels and all others white.
				image.setRGB(x, y, code != null && code.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		// Each call writes a new temp file in the app's cache directory.
		File file = File.createTempFile("card", ".png", RuntimeEnvironment.getApplication().getCacheDir());
		ImageIO.write(image, "png", file);
		return file;
	}

	/** Opens the screen's 拍照/图库 menu and picks a row. */
	static void menu(Activity screen, String row) {
		screen.findViewById(R.id.imagebutton_newhavetitlewebview_more).performClick();
		ListView list = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.listview_popwindow);
		// row 0 is the empty header
		list.performItemClick(null, "拍照".equals(row) ? 1 : 2, 0);
	}

	/** The gallery the screen opened answers with the picture. */
	static void gallery(Activity screen, File picture) {
		ShadowActivity shadow = Shadows.shadowOf(screen);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals("image/*", pick.getType());
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	/** The camera the screen opened takes the picture: it writes the file the app named and answers OK. */
	static void camera(Activity screen, File picture) throws Exception {
		ShadowActivity shadow = Shadows.shadowOf(screen);
		Intent capture = shadow.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The app chooses where the camera writes, so the picture is copied to CameraUtils'
		// take-image file, replacing any earlier one, before OK is delivered with no data.
		Files.copy(picture.toPath(), CameraUtils.getInstance().getTakeImageFile().toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		shadow.receiveResult(capture, Activity.RESULT_OK, null);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
