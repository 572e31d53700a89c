/*
 * Shows non-car insurance renewal policies across five swipeable pages, each a ListView filled
 * from the local nocarinsure table by one of five date or result queries. On the first open
 * (preference nocar_is_sync still false) it posts a DES-encrypted sync request, stores the
 * returned records through DBUtils, sets the flag, and then runs the five queries; later opens
 * skip the network and query the table directly. A row of five tab TextViews and a sliding cursor
 * image follow the ViewPager: tapping a tab moves the pager, and the page-change listener animates
 * the cursor and recolors the tabs from currentPosition. Tapping a list row opens a web view with
 * an encrypted parameter holding that row's policy number and the stored user fields.
 */
package com.eldevan.gstc.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.R;
import com.eldevan.gstc.adapter.NoCarInsureAdapter;
import com.eldevan.gstc.adapter.NoCarInsurePagerAdapter;
import com.eldevan.gstc.bean.NoCarInsureInformation;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.common.MyActivityManager;
import com.eldevan.gstc.common.des.Des;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.util.HttpUtils;
import com.eldevan.gstc.util.InfoUtils;
import com.eldevan.gstc.util.TimeUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 非车险续期清单。
 */
public class NewRenewalNoCarInsureListScopeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 标题相关<br/>
     * 顶部切换标题
     */
    private TextView tv_scope_1, tv_scope_2, tv_scope_3, tv_scope_4, tv_scope_5;
    /**
     * 导航栏返回和查询
     */
    private ImageButton ib_back, ib_search;
    /**
     * 数据同步
     */
    private FinalHttp finalHttp;
    /**
     * Collects records parsed from the sync response before they are written to the database;
     * created once in onCreate and only appended to.
     */
    private List<NoCarInsureInformation> list;
    private ProgressDialog progressDialog;
    /**
     * User info store read for userId, userType, userBoundCode and the nocar_is_sync flag.
     */
    private SharedPreferences mPreferences;

    /**
     * ListView相关
     */
    private ListView listview1, listview2, listview3, listview4, listview5;
    /**
     * list1 to list5 hold the rows shown by listview1 to listview5, one per loadData case 1 to 5.
     * They stay null until the local load or a successful sync fills them, and each row click
     * handler indexes its list by position, so each must be the same list given to its ListView's
     * adapter.
     */
    private List<NoCarInsureInformation> list1;
    private List<NoCarInsureInformation> list2;
    private List<NoCarInsureInformation> list3;
    private List<NoCarInsureInformation> list4;
    private List<NoCarInsureInformation> list5;

    /**
     * ViewPager相关
     */
    private ViewPager vPager;
    private LayoutInflater inflater;
    private ArrayList<View> listPagers;
    /**
     * Inflated page layouts; their order in listPagers fixes page indexes 0 to 4.
     */
    private View item_scope_1, item_scope_2, item_scope_3, item_scope_4, item_scope_5;
    // 游标ImageView,初始画面在0位置
    private ImageView iv_cursor;
    /**
     * currentPosition is the page index (0 to 4) the cursor sits under; offset is one fifth of the
     * screen width in pixels, the distance between neighboring cursor positions.
     */
    private int currentPosition = 0, offset;
    /**
     * Shared field, replaced on every row tap.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renewal_nocar_insure_list_scope);
        MyActivityManager.getInstance().addActivity(this);
        mPreferences = InfoUtils.getSPUserInfo(this);

        // Must exist before request() runs, because its success callback appends to it.
        list = new ArrayList<NoCarInsureInformation>();
        // 标题相关
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);
        ib_search = (ImageButton) findViewById(R.id.ib_search);
        ib_search.setOnClickListener(this);
        tv_scope_1 = (TextView) findViewById(R.id.tv_scope_1);
        tv_scope_1.setOnClickListener(this);
        tv_scope_2 = (TextView) findViewById(R.id.tv_scope_2);
        tv_scope_2.setOnClickListener(this);
        tv_scope_3 = (TextView) findViewById(R.id.tv_scope_3);
        tv_scope_3.setOnClickListener(this);
        tv_scope_4 = (TextView) findViewById(R.id.tv_scope_4);
        tv_scope_4.setOnClickListener(this);
        tv_scope_5 = (TextView) findViewById(R.id.tv_scope_5);
        tv_scope_5.setOnClickListener(this);

        /**
         * ViewPager 相关
         */
        inflater = LayoutInflater.from(this);
        iv_cursor = (ImageView) findViewById(R.id.iv_cursor);
        iv_cursor.setScaleType(ImageView.ScaleType.MATRIX);
        // The params object is changed in place and no setLayoutParams call follows, so the new
        // width reaches the view through the object it already holds.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv_cursor.getLayoutParams();
        WindowManager winManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        int screenW = winManager.getDefaultDisplay().getWidth();
        // Integer division: a 1080-pixel-wide screen gives offset 216 and a 216-pixel cursor, so
        // page 3 puts the cursor at x 648; a 1078-pixel screen gives 215 and drops the remainder.
        offset = (screenW) / 5;// 每个页卡游标需要滚动的位移量
        params.width = screenW / 5;// 游标宽度
        /**
         * 初始化游标位置
         */
        Matrix matrix = new Matrix();
        matrix.postTranslate(0, 0);
        iv_cursor.setImageMatrix(matrix);// 设置动画初始位置
        // The add order below is the page index, which is also the tab index and the loadData case
        // minus one.
        listPagers = new ArrayList<View>();
        item_scope_1 = inflater.inflate(R.layout.item_nocar_scope_1, null);
        item_scope_2 = inflater.inflate(R.layout.item_nocar_scope_2, null);
        item_scope_3 = inflater.inflate(R.layout.item_nocar_scope_3, null);
        item_scope_4 = inflater.inflate(R.layout.item_nocar_scope_4, null);
        item_scope_5 = inflater.inflate(R.layout.item_nocar_scope_5, null);
        listPagers.add(item_scope_1);
        listPagers.add(item_scope_2);
        listPagers.add(item_scope_3);
        listPagers.add(item_scope_4);
        listPagers.add(item_scope_5);
        // listview 相关
        listview1 = (ListView) item_scope_1.findViewById(R.id.listview);
        listview2 = (ListView) item_scope_2.findViewById(R.id.listview);
        listview3 = (ListView) item_scope_3.findViewById(R.id.listview);
        listview4 = (ListView) item_scope_4.findViewById(R.id.listview);
        listview5 = (ListView) item_scope_5.findViewById(R.id.listview);
        // 判断清单是否同步过
        if (!mPreferences.getBoolean("nocar_is_sync", false)) {
            // 数据同步
            request();
        } else {
            // loadData(n) fills page n-1; list and adapter indexes must stay paired.
            list1 = loadData(1);
            list2 = loadData(2);
            list3 = loadData(3);
            list4 = loadData(4);
            list5 = loadData(5);
            listview1.setAdapter(new NoCarInsureAdapter(this, list1));
            listview2.setAdapter(new NoCarInsureAdapter(this, list2));
            listview3.setAdapter(new NoCarInsureAdapter(this, list3));
            listview4.setAdapter(new NoCarInsureAdapter(this, list4));
            listview5.setAdapter(new NoCarInsureAdapter(this, list5));
        }
        // Builds a JSON with the tapped row's policyNo, Const.SERVICE_SENDER and the stored user
        // fields, DES-encrypts it, URL-encodes it as UTF-8 and passes it as "para" in the form
        // requestJson=..., next to a url that ends with "?", together shaped as a query string.
        listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent(NewRenewalNoCarInsureListScopeActivity.this, WebviewNoTitleActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", Const.Html_Url.NO_CAR_RENEWAL + "?");
                JSONObject josnObject = new JSONObject();
                // position is valid for list1 because listview1's adapter was built from list1.
                josnObject.put("policyNo", list1.get(position).getPolicyNo());
                josnObject.put("sysSourceCode", Const.SERVICE_SENDER);
                josnObject.put("userId", mPreferences.getString("userId", ""));
                josnObject.put("userType", mPreferences.getString("userType", ""));
                josnObject.put("boundCode", mPreferences.getString("userBoundCode", ""));
                josnObject.put("isType", "android");
                Log.e("feichexian", josnObject.toString());
                // If encryption or encoding throws, the trace is printed and "para" is never put;
                // the web view still starts without it.
                try {
                    bundle.putString("para", "requestJson=" + URLEncoder.encode(Des.encryptDES(josnObject.toString()), "utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Same as listview1's handler, but reading the policy number from list2.
        listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent(NewRenewalNoCarInsureListScopeActivity.this, WebviewNoTitleActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", Const.Html_Url.NO_CAR_RENEWAL + "?");
                JSONObject josnObject = new JSONObject();
                josnObject.put("policyNo", list2.get(position).getPolicyNo());
                josnObject.put("sysSourceCode", Const.SERVICE_SENDER);
                josnObject.put("userId", mPreferences.getString("userId", ""));
                josnObject.put("userType", mPreferences.getString("userType", ""));
                josnObject.put("boundCode", mPreferences.getString("userBoundCode", ""));
                josnObject.put("isType", "android");
                Log.e("feichexian", josnObject.toString());
                try {
                    bundle.putString("para", "requestJson=" + URLEncoder.encode(Des.encryptDES(josnObject.toString()), "utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Same as listview1's handler, but reading the policy number from list3.
        listview3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent(NewRenewalNoCarInsureListScopeActivity.this, WebviewNoTitleActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", Const.Html_Url.NO_CAR_RENEWAL + "?");
                JSONObject josnObject = new JSONObject();
                josnObject.put("policyNo", list3.get(position).getPolicyNo());
                josnObject.put("sysSourceCode", Const.SERVICE_SENDER);
                josnObject.put("userId", mPreferences.getString("userId", ""));
                josnObject.put("userType", mPreferences.getString("userType", ""));
                josnObject.put("boundCode", mPreferences.getString("userBoundCode", ""));
                josnObject.put("isType", "android");
                Log.e("feichexian", josnObject.toString());
                try {
                    bundle.putString("para", "requestJson=" + URLEncoder.encode(Des.encryptDES(josnObject.toString()), "utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Same as listview1's handler, but reading the policy number from list4.
        listview4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent(NewRenewalNoCarInsureListScopeActivity.this, WebviewNoTitleActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", Const.Html_Url.NO_CAR_RENEWAL + "?");
                JSONObject josnObject = new JSONObject();
                josnObject.put("policyNo", list4.get(position).getPolicyNo());
                josnObject.put("sysSourceCode", Const.SERVICE_SENDER);
                josnObject.put("userId", mPreferences.getString("userId", ""));
                josnObject.put("userType", mPreferences.getString("userType", ""));
                josnObject.put("boundCode", mPreferences.getString("userBoundCode", ""));
                josnObject.put("isType", "android");
                Log.e("feichexian", josnObject.toString());
                try {
                    bundle.putString("para", "requestJson=" + URLEncoder.encode(Des.encryptDES(josnObject.toString()), "utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Same as listview1's handler, but reading the policy number from list5.
        listview5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent(NewRenewalNoCarInsureListScopeActivity.this, WebviewNoTitleActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", Const.Html_Url.NO_CAR_RENEWAL + "?");
                JSONObject josnObject = new JSONObject();
                josnObject.put("policyNo", list5.get(position).getPolicyNo());
                josnObject.put("sysSourceCode", Const.SERVICE_SENDER);
                josnObject.put("userId", mPreferences.getString("userId", ""));
                josnObject.put("userType", mPreferences.getString("userType", ""));
                josnObject.put("boundCode", mPreferences.getString("userBoundCode", ""));
                josnObject.put("isType", "android");
                Log.e("feichexian", josnObject.toString());
                try {
                    bundle.putString("para", "requestJson=" + URLEncoder.encode(Des.encryptDES(josnObject.toString()), "utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Pages are handed over in listPagers order, so pager index and tab index agree.
        NoCarInsurePagerAdapter adapter = new NoCarInsurePagerAdapter(listPagers);
        vPager = (ViewPager) findViewById(R.id.vPager);
        vPager.setAdapter(adapter);// 设置数据源
        // pageChangeListener is a field initializer, so it is already built before onCreate runs
        // and is non-null here.
        vPager.setOnPageChangeListener(pageChangeListener);// 页卡切换
    }

    // 根据当前页,切换标题颜色
    public void selectTitleColor() {
        if (currentPosition == 0) {
            tv_scope_1.setTextColor(Color.parseColor("#009b63"));
            tv_scope_2.setTextColor(Color.parseColor("#999999"));
            tv_scope_3.setTextColor(Color.parseColor("#999999"));
            tv_scope_4.setTextColor(Color.parseColor("#999999"));
            tv_scope_5.setTextColor(Color.parseColor("#999999"));
        } else if (currentPosition == 1) {
            tv_scope_1.setTextColor(Color.parseColor("#999999"));
            tv_scope_2.setTextColor(Color.parseColor("#009b63"));
            tv_scope_3.setTextColor(Color.parseColor("#999999"));
            tv_scope_4.setTextColor(Color.parseColor("#999999"));
            tv_scope_5.setTextColor(Color.parseColor("#999999"));
        } else if (currentPosition == 2) {
            tv_scope_1.setTextColor(Color.parseColor("#999999"));
            tv_scope_2.setTextColor(Color.parseColor("#999999"));
            tv_scope_3.setTextColor(Color.parseColor("#009b63"));
            tv_scope_4.setTextColor(Color.parseColor("#999999"));
            tv_scope_5.setTextColor(Color.parseColor("#999999"));
        } else if (currentPosition == 3) {
            tv_scope_1.setTextColor(Color.parseColor("#999999"));
            tv_scope_2.setTextColor(Color.parseColor("#999999"));
            tv_scope_3.setTextColor(Color.parseColor("#999999"));
            tv_scope_4.setTextColor(Color.parseColor("#009b63"));
            tv_scope_5.setTextColor(Color.parseColor("#999999"));
        } else if (currentPosition == 4) {
            tv_scope_1.setTextColor(Color.parseColor("#999999"));
            tv_scope_2.setTextColor(Color.parseColor("#999999"));
            tv_scope_3.setTextColor(Color.parseColor("#999999"));
            tv_scope_4.setTextColor(Color.parseColor("#999999"));
            tv_scope_5.setTextColor(Color.parseColor("#009b63"));
        }
    }

    /**
     * 响应页卡切换事件
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int pos) {
            // The animation's start x is offset times the old currentPosition, read before the
            // assignment below. With offset 216, moving from page 1 to page 3 builds
            // TranslateAnimation(216, 648, 0, 0), run over 300 ms.
            Animation animation = null;
            switch (pos) {
                case 0:
                    // 当前页卡 -> 页卡1 偏移量
                    animation = new TranslateAnimation(offset * currentPosition, 0, 0, 0);
                    break;
                case 1:
                    // 当前页卡 -> 页卡2 偏移量
                    animation = new TranslateAnimation(offset * currentPosition, offset, 0, 0);
                    break;
                case 2:
                    // 当前页卡 -> 页卡3 偏移量
                    animation = new TranslateAnimation(offset * currentPosition, offset * 2, 0, 0);
                    break;
                case 3:
                    // 当前页卡 -> 页卡4 偏移量
                    animation = new TranslateAnimation(offset * currentPosition, offset * 3, 0, 0);
                    break;
                case 4:
                    // 当前页卡 -> 页卡5 偏移量
                    animation = new TranslateAnimation(offset * currentPosition, offset * 4, 0, 0);
                    break;
            }
            // Must follow the switch, which needs the old value as the starting point.
            currentPosition = pos;
            if (animation != null) {
                // The image matrix stays at zero, so only the kept end of the animation holds the
                // cursor in place; the next animation starts from offset times currentPosition,
                // which is exactly where this one stopped.
                animation.setFillAfter(true);// True: 图片停在动画结束位置
                animation.setDuration(300);
                iv_cursor.startAnimation(animation);
            }
            // Recolors after currentPosition holds the new page.
            selectTitleColor();
        }

        // Not used here, but required by the interface.
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
    };

    @Override
    public void onClick(View v) {
        // Dispatches on view id: back closes the screen, search opens the query screen, and each
        // tab jumps to its page.
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_search:
                startActivity(new Intent(NewRenewalNoCarInsureListScopeActivity.this, RenewalNoCarInsureQueryActivity.class));
                break;
            case R.id.tv_scope_1:
                // The page-change listener's onPageSelected drives the cursor animation and
                // recoloring; the assignment that follows keeps currentPosition equal to the
                // tapped index.
                vPager.setCurrentItem(0);
                currentPosition = 0;
                break;
            case R.id.tv_scope_2:
                vPager.setCurrentItem(1);
                currentPosition = 1;
                break;
            case R.id.tv_scope_3:
                vPager.setCurrentItem(2);
                currentPosition = 2;
                break;
            case R.id.tv_scope_4:
                vPager.setCurrentItem(3);
                currentPosition = 3;
                break;
            case R.id.tv_scope_5:
                vPager.setCurrentItem(4);
                currentPosition = 4;
                break;
            default:
                break;
        }
    }

    /**
     * Builds the sync request: the base JSON from HttpUtils.initHttpRequestJson gets reqBizInfo
     * with serviceName and servicePara, which holds empty lastSyncTime and sfaChannelId,
     * employeeType, salesmenNo, lifeAgentId and a tableInfo list naming one table.
     */
    private void request() {
        JSONObject jsonUser = HttpUtils.initHttpRequestJson(this, Const.SERVICE_REQUEST_SYNC);
        JSONObject josnObject = new JSONObject();
        josnObject.put("serviceName", "mobileSyncDataAction");
        JSONObject josnObject2 = new JSONObject();
        josnObject2.put("lastSyncTime", "");
        josnObject2.put("sfaChannelId", "");
        String type = mPreferences.getString("userType", "");
        josnObject2.put("employeeType", type);
        // userType "2" swaps which stored field fills which key: for "2", salesmenNo is
        // userBoundCode and lifeAgentId is userId; for any other type, salesmenNo is userId and
        // lifeAgentId is userBoundCode.
        if ("2".equals(type)) {
            josnObject2.put("salesmenNo", mPreferences.getString("userBoundCode", ""));
            josnObject2.put("lifeAgentId", mPreferences.getString("userId", ""));
        } else {
            josnObject2.put("salesmenNo", mPreferences.getString("userId", ""));
            josnObject2.put("lifeAgentId", mPreferences.getString("userBoundCode", ""));
        }
        // tableInfo carries one entry naming SFA_RENEWAL_NON_CAR_INSURE with an empty count.
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject3 = new JSONObject();
        jsonObject3.put("count", "");
        jsonObject3.put("name", "SFA_RENEWAL_NON_CAR_INSURE");
        jsonArray.add(jsonObject3);
        josnObject2.put("tableInfo", jsonArray);
        josnObject.put("servicePara", josnObject2);
        jsonUser.put("reqBizInfo", josnObject);
        Log.e("aaaaaaaa", jsonUser.toString());
        // If encryptDES throws, the trace is printed and the post goes out with this initial
        // value.
        String strEncrypt = "";
        try {
            strEncrypt = Des.encryptDES(jsonUser.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // The whole encrypted payload travels as the single form field requestJson.
        AjaxParams params = new AjaxParams("requestJson", strEncrypt);
        finalHttp = new FinalHttp();
        finalHttp.configCharset("UTF_8");
        finalHttp.post(Const.SERVICE.URL, params, new AjaxCallBack<Object>() {

            @Override
            public void onStart() {
                super.onStart();
                // The dialog is not cancelable, so it stays until onSuccess or onFailure dismisses
                // it.
                progressDialog = new ProgressDialog(NewRenewalNoCarInsureListScopeActivity.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage("加载中，请稍候！");
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.e("TAG", "" + t);
                progressDialog.dismiss();
                // Two status checks in turn: the outer response_code, then gstcservice_code inside
                // res_biz_info. A failure at either level shows that level's message, and records
                // are parsed only when both equal Const.SERVICE_RESPONSE_SUCCEED. json1 is fetched
                // early, but it is only dereferenced after the outer code has passed.
                JSONObject json = JSONObject.parseObject((String) t);
                JSONObject json1 = json.getJSONObject("res_biz_info");
                String responseCode = json.getString("response_code");
                if (!Const.SERVICE_RESPONSE_SUCCEED.equals(responseCode)) {
                    Toast.makeText(NewRenewalNoCarInsureListScopeActivity.this, json.getString("error_msg"), Toast.LENGTH_LONG).show();
                } else if (Const.SERVICE_RESPONSE_SUCCEED.equals(responseCode)) {
                    String gstcserviceCode = json1.getString("gstcservice_code");
                    if (!Const.SERVICE_RESPONSE_SUCCEED.equals(gstcserviceCode)) {
                        Toast.makeText(NewRenewalNoCarInsureListScopeActivity.this, json1.getString("message"), Toast.LENGTH_LONG).show();
                    } else if (Const.SERVICE_RESPONSE_SUCCEED.equals(gstcserviceCode)) {
                        JSONObject jsonObj = json1.getJSONObject("returnData");
                        JSONArray array = jsonObj.getJSONArray("data");
                        // fastjson binds each element of returnData.data to a
                        // NoCarInsureInformation by field name; an empty data array inserts
                        // nothing, but the flag is still set below.
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject json3 = array.getJSONObject(i);
                            NoCarInsureInformation information = JSONObject.parseObject(json3.toJSONString(), NoCarInsureInformation.class);
                            list.add(information);
                            Log.e("mmmmmmmmmmm", information.toString());
                        }
                        // The flag is set only after insertData returns. Pages are re-read from
                        // the table instead of from list, so they show the same filtered,
                        // date-sorted rows a later offline open would.
                        DBUtils.insertData(list, NewRenewalNoCarInsureListScopeActivity.this);
                        mPreferences.edit().putBoolean("nocar_is_sync", true).commit();
                        list1 = loadData(1);
                        list2 = loadData(2);
                        list3 = loadData(3);
                        list4 = loadData(4);
                        list5 = loadData(5);
                        listview1.setAdapter(new NoCarInsureAdapter(NewRenewalNoCarInsureListScopeActivity.this, list1));
                        listview2.setAdapter(new NoCarInsureAdapter(NewRenewalNoCarInsureListScopeActivity.this, list2));
                        listview3.setAdapter(new NoCarInsureAdapter(NewRenewalNoCarInsureListScopeActivity.this, list3));
                        listview4.setAdapter(new NoCarInsureAdapter(NewRenewalNoCarInsureListScopeActivity.this, list4));
                        listview5.setAdapter(new NoCarInsureAdapter(NewRenewalNoCarInsureListScopeActivity.this, list5));
                    }
                }
            }

            // The flag stays false, so the next onCreate tries the sync again.
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Log.e("非车险续保", strMsg);
                progressDialog.dismiss();
                Toast.makeText(NewRenewalNoCarInsureListScopeActivity.this, "网络请求失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 加载数据<br/>
     * 1\满期日在今天起10天内的保单<br/>
     * 2\满期日在10天后至30天内的保单<br/>
     * 3\满期日在30天以后的保单<br/>
     * 4\满期日已过且结果不为3的保单<br/>
     * 5\结果为3的保单
     */
    private List<NoCarInsureInformation> loadData(int i) {
        String sql = " select * from nocarinsure where ";
        String startDate = null, endDate = null;
        switch (i) {
            case 1:
                startDate = TimeUtil.getDate(System.currentTimeMillis());
                // 864000000 ms is 10 × 86,400,000 ms, that is ten days, so case 1 covers dates
                // from today up to but not including today plus ten days.
                endDate = TimeUtil.getDate(System.currentTimeMillis() + 864000000L);
                sql += "terminationDate >='" + startDate + "'";
                sql += " and terminationDate <'" + endDate + "'";
                break;
            case 2:
                startDate = TimeUtil.getDate(System.currentTimeMillis() + 864000000L);
                // 2592000000 ms is thirty days; case 2 covers dates from today plus ten days up to
                // but not including today plus thirty days.
                endDate = TimeUtil.getDate(System.currentTimeMillis() + 2592000000L);
                sql += "terminationDate >='" + startDate + "'";
                sql += " and terminationDate <'" + endDate + "'";
                break;
            case 3:
                // Case 3 has no upper bound: every date from today plus thirty days on.
                startDate = TimeUtil.getDate(System.currentTimeMillis() + 2592000000L);
                sql += " terminationDate >='" + startDate + "'";
                break;
            case 4:
                // Case 4 covers dates before today whose result is not '3'. Cases 1 to 3 do not
                // filter on result, so a result '3' row with a future date shows both on its date
                // page and on page 5.
                startDate = TimeUtil.getDate(System.currentTimeMillis());
                sql += " terminationDate <'" + startDate + "'";
                sql += " and result != '3'";
                break;
            case 5:
                // Case 5 takes every result '3' row, whatever its date.
                sql += " result = '3'";
                break;
        }
        sql += " order by terminationDate asc";
        // This local list hides the field list, which holds the sync records.
        List<NoCarInsureInformation> list = DBUtils.selectNocar(sql, this);
        return list;
    }
}
