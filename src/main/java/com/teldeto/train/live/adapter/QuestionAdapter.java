/*
 * Renders QuestionDataVO entries as question rows, recycling row views through a ViewHolder tag.
 * Each row shows a fixed logo image, the asker, the unit, an audit label, a shortened time, the
 * question text and any teacher reply. In assistant mode, rows also offer an audit button for
 * pending questions and a reply button for unanswered questions that were not rejected. Both
 * actions end in the one QuestionExamineOnclickResult callback, so it must be set through the
 * setter before either completes. The reply action also needs the Context to be an Activity.
 */
package com.teldeto.train.live.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.teldeto.train.R;
import com.teldeto.train.comm.activity.ReplyQusetionPopWindows;
import com.teldeto.train.live.vo.QuestionDataVO;

import java.util.List;

/**
 * 提问适配器
 */
public class QuestionAdapter extends BaseAdapter{
	private Context mContext;
	
	private List<QuestionDataVO> list = null;
	private LayoutInflater layoutInflater = null;
	/**
	 * Set once at construction; gates both the audit button and the reply button in getView.
	 */
	private boolean isAsstant;
	
	private QuestionExamineOnclickResult questionExamineOnclickResult;
	
	class ViewHolder{
		ImageView userImg;
		TextView userName;
		TextView deptName;
		TextView sendTime;
		LinearLayout bodyLL;
		TextView questionInfo;
		RelativeLayout replyRL;
		TextView replyInfo;
		TextView status;
		TextView replyTX;
		TextView examineTX;
		public ViewHolder(View view) {
			bodyLL = (LinearLayout) view.findViewById(R.id.bodyLL);
			userName = (TextView) view.findViewById(R.id.userName);
			deptName = (TextView) view.findViewById(R.id.deptName);
			sendTime = (TextView) view.findViewById(R.id.sendTime);
			questionInfo = (TextView) view.findViewById(R.id.questionInfo);
			replyInfo = (TextView) view.findViewById(R.id.replyInfo);
			replyRL = (RelativeLayout) view.findViewById(R.id.replyRL);
			userImg = (ImageView) view.findViewById(R.id.userImg);
			status = (TextView) view.findViewById(R.id.status);
			
			replyTX = (TextView) view.findViewById(R.id.replyTX);
			examineTX = (TextView) view.findViewById(R.id.examineTX);
		}
	}
	
	public QuestionAdapter(Context context, List<QuestionDataVO> list, boolean isAsstant) {
		this.mContext = context;
		this.list = list;
		this.isAsstant = isAsstant;
		layoutInflater = LayoutInflater.from(mContext);
	}
	
	
	public void setQuestionExamineOnclickResult(
			QuestionExamineOnclickResult questionExamineOnclickResult) {
		this.questionExamineOnclickResult = questionExamineOnclickResult;
	}


	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final QuestionDataVO qdvo = list.get(position);
		
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.question_list_item, null);
			
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Every row gets the same bundled logo image rather than a per-user picture. initImage
		// rebuilds its options and re-initializes the loader on each call.
		initImage(vh.userImg);
		vh.userName.setText(replaceStrNULL(qdvo.getUserName()));
		vh.deptName.setText(replaceStrNULL(qdvo.getUnitName()));
		// Audit status "0", "1" and "2" map to the pending, approved and rejected labels. Any
		// other value, including null, leaves the label empty.
		String statusStr = "";
		if("0".equals(replaceStrNULL(qdvo.getAuditStatus()))){
			statusStr = "(待审核)";
		}else if("1".equals(replaceStrNULL(qdvo.getAuditStatus()))){
			statusStr = "(审核通过)";
		}else if("2".equals(replaceStrNULL(qdvo.getAuditStatus()))){
			statusStr = "(审核不通过)";
		}
		vh.status.setText(statusStr);
		
		String time = replaceStrNULL(qdvo.getQuestionTime());
		// Keeps the text from the first space up to the last colon, dropping the date part and the
		// seconds. For "D 10:30:15" the bounds are 1 and 7, giving " 10:30" with its leading
		// space. If there is no space, or the last colon comes before the space, substring throws
		// and the full original text is shown instead.
		try {
			time = time.substring(time.indexOf(" "), time.lastIndexOf(":"));
		} catch (Exception e) {
			e.printStackTrace();
			time = replaceStrNULL(qdvo.getQuestionTime());
		}
		vh.sendTime.setText(time);
		vh.questionInfo.setText(replaceStrNULL(qdvo.getContent()));
		
		// An answer that is null, "null" or empty hides the reply area, though the reply text is
		// still set on the hidden view below.
		if("".equals(replaceStrNULL(qdvo.getAnswerContent()))){
			vh.replyRL.setVisibility(View.GONE);
		}else{
			vh.replyRL.setVisibility(View.VISIBLE);
		}
		vh.replyInfo.setText("老师回复："+replaceStrNULL(qdvo.getAnswerContent()));
		
		// The raw status is compared here; a null status just fails the check, the same result
		// that replaceStrNULL would give.
		if(isAsstant&&"0".equals(qdvo.getAuditStatus())){
			vh.examineTX.setVisibility(View.VISIBLE);
			vh.examineTX.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showDialog(qdvo);
				}
			});
		}else{
			vh.examineTX.setVisibility(View.GONE);
		}

		
		// Reply is offered only while no answer exists and the question is not rejected, so both
		// pending and approved questions can be answered.
		if(isAsstant&&"".equals(replaceStrNULL(qdvo.getAnswerContent()))&&!"2".equals(qdvo.getAuditStatus())){
			vh.replyTX.setVisibility(View.VISIBLE);
			vh.replyTX.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showReplyQuestionPW(qdvo);
				}
			});
		}else{
			vh.replyTX.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * The positive button only dismisses. The negative button sends status "1" and the neutral
	 * button sends status "2", each with the question's id and the asker's id.
	 */
	public void showDialog(final QuestionDataVO qdvo){
		final Dialog dialog = new AlertDialog.Builder(mContext)
		.setTitle("问题审核").setMessage(replaceStrNULL(qdvo.getContent()))
		.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setNegativeButton("通过", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				questionExamineOnclickResult.examineResult(qdvo.getQuestionId(), qdvo.getUserId(), "1");
			}
		})
		.setNeutralButton("不通过", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				questionExamineOnclickResult.examineResult(qdvo.getQuestionId(), qdvo.getUserId(), "2");
			}
		}).create();             
		 dialog.show();
	}
	
	public void notifyDataSetChanged(List<QuestionDataVO> list){
		this.list = list;
		super.notifyDataSetChanged();
	}

	
	/**
	 * Shows the reply popup anchored at the bottom of the host window, which requires mContext to
	 * be an Activity for the cast. Outside touches are turned off, and when the popup reports a
	 * result the callback gets status "3".
	 */
	private void showReplyQuestionPW(final QuestionDataVO qdvo){
		ReplyQusetionPopWindows rqPW = new ReplyQusetionPopWindows(mContext, qdvo);
		rqPW.setBackgroundDrawable(null);
		rqPW.setOutsideTouchable(false);
		rqPW.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		
		rqPW.setOnClickResult(new ReplyQusetionPopWindows.OnClickResult() {
			public void result() {
				questionExamineOnclickResult.examineResult(qdvo.getQuestionId(), qdvo.getUserId(), "3");
			}
		});
	}
	
	/**
	 * Initializes the shared ImageLoader singleton with its default configuration right before
	 * displaying, then loads the drawable logo resource into the given view.
	 */
	public void initImage(ImageView headBg){
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher) //设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_launcher)//设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.ic_launcher)  //设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)//设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
				.displayer(new RoundedBitmapDisplayer(2000)) //是否设置为圆角，弧度为多少
				.build();
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(mContext);
		ImageLoader.getInstance().init(config);
		ImageLoader.getInstance().displayImage("drawable://"+R.drawable.logo, headBg, options);
	}

	/**
	 * Applies the same null and "null" normalization as the message adapter, for every field this
	 * adapter displays.
	 */
	protected String replaceStrNULL(String str){
		if (str == null || "null".equals(str)) {
			return "";
		}
		return str;
	}
	
	/**
	 * status is "1" for approve or "2" for reject from the audit dialog, or "3" after the reply
	 * popup reports its result.
	 */
	public interface QuestionExamineOnclickResult{
		void examineResult(String questionId, String userId, String status);
	}
}
