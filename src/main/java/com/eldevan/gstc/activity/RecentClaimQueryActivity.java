/*
 * Collects claim-search criteria (three text filters, a case-status spinner, an insured name and
 * an optional report-date range) and, when the search button is tapped, builds a SQL query over
 * the local compensation table and runs it through DBUtils.compensationLikeQuery. If at least one
 * row matches, it opens RecentClaimSearchActivity with the same criteria; otherwise a MyDialog
 * says nothing matched. The two date pickers are managed dialogs built in onCreateDialog. Their
 * listeners write the shared fields startdatestr/origindate and enddatestr/termindate, which the
 * search handler reads and a long press clears. The spinner listener keeps level_value_code in
 * step with the current selection.
 */
package com.eldevan.gstc.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.eldevan.gstc.R;
import com.eldevan.gstc.adapter.MySpinnerListAdapter;
import com.eldevan.gstc.bean.RecentClaimEntityNew;
import com.eldevan.gstc.bean.SysParamValueEntity;
import com.eldevan.gstc.common.MyActivityManager;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.util.SysParamValueManager;
import com.eldevan.gstc.widgets.MyDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 查询报案历史
 */

public class RecentClaimQueryActivity extends BaseActivity {
	private EditText et_idv_cust_chenum;
	private EditText et_idv_cust_name;
	private EditText et_idv_cust_phonenum;
	private Spinner sp_idv_cust_level;
	private ImageView consult;
	private ImageView customer;
	private ImageView activity;
	private ImageView exhibition;
	/**
	 * Starting date for the pickers, seeded with today in onCreate and overwritten by each pick;
	 * monthOfYear is zero-based as in Calendar.
	 */
	private int year;
	private int monthOfYear;
	private int dayOfMonth;
	private EditText ma_recent_claim_insured_name;
	private EditText ma_recent_claim_begin_date;
	private EditText ma_recent_claim_end_date;

	// 查询条件
	private String idv_cust_name;
	private String idv_cust_phonenum;
	private String idv_cust_chenum;
	/**
	 * Case-status filter: an empty string for the placeholder row, otherwise the chosen entry's
	 * value name (not its code).
	 */
	private String level_value_code;
	private String insured_name;

	private final String SP_NAME = "RecentClaim";
	private final String BAHM = "BAHM";
	private final String BDHM = "BDHM";
	private final String AJZT = "AJZT";
	private final String BBRXM = "BBRXM";
	private final String BAQSRQ = "BAQSRQ";
	private final String BAZZRQ = "BAZZRQ";
	private final String CHENUM = "CHENUM";
	/**
	 * Shared yyyy-MM-dd formatter for both pickers; its output is zero-padded, so two such strings
	 * sort the same as text as they do as dates.
	 */
	private SimpleDateFormat sdf;
	/**
	 * Picked dates as yyyy-MM-dd text. They are null until picked or after a long-press clear, and
	 * the search handler sets them to empty strings before passing them on.
	 */
	private String startdatestr;
	private String enddatestr;
	@SuppressWarnings("unused")
	private int position_level;
	private DatePickerDialog beginDatePickerDialog;
	private DatePickerDialog endDatePickerDialog;
	private List<SysParamValueEntity> sys_param_values_list;
	/**
	 * Parsed copies of the picked dates, used only to reject an end date earlier than the start;
	 * null when the matching field was never set or was cleared.
	 */
	private Date origindate;
	private Date termindate;

	// 转义 SQL 字符串字面量中的单引号
	private static String escapeSql(String value) {
		// Doubles each single quote so the value can sit inside a '...' literal, e.g. a'b becomes
		// a''b; every call comes after a TextUtils.isEmpty check, so it never sees null.
		return value.replace("'", "''");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.myactivity_recent_claim_query);
		MyActivityManager.getInstance().addActivity(this);
		et_idv_cust_chenum = (EditText) this.findViewById(R.id.et_idv_cust_chenum);
		// Seed the pickers' starting date with today.
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		monthOfYear = c.get(Calendar.MONTH);
		dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		TextView tv_id_cust_query = (TextView) this.findViewById(R.id.tv_id_cust_query);
		et_idv_cust_name = (EditText) this.findViewById(R.id.et_idv_cust_name);
		et_idv_cust_phonenum = (EditText) this.findViewById(R.id.et_idv_cust_phonenum);
		sp_idv_cust_level = (Spinner) this.findViewById(R.id.sp_idv_cust_level);
		sp_idv_cust_level.setPrompt("案件状态");

		// 案件状态类型值
		sys_param_values_list = new SysParamValueManager(this).findByType("案件状态");
		SysParamValueEntity sys_param_value = new SysParamValueEntity();
		// The placeholder's code is never read; MyOnItemSelectedListener maps position 0 to an
		// empty filter.
		sys_param_value.setValue_code(" ");
		sys_param_value.setValue_name("请选择");
		sys_param_values_list.add(sys_param_value);
		Collections.reverse(sys_param_values_list);
		sp_idv_cust_level.setAdapter(new MySpinnerListAdapter(this.getApplicationContext(), sys_param_values_list, "5"));
		sp_idv_cust_level.setOnItemSelectedListener(new MyOnItemSelectedListener());

		ma_recent_claim_insured_name = (EditText) this.findViewById(R.id.ma_recent_claim_insured_name);
		ma_recent_claim_begin_date = (EditText) this.findViewById(R.id.ma_recent_claim_begin_date);
		ma_recent_claim_end_date = (EditText) this.findViewById(R.id.ma_recent_claim_end_date);

		ma_recent_claim_begin_date.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Ids 1 and 2 are the ones handled in onCreateDialog; the framework builds each
				// dialog once and reuses it, so its initial date is the one current when it first
				// opens.
				RecentClaimQueryActivity.this.showDialog(1);
			}
		});
		ma_recent_claim_end_date.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				RecentClaimQueryActivity.this.showDialog(2);
			}
		});

		// A long press clears the start date, both the visible text and the fields the search
		// reads; returning false leaves the event unconsumed.
		ma_recent_claim_begin_date.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				ma_recent_claim_begin_date.setText("");
				startdatestr = null;
				origindate = null;
				return false;
			}
		});
		ma_recent_claim_end_date.setOnLongClickListener(new OnLongClickListener() {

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
				// 读取查询条件
				idv_cust_name = et_idv_cust_name.getText().toString().trim();
				idv_cust_phonenum = et_idv_cust_phonenum.getText().toString().trim();
				insured_name = ma_recent_claim_insured_name.getText().toString().trim();
				idv_cust_chenum = et_idv_cust_chenum.getText().toString().trim();

				// The range is checked only when both dates are set; with one or none set, the
				// else branch runs the same search without the check.
				if(termindate != null && origindate != null){
					
					// Equal dates pass, since before is strict.
					if(termindate.before(origindate)){
						
						new AlertDialog.Builder(RecentClaimQueryActivity.this).setTitle("提示").setMessage("报案起始日期必须早于报案终止日期！").setPositiveButton("确定", null).create().show();
					}else{
						
						Intent intent = new Intent(RecentClaimQueryActivity.this, RecentClaimSearchActivity.class);
						
						// Empty strings, not null, go into the intent and into the equals checks
						// below.
						if(startdatestr==null){
							startdatestr = "";
						}
						if(enddatestr == null){
							enddatestr = "";
						}
						
						// These extra keys are what RecentClaimSearchActivity.searchData reads
						// back to rebuild the identical query.
						intent.putExtra("name", idv_cust_name);
						intent.putExtra("phone", idv_cust_phonenum);
						intent.putExtra("level", level_value_code);
						intent.putExtra("insured_name", insured_name);
						intent.putExtra("startdatestr", startdatestr);
						intent.putExtra("enddatestr", enddatestr);
						intent.putExtra("chepai", idv_cust_chenum);
						// 查询本地数据库
						
						SimpleDateFormat   sdf   =   new SimpleDateFormat("yyyy-MM-dd");
						// temp is end minus start in milliseconds; it stays 0 unless both dates
						// are set, and a negative value drops the date clause.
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
						// With every filter empty, all rows are listed, newest accident first.
						if(idv_cust_name.equals("") && idv_cust_phonenum.equals("") && level_value_code.equals("")
								&& insured_name.equals("") && startdatestr.equals("") && enddatestr.equals("") && idv_cust_chenum.equals("")){
							
							sql = new StringBuilder("select * from compensation order by accident_date desc");
						}else{
							
							
							// The constant 1 = 1 lets every filter be appended the same way, with
							// and.
							sql = new StringBuilder("select * from compensation where 1 = 1");
							
							if(!TextUtils.isEmpty(idv_cust_name)){
								// Each text filter is a substring LIKE match, and the columns
								// differ from the field names: the name field matches
								// report_case_no, and the phone field matches policy_no.
								sql.append(" and report_case_no like '%" + escapeSql(idv_cust_name) +"%'");
							}
							if (!TextUtils.isEmpty(idv_cust_phonenum)){
								sql.append(" and policy_no like '%" +escapeSql(idv_cust_phonenum)+"%'");
							}
							if(!TextUtils.isEmpty(level_value_code)){
								sql.append(" and case_status like '%" +escapeSql(level_value_code)+"%'");
							}
							if(!TextUtils.isEmpty(insured_name)){
								sql.append(" and insuredname like '%" +escapeSql(insured_name)+"%'");
							}
							// The range is inclusive and applies only when both ends are set, e.g.
							// a start date on its own adds no date condition at all.
							if(!TextUtils.isEmpty(startdatestr) && !TextUtils.isEmpty(enddatestr) && temp >= 0){
								sql.append(" and report_case_date >= '" +escapeSql(startdatestr)+ "' and report_case_date <= '" +escapeSql(enddatestr)+"'");
							}
							if(!TextUtils.isEmpty(idv_cust_chenum)){
								sql.append(" and licenseno like '%" +escapeSql(idv_cust_chenum)+"%'");
							}
							sql.append(" order by accident_date desc");
						}
						
						
						// This query only decides whether to navigate; its list is not passed on,
						// and the search screen runs the same query again.
						List<RecentClaimEntityNew> recentClaimList = DBUtils.compensationLikeQuery (sql.toString(),
								RecentClaimQueryActivity.this, idv_cust_name, idv_cust_phonenum, level_value_code, insured_name, startdatestr, enddatestr, idv_cust_chenum);
						if (recentClaimList.size() > 0) {
							RecentClaimQueryActivity.this.startActivity(intent);
						} else {
							// No rows: show a message dialog instead of opening an empty result
							// screen.
							final MyDialog dialog = new MyDialog(RecentClaimQueryActivity.this, false);
							dialog.setTitle("提示");
							dialog.setLeftButtontext("没有符合条件的客户");
							dialog.setisCancle(true);
							dialog.setLeftonListener(new OnClickListener() {
	
								@Override
								public void onClick(View v) {
	
									dialog.dismiss();
								}
							});
							dialog.show();
						}
					}
				}else{
					// Same steps as the checked branch above; here at most one date is set, so the
					// date clause never applies.
					Intent intent = new Intent(RecentClaimQueryActivity.this, RecentClaimSearchActivity.class);
					
					if(startdatestr==null){
						startdatestr = "";
					}
					if(enddatestr == null){
						enddatestr = "";
					}
					
					intent.putExtra("name", idv_cust_name);
					intent.putExtra("phone", idv_cust_phonenum);
					intent.putExtra("level", level_value_code);
					intent.putExtra("insured_name", insured_name);
					intent.putExtra("startdatestr", startdatestr);
					intent.putExtra("enddatestr", enddatestr);
					intent.putExtra("chepai", idv_cust_chenum);
					// 查询本地数据库
					
					SimpleDateFormat   sdf   =   new SimpleDateFormat("yyyy-MM-dd");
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
					if(idv_cust_name.equals("") && idv_cust_phonenum.equals("") && level_value_code.equals("")
							&& insured_name.equals("") && startdatestr.equals("") && enddatestr.equals("") && idv_cust_chenum.equals("")){
						
						sql = new StringBuilder("select * from compensation order by accident_date desc");
					}else{
						
						
						sql = new StringBuilder("select * from compensation where 1 = 1");
						
						if(!TextUtils.isEmpty(idv_cust_name)){
							sql.append(" and report_case_no like '%" + escapeSql(idv_cust_name) +"%'");
						}
						if (!TextUtils.isEmpty(idv_cust_phonenum)){
							sql.append(" and policy_no like '%" +escapeSql(idv_cust_phonenum)+"%'");
						}
						if(!TextUtils.isEmpty(level_value_code)){
							sql.append(" and case_status like '%" +escapeSql(level_value_code)+"%'");
						}
						if(!TextUtils.isEmpty(insured_name)){
							sql.append(" and insuredname like '%" +escapeSql(insured_name)+"%'");
						}
						if(!TextUtils.isEmpty(startdatestr) && !TextUtils.isEmpty(enddatestr) && temp >= 0){
							sql.append(" and report_case_date >= '" +escapeSql(startdatestr) + "' and report_case_date <= '" +escapeSql(enddatestr)+"'");
						}
						if(!TextUtils.isEmpty(idv_cust_chenum)){
							sql.append(" and licenseno like '%" +escapeSql(idv_cust_chenum)+"%'");
						}
						sql.append(" order by accident_date desc");
					}
					
					
					List<RecentClaimEntityNew> recentClaimList = DBUtils.compensationLikeQuery (sql.toString(),
							RecentClaimQueryActivity.this, idv_cust_name, idv_cust_phonenum, level_value_code, insured_name, startdatestr, enddatestr, idv_cust_chenum);
					if (recentClaimList.size() > 0) {
						RecentClaimQueryActivity.this.startActivity(intent);
					} else {
						final MyDialog dialog = new MyDialog(RecentClaimQueryActivity.this, false);
						dialog.setTitle("提示");
						dialog.setLeftButtontext("没有符合条件的客户");
						dialog.setisCancle(true);
						dialog.setLeftonListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								dialog.dismiss();
							}
						});
						dialog.show();
					}
				}

				
			}
		});
		// 返回
		ImageView ib_back = (ImageView) this.findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RecentClaimQueryActivity.this.finish();
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds the picker for id 1 (start) or id 2 (end) and returns null for any other id.
		Dialog dialog = null;
		switch (id) {
		case 1:
			beginDatePickerDialog = new DatePickerDialog(this, new OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// Date's year counts from 1900 and its month is zero-based like the picker's,
					// so only 1900 is subtracted. Formatting then gives zero-padded text, e.g.
					// month index 0 becomes 01.
					@SuppressWarnings("deprecation")
					Date startdate = new Date(year - 1900, monthOfYear, dayOfMonth);

					startdatestr = sdf.format(startdate);

					try {
						// Parsing the formatted text back gives a midnight Date that compares
						// cleanly with termindate.
						origindate = sdf.parse(startdatestr);
					} catch (ParseException e) {
						
						e.printStackTrace();
					}
					ma_recent_claim_begin_date.setText(startdatestr);
					// Remember the pick as the starting date for any picker not yet built.
					RecentClaimQueryActivity.this.year = year;
					RecentClaimQueryActivity.this.monthOfYear = monthOfYear;
					RecentClaimQueryActivity.this.dayOfMonth = dayOfMonth;
				}
			}, year, monthOfYear, dayOfMonth);

			dialog = beginDatePickerDialog;
			break;
		case 2:
			endDatePickerDialog = new DatePickerDialog(this, new OnDateSetListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// Same conversion as the start picker, but it writes the end-date fields.
					Date startdate = new Date(year - 1900, monthOfYear, dayOfMonth);

					enddatestr = sdf.format(startdate);

					try {
						termindate = sdf.parse(enddatestr);
					} catch (ParseException e) {
						
						e.printStackTrace();
					}
					
					ma_recent_claim_end_date.setText(enddatestr);
					RecentClaimQueryActivity.this.year = year;
					RecentClaimQueryActivity.this.monthOfYear = monthOfYear;
					RecentClaimQueryActivity.this.dayOfMonth = dayOfMonth;
				}
			}, year, monthOfYear, dayOfMonth);
			dialog = endDatePickerDialog;
			break;
		default:
			break;
		}
		return dialog;

	}

	/**
	 * Maps the spinner position to level_value_code; position 0 is the placeholder row added in
	 * onCreate.
	 */
	private class MyOnItemSelectedListener implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if(position == 0){
				level_value_code = "";
			}else{
				// The value name, not the code, is what the case_status LIKE filter matches.
				level_value_code = sys_param_values_list.get(position).getValue_name();
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// With nothing selected, the status filter is cleared.
			level_value_code = "";
		}		
	}
}
