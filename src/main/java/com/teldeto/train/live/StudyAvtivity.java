/*
 * Shows one course's courseware for study: it requests the course's courseware list from the
 * server, builds a selectable list, opens the chosen PDF in a MuPDF viewer, and steps the learner
 * through that courseware's multiple-choice questions. Control runs from onCreate through view
 * lookup and listener setup to init, whose request returns in httpResult; the parsed list goes to
 * initCoursewareList, which loads the first item through initCourseware. initCourseware fills
 * testQuestionList, and initTestQuestion, initTestQuestionList and initQuestionOption render one
 * question at a time. The shared state is questionIndex, testQuestionList, optionLL and isChecked.
 * The navigation buttons in onClick read the question that was rendered most recently.
 */
package com.teldeto.train.live;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.artifex.mupdfdemo.FilePicker;
import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFPageAdapter;
import com.artifex.mupdfdemo.MuPDFReaderView;
import com.artifex.mupdfdemo.OutlineActivityData;
import com.google.gson.Gson;
import com.teldeto.train.R;
import com.teldeto.train.comm.MResource;
import com.teldeto.train.comm.activity.ImageDownCommAsyncTask;
import com.teldeto.train.comm.activity.NewBaseActivity;
import com.teldeto.train.comm.impl.NativeImpl;
import com.teldeto.train.comm.interfaces.HttpCallBack;
import com.teldeto.train.comm.util.FileUtils;
import com.teldeto.train.live.vo.OnlineCoursewareDataVO;
import com.teldeto.train.live.vo.OnlineCoursewareInfoListVO;
import com.teldeto.train.live.vo.OnlineCoursewareInfoVO;
import com.teldeto.train.live.vo.OnlineTestQuestionVO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 课件学习页面
 */
public class StudyAvtivity extends NewBaseActivity implements View.OnClickListener, HttpCallBack,FilePicker.FilePickerSupport {
	
	private ImageButton head_left;
	
	private LinearLayout courseLL;
	
	private LinearLayout coursewareListLL;
	
	private TextView coursewareNum;
	
	private TextView coursewareName;
	
	private TextView coursewareType;
	
	private LinearLayout pdfViewLL;
	
	private VideoView videoview;
	
	private LinearLayout exercisesLL;
	
	private LinearLayout testQuestionLL;
	
	private Button lastQuestionBtn;
	
	private Button nextQuestionBtn;
	
	private Button insureQuestionBtn;
	
	private LinearLayout optionLL;
	
	private NativeImpl nativeImpl;
	
	/**
	 * Read from the intent in init, then used both in the request body and as the key for the
	 * local courseware cache folder.
	 */
	private String courseId="";
	
	/**
	 * Set by openFile to the text after the last slash of the path, or to the whole path when it
	 * has no slash.
	 */
	private String fileName = "";
	/**
	 * Holds the MuPDF document opened most recently; openFile both assigns and returns it.
	 */
	private MuPDFCore core;

	/**
	 * Questions of the courseware currently shown; initCourseware clears and refills it on every
	 * courseware change.
	 */
	private List<OnlineTestQuestionVO> testQuestionList = new ArrayList<OnlineTestQuestionVO>();
	
	//测试题当前数目
	private int questionIndex = 0;
	
	/**
	 * True once a visible check mark is found on the current question; each newly rendered
	 * question resets it to false.
	 */
	private boolean isChecked=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.study_mian);
		// findViewById must come before setListener, because the listeners attach to the fields it
		// fills, and init runs last because its reply uses those views.
		findViewById();
		setListener();
		init();
	}
	
	private void findViewById(){
		head_left = (ImageButton) findViewById(R.id.head_left);
		courseLL = (LinearLayout) findViewById(R.id.courseLL);
		coursewareListLL = (LinearLayout) findViewById(R.id.coursewareListLL);
		coursewareNum = (TextView) findViewById(R.id.coursewareNum);
		coursewareName = (TextView) findViewById(R.id.coursewareName);
		coursewareType = (TextView) findViewById(R.id.coursewareType);
		pdfViewLL = (LinearLayout) findViewById(R.id.pdfViewLL);
		videoview = (VideoView) findViewById(R.id.videoview);
		exercisesLL = (LinearLayout) findViewById(R.id.exercisesLL);
		testQuestionLL = (LinearLayout) findViewById(R.id.testQuestionLL);
		lastQuestionBtn = (Button) findViewById(R.id.lastQuestionBtn);
		nextQuestionBtn = (Button) findViewById(R.id.nextQuestionBtn);
		insureQuestionBtn = (Button) findViewById(R.id.insureQuestionBtn);
	}
	
	private void setListener(){
		head_left.setOnClickListener(this);
		lastQuestionBtn.setOnClickListener(this);
		nextQuestionBtn.setOnClickListener(this);
		insureQuestionBtn.setOnClickListener(this);
		courseLL.setOnClickListener(this);
	}

	@Override
	protected void init() {
		nativeImpl = new NativeImpl();
		
		// The activity expects a "courseId" string extra in its launching intent.
		courseId = getIntent().getExtras().getString("courseId");
		// The body is built by concatenation with single-quoted JSON, so courseId "42" gives
		// {'data':{'courseId':'42'}}.
		String sendData = "{'data':{'courseId':'" + courseId + "'}}";
		// The reply comes back to httpResult on this object, which recognises it by this same
		// short URL.
		nativeImpl.senData(handler, this, sendData, "/apptraintask/taskCourseInfo","正在初始化...", true,
				60 * 1000, false, this);	
	}

	
	
	/**
	 * @次方法描述：初始化课件列表
	 */
	private void initCoursewareList(List<OnlineCoursewareInfoVO> list) {
		coursewareNum.setText(""+list.size());
		// Old rows are removed first so that a repeated call does not duplicate the list.
		coursewareListLL.removeAllViews();
		for(int i=0;i<list.size();i++){
			final OnlineCoursewareInfoVO ocvo = list.get(i);
			View view = LayoutInflater.from(this).inflate(R.layout.online_courseware_list_item, null);
			final ImageView imgview = (ImageView) view.findViewById(R.id.imageView);
			final TextView name = (TextView) view.findViewById(R.id.name);
			// The thumbnail arrives as a base64 string and is decoded to a Bitmap by the inherited
			// base64ToBitmap.
			Bitmap bm = base64ToBitmap(replaceStrNULL(ocvo.getCourseList().getCoursewareImage()));
			imgview.setImageBitmap(bm);
			name.setText(replaceStrNULL(ocvo.getCourseList().getCoursewareName()));
			// The first row is highlighted and its courseware loaded right away, so content
			// appears without a tap.
			if(i == 0){
				name.setTextColor(getResources().getColor(R.color.text_on));
				initCourseware(ocvo);
			} 
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Choosing another courseware restarts question numbering at the first
					// question.
					questionIndex = 0;
					// Resets every row to the inactive colour before highlighting the tapped one;
					// this relies on each row's name TextView being child index 1.
					for(int j=0;j<coursewareListLL.getChildCount();j++){
						LinearLayout ll = (LinearLayout) coursewareListLL.getChildAt(j);
						((TextView)ll.getChildAt(1)).setTextColor(getResources().getColor(R.color.text_pre));
					}
					name.setTextColor(getResources().getColor(R.color.text_on));
					// Clears the previous PDF view and stops any playback before the new
					// courseware is loaded.
					pdfViewLL.removeAllViews();
					videoview.stopPlayback();
					initCourseware(ocvo);
				}
			});
			coursewareListLL.addView(view);
		}
	}
	
	/**
	 * @次方法描述：初始化课件 测试题
	 */
	private void initCourseware(OnlineCoursewareInfoVO ocvo) {
		OnlineCoursewareDataVO ocdvo = ocvo.getCourseList();
		coursewareName.setText("学习中课件："+replaceStrNULL(ocdvo.getCoursewareName()));
		// Type "1" selects the PDF branch, which hides the video view.
		if("1".equals(ocdvo.getCoursewareType())){
			coursewareType.setText("类型：PDF");
			pdfViewLL.setVisibility(View.VISIBLE);
			videoview.setVisibility(View.GONE);
			// The regex swaps each backslash for a forward slash, so a stored dir "a\b\" becomes
			// "a/b/".
			String coursewareDir = replaceStrNULL(ocdvo.getCoursewareDir()).replaceAll("\\\\", "\\/");
			// No separator is added between the dir and the name, so the dir must end in a slash
			// for the download URL to be well formed.
			String s = "http://courses.example/traininglive/" + coursewareDir + ocdvo.getCoursewareName();
			// The per-course cache path; an existing file is opened directly, and otherwise it is
			// downloaded to this path first.
			String path = FileUtils.getCourseSavePath(courseId) + replaceStrNULL(ocdvo.getCoursewareName());
			if (new File(path).exists()) {
				openPDF(path);
			} else {
				// The download task reports "1" on success, after which the same path is opened;
				// any other code shows a failure toast.
				new ImageDownCommAsyncTask(handler, this, "正在加载...", new ImageDownCommAsyncTask.ImageDownCommAsyncTaskIF() {
					public String result(String resultCode) {
						if ("1".equals(resultCode)) {
							openPDF(path);
						} else {
							showShortToast("课件下载失败,请稍后重试！");
						}
						return null;
					}
				}, true, s, path).execute();
			}
		}else if("1".equals(ocdvo.getCoursewareType())){
			coursewareType.setText("类型：视频");
			pdfViewLL.setVisibility(View.GONE);
			videoview.setVisibility(View.VISIBLE);
			startVideo("");
		}
		// Replaces the question list with this courseware's questions, or empties it so that
		// questions from the previous courseware do not linger.
		if(ocvo.getTestQuestions() != null && ocvo.getTestQuestions().size() > 0){
			testQuestionList.clear();
			List<OnlineTestQuestionVO> listTemp = ocvo.getTestQuestions();
			testQuestionList.addAll(listTemp);
		}else {
			testQuestionList.clear();
		}
		initTestQuestion();
	}

	/**
	 * 设置测试题按钮
	 */
	private void initTestQuestion() {
		// The exercise panel appears only when questions exist, and it always starts on the first
		// one.
		if(testQuestionList != null&&testQuestionList.size()>0){
			exercisesLL.setVisibility(View.VISIBLE);
			initTestQuestionList(testQuestionList.get(0));
			// With a single question only the confirm button shows; otherwise only "next" shows,
			// since the first question has no previous one.
			if(testQuestionList.size() == 1) {
				lastQuestionBtn.setVisibility(View.GONE);
				nextQuestionBtn.setVisibility(View.GONE);
				insureQuestionBtn.setVisibility(View.VISIBLE);
			}else {
				lastQuestionBtn.setVisibility(View.GONE);
				nextQuestionBtn.setVisibility(View.VISIBLE);
				insureQuestionBtn.setVisibility(View.GONE);
			}
		}else {
			exercisesLL.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 初始化测试题列表
	 */
	private void initTestQuestionList(final OnlineTestQuestionVO testQuestionVO) {
		// Only one question is on screen at a time; the previous one is removed.
		testQuestionLL.removeAllViews();
		View view = LayoutInflater.from(this).inflate(R.layout.online_test_question_list_item, null);
		TextView serialNumber = (TextView) view.findViewById(R.id.serialNumber);
		TextView questionContent = (TextView) view.findViewById(R.id.questionContent);
		// The displayed number is questionIndex plus one, so index 2 shows "3".
		serialNumber.setText(""+(questionIndex+1));
		questionContent.setText(replaceStrNULL(testQuestionVO.getRecContent()));
		// optionLL is reassigned to the new question's container, so the next and confirm handlers
		// inspect the options of the current question.
		optionLL = (LinearLayout) view.findViewById(R.id.optionLL);
		initQuestionOption(testQuestionVO);
		testQuestionLL.addView(view);
		// Reset so that the next and confirm handlers work out the selection again for this
		// question.
		isChecked=false;
	}

	/***
	 * 设置答案
	 * @param testQuestionVO
	 */
	private void initQuestionOption(final OnlineTestQuestionVO testQuestionVO) {
		optionLL.removeAllViews();
		// Options arrive as one '#'-separated string, so "A#B#C" produces three option rows.
		String[] optionArray = replaceStrNULL(testQuestionVO.getRecOption()).split("\\#");
		for(int i=0;i<optionArray.length;i++) {
			View view2 = LayoutInflater.from(this).inflate(R.layout.online_test_question_option_item, null);
			/**
			 * 选择答案组件
			 */
			final ImageView checkedImg = (ImageView) view2.findViewById(R.id.checkedImg);
			final TextView optionContext = (TextView) view2.findViewById(R.id.optionContext);
			optionContext.setText(optionArray[i]);
			view2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Answer type "2" lets each option toggle independently. Any other type acts
					// as single choice: tapping the marked option clears it, and tapping another
					// clears all marks and then marks that one.
					if("2".equals(replaceStrNULL(testQuestionVO.getRecAnswerType()))) {
						if(checkedImg.getVisibility() == View.VISIBLE) {
							checkedImg.setVisibility(View.INVISIBLE);
						}else {
							checkedImg.setVisibility(View.VISIBLE);
						}
					}else {
						if(checkedImg.getVisibility() == View.VISIBLE) {
							checkedImg.setVisibility(View.INVISIBLE);
						}else {
							// Relies on each option row holding its check image at child index 0.
							// That image's visibility is the only record of the selection.
							for(int j=0;j<optionLL.getChildCount();j++) {
								LinearLayout ll = (LinearLayout) optionLL.getChildAt(j);
								((ImageView)ll.getChildAt(0)).setVisibility(View.INVISIBLE);
							}
							checkedImg.setVisibility(View.VISIBLE);
						}
					}
				}
			});
			optionLL.addView(view2);
		}
	}
	
	/**
	 * 打开PDF
	 * @param filePath
	 */
	private void openPDF(String filePath){
		pdfViewLL.removeAllViews();
		String s = filePath;
		
		View view = LayoutInflater.from(this).inflate(R.layout.study_pdf_view, null);
		final MuPDFReaderView pdfview = (MuPDFReaderView) view.findViewById(R.id.pdfview);
		final TextView pdfCurrentPage = (TextView) view.findViewById(R.id.pdfCurrentPage);
		final TextView pdfPageNum = (TextView) view.findViewById(R.id.pdfPageNum);
		// Uri.decode turns percent-escapes in the path back into characters. If no core can be
		// created, nothing is added and the PDF area stays empty.
		core = openFile(Uri.decode(s));
		if (core != null) {
			pdfview.setAdapter(new MuPDFPageAdapter(this, this, core));
			// Opens on the first page, so a 12-page file shows "1" and " / 12".
			pdfview.setDisplayedViewIndex(0);
			pdfCurrentPage.setText(""+(pdfview.getDisplayedViewIndex()+1));
			pdfPageNum.setText(" / "+core.countPages());
			// The listener reports a 0-based page index, so one is added for display.
			pdfview.setOnScrollPageListener(new MuPDFReaderView.OnScrollPageListener() {
				@Override
				public void result(int pageIndex) {
					pdfCurrentPage.setText(""+(pageIndex+1));
				}
			});
			pdfViewLL.addView(view);
		} 	
	}
	
	/**
	 * @次方法描述：打开PDF文件
	 */
	private MuPDFCore openFile(String path){
		int lastSlashPos = path.lastIndexOf('/');
		// For example, "/sdcard/x/a.pdf" yields "a.pdf".
		fileName = new String(lastSlashPos == -1 ? path : path.substring(lastSlashPos + 1));
		System.out.println("Trying to open " + path);
		try {
			// Any exception while opening is caught and turned into a null return, which openPDF
			// checks.
			core = new MuPDFCore(this, path);
			// Clears the static outline data held by OutlineActivityData for the newly opened
			// document.
			OutlineActivityData.set(null);
		} catch (Exception e) {
			System.out.println(e);
			return null;
		}
		return core;
	}
	
	/**
	 * @次方法描述：打开视频
	 */
	private void startVideo(String filePath){
		String s = Environment.getExternalStorageDirectory().getPath() + "/aaaaa.mp4";
		videoview.setVideoPath(s);
		videoview.setMediaController(new MediaController(this));
		videoview.seekTo(0);
		videoview.requestFocus();
		videoview.start();
	}
	
	@Override
	public void onClick(View v) {
		// View ids are resolved by name through MResource, and each branch compares the result
		// with the clicked view's id.
		if(MResource.getIdByName(getApplication(), "id", "head_left") == v.getId()){
			finish();
			
		}else if(MResource.getIdByName(getApplication(), "id", "lastQuestionBtn") == v.getId()){
			// Going back needs no selected answer; reaching index 0 hides the previous button.
			isChecked = false;
			questionIndex--;
			if(questionIndex == 0) {
				insureQuestionBtn.setVisibility(View.GONE);
				lastQuestionBtn.setVisibility(View.GONE);
				nextQuestionBtn.setVisibility(View.VISIBLE);
			}else {
				insureQuestionBtn.setVisibility(View.GONE);
				lastQuestionBtn.setVisibility(View.VISIBLE);
				nextQuestionBtn.setVisibility(View.VISIBLE);
			}
			initTestQuestionList(testQuestionList.get(questionIndex));
			
		}else if(MResource.getIdByName(getApplication(), "id", "nextQuestionBtn") == v.getId()){
			// Scans the current question's options; any visible check mark counts as answered.
			for(int j=0;j<optionLL.getChildCount();j++) {
				LinearLayout ll = (LinearLayout) optionLL.getChildAt(j);
				if(((ImageView)ll.getChildAt(0)).getVisibility() == View.VISIBLE) {
					isChecked = true;
				}
			}
			// Advances only when answered. Reaching index size-1 swaps "next" for "confirm": with
			// 3 questions, moving from index 1 to 2 shows confirm.
			if(isChecked) {
				questionIndex++;
				if(questionIndex == testQuestionList.size()-1) {
					insureQuestionBtn.setVisibility(View.VISIBLE);
					lastQuestionBtn.setVisibility(View.VISIBLE);
					nextQuestionBtn.setVisibility(View.GONE);
				}else {
					insureQuestionBtn.setVisibility(View.GONE);
					lastQuestionBtn.setVisibility(View.VISIBLE);
					nextQuestionBtn.setVisibility(View.VISIBLE);
				}
				initTestQuestionList(testQuestionList.get(questionIndex));
			}else {
				showShortToast("请选择答案！");
			}
		}else if(MResource.getIdByName(getApplication(), "id", "insureQuestionBtn") == v.getId()){
			// Confirm only checks that some option is marked and shows a toast otherwise; nothing
			// else is done here.
			for(int j=0;j<optionLL.getChildCount();j++) {
				LinearLayout ll = (LinearLayout) optionLL.getChildAt(j);
				if(((ImageView)ll.getChildAt(0)).getVisibility() == View.VISIBLE) {
					isChecked = true;
				}
			}
			if(!isChecked) {
				showShortToast("请选择答案！");
			}
		}else if(MResource.getIdByName(getApplication(), "id", "courseLL") == v.getId()){
			// Toggles the courseware list with the popup animations and swaps the arrow image held
			// at child index 4 of courseLL.
			if(coursewareListLL.getVisibility() == View.VISIBLE){
				Animation animation = AnimationUtils.loadAnimation(getApplication(), R.anim.popup_out);
				coursewareListLL.setAnimation(animation);
				coursewareListLL.setVisibility(View.GONE);
				((ImageView)courseLL.getChildAt(4)).setBackgroundResource(R.drawable.point_down);
			}else {
				Animation animation = AnimationUtils.loadAnimation(getApplication(), R.anim.popup_in);
				coursewareListLL.setAnimation(animation);
				coursewareListLL.setVisibility(View.VISIBLE);
				((ImageView)courseLL.getChildAt(4)).setBackgroundResource(R.drawable.point_up);
			}
		}
	}

	@Override
	public void httpResult(String resultData, String shortUrl) {
		// Handles only the courseware info request; a reply of exactly "0" is ignored.
		if("/apptraintask/taskCourseInfo".equals(shortUrl) && !"0".equals(resultData)){
			try {
				JSONObject json = new JSONObject(resultData);
				String data = json.getString("data");
				// The value under "data" is parsed with Gson. An empty or missing list shows a
				// toast and closes the screen, while parse errors are only printed.
				OnlineCoursewareInfoListVO oclvo = new Gson().fromJson(data, OnlineCoursewareInfoListVO.class);
				if(oclvo!=null && oclvo.getList()!=null && oclvo.getList().size()>0){
					initCoursewareList(oclvo.getList());
				}else{
					showShortToast("未获取到课程信息！");
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void performPickFor(FilePicker filePicker) {
	}

}
