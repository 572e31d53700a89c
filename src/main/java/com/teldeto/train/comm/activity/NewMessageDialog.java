/*
 * A themed dialog built from the new_message_dialog layout with a title, a message and OK/cancel
 * buttons. Either button dismisses it, and only OK then calls SubmitOnClick.
 */
package com.teldeto.train.comm.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldeto.train.R;

/**
 * 消息提示框
 */
public class NewMessageDialog extends Dialog implements View.OnClickListener {

	private SubmitOnClick submitOnClick;

	public NewMessageDialog(Context context, int theme, SubmitOnClick submitOnClick, String title, String msg,
			String okText, String cancelText) {
		// The short constructor passes type 1, so both buttons are shown.
		this(context, theme, submitOnClick, title, msg, okText, cancelText, 1);
	}

	/**
	 * @param type 0：只显示确定按钮，其他：显示确定、取消按钮
	 */
	public NewMessageDialog(Context context, int theme, SubmitOnClick submitOnClick, String title, String msg,
			String okText, String cancelText, int type) {
		super(context, theme);
		this.submitOnClick = submitOnClick;
		setContentView(R.layout.new_message_dialog);
		((TextView) findViewById(R.id.dialogTitle)).setText(title);
		((TextView) findViewById(R.id.dialogMsg)).setText(msg);
		Button okBtn = (Button) findViewById(R.id.dialogOkBtn);
		Button cancelBtn = (Button) findViewById(R.id.dialogCancelBtn);
		okBtn.setText(okText);
		cancelBtn.setText(cancelText);
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		if (type == 0) {
			cancelBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Every click dismisses first; cancel runs no callback, and with a null submitOnClick OK
		// only closes the dialog.
		dismiss();
		if (v.getId() == R.id.dialogOkBtn && submitOnClick != null) {
			submitOnClick.onSubmitOnClick();
		}
	}

	public interface SubmitOnClick {
		void onSubmitOnClick();
	}
}
