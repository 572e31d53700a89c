/*
 * Shows the customer screen as four pages (individual, group, organization, insurance records),
 * each backed by a list adapter over a local database table that a server sync fills. onCreateView
 * builds the adapters, reads the user's preferences, wires the pages in initView and starts the
 * individual sync; the other three syncs start the first time their radio tab is chosen. Each sync
 * method builds a nested JSON request, passes it through Des.encryptDES and posts it with
 * FinalHttp. On success it writes the returned rows into the database, stores the server's
 * syncTime and a per-table "is_sync" flag in SharedPreferences, then reloads the list from the
 * database. Failures and offline use fall back to the database rows.
 */
package com.eldevan.gstc.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.client.add.AddGroupCustomerActivity;
import com.eldevan.gstc.activity.client.add.AddPersonCustomerActivity;
import com.eldevan.gstc.activity.client.search.SerchGroupActivity;
import com.eldevan.gstc.activity.client.search.SerchInsuranceActivity;
import com.eldevan.gstc.activity.client.search.SerchOrganizationActivity;
import com.eldevan.gstc.activity.client.search.SerchPeopleActivity;
import com.eldevan.gstc.adapter.CustomerPagerAdapter;
import com.eldevan.gstc.adapter.GroupAdapter;
import com.eldevan.gstc.adapter.IndividualAdapter;
import com.eldevan.gstc.adapter.InsuranceAdapter;
import com.eldevan.gstc.adapter.OrgAdapter;
import com.eldevan.gstc.bean.GroupBean;
import com.eldevan.gstc.bean.IndividualBean;
import com.eldevan.gstc.bean.InsuranceBean;
import com.eldevan.gstc.bean.OrganizationBean;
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
 * 客户
 */

public class CusTomerFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Root view of the fragment plus the four page views that initView inflates and hands to the
     * pager in pagerList.
     */
    private View view, individualView, groupView, insuranceView, organizationView;

    /**
     * One FinalHttp per table. Each sync method creates a fresh instance on every call and stores
     * it here, replacing the previous one.
     */
    private FinalHttp individualFinalHttp;
    private FinalHttp groupFinalHttp;
    private FinalHttp insuranceFinalHttp;
    private FinalHttp organizationHttp;

    /**
     * Side index bars. Touching a letter scrolls the matching list to the first row whose section
     * character equals that letter. The insurance page has no index bar.
     */
    private MyLetterView people_letterView;
    private MyLetterView group_letterView;
    private MyLetterView organization_LetterView;


    /**
     * The plain ListViews that actually show the rows. Three of them come from getRefreshableView
     * of the pull-to-refresh wrappers below; the insurance one is looked up directly.
     */
    private ListView individualListView;
    private ListView groupListView;
    private ListView insuranceListView;
    private ListView organizationListView;

    /**
     * Pull-to-refresh wrappers for the three customer pages. Only pull-down refresh is used;
     * pull-up and scroll loading are switched off in initView.
     */
    private PullToRefreshListView individualPTlist;
    private PullToRefreshListView groupPTlist;
    private PullToRefreshListView organizationPTlist;

    /**
     * Each adapter wraps the matching list field below from construction. Later data arrives
     * through addDatas with lists read from the database.
     */
    private IndividualAdapter individualadapter;
    private GroupAdapter groupAdapter;
    private InsuranceAdapter insuranceAdapter;
    private OrgAdapter orgAdapter;

    private RadioGroup mRadioGroup;

    private NoScollerViewPager noScollerViewPager;
    private CustomerPagerAdapter pagerAdapter;
    /**
     * User-info preferences from InfoUtils. They supply userType, userId and userBoundCode, and
     * they also hold each table's last syncTime and "is_sync" flag written by the success
     * callbacks.
     */
    private SharedPreferences sp;
    /**
     * User type read once in onCreateView. When it is "2", every request swaps which stored id
     * goes into salesmenNo and which into lifeAgentId.
     */
    private String type;
    private ImageView add, serch;
    /**
     * Request codes passed to startActivityForResult. onActivityResult matches the literals 34 and
     * 35, so these values and those cases must change together.
     */
    private static final int REQ_ADD_PERSON = 34;
    private static final int REQ_ADD_TEAM = 35;
    private static final int REQ_ADD_ORG = 36;
    /**
     * Created on the first showProgressDialog call and reused afterwards, so all four syncs share
     * one dialog. A dismiss from any callback hides it for all of them.
     */
    private ProgressDialog progressDialog;
    /**
     * Selects how a sync result reaches the adapter. Individual uses 1 and group uses 2, set by
     * pull-down refresh or by the "success" extra from the add screens. The success callback
     * passes true to addDatas and then resets the flag to 0.
     */
    private int resultPeopleFlag = 0, resultGroupFlag = 0, resultOrganizationFlag = 0;

    /**
     * Row counts of the local tables, taken just before a request and sent as the "count" string
     * in tableInfo.
     */
    private int individualDBCount, groupDBCount, insuranceDBCount, organizationDBCount;

    /**
     * Code of the selected tab: 1 individual, 2 group, 3 insurance, 4 organization. These codes do
     * not match the pager indexes (organization is page 2, insurance page 3). onClick relies on
     * this field to pick the add or search screen.
     */
    private int flag = 1;

    /**
     * Page order here sets the pager indexes used in onCheckedChanged: 0 individual, 1 group, 2
     * organization, 3 insurance.
     */
    private List<View> pagerList = new ArrayList<View>();
    /**
     * Backing lists given to the adapters at construction; the code never reassigns these fields.
     */
    private List<IndividualBean> individualList = new ArrayList<IndividualBean>();
    private List<InsuranceBean> insuranceList = new ArrayList<InsuranceBean>();
    private List<GroupBean> groupList = new ArrayList<GroupBean>();
    private List<OrganizationBean> orgList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Adapters must exist before initView attaches them to the list views. sp and type must be
        // read before syncDataOrLoadData, because the request body is built from them.
        view = inflater.inflate(R.layout.fragment_blank, container, false);
        insuranceAdapter = new InsuranceAdapter(getActivity(), insuranceList);
        individualadapter = new IndividualAdapter(getActivity(), individualList);
        groupAdapter = new GroupAdapter(getActivity(), groupList);
        orgAdapter = new OrgAdapter(getActivity(), orgList);
        sp = InfoUtils.getSPUserInfo(getActivity());
        type = sp.getString("userType", "");
        initView(view);
        // Runs after initView because its callbacks call onPullDownRefreshComplete on
        // individualPTlist, which initView assigns.
        syncDataOrLoadData();
        return view;
    }

    /**
     * Builds the dialog only once; later calls just show it again. Touches outside the dialog do
     * not close it.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("正在加载...");
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    /**
     * Null check covers a close that arrives before any request has started and created the
     * dialog.
     */
    private void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Loads individual customers on first display. With a connection and no successful sync
     * recorded, it requests changes from the server. With no connection, it fills the adapter
     * straight from the database and shows a toast. While connected after a successful sync, no
     * request is made here.
     */
    private void syncDataOrLoadData() {
        if (ConnectionUtil.isConn(getActivity())) {
            // individual_is_sync is set only by a successful individual sync, so the server is
            // asked at most once per stored flag on this path.
            if (!sp.getBoolean("individual_is_sync", false)) {
                individualDBCount = DBUtils.QueryRawCount(getActivity(), "individual");
                // The default "1" marks that no syncTime has been stored yet, and then an empty
                // lastSyncTime is sent. Otherwise the stored server time is sent. For example,
                // with nothing stored and 12 local rows, the call is ("", "12").
                if ("1".equals(sp.getString("customer_peoplesynctime", "1"))) {
                    httprequestindividual("", String.valueOf(individualDBCount));
                } else {
                    httprequestindividual(sp.getString("customer_peoplesynctime", "1"), String.valueOf(individualDBCount));
                }
            }
        } else {
            // Offline path. list1 keeps whatever individualQuery returns, and the adapter is fed
            // only when it is non-null.
            list1 = DBUtils.individualQuery(getActivity());
            if (list1 != null) {
                individualadapter.addDatas(list1, false);
            }
            Toast.makeText(getActivity(), "无网络从本地加载数据", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Inflates the four page layouts, configures the three pull-to-refresh lists and their letter
     * bars, and builds the pager. It then wires the add and search icons and the radio group to
     * this fragment, and attaches the adapters to their list views.
     */
    private void initView(View v) {
        noScollerViewPager = (NoScollerViewPager) v.findViewById(R.id.agent_vp);
        // Inflated with a null parent because CustomerPagerAdapter, not a container here, places
        // these pages.
        individualView = LayoutInflater.from(getActivity()).inflate(R.layout.item_pager_people, null);
        groupView = LayoutInflater.from(getActivity()).inflate(R.layout.item_pager_group, null);
        insuranceView = LayoutInflater.from(getActivity()).inflate(R.layout.item_pager_baodan, null);
        organizationView = LayoutInflater.from(getActivity()).inflate(R.layout.item_pager_jigou, null);

        individualPTlist = (PullToRefreshListView) individualView.findViewById(R.id.id_person_list);
        individualPTlist.setPullLoadEnabled(false);
        individualPTlist.setScrollLoadEnabled(false);
        individualListView = individualPTlist.getRefreshableView();
        people_letterView = (MyLetterView) individualView.findViewById(R.id.id_people_letterview);
        people_letterView.setOnTouchLetterListener(new MyLetterView.OnTouchLetterListener() {
            @Override
            public void onTouchLetter(String str) {
                // Uses only the first character of the touched string. The adapter maps it to a
                // row position through the section characters set when the beans were built.
                individualListView.setSelection(individualadapter.getPositionForSection(str.charAt(0)));
            }
        });
        individualListView.setDivider(new ColorDrawable(0));
        // Converts 8 density units to whole pixels with rounding. For example, density 2.0 gives
        // 8*2.0+0.5 = 16.5, truncated to 16; density 1.5 gives 12.5, truncated to 12.
        individualListView.setDividerHeight((int) (8 * getActivity().getResources().getDisplayMetrics().density + 0.5f));
        individualListView.setVerticalScrollBarEnabled(false);
        individualPTlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Setting the flag before the request makes the success callback call addDatas
                // with true. The request then passes empty syncTime and count, unlike the initial
                // sync, which sends the stored time and the local row count.
                resultPeopleFlag = 1;
                httprequestindividual("", "");
                // The label is set as soon as the request is posted, in yy-MM-dd HH:mm:ss form,
                // for example 24-03-05 14:07:09. It does not wait for the request to succeed.
                individualPTlist.setLastUpdatedLabel(new SimpleDateFormat("yy-MM-dd HH:mm:ss").format(new java.util.Date()));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        organizationPTlist = (PullToRefreshListView) organizationView.findViewById(R.id.id_jigou_list);
        organizationPTlist.setPullLoadEnabled(false);
        organizationPTlist.setScrollLoadEnabled(false);
        organizationListView = organizationPTlist.getRefreshableView();
        organization_LetterView = (MyLetterView) organizationView.findViewById(R.id.id_jigou_letterview);
        organization_LetterView.setOnTouchLetterListener(new MyLetterView.OnTouchLetterListener() {
            @Override
            public void onTouchLetter(String str) {
                organizationListView.setSelection(orgAdapter.getPositionForSection(str.charAt(0)));
            }
        });
        organizationListView.setDivider(new ColorDrawable(0));
        organizationListView.setDividerHeight((int) (8 * getActivity().getResources().getDisplayMetrics().density + 0.5f));
        organizationListView.setVerticalScrollBarEnabled(false);
        organizationPTlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No flag is set here, because the organization success path passes true to
                // addDatas on every call.
                httprequestOrganization("", "");
                organizationPTlist.setLastUpdatedLabel(new SimpleDateFormat("yy-MM-dd HH:mm:ss").format(new java.util.Date()));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        groupPTlist = (PullToRefreshListView) groupView.findViewById(R.id.id_group_list);
        groupPTlist.setPullLoadEnabled(false);
        groupPTlist.setScrollLoadEnabled(false);
        groupListView = groupPTlist.getRefreshableView();
        group_letterView = (MyLetterView) groupView.findViewById(R.id.id_group_letterview);
        group_letterView.setOnTouchLetterListener(new MyLetterView.OnTouchLetterListener() {
            @Override
            public void onTouchLetter(String str) {
                groupListView.setSelection(groupAdapter.getPositionForSection(str.charAt(0)));
            }
        });
        groupListView.setDivider(new ColorDrawable(0));
        groupListView.setDividerHeight((int) (8 * getActivity().getResources().getDisplayMetrics().density + 0.5f));
        groupListView.setVerticalScrollBarEnabled(false);
        groupPTlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Group refresh uses the value 2, the value the group success branch checks for.
                resultGroupFlag = 2;
                httprequestgroup("", "");
                groupPTlist.setLastUpdatedLabel(new SimpleDateFormat("yy-MM-dd HH:mm:ss").format(new java.util.Date()));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        // The insurance page has no pull-to-refresh, so its data changes only through the tab sync
        // in onCheckedChanged.
        insuranceListView = (ListView) insuranceView.findViewById(R.id.id_baodan_list);
        mRadioGroup = (RadioGroup) v.findViewById(R.id.agent_actionbar_rg);

        pagerList.add(individualView);
        pagerList.add(groupView);
        pagerList.add(organizationView);
        pagerList.add(insuranceView);


        // Page changes in this class come only from setCurrentItem calls in onCheckedChanged.
        noScollerViewPager.setNoScroll(true);
        pagerAdapter = new CustomerPagerAdapter(pagerList);
        noScollerViewPager.setAdapter(pagerAdapter);
        add = (ImageView) v.findViewById(R.id.agent_iv_add);
        add.setOnClickListener(this);
        serch = (ImageView) v.findViewById(R.id.agent_iv_serch);
        serch.setOnClickListener(this);
        mRadioGroup.setOnCheckedChangeListener(this);
        // Adapters are attached last, after every list view has been resolved above.
        insuranceListView.setAdapter(insuranceAdapter);
        organizationListView.setAdapter(orgAdapter);
        individualListView.setAdapter(individualadapter);
        groupListView.setAdapter(groupAdapter);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.agent_rb_individual:
                noScollerViewPager.setCurrentItem(0);
                add.setVisibility(View.VISIBLE);
                flag = 1;
                break;
            case R.id.agent_rb_collective:
                noScollerViewPager.setCurrentItem(1);
                add.setVisibility(View.VISIBLE);
                flag = 2;
                // Each time the group tab is chosen, a request is made only while
                // groupcustomer_is_sync is false. The count sent is the current groupcustomer row
                // count.
                if (ConnectionUtil.isConn(getActivity())) {
                    if (!sp.getBoolean("groupcustomer_is_sync", false)) {
                        groupDBCount = DBUtils.QueryRawCount(getActivity(), "groupcustomer");
                        if ("1".equals(sp.getString("customer_groupsynctime", "1"))) {
                            httprequestgroup("", String.valueOf(groupDBCount));
                        } else {
                            httprequestgroup(sp.getString("customer_groupsynctime", "1"), String.valueOf(groupDBCount));
                        }
                    }
                } else {
                    list2 = DBUtils.groupQuery(getActivity());
                    if (list2 != null) {
                        groupAdapter.addDatas(list2, false);
                    }
                    Toast.makeText(getActivity(), "无网络从本地加载数据", Toast.LENGTH_SHORT).show();
                }
                break;
            // The organization tab hides the add icon and uses flag 4 while showing pager index 2.
            case R.id.id_rb_jigou:
                flag = 4;
                add.setVisibility(View.GONE);
                noScollerViewPager.setCurrentItem(2);
                if (ConnectionUtil.isConn(getActivity())) {
                    if (!sp.getBoolean("organization_is_sync", false)) {
                        organizationDBCount = DBUtils.QueryRawCount(getActivity(), "organization");
                        // Reads the "customer_organizationtime" key, which the organization
                        // success callback writes. The default "1" again means an empty
                        // lastSyncTime is sent.
                        if ("1".equals(sp.getString("customer_organizationtime", "1"))) {
                            httprequestOrganization("", String.valueOf(organizationDBCount));
                        } else {
                            httprequestOrganization(sp.getString("customer_organizationtime", "1"), String.valueOf(organizationDBCount));
                        }
                    }
                } else {
                    list4 = DBUtils.orgQuery(getActivity());
                    if (list4 != null) {
                        orgAdapter.addDatas(list4, false);
                    }
                    Toast.makeText(getActivity(), "无网络从本地加载数据", Toast.LENGTH_SHORT).show();
                }
                break;
            // The insurance tab uses flag 3 for pager index 3 and hides the add icon.
            case R.id.agent_rb_insurance:
                noScollerViewPager.setCurrentItem(3);
                add.setVisibility(View.GONE);
                flag = 3;
                if (ConnectionUtil.isConn(getActivity())) {
                    if (!sp.getBoolean("insurance_is_sync", false)) {
                        insuranceDBCount = DBUtils.QueryRawCount(getActivity(), "insurance");
                        // The preference key here is "customer_insurancetime", matching what the
                        // insurance success callback stores.
                        if ("1".equals(sp.getString("customer_insurancetime", "1"))) {
                            httprequestInsurance("", String.valueOf(insuranceDBCount));
                        } else {
                            httprequestInsurance(sp.getString("customer_insurancetime", "1"), String.valueOf(insuranceDBCount));
                        }
                    }
                } else {
                    list3 = DBUtils.insuranceQuery(getActivity());
                    if (list3 != null) {
                        insuranceAdapter.addDatas(list3, false);
                    }
                    Toast.makeText(getActivity(), "无网络从本地加载数据", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.agent_iv_add:
                // Only flags 1 and 2 have an add screen. The icon is hidden for the other two
                // tabs, so clicks there normally never reach this branch.
                if (flag == 1) {
                    Intent intent = new Intent(getActivity(), AddPersonCustomerActivity.class);
                    startActivityForResult(intent, REQ_ADD_PERSON);
                } else if (flag == 2) {
                    Intent intent = new Intent(getActivity(), AddGroupCustomerActivity.class);
                    startActivityForResult(intent, REQ_ADD_TEAM);
                }
                break;
            case R.id.agent_iv_serch:
                // Search starts through the host activity's startActivity, so no result comes back
                // to this fragment.
                switch (flag) {
                    case 1:
                        Intent intent = new Intent(getActivity(), SerchPeopleActivity.class);
                        getActivity().startActivity(intent);
                        break;
                    case 2:
                        Intent intent2 = new Intent(getActivity(), SerchGroupActivity.class);
                        getActivity().startActivity(intent2);
                        break;
                    case 3:
                        Intent intent3 = new Intent(getActivity(), SerchInsuranceActivity.class);
                        getActivity().startActivity(intent3);
                        break;
                    case 4:
                        Intent intent4 = new Intent(getActivity(), SerchOrganizationActivity.class);
                        getActivity().startActivity(intent4);
                        break;
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        if (resultCode == activity.RESULT_OK) {
            switch (requestCode) {
                case 34:
                    // The stored extra also drives the success callback: a value of 1 later makes
                    // it call addDatas with true.
                    resultPeopleFlag = data.getIntExtra("success", 0);
                    if (resultPeopleFlag == 1) {
                        individualDBCount = DBUtils.QueryRawCount(getActivity(), "individual");
                        if ("1".equals(sp.getString("customer_peoplesynctime", "1"))) {
                            httprequestindividual("", String.valueOf(individualDBCount));
                        } else {
                            httprequestindividual(sp.getString("customer_peoplesynctime", "1"), String.valueOf(individualDBCount));
                        }
                    }
                    break;
                case 35:
                    // Group success is signalled by 2, the same value that group pull-to-refresh
                    // uses for resultGroupFlag.
                    resultGroupFlag = data.getIntExtra("success", 0);
                    if (resultGroupFlag == 2) {
                        groupDBCount = DBUtils.QueryRawCount(getActivity(), "groupcustomer");
                        if ("1".equals(sp.getString("customer_groupsynctime", "1"))) {
                            httprequestgroup("", String.valueOf(groupDBCount));
                        } else {
                            httprequestgroup(sp.getString("customer_groupsynctime", "1"), String.valueOf(groupDBCount));
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 获取网络请求数据                                                @@@@@@@@@@@@@@@@     个人客户同步
     */
    private void httprequestindividual(String syncTime, String count) {

        // Builds the request envelope and asks for the SFA_CUST_PERSONAL table, sending the given
        // syncTime and count. The result is applied asynchronously in the callbacks below: the
        // dialog shows on start, database rows are loaded on failure, and rows are merged into the
        // database on success. Server data reaches the adapter only through the individual table,
        // never directly from the response.
        JSONObject jsonfinal = HttpUtils.initHttpRequestJsonORG(getActivity(), Const.SERVICE_REQUEST_SYNC);

        JSONObject jsonservicePara = new JSONObject();
        JSONObject jsontableInfo = new JSONObject();
        JSONArray arraytableInfo = new JSONArray();
        JSONObject jsonreqBizInfo = new JSONObject();

        try {
            // tableInfo is a one-element array. Each sync method differs in request terms only by
            // this table name.
            jsontableInfo.put("name", "SFA_CUST_PERSONAL");
            jsontableInfo.put("count", count);
            jsontableInfo.put("lastSyncTime", syncTime);
            arraytableInfo.put(0, jsontableInfo);

            // For user type "2", userBoundCode is sent as salesmenNo and userId as lifeAgentId;
            // for any other type the two are swapped.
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
            // If encryptDES throws, the exception is printed, the request is still posted, and
            // requestJson holds the initial value.
            String strEncrypt = "";
            try {
                strEncrypt = Des.encryptDES(jsonfinal.toString());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            individualFinalHttp = new FinalHttp();
            AjaxParams params = new AjaxParams("requestJson", strEncrypt);
            // Every sync uses the same settings: charset "UTF_8", 3 retries and a timeout of 10 *
            // 1000 = 10000.
            individualFinalHttp.configCharset("UTF_8");
            individualFinalHttp.configRequestExecutionRetryCount(3);
            individualFinalHttp.configTimeout(10 * 1000);
            individualFinalHttp.post(Const.SERVICE.URL, params, new AjaxCallBack<Object>() {
                @Override
                public void onStart() {
                    super.onStart();
                    showProgressDialog();
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // On any transport failure, the individual table is read and the adapter is
                    // fed with false. The refresh spinner and the dialog are then stopped.
                    Toast.makeText(getActivity(), "网络请求失败，从本地加载数据！", Toast.LENGTH_SHORT).show();
                    list1 = DBUtils.individualQuery(getActivity());
                    if (list1 != null) {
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
                        // Outer failure path: shows the server's error_msg and stops both the
                        // spinner and the dialog.
                        if (!Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode)) {
                            Toast.makeText(getActivity(), jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
                            individualPTlist.onPullDownRefreshComplete();
                            closeProgressDialog();
                        } else if (Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode)) {
                            JSONObject jsonResBizInfo = jsonObject.getJSONObject("res_biz_info");
                            String code = jsonResBizInfo.getString("gstcservice_code");
                            // Inner failure path shows the server message. list1 keeps its earlier
                            // contents, and the block below still pushes them to the adapter.
                            if (!Const.SERVICE_RESPONSE_SUCCEED.equals(code)) {
                                Toast.makeText(getActivity(), jsonResBizInfo.getString("message"), Toast.LENGTH_SHORT).show();
                            } else if (Const.SERVICE_RESPONSE_SUCCEED.equals(code)) {
                                // The new syncTime and the sync flag are committed before the rows
                                // are parsed. A parse error after this point still leaves the
                                // table marked as synced.
                                sp.edit().putString("customer_peoplesynctime", jsonResBizInfo.getString("syncTime")).commit();
                                sp.edit().putBoolean("individual_is_sync", true).commit();

                                JSONObject jsonreturnData = jsonResBizInfo.getJSONObject("returnData");
                                JSONArray jsonArraydata = jsonreturnData.getJSONArray("data");

                                String syncType = jsonreturnData.getString("syncType");
                                // syncType "1" empties the local table before inserting, so the
                                // response replaces the table. Any other value adds the returned
                                // rows to the existing ones.
                                if ("1".equals(syncType)) {
                                    DBUtils.deleteAll(getActivity(), "individual");
                                }

                                if (jsonArraydata.length() > 0) {
                                    for (int j = 0; j < jsonArraydata.length(); j++) {
                                        JSONObject jsonObject3 = jsonArraydata.getJSONObject(j);

                                        // Absent or JSON-null fields become empty strings, with
                                        // three exceptions: customerName becomes "abc",
                                        // customerStar becomes "0", and headimage_url is always
                                        // empty.
                                        String customerBirthday = jsonObject3.isNull("customerBirthday") ? "" : jsonObject3.getString("customerBirthday");
                                        String customerLevel = jsonObject3.isNull("customerLevel") ? "" : jsonObject3.getString("customerLevel");
                                        String customerName = jsonObject3.isNull("customerName") ? "abc" : jsonObject3.getString("customerName");
                                        String customerNo = jsonObject3.isNull("customerNo") ? "" : jsonObject3.getString("customerNo");
                                        String customerSex = jsonObject3.isNull("customerSex") ? "" : jsonObject3.getString("customerSex");
                                        String mobilePhone = jsonObject3.isNull("mobilePhone") ? "" : jsonObject3.getString("mobilePhone");
                                        String salesmenNo = jsonObject3.isNull("salesmenNo") ? "" : jsonObject3.getString("salesmenNo");
                                        String headimage_url = "";
                                        String remark = jsonObject3.isNull("remark") ? "" : jsonObject3.getString("remark");
                                        String customerStatus = jsonObject3.isNull("customerStatus") ? "" : jsonObject3.getString("customerStatus");
                                        String createdTime = jsonObject3.isNull("createdTime") ? "" : jsonObject3.getString("createdTime");
                                        String customerStar = jsonObject3.isNull("customerStar") ? "0" : jsonObject3.getString("customerStar");

                                        IndividualBean bean;
                                        // Starred customers ("1") get the section character '*'
                                        // and the last argument "1"; all others get their index
                                        // letter and "2". The letter is the first character of
                                        // getPingYin(name) + "#", uppercased. A result of "abc"
                                        // gives 'A', and an empty result gives '#', so
                                        // substring(0, 1) never fails.
                                        if (customerStar.equals("1")) {
                                            bean = new IndividualBean(customerStatus, customerName, salesmenNo,
                                                    headimage_url, customerSex, customerLevel,
                                                    remark, mobilePhone, customerBirthday, customerNo, createdTime,
                                                    (CommonUtils.getPingYin(customerName) + "#").substring(0, 1).toUpperCase(), '*', customerStar, "1");
                                        } else {
                                            bean = new IndividualBean(customerStatus, customerName, salesmenNo, headimage_url,
                                                    customerSex, customerLevel, remark, mobilePhone, customerBirthday, customerNo, createdTime,
                                                    (CommonUtils.getPingYin(customerName) + "#").substring(0, 1).toUpperCase(), (CommonUtils.getPingYin(customerName) + "#").substring(0, 1).toUpperCase().charAt(0), customerStar, "2");
                                        }
                                        // Rows are inserted one by one as they are parsed.
                                        DBUtils.individualInsert(getActivity(), bean);
                                    }
                                    // The list is reread from the database in both branches, so it
                                    // reflects the whole table after the merge, not just the rows
                                    // returned.
                                    list1 = DBUtils.individualQuery(getActivity());
                                } else {
                                    list1 = DBUtils.individualQuery(getActivity());
                                }
                            }
                            // With resultPeopleFlag 1 (set by pull-down or an added customer),
                            // addDatas gets true and the flag is reset to 0. Otherwise it gets
                            // false. Both branches stop the spinner and the dialog.
                            if (list1 != null) {
                                if (resultPeopleFlag == 1) {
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
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Last rows read from each local table, shared between the tab handlers, the failure callbacks
     * and the success callbacks.
     */
    private List<IndividualBean> list1 = new ArrayList<IndividualBean>();
    private List<GroupBean> list2 = new ArrayList<>();
    private List<InsuranceBean> list3 = new ArrayList<>();
    private List<OrganizationBean> list4 = new ArrayList<>();

    /***下面是团体客户同步                                                                      @@@@@@@@@@@@@@@@@@@*******************/
    private void httprequestgroup(String syncTime, String count) {

        // Same request and response flow as the individual sync, for table SFA_CUST_ORG. Results
        // go to groupcustomer, groupList's adapter and the customer_groupsynctime and
        // groupcustomer_is_sync preferences.
        JSONObject jsonfinal = HttpUtils.initHttpRequestJsonORG(getActivity(), Const.SERVICE_REQUEST_SYNC);

        JSONObject jsonservicePara = new JSONObject();
        JSONObject jsontableInfo = new JSONObject();
        JSONArray arraytableInfo = new JSONArray();
        JSONObject jsonreqBizInfo = new JSONObject();

        try {
            jsontableInfo.put("name", "SFA_CUST_ORG");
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
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            groupFinalHttp = new FinalHttp();
            AjaxParams params = new AjaxParams("requestJson", strEncrypt);
            groupFinalHttp.configCharset("UTF_8");
            groupFinalHttp.configRequestExecutionRetryCount(3);
            groupFinalHttp.configTimeout(10 * 1000);
            groupFinalHttp.post(Const.SERVICE.URL, params, new AjaxCallBack<Object>() {
                @Override
                public void onStart() {
                    super.onStart();
                    showProgressDialog();
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    // Failure falls back to the groupcustomer table with addDatas(false), then
                    // stops the group spinner and the dialog.
                    super.onFailure(t, errorNo, strMsg);
                    Toast.makeText(getActivity(), "网络请求失败，从本地加载数据！", Toast.LENGTH_SHORT).show();
                    list2 = DBUtils.groupQuery(getActivity());
                    if (list2 != null) {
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
                        if (!Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode)) {
                            Toast.makeText(getActivity(), jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
                            groupPTlist.onPullDownRefreshComplete();
                            closeProgressDialog();
                        } else if (Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode)) {
                            JSONObject jsonResBizInfo = jsonObject.getJSONObject("res_biz_info");
                            String code = jsonResBizInfo.getString("gstcservice_code");
                            if (!Const.SERVICE_RESPONSE_SUCCEED.equals(code)) {
                                Toast.makeText(getActivity(), jsonResBizInfo.getString("message"), Toast.LENGTH_SHORT).show();
                            } else if (Const.SERVICE_RESPONSE_SUCCEED.equals(code)) {
                                // The group syncTime and sync flag are stored before the rows are
                                // parsed, as in the individual sync.
                                sp.edit().putString("customer_groupsynctime", jsonResBizInfo.getString("syncTime")).commit();
                                sp.edit().putBoolean("groupcustomer_is_sync", true).commit();

                                JSONObject jsonreturnData = jsonResBizInfo.getJSONObject("returnData");
                                JSONArray jsonArraydata = jsonreturnData.getJSONArray("data");

                                String syncType = jsonreturnData.getString("syncType");
                                // syncType "1" clears groupcustomer first; any other type adds to
                                // the existing rows.
                                if ("1".equals(syncType)) {
                                    DBUtils.deleteAll(getActivity(), "groupcustomer");
                                }

                                if (jsonArraydata.length() > 0) {
                                    for (int j = 0; j < jsonArraydata.length(); j++) {
                                        JSONObject jsonObject3 = jsonArraydata.getJSONObject(j);
                                        // Group rows carry contact name and phone instead of
                                        // birthday, sex and mobile. Null customerName becomes
                                        // "abc" and null customerStar becomes "0".
                                        String linkman_name = jsonObject3.isNull("linkmanName") ? "" : jsonObject3.getString("linkmanName");
                                        String linkmanPhoneNumber = jsonObject3.isNull("linkmanPhoneNumber") ? "" : jsonObject3.getString("linkmanPhoneNumber");
                                        String customerLevel = jsonObject3.isNull("customerLevel") ? "" : jsonObject3.getString("customerLevel");
                                        String customerName = jsonObject3.isNull("customerName") ? "abc" : jsonObject3.getString("customerName");
                                        String customerNo = jsonObject3.isNull("customerNo") ? "" : jsonObject3.getString("customerNo");
                                        String salesmenNo = jsonObject3.isNull("salesmenNo") ? "" : jsonObject3.getString("salesmenNo");
                                        String headimage_url = "";
                                        String remark = jsonObject3.isNull("remark") ? "" : jsonObject3.getString("remark");
                                        String customerStatus = jsonObject3.isNull("customerStatus") ? "" : jsonObject3.getString("customerStatus");
                                        String createdTime = jsonObject3.isNull("createdTime") ? "" : jsonObject3.getString("createdTime");
                                        String customerStar = jsonObject3.isNull("customerStar") ? "0" : jsonObject3.getString("customerStar");

                                        // GroupBean takes customerStar before the section
                                        // character, unlike IndividualBean. Starred rows again get
                                        // '*' and "1", and the rest get their first index letter
                                        // and "2".
                                        if (customerStar.equals("1")) {
                                            GroupBean bean = new GroupBean(customerStatus, salesmenNo, customerNo,
                                                    customerName, headimage_url, customerLevel,
                                                    remark, linkman_name, linkmanPhoneNumber, createdTime,
                                                    (CommonUtils.getPingYin(customerName) + "#").substring(0, 1).toUpperCase(), customerStar, '*', "1");
                                            DBUtils.groupInsert(getActivity(), bean);
                                        } else {
                                            GroupBean bean = new GroupBean(customerStatus, salesmenNo, customerNo, customerName, headimage_url,
                                                    customerLevel, remark, linkman_name, linkmanPhoneNumber, createdTime,
                                                    (CommonUtils.getPingYin(customerName) + "#").substring(0, 1).toUpperCase(), customerStar,
                                                    (CommonUtils.getPingYin(customerName) + "#").substring(0, 1).toUpperCase().charAt(0), "2");
                                            DBUtils.groupInsert(getActivity(), bean);
                                        }
                                    }
                                    list2 = DBUtils.groupQuery(getActivity());
                                } else {
                                    list2 = DBUtils.groupQuery(getActivity());
                                }
                            }
                            if (list2 != null) {
                                // Group checks for 2. A pull-down or a successful add screen
                                // passes true to addDatas once, then the flag returns to 0.
                                if (resultGroupFlag == 2) {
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
     * ##################@@@@@@@@@@@@@@@@@@@###########################对接机构同步
     */
    private void httprequestOrganization(String syncTime, String count) {

        // Same envelope and callback flow for table SFA_COOPERATIVE. Rows go to the organization
        // table and orgList's adapter, and the time is kept under customer_organizationtime.
        JSONObject jsonfinal = HttpUtils.initHttpRequestJsonORG(getActivity(), Const.SERVICE_REQUEST_SYNC);

        JSONObject jsonservicePara = new JSONObject();
        JSONObject jsontableInfo = new JSONObject();
        JSONArray arraytableInfo = new JSONArray();
        JSONObject jsonreqBizInfo = new JSONObject();

        try {
            jsontableInfo.put("name", "SFA_COOPERATIVE");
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
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            organizationHttp = new FinalHttp();
            AjaxParams params = new AjaxParams("requestJson", strEncrypt);
            organizationHttp.configCharset("UTF_8");
            organizationHttp.configRequestExecutionRetryCount(3);
            organizationHttp.configTimeout(10 * 1000);
            organizationHttp.post(Const.SERVICE.URL, params, new AjaxCallBack<Object>() {
                @Override
                public void onStart() {
                    super.onStart();
                    showProgressDialog();
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    // Failure reads the organization table into list4 and feeds the adapter with
                    // false before stopping the spinner and the dialog.
                    super.onFailure(t, errorNo, strMsg);
                    Toast.makeText(getActivity(), "网络请求失败，从本地加载数据！", Toast.LENGTH_SHORT).show();
                    list4 = DBUtils.orgQuery(getActivity());
                    if (list4 != null) {
                        orgAdapter.addDatas(list4, false);
                    }
                    organizationPTlist.onPullDownRefreshComplete();
                    closeProgressDialog();
                }

                @Override
                public void onSuccess(Object o) {
                    super.onSuccess(o);
                    try {
                        JSONObject jsonObject = new JSONObject(o.toString());
                        String responsCode = jsonObject.getString("response_code");
                        if (!Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode)) {
                            Toast.makeText(getActivity(), jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
                            organizationPTlist.onPullDownRefreshComplete();
                            closeProgressDialog();
                        } else if (Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode)) {
                            JSONObject jsonResBizInfo = jsonObject.getJSONObject("res_biz_info");
                            String code = jsonResBizInfo.getString("gstcservice_code");
                            if (!Const.SERVICE_RESPONSE_SUCCEED.equals(code)) {
                                Toast.makeText(getActivity(), jsonResBizInfo.getString("message"), Toast.LENGTH_SHORT).show();
                            } else if (Const.SERVICE_RESPONSE_SUCCEED.equals(code)) {
                                // Stores the organization sync time and flag before parsing the
                                // returned rows.
                                sp.edit().putString("customer_organizationtime", jsonResBizInfo.getString("syncTime")).commit();
                                sp.edit().putBoolean("organization_is_sync", true).commit();

                                JSONObject jsonreturnData = jsonResBizInfo.getJSONObject("returnData");
                                JSONArray jsonArraydata = jsonreturnData.getJSONArray("data");

                                String syncType = jsonreturnData.getString("syncType");
                                // syncType "1" clears the organization table before the new rows
                                // are inserted.
                                if ("1".equals(syncType)) {
                                    DBUtils.deleteAll(getActivity(), "organization");
                                }

                                if (jsonArraydata.length() > 0) {
                                    for (int j = 0; j < jsonArraydata.length(); j++) {
                                        JSONObject jsonObject3 = jsonArraydata.getJSONObject(j);
                                        String linkmanName = jsonObject3.isNull("linkmanName") ? "" : jsonObject3.getString("linkmanName");
                                        String commonPhone = jsonObject3.isNull("commonPhone") ? "" : jsonObject3.getString("commonPhone");
                                        // A null orgName becomes an empty string, and the index
                                        // letter comes from getPingYin(orgName) + "#", so an empty
                                        // result yields '#'.
                                        String orgName = jsonObject3.isNull("orgName") ? "" : jsonObject3.getString("orgName");
                                        String orgCode = jsonObject3.isNull("orgCode") ? "" : jsonObject3.getString("orgCode");
                                        String orgType = jsonObject3.isNull("orgType") ? "" : jsonObject3.getString("orgType");
                                        String remark = jsonObject3.isNull("remark") ? "" : jsonObject3.getString("remark");
                                        String customerStar = jsonObject3.isNull("customerStar") ? "0" : jsonObject3.getString("customerStar");
                                        if (customerStar.equals("1")) {
                                            // OrganizationBean takes the section character before
                                            // the letter string. Starred rows get '*' and "1", and
                                            // the others get their letter and "2".
                                            OrganizationBean bean = new OrganizationBean(orgName, orgCode, orgType, linkmanName, commonPhone, remark, customerStar, '*', (CommonUtils.getPingYin(orgName) + "#").substring(0, 1).toUpperCase(), "1");
                                            DBUtils.orgInsert(getActivity(), bean);
                                        } else {
                                            OrganizationBean bean = new OrganizationBean(orgName, orgCode, orgType, linkmanName, commonPhone, remark, customerStar, (CommonUtils.getPingYin(orgName) + "#").substring(0, 1).toUpperCase().charAt(0), (CommonUtils.getPingYin(orgName) + "#").substring(0, 1).toUpperCase(), "2");
                                            DBUtils.orgInsert(getActivity(), bean);
                                        }

                                    }
                                    list4 = DBUtils.orgQuery(getActivity());
                                    Log.d("TAG-org",list4.toString());
                                } else {
                                    list4 = DBUtils.orgQuery(getActivity());
                                }
                            }
                            // Unlike the other syncs, this always passes true to addDatas. The
                            // spinner and dialog are stopped here even when gstcservice_code
                            // reported a failure.
                            if (list4 != null) {
                                orgAdapter.addDatas(list4, true);
                            }
                            organizationPTlist.onPullDownRefreshComplete();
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
     * ###########@@@@@@@@@@@@@@@@@@@###############保单同步
     */
    private void httprequestInsurance(String syncTime, String count) {

        // Same envelope for table SFA_POLICY_FOR_MBO. Rows go to the insurance table and
        // insuranceList's adapter, and the time is kept under customer_insurancetime. This page
        // has no pull-to-refresh, so no spinner is stopped.
        JSONObject jsonfinal = HttpUtils.initHttpRequestJsonORG(getActivity(), Const.SERVICE_REQUEST_SYNC);

        JSONObject jsonservicePara = new JSONObject();
        JSONObject jsontableInfo = new JSONObject();
        JSONArray arraytableInfo = new JSONArray();
        JSONObject jsonreqBizInfo = new JSONObject();

        try {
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
            } catch (Exception e1) {
                e1.printStackTrace();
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
                    // The failure toast shows FinalHttp's strMsg instead of the fixed local-load
                    // text used by the other syncs.
                    Toast.makeText(getActivity(), strMsg, Toast.LENGTH_SHORT).show();
                    list3 = DBUtils.insuranceQuery(getActivity());
                    if (list3 != null) {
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
                            Toast.makeText(getActivity(), jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
                            closeProgressDialog();
                        } else if (Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode)) {
                            JSONObject jsonResBizInfo = jsonObject.getJSONObject("res_biz_info");
                            String code = jsonResBizInfo.getString("gstcservice_code");
                            if (!Const.SERVICE_RESPONSE_SUCCEED.equals(code)) {
                                Toast.makeText(getActivity(), jsonResBizInfo.getString("message"), Toast.LENGTH_SHORT).show();
                            } else if (Const.SERVICE_RESPONSE_SUCCEED.equals(code)) {
                                // The insurance time and flag are committed before the policy rows
                                // are parsed.
                                sp.edit().putString("customer_insurancetime", jsonResBizInfo.getString("syncTime")).commit();
                                sp.edit().putBoolean("insurance_is_sync", true).commit();

                                JSONObject jsonreturnData = jsonResBizInfo.getJSONObject("returnData");
                                JSONArray jsonArraydata = jsonreturnData.getJSONArray("data");

                                String syncType = jsonreturnData.getString("syncType");
                                // syncType "1" clears the insurance table before inserting.
                                if ("1".equals(syncType)) {
                                    DBUtils.deleteAll(getActivity(), "insurance");
                                }

                                if (jsonArraydata.length() > 0) {
                                    for (int j = 0; j < jsonArraydata.length(); j++) {
                                        JSONObject jsonObject3 = jsonArraydata.getJSONObject(j);
                                        // Policy fields are renamed as they are read (policyNo,
                                        // riskName, appliName, licenseNo and so on). Absent or
                                        // null values become empty strings.
                                        String policy_number = jsonObject3.isNull("policyNo") ? "" : jsonObject3.getString("policyNo");
                                        String policy_coverage = jsonObject3.isNull("riskName") ? "" : jsonObject3.getString("riskName");
                                        String applicant = jsonObject3.isNull("appliName") ? "" : jsonObject3.getString("appliName");
                                        String car_number = jsonObject3.isNull("licenseNo") ? "" : jsonObject3.getString("licenseNo");
                                        // A missing premium is stored as the text "$0.0", not as
                                        // an empty string.
                                        String prermium = jsonObject3.isNull("premium") ? "$0.0" : jsonObject3.getString("premium");
                                        String inception_date = jsonObject3.isNull("inceptionDate") ? "" : jsonObject3.getString("inceptionDate");
                                        String termination_date = jsonObject3.isNull("terminationDate") ? "" : jsonObject3.getString("terminationDate");
                                        String insuredname = jsonObject3.isNull("insuredName") ? "" : jsonObject3.getString("insuredName");
                                        InsuranceBean bean = new InsuranceBean(policy_number, policy_coverage, applicant, car_number, prermium,
                                                inception_date, termination_date, insuredname);
                                        DBUtils.insuranceInsert(getActivity(), bean);
                                    }
                                    list3 = DBUtils.insuranceQuery(getActivity());
                                } else {
                                    list3 = DBUtils.insuranceQuery(getActivity());
                                }
                            }
                            // Insurance always passes false to addDatas and then closes the
                            // dialog, whether or not gstcservice_code succeeded.
                            if (list3 != null) {
                                insuranceAdapter.addDatas(list3, false);
                            }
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

}
