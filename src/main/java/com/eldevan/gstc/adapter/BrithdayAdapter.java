/*
 * Builds the rows of a list of customers with upcoming birthdays, showing the birthday, name,
 * phone and a gender icon. Each row has a contact area that opens a dialog offering SMS or a phone
 * call. Either choice first checks the needed runtime permission. When the device is online it
 * then posts an encrypted birthday-care activity record to the server, and only after that request
 * succeeds or fails does it hand off to the SMS app or dialer. One FinalHttp client, created in
 * the constructor, is shared by every row, so every tap posts through it.
 */
package com.eldevan.gstc.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.gstc.R;
import com.eldevan.gstc.bean.IndividualBean;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.common.des.Des;
import com.eldevan.gstc.util.ConnectionUtil;
import com.eldevan.gstc.util.HttpUtils;
import com.eldevan.gstc.widgets.MyDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BrithdayAdapter extends MyAdapter<IndividualBean> {
	/**
	 * Created once per adapter and reused by every row's SMS and call handlers; its charset, retry
	 * and timeout settings are reapplied before each post.
	 */
	private FinalHttp finalHttp;

	public BrithdayAdapter(Context c, List<IndividualBean> datas) {
		super(c, datas);
		finalHttp = new FinalHttp();
	}

	/**
	 * Reuses a recycled row view when one is given, then rebinds every field and the click
	 * listener from the item at this position.
	 */
	@SuppressLint("SimpleDateFormat") @Override
	public View getView(final int position, View convertView, ViewGroup paent) {
		ViewHolder h;
		// Child views are looked up once and cached in a ViewHolder stored as the view's tag, so
		// recycled rows skip the findViewById calls.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_birthdayreminder, paent, false);
			h = new ViewHolder();

			h.tophone = (LinearLayout) convertView.findViewById(R.id.id_item_birthdayreminder_tophone);

			h.gender = (ImageView) convertView.findViewById(R.id.id_item_birthdayreminder_gender);

			h.birthday = (TextView) convertView.findViewById(R.id.id_item_birthdayreminder_birthday);

			h.name = (TextView) convertView.findViewById(R.id.id_item_birthdayreminder_name);

			h.phoneNumber = (TextView) convertView.findViewById(R.id.id_item_birthdayreminder_phonenumber);

			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		final IndividualBean i = getItem(position);
        
		// The stored birthday is parsed as month-day and redisplayed with the two-field pattern
		// below, e.g. "03-15" becomes "03月15日"; if parsing throws, date stays null and the
		// birthday text is cleared.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd");
		Date date = null;
		try {
			date = format.parse(i.getCustomer_birthday());
		} catch (ParseException e) {
		    e.printStackTrace();
		}
		SimpleDateFormat formate = new SimpleDateFormat("MM月dd日");
		
		h.birthday.setText(date == null ? "" : formate.format(date));
		
		h.name.setText(i.getCustomer_name());
		
		h.phoneNumber.setText(i.getMobile_phone());

		// Spaces are stripped before matching, so " 1 " selects the fm icon and "2" selects m; any
		// other value gets nogender.
		String gender = i.getCustomer_gender().replace(" ", "");
		if ("1".equals(gender)) {
			h.gender.setImageResource(R.mipmap.fm);
		} else if ("2".equals(gender)) {
			h.gender.setImageResource(R.mipmap.m);
		} else {
			h.gender.setImageResource(R.mipmap.nogender);
		}
		// The listener is replaced on every bind, so a recycled view always acts on the item at
		// its current position.
		h.tophone.setOnClickListener(new OnClickListener() {

			

			@Override
			public void onClick(View v) {
				final IndividualBean bean = getItem(position);
				// Rows without a mobile number do nothing on tap; no dialog is shown.
				if (!TextUtils.isEmpty(bean.getMobile_phone())) {
					final MyDialog dialog=new MyDialog(mContext);
					dialog.setTitle("请选择");
					dialog.setLeftButtontext("发短信");
					dialog.setRightButtontext("打电话");
					dialog.setisCancle(true);
					dialog.setLeftonListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Record the care activity on the server, then open the SMS app
							if(ContextCompat.checkSelfPermission(mContext, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
								// When the permission is missing, this only requests it with
								// request code 1 and returns without sending; the user must tap
								// again after granting. The cast requires mContext to be an
								// Activity.
								ActivityCompat.requestPermissions((Activity) mContext, new String[] {Manifest.permission.SEND_SMS}, 1);
							}else{
								// Offline, the activity is not recorded and the SMS app opens at
								// once.
								if (ConnectionUtil.isConn(mContext)) {
									JSONObject jsonfinal = HttpUtils.initHttpRequestJsonORG(mContext, Const.SERVICE_REQUEST_POSTACTIVITY);
									JSONObject jsonreqBizInfo = new JSONObject();
									JSONObject jsonactivity = new JSONObject();
									try {
										// The SMS record uses activitytype "7" and puts the
										// customer name into the activity name and content, unlike
										// the call record below.
										jsonactivity.put("activityname", bean.getCustomer_name()+"生日关怀");
										jsonactivity.put("salesmenno", sp.getString("userId", ""));
										jsonactivity.put("activitytype", "7");
										SimpleDateFormat data = new SimpleDateFormat("yyyy-MM-dd");
										String time = data.format(new Date());
										jsonactivity.put("activitydate", time);
										jsonactivity.put("activitycontent", bean.getCustomer_name()+"生日关怀");
										jsonactivity.put("customername", bean.getCustomer_name());
										jsonactivity.put("activityresult", "已完成");
										jsonactivity.put("execution", "3");
										jsonactivity.put("createdby", bean.getCustomer_number());
										jsonactivity.put("needremind", "1");
										jsonactivity.put("remindtime", "");
										jsonactivity.put("visitcustomerstype", "0");
										jsonactivity.put("contact", bean.getMobile_phone());
										jsonactivity.put("activityscene", "7");

										SimpleDateFormat da = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
										String currTime = da.format(new Date());
										jsonactivity.put("starttime", currTime);
										Date before = new Date();
										// The end time is set 3 × 60 × 1000 = 180000 ms after now,
										// so a start of 10:00:00 gives an end of 10:03:00.
										long beforeTimes = before.getTime() + 3 * 60 * 1000;

										SimpleDateFormat daf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
										String endTime = daf.format(new Date(beforeTimes));
										jsonactivity.put("endtime", endTime);
										jsonactivity.put("customerid", bean.getCustomer_number());
										jsonactivity.put("activitysource", "3");
										jsonactivity.put("remark", bean.getRemark());
										jsonreqBizInfo.put("flag", 1);
										jsonreqBizInfo.put("activity", jsonactivity);
										jsonfinal.put("reqBizInfo", jsonreqBizInfo);
										Log.d("TAG", jsonfinal.toString());
										String enJson = "";
										try {
											// The whole request, header and reqBizInfo together,
											// is DES-encrypted and sent as the single form field
											// requestJson.
											enJson = Des.encryptDES(jsonfinal.toString());
										} catch (Exception e) {
											e.printStackTrace();
										}
										AjaxParams params = new AjaxParams("requestJson", enJson);
										// Reapplied on every tap because the client is shared:
										// three retries and a 3000 ms timeout.
										finalHttp.configCharset("UTF_8");
										finalHttp.configRequestExecutionRetryCount(3);
										finalHttp.configTimeout(3000);
										// Success and failure both open the SMS app, so a failed
										// post never blocks the message; the server reply is only
										// logged.
										finalHttp.post(Const.SERVICE.URL, params, new AjaxCallBack<Object>() {
											@Override
											public void onFailure(Throwable t, int errorNo, String strMsg) {
												super.onFailure(t, errorNo, strMsg);
												Log.d("TAG--FAIL", strMsg);
												toSms(bean.getMobile_phone());
											}

											@Override
											public void onSuccess(Object t) {
												super.onSuccess(t);
												Log.d("TAG--SUCC", t.toString());
												toSms(bean.getMobile_phone());
											}
										});
									} catch (JSONException e) {
										e.printStackTrace();
									}

								} else {
									toSms(bean.getMobile_phone());
								}
							}
							// The dialog closes in every branch, even when only a permission
							// request was made.
							dialog.dismiss();
						}
					});
					dialog.setRightonListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Record the care activity on the server, then place the call
							if(ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED){
								// Same permission rule as the SMS path, here for CALL_PHONE.
								ActivityCompat.requestPermissions((Activity) mContext, new String[] {Manifest.permission.CALL_PHONE}, 1);
							}else{
								if (ConnectionUtil.isConn(mContext)) {
									JSONObject jsonfinal = HttpUtils.initHttpRequestJsonORG(mContext, Const.SERVICE_REQUEST_POSTACTIVITY);
									JSONObject jsonreqBizInfo = new JSONObject();
									JSONObject jsonactivity = new JSONObject();
									try {
										// The call record differs from the SMS one only in
										// activitytype "6" and a fixed activity name and content
										// without the customer name.
										jsonactivity.put("activityname", "客户生日关怀");
										jsonactivity.put("salesmenno", sp.getString("userId", ""));
										jsonactivity.put("activitytype", "6");
										SimpleDateFormat da = new SimpleDateFormat("yyyy-MM-dd");
										String time = da.format(new Date());
										jsonactivity.put("activitydate", time);
										jsonactivity.put("activitycontent", "客户生日关怀");
										jsonactivity.put("customername", bean.getCustomer_name());
										jsonactivity.put("activityresult", "已完成");
										jsonactivity.put("execution", "3");
										jsonactivity.put("createdby", bean.getCustomer_number());
										jsonactivity.put("needremind", "1");
										jsonactivity.put("remindtime", "");
										jsonactivity.put("visitcustomerstype", "0");
										jsonactivity.put("contact", bean.getMobile_phone());
										jsonactivity.put("activityscene", "7");
										SimpleDateFormat daf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
										String currTime = daf.format(new Date());
										jsonactivity.put("starttime", currTime);
										Date before = new Date();
										long beforeTimes = before.getTime() + 3 * 60 * 1000;
										SimpleDateFormat datf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
										String endTime = datf.format(new Date(beforeTimes));
										jsonactivity.put("endtime", endTime);
										jsonactivity.put("customerid", bean.getCustomer_number());
										jsonactivity.put("activitysource", "3");
										jsonactivity.put("remark", bean.getRemark());
										jsonreqBizInfo.put("flag", 1);
										jsonreqBizInfo.put("activity", jsonactivity);
										jsonfinal.put("reqBizInfo", jsonreqBizInfo);
										Log.d("TAG", jsonfinal.toString());
										String enJson = "";
										try {
											enJson = Des.encryptDES(jsonfinal.toString());
										} catch (Exception e) {
											e.printStackTrace();
										}
										AjaxParams params = new AjaxParams("requestJson", enJson);
										finalHttp.configCharset("UTF_8");
										finalHttp.configRequestExecutionRetryCount(3);
										finalHttp.configTimeout(3000);
										finalHttp.post(Const.SERVICE.URL, params, new AjaxCallBack<Object>() {
											@Override
											public void onFailure(Throwable t, int errorNo, String strMsg) {
												super.onFailure(t, errorNo, strMsg);
												Log.d("TAG--FAIL", strMsg);
												toCall(bean.getMobile_phone());
											}

											@Override
											public void onSuccess(Object t) {
												super.onSuccess(t);
												Log.d("TAG--SUCC", t.toString());
												toCall(bean.getMobile_phone());
											}
										});
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									toCall(bean.getMobile_phone());
								}
							}
							
							// Closes the dialog right away; the dialer opens later from the
							// network callback when online.
							dialog.dismiss();
						}
					});

					dialog.show();
				}
			}

		});
		return convertView;
	}

	/**
	 * Uses ACTION_CALL, which places the call directly instead of only opening the dialer, which
	 * is why CALL_PHONE is checked first.
	 */
	@SuppressWarnings("deprecation")
	private void toCall(String num) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + num));
		mContext.startActivity(intent);
	}

	/**
	 * Opens the messaging app addressed to the number through an smsto: URI, with the fixed
	 * greeting prefilled through the sms_body extra.
	 */
	@SuppressWarnings("deprecation")
	private void toSms(String num) {

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("smsto:" + num));
		intent.putExtra("sms_body",
				"每一年，都有这样一个特殊的日子，完全属于您。因为这一天，是您的生日。请收下示例公司真心的祝福，愿您在新的一年健康快乐。祝您生日快乐。");
		mContext.startActivity(intent);
	}

	/**
	 * Holds one row's child views, cached in the view tag by getView.
	 */
	public static class ViewHolder {
		ImageView gender;
		TextView birthday;
		TextView name;
		TextView phoneNumber;
		LinearLayout tophone;
	}
}
