/*
 * Runs the renewal search for non-car insurance policies and opens a result list when the search
 * finds rows. onCreate restores the applicant name, the second text field and the expiry-date
 * range from the "RenewalNoCarInsure" preferences, then wires the two date fields to
 * DatePickerDialogs through showDialog/onCreateDialog. Each date is held twice: as a yyyy-MM-dd
 * string (startdatestr/enddatestr) for the SQL and the intent, and as a Date
 * (origindate/termindate) for the order check. The query button checks the name, checks the date
 * order, runs loadData against the local nocarinsure table and, if rows come back, starts
 * RenewalNoCarInsureListActivity with the same criteria.
 */
package com.eldevan.gstc.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.gstc.R;
import com.eldevan.gstc.bean.NoCarInsureInformation;
import com.eldevan.gstc.bean.PolicyClassEntity;
import com.eldevan.gstc.bean.PolicyRiskEntity;
import com.eldevan.gstc.bean.SysParamValueEntity;
import com.eldevan.gstc.common.MyActivityManager;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.util.CheckUtil;
import com.eldevan.gstc.widgets.MyDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 非车险续保查询页面
 */
public class RenewalNoCarInsureQueryActivity extends BaseActivity{
	
	// 展会
	private ImageView exhibition;
	// 咨询
	private ImageView consult;
	private ImageView activity;
	// 顾客
	private ImageView customer;
	private EditText et_idv_cust_phonenum;
	private EditText et_idv_cust_name;
	/**
	 * Static, so one reference is shared by every instance of this class, and each onCreate
	 * overwrites it with the current screen's view; the anonymous listeners and date callbacks
	 * write through it.
	 */
	private static EditText ma_recent_claim_begin_date;
	private static EditText ma_recent_claim_end_date;
	private Spinner sp_idv_cust_level;
	private Spinner sp_ma_renewal_nocar_policytype;//保险种类下拉框
	private Spinner sp_ma_rniq_status;
	/**
	 * Static holders for the two pickers, assigned in onCreateDialog when the dialog is first
	 * built.
	 */
	private static DatePickerDialog beginDatePickerDialog;
	private static DatePickerDialog endDatePickerDialog;
	private String idv_cust_name;
	private String idv_cust_phonenum;
	private String status_value_code;
	private List<SysParamValueEntity> sys_param_values_list2;
	/**
	 * Seed values for new date pickers, using Calendar's zero-based month. Each pick overwrites
	 * them, but showDialog builds a dialog for an id only once and then reuses it, so they only
	 * affect a picker not yet created.
	 */
	private int year;
	private int monthOfYear;
	private int dayOfMonth;
	/**
	 * Parsed copies of the date strings, used only for the start-before-end check; null means no
	 * date or a parse failure.
	 */
	private Date origindate;
	private Date termindate;
	private SimpleDateFormat sdf;
	private String startdatestr;
	private String enddatestr;
	/**
	 * Fallback index used by the selection listeners' onNothingSelected.
	 */
	private int position_status;
	private SharedPreferences sp;
	private List<PolicyClassEntity> policy_class_list;
	private List<PolicyRiskEntity> policy_risk_list;
	private String policytype_value_code;
	private String policyclass_value_code;
	private ArrayList<String> sys_param_values_list3 = new ArrayList<String>();
	/**
	 * Passed to the list activity as "remind_type"; MyOnItemSelectedListener3 replaces it with the
	 * chosen text.
	 */
	private String remind_type = "请选择";
	
	/**
	 * Preference file and keys read in onCreate to pre-fill the form.
	 */
	private final String SP_NAME = "RenewalNoCarInsure";
	private final String TBRXM = "TBRXM";
	private final String BDHM = "BDHM";
	private final String CLZT = "CLZT";
	private final String XL = "CPHM";
	private final String XZ = "FDJH";
	private final String BXZQ_QS = "BXZQ_QS";
	private final String BXZQ_ZZ = "BXZQ_ZZ";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myactivity_renewal_nocar_insure_query);
		//将会话添加到管理器
		MyActivityManager.getInstance().addActivity(this);
		
		sp = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
				
		//获得Calendar实例  
        Calendar calendar = Calendar.getInstance();  
        //获得年,月,日  
        year = calendar.get(Calendar.YEAR);  
        monthOfYear = calendar.get(Calendar.MONTH);  
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        // One pattern is used to store, display, query and compare dates, so a restored value and
        // a picked value produce the same text.
        sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		TextView tv_id_cust_query = (TextView)findViewById(R.id.tv_id_cust_query);
		et_idv_cust_name = (EditText)findViewById(R.id.et_idv_cust_name);
		// A key that is missing or holds an empty string leaves the field as the layout defines
		// it.
		String name = sp.getString(TBRXM, null);
		if(name != null && !("".equals(name))){
			et_idv_cust_name.setText(name);
		}
		et_idv_cust_phonenum = (EditText)findViewById(R.id.et_idv_cust_phonenum);
		String phone = sp.getString(BDHM, null);
		if(phone != null && !("".equals(phone))){
			et_idv_cust_phonenum.setText(phone);
		}
		ma_recent_claim_begin_date = (EditText)findViewById(R.id.ma_recent_claim_begin_date);
		String bxzq_qs = sp.getString(BXZQ_QS, null);
		if(bxzq_qs != null && !("".equals(bxzq_qs))){
			ma_recent_claim_begin_date.setText(bxzq_qs);
			// The string is kept even if parsing fails; then origindate stays null and the order
			// check is skipped while the SQL still filters on the string.
			startdatestr = bxzq_qs;
			try {
				origindate = sdf.parse(bxzq_qs);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		ma_recent_claim_end_date = (EditText)findViewById(R.id.ma_recent_claim_end_date);
		String bxzq_zz = sp.getString(BXZQ_ZZ, null);
		if(bxzq_zz != null && !("".equals(bxzq_zz))){
			ma_recent_claim_end_date.setText(bxzq_zz);
			enddatestr = bxzq_zz;
			try {
				termindate = sdf.parse(bxzq_zz);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		ma_recent_claim_begin_date.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Id 1 leads to the begin-date case of onCreateDialog, and id 2 to the end-date
				// case.
				showDialog(1);
			}
		});
		ma_recent_claim_end_date.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(2);
			}
		});
		ma_recent_claim_begin_date.setOnLongClickListener(new OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				// Long-press clears the text, the string and the Date together, so loadData drops
				// that bound and the order check skips it; returning false leaves the event
				// unconsumed.
				ma_recent_claim_begin_date.setText("");
				startdatestr = null;
				origindate = null;
				return false;
			}
			
		});
		ma_recent_claim_end_date.setOnLongClickListener(new OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				ma_recent_claim_end_date.setText("");
				enddatestr = null;
				termindate = null;
				return false;
			}
			
		});
		tv_id_cust_query.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Trimmed values are stored in fields so loadData and the intent extras use the
				// same text.
				idv_cust_name = et_idv_cust_name.getText().toString().trim();
				idv_cust_phonenum = et_idv_cust_phonenum.getText().toString().trim();
				//投保人输入特殊字符校验
				if(!TextUtils.isEmpty(idv_cust_name)){
					if(!CheckUtil.blockSpecialChar(idv_cust_name)){
						final MyDialog builder = new MyDialog(RenewalNoCarInsureQueryActivity.this, false);
						builder.setTitle("提示");
						builder.setMessage("投保人名称不能输入特殊字符");
						builder.setisCancle(false);
						builder.setLeftButtontext("确定");
						builder.setLeftonListener(new OnClickListener(){

							@Override
							public void onClick(View v) {
								builder.dismiss();
							}
							
						});
						builder.show();
						
						return;
					}
				}
				
				// Checked only when both dates parsed. Date.compareTo returns 1 only when the
				// start is after the end, so equal dates pass; for example, a start one day after
				// the end gives 1 and blocks the query.
				if(termindate != null && origindate != null){
					int result = origindate.compareTo(termindate);
					if(result == 1) {
						AlertDialog.Builder builder = new AlertDialog.Builder(RenewalNoCarInsureQueryActivity.this);
						builder.setTitle("提示");
						builder.setMessage("保险止期（起始）必须早于保险止期（终止）");
						builder.setCancelable(false);
						// The handler is empty because an AlertDialog button already dismisses the
						// dialog.
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int id) {
								
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
						return;
					}
				}
				
				// The second text field is passed as policy_no, so its text is matched against
				// policyNo. An empty name still becomes a like '%%' filter.
				List<NoCarInsureInformation> infoList = loadData(idv_cust_name, idv_cust_phonenum, startdatestr, enddatestr);
				if(infoList.size() == 0){
					Toast.makeText(RenewalNoCarInsureQueryActivity.this, "没有查到任何数据", Toast.LENGTH_LONG).show();
				}else{
					
					// The list activity receives the criteria as typed, the picked date strings
					// (possibly null) and the spinner-derived codes under the keys shown.
					Intent intent = new Intent(RenewalNoCarInsureQueryActivity.this, RenewalNoCarInsureListActivity.class);
					intent.putExtra("name", idv_cust_name);
					intent.putExtra("phone", idv_cust_phonenum);
					intent.putExtra("level", status_value_code);
					intent.putExtra("insured_name", policyclass_value_code);
					intent.putExtra("engine_num", policytype_value_code);
					intent.putExtra("startdatestr", startdatestr);
					intent.putExtra("enddatestr", enddatestr);
					intent.putExtra("remind_type", remind_type);
					
					RenewalNoCarInsureQueryActivity.this.startActivity(intent);
				}
				
			}
		});
		
		ImageButton ib_back = (ImageButton)findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	/**
	 * Called by showDialog the first time an id is shown; ids other than 1 and 2 get null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			beginDatePickerDialog = new DatePickerDialog(this, new OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					
					// The deprecated constructor takes year minus 1900 and a zero-based month,
					// giving local midnight. Formatting and then parsing gives a Date equal to one
					// restored from preferences.
					Date startdate = new Date((year-1900), monthOfYear, dayOfMonth);
					startdatestr = sdf.format(startdate);
					try {
						origindate = sdf.parse(startdatestr);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					ma_recent_claim_begin_date.setText(startdatestr);
					// Remembered so that a picker created later opens on the last chosen day.
					RenewalNoCarInsureQueryActivity.this.year = year;
					RenewalNoCarInsureQueryActivity.this.monthOfYear = monthOfYear;
					RenewalNoCarInsureQueryActivity.this.dayOfMonth = dayOfMonth;
				}
			}, year, monthOfYear, dayOfMonth);
			return beginDatePickerDialog;
		case 2:
			endDatePickerDialog = new DatePickerDialog(this, new OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					
					// Same conversion as the begin picker, but it fills enddatestr and termindate.
					Date startdate = new Date((year-1900), monthOfYear, dayOfMonth);
					enddatestr = sdf.format(startdate);
					
					try {
						termindate = sdf.parse(enddatestr);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					ma_recent_claim_end_date.setText(enddatestr);
					RenewalNoCarInsureQueryActivity.this.year = year;
					RenewalNoCarInsureQueryActivity.this.monthOfYear = monthOfYear;
					RenewalNoCarInsureQueryActivity.this.dayOfMonth = dayOfMonth;
				}
			}, year, monthOfYear, dayOfMonth);
			return endDatePickerDialog;
		default:
			return null;
		}
		
	}
	
	

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}


	/**
	 * Builds one SELECT from the criteria: the name filter is always present, and each other
	 * filter is added only when its value is non-empty. The result comes from DBUtils.selectNocar,
	 * and the caller calls size() on it at once.
	 */
	private List<NoCarInsureInformation> loadData(String applicant_name, String policy_no, String startdatestr, String enddatestr) {
		String sql = "select * from nocarinsure where";
		// 单引号转义，防止拼接SQL被输入破坏
		sql = sql + " applicantName like '%"+applicant_name.replace("'", "''")+"%'";
		if(policy_no != null && !("".equals(policy_no))){
			sql = sql + " and policyNo like '%"+policy_no.replace("'", "''")+"%'";
		}
		
		if(startdatestr != null && !("".equals(startdatestr))){
			// Both bounds are inclusive and compared as text; zero-padded yyyy-MM-dd strings sort
			// lexically in date order.
			sql = sql + " and terminationDate >= '"+startdatestr+"'";
		}
		
		if(enddatestr != null && !("".equals(enddatestr))){
			sql = sql + " and terminationDate <= '"+enddatestr+"'";
		}
		
		// Ascending, so the soonest-expiring policies come first in the result.
		sql = sql + " order by terminationDate asc";
		List<NoCarInsureInformation> infoList = DBUtils.selectNocar(sql, RenewalNoCarInsureQueryActivity.this);
		
		return infoList;
	}
	/**
	 * Shows the plain strings of sys_param_values_list3 and reuses convertView when the spinner
	 * offers one.
	 */
	private class MyRemindTypeAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return sys_param_values_list3.size();
		}

		@Override
		public Object getItem(int position) {
			return sys_param_values_list3.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = View.inflate(getApplicationContext(), R.layout.single_customer_spinner_item, null);
			}
			TextView tv_customer_name = (TextView)convertView.findViewById(R.id.tv_spinner_item);
			tv_customer_name.setTextColor(Color.parseColor("#ff5a6b96"));
			tv_customer_name.setText(sys_param_values_list3.get(position));
			return convertView;
		}
		
	}
	//险种适配器
	private class MyPTSpinnerListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return policy_risk_list.size();
		}

		@Override
		public Object getItem(int position) {
			return policy_risk_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call rather than reusing convertView, and labels it with
			// the risk name.
			View view2 = View.inflate(RenewalNoCarInsureQueryActivity.this, R.layout.single_customer_spinner_item, null);
			TextView tv_spinner_item = (TextView)view2.findViewById(R.id.tv_spinner_item);
			tv_spinner_item.setTextColor(Color.parseColor("#ff5a6b96"));
			tv_spinner_item.setText(policy_risk_list.get(position).getRiskname());
			return view2;
		}
		
	}
	//险类适配器
	private class MyPCSpinnerListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return policy_class_list.size();
		}

		@Override
		public Object getItem(int position) {
			return policy_class_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Same row layout and colour as the risk adapter, but it shows each entry's class
			// name.
			View view1 = View.inflate(RenewalNoCarInsureQueryActivity.this, R.layout.single_customer_spinner_item, null);
			TextView tv_spinner_item = (TextView)view1.findViewById(R.id.tv_spinner_item);
			tv_spinner_item.setTextColor(Color.parseColor("#ff5a6b96"));
			tv_spinner_item.setText(policy_class_list.get(position).getClassname());
			return view1;
		}
		
	}
	
	private class MyOnItemSelectedListener3 implements OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Stores the chosen text itself, not a code.
			remind_type = sys_param_values_list3.get(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// With no selection, it falls back to the entry at position_status, which must be a
			// valid index.
			remind_type = sys_param_values_list3.get(position_status);
			
		}
		
	}
	private class MyOnItemSelectedListener2 implements OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Keeps the value code of the chosen entry; it reaches the list activity as "level".
			status_value_code = sys_param_values_list2.get(position).getValue_code();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			status_value_code = sys_param_values_list2.get(position_status).getValue_code();
		}
		
	}

}
