/*
 * Shows the customers whose birthdays fall between today and the same day of next month. onCreate
 * reads the saved user info, builds the list and its adapter in initView, then calls initData.
 * initData either reads the local "individual" table or first syncs it with the server. The sync
 * posts a DES-encrypted request, stores the returned sync time, optionally clears the table,
 * inserts the rows, and re-reads them. Every route that reaches the list passes the rows through
 * getNeedList before they go to the adapter.
 */
package com.eldevan.gstc.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.eldevan.gstc.R;
import com.eldevan.gstc.adapter.BrithdayAdapter;
import com.eldevan.gstc.bean.IndividualBean;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.common.des.Des;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.util.CommonUtils;
import com.eldevan.gstc.util.HttpUtils;
import com.eldevan.gstc.util.InfoUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BirthdayreminderListActivity extends Activity {
	/**
	 * Row count of the local "individual" table, sent to the server as the table's "count".
	 */
	private int individualDBCount;
	/**
	 * The saved userType; the value "2" swaps which stored id is sent as salesmenNo and which as
	 * lifeAgentId.
	 */
	private String type;
	private SharedPreferences sp;
	private FinalHttp finalHttp;
	private ProgressDialog progressDialog;
	private BrithdayAdapter adapter;
	// 生日提醒
	private ListView listView;
	/**
	 * Backing list handed to the adapter when it is built in initView.
	 */
	private List<IndividualBean> list = new ArrayList<IndividualBean>();
	/**
	 * Most recent birthday rows read from the database, shared by initData and the HTTP callbacks.
	 */
	private List<IndividualBean> data;

	private ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.birthdayreminderlist_activity);
		sp = InfoUtils.getSPUserInfo(this);
		type = sp.getString("userType", "");
		// initView must run before initData because initData and the callbacks call
		// adapter.addDatas, and adapter is only created in initView.
		initView();
		initData();

	}

	private void initData() {
		// When the individual_is_sync flag is false, the table is synced with the server first;
		// otherwise the list is filled straight from local rows.
		if (!sp.getBoolean("individual_is_sync", false)) {
			// 查数据库数据总数
			individualDBCount = DBUtils.QueryRawCount(this, "individual");
			// 第一次登陆
			if ("1".equals(sp.getString("customer_peoplesynctime", "1"))) {
				// The stored sync time defaults to "1", which is treated as never synced, so an
				// empty lastSyncTime is sent.
				httprequestindividual("", individualDBCount + "");
			} else {
				httprequestindividual(
						sp.getString("customer_peoplesynctime", "1"),
						individualDBCount + "");
			}

		} else {
			// 获取数据
			data = DBUtils.individualQueryForBrithday(this);
			Log.d("TAG", data.toString());
			if (data != null) {

				adapter.addDatas(getNeedList(data), false);
			}

		}

	}

	/**
	 * 显示进度条
	 */
	private void showProgressDialog() {
		// The dialog is created once and reused on later calls.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在加载...");
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.show();
	}

	/**
	 * 关闭进度条
	 */
	private void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 同步个人客户数据
	 */
	private void httprequestindividual(final String syncTime, String count) {
		// Starts from the common request envelope for the sync service; this method adds
		// reqBizInfo, holding servicePara and serviceName.
		JSONObject jsonfinal = HttpUtils.initHttpRequestJsonORG(this,
				Const.SERVICE_REQUEST_SYNC);

		JSONObject jsonservicePara = new JSONObject();
		JSONObject jsontableInfo;
		JSONArray arraytableInfo = new JSONArray();
		JSONObject jsonreqBizInfo = new JSONObject();
		try {
			jsontableInfo = new JSONObject();
			// A single tableInfo entry names the server table and carries the local row count.
			jsontableInfo.put("name", "SFA_CUST_PERSONAL");
			jsontableInfo.put("count", count);
			arraytableInfo.put(0, jsontableInfo);

			jsonservicePara.put("lastSyncTime", syncTime);
			// For user type "2", userBoundCode goes out as salesmenNo and userId as lifeAgentId;
			// any other type reverses the two.
			if ("2".equals(type)) {
				jsonservicePara.put("salesmenNo",
						sp.getString("userBoundCode", ""));
				jsonservicePara.put("lifeAgentId",
						sp.getString("userId", ""));
			} else {
				jsonservicePara.put("salesmenNo", sp.getString("userId", ""));
				jsonservicePara.put("lifeAgentId",
						sp.getString("userBoundCode", ""));
			}
			jsonservicePara.put("employeeType", sp.getString("userType", ""));
			jsonservicePara.put("tableInfo", arraytableInfo);

			jsonreqBizInfo.put("servicePara", jsonservicePara);
			jsonreqBizInfo.put("serviceName", "custSyncDataAction");
			jsonfinal.put("reqBizInfo", jsonreqBizInfo);

			// If encryption throws, the request is still posted, with an empty requestJson value.
			String strEncrypt = "";
			try {
				strEncrypt = Des.encryptDES(jsonfinal.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			finalHttp = new FinalHttp();

			AjaxParams params = new AjaxParams("requestJson", strEncrypt);
			finalHttp.configCharset("UTF_8");
			finalHttp.post(Const.SERVICE.URL, params,
					new AjaxCallBack<Object>() {
						@Override
						public void onStart() {
							super.onStart();
							// The dialog stays up until onFailure, or a response handled below,
							// closes it.
							showProgressDialog();
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							Toast.makeText(BirthdayreminderListActivity.this,
									"网络请求失败，从本地加载数据！", Toast.LENGTH_SHORT)
									.show();
							// On network failure the list falls back to rows already stored
							// locally.
							data = DBUtils.individualQueryForBrithday(BirthdayreminderListActivity.this);
							if (data != null) {
								adapter.addDatas(getNeedList(data), false);
							}
							closeProgressDialog();
						}

						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							String str = t.toString();
							try {
								JSONObject jsonObject = new JSONObject(str);
								// The response is checked at two levels: first the outer
								// response_code, then the gstcservice_code inside res_biz_info.
								String responsCode = jsonObject.getString("response_code");
								if (!Const.SERVICE_RESPONSE_SUCCEED
										.equals(responsCode)) {
									// On an outer error only the error_msg toast is shown, and the
									// list is left as it was.
									closeProgressDialog();
									Toast.makeText(BirthdayreminderListActivity.this,
											jsonObject.getString("error_msg"),
											Toast.LENGTH_SHORT).show();

								} else if (Const.SERVICE_RESPONSE_SUCCEED
										.equals(responsCode)) {
									JSONObject jsonResBizInfo = jsonObject
											.getJSONObject("res_biz_info");
									String code = jsonResBizInfo.getString("gstcservice_code");
									if (!Const.SERVICE_RESPONSE_SUCCEED
											.equals(code)) {
										// On an inner error data is not refreshed, so the null
										// check below passes whatever data already holds to the
										// list.
										Toast.makeText(
												BirthdayreminderListActivity.this,
												jsonResBizInfo
														.getString("message"),
												Toast.LENGTH_SHORT).show();
									} else if (Const.SERVICE_RESPONSE_SUCCEED
											.equals(code)) {

										// The server's syncTime is saved so that the next sync
										// sends it as lastSyncTime instead of an empty value.
										sp.edit().putString(
														"customer_peoplesynctime",
														jsonResBizInfo.getString("syncTime"))
												.commit();
										JSONObject jsonreturnData = jsonResBizInfo
												.getJSONObject("returnData");
										JSONArray jsonArraydata = jsonreturnData
												.getJSONArray("data");
										String syncType = jsonreturnData.getString("syncType");
										// syncType "1" means the returned rows replace the table,
										// so local rows are deleted before inserting.
										if ("1".equals(syncType)) {
											DBUtils.deleteAll(BirthdayreminderListActivity.this,"individual");
										}
										// 插入客户表序号ID包括客户序列
										if (jsonArraydata.length() > 0) {
											for (int j = 0; j < jsonArraydata
													.length(); j++) {
												JSONObject jsonObject3 = jsonArraydata
														.getJSONObject(j);
												// Null fields get defaults: level "1", sex "1", star
												// "0", and an empty string for the rest.
												String customerBirthday;
												if (!jsonObject3
														.isNull("customerBirthday")) {
													customerBirthday = jsonObject3
															.getString("customerBirthday");
												} else {
													customerBirthday = "";
												}
												String customerLevel;
												if (!jsonObject3
														.isNull("customerLevel")) {
													customerLevel = jsonObject3
															.getString("customerLevel");
												} else {
													customerLevel = "1";
												}
												String customerName;
												if (!jsonObject3
														.isNull("customerName")) {
													customerName = jsonObject3
															.getString("customerName");
												} else {
													customerName = "";
												}
												String customerNo;
												if (!jsonObject3
														.isNull("customerNo")) {
													customerNo = jsonObject3
															.getString("customerNo");
												} else {
													customerNo = "";
												}
												String customerSex;
												if (!jsonObject3
														.isNull("customerSex")) {
													customerSex = jsonObject3
															.getString("customerSex");
												} else {
													customerSex = "1";
												}
												String mobilePhone;
												if (!jsonObject3
														.isNull("mobilePhone")) {
													mobilePhone = jsonObject3
															.getString("mobilePhone");
												} else {
													mobilePhone = "";
												}
												String salesmenNo;
												if (!jsonObject3
														.isNull("salesmenNo")) {
													salesmenNo = jsonObject3
															.getString("salesmenNo");
												} else {
													salesmenNo = "";
												}
												// No image URL is taken from the response; every
												// inserted row gets an empty one.
												String headimage_url = "";

												String remark;
												if (jsonObject3.isNull("remark")) {
													remark = "";
												} else {
													remark = jsonObject3
															.getString("remark");
												}
												String customerStatus;
												if (jsonObject3.isNull("customerStatus")) {
													customerStatus = "";
												} else {
													customerStatus = jsonObject3
															.getString("customerStatus");
												}
												String createdTime;
												if (jsonObject3.isNull("createdTime")) {
													createdTime = "";
												} else {
													createdTime = jsonObject3
															.getString("createdTime");
												}
												String customerStar;
												if (jsonObject3
														.isNull("customerStar")) {
													customerStar = "0";
												} else {
													customerStar = jsonObject3.getString("customerStar");
												}
												// The "#" appended to the pinyin makes substring(0,
												// 1) safe when getPingYin returns an empty string,
												// giving "#". Starred customers ("1") get '*' as the
												// char argument and "2"→"1" as the last argument,
												// while all others get the first letter of the
												// pinyin and "2".
												IndividualBean bean = null;
												if (customerStar.equals("1")) {
													bean = new IndividualBean(
															customerStatus,
															customerName,
															salesmenNo,
															headimage_url,
															customerSex,
															customerLevel,
															remark,
															mobilePhone,
															customerBirthday,
															customerNo,
															createdTime,
															(CommonUtils
																	.getPingYin(
																			customerName) + "#")
																	.substring(
																			0,
																			1)
																	.toUpperCase(),
															'*', customerStar,
															"1");
												} else {
													bean = new IndividualBean(
															customerStatus,
															customerName,
															salesmenNo,
															headimage_url,
															customerSex,
															customerLevel,
															remark,
															mobilePhone,
															customerBirthday,
															customerNo,
															createdTime,
															(CommonUtils
																	.getPingYin(
																			customerName) + "#")
																	.substring(
																			0,
																			1)
																	.toUpperCase(),
															(CommonUtils
																	.getPingYin(
																			customerName) + "#")
																	.substring(
																			0,
																			1)
																	.toUpperCase()
																	.charAt(0),
															customerStar, "2");
												}
												DBUtils.individualInsert(
														BirthdayreminderListActivity.this,
														bean);
											}

											// The table is re-read after the inserts so the list
											// shows the merged local data, not just this batch.
											data=DBUtils.individualQueryForBrithday(BirthdayreminderListActivity.this);
											
											
										} else {
											data = DBUtils.individualQueryForBrithday(BirthdayreminderListActivity.this);
										}

									}
									// Reached after both inner outcomes, so the dialog is closed
									// either way.
									if (data != null) {
										adapter.addDatas(getNeedList(data),
												false);
									}
									closeProgressDialog();
								}

							} catch (JSONException e) {
								// A malformed response is only printed here, so the dialog is not
								// closed on this path.
								e.printStackTrace();
							}

						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void initView() {
		// 生日提醒
		iv_back = (ImageView) findViewById(R.id.id_birthdayreminderlist_iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView = (ListView) findViewById(R.id.id_birthdayreminderlist_lv);
		// The adapter wraps the list field; rows are later added through addDatas.
		adapter = new BrithdayAdapter(this, list);
		listView.setAdapter(adapter);
	}

	/**
	 * Keeps only rows whose "MM-dd" birthday lies from today up to the day before the same day
	 * next month. For example, with today at 03-15, birthdays 03-15 and 04-10 are kept, but 04-15
	 * and 03-14 are not.
	 */
	private List<IndividualBean> getNeedList(List<IndividualBean> data) {
		List<IndividualBean> list = new ArrayList<IndividualBean>();
		// A birthday that fails to parse as "MM-dd", such as an empty string, throws
		// ParseException and that row is skipped.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd");
		Calendar calendar = Calendar.getInstance();
		// Today's month and day are read before the same Calendar is reused to hold each parsed
		// birthday.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);

		for (int i = 0; i < data.size(); i++) {

			String fdate = data.get(i).getCustomer_birthday();

			try {
				calendar.setTime(format.parse(fdate));

				int tomonth = calendar.get(Calendar.MONTH) + 1;
				int today = calendar.get(Calendar.DATE);
				// Same month: the birthday is kept when it is today or later in the month.
				if (month == tomonth && day <= today) {
					list.add(data.get(i));
				} else if (month == tomonth - 1 && day > today) {
					list.add(data.get(i));
				} else if (month == 12 && tomonth == 1 && day > today) {
					list.add(data.get(i));
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		return list;
	}

}
