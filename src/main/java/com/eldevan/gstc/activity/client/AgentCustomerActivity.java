/*
 * Shows an agent's customers on three non-swiping pages (individual people, groups and insurance
 * policies) and keeps each page's SQLite table in step with a remote sync service. At startup only
 * the individual list is synced or loaded; the group and insurance lists are fetched when their
 * radio button is checked. Each sync builds a JSON request, passes it through Des.encryptDES and
 * posts it with FinalHttp. On success it writes the returned rows through DBUtils, re-reads the
 * whole table and hands it to the page's adapter; on failure it falls back to the local table.
 * SharedPreferences hold the per-table last sync time and "is_sync" flags, and the result flags
 * tie pull-to-refresh and the add screens to how the adapter is refilled.
 */
package com.eldevan.gstc.activity.client;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.client.add.AddGroupCustomerActivity;
import com.eldevan.gstc.activity.client.add.AddPersonCustomerActivity;
import com.eldevan.gstc.activity.client.search.SerchGroupActivity;
import com.eldevan.gstc.activity.client.search.SerchInsuranceActivity;
import com.eldevan.gstc.activity.client.search.SerchPeopleActivity;
import com.eldevan.gstc.adapter.CustomerPagerAdapter;
import com.eldevan.gstc.adapter.GroupAdapter;
import com.eldevan.gstc.adapter.IndividualAdapter;
import com.eldevan.gstc.adapter.InsuranceAdapter;
import com.eldevan.gstc.bean.GroupBean;
import com.eldevan.gstc.bean.IndividualBean;
import com.eldevan.gstc.bean.InsuranceBean;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.common.des.Des;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.util.CommonUtils;
import com.eldevan.gstc.util.ConnectionUtil;
import com.eldevan.gstc.util.HttpUtils;
import com.eldevan.gstc.util.InfoUtils;
import com.eldevan.gstc.widgets.MyLetterView;
import com.eldevan.gstc.widgets.NoScollerViewPager;
import com.eldevan.gstc.widgets.refresh.PullToRefreshBase;
import com.eldevan.gstc.widgets.refresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the three toolbar icons and as the checked-change listener of
 * the tab radio group, so both callbacks dispatch on view ids.
 */
public class AgentCustomerActivity extends Activity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Kept as a field so the anonymous AjaxCallBack and letter-view listeners can reach the
     * activity without writing AgentCustomerActivity.this.
     */
    private Context mContext = this;
    private View view;
    private ImageView back, add, serch;
    private RadioGroup mRadioGroup;
    private NoScollerViewPager noScollerViewPager;
    private CustomerPagerAdapter pagerAdapter;
    private View individualView, groupView, insuranceView;
    private ProgressDialog progressDialog;
    private SharedPreferences sp;
    /**
     * Only the individual and group pages are pull-to-refresh lists; the insurance page uses a
     * plain ListView.
     */
    private PullToRefreshListView individualPTlist, groupPTlist;
    private ListView individualListView, groupListView, insuranceListView;
    private InsuranceAdapter insuranceAdapter;
    private IndividualAdapter individualadapter;
    private GroupAdapter groupAdapter;
    private MyLetterView people_letterView, group_letterView;

    /**
     * Copy of the stored "userType"; the value "2" swaps which stored id is sent as salesmenNo and
     * which as lifeAgentId in every sync request.
     */
    private String type;
    /**
     * Set to 1 by the individual pull-down refresh or by an add-person result of 1; the individual
     * onSuccess then passes true to addDatas and resets it to 0, otherwise false is passed.
     */
    private int resultPeopleFlag = 0;
    /**
     * Same role as resultPeopleFlag for the group page, but the triggering value is 2, both from
     * the group pull-down and from the add-team result.
     */
    private int resultGroupFlag = 0;
    // 1 = individual, 2 = group, 3 = insurance
    private int flag = 1;
    /**
     * Row counts of the local tables, read just before a sync and sent as the "count" field of the
     * request.
     */
    private int individualDBCount,groupDBCount , insuranceDBCount;

    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell which add
     * screen returned.
     */
    private static final int REQ_ADD_PERSON = 0x22;
    private static final int REQ_ADD_TEAM = 0x23;
    /**
     * A fresh FinalHttp is created on every request and stored here, so each field only holds the
     * latest client for its table.
     */
    private FinalHttp individualFinalHttp, groupFinalHttp, insuranceFinalHttp ,
                      individualDeleteFinalHttp ,groupDeleteFinalHttp;

    private List<View> pagerList = new ArrayList<View>();
    private List<IndividualBean> individualList = new ArrayList<IndividualBean>();
    private List<InsuranceBean> insuranceList = new ArrayList<InsuranceBean>();
    private List<GroupBean> groupList = new ArrayList<GroupBean>();
    /**
     * Latest rows read back from the individual, group and insurance tables; the callbacks
     * reassign them after every query before passing them to an adapter.
     */
    private List<IndividualBean> list1 = new ArrayList<IndividualBean>();
    private List<GroupBean> list2 = new ArrayList<GroupBean>();
    private List<InsuranceBean> list3 = new ArrayList<InsuranceBean>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapters are built before initView because initView binds them to the list views and
        // the letter-view listeners call them.
        setContentView(R.layout.activity_agent_customer);

        insuranceAdapter = new InsuranceAdapter(this, insuranceList);
        individualadapter = new IndividualAdapter(this, individualList);
        groupAdapter = new GroupAdapter(this, groupList);

        // The user-info preferences supply the user ids, the user type and all sync timestamps and
        // flags used below.
        sp = InfoUtils.getSPUserInfo(this);
        type = sp.getString("userType", "");

        // Views must exist before syncing, since the network callbacks touch the pull-to-refresh
        // lists and adapters.
        initView();
        syncDataOrLoadData();
    }

    private void initView() {

        noScollerViewPager = (NoScollerViewPager) findViewById(R.id.agent_vp);

        // The three pages are inflated with no parent and later handed to CustomerPagerAdapter,
        // which decides how they are attached.
        individualView = LayoutInflater.from(this).inflate(R.layout.item_pager_people, null);
        groupView = LayoutInflater.from(this).inflate(R.layout.item_pager_group, null);
        insuranceView = LayoutInflater.from(this).inflate(R.layout.item_pager_baodan, null);

        // 客户-个人
        individualPTlist = (PullToRefreshListView) individualView.findViewById(R.id.id_person_list);
        // Pull-up and scroll-to-bottom loading are off, so only the pull-down callback below ever
        // fires a refresh.
        individualPTlist.setPullLoadEnabled(false);
        individualPTlist.setScrollLoadEnabled(false);
        individualListView = individualPTlist.getRefreshableView();
        people_letterView = (MyLetterView) individualView.findViewById(R.id.id_people_letterview);
        people_letterView.setOnTouchLetterListener(new MyLetterView.OnTouchLetterListener() {
            @Override
            public void onTouchLetter(String s) {
                // The touched letter's first character is mapped by the adapter to a list
                // position, and the list jumps there.
                individualListView.setSelection(individualadapter
                        .getPositionForSection(s.charAt(0)));
            }
        });

        individualListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        // Converts 8 dp to pixels, rounding to nearest: at density 1.5, 8 × 1.5 + 0.5 = 12.5
        // truncates to 12 px; at 2.75, 22 + 0.5 = 22.5 gives 22 px.
        individualListView.setDividerHeight((int) (8.0f * getResources().getDisplayMetrics().density + 0.5f));
        individualListView.setVerticalScrollBarEnabled(false); // 隐藏滚动条

        individualPTlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Set before the request so the success callback takes the refresh branch; both
                // sync time and count are sent as empty strings here.
                resultPeopleFlag = 1;
                httprequestindividual("", "");
                // The label gets the time the refresh was started, not when the response arrives.
                individualPTlist.setLastUpdatedLabel(new SimpleDateFormat(
                        "yy-MM-dd HH:mm:ss").format(new Date()));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        //客户-团队
        groupPTlist = (PullToRefreshListView) groupView.findViewById(R.id.id_group_list);
        groupPTlist.setPullLoadEnabled(false); // 上拉加载
        groupPTlist.setScrollLoadEnabled(false); // 滑动到底部自动加载
        groupListView = groupPTlist.getRefreshableView();
        group_letterView = (MyLetterView) groupView.findViewById(R.id.id_group_letterview);
        group_letterView.setOnTouchLetterListener(new MyLetterView.OnTouchLetterListener() {
            @Override
            public void onTouchLetter(String s) {
                groupListView.setSelection(groupAdapter
                        .getPositionForSection(s.charAt(0)));
            }
        });

        groupListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        groupListView.setDividerHeight((int) (8.0f * getResources().getDisplayMetrics().density + 0.5f));
        groupListView.setVerticalScrollBarEnabled(false); // 隐藏滚动条

        groupPTlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The group page marks its refresh with 2, which is the value the group onSuccess
                // checks.
                resultGroupFlag = 2;
                httprequestgroup("", "");
                groupPTlist.setLastUpdatedLabel(new SimpleDateFormat("yy-MM-dd HH:mm:ss").format(new Date()));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        //客户-保单
        insuranceListView = (ListView) insuranceView.findViewById(R.id.id_baodan_list);

        mRadioGroup = (RadioGroup) findViewById(R.id.agent_actionbar_rg);

        // Insertion order fixes the pager indices 0, 1 and 2 that onCheckedChanged passes to
        // setCurrentItem.
        pagerList.add(individualView);
        pagerList.add(groupView);
        pagerList.add(insuranceView);

        // Pages are switched from onCheckedChanged by index rather than by the user swiping.
        noScollerViewPager.setNoScroll(true);

        pagerAdapter = new CustomerPagerAdapter(pagerList);

        noScollerViewPager.setAdapter(pagerAdapter);

        back = (ImageView) findViewById(R.id.agent_back);
        back.setOnClickListener(this);

        add = (ImageView) findViewById(R.id.agent_iv_add);
        add.setOnClickListener(this);

        serch = (ImageView) findViewById(R.id.agent_iv_serch);
        serch.setOnClickListener(this);


        // Registered after the pager has its adapter, since a checked change immediately calls
        // setCurrentItem.
        mRadioGroup.setOnCheckedChangeListener(this);

        // Each adapter wraps one of the list fields that the network callbacks refill through
        // addDatas.
        insuranceListView.setAdapter(insuranceAdapter);
        individualListView.setAdapter(individualadapter);
        groupListView.setAdapter(groupAdapter);

    }

    /**
     * 同步数据
     */
    private void syncDataOrLoadData() {
        // Runs once from onCreate and covers only the individual table; groups and policies wait
        // for their tab.
        if (ConnectionUtil.isConn(this)) {
            // The flag is only ever set to true in this file, by a successful individual sync, so
            // once set every later start with a connection reads the local table instead of
            // syncing.
            if (sp.getBoolean("individual_is_sync", false) ==false) {
                // The current row count is sent so the service can compare it with its own data.
                individualDBCount = DBUtils.QueryRawCount(this, "individual");

                // A stored time of "1", which is also the default, means no sync time was recorded
                // yet, so an empty lastSyncTime is sent; any other value is sent as is.
                if ("1".equals(sp.getString("customer_peoplesynctime","1"))){
                    httprequestindividual("",String.valueOf(individualDBCount));
                }else {
                    httprequestindividual(sp.getString("customer_peoplesynctime","1"),String.valueOf(individualDBCount));
                }

            } else {
                // DBUtils may return null here, so the adapter is only fed a non-null list.
                list1 = DBUtils.individualQuery(this);
                if (list1 != null) {
                    individualadapter.addDatas(list1, false);
                }
            }

        } else {
            // Without a connection the local table is shown whatever the sync flag says.
            list1 = DBUtils.individualQuery(this);
            if (list1 != null) {
                individualadapter.addDatas(list1, false);
            }
            Toast.makeText(this, "无网络从本地加载数据", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {
        // The add and search icons act on whichever page flag currently names.
        switch (v.getId()) {
            case R.id.agent_back:
                finish();
                break;
            case R.id.agent_iv_add:
                // There is no add branch for flag 3, matching the add icon being hidden on the
                // insurance tab.
                if (flag == 1) {
                    startActivityForResult(new Intent(mContext, AddPersonCustomerActivity.class), REQ_ADD_PERSON);
                } else if (flag == 2) {
                    startActivityForResult(new Intent(mContext, AddGroupCustomerActivity.class), REQ_ADD_TEAM);
                }

                break;
            case R.id.agent_iv_serch:
                // Each page has its own search screen, started without waiting for a result, so
                // searches never trigger a resync here.
                switch (flag) {
                    case 1:
                        Intent intent = new Intent(mContext, SerchPeopleActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        Intent intent2 = new Intent(mContext, SerchGroupActivity.class);
                        startActivity(intent2);
                        break;
                    case 3:
                        Intent intent1 = new Intent(mContext, SerchInsuranceActivity.class);
                        startActivity(intent1);
                        break;
                    default:
                }

                break;

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Besides turning the pager, each case updates flag, which onClick reads to pick the add
        // and search targets.
        switch (checkedId) {
            case R.id.agent_rb_individual:
                // Selecting the individual tab only shows the page; its data was already loaded in
                // onCreate.
                noScollerViewPager.setCurrentItem(0);
                add.setVisibility(View.VISIBLE);
                flag = 1;
                break;
            case R.id.agent_rb_collective:
                noScollerViewPager.setCurrentItem(1);
                add.setVisibility(View.VISIBLE);
                flag = 2;
                // Same decision tree as syncDataOrLoadData, applied to the group table each time
                // the group tab is checked.
                if (ConnectionUtil.isConn(this)) {
                    if (sp.getBoolean("groupcustomer_is_sync", false) == false) {
                        // Counted just before the request so the "count" field reflects the table
                        // at this moment.
                        groupDBCount = DBUtils.QueryRawCount(this, "groupcustomer");

                        if ("1".equals(sp.getString("customer_groupsynctime","1"))){
                            httprequestgroup("",String.valueOf(groupDBCount));
                        }else {
                            httprequestgroup(sp.getString("customer_groupsynctime","1"),String.valueOf(groupDBCount));
                        }


                    } else { // 已同步过：从本地加载
                        // Once synced, the table is re-read on every selection of this tab and
                        // passed to addDatas with true.
                        groupAdapter.addDatas(DBUtils.groupQuery(this), true);
                    }
                } else {
                    // Offline, the local rows are shown with false and the user is told data comes
                    // from the local store.
                    list2 = DBUtils.groupQuery(this);
                    if (list2!=null){
                        groupAdapter.addDatas(list2, false);
                    }
                    Toast.makeText(this, "无网络从本地加载数据", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.agent_rb_insurance:
                noScollerViewPager.setCurrentItem(2);
                // The insurance page offers search but no add, so its add icon is removed from
                // layout.
                add.setVisibility(View.GONE);
                flag = 3;
                if (ConnectionUtil.isConn(this)) {
                    // The insurance sync state uses its own flag and the "customer_insurancetime"
                    // key, separate from the customer tables.
                    if (sp.getBoolean("insurance_is_sync", false) == false) {
                        insuranceDBCount = DBUtils.QueryRawCount(this, "insurance");
                        if ("1".equals(sp.getString("customer_insurancetime","1"))){
                            httprequestInsurance("",String.valueOf(insuranceDBCount));
                        }else {
                            httprequestInsurance(sp.getString("customer_insurancetime","1"),String.valueOf(insuranceDBCount));
                        }
                    } else { // 已同步过：从本地加载
                        insuranceAdapter.addDatas(DBUtils.insuranceQuery(this), true);
                    }
                } else {
                    list3 = DBUtils.insuranceQuery(this);
                    if (list3!=null){
                        insuranceAdapter.addDatas(list3, false);
                    }
                    Toast.makeText(this, "无网络从本地加载数据", Toast.LENGTH_SHORT).show();
                }

                break;

        }
    }

    /**
     * One dialog is created lazily and reused, so several requests starting close together all
     * show the same instance.
     */
    private void showProgressDialog() {

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在加载...");
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    /**
     * Safe to call before any request has started, since the dialog may still be null then.
     */
    private void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Syncs the SFA_CUST_PERSONAL table. syncTime is sent as lastSyncTime and count is the local
     * row count; empty strings are sent as they are. The callbacks write results into the
     * "individual" table and refill individualadapter.
     */
    private void httprequestindividual(String syncTime,String count) {

        // HttpUtils supplies the base request object for the sync request type; only "reqBizInfo"
        // is added to it here.
        JSONObject jsonfinal = HttpUtils.initHttpRequestJsonORG(mContext,Const.SERVICE_REQUEST_SYNC);
        JSONObject jsonservicePara = new JSONObject();
        JSONObject jsontableInfo = new JSONObject();
        JSONArray arraytableInfo = new JSONArray();
        JSONObject jsonreqBizInfo = new JSONObject();
        try {
            // The request nests as reqBizInfo → servicePara → tableInfo, a one-element array
            // naming the table, its local count and the last sync time.
            jsontableInfo.put("name", "SFA_CUST_PERSONAL");
            jsontableInfo.put("count", count);
            jsontableInfo.put("lastSyncTime", syncTime);
            arraytableInfo.put(0,jsontableInfo);
            // For user type "2" the bound code goes in salesmenNo and the user id in lifeAgentId;
            // for every other type they are the other way round.
            if ("2".equals(type)){
                jsonservicePara.put("salesmenNo", sp.getString("userBoundCode", ""));
                jsonservicePara.put("lifeAgentId", sp.getString("userId", ""));
            }else {
                jsonservicePara.put("salesmenNo", sp.getString("userId", ""));
                jsonservicePara.put("lifeAgentId", sp.getString("userBoundCode", ""));
            }

            jsonservicePara.put("employeeType", sp.getString("userType", ""));
            jsonservicePara.put("tableInfo", arraytableInfo);
            jsonreqBizInfo.put("servicePara", jsonservicePara);
            jsonreqBizInfo.put("serviceName", "custSyncDataAction");
            jsonfinal.put("reqBizInfo", jsonreqBizInfo);

            // Any exception from Des.encryptDES is only printed, and the post below still goes
            // out.
            String strEncrypt = "";
            try {
                strEncrypt = Des.encryptDES(jsonfinal.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Charset UTF_8, up to 3 retries and a timeout of 10 * 1000, i.e. 10000, are set on
            // the new client before posting.
            individualFinalHttp = new FinalHttp();
            AjaxParams params = new AjaxParams("requestJson", strEncrypt);
            individualFinalHttp.configCharset("UTF_8");
            individualFinalHttp.configRequestExecutionRetryCount(3);
            individualFinalHttp.configTimeout(10 * 1000);
            // The whole encrypted JSON travels as the single form field "requestJson".
            individualFinalHttp.post(Const.SERVICE.URL, params, new AjaxCallBack<Object>() {
                @Override
                public void onStart() {
                    // The shared progress dialog is shown as soon as the request starts.
                    super.onStart();
                    showProgressDialog();
                }
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    Toast.makeText(mContext,"网络请求失败，从本地加载数据！",Toast.LENGTH_SHORT).show();
                    list1=DBUtils.individualQuery(mContext);
                    if (list1!=null){
                        individualadapter.addDatas(list1, false);
                    }
                    individualPTlist.onPullDownRefreshComplete();
                    closeProgressDialog();
                }

                @Override
                public void onSuccess(Object t) {
                    super.onSuccess(t);
                    String str = t.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        String responsCode = jsonObject.getString("response_code");
                        // An outer failure shows "error_msg", ends the pull-down and closes the
                        // dialog.
                        if(!Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode)){
                            Toast.makeText(mContext,jsonObject.getString("error_msg"),Toast.LENGTH_SHORT).show();
                            individualPTlist.onPullDownRefreshComplete();
                            closeProgressDialog();
                        }else if(Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode)){
                            JSONObject jsonResBizInfo = jsonObject.getJSONObject("res_biz_info");
                            String code = jsonResBizInfo.getString("gstcservice_code");
                            if(!Const.SERVICE_RESPONSE_SUCCEED.equals(code)){
                                // When only the inner code fails, the service "message" is shown;
                                // list1 keeps its previous value and still goes through the
                                // adapter step below.
                                Toast.makeText(mContext,jsonResBizInfo.getString("message"),Toast.LENGTH_SHORT).show();
                            }else  if(Const.SERVICE_RESPONSE_SUCCEED.equals(code)){
                                // The new sync time and the synced flag are committed before
                                // "returnData" is read, so a JSONException further down leaves
                                // them stored.
                                sp.edit().putString("customer_peoplesynctime",jsonResBizInfo.getString("syncTime")).commit();
                                sp.edit().putBoolean("individual_is_sync", true).commit();
                                JSONObject jsonreturnData = jsonResBizInfo.getJSONObject("returnData");
                                JSONArray jsonArraydata = jsonreturnData.getJSONArray("data");
                                String syncType = jsonreturnData.getString("syncType");
                                // A syncType of "1" empties the local table first, so the rows
                                // that follow replace it; any other value adds them to the
                                // existing rows.
                                if ("1".equals(syncType)){
                                    DBUtils.deleteAll(mContext,"individual");
                                }
                                // Each field falls back to a default when the key is missing or
                                // JSON null, since isNull covers both cases, so optional fields
                                // never throw.
                                if (jsonArraydata.length()>0) {
                                    for (int j = 0; j < jsonArraydata.length(); j++) {
                                        JSONObject jsonObject3 = jsonArraydata.getJSONObject(j);
                                        String birthday = "";
                                        if (jsonObject3.isNull("customerBirthday")) {
                                            birthday = "";
                                        } else {
                                            birthday = jsonObject3.getString("customerBirthday");
                                        }
                                        String levels = "";
                                        if (jsonObject3.isNull("customerLevel")) {
                                            levels = "";
                                        } else {
                                            levels = jsonObject3.getString("customerLevel");
                                        }
                                        // Unlike the other fields the name falls back to "abc", so
                                        // the index letter below always has a name to work from.
                                        String name = "abc";
                                        if (jsonObject3.isNull("customerName")) {
                                            name = "abc";
                                        } else {
                                            name = jsonObject3.getString("customerName");
                                        }
                                        String number = "";
                                        if (jsonObject3.isNull("customerNo")) {
                                            number = "";
                                        } else {
                                            number = jsonObject3.getString("customerNo");
                                        }
                                        String femalemale = "";
                                        if (jsonObject3.isNull("customerSex")) {
                                            femalemale = "";
                                        } else {
                                            femalemale = jsonObject3.getString("customerSex");
                                        }
                                        String mobile = "";
                                        if (jsonObject3.isNull("mobilePhone")) {

                                            mobile = "";
                                        } else {
                                            mobile = jsonObject3.getString("mobilePhone");
                                        }
                                        String code1 = "";
                                        if (jsonObject3.isNull("salesmenNo")) {
                                            code1 = "";
                                        } else {
                                            code1 = jsonObject3.getString("salesmenNo");
                                        }
                                        // No response key feeds this value; it is always passed to
                                        // the bean empty.
                                        String code2 = "";
                                        String remarks = "";
                                        if (jsonObject3.isNull("remark")) {
                                            remarks = "";
                                        } else {
                                            remarks = jsonObject3.getString("remark");
                                        }
                                        String status = "";
                                        if (jsonObject3.isNull("customerStatus")) {
                                            status = "";
                                        } else {
                                            status = jsonObject3.getString("customerStatus");
                                        }
                                        String time = "";
                                        if (jsonObject3.isNull("createdTime")) {
                                            time = "";
                                        } else {
                                            time = jsonObject3.getString("createdTime");
                                        }
                                        // The last two arguments are the index letter as a String
                                        // and as a char, taken from the pinyin of the name plus
                                        // "#". If getPingYin returns "zhang", "zhang#" yields "Z";
                                        // if it returns an empty string, "#" is used, so
                                        // substring(0, 1) never fails.
                                        IndividualBean individualBean = new IndividualBean(
                                                status,
                                                code1,
                                                name,
                                                code2,
                                                femalemale,
                                                levels,
                                                remarks,
                                                mobile,
                                                birthday,
                                                number,
                                                time,
                                                (CommonUtils.getPingYin(name.toString()) + "#").substring(0, 1).toUpperCase(),
                                                (CommonUtils.getPingYin(name.toString()) + "#").substring(0, 1).toUpperCase().charAt(0)
                                        );
                                        // Rows are written one at a time; the list is read back
                                        // from the database afterwards, not built from these
                                        // beans.
                                        DBUtils.individualInsert(mContext,individualBean);
                                    }
                                    // Re-reading the whole table means the adapter gets the merged
                                    // result of old rows and this batch.
                                    list1 = DBUtils.individualQuery(mContext);

                                }else {
                                    // With an empty batch the table is still re-read, so the
                                    // adapter shows whatever is stored locally.
                                    list1 =DBUtils.individualQuery(mContext);
                                    Log.d("TAG", list1.toString());
                                }

                            }

                            // Both branches end the pull-down and close the dialog; they differ
                            // only in the flag given to addDatas, and a refresh resets
                            // resultPeopleFlag so the next sync is treated as a normal load.
                            if (list1!=null){
                                if (resultPeopleFlag == 1){
                                    individualadapter.addDatas(list1, true);
                                    individualPTlist.onPullDownRefreshComplete();
                                    resultPeopleFlag = 0;
                                    closeProgressDialog();
                                } else {
                                    individualadapter.addDatas(list1, false);
                                    individualPTlist.onPullDownRefreshComplete();
                                    closeProgressDialog();
                                }

                            }

                        }
                    } catch (JSONException e) {
                        // A malformed or incomplete response is only printed here.
                        e.printStackTrace();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request and response handling as httprequestindividual, but for SFA_CUST_ORG. Results
     * go into the "groupcustomer" table, the "customer_groupsynctime" and "groupcustomer_is_sync"
     * keys and groupAdapter.
     */
    private void httprequestgroup(String syncTime, String count) {

        JSONObject jsonfinal = HttpUtils.initHttpRequestJsonORG(this,Const.SERVICE_REQUEST_SYNC);
        JSONObject jsonservicePara = new JSONObject();
        JSONObject jsontableInfo = new JSONObject();
        JSONArray arraytableInfo = new JSONArray();
        JSONObject jsonreqBizInfo = new JSONObject();
        try {
            // Only the table name differs from the individual request; the user fields follow the
            // same type "2" swap.
            jsontableInfo.put("name", "SFA_CUST_ORG");
            jsontableInfo.put("count", count);
            jsontableInfo.put("lastSyncTime", syncTime);
            arraytableInfo.put(0,jsontableInfo);
            if ("2".equals(type)){
                jsonservicePara.put("salesmenNo", sp.getString("userBoundCode", ""));
                jsonservicePara.put("lifeAgentId", sp.getString("userId", ""));
            }else {
                jsonservicePara.put("salesmenNo", sp.getString("userId", ""));
                jsonservicePara.put("lifeAgentId", sp.getString("userBoundCode", ""));
            }

            jsonservicePara.put("employeeType",sp.getString("userType", ""));
            jsonservicePara.put("tableInfo",arraytableInfo);
            jsonreqBizInfo.put("servicePara", jsonservicePara);
            jsonreqBizInfo.put("serviceName","custSyncDataAction");
            jsonfinal.put("reqBizInfo", jsonreqBizInfo);

            String strEncrypt = "";
            try{
                strEncrypt = Des.encryptDES(jsonfinal.toString());
            }catch(Exception e){
                e.printStackTrace();
            }

            groupFinalHttp = new FinalHttp();
            AjaxParams params = new AjaxParams("requestJson",strEncrypt );
            groupFinalHttp.configCharset("UTF_8");
            groupFinalHttp.configRequestExecutionRetryCount(3);
            //设置请求超时时间
            groupFinalHttp.configTimeout(10 * 1000);
            groupFinalHttp.post(Const.SERVICE.URL, params, new AjaxCallBack<Object>() {
                @Override
                public void onStart() {
                    super.onStart();
                    showProgressDialog();
                }
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // On failure the local group rows are shown, the pull-down ends and the dialog
                    // closes.
                    Toast.makeText(AgentCustomerActivity.this,"网络请求失败，从本地加载数据！",Toast.LENGTH_SHORT).show();
                    list2 = DBUtils.groupQuery(AgentCustomerActivity.this);
                    if (list2!=null){
                        groupAdapter.addDatas(list2, false);
                    }
                    groupPTlist.onPullDownRefreshComplete();
                    closeProgressDialog();
                }

                @Override
                public void onSuccess(Object t) {
                    super.onSuccess(t);
                    String str = t.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        String responsCode = jsonObject.getString("response_code");
                        if(!Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode)){
                            Toast.makeText(AgentCustomerActivity.this,jsonObject.getString("error_msg"),Toast.LENGTH_SHORT).show();
                            groupPTlist.onPullDownRefreshComplete();
                            closeProgressDialog();
                        }else if(Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode)){
                            JSONObject jsonResBizInfo = jsonObject.getJSONObject("res_biz_info");
                            String code = jsonResBizInfo.getString("gstcservice_code");
                            if(!Const.SERVICE_RESPONSE_SUCCEED.equals(code)){
                                Toast.makeText(AgentCustomerActivity.this,jsonResBizInfo.getString("message"),Toast.LENGTH_SHORT).show();
                            }else  if(Const.SERVICE_RESPONSE_SUCCEED.equals(code)) {
                                // As for individuals, the time and flag are committed before the
                                // data array is parsed.
                                sp.edit().putString("customer_groupsynctime",jsonResBizInfo.getString("syncTime")).commit() ;
                                sp.edit().putBoolean("groupcustomer_is_sync", true).commit();

                                JSONObject jsonreturnData = jsonResBizInfo.getJSONObject("returnData");
                                JSONArray jsonArraydata = jsonreturnData.getJSONArray("data");
                                String syncType = jsonreturnData.getString("syncType");
                                // A syncType of "1" replaces the whole "groupcustomer" table;
                                // anything else adds to it.
                                if ("1".equals(syncType)){
                                    DBUtils.deleteAll(AgentCustomerActivity.this, "groupcustomer");
                                }
                                if (jsonArraydata.length()>0) {
                                    for (int j = 0; j < jsonArraydata.length(); j++) {
                                        JSONObject jsonObject3 = jsonArraydata.getJSONObject(j);
                                        // Group rows carry a contact name and phone instead of the
                                        // sex, mobile and birthday fields of individuals.
                                        String linkman_name = "";
                                        if (jsonObject3.isNull("linkmanName")) {
                                            linkman_name = "";
                                        } else {
                                            linkman_name = jsonObject3.getString("linkmanName");
                                        }
                                        String linkman_phonenumber = "";
                                        if (jsonObject3.isNull("linkmanPhoneNumber")) {
                                            linkman_phonenumber = "";
                                        } else {
                                            linkman_phonenumber = jsonObject3.getString("linkmanPhoneNumber");
                                        }
                                        String level = "";
                                        if (jsonObject3.isNull("customerLevel")) {
                                            level = "";
                                        } else {
                                            level = jsonObject3.getString("customerLevel");
                                        }
                                        // As for individuals, a missing name becomes "abc", so the
                                        // index letter can always be derived.
                                        String name = "abc";
                                        if (jsonObject3.isNull("customerName")) {
                                            name = "abc";
                                        } else {
                                            name = jsonObject3.getString("customerName");
                                        }
                                        String number = "";
                                        if (jsonObject3.isNull("customerNo")) {
                                            number = "";
                                        } else {
                                            number = jsonObject3.getString("customerNo");
                                        }
                                        String code1 = "";
                                        if (jsonObject3.isNull("salesmenNo")) {
                                            code1 = "";
                                        } else {
                                            code1 = jsonObject3.getString("salesmenNo");
                                        }
                                        // No response key feeds this value; it is always passed to
                                        // the bean empty.
                                        String code2 = "";
                                        String remarks = "";
                                        if (jsonObject3.isNull("remark")) {
                                            remarks = "";
                                        } else {
                                            remarks = jsonObject3.getString("remark");
                                        }
                                        String status = "";
                                        if (jsonObject3.isNull("customerStatus")) {
                                            status = "";
                                        } else {
                                            status = jsonObject3.getString("customerStatus");
                                        }
                                        String time = "";
                                        if (jsonObject3.isNull("createdTime")) {
                                            time = "";
                                        } else {
                                            time = jsonObject3.getString("createdTime");
                                        }
                                        // GroupBean takes the customer number before the name, and
                                        // the String index letter before the creation time, unlike
                                        // IndividualBean; the letter is derived the same way, e.g.
                                        // "li#" gives "L".
                                        GroupBean groupBean1= new GroupBean(
                                                status,
                                                code1,
                                                number,
                                                name,
                                                code2,
                                                level,
                                                remarks,
                                                linkman_name,
                                                linkman_phonenumber,
                                                (CommonUtils.getPingYin(name.toString()) + "#").substring(0, 1).toUpperCase(),
                                                time,
                                                (CommonUtils.getPingYin(name.toString()) + "#").
                                                        substring(0, 1).toUpperCase().charAt(0));
                                        DBUtils.groupInsert(AgentCustomerActivity.this,groupBean1);
                                    }
                                    // The whole group table is re-read after the inserts, so the
                                    // adapter sees old and new rows together.
                                    list2 = DBUtils.groupQuery(AgentCustomerActivity.this);
                                }else {
                                    list2 =DBUtils.groupQuery(AgentCustomerActivity.this);
                                }

                            }

                            if (list2!=null){
                                // Only the value 2 marks a group refresh; the flag is reset after
                                // use so a later tab selection does not reuse it.
                                if (resultGroupFlag == 2){
                                    groupAdapter.addDatas(list2, true);
                                    groupPTlist.onPullDownRefreshComplete();
                                    resultGroupFlag = 0;
                                    closeProgressDialog();
                                } else {
                                    groupAdapter.addDatas(list2, false);
                                    groupPTlist.onPullDownRefreshComplete();
                                    closeProgressDialog();
                                }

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

    /**
     * Syncs SFA_POLICY_FOR_MBO into the local "insurance" table. It follows the same encrypted
     * request and two-level response check as the customer syncs, but has no pull-to-refresh or
     * letter index to maintain.
     */
    private void httprequestInsurance(String syncTime,String count) {

        JSONObject jsonfinal = HttpUtils.initHttpRequestJsonORG(mContext, Const.SERVICE_REQUEST_SYNC);
        JSONObject jsonservicePara = new JSONObject();
        JSONObject jsontableInfo = new JSONObject();
        JSONArray arraytableInfo = new JSONArray();
        JSONObject jsonreqBizInfo = new JSONObject();
        try {
            // Same request layout as the customer syncs; the count comes from the "insurance"
            // table.
            jsontableInfo.put("name", "SFA_POLICY_FOR_MBO");
            jsontableInfo.put("count", count);
            jsontableInfo.put("lastSyncTime", syncTime);
            arraytableInfo.put(0, jsontableInfo);
            if ("2".equals(type)) {
                jsonservicePara.put("salesmenNo", sp.getString("userBoundCode", ""));
                jsonservicePara.put("lifeAgentId", sp.getString("userId", ""));
            } else {
                jsonservicePara.put("salesmenNo", sp.getString("userId", ""));
                jsonservicePara.put("lifeAgentId", sp.getString("userBoundCode", ""));
            }

            jsonservicePara.put("employeeType", sp.getString("userType", ""));
            jsonservicePara.put("tableInfo", arraytableInfo);
            jsonreqBizInfo.put("servicePara", jsonservicePara);
            jsonreqBizInfo.put("serviceName", "custSyncDataAction");
            jsonfinal.put("reqBizInfo", jsonreqBizInfo);

            String strEncrypt = "";
            try {
                strEncrypt = Des.encryptDES(jsonfinal.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            insuranceFinalHttp = new FinalHttp();
            AjaxParams params = new AjaxParams("requestJson", strEncrypt);
            insuranceFinalHttp.configCharset("UTF_8");
            insuranceFinalHttp.configRequestExecutionRetryCount(3);
            insuranceFinalHttp.configTimeout(10 * 1000);
            insuranceFinalHttp.post(Const.SERVICE.URL, params, new AjaxCallBack<Object>() {
                @Override
                public void onStart() {
                    super.onStart();
                    showProgressDialog();
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // The toast shows the library's failure message rather than a fixed text.
                    Toast.makeText(mContext, strMsg, Toast.LENGTH_SHORT).show();
                    list3 = DBUtils.insuranceQuery(mContext);
                    if (list3!=null){
                        insuranceAdapter.addDatas(list3, false);
                    }
                    closeProgressDialog();
                }

                @Override
                public void onSuccess(Object t) {
                    super.onSuccess(t);
                    String str = t.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        String responsCode = jsonObject.getString("response_code");
                        if (!Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode)) {
                            Toast.makeText(mContext, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
                            closeProgressDialog();
                        } else if (Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode)) {
                            JSONObject jsonResBizInfo = jsonObject.getJSONObject("res_biz_info");
                            String code = jsonResBizInfo.getString("gstcservice_code");
                            if (!Const.SERVICE_RESPONSE_SUCCEED.equals(code)) {
                                Toast.makeText(mContext, jsonResBizInfo.getString("message"), Toast.LENGTH_SHORT).show();
                            } else if (Const.SERVICE_RESPONSE_SUCCEED.equals(code)) {
                                // The time and flag for policies are committed before the rows are
                                // parsed, under the insurance keys.
                                sp.edit().putString("customer_insurancetime", jsonResBizInfo.getString("syncTime")).commit();
                                sp.edit().putBoolean("insurance_is_sync", true).commit();
                                JSONObject jsonreturnData = jsonResBizInfo.getJSONObject("returnData");
                                JSONArray jsonArraydata = jsonreturnData.getJSONArray("data");
                                String syncType = jsonreturnData.getString("syncType");
                                // A syncType of "1" clears the "insurance" table first; otherwise
                                // rows are added.
                                if ("1".equals(syncType)){
                                    DBUtils.deleteAll(mContext, "insurance");
                                }
                                if (jsonArraydata.length()>0) {
                                    for (int j = 0; j < jsonArraydata.length(); j++) {
                                        JSONObject jsonObject3 = jsonArraydata.getJSONObject(j);
                                        String policy_number = "";
                                        if (jsonObject3.isNull("policyNo")) {
                                            policy_number = "";
                                        } else {
                                            policy_number = jsonObject3.getString("policyNo");
                                        }
                                        String policy_coverage = "";
                                        if (jsonObject3.isNull("riskName")) {
                                            policy_coverage = "";
                                        } else {
                                            policy_coverage = jsonObject3.getString("riskName");
                                        }
                                        String applicant = "";
                                        if (jsonObject3.isNull("appliName")) {
                                            applicant = "";
                                        } else {
                                            applicant = jsonObject3.getString("appliName");
                                        }
                                        String car_number = "";
                                        if (jsonObject3.isNull("licenseNo")) {
                                            car_number = "";
                                        } else {
                                            car_number = jsonObject3.getString("licenseNo");
                                        }
                                        // A missing or null premium becomes the text "$0.0"; every
                                        // other field falls back to an empty string.
                                        String prermium = "$0.0";
                                        if (jsonObject3.isNull("premium")) {
                                            prermium = "$0.0";
                                        } else {
                                            prermium = jsonObject3.getString("premium");
                                        }
                                        String inception_date = "";
                                        if (jsonObject3.isNull("inceptionDate")) {
                                            inception_date = "";
                                        } else {
                                            inception_date = jsonObject3.getString("inceptionDate");
                                        }
                                        String termination_date = "";
                                        if (jsonObject3.isNull("terminationDate")) {
                                            termination_date = "";
                                        } else {
                                            termination_date = jsonObject3.getString("terminationDate");
                                        }
                                        String insuredname = "";
                                        if (jsonObject3.isNull("insuredName")) {
                                            insuredname = "";
                                        } else {
                                            insuredname = jsonObject3.getString("insuredName");
                                        }
                                        // Policy beans take no index letter, matching the
                                        // insurance page having no letter view.
                                        InsuranceBean insuranceBean = new InsuranceBean(policy_number,
                                                policy_coverage,
                                                applicant,
                                                car_number,
                                                prermium,
                                                inception_date,
                                                termination_date,
                                                insuredname);
                                        DBUtils.insuranceInsert(mContext,insuranceBean);
                                    }
                                    list3 = DBUtils.insuranceQuery(mContext);

                                }else {
                                    list3 = DBUtils.insuranceQuery(mContext);
                                }

                            }

                            // Policies are always handed over with false, since no refresh flag
                            // exists for this page.
                            if (list3!=null){
                                insuranceAdapter.addDatas(list3, false);
                            }
                            // Unlike the customer syncs, the dialog is closed here even when only
                            // the inner service code failed.
                            closeProgressDialog();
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

    /**
     * Only OK results are handled; the add screens report through the integer extra "success".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_ADD_PERSON:
                    // The extra is stored straight into resultPeopleFlag, so a value of 1 both
                    // starts a resync here and makes its onSuccess take the refresh branch.
                    resultPeopleFlag = data.getIntExtra("success",0);
                    if (resultPeopleFlag ==1 ) {
                        // The count is read after the add screen returned, so it includes whatever
                        // that screen stored locally.
                        individualDBCount =  DBUtils.QueryRawCount(mContext, "individual");
                        // Same rule as at startup: the default "1" sends an empty lastSyncTime,
                        // anything else is sent as the stored time.
                        if ("1".equals(sp.getString("customer_peoplesynctime","1"))){
                            httprequestindividual("",String.valueOf(individualDBCount));
                        }else {
                            httprequestindividual(sp.getString("customer_peoplesynctime","1"),String.valueOf(individualDBCount));
                        }


                    }
                    break;

                case REQ_ADD_TEAM:

                    // For teams the success value is 2, and it is kept in resultGroupFlag for the
                    // group onSuccess to read.
                    resultGroupFlag = data.getIntExtra("success",0);
                    if (resultGroupFlag == 2) {
                        // As for people, the group row count is read only now, after the add
                        // screen has finished.
                        groupDBCount =  DBUtils.QueryRawCount(mContext, "groupcustomer");
                        if ("1".equals(sp.getString("customer_groupsynctime","1"))){
                            httprequestgroup("",String.valueOf(groupDBCount));
                        }else {
                            httprequestgroup(sp.getString("customer_groupsynctime","1"),String.valueOf(groupDBCount));
                        }

                    }
                    break;

                default:

            }
        }
    }
}
