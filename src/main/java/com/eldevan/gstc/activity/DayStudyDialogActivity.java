/*
 * Shows a list of multiple-choice daily-study questions passed in through the launching intent,
 * one at a time, and grades each answer locally. When the user closes the screen, it posts the
 * collected answers to the server. On releases before Lollipop it then runs a chain of requests:
 * notification title, then notification content, then renewal reminder. onCreate reads the list,
 * initView wires the views and initData renders the question at index up. The confirm button
 * grades and records an answer, next advances the counters, and close starts the syncs and
 * finishes. The async callbacks share titleBean and contentBean, then launch follow-up dialog
 * activities.
 */
package com.eldevan.gstc.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.R;
import com.eldevan.gstc.bean.DayStudyAnswerBean;
import com.eldevan.gstc.bean.DayStudyBean;
import com.eldevan.gstc.bean.FloatNotificationContentBean;
import com.eldevan.gstc.bean.FloatNotificationTitleBean;
import com.eldevan.gstc.bean.RenewalInsuranceBean;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.common.des.Des;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.util.ComparatorFloat;
import com.eldevan.gstc.util.HttpUtils;
import com.eldevan.gstc.util.InfoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Acts as its own click listener for the confirm, next and close views, dispatching on view id in
 * onClick.
 */
public class DayStudyDialogActivity extends Activity implements View.OnClickListener{

	private TextView title;
	private TextView content;
	private TextView finalAnswer;
	private RadioButton rba,rbb,rbc,rbd;
	private RadioGroup group;
	private Button sure;
	private Button next;
	private TextView result;
	private TextView answerContent;
	private TextView haveWhat;
	/**
	 * Index into dayStudyBeanList of the question on screen; it starts at 0 and only the next
	 * button increments it.
	 */
	private int up=0;
	/**
	 * Number of questions left after the current one. Together with up it keeps up + down ==
	 * dayStudyBeanList.size() - 1.
	 */
	private int down;
	private ImageView close;
	private TextView time;
	private RelativeLayout rlContent1;
	private RelativeLayout rlContent2;
	
	/**
	 * Questions supplied by the caller under the "list" extra; every method here assumes it is
	 * non-null and non-empty.
	 */
	private List<DayStudyBean> dayStudyBeanList;
	/**
	 * One entry is appended per confirmed question, in answer order, and posted as a whole by
	 * syncDayStudyContent on close.
	 */
	private List<DayStudyAnswerBean> dayStudyAnswerBeanList=new ArrayList<DayStudyAnswerBean>();
	private SharedPreferences mSPUserInfo;
	private SimpleDateFormat format;
	/**
	 * Cached "userType" preference. The value "2" swaps which preference keys fill salesmenNo and
	 * lifeAgentId in the sync requests.
	 */
	private String type;
	/**
	 * Filled by the title sync callback and only ever appended to in this class; its last element
	 * after sorting becomes titleBean.
	 */
	private List<FloatNotificationTitleBean> titleList=new ArrayList<FloatNotificationTitleBean>();
	/**
	 * Filled by the content sync callback; its first element becomes contentBean.
	 */
	private List<FloatNotificationContentBean> contentList=new ArrayList<FloatNotificationContentBean>();
	/**
	 * Set inside the title callback before the nested content request is sent; that request's
	 * callback reads it to build the DialogWindowsActivity intent.
	 */
	private FloatNotificationTitleBean titleBean;
	private FloatNotificationContentBean contentBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_daystudy);
		mSPUserInfo = InfoUtils.getSPUserInfo(DayStudyDialogActivity.this);
		type=mSPUserInfo.getString("userType", "");
		format= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Unchecked cast of the serialized extra. If the list is empty, down becomes -1 and
		// initData's get(0) throws IndexOutOfBoundsException.
		dayStudyBeanList=(List<DayStudyBean>) this.getIntent().getSerializableExtra("list");
		// For example, 5 questions give down = 4, so the label reads "还有4题" on the first question.
		down=dayStudyBeanList.size()-1;
		// initView must run first, because initData writes into the views it looks up.
		initView();
		initData();
	}

	/**
	 * Renders question up into the shared views; it is called once from onCreate and again after
	 * every next click.
	 */
	private void initData() {
		content.setText(dayStudyBeanList.get(up).getQueTitle());
		// Options are routed by subOrderId, and ids other than A–D are ignored. A button whose
		// letter is missing from a question keeps its text from the previous question.
		for(int i=0;i<dayStudyBeanList.get(up).getOptionList().size();i++){
			switch(dayStudyBeanList.get(up).getOptionList().get(i).getSubOrderId()){
			case "A":
				rba.setText("A. "+dayStudyBeanList.get(up).getOptionList().get(i).getQueOption());
				break;
			case "B":
				rbb.setText("B. "+dayStudyBeanList.get(up).getOptionList().get(i).getQueOption());
				break;
			case "C":
				rbc.setText("C. "+dayStudyBeanList.get(up).getOptionList().get(i).getQueOption());
				break;
			case "D":
				rbd.setText("D. "+dayStudyBeanList.get(up).getOptionList().get(i).getQueOption());
				break;
			}
		}
		answerContent.setText(dayStudyBeanList.get(up).getQueParse());
		// Shows the remaining count held in down, not a count derived from the list.
		haveWhat.setText("还有"+String.valueOf(down)+"题");
		time.setText(dayStudyBeanList.get(up).getQueDate());
		// Clears the previous question's selection, so a stale choice cannot be graded against the
		// new question.
		group.clearCheck();
	}

	private void initView() {
		title=(TextView)findViewById(R.id.id_daystudy_tv_title);
		content=(TextView)findViewById(R.id.id_daystudy_tv_content);
		group=(RadioGroup)findViewById(R.id.id_daystudy_rg_choice);
		rba=(RadioButton)findViewById(R.id.id_daystudy_rb_choice_a);
		rbb=(RadioButton)findViewById(R.id.id_daystudy_rb_choice_b);
		rbc=(RadioButton)findViewById(R.id.id_daystudy_rb_choice_c);
		rbd=(RadioButton)findViewById(R.id.id_daystudy_rb_choice_d);
		sure=(Button)findViewById(R.id.id_daystudy_bt_sure);
		next=(Button)findViewById(R.id.id_daystudy_bt_next);
		finalAnswer=(TextView)findViewById(R.id.id_daystudy_tv_finalanswer);
		result=(TextView)findViewById(R.id.id_daystudy_tv_result);
		answerContent=(TextView)findViewById(R.id.id_daystudy_tv_answercontent);
		haveWhat=(TextView)findViewById(R.id.id_daystudy_tv_havewhat);
		close=(ImageView)findViewById(R.id.id_daystudy_iv_close);
		time=(TextView)findViewById(R.id.id_daystudy_tv_time);
		rlContent1=(RelativeLayout)findViewById(R.id.id_daystudy_rl_rlcontent1);
		rlContent2=(RelativeLayout)findViewById(R.id.id_daystudy_rl_rlcontent2);
		
		// The answer panels and the next button stay hidden until an answer is confirmed.
		next.setVisibility(View.INVISIBLE);
		rlContent1.setVisibility(View.INVISIBLE);
		rlContent2.setVisibility(View.INVISIBLE);
		
		sure.setOnClickListener(this);
		next.setOnClickListener(this);
		close.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.id_daystudy_bt_sure:
			// The confirm button is disabled after grading and re-enabled by next, so each
			// question records exactly one answer.
			if(sure.isEnabled())
			{
				// The correct answer is written into the hidden panel that becomes visible below.
				finalAnswer.setText(dayStudyBeanList.get(up).getQueAnswer());
				DayStudyAnswerBean bean=new DayStudyAnswerBean();
				bean.setUserId(mSPUserInfo.getString("userId", ""));
				bean.setUserType(mSPUserInfo.getString("userType", ""));
				bean.setCreateDate(format.format(new Date()));
				bean.setQuestionId(dayStudyBeanList.get(up).getQuestionId());
				String result="";
				// With nothing checked, getCheckedRadioButtonId returns -1, findViewById returns
				// null, and the answer is graded wrong without setting ansAnswer.
				RadioButton btn=(RadioButton)findViewById(group.getCheckedRadioButtonId());
				// Position inside the RadioGroup maps 0..3 to A..D, so the four buttons must be
				// the group's first four children in order. For example, the third button gives
				// index 2, which yields "C".
				int index=group.indexOfChild(btn);
				if(btn!=null){
					switch(index){
					case 0:
						result="A";
						break;
					case 1:
						result="B";
						break;
					case 2:
						result="C";
						break;
					case 3:
						result="D";
						break;
					}
					bean.setAnsAnswer(result);
					// Grading is an exact string comparison between the letter and getQueAnswer.
					// ansFlag "1" means correct and "0" means wrong.
					if(dayStudyBeanList.get(up).getQueAnswer().equals(result)){
						this.result.setText("恭喜您，回答正确");
						bean.setAnsFlag("1");
					}
					else{
						this.result.setText("很遗憾，您的答案有误");
						bean.setAnsFlag("0");
					}
				}
				else{
					this.result.setText("很遗憾，您的答案有误");
					bean.setAnsFlag("0");
				}
				// The bean is recorded whether the answer is right or wrong.
				dayStudyAnswerBeanList.add(bean);
				rlContent1.setVisibility(View.VISIBLE);
				rlContent2.setVisibility(View.VISIBLE);
				// On the last question down is 0, so next stays hidden and only close remains.
				if(down!=0){
					next.setVisibility(View.VISIBLE);
				}
				sure.setEnabled(false);
			}
			break;
		case R.id.id_daystudy_bt_next:
			sure.setEnabled(true);
			// Incrementing up and decrementing down together keeps their sum equal to size - 1
			// before initData redraws.
			up++;
			down--;
			rlContent1.setVisibility(View.INVISIBLE);
			rlContent2.setVisibility(View.INVISIBLE);
			next.setVisibility(View.INVISIBLE);
			initData();
			break;
		case R.id.id_daystudy_iv_close:
			// The answer post is asynchronous, so the activity finishes before its callback runs.
			syncDayStudyContent();
			// On Lollipop and later, the activity returns RESULT_OK with its own intent to the
			// caller. Otherwise it starts the notification chain, whose callbacks run after
			// finish() and still use this activity as the Context for toasts and startActivity.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
				Intent intent=this.getIntent();
				setResult(RESULT_OK,intent);
			}else{
				syncFloatNoticContent();
			}
			finish();
			break;
		}
	}

	/**
	 * 同步早会学习回答的信息
	 */
	private void syncDayStudyContent() {
		// HttpUtils supplies the request envelope for the answer-insert service, and reqBizInfo is
		// attached to it below.
		JSONObject jsonObject = HttpUtils.initHttpRequestJson(DayStudyDialogActivity.this,Const.SERVICE_REQUEST_DAYSTUDYINSERT);
		JSONObject reqBizInfo= new JSONObject();
		JSONArray answerListArray=new JSONArray();
		JSONObject obj;
		// Nothing is sent when no question was confirmed.
		if(dayStudyAnswerBeanList.size()!=0){
			for(int i=0;i<dayStudyAnswerBeanList.size();i++){
				obj=new JSONObject();
				// userId and userType are re-read from preferences rather than taken from the bean
				// fields set in onClick.
				obj.put("userId", mSPUserInfo.getString("userId", ""));
				obj.put("userType", mSPUserInfo.getString("userType", ""));
				obj.put("createDate", dayStudyAnswerBeanList.get(i).getCreateDate());
				obj.put("questionId", dayStudyAnswerBeanList.get(i).getQuestionId());
				obj.put("ansAnswer", dayStudyAnswerBeanList.get(i).getAnsAnswer());
				obj.put("ansFlag", dayStudyAnswerBeanList.get(i).getAnsFlag());
				answerListArray.add(obj);
			}
			reqBizInfo.put("answerList", answerListArray);
			Log.d("TAG", reqBizInfo.toJSONString());
			jsonObject.put("reqBizInfo",reqBizInfo);
			// If encryption throws, strEncrypt stays empty and the empty string is still posted.
			String strEncrypt ="";
			try {
				strEncrypt = Des.encryptDES(jsonObject.toString());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			AjaxParams params=new AjaxParams("requestJson", strEncrypt);
			FinalHttp finalHttp= new FinalHttp();
			// A failed post only runs the superclass handler, and the answers recorded here are
			// not kept anywhere else.
			finalHttp.post(Const.SERVICE.URL, params, new AjaxCallBack<Object>() {
				@Override
				public void onStart(){
					super.onStart();
					Log.d("TAG", "开始提交早会学习");
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg)
				{
					super.onFailure(t, errorNo,strMsg);
				}
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					// A reply succeeds only when response_code and then
					// res_biz_info.gstcservice_code both equal SERVICE_RESPONSE_SUCCEED.
					com.alibaba.fastjson.JSONObject person=JSONObject.parseObject(t.toString());
		            String responsCode=person.getString("response_code");
		            if(!Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode)){
		            	// A top-level failure shows error_msg, while a business-level failure
		            	// shows message.
		            	Toast.makeText(DayStudyDialogActivity.this, person.getString("error_msg"), Toast.LENGTH_SHORT).show();
		            	return;
		            }
		            else if(Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode))
		            {
		            	String code=person.getJSONObject("res_biz_info").getString("gstcservice_code");
		            	if(!Const.SERVICE_RESPONSE_SUCCEED.equals(code))
		            	{
		            		Toast.makeText(DayStudyDialogActivity.this, person.getString("message"), Toast.LENGTH_SHORT).show();
				            return;
		            	}
		            	else if(Const.SERVICE_RESPONSE_SUCCEED.equals(code))
		            	{
		            		Log.d("TAG", "早会学习提交成功！");
		            	}
		            }
				}
			});
		}
	}
	
	/**
	 * 同步浮动通知
	 */
	private void syncFloatNoticContent() {
		// Step one of the chain requests the JC_CONTENT table to get notification titles. Network
		// failure or empty data falls through to syncRenewalInsuranceNotification, while an error
		// code shows a toast and stops the chain.
		JSONObject jsonObject = HttpUtils.initHttpRequestJson(DayStudyDialogActivity.this, Const.SERVICE_REQUEST_SYNC);
		JSONObject reqBizInfoObj= new JSONObject();
		reqBizInfoObj.put("serviceName", "mobileSyncDataAction");
		JSONObject serviceParaObj= new JSONObject();
		serviceParaObj.put("employeeType",mSPUserInfo.getString("userType", ""));
		// For userType "2" the bound code fills salesmenNo and the user id fills lifeAgentId;
		// every other type gets the reverse.
		if("2".equals(type)){
			serviceParaObj.put("salesmenNo", mSPUserInfo.getString("userBoundCode", ""));
			serviceParaObj.put("lifeAgentId", mSPUserInfo.getString("userId", ""));
		}
		else
		{
			serviceParaObj.put("salesmenNo",mSPUserInfo.getString("userId", ""));
			serviceParaObj.put("lifeAgentId", mSPUserInfo.getString("userBoundCode", ""));
		}
		JSONObject tableInfoObj= new JSONObject();
		JSONArray tableInfoArray=new JSONArray();
		// Empty lastSyncTime and count are sent with every request, so each sync asks without a
		// previous sync time.
		tableInfoObj.put("lastSyncTime","");
		tableInfoObj.put("count","");
		tableInfoObj.put("name","JC_CONTENT");
		tableInfoArray.add(tableInfoObj);
		serviceParaObj.put("tableInfo",tableInfoArray);
		reqBizInfoObj.put("servicePara",serviceParaObj);
		jsonObject.put("reqBizInfo",reqBizInfoObj); 
		String strEncrypt ="";
		try {
			strEncrypt = Des.encryptDES(jsonObject.toString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		AjaxParams params=new AjaxParams("requestJson", strEncrypt);
		FinalHttp finalHttp= new FinalHttp();
		finalHttp.configCharset("UTF_8");
		finalHttp.post(Const.SERVICE.URL, params, new AjaxCallBack<Object>() {
			@Override
			public void onStart(){
				super.onStart();
				Log.d("TAG", "开始同步浮动通知标题");
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				super.onFailure(t, errorNo,strMsg);
				// A network failure on the title request skips straight to the renewal reminder.
				syncRenewalInsuranceNotification();
			}
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				com.alibaba.fastjson.JSONObject person=JSONObject.parseObject(t.toString());
	            String responsCode=person.getString("response_code");
	            // Server-side rejection shows a toast and returns without checking the renewal
	            // reminder.
	            if(!Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode)){
	            	Toast.makeText(DayStudyDialogActivity.this, person.getString("error_msg"), Toast.LENGTH_SHORT).show();
	            	return;
	            }
	            else if(Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode))
	            {
	            	com.alibaba.fastjson.JSONObject resBizInfoObj=person.getJSONObject("res_biz_info");
	            	String code=resBizInfoObj.getString("gstcservice_code");
	            	if(!Const.SERVICE_RESPONSE_SUCCEED.equals(code))
	            	{
	            		Toast.makeText(DayStudyDialogActivity.this, person.getString("message"), Toast.LENGTH_SHORT).show();
			            return;
	            	}
	            	else if(Const.SERVICE_RESPONSE_SUCCEED.equals(code))
	            	{
	            		com.alibaba.fastjson.JSONObject jsonObject2=resBizInfoObj.getJSONObject("returnData");
	            		// An empty returnData object or an empty data array both fall through to
	            		// the renewal reminder.
	            		if(jsonObject2.isEmpty()){
	            			syncRenewalInsuranceNotification();
	            		}
	            		else
	            		{
	            			com.alibaba.fastjson.JSONArray jsonArray=jsonObject2.getJSONArray("data");
	            			if(jsonArray.size()==0){
	            				syncRenewalInsuranceNotification();
	            			}
	            			else
	            			{
	            				FloatNotificationTitleBean fBean=null;
	            				for(int i=0;i<jsonArray.size();i++){
		            				fBean=new FloatNotificationTitleBean();
		            				com.alibaba.fastjson.JSONObject jsonObject3=jsonArray.getJSONObject(i);
		            				// The freshly constructed bean is replaced by the one fastjson
		            				// parses from each element.
		            				fBean=JSONObject.parseObject(jsonObject3.toString(),FloatNotificationTitleBean.class);
		            				titleList.add(fBean);
		            			}
		            			if(titleList.size()>0){
		            				//对List进行排序
		            				Collections.sort(titleList,new ComparatorFloat());
		            			}
		            			
		            			//取排序后的最后一条数据
		            			titleBean=titleList.get(titleList.size()-1);
			            		// The chosen title is stored locally before its content is
			            		// requested.
			            		DBUtils.floatNotificationTitleInsert(DayStudyDialogActivity.this, titleBean);
			            		
			            		JSONObject jsonObject1 = HttpUtils.initHttpRequestJson(DayStudyDialogActivity.this, Const.SERVICE_REQUEST_SYNC);
			            		JSONObject reqBizInfoObj= new JSONObject();
			            		reqBizInfoObj.put("serviceName", "mobileSyncDataAction");
			            		JSONObject serviceParaObj= new JSONObject();
			            		serviceParaObj.put("employeeType",mSPUserInfo.getString("userType", ""));
			            		if("2".equals(type))
			            		{
			            			serviceParaObj.put("salesmenNo", mSPUserInfo.getString("userBoundCode", ""));
									serviceParaObj.put("lifeAgentId", mSPUserInfo.getString("userId", ""));
			            		}
			            		else
			            		{
			            			serviceParaObj.put("salesmenNo",mSPUserInfo.getString("userId", ""));
									serviceParaObj.put("lifeAgentId", mSPUserInfo.getString("userBoundCode", ""));
			            		}
			            		// Step two repeats the same envelope, with contentIds taken from
			            		// the chosen title and table JC_CONTENT_TXT.
			            		serviceParaObj.put("contentIds",titleBean.getContentId());
			            		JSONObject tableInfoObj= new JSONObject();
			            		JSONArray tableInfoArray=new JSONArray();
			            		tableInfoObj.put("lastSyncTime","");
			            		tableInfoObj.put("count","");
			            		tableInfoObj.put("name","JC_CONTENT_TXT");
			            		tableInfoArray.add(tableInfoObj);
			            		serviceParaObj.put("tableInfo",tableInfoArray);
			            		reqBizInfoObj.put("servicePara",serviceParaObj);
			            		jsonObject1.put("reqBizInfo",reqBizInfoObj);
			            		String strEncrypt ="";
			            		try {
			            			strEncrypt = Des.encryptDES(jsonObject1.toString());
			            		} catch (Exception e1) {
			            			e1.printStackTrace();
			            		}
			            		AjaxParams params=new AjaxParams("requestJson", strEncrypt);
			            		FinalHttp finalHttp= new FinalHttp();
			            		finalHttp.configCharset("UTF_8");
			            		finalHttp.post(Const.SERVICE.URL, params, new AjaxCallBack<Object>() {
			            			// These inner handlers do not call the superclass methods,
			            			// unlike the outer callbacks.
			            			@Override
									public void onStart(){
										Log.d("TAG", "开始同步浮动通知内容");
									}
			            			@Override
			            			public void onFailure(Throwable t, int errorNo, String strMsg)
			            			{
			            				// A failure fetching content also falls through to the
			            				// renewal reminder.
			            				syncRenewalInsuranceNotification();
			            			}
			            			@Override
			            			public void onSuccess(Object t) 
			            			{
										Log.d("TAG", t.toString());
										com.alibaba.fastjson.JSONObject person = JSONObject.parseObject(t.toString());
										String responsCode = person.getString("response_code");
										if (!Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode)) {
											Toast.makeText(DayStudyDialogActivity.this,person.getString("error_msg"),Toast.LENGTH_SHORT).show();
										} else if (Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode)) {
											com.alibaba.fastjson.JSONObject resBizInfoObj = person.getJSONObject("res_biz_info");
											String code = resBizInfoObj.getString("gstcservice_code");
											if (!Const.SERVICE_RESPONSE_SUCCEED.equals(code)) 
											{
												Toast.makeText(DayStudyDialogActivity.this,person.getString("message"),Toast.LENGTH_SHORT).show();
												return;
											} 
											else if (Const.SERVICE_RESPONSE_SUCCEED.equals(code)) 
											{
												// returnData is assumed present here; an empty data
												// array leads to the renewal reminder and returns
												// before any dialog is launched.
												com.alibaba.fastjson.JSONArray jsonArray = resBizInfoObj.getJSONObject("returnData").getJSONArray("data");
												if (jsonArray.size() == 0) 
												{
													syncRenewalInsuranceNotification();
													return;
												} 
												else 
												{
													FloatNotificationContentBean fcBean = null;
													for (int i = 0; i < jsonArray.size(); i++) 
													{
														fcBean = new FloatNotificationContentBean();
														com.alibaba.fastjson.JSONObject jsonObject3 = jsonArray.getJSONObject(i);
														fcBean = JSONObject.parseObject(jsonObject3.toString(),FloatNotificationContentBean.class);
														contentList.add(fcBean);
													}
													// Only the first returned content row is used and
													// stored.
													contentBean = contentList.get(0);
													DBUtils.floatNotificationContentInsert(DayStudyDialogActivity.this, contentBean);
													// Marks the notification as synced in the user
													// preferences once its content row has been
													// inserted.
													mSPUserInfo.edit().putBoolean("floatnotification_issync", true).commit();
												}
											}
											/**
										     * 启动浮动通知内容界面
										     */
										    Intent intent=new Intent(DayStudyDialogActivity.this,DialogWindowsActivity.class);
											// The dialog launches only when both response codes
											// succeed and content was found. This path never calls
											// syncRenewalInsuranceNotification, so a shown
											// notification suppresses the renewal check.
											intent.putExtra("title", titleBean.getContentName());
											intent.putExtra("time", titleBean.getReleaseDate());
											intent.putExtra("txt", contentBean.getTxt());
											intent.putExtra("contentid", titleBean.getContentId());
											startActivity(intent);
											return;
										}
									}
								});
	            			}
	            		}
	            	}
	            }
			}
		});
	}
	
	/**
	 * 同步续保提醒
	 */
	private void syncRenewalInsuranceNotification() {
		// Last step of the chain, also reached whenever a notification step finds nothing. It
		// sends the user identity fields, the android platform marker and Const.SERVICE_SENDER.
		JSONObject jsonObject=HttpUtils.initHttpRequestJson(DayStudyDialogActivity.this,Const.SERVICE_REQUEST_RENEWALINSURANCECOUNT);
		JSONObject reqBizInfoObj=new JSONObject();
		reqBizInfoObj.put("userId", mSPUserInfo.getString("userId", ""));
		reqBizInfoObj.put("userType", mSPUserInfo.getString("userType", ""));
		reqBizInfoObj.put("boundCode", mSPUserInfo.getString("userBoundCode", ""));
		reqBizInfoObj.put("isType", "android");
		reqBizInfoObj.put("sysSourceCode", Const.SERVICE_SENDER);
		jsonObject.put("reqBizInfo", reqBizInfoObj);
		String strEncrypt ="";
		try {
		    strEncrypt = Des.encryptDES(jsonObject.toString());
		} catch (Exception e1) {
		    e1.printStackTrace();
		}
		AjaxParams params=new AjaxParams("requestJson", strEncrypt);
		FinalHttp finalHttp= new FinalHttp();
		finalHttp.post(Const.SERVICE.URL, params, new AjaxCallBack<Object>() {
			@Override
			public void onStart(){
			    super.onStart();
			    Log.d("TAG", "开始同步续保提醒");
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) 
			{
				super.onFailure(t, errorNo, strMsg);
				// A failure is only logged, and no dialog or toast appears.
				Log.d("TAG", strMsg);
			}
			@Override
		    public void onSuccess(Object o)
		    {
		    	super.onSuccess(o);
		    	Log.d("TAG", o.toString());
		    	com.alibaba.fastjson.JSONObject person=JSONObject.parseObject(o.toString());
			    String responsCode=person.getString("response_code");
			    // Unlike the other syncs, a failed response code returns silently without a toast.
			    if(!Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode)){
			    	return;
			    }
			    if(Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode)){
			    	com.alibaba.fastjson.JSONObject resBizInforObj=person.getJSONObject("res_biz_info");
			    	String code=resBizInforObj.getString("gstcservice_code");
			    	if(!Const.SERVICE_RESPONSE_SUCCEED.equals(code)){
			    		return;
			    	}
				    if(Const.SERVICE_RESPONSE_SUCCEED.equals(code)){
				    	com.alibaba.fastjson.JSONObject obj=resBizInforObj.getJSONObject("renewalInfo");
				    	//需要判断renewalStatus，只有等于1的时候才接收
				    	if(obj.getString("renewalStatus").equals("1")){
				    		// The renewalInfo object is re-serialized and parsed into a bean, and
				    		// its count and date are passed to RenewalInsuranceDialogActivity.
				    		RenewalInsuranceBean bean=JSONObject.parseObject(obj.toJSONString(),RenewalInsuranceBean.class);
				    		/**
						     * 启动续保提醒界面
						     */
						    Intent intent=new Intent(DayStudyDialogActivity.this,RenewalInsuranceDialogActivity.class);
						    intent.putExtra("renewalCount", bean.getRenewalCount());
						    intent.putExtra("renewalDate", bean.getRenewalDate());
						    startActivity(intent);
				    	}
				    }
			    }
		    }
		});
	                    
	}
}
