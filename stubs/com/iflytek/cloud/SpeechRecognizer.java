/*
 * Stand-in for iFlytek's speech recogniser (vendor SDK and its cloud not served): a plain one
 * that "hears" the text its caller gave it with speak() and returns it when listening stops.
 */
package com.iflytek.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

	private static String heard;
	private final Map<String, String> params = new HashMap<String, String>();
	private RecognizerListener listener;

	/** What the user says next, as the recogniser will hear it. */
	public static synchronized void speak(String text) {
		heard = text;
	}

	static synchronized String take() {
		String text = heard;
		heard = null;
		return text;
	}

	public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
		if (initListener != null) {
			initListener.onInit(ErrorCode.SUCCESS);
		}
		return new SpeechRecognizer();
	}

	public boolean setParameter(String key, String value) {
		// Kept but never read, so no setting changes the result.
		params.put(key, value);
		return true;
	}

	public int startListening(RecognizerListener listener) {
		this.listener = listener;
		// Nothing is recorded. iFlytek's recogniser takes microphone audio, while this one answers
		// only in stopListening(), with the text given to speak().
		listener.onBeginOfSpeech();
		return ErrorCode.SUCCESS;
	}

	/** Ends the speech: the text heard comes back as one result, or an error when nothing was said. */
	public void stopListening() {
		if (listener == null) {
			return;
		}
		RecognizerListener l = listener;
		listener = null;
		l.onEndOfSpeech();
		String text = take();
		if (text == null) {
			l.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "您好像没有说话哦"));
		} else {
			l.onResult(new RecognizerResult(result(text)), true);
		}
	}

	/** The dictation result format: words (ws), each with its candidates (cw). */
	static String result(String text) {
		JSONObject cw = new JSONObject();
		cw.put("w", text);
		JSONArray cws = new JSONArray();
		cws.add(cw);
		JSONObject w = new JSONObject();
		w.put("cw", cws);
		JSONArray ws = new JSONArray();
		ws.add(w);
		JSONObject result = new JSONObject();
		result.put("ls", true);
		result.put("ws", ws);
		return result.toJSONString();
	}
}
