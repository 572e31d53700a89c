/*
 * Robolectric tests and helpers for SpeechActivity, the hold-to-talk screen. say() presses the
 * talk button, feeds text to SpeechRecognizer and releases the button. answer() takes the speech
 * screen that a page just started, says the text, confirms it, and replays the result into the
 * page, so callers see what the page made of it. The tests cover plate-number clean-up, the answer
 * on cancel, and the filtering used with flag 2.
 */
package com.eldevan.gstc.pages;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.CordovaHtmlActivity;
import com.eldevan.gstc.activity.SpeechActivity;
import com.iflytek.cloud.SpeechRecognizer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {

	@Before
	public void setUp() {
		StandIn.server();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
	}

	/** press and hold the talk button while saying text */
	static void say(SpeechActivity speech, String text) {
		View talk = speech.findViewById(R.id.complete);
		// Both events share one down time. The up event is stamped 500 ms later, so the press
		// lasts half a second.
		long now = SystemClock.uptimeMillis();
		talk.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// The text is supplied between the press and the release of the talk button.
		SpeechRecognizer.speak(text);
		talk.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** says text on the speech screen the page opened last, confirms it and hands its result back to the page */
	static void answer(Activity page, String text) {
		// The page's start intent is kept so that the speech result can be matched to it as the
		// request.
		Intent started = Shadows.shadowOf(page).peekNextStartedActivity();
		SpeechActivity speech = StandIn.next(SpeechActivity.class);
		say(speech, text);
		speech.findViewById(R.id.btn_confirm).performClick();
		// Confirm must finish the speech screen before its result code and intent are read.
		assertTrue(speech.isFinishing());
		Shadows.shadowOf(page).receiveResult(started, Shadows.shadowOf(speech).getResultCode(), Shadows.shadowOf(speech).getResultIntent());
	}

	@Test
	public void spokenPlateNumberReachesThePage() throws Exception {
		CordovaHtmlActivity page = CordovaPagesTest.open();
		Pages.Answer answer = new Pages.Answer(Pages.appView(page));
		Pages.pactera(page).execute("getSpeechData", new JSONArray("[{\"flag\":1}]"), answer);
		answer(page, "苏a 12-345");

		assertTrue(answer.ok());
		// 苏a 12-345 comes back as 苏A12345: the letter is upper-cased and the space and hyphen are
		// dropped.
		assertEquals("苏A12345", answer.json().getString("data"));
	}

	@Test
	public void cancelledSpeechAnswersEmpty() throws Exception {
		CordovaHtmlActivity page = CordovaPagesTest.open();
		Pages.Answer answer = new Pages.Answer(Pages.appView(page));
		Pages.pactera(page).execute("getSpeechData", new JSONArray("[{\"flag\":0}]"), answer);
		Intent started = Shadows.shadowOf(page).peekNextStartedActivity();
		SpeechActivity speech = StandIn.next(SpeechActivity.class);
		speech.findViewById(R.id.Img_back).performClick();
		// The back image only closes the screen. The canceled result with no data is delivered by
		// hand, and the page still gets a success answer with empty data and the message 用户取消.
		Shadows.shadowOf(page).receiveResult(started, Activity.RESULT_CANCELED, null);
		assertTrue(answer.ok());
		assertEquals("", answer.json().getString("data"));
		assertEquals("用户取消", answer.json().getString("message"));
	}

	@Test
	public void digitsOnlyKeepsLettersDigitsAndCommas() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeechActivity.class).putExtra("flag", 2);
		SpeechActivity speech = org.robolectric.Robolectric.buildActivity(SpeechActivity.class, intent).setup().get();
		say(speech, "车架号 LS5A,32-4B。");
		// With flag 2, 车架号 LS5A,32-4B。 becomes LS5A,324B. The Chinese words, the hyphen and the
		// full stop go, and the comma stays.
		assertEquals("LS5A,324B", ((android.widget.EditText) speech.findViewById(R.id.iat_text)).getText().toString());
	}
}
