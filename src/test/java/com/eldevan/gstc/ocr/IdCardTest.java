/*
 * Runs the ID card front flow from NewOcrActivity with flag "0" through OcrIdCardActivity: a
 * gallery picture with the card fields, recognition into the fields, one edit, commit, and the
 * result parcelled back to the menu. The user preferences are seeded first, because the request
 * must carry userId, userType and boundCode from them. The returned bean is serialised with
 * fastjson to see what the calling page receives. across is also used by the other OCR tests to
 * pass results the way the system would.
 */
package com.eldevan.gstc.ocr;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.test.newOCR.NewOcrActivity;
import com.eldevan.gstc.activity.test.newOCR.OcrIdCardActivity;
import com.eldevan.gstc.bean.OcrIdCardBean;
import com.eldevan.gstc.util.InfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import standin.OcrRequests;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** ID card through the page's ocrRecognition: the type menu, the picture, the fields read, the bean handed back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaStoreImages.class)
public class IdCardTest {

	@Test
	public void fieldsReadFromAGalleryPictureGoBackAsTheIdCardBean() throws Exception {
		OcrRequests server = Cards.device();
		// Seeded before the menu is built; these values must come back in the request as userId,
		// userType and boundCode.
		InfoUtils.getSPUserInfo(RuntimeEnvironment.getApplication()).edit()
				.putString("userId", "U1001").putString("userType", "1").putString("userBoundCode", "B77").commit();
		// as Pactera's ocrRecognition starts it: args[0].flag as the extra "flag"
		NewOcrActivity menu = Robolectric.buildActivity(NewOcrActivity.class, new Intent().putExtra("flag", "0")).setup().get();
		// With flag "0" the front-side entry is shown and the invoice entry hidden.
		assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_idcard_front).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.ll_invoice).getVisibility());
		menu.findViewById(R.id.ll_idcard_front).performClick();
		ShadowActivity menuShadow = shadowOf(menu);
		Intent started = menuShadow.getNextStartedActivityForResult().intent;
		OcrIdCardActivity screen = Robolectric.buildActivity(OcrIdCardActivity.class, started).setup().get();

		Cards.menu(screen, "图库");
		Cards.gallery(screen, Cards.picture("name", "张三", "sex", "男", "nation", "汉", "birth", "1990-01-01",
				"address", "北京市东城区", "id", "110101199001011234"));
		// Polls until field 6 fills, since recognition finishes in the background.
		StandIn.until(() -> !Cards.text(screen, R.id.content_et6).isEmpty());
		assertEquals("张三", Cards.text(screen, R.id.content_et1));
		assertEquals("1990-01-01", Cards.text(screen, R.id.content_et4));
		Map<String, String> request = server.received.get(server.received.size() - 1);
		// The request must carry imageType 2, cardType 0, the three seeded user values and the
		// source code 60.
		assertEquals("2|0|U1001|1|B77|60", request.get("imageType") + "|" + request.get("cardType") + "|" + request.get("userId")
				+ "|" + request.get("userType") + "|" + request.get("boundCode") + "|" + request.get("sysSourceCode"));

		// the agent corrects a field before committing
		((EditText) screen.findViewById(R.id.content_et5)).setText("北京市东城区景山街道");
		screen.findViewById(R.id.commit).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// across parcels the result first, so the menu reads the bean as it would after a real
		// return.
		menuShadow.receiveResult(started, Activity.RESULT_OK, across(shadowOf(screen).getResultIntent()));

		assertEquals(NewOcrActivity.OCR_IDCARD, menuShadow.getResultCode());
		OcrIdCardBean bean = menuShadow.getResultIntent().getParcelableExtra("ocr");
		// what Pactera hands to the page
		JSONObject page = JSON.parseObject(JSON.toJSONString(bean));
		// flag echoes the extra given to the menu; code and message are what the bean holds on
		// success.
		assertEquals("0|00|识别成功", page.getString("flag") + "|" + page.getString("code") + "|" + page.getString("message"));
		JSONObject data = page.getJSONObject("data");
		// The edited address comes back, so commit reads the fields as edited rather than the
		// recognised values.
		assertEquals("张三|男|汉|1990-01-01|北京市东城区景山街道|110101199001011234", data.getString("name") + "|" + data.getString("sex")
				+ "|" + data.getString("nation") + "|" + data.getString("birth") + "|" + data.getString("address") + "|" + data.getString("id"));
	}

	/** A result intent as it reaches the caller: parcelled by the system. */
	static Intent across(Intent result) {
		Parcel parcel = Parcel.obtain();
		// Writing the intent and reading it back unmarshals the extras on the receiving side, so a
		// bean that does not parcel correctly fails here instead of passing as the same object.
		result.writeToParcel(parcel, 0);
		// The read must start from position 0, where writeToParcel began.
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		// The copy is built before recycle, so it no longer depends on the parcel.
		parcel.recycle();
		// This class loader lets getParcelableExtra find the app's bean classes when the extras
		// are unparcelled.
		copy.setExtrasClassLoader(IdCardTest.class.getClassLoader());
		return copy;
	}
}
