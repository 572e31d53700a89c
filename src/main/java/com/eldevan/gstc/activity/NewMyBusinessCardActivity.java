/*
 * Shows the signed-in user's business card and keeps it in step with the server. onCreate fills
 * name and id from stored user info, then request() posts an encrypted sync call whose response
 * fills allBean and the detail views. Up to five credential images are loaded into the child
 * ImageViews of the zhengshu layout and saved under Const.DATA_BASE_PATH with fixed names, which
 * the Photo screen later opens by name. Three tab labels switch the scrolling content text among
 * experience, honour and performance. The share button runs a second request, requestCrad(), whose
 * card image URL goes to ShareUtils.
 */
package com.eldevan.gstc.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.R;
import com.eldevan.gstc.bean.Mycardbean;
import com.eldevan.gstc.bean.MycredentialsBean;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.common.MyActivityManager;
import com.eldevan.gstc.common.des.Des;
import com.eldevan.gstc.share.ShareUtils;
import com.eldevan.gstc.util.HttpUtils;
import com.eldevan.gstc.util.InfoUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Holds the most recent server card in allBean; both network calls share the finalHttp and dialog
 * fields.
 */
public class NewMyBusinessCardActivity extends BaseActivity {

	private ImageView back,bianji,head,zhengshu1,zhengshu2,zhengshu3,zhengshu4,zhengshu5,share;
	private TextView name,gonghao,zhiji,jigou,phone1,phone2,email,address,content,myjianli,myrongyu,myyeji;
	private LinearLayout zhengshu,lin;
	private View view1_1,view1_2,view2_1,view2_2,view3_1,view3_2;
	
	
	private SharedPreferences mSPUserInfo;
	private FinalHttp finalHttp;
	private ProgressDialog dialog;
	private DisplayImageOptions options,options2;
	private int[] as;
	private int[][] bs;
	
	/**
	 * Keys are full image URLs (URL_USER_PHOTO plus credentialsUrl). The loader callback only gets
	 * the URL, so this map is how it finds the slot to fill. Entries are added on each load and
	 * never removed.
	 */
	private Map<String, ImageView> zhengshuview=new HashMap<String, ImageView>();
	private Map<String, Bitmap> zhengshumap=new HashMap<String, Bitmap>();
	private Mycardbean allBean;
	private List<MycredentialsBean> zhengshulist=new ArrayList<MycredentialsBean>();
	/**
	 * Indexed by slot position in the zhengshu layout: indexOfChild picks the name when saving,
	 * and the slot click handlers pass the same names to Photo, so this order must match the
	 * layout's child order.
	 */
	private String[] zhengshuname=new String[]{"zhengshu1.jpg","zhengshu2.jpg","zhengshu3.jpg","zhengshu4.jpg","zhengshu5.jpg"};
	/**
	 * Shared by every save in the image callback and replaced on each one.
	 */
	private FileOutputStream fileOutputStream;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_mycard_activity);
		
		// Starts as an empty bean so the tab handlers and the edit button have an object to read
		// before the first response arrives.
		allBean=new Mycardbean();
		
		share=(ImageView) findViewById(R.id.imageview_share_newmycard);
		share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestCrad();
			}
		});
		
		
		
		// options2 draws the head photo as a circle. options loads credential bitmaps as they are,
		// and both cache in memory and on disk.
		options2=new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new CircleBitmapDisplayer())
				.build();
		
		options=new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.build();
		
		lin=(LinearLayout) findViewById(R.id.ln);
		MyActivityManager.getInstance().addActivity(this);
		mSPUserInfo = InfoUtils.getSPUserInfo(this);
		
		back=(ImageView) findViewById(R.id.imageview_back_newmycard);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		name=(TextView) findViewById(R.id.textview_name_newmycard);
		gonghao=(TextView) findViewById(R.id.textview_gonghao_newmycard);
		zhiji=(TextView) findViewById(R.id.textview_zhiji_newmycard);
		jigou=(TextView) findViewById(R.id.textview_jigou_newmycard);
		phone1=(TextView) findViewById(R.id.textview_phone1_newmycard);
		phone2=(TextView) findViewById(R.id.textview_phone2_newmycard);
		email=(TextView) findViewById(R.id.textview_email_newmycard);
		address=(TextView) findViewById(R.id.textview_address_newmycard);
		content=(TextView) findViewById(R.id.textview_content_newmycard);
		myjianli=(TextView) findViewById(R.id.textview_myjianli_newmycard);
		myrongyu=(TextView) findViewById(R.id.textview_myrongyu_newmycard);
		myyeji=(TextView) findViewById(R.id.textview_myyeji_newmycard);
		
		content.setMovementMethod(ScrollingMovementMethod.getInstance());
		// While the finger is down or moving, the parent may not intercept touches, so the content
		// text scrolls instead of the outer layout. The parent gets them back on ACTION_UP.
		// Returning false leaves the event to the TextView, so ScrollingMovementMethod still
		// scrolls it.
		content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					v.getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
				}
				if(event.getAction()==MotionEvent.ACTION_UP){
					v.getParent().requestDisallowInterceptTouchEvent(false);
				}
				return false;
			}
		});
		
		// Name and id come from preferences and show at once; the server response never overwrites
		// them.
		name.setText(mSPUserInfo.getString("userName", ""));
		gonghao.setText(mSPUserInfo.getString("userId", ""));
			
		// Each tab first calls trans() to reset all three, then highlights itself and shows its
		// own field from allBean.
		myjianli.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				trans();
				myjianli.setTextColor(0xff009b63);
				view1_1.setVisibility(View.VISIBLE);
				view1_2.setVisibility(View.GONE);
				content.setText(allBean.getExperience());
			}
		});
		
		myrongyu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				trans();
				myrongyu.setTextColor(0xff009b63);
				view2_1.setVisibility(View.VISIBLE);
				view2_2.setVisibility(View.GONE);
				content.setText(allBean.getHonour());
				
			}
		});
		
		myyeji.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				trans();
				myyeji.setTextColor(0xff009b63);
				view3_1.setVisibility(View.VISIBLE);
				view3_2.setVisibility(View.GONE);
				content.setText(allBean.getPerformance());
			}
		});
		
		
		// The tab listeners above read these fields, which are only assigned here. This is fine
		// because clicks can only run after onCreate returns.
		view1_1=findViewById(R.id.view_view1_1_newmycard);
		view1_2=findViewById(R.id.view_view1_2_newmycard);
		view2_1=findViewById(R.id.view_view2_1_newmycard);
		view2_2=findViewById(R.id.view_view2_2_newmycard);
		view3_1=findViewById(R.id.view_view3_1_newmycard);
		view3_2=findViewById(R.id.view_view3_2_newmycard);
		
		head=(ImageView) findViewById(R.id.imageview_head_newmycard);
		bianji=(ImageView) findViewById(R.id.imageview_bianji_newmycard);
		bianji.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the current allBean. After a successful load, its credential list holds
				// only the kept entries, at most five.
				Intent intent=new Intent(NewMyBusinessCardActivity.this,com.eldevan.gstc.activity.Newmyeditcard.class);
				intent.putExtra("allbean", allBean);
				startActivity(intent);
			}
		});
		zhengshu1=(ImageView) findViewById(R.id.imageview_zhengshu1_newmycard);
		zhengshu2=(ImageView) findViewById(R.id.imageview_zhengshu2_newmycard);
		zhengshu3=(ImageView) findViewById(R.id.imageview_zhengshu3_newmycard);
		zhengshu4=(ImageView) findViewById(R.id.imageview_zhengshu4_newmycard);
		zhengshu5=(ImageView) findViewById(R.id.imageview_zhengshu5_newmycard);
		
		// Each slot opens Photo with the file name saved for that slot. Slots start disabled and
		// are enabled only after their image has loaded, so a disabled slot ignores the click.
		zhengshu1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toPhoto("zhengshu1.jpg");
			}
		});
		
		zhengshu2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toPhoto("zhengshu2.jpg");
			}
		});
		
		zhengshu3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toPhoto("zhengshu3.jpg");
			}
		});
		
		zhengshu4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toPhoto("zhengshu4.jpg");
			}
		});
		
		zhengshu5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toPhoto("zhengshu5.jpg");
			}
		});
		
		
		zhengshu=(LinearLayout) findViewById(R.id.linearlayout_zhengshu_newmycard);

		// Disables all five slots before loading. The image callbacks enable only those that get a
		// bitmap.
		setImageviewEnable();
		
		request();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so this flag check stops a second load unless
		// another screen set "issync" to "yes". commit clears the flag at once, so one change
		// gives one reload.
		if ("yes".equals(mSPUserInfo.getString("issync", ""))) {
			setImageviewEnable();
			request();
			mSPUserInfo.edit().putString("issync", "").commit();
		}
	}



	/**
	 * Builds the sync request for table SALESMEN_CARD, encrypts it with Des, and posts it as the
	 * "requestJson" parameter.
	 */
	private void request(){
		JSONObject jsonfinal = HttpUtils.initHttpRequestJson(NewMyBusinessCardActivity.this, Const.SERVICE_REQUEST_SYNC);
		JSONObject jsonObject1, jsonservicePara = new JSONObject(), jsonreqBizInfo = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		jsonObject1 = new JSONObject();
		jsonObject1.put("name", "SALESMEN_CARD");
		jsonObject1.put("count", "");
		jsonArray.add(jsonObject1);
		String type=mSPUserInfo.getString("userType", "");
		jsonservicePara.put("employeeType", type);
		// userType "2" swaps the two ids. Example: userId "A" and userBoundCode "B" give
		// salesmenNo "B" and lifeAgentId "A" for type "2", and the reverse for any other type.
		if ("2".equals(type)) {
			jsonservicePara.put("salesmenNo", mSPUserInfo.getString("userBoundCode", ""));
			jsonservicePara.put("lifeAgentId", mSPUserInfo.getString("userId", ""));
		}else{
			jsonservicePara.put("salesmenNo", mSPUserInfo.getString("userId", ""));
			jsonservicePara.put("lifeAgentId", mSPUserInfo.getString("userBoundCode", ""));
		}
		// Empty lastSyncTime and count are sent as given.
		jsonservicePara.put("lastSyncTime", "");
		jsonservicePara.put("tableInfo", jsonArray);

		jsonreqBizInfo.put("servicePara", jsonservicePara);
		jsonreqBizInfo.put("serviceName", "mobileSyncDataAction");

		jsonfinal.put("reqBizInfo", jsonreqBizInfo);
		// If encryption throws, strEncrypt stays empty and the post still goes out with that
		// value.
		String strEncrypt = "";
		try {
			strEncrypt = Des.encryptDES(jsonfinal.toString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// A new FinalHttp is made for each call and kept in the shared field.
		finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams("requestJson", strEncrypt);
		finalHttp.configCharset("UTF_8");
		finalHttp.post(Const.SERVICE.URL, params, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				// 打开等待框
				dialog = new ProgressDialog(NewMyBusinessCardActivity.this);
				dialog.setMessage("正在加载");
				dialog.setCancelable(true);
				dialog.show();
			}
			
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("aaaaaaa", t.toString());
				dialog.dismiss();
				// The status is checked at two levels. A response_code other than success shows
				// error_msg. A gstcservice_code other than success shows message. Only when both
				// succeed does data load.
				JSONObject person = JSONObject.parseObject((String) t);
				JSONObject resBizInfoObj = null;
				String responsCode = person.getString("response_code");
				if (!Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode)) {
					Toast.makeText(NewMyBusinessCardActivity.this, person.getString("error_msg"),Toast.LENGTH_SHORT).show();
				} else if (Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode)) {
					resBizInfoObj = person
							.getJSONObject("res_biz_info");
					String code = resBizInfoObj.getString("gstcservice_code");
					if (!Const.SERVICE_RESPONSE_SUCCEED.equals(code)) {
						Toast.makeText(NewMyBusinessCardActivity.this,
								resBizInfoObj.getString("message"),
								Toast.LENGTH_SHORT).show();
					}else if(Const.SERVICE_RESPONSE_SUCCEED.equals(code)){
						// Only the first element of returnData.data is read. An empty array here
						// throws.
						JSONArray jsonArray = resBizInfoObj.getJSONObject("returnData").getJSONArray("data");
						JSONObject jsonObject3 = jsonArray.getJSONObject(0);
						allBean = JSONObject.parseObject(jsonObject3.toString(), Mycardbean.class);
						zhengshulist=allBean.getCredentialsList();
						
						
						// Keeps, in order, the first five credentials with a non-null URL.
						// Example: [null, a, b, null, c, d, e, f] becomes [a, b, c, d, e].
						List<MycredentialsBean> zhengshu_new=new ArrayList<MycredentialsBean>();
						
						for (int i = 0; i < zhengshulist.size(); i++) {
							if (zhengshulist.get(i).getCredentialsUrl()!=null) {
								zhengshu_new.add(zhengshulist.get(i));
								if (zhengshu_new.size()==5) {
									break;
								}
							}
						}
						// The trimmed list replaces the bean's own, so the edit screen sees the
						// same credentials as the slots.
						allBean.setCredentialsList(zhengshu_new);
						
						
						// The kept list never has more than five entries, so size is its length.
						int size;
						if (zhengshu_new.size()>5) {
							size=5;
						}else{
							size=zhengshu_new.size();
						}
						for (int i = 0; i < size; i++) {
							String credentialsUrl = zhengshu_new.get(i).getCredentialsUrl();
							if (credentialsUrl!=null) {
								// Slot i is tied to the i-th kept credential. If two credentials
								// share a URL, the later slot replaces the earlier in the map, and
								// only that slot gets the image.
								zhengshuview.put(Const.SERVICE.URL_USER_PHOTO+credentialsUrl, (ImageView) zhengshu.getChildAt(i));
							}
						}
						
						// The head photo URL is built the same way as the credential URLs.
						ImageLoader.getInstance().displayImage(Const.SERVICE.URL_USER_PHOTO+allBean.getPhotoUrl(), head, options2);
						zhiji.setText(allBean.getRankName());
						jigou.setText(allBean.getOrgName());
						phone1.setText(allBean.getMobilePhone());
						phone2.setText(allBean.getMobilePhoneBak());
						email.setText(allBean.getEmail());
						address.setText(allBean.getAddress());
						// Content returns to the experience text after each load.
						content.setText(allBean.getExperience());
						
						
						for (int i = 0; i < size; i++) {
							if (zhengshu_new.get(i).getCredentialsUrl()!=null) {
								// Loading runs in the background. The callback gets the requested
								// URL back as arg0, which is the key into zhengshuview.
								ImageLoader.getInstance().loadImage(Const.SERVICE.URL_USER_PHOTO+zhengshu_new.get(i).getCredentialsUrl(), options, new ImageLoadingListener() {
									
									@Override
									public void onLoadingStarted(String arg0, View arg1) {
										
									}
									
									@Override
									public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
										
									}
									
									@Override
									public void onLoadingComplete(String arg0, View arg1, Bitmap loadedImage) {
										// A bitmap is used only if the URL maps to a slot. The
										// slot is then enabled and shows the image.
										if (zhengshuview.get(arg0)!=null&&loadedImage!=null) {
											zhengshuview.get(arg0).setEnabled(true);
											zhengshuview.get(arg0).setImageBitmap(loadedImage);
											// The slot's position picks the file name. Example:
											// the third child of zhengshu saves to
											// "zhengshu3.jpg". mkdirs creates the folder on first
											// use, and each save overwrites the earlier file at
											// full JPEG quality.
											File file=new File(Const.DATA_BASE_PATH, zhengshuname[zhengshu.indexOfChild(zhengshuview.get(arg0))]);
											file.getParentFile().mkdirs();
											try {
												fileOutputStream = new FileOutputStream(file);
												loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
												fileOutputStream.flush();
												fileOutputStream.close();
											} catch (FileNotFoundException e) {
												e.printStackTrace();
											} catch (IOException e) {
												e.printStackTrace();
											}
										}
									}

									@Override
									public void onLoadingCancelled(String arg0, View arg1) {
										
									}
								});
							}
						}
						
					}
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// On failure the dialog closes with no message, and the views keep whatever they
				// showed before.
				dialog.dismiss();
			}

		});
	
	}
	
	
	
	/**
	 * Puts all three tabs in their unselected state: the shared inactive color, the first view of
	 * each pair hidden, and the second shown.
	 */
	private void trans(){
		myjianli.setTextColor(0xff999999);
		myrongyu.setTextColor(0xff999999);
		myyeji.setTextColor(0xff999999);
		view1_1.setVisibility(View.GONE);
		view1_2.setVisibility(View.VISIBLE);
		view2_1.setVisibility(View.GONE);
		view2_2.setVisibility(View.VISIBLE);
		view3_1.setVisibility(View.GONE);
		view3_2.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Despite its name, this only disables the five slots. Enabling happens per slot in the image
	 * callback.
	 */
	private void setImageviewEnable(){
		zhengshu1.setEnabled(false);
		zhengshu2.setEnabled(false);
		zhengshu3.setEnabled(false);
		zhengshu4.setEnabled(false);
		zhengshu5.setEnabled(false);
	}
	
	/**
	 * The "bitmap" extra holds a file name under Const.DATA_BASE_PATH, not image data.
	 */
	private void toPhoto(String name){
		Intent intent=new Intent(NewMyBusinessCardActivity.this,Photo.class);
		intent.putExtra("bitmap", name);
		startActivity(intent);
	}
	
	
	/**
	 * Asks the server for a shareable card image. Stored userId is sent as both userId and
	 * boundCode.
	 */
	private void requestCrad() {
		JSONObject jsonfinal = HttpUtils.initHttpRequestJson(NewMyBusinessCardActivity.this, Const.SERVICE_REQUEST_MYCARD);
		JSONObject jsonservicePara = new JSONObject();
		jsonservicePara.put("userId", mSPUserInfo.getString("userId", ""));
		jsonservicePara.put("userType", mSPUserInfo.getString("userType", ""));
		jsonservicePara.put("boundCode", mSPUserInfo.getString("userId", ""));
		jsonservicePara.put("isType", "android");
		jsonservicePara.put("sysSourceCode", Const.SERVICE_SENDER);
		jsonfinal.put("reqBizInfo", jsonservicePara);
		String strEncrypt = "";
		try {
			strEncrypt = Des.encryptDES(jsonfinal.toString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams("requestJson", strEncrypt);
		finalHttp.configCharset("UTF_8");
		finalHttp.post(Const.SERVICE.URL, params,
				new AjaxCallBack<Object>() {

					@Override
					public void onStart() {
						super.onStart();
						dialog = new ProgressDialog(NewMyBusinessCardActivity.this);
						dialog.setMessage("正在分享");
						dialog.setCancelable(true);
						dialog.show();
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						dialog.dismiss();
						JSONObject person = JSONObject.parseObject((String) t);
						JSONObject resBizInfoObj = null;
						String responsCode = person.getString("response_code");
						if (!Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode)) {
							Toast.makeText(NewMyBusinessCardActivity.this, person.getString("error_msg"),Toast.LENGTH_SHORT).show();
						} else if (Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode)) {
							resBizInfoObj = person
									.getJSONObject("res_biz_info");
							String code = resBizInfoObj.getString("gstcservice_code");
							if (!Const.SERVICE_RESPONSE_SUCCEED.equals(code)) {
								Toast.makeText(NewMyBusinessCardActivity.this,
										resBizInfoObj.getString("message"),
										Toast.LENGTH_SHORT).show();
							}else if(Const.SERVICE_RESPONSE_SUCCEED.equals(code)){
								// The returned path is appended to the same photo base URL used
								// for the head and credentials.
								String myCardUrl = resBizInfoObj.getString("myCardUrl");
								String p=Const.SERVICE.URL_USER_PHOTO+myCardUrl;
								// Hands the full image URL to ShareUtils.showShare as an "IMAGE"
								// share, with the other arguments passed exactly as written.
								ShareUtils.showShare(NewMyBusinessCardActivity.this, new int[]{3,4}, "", "", p, "","IMAGE","","");
							}
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// As with the load request, a failure only closes the dialog.
						dialog.dismiss();
					}

				});
	}
	
}
