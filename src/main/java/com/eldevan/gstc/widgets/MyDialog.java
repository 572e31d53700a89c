/*
 * Wraps an AlertDialog and swaps its content for one of several custom layouts. Callers set the
 * text, listeners and mode through setters and constructors, then call show(), which reads those
 * fields once. The progress mode records view sizes after layout so that setProgress can later
 * size an inner bar. Calls that use alDialog or the progress views work only after show().
 */
package com.eldevan.gstc.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldevan.gstc.R;

public class MyDialog {
	private AlertDialog.Builder builder;// 创建对象
	private AlertDialog alDialog;
	private String title;
	private String message;
	private String leftButtontext;
	private String rightButtontext;
	private View.OnClickListener leftonListener;
	private View.OnClickListener rightonListener;
	/**
	 * Used only when isHaveProgressBar is false. True picks a two- or three-button layout by flag,
	 * false picks the single-button layout.
	 */
	private boolean isHaveTwoButton = true;
	private boolean isHaveProgressBar = false;
	private int imageId = 0;
	private String jianjie;
	private String butoom;
	private int max;
	private TextView bili;
	private ProgressBar bar1;
	private ProgressBar bar2;
	private TextView magin;
	/**
	 * maginleft, bar1witch and bar1heigh are filled by runnables posted in show(). They stay 0
	 * until the first layout pass has run.
	 */
	private int maginleft;
	private int bar1witch;
	private int bar1heigh;
	private FrameLayout.LayoutParams params;
	private int flag;//2 更新；3 三个按钮；其他 退出
	private String middleButtontext;
	private View.OnClickListener middleonListener;

	public void setMiddleButtontext(String middleButtontext) {
		this.middleButtontext = middleButtontext;
	}
	public void setMiddleonListener(View.OnClickListener middleonListener) {
		this.middleonListener = middleonListener;
	}
	public MyDialog(Context context) {
		builder = new AlertDialog.Builder(context);
	}

	public MyDialog(Context context, boolean isHaveTwoButton) {
		builder = new AlertDialog.Builder(context);
		this.isHaveTwoButton = isHaveTwoButton;
	}

	public MyDialog(Context context, boolean isHaveProgressBar,int flag) {
		builder = new AlertDialog.Builder(context);
		this.flag = flag;
		this.isHaveProgressBar = isHaveProgressBar;
	}
	
	public void dismiss(){
		alDialog.dismiss();
	}
	public void setisCancle(boolean cancelable){
		builder.setCancelable(cancelable);
	}

	/**
	 * Every layout chosen here must contain the title, message and summary TextView IDs looked up
	 * at the end, because those lookups run in every mode.
	 */
	public void show() {
		alDialog = builder.create();
		// The dialog is shown before setContentView, and the custom layout then replaces the
		// builder's content view.
		alDialog.show();// 显示对话框
		Window window = alDialog.getWindow();// 得到对话框
		if (isHaveProgressBar) {
			window.setContentView(R.layout.mydialog_progress);
			TextView butoomtext = (TextView) window
					.findViewById(R.id.textview_buttom_mydialogprogress);
			butoomtext.setText(butoom);
			bili = (TextView) window
					.findViewById(R.id.textview_bili_mydialogprogress);
			bar1 = (ProgressBar) window.findViewById(R.id.progressbar1_mydialog);
			bar2 = (ProgressBar) window.findViewById(R.id.progressbar2_mydialog);
			magin = (TextView) window.findViewById(R.id.textview_magin_mydialog);
			// Widths are read in posted runnables because views report 0 until they have been laid
			// out.
			magin.post(new Runnable() {

				@Override
				public void run() {
					maginleft = magin.getWidth();
				}
			});
			bar1.post(new Runnable() {
				
				@Override
				public void run() {
					bar1witch = bar1.getWidth();
					bar1heigh = bar1.getHeight();
				}
			});
		} else {
			if (isHaveTwoButton) {
				// flag 2 loads the update layout and flag 3 loads the three-button layout. Any
				// other value, including the default 0, loads the exit layout.
				if (flag == 2) {
					window.setContentView(R.layout.dialog_gengxin);
				}else if (flag == 3) {
					window.setContentView(R.layout.dialog_threebutton);
					Button zhong = (Button) window.findViewById(R.id.button_zhong_dialogtuichu);
					zhong.setText(middleButtontext);
					zhong.setOnClickListener(middleonListener);
				} else {
					window.setContentView(R.layout.dialog_tuichu);
				}
				Button yes = (Button) window
						.findViewById(R.id.button_yes_dialogtuichu);
				yes.setText(leftButtontext);
				yes.setOnClickListener(leftonListener);
				Button no = (Button) window
						.findViewById(R.id.button_no_dialogtuichu);
				no.setOnClickListener(rightonListener);
				no.setText(rightButtontext);

			} else {
				window.setContentView(R.layout.mydialog_tuichu1);
				Button yes = (Button) window
						.findViewById(R.id.button_yes_dialogtuichu);
				yes.setText(leftButtontext);
				yes.setOnClickListener(leftonListener);
				ImageView imageView = (ImageView) window
						.findViewById(R.id.imageview_headimage_mydialog);
				// An imageId of 0 keeps whatever image the layout defines.
				if(imageId != 0) {
					imageView.setImageResource(imageId);
				}
			}
		}
		TextView titleview=((TextView) window.findViewById(R.id.textview_title_dialog));
		titleview.setText(title);
		
		TextView messageview=(TextView) window.findViewById(R.id.textview_message_dialog);
		messageview.setText(message);
		//如果没设置内容则隐藏
		if (TextUtils.isEmpty(message)) {
			messageview.setVisibility(View.GONE);
		}
		
		
		TextView neirongjianjie =((TextView) window
				.findViewById(R.id.textview_jiajie_mydialogprogress));
		neirongjianjie.setText(jianjie);
		neirongjianjie.setMovementMethod(ScrollingMovementMethod.getInstance());
		// The summary is hidden when empty, so it takes no space. When shown, it scrolls if its
		// text is longer than the view.
		if (TextUtils.isEmpty(jianjie)) {
			neirongjianjie.setVisibility(View.GONE);
		}
	}

	public void setLeftonListener(View.OnClickListener leftonListener) {
		this.leftonListener = leftonListener;
	}

	public void setRightonListener(View.OnClickListener rightonListener) {
		this.rightonListener = rightonListener;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setImageId(int imageid) {
		this.imageId = imageid;
	}

	public void setLeftButtontext(String leftButtontext) {
		this.leftButtontext = leftButtontext;
	}

	public void setRightButtontext(String rightButtontext) {
		this.rightButtontext = rightButtontext;
	}

	public void setJianjie(String jianjie) {
		this.jianjie = jianjie;
	}

	public void setButoom(String butoom) {
		this.butoom = butoom;
	}
	/** 
	 * 计算两个数的比得除100*/
	public void setProgress(int pregress) {
		final int biliValue = (int) (pregress *1.0/ max *100);
		final int bar2witch = (int) (bar1witch*(biliValue/100.0));
		// At 4% or below the inner bar keeps its previous size, and only the percentage text
		// updates.
		if (biliValue > 4) {
			bar2.post(new Runnable() {
				
				@Override
				public void run() {
					params = new FrameLayout.LayoutParams(bar2witch, bar1heigh);
					// The inner bar is inset on both sides by the measured margin view's width.
					params.setMargins(maginleft, 0, maginleft, 0);
					bar2.setLayoutParams(params);
				}
			});
		}
		
		
		bili.post(new Runnable() {
			
			@Override
			public void run() {
				bili.setText(biliValue+"%");
			}
		});
		
		// The dialog closes itself only when progress exactly equals max.
		if (max == pregress) {
			alDialog.dismiss();
		}
	}
	public void setCanceledOnTouchOutside(boolean is){
		alDialog.setCanceledOnTouchOutside(is);
	}

	public void setMax(int max) {
		this.max = max;
	}

	/**
	 * Resets the bar to zero width and the text to 0%. This is valid only after show() in progress
	 * mode.
	 */
	public void setNull() {
		bar2.setLayoutParams(new FrameLayout.LayoutParams(0, bar1heigh));
		bili.setText("0%");
	}
	public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
		alDialog.setOnCancelListener(onCancelListener);
	}
}
