/*
 * Shows a reminder menu with five categories and puts a count badge on four of their icons.
 * onCreate reads the stored user and push preferences, binds the views, loads per-type counts from
 * the local database into list, and then turns those counts into badges, in that order. Tapping a
 * category row either opens a native list screen or opens WebviewNoTitleActivity with a page URL
 * and a "requestJson=" parameter built from the stored user fields. The business-reminder and
 * auto-renewal pages get that JSON encrypted and URL-encoded, while the activity page gets it as
 * plain JSON.
 */
package com.eldevan.gstc.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.gstc.R;
import com.eldevan.gstc.bean.RemindBean;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.common.des.Des;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.util.CheckUtil;
import com.eldevan.gstc.util.InfoUtils;
import com.eldevan.gstc.widgets.BadgeView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewRemindEventListActivity extends Activity implements View.OnClickListener{

	private ImageView iv_servicereminder,iv_activityarrangement,iv_autoinsurancerenewal,
	                  iv_nonautoinsurancerenewal,iv_birthdayreminder,iv_back;
	private TextView tv_servicereminder,tv_activityarrangement,tv_autoinsurancerenewal,
	                                    tv_nonautoinsurancerenewal,tv_birthdayreminder;
	private BadgeView bv_1,bv_2,bv_3,bv_4,bv_5;
    private LinearLayout layout_birthdayreminder,layout_nonautoinsurancerenewal,layout_servicereminder,
                          layout_antoinsurancerenewal,layout_activityarrangement;
    /**
     * Holds only the rows from initData whose count passed the number check, so addData can parse
     * each count without an exception from a missing or text value.
     */
    private List<RemindBean> list = new ArrayList<RemindBean>();
    private TextView time1, time2, time3, time4, time5;
    private SharedPreferences mSPBDPushInfo,sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newremindeventlist_activity);
		sp = InfoUtils.getSPUserInfo(NewRemindEventListActivity.this);
		mSPBDPushInfo = InfoUtils.getSPBDPushInfo(this);
		initView();  //初始化所有控件
		// initView has to run first because initData writes into the text views it looks up, and
		// addData must follow initData because it reads the list that initData fills.
		initData(); //初始化数据
		addData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Each element is expected to carry "remindType" and "remind_count" strings; a row that
		// lacks either key or is not an object throws JSONException and is skipped without
		// stopping the loop.
		JSONArray arr = DBUtils.remindCountQuery(this);
		for(int i=0;i<arr.length();i++){
			try {
				JSONObject obj = arr.getJSONObject(i);
				// Counts are checked after trimming, and the same trimmed form is later parsed in
				// addData, so a value such as " 3 " is kept and becomes 3.
				if(CheckUtil.isNumber(obj.getString("remind_count").trim())){
					list.add(new RemindBean(obj.getString("remindType"),obj.getString("remind_count")));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		tv_birthdayreminder.setText("您的客户马上要过生日啦，赶快去送生日祝福吧！");
		tv_autoinsurancerenewal.setText("您的车险续保客户，保单即将到期，请及时查看！");
		tv_nonautoinsurancerenewal.setText("您的非车险续保客户，保单即将到期，请及时查看！");
        // The business-reminder text comes from the user-info preferences under "baiducontent" and
        // falls back to the fixed label when nothing has been stored.
        tv_servicereminder.setText(sp.getString("baiducontent","业务提醒"));
        Log.d("TAG", "时间="+mSPBDPushInfo.getString("baidutime",""));
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		iv_servicereminder = (ImageView) findViewById(R.id.id_remindeventlist_iv_servicereminder);
		iv_activityarrangement = (ImageView) findViewById(R.id.id_remindeventlist_iv_activityarrangement);
		iv_autoinsurancerenewal = (ImageView) findViewById(R.id.id_remindeventlist_iv_autoinsurancerenewal);
		iv_nonautoinsurancerenewal = (ImageView) findViewById(R.id.id_remindeventlist_iv_nonautoinsurancerenewal);
		iv_birthdayreminder = (ImageView) findViewById(R.id.id_remindeventlist_iv_birthdayreminder);
		iv_back = (ImageView) findViewById(R.id.id_remindeventlist_iv_back);
		tv_servicereminder = (TextView) findViewById(R.id.id_remindeventlist_tv_servicereminder);
		tv_activityarrangement = (TextView) findViewById(R.id.id_remindeventlist_tv_activityarrangement);
		tv_autoinsurancerenewal = (TextView) findViewById(R.id.id_remindeventlist_tv_autoinsurancerenewal);
		tv_nonautoinsurancerenewal = (TextView) findViewById(R.id.id_remindeventlist_tv_nonautoinsurancerenewal);
		tv_birthdayreminder = (TextView) findViewById(R.id.id_remindeventlist_tv_birthdayreminder);
		layout_birthdayreminder = (LinearLayout) findViewById(R.id.id_remindeventlist_layout_birthdayreminder);
		layout_nonautoinsurancerenewal = (LinearLayout) findViewById(R.id.id_remindeventlist_layout_nonautoinsurancerenewal);
		layout_servicereminder = (LinearLayout) findViewById(R.id.id_remindeventlist_layout_servicereminder);
		layout_antoinsurancerenewal = (LinearLayout) findViewById(R.id.id_remindeventlist_layout_autoinsurancerenewal);
		layout_activityarrangement = (LinearLayout) findViewById(R.id.id_remindeventlist_layout_activityarrangement);
		
		//设置监听事件
		layout_activityarrangement.setOnClickListener(this);
		layout_antoinsurancerenewal.setOnClickListener(this);
		layout_servicereminder.setOnClickListener(this);
		layout_birthdayreminder.setOnClickListener(this);
		layout_nonautoinsurancerenewal.setOnClickListener(this);
		
		// Only bv_2 to bv_5 are attached to icons in addData; each badge stays detached until
		// setBadage gives it a target.
		bv_1 = new BadgeView(this);
		bv_2 = new BadgeView(this);
		bv_3 = new BadgeView(this);
		bv_4 = new BadgeView(this);
		bv_5 = new BadgeView(this);
		
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 加数据
	 */
	private void addData() {
		// Type codes map to badges as follows: "7" goes to activity arrangement, "8" to auto
		// renewal, "9" to non-auto renewal and "4" to birthday. Any other type is ignored. If the
		// same type appears twice, the later row sets the count again on the same badge, so the
		// last count wins.
		if(list.size()>0){
			for(int i=0;i<list.size();i++){
				String remindType = list.get(i).getRemind_type();
				if(remindType.equals("7")){//活动安排
					setBadage(bv_2, iv_activityarrangement, Integer.parseInt(list.get(i).getRemind_count().trim()), R.mipmap.cicrle);
				}
				if(remindType.equals("8")){//车险续保
					setBadage(bv_3, iv_autoinsurancerenewal, Integer.parseInt(list.get(i).getRemind_count().trim()), R.mipmap.cicrle);
				}
				if(remindType.equals("9")){//非车险续保
					setBadage(bv_4, iv_nonautoinsurancerenewal, Integer.parseInt(list.get(i).getRemind_count().trim()), R.mipmap.cicrle);
				}
				if(remindType.equals("4")){//生日提醒
					setBadage(bv_5, iv_birthdayreminder, Integer.parseInt(list.get(i).getRemind_count().trim()), R.mipmap.cicrle);
				}
			}
		}
	}

	/**
	 * 设置角标
	 */
	private void setBadage(BadgeView bv, ImageView iv, int count, int res){
		// Attaches the badge to the given icon and then applies the count, the circle background
		// and a 12-size label; the caller passes the already parsed count.
		bv.setTargetView(iv);
		bv.setBadgeCount(count);
		bv.setBackgroundResource(res);
		bv.setTextSize(12);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_remindeventlist_layout_activityarrangement:
			//活动安排
			Intent intent_activity = new Intent(this,WebviewNoTitleActivity.class);
			String url_activity=Const.Html_Url.MY_ACTIVITY;
			JSONObject jsonfianl3 = new JSONObject();
			try {
				jsonfianl3.put("userId", sp.getString("userId", ""));
				jsonfianl3.put("userType", sp.getString("userType", ""));
				jsonfianl3.put("boundCode", sp.getString("userBoundCode", ""));
				jsonfianl3.put("isType", "android");
				jsonfianl3.put("sysSourceCode", Const.SERVICE_SENDER);
				jsonfianl3.put("orgCode", sp.getString("userOrgCode", ""));
				// The extras are added inside the try block, so if building the JSON throws, the
				// page is not started at all.
				intent_activity.putExtra("url", url_activity);
				intent_activity.putExtra("para", "requestJson="+jsonfianl3.toString());
				startActivity(intent_activity);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.id_remindeventlist_layout_autoinsurancerenewal:
			//车险续保提醒
			Intent intent_auto = new Intent(this,WebviewNoTitleActivity.class);
			String url_auto= Const.Html_Url.CAR_RENEWAL_NOTIC;
			JSONObject jsonfianl2 = new JSONObject();
			try {
				jsonfianl2.put("userId", sp.getString("userId", ""));
				jsonfianl2.put("userType", sp.getString("userType", ""));
				jsonfianl2.put("boundCode", sp.getString("userBoundCode", ""));
				jsonfianl2.put("isType", "android");
				jsonfianl2.put("sysSourceCode", Const.SERVICE_SENDER);
				jsonfianl2.put("orgCode", sp.getString("userOrgCode", ""));
				// If encryption or URL encoding throws, this stays empty and the page is still
				// opened with "requestJson=" and no value.
				String strnoencry="";
				try {
					strnoencry= Des.encryptDES(jsonfianl2.toString());
					strnoencry= URLEncoder.encode(strnoencry,"utf-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				intent_auto.putExtra("url", url_auto);
				intent_auto.putExtra("para", "requestJson="+strnoencry);
				startActivity(intent_auto);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			break;
		case R.id.id_remindeventlist_layout_birthdayreminder:
			//生日提醒
			Intent intent = new Intent(this,BirthdayreminderListActivity.class);
			startActivity(intent);
			break;
		case R.id.id_remindeventlist_layout_nonautoinsurancerenewal:
			//非车险续保提醒
			Intent intent1 = new Intent(this,NewRenewalNoCarInsureListScopeActivity.class);
			startActivity(intent1);
			break;
		case R.id.id_remindeventlist_layout_servicereminder:
			// 业务提醒
			Intent intent_service = new Intent(this,WebviewNoTitleActivity.class);
			String url_service=Const.Html_Url.MSG_NOTIC;
			JSONObject jsonfianl = new JSONObject();
			try {
				jsonfianl.put("userId", sp.getString("userId", ""));
				jsonfianl.put("userType", sp.getString("userType", ""));
				jsonfianl.put("boundCode", sp.getString("userBoundCode", ""));
				jsonfianl.put("isType", "android");
				jsonfianl.put("sysSourceCode", Const.SERVICE_SENDER);
				jsonfianl.put("orgCode", sp.getString("userOrgCode", ""));
				String strnoencry="";
				try {
					strnoencry= Des.encryptDES(jsonfianl.toString());
					strnoencry= URLEncoder.encode(strnoencry,"utf-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				intent_service.putExtra("url", url_service);
				intent_service.putExtra("para", "requestJson="+strnoencry);
				startActivity(intent_service);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
