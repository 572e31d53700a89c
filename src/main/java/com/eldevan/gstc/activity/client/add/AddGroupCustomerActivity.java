/*
 * Android screen for entering a new group customer. onCreate builds the views, then fills the
 * trade, organization type and source spinners from the local system parameter store, and keeps
 * each selected code in a field. A "*" marker next to the name and phone hides itself once that
 * field has text, and a speech screen can fill the remarks box. Save runs checkValid, then
 * httpRequest builds a JSON request, DES-encrypts it and posts it as a form field. A success
 * returns RESULT_OK to the caller and closes the screen.
 */
package com.eldevan.gstc.activity.client.add;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.SpeechActivity;
import com.eldevan.gstc.adapter.MySpinnerListAdapter;
import com.eldevan.gstc.bean.SysParamValueEntity;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.common.des.Des;
import com.eldevan.gstc.util.CheckUtil;
import com.eldevan.gstc.util.HttpUtils;
import com.eldevan.gstc.util.InfoUtils;
import com.eldevan.gstc.util.StringUtil;
import com.eldevan.gstc.util.SysParamValueManager;
import com.eldevan.gstc.util.ToastUtil;

import java.util.Collections;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 新增团体客户
 */
public class AddGroupCustomerActivity extends Activity implements OnClickListener {
	/** 保存 */
	private TextView save;
	/** 自定义actionbar的回退控件 */
	private ImageView back;
	/** 客户名称 */
	private EditText et_customername;
	/** 联系人手机 */
	private EditText et_phonenum;
	/** 业务类型 */
	private Spinner sp_business_type;
	/** 机构类型 */
	private Spinner sp_organization_type;
	/** 客户状态 */
	private EditText et_status;
	/** 客户来源 */
	private Spinner sp_customer_from;
	/** 业务联系人 */
	private EditText et_name;
	/** 业务联系人职务 */
	private EditText et_job;
	/** 法定代表人 */
	private EditText et_db;
	/** 法定代表人手机 */
	private EditText et_dbphonenum;
	/** 组织机构代码 */
	private EditText et_organization_code;
	/** 联系人地址 */
	private EditText et_address;
	/** 备注 客户意见 */
	private EditText et_comment;
	/** SharedPreferences中获取的登录信息 */
	private SharedPreferences sp;
	/** 系统代码库-工具类 */
	private SysParamValueManager spv_dbm;

	/** 业务类型 */
	private List<SysParamValueEntity> spv_list2;

	/** 执行网络请求的类 */
	private FinalHttp finalHttp;

	/** 员工号 */
	private String salesmen_no;
	/** 系统代码库查询结果 */
	private List<SysParamValueEntity> spv_list, spv_list3;
	/** 必填字段 */
	private TextView star1, star2;

	private ImageView talk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or Android throws when the
		// content is already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_group_customer);
		sp = InfoUtils.getSPUserInfo(this);
		// initView must run first: it creates spv_dbm and looks up the spinners that initSpinner
		// immediately uses.
		initView();
		initSpinner();

	}

	// 业务类型
	private String sp_work_type_value;

	// 机构类型
	private String sp_org_type_value;
	// 数据源
	private String sp_customer_from_value;

	/**
	 * 从系统代码库加载Spinner的数据
	 */
	private void initSpinner() {

		// 行业类型
		spv_list2 = spv_dbm.findByTrade_Code("行业类型");
		// A placeholder entry with code " " is appended, so a user who never chooses a trade still
		// sends that code rather than null.
		SysParamValueEntity s2 = new SysParamValueEntity();
		s2.setValue_code(" ");
		s2.setValue_name("请选择");
		spv_list2.add(s2);
		// Reversing after the append moves the placeholder to index 0 and flips the stored order,
		// e.g. [A, B] becomes [A, B, P] and then [P, B, A].
		Collections.reverse(spv_list2);
		sp_business_type.setAdapter(new MySpinnerListAdapter(this, spv_list2));

		sp_business_type.setPrompt("行业类型");
		// Seeds the value from index 0, the placeholder, so the request has a trade code even if
		// no selection callback runs.
		sp_work_type_value = spv_list2.get(0).getValue_code();
		sp_business_type.setOnItemSelectedListener(new OnItemSelectedListener() {
			// 业务类型
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position maps straight into spv_list2 because the same list backs the
				// adapter.
				sp_work_type_value = spv_list2.get(position).getValue_code();
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		// 机构类型
		spv_list3 = spv_dbm.findByOrg_Type("机构类型");
		SysParamValueEntity s3 = new SysParamValueEntity();
		s3.setValue_code(" ");
		s3.setValue_name("请选择");
		spv_list3.add(s3);
		Collections.reverse(spv_list3);
		sp_organization_type.setAdapter(new MySpinnerListAdapter(this, spv_list3));

		sp_organization_type.setPrompt("机构类型");
		// Same placeholder-first scheme as the trade spinner, so the default organization type
		// code is " ".
		sp_org_type_value = spv_list3.get(0).getValue_code();
		sp_organization_type.setOnItemSelectedListener(new OnItemSelectedListener() {
			// 机构类型
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				sp_org_type_value = spv_list3.get(position).getValue_code();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 客户来源
		spv_list = spv_dbm.findByType("客户来源");
		// Here the list is reversed before the extra entry is appended, so the added source stays
		// last, e.g. [X, Y] becomes [Y, X, Z].
		Collections.reverse(spv_list);
		SysParamValueEntity entity = new SysParamValueEntity();
		entity.setType_name("客户来源");
		entity.setValue_code("4"); // 4 为数据库中的数据 不可修改
		entity.setValue_name("朋友介绍");
		spv_list.add(entity);
		sp_customer_from.setAdapter(new MySpinnerListAdapter(this, spv_list));
		sp_customer_from.setPrompt("客户来源");
		// Preselects position 1, which in the example [Y, X, Z] is X, the first stored entry
		// before the reversal.
		sp_customer_from.setSelection(1, true);
		// When the query returns nothing, the list holds only the appended entry and
		// sp_customer_from_value stays null here.
		if (spv_list.size() > 1) {
			sp_customer_from_value = spv_list.get(1).getValue_code();
		}
		sp_customer_from.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				sp_customer_from_value = spv_list.get(position).getValue_code();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		back = (ImageView) findViewById(R.id.id_addgroup_actionbar_back);
		save = (TextView) findViewById(R.id.id_addgroup_actionbar_save);
		et_customername = (EditText) findViewById(R.id.id_addgroup_et_customername);
		et_phonenum = (EditText) findViewById(R.id.id_addgroup_et_phonenum);
		et_organization_code = (EditText) findViewById(R.id.id_addgroup_et_organization_code);
		sp_business_type = (Spinner) findViewById(R.id.id_addgroup_sp_business_type);
		sp_organization_type = (Spinner) findViewById(R.id.id_addgroup_sp_organization_type);
		et_status = (EditText) findViewById(R.id.id_addgroup_et_status);
		sp_customer_from = (Spinner) findViewById(R.id.id_addgroup_sp_customer_from);
		et_name = (EditText) findViewById(R.id.id_addgroup_et_name);
		et_job = (EditText) findViewById(R.id.id_addgroup_et_job);
		et_db = (EditText) findViewById(R.id.id_addgroup_et_db);
		et_dbphonenum = (EditText) findViewById(R.id.id_addgroup_et_dbphonenum);
		et_address = (EditText) findViewById(R.id.id_addgroup_et_address);
		et_comment = (EditText) findViewById(R.id.id_addgroup_et_comment);
		star1 = (TextView) findViewById(R.id.id_addgroup_tv_star1);
		star2 = (TextView) findViewById(R.id.id_addgroup_tv_star2);

		// 客户状态固定为潜在客户，不可编辑
		et_status.setText("潜在客户");
		et_status.setEnabled(false);
		et_status.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(AddGroupCustomerActivity.this, "新增客户默认为潜在客户", Toast.LENGTH_SHORT).show();
			}
		});

		et_customername.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {
				// The star is only a visual hint; checkValid still enforces the field on save.
				if (et_customername.length() > 0) {
					star1.setVisibility(View.GONE);
				} else {
					star1.setVisibility(View.VISIBLE);
				}
			}
		});

		et_phonenum.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {
				if (et_phonenum.length() > 0) {
					star2.setVisibility(View.GONE);
				} else {
					star2.setVisibility(View.VISIBLE);
				}
			}
		});
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		// spv_dbm is created here, so any use of it has to come after initView.
		spv_dbm = new SysParamValueManager(this);

		// 语音
		talk = (ImageView) findViewById(R.id.group_iv_talk);
		talk.setOnClickListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 100, the speech screen started from onClick, is handled.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				// The recognised text replaces whatever is already in the remarks box rather than
				// being appended to it.
				String result = data.getStringExtra("result");

				et_comment.setText(result);
				break;
			}

		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.group_iv_talk:
			// Without RECORD_AUDIO this tap only asks for the permission and does not open the
			// speech screen, so the user has to tap again after granting it.
			if (ContextCompat.checkSelfPermission(this,
					permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[]{permission.RECORD_AUDIO},
						1);
			} else {
				Intent intent = new Intent(this, SpeechActivity.class);
				// Request code 100 here must match the case in onActivityResult.
				intent.putExtra("flag",1);
				startActivityForResult(intent, 100);
			}

			break;
		case R.id.id_addgroup_actionbar_back:
			finish();
			break;
		// httpRequest runs only when every check in checkValid passes.
		case R.id.id_addgroup_actionbar_save:
			// 校验必填项后提交
			if (checkValid()) {
				httpRequest();
			}
			break;
		}
	}

	/**
	 * 产生网络请求
	 * 
	 */
	private void httpRequest() {
		// 存储向网络发送的数据
		JSONObject obj = new JSONObject();
		// 构建基本的服务信息
		JSONObject finalobj = HttpUtils.initHttpRequestJsonORG(this, Const.SERVICE_REQUEST_ADDGROUP);
		try {
			// Text fields are sent as typed, and empty fields go out as empty strings.
			obj.put("customerName", et_customername.getText().toString()); // customerName	客户名称
			obj.put("tradeCode", sp_work_type_value); // tradeCode	业务类型行业类型
			obj.put("orgType", sp_org_type_value); // orgType	机构类型
			// The status is sent as the code "0", while the screen only shows its fixed label.
			obj.put("customerStatus", "0"); // customerStatus	客户状态
											// —字体写死“潜在客户”，但传值为0
			obj.put("linkmanName", et_name.getText().toString()); // linkmanName	业务联系人
			obj.put("linkmanPhoneNumber", et_phonenum.getText().toString()); // linkmanPhoneNumber
																				// 联系人手机号码
			obj.put("source", sp_customer_from_value); // source	数据源（字体）
			obj.put("linkmanPosition", et_job.getText().toString()); // linkmanPosition
																		// 联系人岗位
			obj.put("juridicalPerson", et_db.getText().toString()); // juridicalPerson	法定代表人
			// The salesman number comes from the stored login info, and an empty string is sent if
			// "userId" is absent.
			obj.put("salesmenNo", sp.getString("userId", "")); // salesmenNo	接洽业务员
			obj.put("juridicalPersonPhone", et_dbphonenum.getText().toString()); // juridicalPersonphone	法定代表人电话
			obj.put("telePhone", "1241015"); // telePhone	联系固话
			obj.put("credentialsNo", et_organization_code.getText().toString()); // credentialsNo	组织机构代码
			obj.put("linkmanAddress", et_address.getText().toString()); // linkmanAddress	联系人地址
			obj.put("remark", et_comment.getText().toString()); // remark 备注客户意见
			// The business fields are nested under "reqBizInfo" inside the envelope from
			// HttpUtils, and that whole envelope is what gets encrypted.
			finalobj.put("reqBizInfo", obj);

			// 对整个请求进行加密
			String strEncrypt = "";
			try {
				// The complete JSON text is DES-encrypted, and the resulting string is the only
				// form value the server receives, under the key "requestJson".
				strEncrypt = Des.encryptDES(finalobj.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 联网请求
			finalHttp = new FinalHttp();
			// requestJson: 加密后的请求内容
			AjaxParams params = new AjaxParams("requestJson", strEncrypt);
			finalHttp.configCharset("UTF_8");
			// The callbacks run asynchronously; the save button is disabled in onStart and
			// re-enabled on every outcome, which blocks duplicate submissions while a request is
			// in flight.
			finalHttp.post(Const.SERVICE.URL, params, new AjaxCallBack<Object>() {

				@Override
				public void onStart() {
					super.onStart();
					String tag = "TAG";
					Log.d(tag, "开始提交新增团体用户");
					save.setClickable(false);// 请求开始后，禁用“保存”按钮
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Toast.makeText(AddGroupCustomerActivity.this, "保存失败", Toast.LENGTH_LONG).show();
					// Re-enabling lets the user retry after a network failure.
					save.setClickable(true);
				}

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					// 业务失败时提示服务端信息，留在本页
					String message = HttpUtils.refusal(t.toString(), "保存失败");
					// A non-null message from HttpUtils.refusal means the server rejected the
					// request, so the screen stays open with the form intact.
					if (message != null) {
						save.setClickable(true);
						Toast.makeText(AddGroupCustomerActivity.this, message, Toast.LENGTH_SHORT).show();
						return;
					}
					Toast.makeText(AddGroupCustomerActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
					save.setClickable(true);
					String tag = "TAG";
					Log.d(tag, t.toString());

					// The launching intent is returned with "success" set to 2, so the caller can
					// tell a group customer was added.
					Intent intent2 = getIntent();
					intent2.putExtra("success", 2);
					setResult(RESULT_OK, intent2);
					finish();

				}

			});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 执行必填控件的校验
	 */
	private boolean checkValid() {
		// The checks run in order and stop at the first failure, so only one centered toast shows
		// per save attempt.
		if (StringUtil.isNullOrEmpty(et_customername.getText().toString())) {
			ToastUtil.show(this, "请输入客户名称", Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);
			return false;
		}
		if (!"".equals(et_organization_code.getText().toString())) {// 填写了组织机构代码时校验长度
			// The code is optional, but when present its length must be exactly 10; for example, 9
			// characters are rejected. Any non-empty text counts as present, including a lone
			// space.
			if (et_organization_code.getText().toString().length() != 10) {
				ToastUtil.show(this, "组织机构代码必须是10位", Toast.LENGTH_LONG, Gravity.CENTER,
						0, 0);
				return false;
			}
		}
		// The contact phone is required and must also pass CheckUtil.isMobileNO below.
		if (StringUtil.isNullOrEmpty(et_phonenum.getText().toString())) {
			ToastUtil.show(this, "请输入联系人手机", Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);
			return false;
		}
		if (!CheckUtil.isMobileNO(et_phonenum.getText().toString())) {
			ToastUtil.show(this, "联系人手机号码格式不正确", Toast.LENGTH_LONG, Gravity.CENTER,
					0, 0);
			return false;
		}
		return true;
	}
}
