/*
 * Binds a list of MessageDataVO entries to list rows, reusing each row view through a ViewHolder
 * stored in the view's tag. A row's look depends on the entry's type string: type 3 shows plain
 * content in a fixed color, type 4 shows a separate flower line, type 0 shows a two-color
 * "name:content" span, and any other type shows "name:content" plainly. In assistant mode, tapping
 * a type-0 row opens a confirmation dialog, and confirming passes the sender's id and name to the
 * ForbiddenOnclickResult set on the adapter.
 */
package com.teldeto.train.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldeto.train.R;
import com.teldeto.train.comm.activity.NewMessageDialog;
import com.teldeto.train.comm.util.SharedPreferencesUtil;
import com.teldeto.train.live.vo.MessageDataVO;

import java.util.List;

/**
 * 留言适配器
 */
public class MessageAdapter extends BaseAdapter{
	private Context mContext;
	
	/**
	 * The adapter keeps this reference rather than a copy. getCount reads its size directly, so
	 * the list must be non-null before the adapter is attached.
	 */
	private List<MessageDataVO> list = null;
	private LayoutInflater layoutInflater = null;
	/**
	 * Fixed at construction; only type-0 rows check it to decide whether a tap can open the forbid
	 * dialog.
	 */
	private boolean isAsstant = false;
	
	private ForbiddenOnclickResult forbiddenOnclickResult;
	
	class ViewHolder{
		TextView messageContent;
		TextView flowermsgTV;
		
		public ViewHolder(View view) {
			messageContent = (TextView) view.findViewById(R.id.messageContent);
			flowermsgTV = (TextView) view.findViewById(R.id.flowermsgTV);
		}
	}
	
	public MessageAdapter(Context context, List<MessageDataVO> list, boolean isAsstant) {
		this.mContext = context;
		this.list = list;
		this.isAsstant = isAsstant;
		 layoutInflater = LayoutInflater.from(mContext);
	}
	
	
	public void setForbiddenOnclickResult(
			ForbiddenOnclickResult forbiddenOnclickResult) {
		this.forbiddenOnclickResult = forbiddenOnclickResult;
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
		final MessageDataVO mdvo = list.get(position);
		
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.message_list_item, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		// A recycled row may still carry a flower layout or a click listener from an earlier
		// entry, so visibility and click handling are reset before the type branches set them
		// again.
		vh.messageContent.setVisibility(View.VISIBLE);
		vh.flowermsgTV.setVisibility(View.GONE);
		vh.messageContent.setOnClickListener(null);
		vh.messageContent.setClickable(false);
		
		if(!"0".equals(replaceStrNULL(mdvo.getType()))){
			if("3".equals(replaceStrNULL(mdvo.getType()))){
				vh.messageContent.setText(replaceStrNULL(mdvo.getContent()));
				vh.messageContent.setTextColor(Color.parseColor("#f67c0f"));
			}else if("4".equals(replaceStrNULL(mdvo.getType()))){
				//送花消息
				vh.messageContent.setVisibility(View.GONE);
				vh.flowermsgTV.setVisibility(View.VISIBLE);
				vh.flowermsgTV.setText("“"+replaceStrNULL(mdvo.getUserName())+"”"+replaceStrNULL(mdvo.getContent()));
			} else{
				vh.messageContent.setText(replaceStrNULL(mdvo.getUserName())+":"+replaceStrNULL(mdvo.getContent()));
			}
		}else{
			vh.messageContent.setText(initTextColor(replaceStrNULL(mdvo.getUserName())+":"+replaceStrNULL(mdvo.getContent())));
			new SharedPreferencesUtil(mContext);
			if(isAsstant){
				vh.messageContent.setEnabled(true);
				vh.messageContent.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						NewMessageDialog dialog = new NewMessageDialog(mContext, R.style.dialog, new NewMessageDialog.SubmitOnClick() {
							public void onSubmitOnClick() {
								// The callback field is used here without a null check, so
								// setForbiddenOnclickResult must be called before an assistant
								// confirms.
								forbiddenOnclickResult.forbidden(mdvo.getUserId(), mdvo.getUserName());
							}
						}, "提示", "确定禁止"+mdvo.getUserName()+"发言吗？", "确定", "取消");
						dialog.show();
					}
				});
			}else{
				vh.messageContent.setEnabled(false);
			}
		}
		
		
		return convertView;
	}
	
	/**
	 * Swaps in the new list reference and then calls the base notify, so the widget re-reads
	 * getCount and getView against the new list.
	 */
	public void notifyDataSetChanged(List<MessageDataVO> list){
		this.list = list;
		super.notifyDataSetChanged();
	}


	/**
	 * A null and the literal text "null" both become empty, so a missing field never shows the
	 * word null in a row.
	 */
	protected String replaceStrNULL(String str){
		if (str == null || "null".equals(str)) {
			return "";
		}
		return str;
	}
	
	protected Spannable initTextColor(String textHtml){
    	new SpannableString(textHtml);
    	Spannable wordtoSpan = new SpannableString(textHtml);
    	// The split falls just after the first colon, so a colon inside the user name moves it.
    	// For "ab:cd", indexOf gives 2, so "ab:" (0..3) gets the first color and "cd" (3..5) gets
    	// the second.
    	wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#009e6f")), 0, textHtml.indexOf(":")+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")),textHtml.indexOf(":")+1,textHtml.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return wordtoSpan;
	}


	public interface ForbiddenOnclickResult{
		void forbidden(String userId, String userName);
	}
}
