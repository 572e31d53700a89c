/*
 * Renders the customer group list and implements SectionIndexer so that each row carries a letter
 * header shown only on the first row of its section. A row offers a call dialog from its phone
 * area, opens the customer detail screen on a tap, and on a long press offers deletion. Deletion
 * is allowed only for customer status "0". It posts an encrypted request to the server, and only
 * when both the outer and inner response codes report success does it delete the customer from the
 * local database and reload the list from it.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.client.CustomDetailActivity;
import com.eldevan.gstc.bean.GroupBean;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.common.des.Des;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.util.HttpUtils;
import com.eldevan.gstc.widgets.MyDialog;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupAdapter extends MyAdapter<GroupBean> implements SectionIndexer {

	/**
	 * Replaced by a new client on every delete confirmation rather than shared across requests.
	 */
	private FinalHttp groupDeleteFinalHttp;

	public GroupAdapter(Context context, List<GroupBean> list) {
		super(context, list);
	}

	/**
	 * Binds one row from the recycled or newly inflated view. The listeners are reassigned on each
	 * bind so they always act on the current item.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_group, parent, false);
			h = new ViewHolder();
			h.contacts = (TextView) convertView.findViewById(R.id.id_item_group_contacts);
			h.content = (TextView) convertView.findViewById(R.id.id_item_group_content);
			h.head = (ImageView) convertView.findViewById(R.id.id_item_group_head);
			h.jewel = (ImageView) convertView.findViewById(R.id.id_item_group_jewel);
			h.name = (TextView) convertView.findViewById(R.id.id_item_group_name);
			h.phone = (TextView) convertView.findViewById(R.id.id_item_group_phone);
			h.toPhone = (LinearLayout) convertView.findViewById(R.id.id_item_group_tophone);
			h.detile = (LinearLayout) convertView.findViewById(R.id.id_item_group_detail);
			h.letter = (TextView) convertView.findViewById(R.id.id_item_group_fistname);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		final GroupBean g = getItem(position);
		h.contacts.setText(g.getLinkman_name());
		h.content.setText(g.getRemark());
		h.name.setText(g.getCustomer_name());
		h.phone.setText(g.getLinkman_phone_number());
		h.head.setImageResource(R.mipmap.gh);
		// Starred customers show the fixed star label in the header slot instead of their
		// first-name letter.
		if ("1".equals(g.getCustomerStar())) {
			h.letter.setText("星标");
		} else {
			h.letter.setText(g.getFirst_name());
		}
		// Spaces are stripped, and an empty level hides the icon; levels "10" through "50" map to
		// jewel1 through jewel5.
		String jewel = g.getCustomer_level().replace(" ", "");
		if (TextUtils.isEmpty(jewel)) {
			h.jewel.setVisibility(View.GONE);
		} else {
			h.jewel.setVisibility(View.VISIBLE);
			if ("10".equals(jewel)) {
				h.jewel.setImageResource(R.mipmap.jewel1);
			} else if ("20".equals(jewel)) {
				h.jewel.setImageResource(R.mipmap.jewel2);
			} else if ("30".equals(jewel)) {
				h.jewel.setImageResource(R.mipmap.jewel3);
			} else if ("40".equals(jewel)) {
				h.jewel.setImageResource(R.mipmap.jewel4);
			} else if ("50".equals(jewel)) {
				h.jewel.setImageResource(R.mipmap.jewel5);
			}
		}
		h.toPhone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a linkman phone number, tapping the phone area does nothing.
				if (!TextUtils.isEmpty(g.getLinkman_phone_number())) {
					final MyDialog dialog=new MyDialog(mContext,false);
					dialog.setTitle("请选择");
					dialog.setLeftButtontext("打电话");
					dialog.setisCancle(true);
					dialog.setLeftonListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// When the permission is missing, this only requests it with code 1
							// and places no call; mContext must be an Activity for the cast.
							if(ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE)!=PackageManager.PERMISSION_GRANTED) {
								ActivityCompat.requestPermissions((Activity) mContext, new String[] {Manifest.permission.CALL_PHONE}, 1);
							}else{
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_CALL);
								intent.setData(Uri.parse("tel:" + g.getLinkman_phone_number()));
								mContext.startActivity(intent);
							}
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			}
		});
		// A tap opens the detail screen with the customer number and flag 2.
		h.detile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CustomDetailActivity.class);
				intent.putExtra("customerno", g.getCustomer_number());
				intent.putExtra("flag", 2);
				mContext.startActivity(intent);
			}
		});
		h.detile.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Only customers whose status is "0" can be deleted; any other status just shows a
				// toast.
				if (g.getCustomerstatus().equals("0")) {
					final MyDialog dialog = new MyDialog(mContext);
					dialog.setTitle("是否确定删除？");
					dialog.setLeftButtontext("取消");
					dialog.setRightButtontext("确定");
					dialog.setRightonListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							JSONObject jsonfinal = HttpUtils.initHttpRequestJsonORG(mContext, Const.SERVICE_REQUEST_DELETEGROUP);

							JSONObject jsonreqBizInfo = new JSONObject();
							try {
								jsonreqBizInfo.put("customerNo", g.getCustomer_number());
								jsonreqBizInfo.put("customerStatus", g.getCustomerstatus());
								jsonreqBizInfo.put("userId", sp.getString("userId", ""));
								jsonreqBizInfo.put("userType", sp.getString("userType", ""));
								jsonreqBizInfo.put("boundCode", sp.getString("userBoundCode", ""));

								jsonfinal.put("reqBizInfo", jsonreqBizInfo);

								String enJson = "";
								try {
									enJson = Des.encryptDES(jsonfinal.toString());
								} catch (Exception e) {
									e.printStackTrace();
								}

								// The request sends the customer number and status together with
								// the user id, type and bound code read from sp.
								groupDeleteFinalHttp = new FinalHttp();
								AjaxParams params = new AjaxParams("requestJson", enJson);
								groupDeleteFinalHttp.configCharset("UTF_8");
								groupDeleteFinalHttp.post(Const.SERVICE.URL, params, new AjaxCallBack<Object>() {
									@Override
									public void onStart() {

									}

									@Override
									public void onFailure(Throwable t, int errorNo, String strMsg) {

									}

									@Override
									public void onSuccess(Object t) {
										String str = t.toString();
										try {
											JSONObject obj = new JSONObject(str);
											String response_code = obj.getString("response_code");
											// Success needs two checks: response_code at the top
											// level, then gstcservice_code inside res_biz_info. On
											// either error the server's message is toasted and the
											// dialog stays open.
											if (!response_code.equals(Const.SERVICE_RESPONSE_SUCCEED)) {
												Toast.makeText(mContext, obj.getString("error_msg"), Toast.LENGTH_SHORT).show();
											} else if (response_code.equals(Const.SERVICE_RESPONSE_SUCCEED)) {
												JSONObject jsonResBizInfo = obj.getJSONObject("res_biz_info");
												// 提取返回信息
												String code = jsonResBizInfo.getString("gstcservice_code");
												if (!Const.SERVICE_RESPONSE_SUCCEED.equals(code)) {
													Toast.makeText(mContext, jsonResBizInfo.getString("message"), Toast.LENGTH_SHORT).show();
												} else if (Const.SERVICE_RESPONSE_SUCCEED.equals(code)) {
													// The local record is removed first, and the list is
													// then replaced with a fresh database query, so the
													// row vanishes only after the server has confirmed.
													DBUtils.groupDelete(mContext, g);
													addDatas(DBUtils.groupQuery(mContext), true);
													Toast.makeText(mContext, "删除成功！", Toast.LENGTH_SHORT).show();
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
					dialog.setLeftonListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				} else {
					Toast.makeText(mContext, "当前客户状态不能删除", Toast.LENGTH_SHORT).show();
				}
				// Returning true consumes the long press, so the detail click does not also fire.
				return true;
			}
		});

		// The header shows only when this row is the first one with its letter. For letters A, A,
		// B, rows 0 and 2 show it, while row 1 hides it with INVISIBLE, which keeps its space in
		// the layout.
		int sect = getSectionForPosition(position);
		int pos = getPositionForSection(sect);
		if (pos == position) {
			h.letter.setVisibility(View.VISIBLE);
		} else {
			h.letter.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Returns no section objects; only the position/section mapping below is supplied.
	 */
	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * Scans from the top for the first item whose letter equals the section, which costs a linear
	 * pass on every bind; it returns -1 when no item matches.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			GroupBean b = getItem(i);
			if (b.getLetter() == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The section is the item's own letter value, so position and section convert directly.
	 */
	@Override
	public int getSectionForPosition(int position) {
		return getItem(position).getLetter();
	}

	/**
	 * Caches one row's child views in the view tag so recycled rows skip the lookups.
	 */
	public static class ViewHolder {
		ImageView head;
		TextView name;
		TextView letter;
		TextView content;
		TextView phone;
		TextView contacts;
		LinearLayout toPhone;
		ImageView jewel;
		LinearLayout detile;
	}

}
