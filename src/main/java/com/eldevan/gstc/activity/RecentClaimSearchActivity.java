/*
 * Shows the claims that match the criteria passed by RecentClaimQueryActivity. searchData reads
 * the seven string extras, rebuilds the same SQL over the compensation table, loads the rows via
 * DBUtils.compensationLikeQuery and binds them to the list, or shows a toast when there are none.
 * Tapping a row packs the user's stored ids and that row's claim fields into JSON, passes it
 * through Des.encryptDES and URL-encodes it. It then opens WebviewNoTitleActivity on the claim
 * page with that as the requestJson parameter. recentClaimList is shared by both steps, so click
 * positions index into the loaded rows.
 */
package com.eldevan.gstc.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.R;
import com.eldevan.gstc.adapter.RecentClaimAdapter;
import com.eldevan.gstc.bean.RecentClaimEntityNew;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.common.des.Des;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.util.InfoUtils;
import com.eldevan.gstc.widgets.refresh.PullToRefreshListView;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 最近理赔查询结果
 */
public class RecentClaimSearchActivity extends BaseActivity {

	private PullToRefreshListView pull_lv;
	private ListView lv;
	/**
	 * Rows from the query in display order; the click listener indexes into this list by position.
	 */
	private List<RecentClaimEntityNew> recentClaimList = new ArrayList<RecentClaimEntityNew>();
	private List<RecentClaimEntityNew> recentClaimList2 = new ArrayList<RecentClaimEntityNew>();
	
	private RecentClaimAdapter myAdapter;
	
	private String name;
	private String phonenum;
	private String level;
	private String insured_name;
	private String startdatestr;
	private String enddatestr;
	private String report_casedate;
	private String chepai;
	

	
	/**
	 * User-info preferences that supply userId, userType and userBoundCode for the click payload.
	 */
	private SharedPreferences sp;

	// 转义 SQL 字符串字面量中的单引号
	private static String escapeSql(String value) {
		// Doubles single quotes for use inside a '...' literal, e.g. a'b becomes a''b; it is
		// reached only after an isEmpty check.
		return value.replace("'", "''");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recent_claim_search);
		
		sp = InfoUtils.getSPUserInfo(RecentClaimSearchActivity.this);
		
		pull_lv = (PullToRefreshListView)findViewById(R.id.lv);
		// Pull and scroll loading are all off, so the list is filled once, by searchData in
		// onCreate.
		pull_lv.setPullLoadEnabled(false);
		pull_lv.setPullRefreshEnabled(false);
		pull_lv.setScrollLoadEnabled(false);

		
		ImageView ib_back = (ImageView)findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		lv = pull_lv.getRefreshableView();
		lv.setDivider(null);
		
		lv.setSelector(R.drawable.listview_selector);
		lv.setVerticalScrollBarEnabled(false);
		lv.setCacheColorHint(0);
		
		lv.setOnItemClickListener(new MyOnItemClickListener());
		searchData(); 
		
		}
	

	private void searchData() {
		Intent intent = getIntent();
		
		// The equals calls below expect non-null extras; the query screen replaces null dates with
		// empty strings before sending them.
		name = intent.getStringExtra("name");
		phonenum = intent.getStringExtra("phone");
		level = intent.getStringExtra("level");
		insured_name = intent.getStringExtra("insured_name");
		startdatestr = intent.getStringExtra("startdatestr");
		enddatestr = intent.getStringExtra("enddatestr");
		chepai = intent.getStringExtra("chepai");
		
		
		SimpleDateFormat   sdf   =   new SimpleDateFormat("yyyy-MM-dd");
		// temp is end minus start in milliseconds, 0 unless both dates are given; a negative value
		// leaves out the date clause.
		long temp = 0;
		Date d1 = null;
		Date d2 = null;
		if(!enddatestr.equals("") && !startdatestr.equals("")){
			try {
				d1 = sdf.parse(enddatestr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			try {
				d2 = sdf.parse(startdatestr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			temp = d1.getTime() - d2.getTime();
		}
		
		StringBuilder sql = null;
		
		// This must stay in step with the query screen's SQL, which already found at least one row
		// before opening this screen.
		if(name.equals("") && phonenum.equals("") && level.equals("") && insured_name.equals("")
				&& startdatestr.equals("") && enddatestr.equals("") && chepai.equals("")){
			
			sql = new StringBuilder("select * from compensation order by accident_date desc");
		}else{
			
			sql = new StringBuilder("select * from compensation where 1 = 1");
			
			if(!TextUtils.isEmpty(name)){
				sql.append(" and report_case_no like '%" +escapeSql(name)+"%'");
			}
			if (!TextUtils.isEmpty(phonenum)){
				sql.append(" and policy_no like '%" +escapeSql(phonenum)+"%'");
			}
			if(!TextUtils.isEmpty(level)){
				sql.append(" and case_status like '%" +escapeSql(level)+"%'");
			}
			if(!TextUtils.isEmpty(insured_name)){
				sql.append(" and insuredname like '%" +escapeSql(insured_name)+"%'");
			}
			// Inclusive range, added only when both ends are present.
			if(!TextUtils.isEmpty(startdatestr) && !TextUtils.isEmpty(enddatestr) && temp >= 0){
				sql.append(" and report_case_date >= '" +escapeSql(startdatestr)+ "' and report_case_date <= '" +escapeSql(enddatestr)+"'");
			}
			if(!TextUtils.isEmpty(chepai)){
				sql.append(" and licenseno like '%" +escapeSql(chepai)+"%'");
			}
			sql.append(" order by accident_date desc");
		}
		
		// The returned list replaces the initial empty one and becomes the adapter's data.
		recentClaimList = DBUtils.compensationLikeQuery(sql.toString(), RecentClaimSearchActivity.this, name, phonenum, level, insured_name, startdatestr, enddatestr, chepai);
		if(recentClaimList.size() > 0){

			myAdapter = new RecentClaimAdapter(recentClaimList, RecentClaimSearchActivity.this);
			lv.setAdapter(myAdapter);
		}else{
			Toast.makeText(RecentClaimSearchActivity.this, "无符合数据", Toast.LENGTH_SHORT).show();
		}
	}

	
	private class MyOnItemClickListener implements OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent_auto = new Intent(RecentClaimSearchActivity.this, WebviewNoTitleActivity.class);
			// The payload holds the user's ids from preferences, the source markers, and the
			// tapped claim's accident, report, policy, insured and licence fields.
			String url_auto = Const.Html_Url.RECENT_CLAIM_RENEWAL;
			// 先加密在 传入webviewactivity
			JSONObject jsonfianl2 = new JSONObject();
			jsonfianl2.put("userId", sp.getString("userId", ""));
			jsonfianl2.put("userType", sp.getString("userType", ""));
			jsonfianl2.put("boundCode", sp.getString("userBoundCode", ""));
			jsonfianl2.put("isType", "android");
			jsonfianl2.put("sysSourceCode", Const.SERVICE_SENDER);
			jsonfianl2.put("accidentNo", recentClaimList.get(position).getAccidentNo());
			jsonfianl2.put("reportCaseNo", recentClaimList.get(position).getReportCaseNo());
			jsonfianl2.put("policyNo", recentClaimList.get(position).getPolicyNo());
			jsonfianl2.put("insuredName", recentClaimList.get(position).getInsuredName());
			jsonfianl2.put("licenseNo", recentClaimList.get(position).getLicenseNo());
			String strEncrypt = "";
			// If encryption or encoding throws, strEncrypt keeps its last assigned value, starting
			// from an empty string, and the page still opens.
			try{
				strEncrypt = Des.encryptDES(jsonfianl2.toString());
				strEncrypt  = URLEncoder.encode(strEncrypt,"utf-8");
			}catch(Exception e){
				e.printStackTrace();
			}
			intent_auto.putExtra("url", url_auto);
			// The web activity gets the target URL and the encrypted JSON as a requestJson
			// parameter string.
			intent_auto.putExtra("para", "requestJson=" + strEncrypt);
			startActivity(intent_auto);
		}
	}

}
