/*
 * Captures dictated speech with the iFlytek speech SDK into a text field and returns the text to
 * the activity that launched this one. Pressing the complete button clears the field and starts a
 * fresh recognizer through showIatDialog, and releasing it stops listening. Each result reaches
 * mRecognizerListener.onResult, which filters the text according to the "flag" extra and appends
 * it. Confirm sends the field text and the "jsName" extra back with RESULT_OK, and back returns
 * RESULT_CANCELED. showIatDialog1 drives the SDK's dialog recognizer, whose results go through
 * mRecognizerDialogListener instead.
 */
package com.eldevan.gstc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.eldevan.gstc.R;
import com.eldevan.gstc.speech.JsonParser;
import com.eldevan.gstc.util.InfoUtils;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

/**
 * @content 语音转文字
 */
public class SpeechActivity extends Activity {
	
	private static String TAG = SpeechActivity.class.getSimpleName();

	/**
	 * Holds the last startListening return code; only showIatDialog writes it.
	 */
	int ret = 0; // 函数调用返回值
	private Context context = SpeechActivity.this;
	// 语音识别
	private SpeechRecognizer mIat;

	// 设置提示语
	private Toast mToast;
	EditText et1;
	Button btn1;
	Button mBtnConfirm;
	ImageButton mBtnBack;

	// 缓存
	private SharedPreferences mSharedPreferences;

	// 听写UI
	private RecognizerDialog iatDialog;

	private String strAccent;
	private String jsName;
	/**
	 * Chooses the filter in onResult: 0 appends raw text, 1 strips hyphens and spaces and
	 * upper-cases, 2 keeps only digits, letters and commas, and any other value drops results; it
	 * is 0 when the extra is absent.
	 */
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_speech);
		mSharedPreferences = InfoUtils.getSPUserInfo(context);
		// The stored accent is applied to every new recognizer, falling back to "mandarin" when
		// nothing was saved.
		strAccent = mSharedPreferences.getString("SpeechConstantAccent", "mandarin");// 语言选择
		btn1 = (Button) findViewById(R.id.complete);
		et1 = (EditText) findViewById(R.id.iat_text);

		Intent intent = this.getIntent();

		 flag = intent.getIntExtra("flag", 0);
		 jsName = intent.getStringExtra("jsName");
		mBtnBack = (ImageButton) findViewById(R.id.Img_back);
		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.TOP, 0, 500);
		// Registers the SDK with the app id here, before any recognizer is created on a later
		// touch.
		SpeechUtility.createUtility(SpeechActivity.this, "appid=YOUR_APP_ID");
		btn1.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each press clears the field and creates a new recognizer, and the release stops
				// it so the captured audio is finalised; returning false leaves the event
				// unconsumed for the button's own handling.
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					et1.setText("");
					showIatDialog();
					break;

				case MotionEvent.ACTION_UP:
					mIat.stopListening();
					break;
				}

				return false;

			}

		});
		mBtnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		mBtnConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The launching intent is reused as the result, so its original extras travel back
				// together with "result" and "jsName".
				Intent intent = getIntent();
				intent.putExtra("result", et1.getText().toString());
				intent.putExtra("jsName", jsName);
				setResult(RESULT_OK, intent);
				finish();
			}

		});

	}

	/**
	 * 初始化监听器。
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			Log.d(TAG, "SpeechRecognizer init() code = " + code);
			// An init failure is only reported as a toast; nothing stops the following setup.
			if (code != ErrorCode.SUCCESS) {
				showTip("初始化失败，错误码：" + code);
			}
		}
	};

	/**
	 * 非UI识别
	 */
	protected void showIatDialog() {

		// A new recognizer is created on every press and replaces the previous reference.
		this.mIat = SpeechRecognizer.createRecognizer(SpeechActivity.this, mInitListener);
		mIat.setParameter(SpeechConstant.DOMAIN, "iat");

		mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
		mIat.setParameter(SpeechConstant.ACCENT, strAccent);

		// Ends the session after 2000 ms of silence following speech.
		mIat.setParameter(SpeechConstant.VAD_EOS, "2000");
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter(SpeechConstant.ASR_PTT, "0");

		ret = mIat.startListening(mRecognizerListener);
		if (ret != ErrorCode.SUCCESS) {
			showTip("听写失败,错误码：" + ret);

		} else {
			showTip("请开始说话…");

		}
	}

	/**
	 * 听写UI监听器
	 */
	private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
		public void onResult(RecognizerResult results, boolean isLast) {
			// Example: a parsed "a-b c" becomes "ABC" before it is appended.
			String text = JsonParser.parseIatResult(results.getResultString());
			text = text.replace("-", "");
			text = text.replace(" ", "");
			et1.append(text.toUpperCase());// 设置说话后的值

			// Keeps the cursor at the end so the next partial result continues after the text
			// already shown.
			et1.setSelection(et1.length());

		}

		/**
		 * 识别回调错误
		 */
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));

		}

	};

	/**
	 * 听写监听器
	 */
	private RecognizerListener mRecognizerListener = new RecognizerListener() {
		@Override
		public void onBeginOfSpeech() {
			showTip("开始说话");
		}

		@Override
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}

		@Override
		public void onEndOfSpeech() {
			showTip("结束说话");
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			Log.d(TAG, results.getResultString());

			String text = JsonParser.parseIatResult(results.getResultString());

			// Example with flag 1: "ab-12 3" is appended as "AB123"; with flag 0 the same text is
			// appended unchanged.
			switch (flag) {
			
			case 0:
				
				et1.append(text);// 设置说话后的值
				
				
				et1.setSelection(et1.length());
				break;
				
			case 1:
				text = text.replace("-", "");
				text = text.replace(" ", "");
				et1.append(text.toUpperCase());
				
				et1.setSelection(et1.length());
				break;
				// 只保留数字、大小写字母和逗号
			case 2:
		
				// The class also keeps commas, so "A1, b-2" becomes "A1,b2".
				text = text.replaceAll("[^0-9,a-z,A-Z]", "");
				et1.append(text);
				
				et1.setSelection(et1.length());

				break;
				
			default:
				break;
				
			}
		}
		

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			// Every volume callback replaces the current toast, and the buffer length is logged.
			showTip("当前正在说话，音量大小：" + volume);
			Log.d(TAG, "返回音频数据：" + data.length);

		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

		}

	};

	protected void showIatDialog1() {

		// The dialog is created once and reused across calls, with its parameters reset each time.
		if (this.iatDialog == null) {
			this.iatDialog = new RecognizerDialog(SpeechActivity.this, this.mInitListener);
		}
		this.iatDialog.setParameter(SpeechConstant.CLOUD_GRAMMAR, null);
		this.iatDialog.setParameter(SpeechConstant.DOMAIN, "iat");
		// 设置采样率
		this.iatDialog.setParameter(SpeechConstant.SAMPLE_RATE, "16000");
		// 设置为"0"返回结果无标点
		this.iatDialog.setParameter(SpeechConstant.ASR_PTT, "0");

		et1.setText(null);// 清空显示内容
		this.iatDialog.setListener(mRecognizerDialogListener);

		this.iatDialog.show();
	}

	private void showTip(final String str) {
		// One Toast instance is reused, so a new message replaces the one showing instead of
		// queueing behind it.
		this.mToast.setText(str);
		this.mToast.show();
	}

}
