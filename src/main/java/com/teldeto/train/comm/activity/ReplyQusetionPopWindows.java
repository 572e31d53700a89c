/*
 * Full-screen popup where an assistant answers one question. It shows the question text, and when
 * reply is tapped it builds a request string from the question id, the stored user id and name,
 * and the trimmed answer. That string is sent through NativeImpl.senData with this popup as the
 * HttpCallBack. The result returns through httpResult, which notifies the optional OnClickResult
 * listener and closes the popup only on success; on failure the popup stays open with the typed
 * answer kept.
 */
package com.teldeto.train.comm.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.teldeto.train.R;
import com.teldeto.train.comm.MResource;
import com.teldeto.train.comm.impl.NativeImpl;
import com.teldeto.train.comm.interfaces.HttpCallBack;
import com.teldeto.train.comm.util.SharedPreferencesUtil;
import com.teldeto.train.live.vo.QuestionDataVO;

/**
 * <p>Title:ReplyQusetionPopWindows</p>
 * <p>Description: 助教回复问题</p>
 */
public class ReplyQusetionPopWindows extends PopupWindow implements View.OnClickListener, HttpCallBack {
	private Context mContext;
	private View mMenuView;
	private ViewFlipper viewfipper;
	/**
	 * The default instance is always replaced by the constructor argument.
	 */
	private QuestionDataVO qdvo = new QuestionDataVO();

	private Button closeBtn;
	private Button replyBtn;
	private TextView questionContext;

	private EditText replyContent;

	private NativeImpl nativeImpl;
	private SharedPreferencesUtil sp;
	/**
	 * Optional; it is called only after a successful reply, never on close or failure.
	 */
	private OnClickResult onClickResult;

	public ReplyQusetionPopWindows(Context context, QuestionDataVO qdvo) {
		super(context);
		mContext = context;
		// qdvo must be non-null, because getContent is called on it below.
		this.qdvo = qdvo;

		nativeImpl = new NativeImpl();
		sp = new SharedPreferencesUtil(mContext);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.reply_question_pop_windows, null);
		viewfipper = new ViewFlipper(context);
		viewfipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		questionContext = (TextView) mMenuView.findViewById(R.id.questionContext);

		replyContent = (EditText) mMenuView.findViewById(R.id.replyContent);

		closeBtn = (Button) mMenuView.findViewById(R.id.closeBtn);

		replyBtn = (Button) mMenuView.findViewById(R.id.replyBtn);

		closeBtn.setOnClickListener(this);

		replyBtn.setOnClickListener(this);

		// Null content leaves the question text as the layout defines it.
		if (qdvo.getContent() != null) {
			questionContext.setText(qdvo.getContent());
		}

		viewfipper.addView(mMenuView);
		viewfipper.setFlipInterval(6000000);

		// 设置弹出窗体的View
		this.setContentView(viewfipper);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 刷新状态
		this.update();
	}

	public void setOnClickResult(OnClickResult onClickResult) {
		this.onClickResult = onClickResult;
	}

	@Override
	public void onClick(View v) {
		if (MResource.getIdByName(mContext, "id", "closeBtn") == v.getId()) {

			// Closing sends nothing, and the typed answer is discarded along with the popup.
			this.dismiss();

		} else if (MResource.getIdByName(mContext, "id", "replyBtn") == v.getId()) {
			String sendData = "";
			String shortUrl = "/appquestion/questionAnswerByAssistant";

			// A whitespace-only answer counts as empty; it shows a toast and sends no request.
			if ("".equals(replyContent.getText().toString().trim())) {
				Toast.makeText(mContext, "请输入您要回复的内容", Toast.LENGTH_SHORT).show();

			} else {

				// 转义回复内容中的反斜杠和单引号，避免破坏请求数据
				sendData = "{'data':{'questionId':'" + qdvo.getQuestionId() + "','teacherId':'"
						+ sp.getAttribute("appUserId") + "','teacherName':'" + sp.getAttribute("userName")
						+ "','answerContent':'"
						+ replyContent.getText().toString().trim().replace("\\", "\\\\").replace("'", "\\'")
						+ "'}}";
				// isShowDialog is true, so NativeImpl toasts the error code on failure. The
				// timeout is 60000, sessions are not saved, and this popup receives the result in
				// httpResult.
				nativeImpl.senData(handler, mContext, sendData, shortUrl, "正在回复...", true, 60000, false,
						this);
			}

		}

	}

	@Override
	public void httpResult(String jsonStr, String url) {
		// NativeImpl passes "0" for every non-success code, so anything else means the server
		// accepted the answer.
		if (!"0".equals(jsonStr)) {
			// The url is the same short path passed to senData, which ties this result to the
			// reply request.
			if ("/appquestion/questionAnswerByAssistant".equals(url)) {
				if (onClickResult != null) {
					onClickResult.result();
				}
				this.dismiss();
			}
		}
	}

	/**
	 * Passed through to senData for NewCommAsyncTask; it overrides no methods.
	 */
	protected Handler handler = new Handler() {
	};

	/**
	 * Callback implemented by the owner to react once an answer has been sent successfully.
	 */
	public interface OnClickResult {

		public void result();
	}

}
