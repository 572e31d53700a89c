/*
 * Shows a tools screen of four grids: gv1 holds the top slots (displayOrder 1 to 4), and gv2, gv3
 * and gv4 hold unplaced tools whose rank starts with 1, 2 and 3. httpRequest fetches the user's
 * tools from the server, stores them through DBUtils, and fills every grid from the local table
 * using the queries from getSql. A long press on a pool item starts a drag: init floats a
 * translucent bitmap copy in the WindowManager, and TabActivity forwards raw touches to
 * sendMotionEvent, which moves the copy and, on release, swaps the item into a nearby top slot in
 * the database. The submit label then sends the top row's order back to the server.
 */
package com.eldevan.gstc.fragment;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.TabActivity;
import com.eldevan.gstc.adapter.ToolsAdapter;
import com.eldevan.gstc.bean.ToolsFragmentBean;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.common.des.Des;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.util.ConnectionUtil;
import com.eldevan.gstc.util.FunctionActionUtils;
import com.eldevan.gstc.util.HttpUtils;
import com.eldevan.gstc.util.InfoUtils;
import com.eldevan.gstc.util.ToolsUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ToolsFragment extends BaseFragment {

	/**
	 * gv1 shows the top slots; gv2, gv3 and gv4 show the pools for rank prefixes 1, 2 and 3.
	 */
	private GridView gv1;
	private GridView gv2;
	private GridView gv3;
	private GridView gv4;

	/**
	 * Backing lists pair with the grids shifted by one name: list feeds gv1, list1 feeds gv2,
	 * list2 feeds gv3 and list3 feeds gv4, and each click handler indexes its list directly by
	 * position.
	 */
	private List<ToolsFragmentBean> list;
	private List<ToolsFragmentBean> list1;
	private List<ToolsFragmentBean> list2;
	private List<ToolsFragmentBean> list3;

	private ToolsFragmentBean allBean;
	/**
	 * Created in onCreateView and only appended to, so it holds every bean parsed from the
	 * response before the batch insert.
	 */
	private List<ToolsFragmentBean> allList;
	
	private ToolsAdapter myAdapter;
	private ToolsAdapter myAdapter1;
	private ToolsAdapter myAdapter2;
	private ToolsAdapter myAdapter3;

	private FinalHttp finalHttp;
	private ProgressDialog dialog;
	private SharedPreferences mSPUserInfo;

	/**
	 * downx and downy are the raw screen point of the latest ACTION_DOWN; modelstartx and
	 * modelstarty are the floating copy's starting position, with the status bar height already
	 * taken off y.
	 */
	private int downx;
	private int downy;
	private int modelstartx;
	private int modelstarty;
	private WindowManager windmanager;
	private View itemView;
	private ImageView imageView;
	private WindowManager.LayoutParams params;

	/**
	 * True only while a drag copy is in the window: init sets it and ACTION_UP clears it, and
	 * ACTION_MOVE ignores touches while it is false.
	 */
	private boolean state;
	/**
	 * downposition and downgridview record where the drag started; the drop code uses downgridview
	 * to pick which pool list the item is taken from.
	 */
	private int downposition;
	private GridView downgridview;
	/**
	 * Width of the pressed item, reused on drop to size the hit radius around each top slot.
	 */
	private int width;
	private TextView msubmitText;

	/**
	 * The floating copy is created with FLAG_NOT_TOUCHABLE, so the drag is followed through touch
	 * events that the activity passes in through this callback.
	 */
	public interface SendMotionEvent {
		void sendMotionEvent(MotionEvent ev);
	}

	/**
	 * notifydistance is the status bar height; listtitle holds the window positions of gv1's
	 * laid-out children, in child order.
	 */
	private int notifydistance;
	private List<int[]> listtitle;
	/**
	 * Becomes true only when a sync reply passes both success checks; until then every return to
	 * visibility retries the request.
	 */
	private boolean sycn = false;
	private String openCode = null;

	public static ToolsFragment getInstence(Bundle args) {
		ToolsFragment myfragment = new ToolsFragment();
		myfragment.setArguments(args);
		return myfragment;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			if (!sycn) {
				httpRequest();
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The lists are created before httpRequest runs, because the reply handler replaces them
		// and the grids stay empty until it does.
		View view = inflater.inflate(R.layout.tools_fragment_main_layout, null);
		allList = new ArrayList<ToolsFragmentBean>();
		notifydistance = ToolsUtils.getStatusHeight(getActivity());
		listtitle = new ArrayList<int[]>();
		mSPUserInfo = InfoUtils.getSPUserInfo(getActivity());
		windmanager = getActivity().getWindowManager();
		msubmitText = (TextView) view.findViewById(R.id.submitText);
		gv1 = (GridView) view.findViewById(R.id.gv1);
		gv2 = (GridView) view.findViewById(R.id.gv2);
		gv3 = (GridView) view.findViewById(R.id.gv3);
		gv4 = (GridView) view.findViewById(R.id.gv4);
		list = new ArrayList<ToolsFragmentBean>();
		list2 = new ArrayList<ToolsFragmentBean>();
		list3 = new ArrayList<ToolsFragmentBean>();
		list1 = new ArrayList<ToolsFragmentBean>();
		// Adapters are only built in onSuccess, so myAdapter to myAdapter3 stay null until a sync
		// has succeeded.
		httpRequest();

		gv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Passes the tapped tool's action fields straight to FunctionActionUtils, which
				// decides how to open it.
				FunctionActionUtils.functionActionItent(getActivity(), list
						.get(position).getDevelopmentModel(), list
						.get(position).getAuthId(), list.get(position)
						.getActionURLType(), list.get(position).getActionUrl(),
						list.get(position).getNeedHead(), list.get(position)
								.getTitle(), list.get(position)
								.getReturnButton(), list.get(position)
								.getCloseButton());
			}
		});
		gv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FunctionActionUtils.functionActionItent(getActivity(), list1
						.get(position).getDevelopmentModel(), list1
						.get(position).getAuthId(), list1.get(position)
						.getActionURLType(), list1.get(position).getActionUrl(),
						list1.get(position).getNeedHead(), list1.get(position)
								.getTitle(), list1.get(position)
								.getReturnButton(), list1.get(position)
								.getCloseButton());

			}
		});
		gv3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FunctionActionUtils.functionActionItent(getActivity(), list2
						.get(position).getDevelopmentModel(), list2
						.get(position).getAuthId(), list2.get(position)
						.getActionURLType(), list2.get(position).getActionUrl(),
						list2.get(position).getNeedHead(), list2.get(position)
								.getTitle(), list2.get(position)
								.getReturnButton(), list2.get(position)
								.getCloseButton());

			}
		});
		gv4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FunctionActionUtils.functionActionItent(getActivity(), list3
						.get(position).getDevelopmentModel(), list3
						.get(position).getAuthId(), list3.get(position)
						.getActionURLType(), list3.get(position).getActionUrl(),
						list3.get(position).getNeedHead(), list3.get(position)
								.getTitle(), list3.get(position)
								.getReturnButton(), list3.get(position)
								.getCloseButton());

			}
		});

		// Only the three pools get long-press handlers, so items in gv1 are never dragged; they
		// are only drop targets.
		gv2.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int arg2, long arg3) {
				// Shows the label "完成" (Done) as the submit control for the changes the drag is
				// about to make.
				msubmitText.setText("完成");
				msubmitText.setVisibility(View.VISIBLE);
				downgridview = gv2;
				init(arg2, view);
				return true;
			}

		});
		gv3.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int arg2, long arg3) {
				downgridview = gv3;
				init(arg2, view);
				msubmitText.setText("完成");
				msubmitText.setVisibility(View.VISIBLE);
				return true;
			}

		});
		gv4.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int arg2, long arg3) {
				downgridview = gv4;
				init(arg2, view);
				msubmitText.setText("完成");
				msubmitText.setVisibility(View.VISIBLE);
				return true;
			}

		});

		// Submits only when ConnectionUtil reports a connection; otherwise a "save failed" toast
		// is shown and nothing is sent.
		msubmitText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ConnectionUtil.isConn(getActivity())) {
					submitRequest();
				} else {
					Toast.makeText(getActivity(), "保存失败！", Toast.LENGTH_LONG)
							.show();
				}
			}
		});

		((TabActivity) getActivity())
				.setSendMotionEvent(new SendMotionEvent() {

					// Registering with TabActivity means the host activity must be a TabActivity,
					// or the cast fails when the view is created.
					@Override
					public void sendMotionEvent(MotionEvent ev) {
						// Touches are handled only while this fragment is visible, since the
						// activity forwards them whichever tab is showing.
						if (isVisible()) {
							switch (ev.getAction()) {
							// Every press is recorded, not only drags; a long press fires after
							// ACTION_DOWN, so these values are already the press point when init
							// runs.
							case MotionEvent.ACTION_DOWN:
								downx = (int) ev.getRawX();
								downy = (int) ev.getRawY();
								break;
							case MotionEvent.ACTION_MOVE:
								// Example: press at raw (300, 900) on an item at window (280, 850)
								// with a 50 status bar gives a start of (280, 800); moving to
								// (350, 1000) adds offsets (50, 100), so the copy goes to (330,
								// 900). Only the left and top edges are clamped, at zero.
								if (state) {
									int pianyix = (int) (ev.getRawX() - downx);
									int pianyiy = (int) (ev.getRawY() - downy);
									params.x = modelstartx + pianyix;
									if (params.x <= 0) {
										params.x = 0;
									}
									params.y = modelstarty + pianyiy;
									if (params.y <= 0) {
										params.y = 0;
									}

									windmanager.updateViewLayout(imageView,
											params);
								}
								break;
							case MotionEvent.ACTION_UP:
								// A null imageView means no drag is running, so an ordinary
								// release does nothing here.
								if (imageView != null) {
									windmanager.removeView(imageView);
									imageView = null;
									state = false;

									int upx = params.x;
									// Adding notifydistance back puts the copy's top-left corner
									// in window coordinates, the same space as the listtitle
									// entries from getLocationInWindow.
									int upy = params.y + notifydistance;
									// Drop onto the first top slot within a third of the item width
									for (int i = 0; i < listtitle.size(); i++) {
										int[] slot = listtitle.get(i);
										// A hit needs the squared distance to be below (width / 3)
										// squared, using integer division. With width 240 the
										// limit is 6400, so a corner 60 px right and 40 px down
										// scores 3600 + 1600 = 5200 and drops into that slot. The
										// first slot that matches wins.
										if ((upx - slot[0]) * (upx - slot[0])
												+ (upy - slot[1])
												* (upy - slot[1]) < width
												/ 3
												* (width / 3)) {

											List<ToolsFragmentBean> listb = null;

											if (downgridview == gv2) {
												listb = list1;
											}
											if (downgridview == gv3) {
												listb = list2;
											}
											if (downgridview == gv4) {
												listb = list3;
											}
											// Uses the same index i in list and listtitle, which
											// works because both come from gv1 in the same order.
											ToolsFragmentBean toolsBean = list
													.get(i);
											toolsBean.getRank();
											list.set(i,
													listb.get(downposition));
											myAdapter.setList(list);

											// The dragged tool gets displayOrder i + 1 and the
											// tool it replaces gets a null displayOrder, which
											// puts it back into its pool under the "displayOrder
											// is null" queries.
											DBUtils.toolsUpDate(
													listb.get(downposition)
															.getAuthId(),
													(i + 1) + "",
													getActivity());

											DBUtils.toolsUpDateToNull(
													toolsBean.getAuthId(),
													getActivity());

											// The pools are read back from the database rather
											// than edited in memory, so the removed item
											// disappears and the returned one reappears in rank
											// order.
											list1 = DBUtils
													.selectTools(getActivity(),
															getSql(2));

											list2 = DBUtils
													.selectTools(getActivity(),
															getSql(3));

											list3 = DBUtils
													.selectTools(getActivity(),
															getSql(4));

											myAdapter1.setList(list1);
											myAdapter2.setList(list2);
											myAdapter3.setList(list3);

											break;
										}
									}
									// The hidden original is shown again whether or not the drop
									// landed on a slot.
									itemView.setVisibility(View.VISIBLE);

								}

								break;
							default:
								break;
							}
						}
					}
				});

		return view;
	}

	/**
	 * The copy starts at the pressed item's window position with the status bar height removed
	 * from y, and modelstartx and modelstarty keep that origin for the move offsets. Alpha 0.55
	 * makes it see-through, and the not-focusable and not-touchable flags keep touches going to
	 * the activity. Hiding the original leaves only the copy on screen.
	 */
	public void init(int position, View view) {
		downposition = position;
		itemView = view;
		imageView = new ImageView(getActivity());
		int[] a = new int[2];
		view.getLocationInWindow(a);

		width = view.getWidth();
		state = true;
		params = new WindowManager.LayoutParams();
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.x = a[0];
		params.y = a[1] - notifydistance;
		params.format = PixelFormat.TRANSLUCENT;
		params.alpha = 0.55f;
		modelstartx = a[0];
		modelstarty = a[1] - notifydistance;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		imageView.setImageBitmap(ToolsUtils.createViewBitmap(view));
		windmanager.addView(imageView, params);
		view.setVisibility(View.GONE);
	}
	/**
	 * Sends the user fields from preferences with upperAuthId "tools" to the
	 * toolPersonalizedDataAction service, encrypted with Des; if encryption throws, the empty
	 * string is posted instead.
	 */
	private void httpRequest() {
		// 请求参数
		JSONObject jsonfinal = HttpUtils.initHttpRequestJson(getActivity(),
				Const.SERVICE_REQUEST_SYNC);
		JSONObject jsonservicePara = new JSONObject();
		JSONObject jsonreqBizInfo = new JSONObject();
		jsonservicePara.put("userId", mSPUserInfo.getString("userId", ""));
		jsonservicePara.put("userType", mSPUserInfo.getString("userType", ""));
		jsonservicePara.put("boundCode",
				mSPUserInfo.getString("userBoundCode", ""));
		jsonservicePara.put("upperAuthId", "tools");
		jsonservicePara.put("sysSourceCode", Const.SERVICE_SENDER);
		jsonreqBizInfo.put("servicePara", jsonservicePara);
		jsonreqBizInfo.put("serviceName", "toolPersonalizedDataAction");
		jsonfinal.put("reqBizInfo", jsonreqBizInfo);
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
			@Override
			public void onStart() {
				super.onStart();
				// The dialog cannot be cancelled, so the screen stays blocked until onSuccess or
				// onFailure dismisses it.
				dialog = new ProgressDialog(getActivity());
				dialog.setMessage("正在加载");
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();

			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				dialog.dismiss();

				// A reply counts as good only if the outer response_code and the inner
				// gstcservice_code in res_biz_info both equal SERVICE_RESPONSE_SUCCEED; an inner
				// failure shows the outer object's "message".
				JSONObject person = JSONObject.parseObject(t.toString());
				String responsCode = person.getString("response_code");
				if (!Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode)) {
					Toast.makeText(getActivity(),
							person.getString("error_msg"), Toast.LENGTH_SHORT)
							.show();
				} else if (Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode)) {
					JSONObject resBizInfoObj = person
							.getJSONObject("res_biz_info");
				
					String code = resBizInfoObj.getString("gstcservice_code");
					if (!Const.SERVICE_RESPONSE_SUCCEED.equals(code)) {
						Toast.makeText(getActivity(),
								person.getString("message"), Toast.LENGTH_SHORT)
								.show();
					} else if (Const.SERVICE_RESPONSE_SUCCEED.equals(code)) {

						sycn = true;
						JSONArray jsonArray = resBizInfoObj
								.getJSONObject("returnData").getJSONArray(
										"data");

						for (int i = 0; i < jsonArray.size(); i++) {
							JSONObject jsonObject3 = jsonArray
									.getJSONObject(i);
							allBean = JSONObject.parseObject(
									jsonObject3.toString(),
									ToolsFragmentBean.class);
							allList.add(allBean);
						}
						// All beans are inserted first, and the four grids are then split out of
						// the table by the getSql queries, so each grid's contents depend only on
						// the database.
						DBUtils.insertTools(allList, getActivity());
						list = DBUtils.selectTools(getActivity(), getSql(1));
						list1 = DBUtils.selectTools(getActivity(), getSql(2));
						list2 = DBUtils.selectTools(getActivity(), getSql(3));
						list3 = DBUtils.selectTools(getActivity(), getSql(4));
						
						myAdapter = new ToolsAdapter(list, getActivity());
						myAdapter1 = new ToolsAdapter(list1, getActivity());
						myAdapter2 = new ToolsAdapter(list2, getActivity());
						myAdapter3 = new ToolsAdapter(list3, getActivity());
						gv1.setAdapter(myAdapter);
						gv2.setAdapter(myAdapter1);
						gv3.setAdapter(myAdapter2);
						gv4.setAdapter(myAdapter3);
						// Record the window positions of the top grid's slots once laid out
						gv1.post(new Runnable() {
							@Override
							public void run() {
								for (int i = 0; i < gv1.getCount(); i++) {
									int[] b = new int[2];
									// 隐藏（未布局）时格子还不存在
									if (gv1.getChildAt(i) != null) {
										gv1.getChildAt(i).getLocationInWindow(
												b);
										listtitle.add(b);
									}
								}
							}
						});
					}
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
				Toast.makeText(getActivity(), "请检查网络连接", Toast.LENGTH_SHORT)
						.show();
			}
		});

	}

	/**
	 * Case 1 selects the top slots with displayOrder '1' to '4', sorted by displayOrder. Cases 2
	 * to 4 select tools with no displayOrder whose rank starts with 1, 2 or 3, so a rank of "12"
	 * falls in gv2. Only the values 1 to 4 are passed in this class.
	 */
	private String getSql(int i) {
		String sql = "select * from tools where ";
		switch (i) {
		case 1:
			sql = sql
					+ "displayOrder = '1' or displayOrder = '2' or displayOrder = '3' or displayOrder = '4' order by displayOrder asc";
			break;
		case 2:
			sql = sql + "rank like '1%' and displayOrder is null order by rank asc";
			break;
		case 3:
			sql = sql + "rank like '2%' and displayOrder is null order by rank asc";
			break;
		case 4:
			sql = sql + "rank like '3%' and displayOrder is null order by rank asc";
			break;
		default:
			break;
		}
		return sql;
	}

	/**
	 * Reads the top slots with the same query as getSql(1) and numbers them by list position, not
	 * by the stored displayOrder. If only slots 1, 2 and 4 are filled, the tool in slot 4 is sent
	 * with displayOrder "3".
	 */
	private void submitRequest() {
		// 请求参数
		JSONObject jsonfinal = HttpUtils.initHttpRequestJson(getActivity(),
				Const.SERVICE_REQUEST_SYNC);
		JSONObject jsonservicePara = new JSONObject();
		JSONArray jsontableInfo = new JSONArray();
		JSONObject jsonreqBizInfo = new JSONObject();

		List<ToolsFragmentBean> listfb = DBUtils
				.selectTools(
						getActivity(),
						"select * from tools where displayOrder = '1' or displayOrder = '2' or displayOrder = '3' or displayOrder = '4' order by displayOrder asc");

		for (int i = 0; i < listfb.size(); i++) {

			JSONObject jsontableIn = new JSONObject();
			jsontableIn.put("modularId", listfb.get(i).getAuthId());
			jsontableIn.put("displayOrder", (i + 1) + "");
			jsontableInfo.add(jsontableIn);

		}

		jsonservicePara.put("userId", mSPUserInfo.getString("userId", ""));
		jsonservicePara.put("userType", mSPUserInfo.getString("userType", ""));
		jsonservicePara.put("boundCode",
				mSPUserInfo.getString("userBoundCode", ""));
		jsonservicePara.put("sysSourceCode", Const.SERVICE_SENDER);
		jsonservicePara.put("tableInfo", jsontableInfo);

		jsonreqBizInfo.put("servicePara", jsonservicePara);
		jsonreqBizInfo.put("serviceName", "updatePersonalizedFunctionAction");
		jsonfinal.put("reqBizInfo", jsonreqBizInfo);

		String str = "";
		try {
			str = Des.encryptDES(jsonfinal.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams("requestJson", str);
		finalHttp.configCharset("UTF_8");
		finalHttp.post(Const.SERVICE.URL, params, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				dialog = new ProgressDialog(getActivity());
				dialog.setMessage("正在提交");
				dialog.show();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				dialog.dismiss();
				// Any server reply hides the submit label, even an error; a network failure leaves
				// it visible so the user can try again.
				msubmitText.setVisibility(View.GONE);
				JSONObject person = JSONObject.parseObject(t.toString());
				String responseCode = person.getString("response_code");
				if (!Const.SERVICE_RESPONSE_SUCCEED.equals(responseCode)) {
					Toast.makeText(getActivity(),
							person.getString("error_msg"), Toast.LENGTH_SHORT)
							.show();
				} else if (Const.SERVICE_RESPONSE_SUCCEED.equals(responseCode)) {
					JSONObject resBizInfoObj = person
							.getJSONObject("res_biz_info");
					String code = resBizInfoObj.getString("gstcservice_code");
					if (!Const.SERVICE_RESPONSE_SUCCEED.equals(code)) {
						Toast.makeText(getActivity(),
								resBizInfoObj.getString("error_msg"),
								Toast.LENGTH_SHORT).show();
					} else if (Const.SERVICE_RESPONSE_SUCCEED.equals(code)) {
						// The toast tells the user to pull down on the home page to refresh.
						Toast.makeText(getActivity(), "修改成功！请到首页下拉刷新！",
								Toast.LENGTH_SHORT).show();
					}
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
				// A network failure only shows a "save failed" toast; the local database keeps the
				// new order.
				Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
