/*
 * A test screen that downloads an offline H5 zip package from a typed URL, and can also open a URL
 * in CordovaTitleActivity. A download first clears the old package files. It then takes the
 * vehicle-insurance module record for the user type, puts the typed URL in it and starts
 * DownLoadZipUtil. When onUnZipFinish is called, the module row is written back. A dialog then
 * makes the user leave through MyActivityManager, which this activity registered with in onCreate.
 */
package com.eldevan.gstc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.R;
import com.eldevan.gstc.common.MyActivityManager;
import com.eldevan.gstc.custominterface.onUnZipFinishListener;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.util.DownLoadZipUtil;
import com.eldevan.gstc.util.InfoUtils;
import com.eldevan.gstc.widgets.MyDialog;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class H5Cache1Activity extends Activity implements View.OnClickListener,onUnZipFinishListener{

	private Context mContext;
	
	/**ImageButton： 返回键*/
	private ImageButton mImgBtnBack;
	/**ediText url地址*/
	private EditText mEdiTextUrl;
	/**Button,获取数据*/
	private Button mBtn1;
	/**Button,启动H5*/
	private Button mBtn2;
	private String  strUrl;
	private String strName="";
	private SharedPreferences mSharedPreferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_h5cache1);
		mContext=this;
		mSharedPreferences = InfoUtils.getSPUserInfo(this);
		// Registers with the same manager whose exit the unzip dialog calls.
		MyActivityManager.getInstance().addActivity(this);
		initViews();
		
	}
	
	 /**
     * 	初始化布局控
     */
	private void initViews() {
		
		mImgBtnBack=(ImageButton) findViewById(R.id.HtmlZip_back);
		mImgBtnBack.setOnClickListener(this);
	
		mEdiTextUrl = (EditText) findViewById(R.id.h5cache1_editText1);
		mEdiTextUrl.setText("http://files.example/carInsureProd/p2/CarInsureHtml.zip");
		
		mBtn1 = (Button) findViewById(R.id.h5cache1_button1);
		
		mBtn1.setOnClickListener(this);
		
		mBtn2 = (Button) findViewById(R.id.h5cache1_button2);
		
		mBtn2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.HtmlZip_back:
			H5Cache1Activity.this.finish();
			break;
		case R.id.h5cache1_button1:
			
			strUrl=mEdiTextUrl.getText().toString();
			if(TextUtils.isEmpty(strUrl)){
				Toast.makeText(mContext, "您还没有输入网址", Toast.LENGTH_SHORT).show();
				return;
			}

			// The last path segment must contain "zip" somewhere. For example, .../pkg.zip gives
			// pkg.zip. The check is a substring match, not a suffix test.
			String[] arrName=strUrl.split("/");
			 strName=arrName[arrName.length-1];

			 if(!strName.contains("zip")){
				 Toast.makeText(mContext, "url地址错误！！！", Toast.LENGTH_SHORT).show();
				 return;
			 }
			 
			URL mUrl = null;
			try {
				mUrl = new URL(strUrl);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				Toast.makeText(mContext, "url地址错误！！！", Toast.LENGTH_SHORT).show();
				return;
			}
			// For .../pkg.zip the file name splits at the dots into pkg and zip, so split[0] names
			// both the unpacked folder and the archive deleted below.
			String[] split = new File(mUrl.getFile()).getName().split("\\.");
			
			//删之前下载内载的解压后的包
			DownLoadZipUtil.deletefile(new File(DownLoadZipUtil.getH5Path(), split[0]));
			DownLoadZipUtil.deletefile(new File(DownLoadZipUtil.getH5Path(), split[0]+".zip"));
			
			JSONObject tempObj;
			// userType "5" selects the agentVehicleInsurance module. Every other value, including
			// a missing one, selects vehicleInsurance.
			if ("5".equals(mSharedPreferences.getString("userType", ""))) {							
				tempObj = DBUtils.newmodulesQueryByModeCode(H5Cache1Activity.this,"agentVehicleInsurance");
			} else {
				tempObj = DBUtils.newmodulesQueryByModeCode(H5Cache1Activity.this,"vehicleInsurance");
			}
			// Replaces the record's moduleURL with the typed address before the record goes to the
			// download.
			tempObj.put("moduleURL", strUrl);
			
			//后台下载数据
			DownLoadZipUtil.doDownLoadWork(H5Cache1Activity.this,tempObj,"02","","","");
			
			break;
		case R.id.h5cache1_button2:
			
			strUrl=mEdiTextUrl.getText().toString();
			
			 // No isHaveGoBack or isHaveClose extras are sent, so CordovaTitleActivity keeps its
			 // layout defaults. An empty field makes it fall back to launchUrl.
			 Intent intent =new Intent(H5Cache1Activity.this, CordovaTitleActivity.class);
			 intent.putExtra("title","张三Cordova测试");
			 intent.putExtra("url",strUrl);
			 startActivity(intent);
			break;	
		default:
			break;
		}
	}

	@Override
	public void onUnZipFinish(Context context, JSONObject obj, String isHaveTitle,String title, String isHaveGoBack, String isHaveClose) {
		Toast.makeText(mContext, "解压完成", Toast.LENGTH_SHORT).show();
		
		// The record is read again here, so moduleURL comes from the database row while code,
		// group and version come from obj.
		final JSONObject obj1;
		if ("5".equals(mSharedPreferences.getString("userType", ""))) {							
			obj1 = DBUtils.newmodulesQueryByModeCode(H5Cache1Activity.this,"agentVehicleInsurance");
		} else {
			obj1 = DBUtils.newmodulesQueryByModeCode(H5Cache1Activity.this,"vehicleInsurance");
		}
		
		String moduleCode = obj.getString("moduleCode");
		String moduleGroup = obj.getString("moduleGroup");
		String moduleVersion = obj.getString("moduleVersion");
		String moduleURL = obj1.getString("moduleURL");
		//将模块信息写入数据库
		DBUtils.nowmodulesInsert(context, moduleCode, moduleGroup, moduleVersion, moduleURL);
		
		
		final MyDialog dialog = new MyDialog(this, false);
		dialog.setTitle("提示");
		dialog.setMessage("离线包下载成功，请重新登录");
		// The dialog can't be cancelled, so its button is the only way out. The button dismisses
		// the dialog and calls exit.
		dialog.setisCancle(false);
		dialog.setLeftButtontext("确定");
		dialog.setLeftonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				MyActivityManager.getInstance().exit();
			}
		});
		dialog.show();
	}
}
