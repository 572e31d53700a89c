/*
 * Binds individual-customer rows to a list view and indexes them by letter, so a letter header
 * appears only on the first row of each group. getView fills cached row views from an
 * IndividualBean and attaches per-row listeners. The phone and birthday areas both offer SMS or
 * call; when online, each first posts a DES-encrypted activity record through the shared finalHttp
 * and then opens the SMS composer or dialer whatever the server answers. A long press deletes the
 * customer on the server and, once both response codes report success, from the local database,
 * then reloads the list. getPositionForSection and getSectionForPosition both work from each
 * bean's getLetter value.
 */
package com.eldevan.gstc.adapter;

import android.Manifest;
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.client.CustomDetailActivity;
import com.eldevan.gstc.bean.IndividualBean;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.common.des.Des;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.util.ConnectionUtil;
import com.eldevan.gstc.util.HttpUtils;
import com.eldevan.gstc.widgets.MyDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人客户适配器
 */
public class IndividualAdapter extends MyAdapter<IndividualBean> implements SectionIndexer{


	/**
	 * Passes the context and initial data list straight to MyAdapter; this class keeps no copy of
	 * its own.
	 */
	public IndividualAdapter(Context context, List<IndividualBean> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Rows are recycled: a new row is inflated and its child views looked up once, then the
		// holder is stored as the view's tag so later calls skip findViewById.
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_individual, parent, false);
			holder.toBirthday=(LinearLayout) convertView.findViewById(R.id.id_item_individual_tobirthday);
			holder.individual_birthday = (TextView) convertView.findViewById(R.id.id_item_individual_birthday);
			holder.individual_content = (TextView) convertView.findViewById(R.id.id_item_individual_content);
			holder.individual_gender = (ImageView) convertView.findViewById(R.id.id_item_individual_gender);
			holder.individual_head = (ImageView) convertView.findViewById(R.id.id_item_individual_head);
			holder.individual_name = (TextView) convertView.findViewById(R.id.id_item_individual_name);
			holder.individual_phone = (TextView) convertView.findViewById(R.id.id_item_individual_phone);
			holder.toPhone=(LinearLayout) convertView.findViewById(R.id.id_item_individual_tophone);
			holder.individual_jewel = (ImageView) convertView.findViewById(R.id.id_item_individual_jewel);
			holder.individual_detail = (LinearLayout) convertView.findViewById(R.id.id_item_individual_detail);
			holder.individual_firstname = (TextView) convertView.findViewById(R.id.id_item_individual_fistname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so every listener created below captures this row's bean. Because
		// listeners are set again on each call, a recycled view always acts on the item it
		// currently shows.
		final IndividualBean i = getItem(position);
		holder.individual_birthday.setText(i.getCustomer_birthday());
		holder.individual_content.setText(i.getRemark());
		holder.individual_name.setText(i.getCustomer_name());
		holder.individual_phone.setText(i.getMobile_phone());
		
		// A starred customer ("1") gets the star label in the header text instead of the first
		// letter. Whether the header shows at all is still decided by the section check at the end
		// of this method.
		if("1".equals(i.getCustomerStar())){
			holder.individual_firstname.setText("星标");
		}else{
			holder.individual_firstname.setText(i.getFirst_name());
		}
		
		// Spaces are stripped before matching, so a padded value such as " 1" still selects the
		// first image pair. Any value other than "1" or "2", including empty, falls through to the
		// no-gender and unknown-head images.
		String gender = i.getCustomer_gender().replace(" ", "");
		if ("1".equals(gender)) {
			holder.individual_gender.setImageResource(R.mipmap.fm);
			holder.individual_head.setImageResource(R.mipmap.fmh);
		} else if ("2".equals(gender)) {
			holder.individual_gender.setImageResource(R.mipmap.m);
			holder.individual_head.setImageResource(R.mipmap.mh);
		} else {
			holder.individual_gender.setImageResource(R.mipmap.nogender);
			holder.individual_head.setImageResource(R.mipmap.unknow2);
		}
		
		// An empty level hides the badge. Levels "10" to "50" map to jewel1 to jewel5. Any other
		// non-empty value leaves the badge visible with whatever image the recycled view last
		// held.
		String jewel = i.getCustomer_level().replace(" ", "");
		if (TextUtils.isEmpty(jewel)) {
			holder.individual_jewel.setVisibility(View.GONE);
		} else {
			holder.individual_jewel.setVisibility(View.VISIBLE);
			if ("10".equals(jewel)) {
				holder.individual_jewel.setImageResource(R.mipmap.jewel1);
			} else if ("20".equals(jewel)) {
				holder.individual_jewel.setImageResource(R.mipmap.jewel2);
			} else if ("30".equals(jewel)) {
				holder.individual_jewel.setImageResource(R.mipmap.jewel3);
			} else if ("40".equals(jewel)) {
				holder.individual_jewel.setImageResource(R.mipmap.jewel4);
			} else if ("50".equals(jewel)) {
				holder.individual_jewel.setImageResource(R.mipmap.jewel5);
			}
		}
		// A tap on the detail area opens CustomDetailActivity with this customer's number and flag
		// 1.
		holder.individual_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CustomDetailActivity.class);
				intent.putExtra("customerno", i.getCustomer_number());
				intent.putExtra("flag", 1);
				mContext.startActivity(intent);
			}
		});
		
		// Tapping the birthday area offers SMS or call. This listener and the one on toPhone build
		// identical dialogs and requests.
		holder.toBirthday.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no mobile number the tap does nothing, because there is nothing to text or
				// dial.
				if(!TextUtils.isEmpty(i.getMobile_phone())){
					final MyDialog dialog=new MyDialog(mContext);
					dialog.setTitle("请选择");
					dialog.setLeftButtontext("发短信");
					dialog.setRightButtontext("打电话");
					dialog.setisCancle(true);
					// Left button is SMS. If SEND_SMS is not yet granted, it only requests the
					// permission and closes the dialog, so the user must tap again after granting.
					// mContext must be an Activity for that cast to work.
					dialog.setLeftonListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.SEND_SMS) !=
									PackageManager.PERMISSION_GRANTED){
				                 ActivityCompat.requestPermissions((Activity)mContext, new String[]{Manifest.permission.SEND_SMS}, 1);
				        	}else{
				        		// When offline, no activity record is posted and the SMS composer
				        		// opens directly.
				        		if(ConnectionUtil.isConn(mContext)){
				        			// initHttpRequestJsonORG supplies the outer request envelope.
				        			// The activity details go under reqBizInfo.activity, and
				        			// reqBizInfo.flag is set to 1.
				        			JSONObject jsonfinal= HttpUtils.initHttpRequestJsonORG(mContext,Const.SERVICE_REQUEST_POSTACTIVITY);
									JSONObject jsonreqBizInfo=new JSONObject();
									JSONObject jsonactivity=new JSONObject();
									try {
										jsonactivity.put("activityname", i.getCustomer_name()+"生日关怀");
										jsonactivity.put("salesmenno", sp.getString("userId", ""));
										// The SMS branch sends activitytype "7" and the call
										// branch sends "6". All other activity fields are built
										// the same way in both branches.
										jsonactivity.put("activitytype", "7");
										jsonactivity.put("activitydate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
										jsonactivity.put("activitycontent", i.getCustomer_name()+"生日关怀");
										jsonactivity.put("customername", i.getCustomer_name());
										jsonactivity.put("activityresult", "已完成");
										jsonactivity.put("execution", "3");
										// createdby and customerid both carry the customer number.
										// salesmenno comes from the stored userId and is empty if
										// none is saved.
										jsonactivity.put("createdby", i.getCustomer_number());
										jsonactivity.put("needremind", "1");
										jsonactivity.put("remindtime", "");
										jsonactivity.put("visitcustomerstype", "0");
										jsonactivity.put("contact", i.getMobile_phone());
										jsonactivity.put("activityscene", "7");
										jsonactivity.put("starttime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
										// the activity is recorded as lasting three minutes
										jsonactivity.put("endtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(new Date().getTime()+180000)));
										jsonactivity.put("customerid", i.getCustomer_number());
										jsonactivity.put("activitysource", "3");
										jsonactivity.put("remark", i.getRemark());
										// The activity goes into reqBizInfo, which goes into the
										// envelope. Only the final envelope is serialised and
										// encrypted.
										jsonreqBizInfo.put("flag", 1);
			    						jsonreqBizInfo.put("activity", jsonactivity);
			    						jsonfinal.put("reqBizInfo", jsonreqBizInfo);
			    						Log.d("TAG", jsonfinal.toString());
			    						// If encryptDES throws, the stack trace is printed and res
			    						// keeps its initial value, which is still posted below.
			    						String res = "";
			    						try {
			    							res = Des.encryptDES(jsonfinal.toString());
			    						} catch (Exception e) {
			    							e.printStackTrace();
			    						}
			    						// The server reads the whole encrypted payload from the
			    						// single form field requestJson.
			    						AjaxParams params=new AjaxParams("requestJson",res);
			    						// These settings are applied to the shared finalHttp
			    						// before every post: 3 retries and a 3000 ms timeout. With
			    						// that timeout, an unreachable server delays the composer
			    						// by a few seconds per attempt before onFailure runs.
			    						finalHttp.configCharset("UTF_8");
			    						finalHttp.configRequestExecutionRetryCount(3);
			    						finalHttp.configTimeout(3000);
			    						// Both callbacks open the SMS composer. The record post is
			    						// best effort, and the user's action happens whether or
			    						// not the server accepted it.
			    						finalHttp.post(Const.SERVICE.URL, params, new AjaxCallBack<Object>() {
			    							@Override
			    							public void onFailure(Throwable t, int errorNo,
			    									String strMsg) {
			    								super.onFailure(t, errorNo, strMsg);
			    								Log.d("TAG--FAIL", strMsg);
			    								toSms(i.getMobile_phone());
			    							}
			    							@Override
			    							public void onSuccess(Object t) {
			    								super.onSuccess(t);
			    								Log.d("TAG--SUCC", t.toString());
			    								toSms(i.getMobile_phone());
			    							}
										});
									} catch (JSONException e) {
										e.printStackTrace();
									}
				        		}else{
				        			toSms(i.getMobile_phone());
				        		}
				        	}
							// The dialog closes in every outcome: permission requested, request
							// posted, or composer opened offline.
							dialog.dismiss();
						}
					});
					// Right button is call. It follows the same flow as the SMS button, checking
					// CALL_PHONE and finishing with toCall, which fires ACTION_CALL and so needs
					// that permission.
					dialog.setRightonListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) !=
									PackageManager.PERMISSION_GRANTED){
				                 ActivityCompat.requestPermissions((Activity)mContext, new String[]{Manifest.permission.CALL_PHONE}, 1);
				        	}else{
				        		if(ConnectionUtil.isConn(mContext)){
				        			JSONObject jsonfinal= HttpUtils.initHttpRequestJsonORG(mContext,Const.SERVICE_REQUEST_POSTACTIVITY);
									JSONObject jsonreqBizInfo=new JSONObject();
									JSONObject jsonactivity=new JSONObject();
									try {
										jsonactivity.put("activityname", i.getCustomer_name()+"生日关怀");
										jsonactivity.put("salesmenno", sp.getString("userId", ""));
										// The call activity record differs from the SMS one only
										// in this type value.
										jsonactivity.put("activitytype", "6");
										jsonactivity.put("activitydate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
										jsonactivity.put("activitycontent", i.getCustomer_name()+"生日关怀");
										jsonactivity.put("customername", i.getCustomer_name());
										jsonactivity.put("activityresult", "已完成");
										jsonactivity.put("execution", "3");
										jsonactivity.put("createdby", i.getCustomer_number());
										jsonactivity.put("needremind", "1");
										jsonactivity.put("remindtime", "");
										jsonactivity.put("visitcustomerstype", "0");
										jsonactivity.put("contact", i.getMobile_phone());
										jsonactivity.put("activityscene", "7");
										jsonactivity.put("starttime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
										jsonactivity.put("endtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(new Date().getTime()+180000)));
										jsonactivity.put("customerid", i.getCustomer_number());
										jsonactivity.put("activitysource", "3");
										jsonactivity.put("remark", i.getRemark());
										jsonreqBizInfo.put("flag", 1);
			    						jsonreqBizInfo.put("activity", jsonactivity);
			    						jsonfinal.put("reqBizInfo", jsonreqBizInfo);
			    						Log.d("TAG", jsonfinal.toString());
			    						String res = "";
			    						try {
			    							res = Des.encryptDES(jsonfinal.toString());
			    						} catch (Exception e) {
			    							e.printStackTrace();
			    						}
			    						AjaxParams params=new AjaxParams("requestJson",res);
			    						finalHttp.configCharset("UTF_8");
			    						finalHttp.configRequestExecutionRetryCount(3);
			    						finalHttp.configTimeout(3000);
			    						finalHttp.post(Const.SERVICE.URL, params, new AjaxCallBack<Object>() {
			    							@Override
			    							public void onFailure(Throwable t, int errorNo,
			    									String strMsg) {
			    								super.onFailure(t, errorNo, strMsg);
			    								Log.d("TAG--FAIL", strMsg);
			    								toCall(i.getMobile_phone());
			    							}
			    							@Override
			    							public void onSuccess(Object t) {
			    								super.onSuccess(t);
			    								Log.d("TAG--SUCC", t.toString());
			    								toCall(i.getMobile_phone());
			    							}
										});
									} catch (JSONException e) {
										e.printStackTrace();
									}
				        		}else{
				        			toCall(i.getMobile_phone());
				        		}
				        	}
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			}
		});
		
		// Same SMS-or-call dialog as the birthday area, posting the same two kinds of activity
		// record. Any change to the request fields must be made in all four button handlers.
		holder.toPhone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Skipped when there is no mobile number, as in the birthday handler.
				if(!TextUtils.isEmpty(i.getMobile_phone())){
					final MyDialog dialog=new MyDialog(mContext);
					dialog.setTitle("请选择");
					dialog.setLeftButtontext("发短信");
					dialog.setRightButtontext("打电话");
					dialog.setisCancle(true);
					dialog.setLeftonListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.SEND_SMS) !=
									PackageManager.PERMISSION_GRANTED){
				                 ActivityCompat.requestPermissions((Activity)mContext, new String[]{Manifest.permission.SEND_SMS}, 1);
				        	}else{
				        		// The online/offline split matches the birthday handler: post,
				        		// then open the composer in both callbacks, or open it directly
				        		// when offline.
				        		if(ConnectionUtil.isConn(mContext)){
				        			JSONObject jsonfinal= HttpUtils.initHttpRequestJsonORG(mContext,Const.SERVICE_REQUEST_POSTACTIVITY);
									JSONObject jsonreqBizInfo=new JSONObject();
									JSONObject jsonactivity=new JSONObject();
									try {
										jsonactivity.put("activityname", i.getCustomer_name()+"生日关怀");
										jsonactivity.put("salesmenno", sp.getString("userId", ""));
										jsonactivity.put("activitytype", "7");
										jsonactivity.put("activitydate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
										jsonactivity.put("activitycontent", i.getCustomer_name()+"生日关怀");
										jsonactivity.put("customername", i.getCustomer_name());
										jsonactivity.put("activityresult", "已完成");
										jsonactivity.put("execution", "3");
										jsonactivity.put("createdby", i.getCustomer_number());
										jsonactivity.put("needremind", "1");
										jsonactivity.put("remindtime", "");
										jsonactivity.put("visitcustomerstype", "0");
										jsonactivity.put("contact", i.getMobile_phone());
										jsonactivity.put("activityscene", "7");
										jsonactivity.put("starttime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
										jsonactivity.put("endtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(new Date().getTime()+180000)));
										jsonactivity.put("customerid", i.getCustomer_number());
										jsonactivity.put("activitysource", "3");
										jsonactivity.put("remark", i.getRemark());
										jsonreqBizInfo.put("flag", 1);
			    						jsonreqBizInfo.put("activity", jsonactivity);
			    						jsonfinal.put("reqBizInfo", jsonreqBizInfo);
			    						Log.d("TAG", jsonfinal.toString());
			    						String res = "";
			    						try {
			    							res = Des.encryptDES(jsonfinal.toString());
			    						} catch (Exception e) {
			    							e.printStackTrace();
			    						}
			    						AjaxParams params=new AjaxParams("requestJson",res);
			    						finalHttp.configCharset("UTF_8");
			    						finalHttp.configRequestExecutionRetryCount(3);
			    						finalHttp.configTimeout(3000);
			    						finalHttp.post(Const.SERVICE.URL, params, new AjaxCallBack<Object>() {
			    							@Override
			    							public void onFailure(Throwable t, int errorNo,
			    									String strMsg) {
			    								super.onFailure(t, errorNo, strMsg);
			    								Log.d("TAG--FAIL", strMsg);
			    								toSms(i.getMobile_phone());
			    							}
			    							@Override
			    							public void onSuccess(Object t) {
			    								super.onSuccess(t);
			    								Log.d("TAG--SUCC", t.toString());
			    								toSms(i.getMobile_phone());
			    							}
										});
									} catch (JSONException e) {
										e.printStackTrace();
									}
				        		}else{
				        			toSms(i.getMobile_phone());
				        		}
				        	}
							dialog.dismiss();
						}
					});
					dialog.setRightonListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) !=
									PackageManager.PERMISSION_GRANTED){
				                 ActivityCompat.requestPermissions((Activity)mContext, new String[]{Manifest.permission.CALL_PHONE}, 1);
				        	}else{
				        		// Offline the dialer opens at once. Online it opens only after the
				        		// post reports success or failure, which may take up to the retry
				        		// and timeout limits.
				        		if(ConnectionUtil.isConn(mContext)){
				        			JSONObject jsonfinal= HttpUtils.initHttpRequestJsonORG(mContext,Const.SERVICE_REQUEST_POSTACTIVITY);
									JSONObject jsonreqBizInfo=new JSONObject();
									JSONObject jsonactivity=new JSONObject();
									try {
										jsonactivity.put("activityname", i.getCustomer_name()+"生日关怀");
										jsonactivity.put("salesmenno", sp.getString("userId", ""));
										jsonactivity.put("activitytype", "6");
										jsonactivity.put("activitydate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
										jsonactivity.put("activitycontent", i.getCustomer_name()+"生日关怀");
										jsonactivity.put("customername", i.getCustomer_name());
										jsonactivity.put("activityresult", "已完成");
										jsonactivity.put("execution", "3");
										jsonactivity.put("createdby", i.getCustomer_number());
										jsonactivity.put("needremind", "1");
										jsonactivity.put("remindtime", "");
										jsonactivity.put("visitcustomerstype", "0");
										jsonactivity.put("contact", i.getMobile_phone());
										jsonactivity.put("activityscene", "7");
										jsonactivity.put("starttime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
										jsonactivity.put("endtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(new Date().getTime()+180000)));
										jsonactivity.put("customerid", i.getCustomer_number());
										jsonactivity.put("activitysource", "3");
										jsonactivity.put("remark", i.getRemark());
										jsonreqBizInfo.put("flag", 1);
			    						jsonreqBizInfo.put("activity", jsonactivity);
			    						jsonfinal.put("reqBizInfo", jsonreqBizInfo);
			    						Log.d("TAG", jsonfinal.toString());
			    						String res = "";
			    						try {
			    							res = Des.encryptDES(jsonfinal.toString());
			    						} catch (Exception e) {
			    							e.printStackTrace();
			    						}
			    						AjaxParams params=new AjaxParams("requestJson",res);
			    						finalHttp.configCharset("UTF_8");
			    						finalHttp.configRequestExecutionRetryCount(3);
			    						finalHttp.configTimeout(3000);
			    						finalHttp.post(Const.SERVICE.URL, params, new AjaxCallBack<Object>() {
			    							@Override
			    							public void onFailure(Throwable t, int errorNo,
			    									String strMsg) {
			    								super.onFailure(t, errorNo, strMsg);
			    								Log.d("TAG--FAIL", strMsg);
			    								toCall(i.getMobile_phone());
			    							}
			    							@Override
			    							public void onSuccess(Object t) {
			    								super.onSuccess(t);
			    								Log.d("TAG--SUCC", t.toString());
			    								toCall(i.getMobile_phone());
			    							}
										});
									} catch (JSONException e) {
										e.printStackTrace();
									}
				        		}else{
				        			toCall(i.getMobile_phone());
				        		}
				        	}
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			}
		});
		
		// A long press starts deletion. Returning true consumes the event so the detail click does
		// not also fire.
		holder.individual_detail.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Only a customer whose status is exactly "0" may be deleted. Any other status
				// just shows a toast and no request is sent.
				if(i.getCustomerstatus().equals("0")){
					final MyDialog dialog = new MyDialog(mContext);
					dialog.setTitle("是否确定删除");
					dialog.setLeftButtontext("取消");
					dialog.setRightButtontext("确认");
					// Confirm sends the delete request with the customer number and status plus
					// the stored userId, userType and userBoundCode, each empty if not saved.
					dialog.setRightonListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The envelope is built for the delete-customer service and carries
							// its fields directly in reqBizInfo, with no nested object.
							JSONObject jsonfinal = HttpUtils.initHttpRequestJsonORG(mContext, Const.SERVICE_REQUEST_DELETEPEOPLE);
							JSONObject jsonreqBizInfo = new JSONObject();
							try {
								jsonreqBizInfo.put("customerNo", i.getCustomer_number());
								jsonreqBizInfo.put("customerStatus", i.getCustomerstatus());
								jsonreqBizInfo.put("userId", sp.getString("userId", ""));
								jsonreqBizInfo.put("userType", sp.getString("userType", ""));
								jsonreqBizInfo.put("boundCode", sp.getString("userBoundCode", ""));
								jsonfinal.put("reqBizInfo", jsonreqBizInfo);
							
								String res = "";
								try {
									res = Des.encryptDES(jsonfinal.toString());
								} catch (Exception e) {
									e.printStackTrace();
								}
								// A fresh FinalHttp is created for every confirmed delete and kept
								// in a field. It uses library defaults for retries and timeout,
								// since only the charset is set.
								individualDeleteFinalHttp=new FinalHttp();
								AjaxParams params = new AjaxParams("requestJson", res);
								individualDeleteFinalHttp.configCharset("UTF_8");
								individualDeleteFinalHttp.post(Const.SERVICE.URL, params, new AjaxCallBack<Object>() {
									
									// onStart and onFailure are empty. On a network failure there
									// is no toast, and the confirm dialog stays open so the user
									// can retry.
									@Override
									public void onStart() {
										
									}
									
									@Override
									public void onFailure(Throwable t, int errorNo,
											String strMsg) {
										
									}
									
									@Override
									public void onSuccess(Object t) {
										// Success needs two levels: the outer response_code must
										// equal SERVICE_RESPONSE_SUCCEED, and then
										// res_biz_info.gstcservice_code must too. A failure at
										// either level toasts that level's message and leaves the
										// dialog open.
										String str=t.toString();
										try {
											JSONObject obj=new JSONObject(str);
											String response_code=obj.getString("response_code");
											if(!response_code.equals(Const.SERVICE_RESPONSE_SUCCEED)){
												Toast.makeText(mContext, obj.getString("error_msg"), Toast.LENGTH_SHORT).show();
											}else if(response_code.equals(Const.SERVICE_RESPONSE_SUCCEED)){
												JSONObject jsonResBizInfo=obj.getJSONObject("res_biz_info");
												String code=jsonResBizInfo.getString("gstcservice_code");
												if(!Const.SERVICE_RESPONSE_SUCCEED.equals(code)){
													Toast.makeText(mContext, jsonResBizInfo.getString("message"), Toast.LENGTH_SHORT).show();
												}else if(Const.SERVICE_RESPONSE_SUCCEED.equals(code)){
													// The local row is removed only after the server
													// confirms. A server rejection therefore never
													// removes local data.
													DBUtils.individualDelete(mContext, i);
													
													// The whole customer list is re-read from the
													// database and handed to addDatas with true. The
													// adapter is rebuilt from stored data rather than by
													// removing the one item.
													List<IndividualBean> individualdata = DBUtils.individualQuery(mContext);
													addDatas(individualdata, true);
													Toast.makeText(mContext, "删除成功！", Toast.LENGTH_SHORT).show();
													// The dialog is dismissed only on this full-success
													// path.
													dialog.dismiss();
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									
								});
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
					// Cancel only closes the dialog and sends nothing.
					dialog.setLeftonListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}else{
					Toast.makeText(mContext, "当前客户状态不能删除", Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		});
		
		
		// the letter header is shown only on the first item of its section
		int section=getSectionForPosition(position);
		// getSectionForPosition gives this row's letter value, and getPositionForSection finds the
		// first index with that letter. Example: with letters A, A, B at rows 0 to 2, row 1 maps
		// to min 0 and hides its header, while row 2 maps to min 2 and shows it.
		int min=getPositionForSection(section);	
		if(position==min){
			holder.individual_firstname.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the header's space, so every row keeps the same
			// layout width. Recycled views must always be reset here because the same holder may
			// earlier have shown a header.
			holder.individual_firstname.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	
	/**
	 * Places the call immediately with ACTION_CALL. Callers confirm CALL_PHONE is granted before
	 * reaching here.
	 */
	private void toCall(String num){

		Intent intent2 = new Intent();
		intent2.setAction(Intent.ACTION_CALL);
		intent2.setData(Uri.parse("tel:" + num));
		mContext.startActivity(intent2);
	
	}
	
	/**
	 * Opens the SMS app addressed to num through an smsto: URI, with the fixed birthday greeting
	 * prefilled as sms_body. The message is not sent automatically.
	 */
	private void toSms(String num){
		
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("smsto:" + num));
		intent.putExtra("sms_body",
				"每一年，都有这样一个特殊的日子，完全属于您。因为这一天，是您的生日。请收下示例公司真心的祝福，愿您在新的一年健康快乐。祝您生日快乐。");
		mContext.startActivity(intent);
		
	}
	
	/**
	 * No section labels are provided; only the position and section mappings below are
	 * implemented.
	 */
	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * Scans linearly from the top and returns the first position whose letter equals sectionIndex,
	 * or -1 if none does. This works as the first row of a group only when the data is sorted by
	 * letter. Each call costs O(n), and getView calls it once per bound row.
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		for(int i=0;i< getCount();i++){
			IndividualBean p=getItem(i);
			if(p.getLetter()==sectionIndex){
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		IndividualBean p=getItem(position);
		return p.getLetter();
	}

	/**
	 * Holds the child views of one inflated row, so getView can reuse them through the row's tag
	 * instead of looking them up again.
	 */
	public static class ViewHolder {
		TextView individual_birthday;
		TextView individual_content;
		ImageView individual_gender;
		ImageView individual_head;
		TextView individual_name;
		TextView individual_phone;
		ImageView individual_jewel;
		LinearLayout individual_detail;
		TextView individual_firstname;
		LinearLayout toBirthday;
		LinearLayout toPhone;
	}
	/**
	 * One client is shared by every row's activity posts. Its charset, retry and timeout settings
	 * are applied again before each post.
	 */
	private FinalHttp finalHttp = new FinalHttp();
	/**
	 * Stays null until the first confirmed delete, then holds the most recently created delete
	 * client.
	 */
	private FinalHttp individualDeleteFinalHttp;

}
