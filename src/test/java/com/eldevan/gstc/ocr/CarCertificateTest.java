/*
 * Runs the new-car certificate flow through Main2Activity against the StandIn OCR server prepared
 * by Cards.device, with MediaStoreImages shadowing the media store. Pictures come from
 * Cards.picture, which carries the expected fields as a QR code. They reach the screen either from
 * PhotoActivity or from the gallery through CropAct and ShowPhotoAct. Each hop is done by hand:
 * the started intent is taken from one shadow and the result is given to the caller's shadow. The
 * tests check the recognised rows, the request sent, the bean returned to NewOcrActivity, the
 * offline case and the download button.
 */
package com.eldevan.gstc.ocr;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.test.CropAct;
import com.eldevan.gstc.activity.test.Main2Activity;
import com.eldevan.gstc.activity.test.PhotoActivity;
import com.eldevan.gstc.activity.test.ShowPhotoAct;
import com.eldevan.gstc.activity.test.newOCR.NewOcrActivity;
import com.eldevan.gstc.bean.CertificateItem;
import com.eldevan.gstc.bean.OcrCarCertificateBean;
import com.eldevan.gstc.common.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.OcrRequests;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** New-car certificate: the photo screen's picture, or a gallery picture cropped; the fields; the bean handed back; the download button. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaStoreImages.class)
public class CarCertificateTest {

	@Test
	public void photoOfACertificateIsReadAndGoesBackAsTheCertificateBean() throws Exception {
		// device comes first, so the server is listening and external storage points where Const's
		// paths do.
		OcrRequests server = Cards.device();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// The flag extra given here comes back as the bean's flag, checked at the end.
		NewOcrActivity menu = Robolectric.buildActivity(NewOcrActivity.class, new Intent().putExtra("flag", "4")).setup().get();
		menu.findViewById(R.id.ll_car_certificate).performClick();
		ShadowActivity menuShadow = shadowOf(menu);
		// The menu starts Main2Activity for a result; the same intent is used later to deliver the
		// result back.
		Intent started = menuShadow.getNextStartedActivityForResult().intent;
		Main2Activity screen = Robolectric.buildActivity(Main2Activity.class, started).setup().get();

		Cards.menu(screen, "拍照");
		// PhotoActivity is started for a result, and Cards.camera then answers the camera intent
		// that PhotoActivity sends in turn.
		Intent toPhoto = shadowOf(screen).getNextStartedActivityForResult().intent;
		PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, toPhoto).setup().get();
		Cards.camera(photo, Cards.picture("brandName", "SVW71810BU", "carType", "大众汽车牌", "frameNo", "LSVAU2180N2183294",
				"seatCount", "5", "engineNo", "DJS123456"));
		// PhotoActivity's own result code and intent are handed to Main2Activity, as the system
		// would on returning from it.
		shadowOf(screen).receiveResult(toPhoto, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());

		ListView list = screen.findViewById(R.id.lv);
		// Recognition finishes in the background, so the test polls until row index 5 holds the
		// engine number.
		StandIn.until(() -> "DJS123456".equals(((CertificateItem) list.getAdapter().getItem(5)).getValue()));
		// The last request the server got must have imageType "1".
		assertEquals("1", server.received.get(server.received.size() - 1).get("imageType"));
		screen.findViewById(R.id.commit).performClick();
		// The result is routed through IdCardTest.across, so the bean is parcelled and unparcelled
		// as between real activities.
		menuShadow.receiveResult(started, Activity.RESULT_OK, IdCardTest.across(shadowOf(screen).getResultIntent()));
		assertEquals(NewOcrActivity.OCR_CAR_CERTIFICATE, menuShadow.getResultCode());
		OcrCarCertificateBean bean = menuShadow.getResultIntent().getParcelableExtra("ocr");
		OcrCarCertificateBean.DataBean data = bean.getData();
		// wholeWeight was not in the picture, so it comes back null and is joined as the text
		// "null".
		assertEquals("4|SVW71810BU|大众汽车牌|LSVAU2180N2183294|null|5|DJS123456", bean.getFlag() + "|" + data.getBrandName() + "|"
				+ data.getCarType() + "|" + data.getFrameNo() + "|" + data.getWholeWeight() + "|" + data.getSeatCount() + "|" + data.getEngineNo());
	}

	@Test
	public void aPhotoTakenWithoutANetworkIsNotCommitted() throws Exception {
		Cards.device();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the picture is taken, but recognition only toasts net_error and
		// keeps no image, so commit just warns and the screen stays open.
		shadowOf(cm).setActiveNetworkInfo(null);
		Main2Activity screen = Robolectric.buildActivity(Main2Activity.class, new Intent().putExtra("title", "新车合格证")).setup().get();
		Cards.menu(screen, "拍照");
		Intent toPhoto = shadowOf(screen).getNextStartedActivityForResult().intent;
		PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, toPhoto).setup().get();
		Cards.camera(photo, Cards.picture("brandName", "SVW71810BU"));
		shadowOf(screen).receiveResult(toPhoto, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.commit).performClick();
		assertEquals("没有可提交的图片", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void galleryPictureGoesThroughCropAndShowPhotoBeforeItIsRead() throws Exception {
		Cards.device();
		Main2Activity screen = Robolectric.buildActivity(Main2Activity.class, new Intent().putExtra("title", "新车合格证")).setup().get();
		Cards.menu(screen, "图库");
		Cards.gallery(screen, Cards.picture("brandName", "SVW71810BU", "engineNo", "DJS123456"));
		Intent toCrop = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The certificate screen passes n=2 to the crop screen.
		assertEquals(2, toCrop.getIntExtra("n", 0));
		CropAct crop = Robolectric.buildActivity(CropAct.class, toCrop).setup().get();
		// Confirming the crop starts ShowPhotoAct. Confirming there returns to CropAct, which must
		// then end with RESULT_OK before its result goes on to Main2Activity.
		crop.findViewById(R.id.sure).performClick();
		Intent toShow = shadowOf(crop).getNextStartedActivityForResult().intent;
		ShowPhotoAct show = Robolectric.buildActivity(ShowPhotoAct.class, toShow).setup().get();
		show.findViewById(R.id.show_photo_sure).performClick();
		shadowOf(crop).receiveResult(toShow, shadowOf(show).getResultCode(), shadowOf(show).getResultIntent());
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		shadowOf(screen).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		ListView list = screen.findViewById(R.id.lv);
		// Row 0 holds the brand name and row 5 the engine number, the same positions as in the
		// camera test.
		StandIn.until(() -> "SVW71810BU".equals(((CertificateItem) list.getAdapter().getItem(0)).getValue()));
		assertEquals("DJS123456", ((CertificateItem) list.getAdapter().getItem(5)).getValue());
	}

	@Test
	public void downloadSavesThePictureOnTheSdCard() throws Exception {
		Cards.device();
		Main2Activity screen = Robolectric.buildActivity(Main2Activity.class, new Intent().putExtra("title", "新车合格证")).setup().get();
		// Download needs no picture; the test polls for the success toast because the transfer
		// runs in the background.
		screen.findViewById(R.id.download).performClick();
		StandIn.until(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
		// A non-zero length shows that bytes were written under Const.DATA_BASE_PATH.
		assertTrue(new File(Const.DATA_BASE_PATH, "u=2546717774,3910079056&fm=200&gp=0.jpg").length() > 0);
	}
}
