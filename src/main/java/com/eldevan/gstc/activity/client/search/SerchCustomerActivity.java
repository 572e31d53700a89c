/*
 * Abstract base for the four local search screens. Each subclass fixes the title, the two hints
 * and a flag in its constructor and supplies query. The search button runs query on the UI thread
 * with both trimmed inputs. An empty result shows a toast; otherwise SerchResultActivity starts
 * with the flag and the result list as extras.
 */
package com.eldevan.gstc.activity.client.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.gstc.R;

import java.io.Serializable;
import java.util.List;

/**
 * 客户查询页（serch_customer_activity）：两个查询条件查本地已同步的数据，结果交SerchResultActivity（flag为查询种类）
 */
abstract class SerchCustomerActivity extends Activity implements View.OnClickListener {

	private final String titleText;
	private final String firstHint;
	private final String secondHint;
	private final int flag;

	private ImageView back;
	private TextView title;
	private EditText et_first, et_second;
	private Button serch;

	/**
	 * Package-private: only the subclasses in this package call it, from the public no-argument
	 * constructors the system uses to create activities.
	 */
	SerchCustomerActivity(String titleText, String firstHint, String secondHint, int flag) {
		this.titleText = titleText;
		this.firstHint = firstHint;
		this.secondHint = secondHint;
		this.flag = flag;
	}

	/** 按两个查询条件查本地数据 */
	protected abstract List<?> query(String first, String second);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.serch_customer_activity);
		back = (ImageView) findViewById(R.id.id_serch_actionbar_back);
		title = (TextView) findViewById(R.id.id_serch_actionbar_title);
		et_first = (EditText) findViewById(R.id.id_serch_et_first);
		et_second = (EditText) findViewById(R.id.id_serch_et_second);
		serch = (Button) findViewById(R.id.id_serch_btn);
		title.setText(titleText);
		et_first.setHint(firstHint);
		et_second.setHint(secondHint);
		back.setOnClickListener(this);
		serch.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_serch_actionbar_back:
			finish();
			break;
		case R.id.id_serch_btn:
			// The query runs synchronously on the main thread, with leading and trailing spaces
			// removed from both inputs.
			List<?> list = query(et_first.getText().toString().trim(), et_second.getText().toString().trim());
			// query must return a list, not null; a size of 0 shows the toast instead of opening
			// results.
			if (list.size() == 0) {
				Toast.makeText(this, "未同步数据或没有符合该查询条件的结果", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, SerchResultActivity.class);
				intent.putExtra("flag", flag);
				// The cast needs a list type that is Serializable, such as ArrayList, and its
				// elements must be serializable too, or starting the activity fails.
				intent.putExtra("list", (Serializable) list);
				startActivity(intent);
			}
			break;
		}
	}
}
