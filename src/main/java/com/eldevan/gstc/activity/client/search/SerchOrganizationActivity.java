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
import com.eldevan.gstc.bean.OrganizationBean;
import com.eldevan.gstc.db.DBUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 机构客户查询：按常用电话和机构名称查询本地已同步的对接机构
 */
public class SerchOrganizationActivity extends Activity implements View.OnClickListener {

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
		title.setText("机构客户查询");
		et_phone.setHint("常用电话");
		et_name.setHint("机构名称");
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
			List<OrganizationBean> list = DBUtils.orgQuery(this, et_phone.getText().toString().trim(),
					et_name.getText().toString().trim());
			if (list.size() == 0) {
				Toast.makeText(this, "未同步数据或没有符合该查询条件的结果", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, SerchResultActivity.class);
				intent.putExtra("flag", 4);
				intent.putExtra("list", (Serializable) list);
				startActivity(intent);
			}
			break;
		}
	}
}
