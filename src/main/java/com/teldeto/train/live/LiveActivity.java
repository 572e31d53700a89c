/*
 * Live-room screen. It reads LiveInfoVO from the intent, decides whether the logged-in user is the
 * room's assistant, joins the IM group whose id is the live id, and loads the teacher
 * introduction, coursewares and questions over HTTP. A typed message is sent as Gson JSON in a
 * custom element and added to the list once the send succeeds. Incoming group messages reach the
 * same list through onNewMessages. The adapters call back into forbidden and examineResult for
 * assistant actions, and a successful review reloads the data. onDestroy removes the IM listener
 * and the receiver that init registered.
 */
package com.teldeto.train.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.teldeto.train.R;
import com.teldeto.train.comm.MResource;
import com.teldeto.train.comm.activity.ImageDownCommAsyncTask;
import com.teldeto.train.comm.activity.NewBaseActivity;
import com.teldeto.train.comm.activity.PDFViewPopWindows;
import com.teldeto.train.comm.impl.NativeImpl;
import com.teldeto.train.comm.interfaces.HttpCallBack;
import com.teldeto.train.comm.util.FileUtils;
import com.teldeto.train.comm.util.SharedPreferencesUtil;
import com.teldeto.train.live.adapter.MessageAdapter;
import com.teldeto.train.live.adapter.QuestionAdapter;
import com.teldeto.train.live.http.GetLiveDataHttp;
import com.teldeto.train.live.vo.CoursewareDataVO;
import com.teldeto.train.live.vo.LiveInfoVO;
import com.teldeto.train.live.vo.MessageDataVO;
import com.teldeto.train.live.vo.QuestionDataVO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播间页面：讲师介绍、直播课件、问题列表、留言(腾讯IM群组，群组ID为直播间ID)
 */
public class LiveActivity extends NewBaseActivity implements View.OnClickListener, HttpCallBack, TIMMessageListener,
		MessageAdapter.ForbiddenOnclickResult, QuestionAdapter.QuestionExamineOnclickResult {

	private ImageButton head_left;
	private TextView teacherIntroduce;
	private LinearLayout liveCoursewareLL;
	private ListView questionLV;
	private ListView messageLV;
	private EditText messageET;
	private Button sendBtn;

	private LiveInfoVO liveInfoVO;//直播信息
	private SharedPreferencesUtil sp;
	private NativeImpl nativeImpl;
	/**
	 * Set in init by comparing the stored appUserId with the room's assistant id. Both adapters
	 * receive it.
	 */
	private boolean isAssistant = false;//是否助教
	private TIMConversation conversation;//直播间群组会话
	/**
	 * Shared with messageAdapter. addMessage appends to it for both sent and received messages.
	 */
	private List<MessageDataVO> messageList = new ArrayList<MessageDataVO>();
	/**
	 * Each load reassigns this field instead of filling the list, so the new list is passed
	 * explicitly to questionAdapter.notifyDataSetChanged.
	 */
	private List<QuestionDataVO> questionList = new ArrayList<QuestionDataVO>();
	private MessageAdapter messageAdapter;
	private QuestionAdapter questionAdapter;

	/**
	 * 被其他终端踢下线时关闭直播间
	 */
	private BroadcastReceiver userConfigReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the value "forceOffline" closes the screen. Other broadcasts on the same action
			// are ignored.
			if ("forceOffline".equals(intent.getStringExtra("userConfig"))) {
				showShortToast("您的账号已在其他设备登录");
				finish();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.live_main);
		// Views must be bound before init, because init attaches the adapters to these list views.
		findViewById();
		init();
	}

	private void findViewById() {
		head_left = (ImageButton) findViewById(R.id.head_left);
		teacherIntroduce = (TextView) findViewById(R.id.teacherIntroduce);
		liveCoursewareLL = (LinearLayout) findViewById(R.id.liveCoursewareLL);
		questionLV = (ListView) findViewById(R.id.questionLV);
		messageLV = (ListView) findViewById(R.id.messageLV);
		messageET = (EditText) findViewById(R.id.messageET);
		sendBtn = (Button) findViewById(R.id.sendBtn);
		head_left.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
	}

	@Override
	protected void init() {
		sp = new SharedPreferencesUtil(this);
		nativeImpl = new NativeImpl();
		liveInfoVO = (LiveInfoVO) getIntent().getSerializableExtra("liveInfoVO");
		// The intent must carry "liveInfoVO"; without it this line fails before anything is
		// registered.
		isAssistant = sp.getAttribute("appUserId").equals(liveInfoVO.getAssitantId());
		messageAdapter = new MessageAdapter(this, messageList, isAssistant);
		messageAdapter.setForbiddenOnclickResult(this);
		messageLV.setAdapter(messageAdapter);
		questionAdapter = new QuestionAdapter(this, questionList, isAssistant);
		questionAdapter.setQuestionExamineOnclickResult(this);
		questionLV.setAdapter(questionAdapter);
		IntentFilter filter = new IntentFilter("com.teldeto.train.userConfig");
		// From API 33 the export state must be declared. Registering as not exported limits the
		// receiver to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(userConfigReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(userConfigReceiver, filter);
		}
		//加入直播间群组，接收留言
		TIMManager.getInstance().addMessageListener(this);
		// Group conversation keyed by the live id. sendMessage posts through it.
		conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, liveInfoVO.getLiveId());
		// A failed join only shows a toast with the error code; the screen stays open.
		TIMGroupManager.getInstance().applyJoinGroup(liveInfoVO.getLiveId(), "", new TIMCallBack() {
			@Override
			public void onError(int code, String desc) {
				showShortToast("加入直播间失败,请稍后重试！" + code);
			}

			@Override
			public void onSuccess() {
			}
		});
		// The first load shows the progress dialog. Refreshes after a review pass false.
		loadLiveData(true);
	}

	/**
	 * 获取讲师介绍、直播课件、问题列表
	 */
	private void loadLiveData(boolean isShowDialog) {
		GetLiveDataHttp http = new GetLiveDataHttp(handler, this, new GetLiveDataHttp.GetInfoCallBack() {
			@Override
			public void result(String code, String sig, String introduce, List<QuestionDataVO> questions,
					List<CoursewareDataVO> coursewares) {
				// Code "1" is success. "-100" means an expired session and closes the screen. Any
				// other code is shown as a raw toast.
				if ("1".equals(code)) {
					teacherIntroduce.setText(replaceStrNULL(introduce));
					questionList = questions;
					questionAdapter.notifyDataSetChanged(questionList);
					initCoursewareList(coursewares);
				} else if ("-100".equals(code)) {
					showShortToast("session超时,请重新进入系统");
					finish();
				} else {
					showShortToast(code);
				}
			}
		}, liveInfoVO);
		if (!isShowDialog) {
			http.setNotDialog();
		}
		http.execute();
	}

	/**
	 * 直播课件列表，点击打开课件(先下载到直播课件缓存)
	 */
	private void initCoursewareList(List<CoursewareDataVO> list) {
		// Clears earlier entries so a reload does not duplicate the courseware rows.
		liveCoursewareLL.removeAllViews();
		for (final CoursewareDataVO cdvo : list) {
			TextView name = new TextView(this);
			name.setPadding(0, 12, 0, 12);
			name.setText(replaceStrNULL(cdvo.getCoursewareName()));
			name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openCourseware(cdvo);
				}
			});
			liveCoursewareLL.addView(name);
		}
	}

	private void openCourseware(CoursewareDataVO cdvo) {
		// The cache path is this room's save folder plus the courseware name, so a file already
		// downloaded for the room opens without network access.
		final String path = FileUtils.getFileSavePath(liveInfoVO.getLiveId()) + replaceStrNULL(cdvo.getCoursewareName());
		if (new File(path).exists()) {
			showPDF(path);
			return;
		}
		// Backslashes in the stored directory become forward slashes so it can be appended to the
		// URL path; for example "a\b\" becomes "a/b/".
		String coursewareDir = replaceStrNULL(cdvo.getCoursewareDir()).replaceAll("\\\\", "\\/");
		String url = "http://courses.example/traininglive/" + coursewareDir + replaceStrNULL(cdvo.getCoursewareName());
		// The download writes to the same cache path. Result "1" opens the PDF; anything else
		// shows a failure toast.
		new ImageDownCommAsyncTask(handler, this, "正在加载...", new ImageDownCommAsyncTask.ImageDownCommAsyncTaskIF() {
			public String result(String resultCode) {
				if ("1".equals(resultCode)) {
					showPDF(path);
				} else {
					showShortToast("课件下载失败,请稍后重试！");
				}
				return null;
			}
		}, true, url, path).execute();
	}

	private void showPDF(String path) {
		PDFViewPopWindows pdfPW = new PDFViewPopWindows(this, path);
		// Shows the PDF popup anchored to the bottom of the window's decor view.
		pdfPW.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// Click ids are resolved by name through MResource on every click instead of being
		// compared with R constants.
		if (v.getId() == MResource.getIdByName(getApplication(), "id", "head_left")) {
			finish();
		} else if (v.getId() == MResource.getIdByName(getApplication(), "id", "sendBtn")) {
			String content = messageET.getText().toString().trim();
			// The text is trimmed first, so whitespace-only input counts as empty.
			if ("".equals(content)) {
				showShortToast("请输入留言内容");
			} else {
				sendMessage(content);
			}
		}
	}

	/**
	 * 发送留言到直播间群组
	 */
	private void sendMessage(String content) {
		final MessageDataVO mdvo = new MessageDataVO();
		mdvo.setType("0");
		mdvo.setContent(content);
		mdvo.setUserName(sp.getAttribute("userName"));
		mdvo.setUserId(sp.getAttribute("appUserId"));
		TIMCustomElem elem = new TIMCustomElem();
		try {
			// The whole MessageDataVO travels as JSON so receivers can rebuild it. If encoding
			// fails, nothing is sent.
			elem.setData(new Gson().toJson(mdvo).getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		TIMMessage msg = new TIMMessage();
		msg.addElement(elem);
		conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
			@Override
			public void onError(int code, String desc) {
				// Error 10017 is shown as the sender being muted. Other codes are shown with the
				// number appended.
				if (code == 10017) {
					showShortToast("您已被禁言");
				} else {
					showShortToast("发送失败,请稍后重试！" + code);
				}
			}

			@Override
			public void onSuccess(TIMMessage timMessage) {
				// The input is cleared and the message shown only after the SDK reports the send
				// as successful.
				messageET.setText("");
				addMessage(mdvo);
			}
		});
	}

	private void addMessage(MessageDataVO mdvo) {
		messageList.add(mdvo);
		messageAdapter.notifyDataSetChanged(messageList);
		// Scrolls to the newest entry.
		messageLV.setSelection(messageList.size() - 1);
	}

	/**
	 * 收到直播间群组的新留言
	 */
	@Override
	public boolean onNewMessages(List<TIMMessage> msgs) {
		for (TIMMessage msg : msgs) {
			// Messages with no conversation, or from a peer other than this live id, are skipped,
			// because the IM listener is global.
			if (msg.getConversation() == null || !liveInfoVO.getLiveId().equals(msg.getConversation().getPeer())) {
				continue;
			}
			for (int i = 0; i < msg.getElementCount(); i++) {
				TIMElem elem = msg.getElement(i);
				// Only custom elements are parsed. A payload that fails to decode is logged and
				// skipped without stopping the loop.
				if (elem instanceof TIMCustomElem) {
					try {
						addMessage(new Gson().fromJson(new String(((TIMCustomElem) elem).getData(), "UTF-8"), MessageDataVO.class));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return false;
	}

	/**
	 * 助教禁止学员发言
	 */
	@Override
	public void forbidden(String userId, final String userName) {
		// Mutes the member in this room's group for 24 * 60 * 60 = 86400 seconds, one day.
		TIMGroupManager.getInstance().modifyGroupMemberInfoSetSilence(liveInfoVO.getLiveId(), userId, 24 * 60 * 60,
				new TIMCallBack() {
					@Override
					public void onError(int code, String desc) {
						showShortToast("禁言失败,请稍后重试！" + code);
					}

					@Override
					public void onSuccess() {
						showShortToast("已禁止" + userName + "发言");
					}
				});
	}

	/**
	 * 助教审核问题：1通过 2不通过；3已回复，刷新问题列表
	 */
	@Override
	public void examineResult(String questionId, String userId, String status) {
		// Status "3" sends no request and only reloads. "1" or "2" are posted to the review
		// endpoint, and httpResult reloads when the reply arrives.
		if ("3".equals(status)) {
			loadLiveData(false);
		} else {
			// The body carries questionId, userId and auditStatus under "data". The reply comes
			// back to httpResult with this short url.
			nativeImpl.senData(handler, this, "{'data':{'questionId':'" + questionId + "','userId':'" + userId
					+ "','auditStatus':'" + status + "'}}", "/appquestion/questionExamineByAssistant", "正在提交...",
					true, 60000, false, this);
		}
	}

	@Override
	public void httpResult(String resultData, String shortUrl) {
		// Replies are matched by short url. A result of "0" skips the reload; anything else
		// refreshes without a dialog.
		if ("/appquestion/questionExamineByAssistant".equals(shortUrl) && !"0".equals(resultData)) {
			loadLiveData(false);
		}
	}

	@Override
	protected void onDestroy() {
		// Removes both, so the global IM listener and the receiver do not outlive this activity.
		TIMManager.getInstance().removeMessageListener(this);
		unregisterReceiver(userConfigReceiver);
		super.onDestroy();
	}
}
