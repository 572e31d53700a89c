/*
 * Runs the two-step setup of an unlock gesture: each pattern drawn on the LockScreenView arrives
 * in OnMove, and the field step decides whether it is the first drawing or the confirmation. A
 * first drawing of at least 4 characters is held in current_password. A matching second drawing is
 * written to the user-info SharedPreferences, and the success dialog's button then picks the next
 * screen from the launch extras and the stored userType. A mismatch dialog resets step so the user
 * starts over, and onActivityResult finishes the route that goes through the property binding
 * page.
 */
package com.eldevan.gstc.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.gstc.R;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.util.ImageLoaderUtils;
import com.eldevan.gstc.util.InfoUtils;
import com.eldevan.gstc.widgets.LockScreenView;
import com.eldevan.gstc.widgets.MyDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LockScreenSetupActivity extends Activity implements LockScreenView.OnMoveActionListener{
	private LockScreenView view;
	/**
	 * First valid drawing, kept in memory between the two OnMove calls and compared against the
	 * second one.
	 */
	private String current_password;
	private final int STEP_1 = 1;
	private final int STEP_2 = 2;
	/**
	 * Set to STEP_1 in onCreate and moved to STEP_2 only by a valid first drawing; it returns to
	 * STEP_1 only when the mismatch dialog's button is pressed.
	 */
	private int step;
	private TextView title;
	private ImageView back;
	private ImageView head;
	/**
	 * Extra "loginPage"; routing after success happens only when it equals the literal
	 * "loginPage", otherwise the activity just finishes.
	 */
	private String fromPage;
	private MyDialog myDialog;
	private MyDialog myDialog1;
	private SharedPreferences mSPUserInfo;
	private Context mContext=this;
	/**
	 * Extra "flag"; when true the title bar with the back button is shown. It stays false when the
	 * intent has no extras.
	 */
	private Boolean isFromeActivity=false;
	
	private RelativeLayout mTitleLayout;
	
	
	/**
	 * Links the startActivityForResult call on the binding page to the check in onActivityResult.
	 */
	private int activityRequestCode = 1025;
	private Dialog dialog;
	private LinearLayout dialogLinStart;
	private LinearLayout dialogLinEnd;
	private TextView dialogPrompt;
	private Button dialogBtnSkip;
	private Button dialogBtnAgain;
	private Button dialogBtnCancel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock_screen_setup);
		// Without extras, fromPage stays null and isFromeActivity false, so the title bar is
		// hidden and success simply finishes.
		Bundle b= getIntent().getExtras();
		if(b!=null){
			fromPage=b.getString("loginPage");
			isFromeActivity=b.getBoolean("flag");
		}
		
		mSPUserInfo=InfoUtils.getSPUserInfo(mContext);
		step = 1;
		title = (TextView) findViewById(R.id.title);
		mTitleLayout=(RelativeLayout) findViewById(R.id.rl1);
		
		back = (ImageView)findViewById(R.id.back);
		head = (ImageView)findViewById(R.id.userImage);
		view = (LockScreenView) findViewById(R.id.lock_paint);
		view.setOnMoveActionListener(this);
		
		if(!isFromeActivity){
			mTitleLayout.setVisibility(View.GONE);
		}else{
			mTitleLayout.setVisibility(View.VISIBLE);
		}
		
		
		String url=Const.SERVICE.URL_USER_PHOTO+mSPUserInfo.getString("userphotoUrl", "");
		ImageLoader.getInstance().displayImage(url,head,ImageLoaderUtils.getCircleImageOptions(R.mipmap.login_inspectionpicture));
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	@Override
	public void OnMove(String lock_password) {
		if(step == STEP_1){

			// A null pattern, or one shorter than 4 characters such as "123", shows a notice and
			// leaves step at STEP_1.
			if(lock_password!=null&&lock_password.length()>=4){
				current_password = lock_password;
				step = STEP_2;
				title.setText("再次绘制解锁图案");
			}else{
				final MyDialog builder = new MyDialog(LockScreenSetupActivity.this, false);
				builder.setMessage("至少连接4个点，请重试！");
				builder.setTitle("提示");
				builder.setisCancle(false);
				builder.setLeftButtontext("确定");
				builder.setLeftonListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						builder.dismiss();
					}
				});
				builder.show();
			}
			// The board is cleared after both outcomes, so the next drawing starts on an empty
			// grid.
			if(view!=null){
				view.clearSelected();
				view.invalidate();
			}
		}else if(step == STEP_2){
			if(current_password != null && lock_password.equals(current_password )){
				// Two separate synchronous commits store the pattern and the flag that marks the
				// gesture lock as in use.
				mSPUserInfo.edit().putString("lock_password", current_password).commit();
				mSPUserInfo.edit().putBoolean("lockpwdIsInUser", true).commit();
				myDialog = new MyDialog(LockScreenSetupActivity.this,false);
				myDialog.setMessage("设置手势密码成功！");
				myDialog.setTitle("提示");
				myDialog.setisCancle(false);
				myDialog.setLeftButtontext("确定");
				myDialog.setLeftonListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// userType "2" with a missing bound code or name opens the binding page
						// for a result and keeps this activity alive; "5" goes to
						// ProxyCordovaActivity, any other type to TabActivity.
						if(fromPage!=null&&"loginPage".equals(fromPage)){
							if("2".equals(mSPUserInfo.getString("userType", ""))&&(TextUtils.isEmpty(mSPUserInfo.getString("userBoundCode", ""))||TextUtils.isEmpty(mSPUserInfo.getString("userBoundName", "")))){
								Intent intentProperty = new Intent(mContext,PropertyWebViewActivity.class);
								intentProperty.putExtra("tag","LoginActivity");
								intentProperty.putExtra("url",Const.Html_Url.PROPERTY_BOUND_URL);
								intentProperty.putExtra("title", "设置财险销售人员");
								startActivityForResult(intentProperty, activityRequestCode);
							}else if("5".equals(mSPUserInfo.getString("userType", ""))){
								startActivity(new Intent(mContext,ProxyCordovaActivity.class));
								finish();
							}else{
								startActivity(new Intent(mContext,TabActivity.class));
								finish();
							}
							
						}else{
							finish();
						}
					}
				});
				myDialog.show();
			}else{
				// On a mismatch, step stays STEP_2 until the dialog's button runs the reset below.
				myDialog1 = new MyDialog(LockScreenSetupActivity.this, false);
				myDialog1.setMessage("两次手势不一致，请重试！");
				myDialog1.setTitle("提示");
				myDialog1.setisCancle(false);
				myDialog1.setLeftButtontext("确定");
				myDialog1.setLeftonListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if(view!=null){
							view.clearSelected();
							view.invalidate();
						}
						// Going back to STEP_1 makes the next drawing count as a new first
						// pattern, so the stored first pattern is replaced.
						step = STEP_1;
						title.setText("绘制解锁图案");
						myDialog1.dismiss();
					}
				});
				myDialog1.show();
			}
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the binding page continues to TabActivity; any other result
		// leaves the user on this screen.
		if(requestCode==activityRequestCode && resultCode==RESULT_OK){
			startActivity(new Intent(mContext,TabActivity.class));
			finish();
		}
	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Either dialog may still be showing when the activity is destroyed, so both are dismissed
		// here.
		if(myDialog!=null){
			myDialog.dismiss();
		}
		if(myDialog1!=null){
			myDialog1.dismiss();
		}
	}
	
}
