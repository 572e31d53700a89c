/*
 * Fetches, for one live room, the teacher's introduction, then the courseware list, then the
 * question list, and hands a status string plus the collected data to a callback. onPreExecute may
 * show a progress dialog, doInBackground runs the three requests in order and fills the shared
 * fields, and onPostExecute dismisses the dialog and passes those fields to GetInfoCallBack.
 * Status "1" means the courseware step succeeded, "-100" is a server code passed through
 * unchanged, and any other value is a message for display.
 */
package com.teldeto.train.live.http;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.teldeto.train.comm.util.DialogUtil;
import com.teldeto.train.comm.util.NewHttpUtil;
import com.teldeto.train.comm.util.SharedPreferencesUtil;
import com.teldeto.train.comm.vo.NewResultVO;
import com.teldeto.train.live.vo.CoursewareDataVO;
import com.teldeto.train.live.vo.CoursewareListDataVO;
import com.teldeto.train.live.vo.CoursewareListVO;
import com.teldeto.train.live.vo.LiveInfoVO;
import com.teldeto.train.live.vo.QuestionDataVO;
import com.teldeto.train.live.vo.QuestionListDataVO;
import com.teldeto.train.live.vo.QuestionListVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description:功能描述  获取LiveInfo里的数据
 *
 * 1.获取老师信息(包括老师简介)
 * 2.获取直播间课件列表
 * 3.课件列表获取成功后,获取直播间问题列表
 */
public class GetLiveDataHttp extends AsyncTask<Object, String, String> {
	private Handler handler;
	private Context context;
	private Dialog dialog;
	private LiveInfoVO liveInfoVO;
	private boolean isShowDailog = true;
	private GetInfoCallBack getInfoCallBack;//数据回调
	private String sig = "";
	private String teacherIntroduce = "";//老师介绍
	/**
	 * Both lists start empty and are only appended to in the background, so the callback receives
	 * empty lists when nothing was returned.
	 */
	private List<QuestionDataVO> questionList = new ArrayList<>();
	private List<CoursewareDataVO> coursewareList = new ArrayList<>();



	public GetLiveDataHttp(Handler handler, Context context,GetInfoCallBack getInfoCallBack, LiveInfoVO liveInfoVO) {
		this.handler = handler;
		this.context = context;
		this.liveInfoVO = liveInfoVO;
		this.getInfoCallBack = getInfoCallBack;
	}

	/**
	 * onPreExecute reads the flag, so this must be called before execute to suppress the dialog.
	 */
	public void setNotDialog() {
		this.isShowDailog = false;
	}

	@Override
	protected void onPreExecute() {
		if (isShowDailog) {
			dialog = DialogUtil.show(context, "", "正在初始化,请稍候...");
		}

	}

	@Override
	protected String doInBackground(Object... params) {
		String chk = "";
		try {
			SharedPreferencesUtil sp = new SharedPreferencesUtil(context);

			// Only the value "1" selects the first host; any other stored value falls back to the
			// second.
			String typ = sp.getAttribute("environmentType");
			String url;
			if ("1".equals(typ)) {
				url = "http://train.example:8080/traininglive/system";
			} else {
				url = "http://203.0.113.10:8088/traininglive/system";
			}
		    /*1、获取老师资料*/
			String data = "{'data':{'teacherId':'"+liveInfoVO.getTeacherId()+"'}}";
			// Request bodies are JSON built by string concatenation with single quotes around keys
			// and values.
			NewHttpUtil teacherUtil = new NewHttpUtil(null);
			String teacherResult = teacherUtil.sendHttpRequest(data,40000,url+"/appteacher/teacherMsg",context.getApplicationContext(),false);

			// Parse errors in this block are printed and swallowed, so an unreadable teacher
			// response still lets the courseware request run. A parsed code other than "1" ends
			// the task early.
			try {
				JSONObject json = new JSONObject(teacherResult);
				JSONObject result = json.getJSONObject("result");
				String code = result.getString("code");
				if ("1".equals(code)) {
					JSONObject jsondata = json.getJSONObject("data");
					JSONObject jsonTeacher = jsondata.getJSONObject("teacher");
					// A null introduce counts as failure and stops before the courseware request.
					if(jsonTeacher.isNull("introduce")){
						return "未获取到老师信息,请稍后重试！";
					}else{
						teacherIntroduce = jsonTeacher.getString("introduce");
					}
				}else{
					if(code.equals("-100")){
						return "-100";
					}else{
						return result.getString("message");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
            /*2、获取直播课件列表*/
			//trainClassId    培训班ID
			//liveId   直播间ID
			data = "{'data':{'liveId':'"+liveInfoVO.getLiveId()+"','trainClassId':'"+liveInfoVO.getTrainClassId()+"'}}";
			NewHttpUtil util = new NewHttpUtil(null);
			String newresult = util.sendHttpRequest(data,40000,url+"/apptraintask/coursewareList",context.getApplicationContext(),false);
			// If the body cannot be mapped and a getter returns null, the exception reaches the
			// outer catch and yields the network message.
			CoursewareListVO clvo = new Gson().fromJson(newresult, CoursewareListVO.class);
			NewResultVO resultVO = clvo.getResult();
			CoursewareListDataVO cdvo = clvo.getData();
			if ("1".equals(resultVO.getCode())) {
				// Skips the append when data is null or the list is empty.
				if (!(cdvo == null || "".equals(cdvo.getList()) || cdvo.getList().size() <= 0)) {
					// 将返回的信息添加到列表中
					List<CoursewareDataVO> coursewareListTemp = cdvo.getList();
					coursewareList.addAll(coursewareListTemp);
				}
				//3、获取直播间问题列表   如果为助教传2,否则传1
				String type = "";
				// Sends userType "2" when the stored user id matches the room's assistant id,
				// otherwise "1".
				if(sp.getAttribute("appUserId").equals(liveInfoVO.getAssitantId())){
					type = "2";
				}else{
					type = "1";
				}

				data = "{'data':{'liveId':'"+liveInfoVO.getLiveId()+"','trainClassId':'"+liveInfoVO.getTrainClassId()+"','userId':'"+sp.getAttribute("appUserId")+"','userType':'"+type+"'}}";
				util = new NewHttpUtil(null);
				newresult = util.sendHttpRequest(data,40000,url+"/appquestion/listLiveQuestions",context.getApplicationContext(),false);

				QuestionListVO qlvo = new Gson().fromJson(newresult, QuestionListVO.class);
				resultVO = qlvo.getResult();
				QuestionListDataVO qdvo = qlvo.getData();

				// A failed question request leaves questionList empty but does not change the "1"
				// result, because chk is set regardless.
				if ("1".equals(resultVO.getCode())) {
					if (!(qdvo == null || "".equals(qdvo.getList()) || qdvo.getList().size() <= 0)) {
						// 将返回的信息添加到列表中
						List<QuestionDataVO> questionListTemp = qdvo.getList();
						questionList.addAll(questionListTemp);
					}
				}
				chk = "1";
			} else {
				if ("-100".equals(resultVO.getCode())) {
					return "-100";
				} else {
					return "" + resultVO.getMessage();
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			chk = "请检查手机网络后,重试!";
		}
		return chk;
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			// dialog stays null when setNotDialog was used, hence the check. Dismiss errors are
			// caught so the callback still runs.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(getInfoCallBack != null){
			getInfoCallBack.result(result,sig,teacherIntroduce,questionList,coursewareList);
		}
	}

	/**
	 * Called on the UI thread with the status string, sig, teacherIntroduce and the two lists.
	 */
	public interface GetInfoCallBack{
		void result(String code, String sig, String teacherIntroduce,List<QuestionDataVO>questionList, List<CoursewareDataVO>coursewareList);
	}
}
