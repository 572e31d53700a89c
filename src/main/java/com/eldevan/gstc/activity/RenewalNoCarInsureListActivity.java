/*
 * Lists non-car insurance records stored in the local database for renewal, filtered by criteria
 * passed in the intent. onCreate reads the extras, and loadData turns them into a SQL query that
 * DBUtils.selectNocar runs. The result backs a NoCarInsureAdapter. Tapping a row opens the renewal
 * web page for that row's policy number, passing an encrypted, URL-encoded payload of the profile
 * plus the policy number.
 */
package com.eldevan.gstc.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.R;
import com.eldevan.gstc.adapter.NoCarInsureAdapter;
import com.eldevan.gstc.bean.NoCarInsureInformation;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.common.des.Des;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.util.InfoUtils;

import java.net.URLEncoder;
import java.util.List;

public class RenewalNoCarInsureListActivity extends BaseActivity {
	/**
	 * The rows are held in adapter order, so a click position indexes straight into this list.
	 */
	private List<NoCarInsureInformation> list;
	private ListView listView;
	private String phonenum, name, level, insured_name, engine_num, startdatestr, enddatestr;
	private Intent intentc;
	private SharedPreferences sPreferences;
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.myactivity_renewal_nocar_insure_list);

		sPreferences = InfoUtils.getSPUserInfo(this);
		// 获取Intent传过来的筛选信息
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		phonenum = intent.getStringExtra("phone");
		level = intent.getStringExtra("level");
		insured_name = intent.getStringExtra("insured_name");
		engine_num = intent.getStringExtra("engine_num");
		startdatestr = intent.getStringExtra("startdatestr");
		enddatestr = intent.getStringExtra("enddatestr");

		listView = (ListView) this.findViewById(R.id.lv);

		// Extras are passed by position: name filters applicantName, phone filters policyNo, level
		// filters result, insured_name filters policyClass, and engine_num filters policyCoverAge.
		list = loadData(name, phonenum, level, insured_name, engine_num, startdatestr, enddatestr);

		NoCarInsureAdapter adapter = new NoCarInsureAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				intentc = new Intent(RenewalNoCarInsureListActivity.this, WebviewNoTitleActivity.class);
				Bundle bundle = new Bundle();

				bundle.putString("url", Const.Html_Url.NO_CAR_RENEWAL + "?");

				JSONObject josnObject = new JSONObject();
				// The policy number identifies the clicked row; the other fields are the stored
				// user profile, with empty strings when a key is missing.
				josnObject.put("policyNo", list.get(position).getPolicyNo());
				josnObject.put("sysSourceCode", Const.SERVICE_SENDER);
				josnObject.put("userId", sPreferences.getString("userId", ""));
				josnObject.put("userType", sPreferences.getString("userType", ""));
				josnObject.put("boundCode", sPreferences.getString("userBoundCode", ""));
				josnObject.put("isType", "android");
				Log.e("feichexian", josnObject.toString());
				try {
					// If encryption or encoding throws, the para extra is never put, and the page
					// still opens without it.
					bundle.putString("para", "requestJson=" + URLEncoder.encode(Des.encryptDES(josnObject.toString()), "utf-8"));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				intentc.putExtras(bundle);
				startActivity(intentc);
			}
		});

		ImageButton ib_back = (ImageButton) this.findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 加载数据库对应数据
	private List<NoCarInsureInformation> loadData(String applicant_name, String policy_no, String case_status, String policy_class, String policy_type, String startdatestr, String enddatestr) {

		// The applicantName clause is always added, so every later clause can safely start with
		// "and". An empty name gives like '%%', which matches any non-null applicantName.
		String sql = "select * from nocarinsure where";

		sql += " applicantName like '%" + escapeSql(applicant_name) + "%'";
		// policyNo and the dates are skipped when null or empty. result, policyClass and
		// policyCoverAge are skipped only when null or a single space, so an empty string adds an
		// equality test against ''.
		if (policy_no != null && !"".equals(policy_no)) {
			sql = sql + " and policyNo like '%" + escapeSql(policy_no) + "%'";
		}
		if (case_status != null && !" ".equals(case_status)) {
			sql = sql + " and result = '" + escapeSql(case_status) + "'";
		}
		if (policy_class != null && !" ".equals(policy_class)) {
			sql = sql + " and policyClass = '" + escapeSql(policy_class) + "'";
		}
		if (policy_type != null && !" ".equals(policy_type)) {
			sql = sql + " and policyCoverAge = '" + escapeSql(policy_type) + "'";
		}
		// The dates are compared as text, so the range works only when the stored dates and the
		// bounds share one fixed-width format such as yyyy-MM-dd.
		if (startdatestr != null && !"".equals(startdatestr)) {
			sql = sql + " and terminationDate >= '" + escapeSql(startdatestr) + "'";
		}
		if (enddatestr != null && !"".equals(enddatestr)) {
			sql = sql + " and terminationDate <= '" + escapeSql(enddatestr) + "'";
		}
		// Ascending order puts the soonest-expiring policy first.
		sql = sql + " order by terminationDate asc";
		return DBUtils.selectNocar(sql, this);
	}

	// 转义SQL字符串字面量中的单引号
	private static String escapeSql(String value) {
		// Doubling quotes keeps a value inside its SQL literal: a'b becomes 'a''b'. A null value
		// passes through unchanged.
		return value == null ? null : value.replace("'", "''");
	}
}
