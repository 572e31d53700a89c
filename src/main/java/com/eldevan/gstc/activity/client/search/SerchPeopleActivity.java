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
import com.eldevan.gstc.bean.IndividualBean;
import com.eldevan.gstc.db.DBUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 个人客户查询：按手机号码和姓名查询本地已同步的个人客户
 */
public class SerchPeopleActivity extends Activity implements View.OnClickListener {

	private ImageView back;
	private TextView title;
	private EditText et_phone, et_name;
	private Button serch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.serch_customer_activity);
		back = (ImageView) findViewById(R.id.id_serch_actionbar_back);
		title = (TextView) findViewById(R.id.id_serch_actionbar_title);
		et_phone = (EditText) findViewById(R.id.id_serch_et_first);
		et_name = (EditText) findViewById(R.id.id_serch_et_second);
		serch = (Button) findViewById(R.id.id_serch_btn);
		title.setText("个人客户查询");
		et_phone.setHint("手机号码");
		et_name.setHint("客户姓名");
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
			List<IndividualBean> list = DBUtils.individualQuery(this, et_phone.getText().toString().trim(),
					et_name.getText().toString().trim());
			if (list.size() == 0) {
				Toast.makeText(this, "未同步数据或没有符合该查询条件的结果", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, SerchResultActivity.class);
				intent.putExtra("flag", 1);
				intent.putExtra("list", (Serializable) list);
				startActivity(intent);
			}
			break;
		}
	}
}
