/*
 * Shows the salesman's list of premiums due, filled either from a server sync or, when offline or
 * when the request fails, from the local SQLite table. onCreate builds the views and adapter first
 * and then chooses the data source. A successful sync clears the table on a full sync, inserts
 * every returned record, then re-reads the whole table into the adapter. Tapping a row opens
 * ShouldInsureFeeDetailsAcitivity with that bean, the search icon opens
 * ShouldInsureFeeQueryActivity, and back finishes the screen.
 */
package com.eldevan.gstc.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.eldevan.gstc.R;
import com.eldevan.gstc.adapter.ShouldInsureFeeAdapter;
import com.eldevan.gstc.bean.ShouldInsureFeeBean;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.common.des.Des;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.util.ConnectionUtil;
import com.eldevan.gstc.util.HttpUtils;
import com.eldevan.gstc.util.InfoUtils;
import com.eldevan.gstc.widgets.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应缴保费列表
 */
public class ShouldInsureFeeListActivity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener{
	private ImageView back;
	private ImageView serch;
	private PullToRefreshListView ptr_list;
	private ListView listView;
	private List<ShouldInsureFeeBean> list;
	private ShouldInsureFeeAdapter adapter;
	private FinalHttp finalHttp;
	private SharedPreferences mSPUserInfo;
	private ProgressDialog progressDialog;

	/**
	 * Holds the latest result of DBUtils.shouldInsureFeeQuery; it reaches the screen only through
	 * adapter.addDatas, separately from list, which the adapter was built with.
	 */
	private List<ShouldInsureFeeBean> data = new ArrayList<ShouldInsureFeeBean>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView( R.layout.shouldinsurefeelist_activity );
		mSPUserInfo = InfoUtils.getSPUserInfo(this);
		// initView must run before either data path below, because both call addDatas on the
		// adapter that initView creates.
		initView();
		// Connectivity picks the source; offline, the screen shows whatever the last successful
		// sync stored.
		if( ConnectionUtil.isConn( this ) ){
			httpRequest();
		}else{
			data = DBUtils.shouldInsureFeeQuery( this );
			if( data != null ){
				adapter.addDatas( data, true );
			}
			// A duration of 0 is Toast.LENGTH_SHORT.
			Toast.makeText( this, "无网络从本地加载数据", 0 ).show();
		}
	}

	private void initView() {
		back = (ImageView) findViewById( R.id.id_shouldinsurefeelist_iv_back );
		serch = (ImageView) findViewById( R.id.id_shouldinsurefeelist_iv_serch );
		ptr_list = (PullToRefreshListView) findViewById( R.id.id_shouldinsurefeelist_ptrlist );
		// All three loading gestures are off, so the list is only filled by the single load
		// started from onCreate.
		ptr_list.setPullLoadEnabled( false );//禁止上拉加载
		ptr_list.setPullRefreshEnabled( false );//禁止下拉刷新
		ptr_list.setScrollLoadEnabled( false );//禁止滚动加载
		ptr_list.setDividerPadding( 10 );//线左边多余空间
		listView = ptr_list.getRefreshableView();
		listView.setVerticalScrollBarEnabled( false );//去掉listview右侧滚动条
		listView.setDivider( new ColorDrawable( 0x00000000 ) );//去掉listview分割线
		// The adapter starts on an empty list; rows appear only after a load calls addDatas.
		list = new ArrayList<ShouldInsureFeeBean>();
		adapter = new ShouldInsureFeeAdapter( this, list );
		listView.setAdapter( adapter );

		//添加事件
		back.setOnClickListener( this );
		serch.setOnClickListener( this );
		listView.setOnItemClickListener( this );
	}


	/**
	 * Creates the dialog once and reuses it on later calls; touches outside it do not dismiss it.
	 */
	private void showProgressDialog(){
		if(progressDialog==null){
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在加载...");
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.show();
	}
	/**
	 * The null check covers calls made before showProgressDialog has ever created the dialog.
	 */
	private void closeProgressDialog() {
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
	}



	/**
	 * 网络请求
	 */
	private void httpRequest(){
		// The request nests as reqBizInfo {serviceName, servicePara {salesmenNo, sfaChannelId,
		// employeeType, tableInfo [ {name, count, lastSyncTime} ]}} inside the envelope that
		// HttpUtils builds for the sync service.
		JSONObject jsonfinal = HttpUtils.initHttpRequestJsonORG( this, Const.SERVICE_REQUEST_SYNC );
		JSONObject jsonservicePara = new JSONObject();
		JSONObject jsontableInfo = new JSONObject();
		JSONArray arraytableInfo = new JSONArray();
		JSONObject jsonreqBizInfo = new JSONObject();
		try {
			jsontableInfo.put( "name", "SFA_SHOULDPAYPREMIUMINFO" );
			jsontableInfo.put( "count", "10" );
			jsontableInfo.put( "lastSyncTime", "" );
			arraytableInfo.put( 0, jsontableInfo );
			// User id and type come from the preferences loaded in onCreate; a missing key is sent
			// as an empty string.
			jsonservicePara.put( "salesmenNo", mSPUserInfo.getString( "userId", "" ) );
			jsonservicePara.put( "sfaChannelId", "" );
			jsonservicePara.put( "employeeType", mSPUserInfo.getString( "userType", "" ) );
			jsonservicePara.put( "tableInfo", arraytableInfo );
			jsonreqBizInfo.put( "servicePara", jsonservicePara );
			jsonreqBizInfo.put( "serviceName", "mobileSyncDataAction" );
			jsonfinal.put( "reqBizInfo", jsonreqBizInfo );
			// If encryptDES throws, strEncrypt stays empty and the post below is still sent with
			// that empty requestJson value.
			String strEncrypt = "";
			try {
				strEncrypt = Des.encryptDES( jsonfinal.toString() );//加密
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			finalHttp = new FinalHttp();
			AjaxParams params = new AjaxParams( "requestJson", strEncrypt);
			finalHttp.configCharset( "UTF_8" );
			finalHttp.post( Const.SERVICE.URL, params, new AjaxCallBack<Object>() {
				public void onStart() {
					super.onStart();
					showProgressDialog();
				};

				// On failure, the screen falls back to the rows already cached in SQLite, the same
				// as the offline path in onCreate.
				public void onFailure(Throwable t, int errorNo,
						String strMsg) {
					progressDialog.dismiss();
					super.onFailure(t, errorNo, strMsg);
					Toast.makeText( ShouldInsureFeeListActivity.this, "网络请求失败，从本地加载数据！", 0 ).show();
					data = DBUtils.shouldInsureFeeQuery( ShouldInsureFeeListActivity.this );
					if( data != null ){
						adapter.addDatas( data, true );
					}
					closeProgressDialog();
				};


				@Override
				public void onSuccess( Object t) {
					super.onSuccess( t );
					progressDialog.dismiss();
					String str = t.toString();//返回信息
					try {
						JSONObject person = new JSONObject( str );
						String responsCode = person.getString( "response_code" );//响应码

						// Transport-level rejection: only error_msg is shown, and the table and
						// list are left unchanged.
						if( !Const.SERVICE_RESPONSE_SUCCEED.equals( responsCode ) ){
							// 请求驳回 error_code,error_msg
							Toast.makeText( ShouldInsureFeeListActivity.this, person.getString( "error_msg" ), 0 ).show();
						}else if( Const.SERVICE_RESPONSE_SUCCEED.equals( responsCode ) ){
							// 请求成功
							JSONObject resBizInfoObj = person.getJSONObject("res_biz_info");
							String code = resBizInfoObj.getString("gstcservice_code");
							// Business-level failure: the toast reads message from the top-level
							// object, not from res_biz_info.
							if( !Const.SERVICE_RESPONSE_SUCCEED.equals( code ) ){
								// 业务失败
								Toast.makeText( ShouldInsureFeeListActivity.this, person.getString( "message" ), 0 ).show();
							}else if( Const.SERVICE_RESPONSE_SUCCEED.equals( code ) ){
								//业务成功
								//解析JSON返回的数据	存入sqlite
								JSONObject jsonObject2 = resBizInfoObj.getJSONObject("returnData");
								JSONArray jsonArray = jsonObject2.getJSONArray("data");
								String syncType = jsonObject2.getString("syncType");//同步类型：1-全量同步
								// A full sync empties the shouldinsurefee table before inserting,
								// so the table then mirrors this response. Any other syncType adds
								// the returned rows to the existing ones.
								if( "1".equals( syncType ) ) //全量同步
									DBUtils.deleteAll( ShouldInsureFeeListActivity.this, "shouldinsurefee" );

								// Both branches re-read the whole table, so the list shows every
								// stored row and not just this response. For example, a non-full
								// sync returning 3 rows over 10 cached rows displays 13.
								if( jsonArray.length() > 0 ){
									for( int i=0; i<jsonArray.length(); i++ ){
										JSONObject jsonObject3 = jsonArray.getJSONObject( i );
										String accrualDate;
										String className;
										String customerName;
										String policyClass;
										String policyCoverAge;
										String policyNo;
										String premiumAmount;
										String riskcName;
										String salesmenNo;
										// isNull is true for a missing key as well as for JSON
										// null, so each bean field is an empty string rather than
										// null.
										if(jsonObject3.isNull("accrualDate")){
											accrualDate = "";
										}else{
											accrualDate = jsonObject3.getString("accrualDate");
										}
										if(jsonObject3.isNull("className")){
											className = "";
										}else{
											className = jsonObject3.getString("className");
										}
										if(jsonObject3.isNull("customerName")){
											customerName = "";
										}else{
											customerName = jsonObject3.getString("customerName");
										}
										if(jsonObject3.isNull("policyClass")){
											policyClass = "";
										}else{
											policyClass = jsonObject3.getString("policyClass");
										}
										if(jsonObject3.isNull("policyCoverAge")){
											policyCoverAge = "";
										}else{
											policyCoverAge = jsonObject3.getString("policyCoverAge");
										}
										if(jsonObject3.isNull("policyNo")){
											policyNo = "";
										}else{
											policyNo = jsonObject3.getString("policyNo");
										}
										if(jsonObject3.isNull("premiumAmount")){
											premiumAmount = "";
										}else{
											premiumAmount = jsonObject3.getString("premiumAmount");
										}
										if(jsonObject3.isNull("riskcName")){
											riskcName = "";
										}else{
											riskcName = jsonObject3.getString("riskcName");
										}
										if(jsonObject3.isNull("salesmenNo")){
											salesmenNo = "";
										}else{
											salesmenNo = jsonObject3.getString("salesmenNo");
										}
										// Arguments are positional and must stay in the order the
										// ShouldInsureFeeBean constructor declares.
										ShouldInsureFeeBean bean = new ShouldInsureFeeBean(
										accrualDate,className,customerName,policyClass,policyCoverAge,
										policyNo,	premiumAmount,	riskcName,	salesmenNo
										);
										DBUtils.shouldInsureFeeInsert( ShouldInsureFeeListActivity.this, bean );
									}
									data = DBUtils.shouldInsureFeeQuery( ShouldInsureFeeListActivity.this );
								}else{
									data = DBUtils.shouldInsureFeeQuery( ShouldInsureFeeListActivity.this );
								}
								if( data != null ){
									adapter.addDatas( data, true );
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (JSONException e) {
			// Reached only if building the request JSON fails, in which case no request is sent.
			e.printStackTrace();
		}
	}


	public void onClick( View v ) {
		switch ( v.getId() ) {
		case R.id.id_shouldinsurefeelist_iv_back://返回
			this.finish();
			break;
		// The query screen searches the local table, so it only finds rows that a sync has already
		// stored.
		case R.id.id_shouldinsurefeelist_iv_serch://进入应缴保费查询
			startActivity( new Intent( this, ShouldInsureFeeQueryActivity.class ) );
			break;
		default:
			break;
		}
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is looked up in the adapter. Passing the bean as an extra requires
		// ShouldInsureFeeBean to be Serializable or Parcelable.
		ShouldInsureFeeBean bean = adapter.getItem( position );
		Intent intent = new Intent( this, ShouldInsureFeeDetailsAcitivity.class );
		intent.putExtra( "data", bean );
		startActivity( intent );
	}

}
