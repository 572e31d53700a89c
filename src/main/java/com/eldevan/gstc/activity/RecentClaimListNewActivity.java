/*
 * Shows the logged-in user's recent claims in a list, keeping a local copy so the list can still
 * be shown offline. onCreate reads the stored user info, wires the back and search buttons, and,
 * only when a userId is stored, sets up the list and calls httpRequest. httpRequest builds a sync
 * request, encrypts it with Des and posts it. On success it replaces the local claim table with
 * the fetched rows and displays what it reads back; on failure it displays whatever the table
 * already holds. Tapping a row opens a web page whose encrypted parameters come from that row of
 * recentClaimList2.
 */
package com.eldevan.gstc.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.R;
import com.eldevan.gstc.adapter.RecentClaimAdapter;
import com.eldevan.gstc.bean.RecentClaimEntityNew;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.common.MyActivityManager;
import com.eldevan.gstc.common.des.Des;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.util.HttpUtils;
import com.eldevan.gstc.util.InfoUtils;
import com.eldevan.gstc.widgets.refresh.PullToRefreshListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class RecentClaimListNewActivity extends BaseActivity {
	
	private static final String TAG = "RecentClaimListActivity";
	
	private PullToRefreshListView pull_lv;
	private ListView lv;
	private RecentClaimAdapter myAdapter;
	/**
	 * recentClaimList collects rows parsed from the server response before they are written to the
	 * local table; recentClaimList2 holds rows read back from that table and is both what the
	 * adapter receives and what the click handler indexes by position.
	 */
	private List<RecentClaimEntityNew> recentClaimList = new ArrayList<RecentClaimEntityNew>();
	private List<RecentClaimEntityNew> recentClaimList2 = new ArrayList<RecentClaimEntityNew>();
	
	private int limit = 0;					//默认页码
	private int limitSize = 12;				//默认每页条数
	/**
	 * Only created by print(); whoever calls print() must dismiss it.
	 */
	private ProgressDialog progressDialog;	//进度条
	private String salesmen_no,sql,startdatestr,enddatestr,phonenum,chepai,name,insured_name,level,report_casedate;
	private String type;
	
	private SharedPreferences sp;
	private FinalHttp finalHttp;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myactivity_recent_claim_list);
		MyActivityManager.getInstance().addActivity(this);
		
		sp = InfoUtils.getSPUserInfo(this);
        // The user type decides, in httpRequest, which stored id is sent as salesmenNo and which
        // as lifeAgentId.
        type = sp.getString("userType", "");
		
		ImageView ib_back= (ImageView)findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageButton ib_search = (ImageButton) findViewById(R.id.ib_search);
		ib_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RecentClaimListNewActivity.this, RecentClaimQueryActivity.class);
				startActivity(intent);
			}
		});
		
		//获取登录的业务员编号
		salesmen_no = InfoUtils.getSPUserInfo(this).getString("userId", null);
		
		// Without a stored userId the list is never set up and no request is made, so lv stays
		// null and the screen stays empty.
		if(salesmen_no!=null){
			pull_lv = (PullToRefreshListView) findViewById(R.id.lv);
			// Pull refresh, pull load and scroll load are all turned off, so the wrapper behaves
			// as a plain list filled once by the request below.
			pull_lv.setPullLoadEnabled(false);
			pull_lv.setPullRefreshEnabled(false);
			pull_lv.setScrollLoadEnabled(false);
			lv = pull_lv.getRefreshableView();
			myAdapter = new RecentClaimAdapter(this);
			lv.setAdapter(myAdapter);
			lv.setSelector(R.color.divider);
			lv.setVerticalScrollBarEnabled(false);
			// listview设置点击状态颜色透明
			lv.setCacheColorHint(0);
			lv.setOnItemClickListener(new MyOnItemClickListener());
			lv.setDivider(new ColorDrawable(0));
			
			httpRequest();
		}
	}
	
	
	/**
	* @Description: 获取最新赔付列表
	 */
	private void httpRequest(){
		// HttpUtils supplies the base request for the sync service; reqBizInfo is added to it
		// below.
		JSONObject jsonfinal= HttpUtils.initHttpRequestJson(RecentClaimListNewActivity.this,Const.SERVICE_REQUEST_SYNC);//初始化接口参数
		
		//初始化接口请求参数——服务参数
		JSONObject jsonservicePara = new JSONObject();
		JSONObject jsontableInfo = new JSONObject();
		JSONArray jsontableI= new JSONArray();
		JSONObject jsonreqBizInfo = new JSONObject();
		try {
			// Names the server table to sync; the table name and the count are both sent as
			// strings.
			jsontableInfo.put("name", "SFA_RECENT_CLAIM");
			jsontableInfo.put("count", "10");
			jsontableI.add(jsontableInfo);
			
			jsonservicePara.put("lastSyncTime", "");
			// For user type "2" the bound code goes out as salesmenNo and the userId as
			// lifeAgentId; for any other type, including an empty one, the two are swapped.
			if("2".equals(type)){
				jsonservicePara.put("salesmenNo", sp.getString("userBoundCode", ""));
				jsonservicePara.put("lifeAgentId", sp.getString("userId", ""));
			}else{
				jsonservicePara.put("salesmenNo", sp.getString("userId", ""));
				jsonservicePara.put("lifeAgentId", sp.getString("userBoundCode", ""));
			}
			jsonservicePara.put("employeeType", sp.getString("userType", ""));
			jsonservicePara.put("tableInfo", jsontableI);
			jsonreqBizInfo.put("servicePara", jsonservicePara);
			jsonreqBizInfo.put("serviceName", "mobileSyncDataAction");
			jsonfinal.put("reqBizInfo", jsonreqBizInfo);
			Log.d("TAG-----------Ceshi",jsonfinal.toString());
			// If encryption throws, strEncrypt stays empty and the post still goes out with an
			// empty requestJson.
			String strEncrypt = "";
	        try {
	              strEncrypt = Des.encryptDES(jsonfinal.toString());
	        } catch (Exception e1) {                
	              e1.printStackTrace();
	        }
	        finalHttp = new FinalHttp();
	        AjaxParams params = new AjaxParams("requestJson", strEncrypt);
			finalHttp.configCharset("UTF_8");
			finalHttp.post(Const.SERVICE.URL, params, new AjaxCallBack<Object>() {
				// 请求开始执行call back
		    	public void onStart() {
		    		super.onStart();
		    	}
	    		
				// 请求成功执行call back
		    	@Override
		    	public void onSuccess(Object t) {
		    		super.onSuccess(t);
		    		
		    		//把json字符串转换成json对象
					JSONObject person = JSONObject.parseObject(t.toString()); // 首先转化得到JSONObject对象
					//通信响应码获取
					String responsCode = person.getString("response_code");
					// Success needs two checks: the outer response_code and then gstcservice_code
					// inside res_biz_info. Either failure only shows a toast and leaves the list
					// unchanged.
					if(!Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode)){
						Toast.makeText(RecentClaimListNewActivity.this, person.getString("error_msg"),Toast.LENGTH_SHORT).show();
					}else if(Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode)){
						
						JSONObject resBizInfoObj = person.getJSONObject("res_biz_info");
						String code = resBizInfoObj.getString("gstcservice_code");
						
						if(!Const.SERVICE_RESPONSE_SUCCEED.equals(code))
							Toast.makeText(RecentClaimListNewActivity.this, person.getString("message"),Toast.LENGTH_SHORT).show();
						else if(Const.SERVICE_RESPONSE_SUCCEED.equals(code)) {
							
							// The cached rows are deleted before the new ones are inserted, so the
							// table holds only the latest fetch. The list is then filled from a
							// fresh query rather than from the parsed rows.
							DBUtils.compensationDelete(RecentClaimListNewActivity.this);
							
							JSONArray jsonArray = resBizInfoObj.getJSONObject("returnData").getJSONArray("data");
							for (int i = 0; i < jsonArray.size(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								RecentClaimEntityNew bean = JSONObject.parseObject(jsonObject.toString(), RecentClaimEntityNew.class);
								recentClaimList.add(bean);
							}			
							// 缓存网络获取的数据
							DBUtils.compensationInsert(RecentClaimListNewActivity.this,recentClaimList);
							recentClaimList2 = DBUtils.compensationQuery(RecentClaimListNewActivity.this);
							
							// An empty result hides the list and shows a "no data" dialog;
							// otherwise the queried rows are added to the adapter.
							if (recentClaimList2.size() == 0) { // 当本地和网络都没有数据返回时
								lv.setVisibility(View.INVISIBLE);
								new AlertDialog.Builder(RecentClaimListNewActivity.this).setTitle("提示").setMessage("暂无数据！").setPositiveButton("确定",null).create().show();
							} else {
								lv.setVisibility(View.VISIBLE);
								myAdapter.addData(recentClaimList2);
							}
						}
					}
		    	}
				
				// 请求失败执行call back
				@Override
			    public void onFailure(Throwable t, int errorNo, String strMsg) {
					// A network failure shows a toast with the error text, then falls back to the
					// cached table using the same empty-or-show logic as the success path.
					Toast.makeText(RecentClaimListNewActivity.this, "faile" + strMsg, Toast.LENGTH_SHORT).show();
					super.onFailure(t, errorNo, strMsg);
					
					// 取出本地缓存的数据
					recentClaimList2 = DBUtils.compensationQuery(RecentClaimListNewActivity.this);					
					if (recentClaimList2.size() == 0) { // 当本地和网络都没有数据返回时
						lv.setVisibility(View.INVISIBLE);
						new AlertDialog.Builder(RecentClaimListNewActivity.this).setTitle("提示").setMessage("暂无数据！").setPositiveButton("确定",null).create().show();
					} else {
						lv.setVisibility(View.VISIBLE);
						myAdapter.addData(recentClaimList2);
					}
			    }
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	

	// 等待进度框
	public void print() {
		// A spinner with setCancelable(false) cannot be dismissed with the back key, so it stays
		// up until code dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据加载中，请稍候...");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * Opens the claim detail web page for the tapped row.
	 */
	private class MyOnItemClickListener implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent_auto = new Intent(RecentClaimListNewActivity.this, WebviewNoTitleActivity.class);
			String url_auto = Const.Html_Url.RECENT_CLAIM_RENEWAL;

			String strEncrypt2 = "";
			JSONObject jsonfianl2 = new JSONObject();

			jsonfianl2.put("userId", sp.getString("userId", ""));
			jsonfianl2.put("userType", sp.getString("userType", ""));
			jsonfianl2.put("boundCode", sp.getString("userBoundCode", ""));
			jsonfianl2.put("isType", "android");
			jsonfianl2.put("sysSourceCode", Const.SERVICE_SENDER);
			// The position from the ListView is used directly as an index into recentClaimList2,
			// so this relies on the adapter listing rows in the same order as that list.
			jsonfianl2.put("accidentNo", recentClaimList2.get(position).getAccidentNo());
			jsonfianl2.put("reportCaseNo", recentClaimList2.get(position).getReportCaseNo());
			jsonfianl2.put("policyNo", recentClaimList2.get(position).getPolicyNo());
			jsonfianl2.put("insuredName", recentClaimList2.get(position).getInsuredName());
			jsonfianl2.put("licenseNo", recentClaimList2.get(position).getLicenseNo());

			try {
				// The JSON is DES-encrypted and then URL-encoded because it is placed after
				// "requestJson=" in a form-style string. If either step throws, strEncrypt2 is
				// left empty or holds unencoded ciphertext.
				strEncrypt2 = Des.encryptDES(jsonfianl2.toString());
				strEncrypt2 = URLEncoder.encode(strEncrypt2, "utf-8");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// WebviewNoTitleActivity receives the page address and the parameter string as
			// separate "url" and "para" extras.
			intent_auto.putExtra("url", url_auto);
			intent_auto.putExtra("para", "requestJson=" + strEncrypt2);
			startActivity(intent_auto);
		}
	}
}
