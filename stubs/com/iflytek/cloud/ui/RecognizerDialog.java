/* Stand-in for iFlytek's dictation dialog (vendor SDK not served): listens through the stand-in recogniser at once. */
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

public class RecognizerDialog {

	private final SpeechRecognizer recognizer;
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, InitListener initListener) {
		recognizer = SpeechRecognizer.createRecognizer(context, initListener);
	}

	public boolean setParameter(String key, String value) {
		return recognizer.setParameter(key, value);
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void show() {
		recognizer.startListening(new RecognizerListener() {
			public void onBeginOfSpeech() {
			}

			public void onError(SpeechError error) {
				listener.onError(error);
			}

			public void onEndOfSpeech() {
			}

			public void onResult(RecognizerResult results, boolean isLast) {
				listener.onResult(results, isLast);
			}

			public void onVolumeChanged(int volume, byte[] data) {
			}

			public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			}
		});
		// Shows no dialog: listening starts and stops at once, so the result or error arrives
		// inside show().
		recognizer.stopListening();
	}
}
