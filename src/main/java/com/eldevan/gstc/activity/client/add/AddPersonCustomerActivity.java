/*
 * Collects a new individual customer's details in a form, checks them, and posts them to the
 * server as an encrypted request, then hands a success flag back to the screen that opened it.
 * onCreate sets up the views in initView, which also creates the parameter lookup, and then fills
 * four spinners in initSpinner from stored system parameter lists. Each spinner's listener copies
 * the chosen entry's code into a field that httpRequest later sends. The save button runs
 * checkValid before httpRequest, and the microphone button opens a speech screen whose text comes
 * back through onActivityResult into the remark field.
 */
package com.eldevan.gstc.activity.client.add;

import android.Manifest;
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

public class AddPersonCustomerActivity extends Activity implements
		OnClickListener {
	// 返回按钮 保存按钮
	private ImageView back;
	private TextView save;
	// 姓名输入部分以及后面的红色星星
	private EditText et_name;
	private TextView star1;
	/**
	 * Red markers beside the name and main phone fields. The text watchers in initView hide each
	 * marker once its field has any text and show it again when the field is emptied.
	 */
	private TextView star2;
	// 主要联系方式
	private EditText et_phonenum;
	// 性别
	private Spinner sp_gender;
	// 证件类型
	private Spinner sp_certificate_type;
	// 证件号码
	private EditText et_certificatenum;
	// 工作单位
	private EditText et_company;
	// 职业
	private Spinner sp_work_type;
	// 客户状态
	private EditText et_status;
	// 客户来源
	private Spinner sp_customer_from;
	// 备用联系电话
	private EditText et_phonenum1;
	// 家庭联系电话
	private EditText et_homephonenum;
	// 公司联系电话
	private EditText et_compenyphonenum;
	// 家庭住址
	private EditText et_address;
	// 备注
	private EditText et_comment;
	// 选中的值
	private String sp_sex_value, sp_certificate_type_value,
			sp_customer_from_value, sp_work_type_value;
	// 语音输入
	private ImageView talk;

	private FinalHttp finalHttp;
	/**
	 * User info preferences; only the userId entry is read, and it is sent as the salesman number.
	 */
	private SharedPreferences sp;
	// 系统参数
	private SysParamValueManager spv_dbm;
	/**
	 * Backing lists for the gender, certificate type, customer source and vocation spinners, in
	 * that order. The listeners and checkValid index them by spinner position, so each must stay
	 * the same list object that was given to its adapter.
	 */
	private List<SysParamValueEntity> sys_param_values_list;
	private List<SysParamValueEntity> sys_param_values_list1;
	private List<SysParamValueEntity> sys_param_values_list4;
	private List<SysParamValueEntity> sys_param_values_list5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_person_customer);
		// 获取操作员ID
		sp = InfoUtils.getSPUserInfo(this);
		// initView must run before initSpinner because initView creates spv_dbm, which initSpinner
		// queries.
		initView();
		initSpinner();
	}

	/**
	 * Loads four parameter lists from spv_dbm, changes their order and adds extra entries, then
	 * binds each list to its spinner with a listener that records the chosen value_code.
	 */
	private void initSpinner() {
		// 性别
		sys_param_values_list = spv_dbm.findByType("性别");

		// A placeholder with code " " (a single space) and label 请选择 is appended and the list is
		// then reversed, so the placeholder lands at position 0. For example, a lookup of [A, B]
		// becomes [A, B, P] and then [P, B, A], which also flips the order of the stored entries.
		SysParamValueEntity sys_param_value_sex = new SysParamValueEntity();
		sys_param_value_sex.setValue_code(" ");
		sys_param_value_sex.setValue_name("请选择");
		sys_param_values_list.add(sys_param_value_sex);

		Collections.reverse(sys_param_values_list);
		sp_gender.setAdapter(new MySpinnerListAdapter(this,
				sys_param_values_list));
		sp_gender.setPrompt("性别");
		sp_gender.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// The position maps straight into the list because the adapter was built on this
				// same list.
				sp_sex_value = sys_param_values_list.get(position)
						.getValue_code();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// 证件类型
		sys_param_values_list1 = spv_dbm.findByType("证件类型");
		SysParamValueEntity sys_param_value_idtype = new SysParamValueEntity();
		sys_param_value_idtype.setValue_code(" ");
		sys_param_value_idtype.setValue_name("请选择");
		sys_param_values_list1.add(sys_param_value_idtype);
		Collections.reverse(sys_param_values_list1);
		sp_certificate_type.setAdapter(new MySpinnerListAdapter(this,
				sys_param_values_list1));
		sp_certificate_type.setPrompt("证件类型");

		sp_certificate_type.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				sp_certificate_type_value = sys_param_values_list1
						.get(position).getValue_code();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// 客户来源
		sys_param_values_list4 = spv_dbm.findByType("客户来源");
		// Customer source is reversed before the fixed 朋友介绍 entry with code "4" is added, so that
		// entry stays last and no placeholder is used. A lookup of [X, Y] becomes [Y, X, 朋友介绍],
		// and position 1 picks X.
		Collections.reverse(sys_param_values_list4);
		SysParamValueEntity entity = new SysParamValueEntity();
		entity.setType_name("客户来源");
		entity.setValue_code("4");
		entity.setValue_name("朋友介绍");
		sys_param_values_list4.add(entity);
		sp_customer_from.setAdapter(new MySpinnerListAdapter(this,
				sys_param_values_list4));
		sp_customer_from.setPrompt("客户来源");
		// Position 1 is preselected, and the field is filled directly below so it holds a value
		// even before the listener reports a selection; the size check keeps get(1) within range.
		sp_customer_from.setSelection(1, true);
		if (sys_param_values_list4.size() > 1) {
			sp_customer_from_value = sys_param_values_list4.get(1)
					.getValue_code();
		}

		sp_customer_from.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				sp_customer_from_value = sys_param_values_list4.get(position)
						.getValue_code();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// 职业
		sys_param_values_list5 = spv_dbm.findByOrg_Type("职业");

		SysParamValueEntity sys_param_value_vocation = new SysParamValueEntity();
		sys_param_value_vocation.setValue_code(" ");
		sys_param_value_vocation.setValue_name("请选择");
		sys_param_values_list5.add(sys_param_value_vocation);
		Collections.reverse(sys_param_values_list5);
		sp_work_type.setAdapter(new MySpinnerListAdapter(this,
				sys_param_values_list5));
		sp_work_type.setPrompt("职业");
		sp_work_type.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				sp_work_type_value = sys_param_values_list5.get(position)
						.getValue_code();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void initView() {

		back = (ImageView) findViewById(R.id.id_addperson_actionbar_back);
		save = (TextView) findViewById(R.id.id_addperson_actionbar_save);

		et_name = (EditText) findViewById(R.id.id_addperson_et_name);
		et_phonenum = (EditText) findViewById(R.id.id_addperson_et_phonenum);
		sp_gender = (Spinner) findViewById(R.id.id_addperson_sp_gender);
		sp_certificate_type = (Spinner) findViewById(R.id.id_addperson_sp_certificate_type);
		et_certificatenum = (EditText) findViewById(R.id.id_addperson_et_certificatenum);
		et_company = (EditText) findViewById(R.id.id_addperson_et_company);
		sp_work_type = (Spinner) findViewById(R.id.id_addperson_sp_work_type);
		et_status = (EditText) findViewById(R.id.id_addperson_et_status);
		sp_customer_from = (Spinner) findViewById(R.id.id_addperson_sp_customer_from);
		et_phonenum1 = (EditText) findViewById(R.id.id_addperson_et_phonenum1);
		et_homephonenum = (EditText) findViewById(R.id.id_addperson_et_homephonenum);
		et_compenyphonenum = (EditText) findViewById(R.id.id_addperson_et_compenyphonenum);
		et_address = (EditText) findViewById(R.id.id_addperson_et_address);
		et_comment = (EditText) findViewById(R.id.id_addperson_et_comment);
		star1 = (TextView) findViewById(R.id.id_addperson_tv_star1);
		star2 = (TextView) findViewById(R.id.id_addperson_tv_star2);
		// Status is shown as a fixed, disabled value; httpRequest sends customerStatus "0"
		// whatever this text says.
		et_status.setText("潜在客户");
		et_status.setEnabled(false);
		et_status.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(AddPersonCustomerActivity.this, "新增客户默认为潜在客户",
						Toast.LENGTH_SHORT).show();
			}
		});
		// 设置客户名称非空红字到，满足条件时改变
		et_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (et_name.length() > 0) {
					star1.setVisibility(View.GONE);
				} else {
					star1.setVisibility(View.VISIBLE);
				}
			}
		});
		// 手机号码非空红字
		et_phonenum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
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
		spv_dbm = new SysParamValueManager(this);
		talk = (ImageView) findViewById(R.id.person_iv_talk);
		talk.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are used. Request code 100 matches the speech screen started in
		// onClick, and its "result" text replaces the whole content of the remark field.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				String string = data.getStringExtra("result");
				et_comment.setText(string);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_addperson_actionbar_back:
			finish();
			break;

		case R.id.id_addperson_actionbar_save:
			// A failed check shows its own toast inside checkValid, so nothing more is done here
			// when it returns false.
			if (checkValid()) {
				httpRequest();
			}
			break;
		case R.id.person_iv_talk:
			int permissionCheck = ContextCompat.checkSelfPermission(this,
					Manifest.permission.RECORD_AUDIO);
			// Without the audio permission, a tap only asks for it under request code 1 and does
			// not open the speech screen. Once the permission is granted, a later tap starts
			// SpeechActivity with flag 1 and waits for its result under code 100.
			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat
						.requestPermissions(
								this,
								new String[] { Manifest.permission.RECORD_AUDIO },
								1);
			} else {
				Intent intent = new Intent(this, SpeechActivity.class);
				intent.putExtra("flag", 1);
				startActivityForResult(intent, 100);
			}

			break;
		}
	}

	// 向后台发送请求
	private void httpRequest() {
		// Puts the business fields into obj and nests them under reqBizInfo in the envelope from
		// HttpUtils.initHttpRequestJsonORG. The whole envelope's text is then DES-encrypted and
		// posted as the single requestJson form parameter. A spinner value is null if no selection
		// was ever reported, and JSONObject.put with a null value removes the key instead of
		// storing it.
		JSONObject obj = new JSONObject();
		JSONObject finalobj = HttpUtils.initHttpRequestJsonORG(this,
				Const.SERVICE_REQUEST_ADDPEOPLE);
		try {
			obj.put("customerName", et_name.getText().toString());
			obj.put("credentialsType", sp_certificate_type_value);
			obj.put("credentialsNo", et_certificatenum.getText().toString());
			obj.put("customerSex", sp_sex_value);
			obj.put("company", et_company.getText().toString());
			obj.put("vocation", sp_work_type_value);
			// Always sent as "0", whatever status text et_status shows.
			obj.put("customerStatus", "0");
			obj.put("source", sp_customer_from_value);
			obj.put("salesmenNo", sp.getString("userId", ""));
			obj.put("mobilePhone", et_phonenum.getText().toString());
			obj.put("mobilePhone2", et_phonenum1.getText().toString());
			obj.put("homeTelephone", et_homephonenum.getText().toString());
			obj.put("workTelephone", et_compenyphonenum.getText().toString());
			obj.put("homeAddress", et_address.getText().toString());
			obj.put("remark", et_comment.getText().toString());
			finalobj.put("reqBizInfo", obj);

			String strEncrypt = "";

			try {

				strEncrypt = Des.encryptDES(finalobj.toString());

			} catch (Exception e) {

				e.printStackTrace();

			}

			finalHttp = new FinalHttp();
			AjaxParams params = new AjaxParams("requestJson",
					strEncrypt);// 准备传输的字符串参数
			finalHttp.configCharset("UTF_8");
			finalHttp.post(Const.SERVICE.URL, params, new AjaxCallBack<Object>() {
				@Override
				public void onStart() {
					super.onStart();
					Log.d("TAG", "开始提交新增个人用户");
					// Save is disabled for the whole request and made clickable again on every
					// outcome below, so a second tap cannot post a duplicate customer while one is
					// pending.
					save.setClickable(false);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					save.setClickable(true);
					Toast.makeText(AddPersonCustomerActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					// 业务失败时提示服务端信息，留在本页
					String message = HttpUtils.refusal(t.toString(), "保存失败");
					if (message != null) {
						save.setClickable(true);
						Toast.makeText(AddPersonCustomerActivity.this, message, Toast.LENGTH_SHORT).show();
						return;
					}
					Toast.makeText(AddPersonCustomerActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
					save.setClickable(true);
					Log.d("TAG", t.toString());
					// The intent that launched this screen is reused as the result data, with
					// success set to 1, so the caller can tell that a customer was added.
					Intent intent = getIntent();
					intent.putExtra("success", 1);
					setResult(RESULT_OK, intent);
					finish();
				}
			});

		} catch (JSONException e) {
			// A JSON error means the post code is never reached, and the save button stays
			// clickable.
			e.printStackTrace();
		}
	}

	/**
	 * 校验输入内容
	 */
	private boolean checkValid() {
		// 姓名不能为空
		if (StringUtil.isNullOrEmpty(et_name.getText().toString())) {
			// Each check, starting with this one, shows a long centered toast and returns false on
			// failure, so later checks do not run; true means every check passed.
			ToastUtil.show(AddPersonCustomerActivity.this, "请输入客户姓名",
					Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);
			return false;
		}
		// 手机号码不能为空
		if (StringUtil.isNullOrEmpty(et_phonenum.getText().toString())) {
			ToastUtil.show(AddPersonCustomerActivity.this, "请输入常用电话",
					Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);
			return false;
		}
		// 手机号码不合法
		if (!CheckUtil.isMobileNO(et_phonenum.getText().toString())) {
			ToastUtil.show(AddPersonCustomerActivity.this, "手机号码格式不正确！",
					Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);
			return false;
		}
		// The backup phone is optional and is checked for mobile format only when something was
		// typed.
		if (!StringUtil.isNullOrEmpty(et_phonenum1.getText().toString())) {
			// 备用手机号码不合法
			if (!CheckUtil.isMobileNO(et_phonenum1.getText().toString())) {
				ToastUtil.show(AddPersonCustomerActivity.this, "备用手机号码格式不正确！",
						Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);
				return false;
			}
		}
		// 身份证号码不正确
		SysParamValueEntity certType = sys_param_values_list1.get(sp_certificate_type.getSelectedItemPosition());
		if (!"".equals(et_certificatenum.getText().toString())
				&& (" ".equals(certType.getValue_code()) || String.valueOf(certType.getValue_name()).contains("身份证"))) {
			if (!CheckUtil.isIDCardNo(et_certificatenum.getText().toString())) {
				ToastUtil.show(AddPersonCustomerActivity.this, "身份证号码格式不正确！",
						Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);
				return false;
			}
		}
		// 当证件类型不为"请选择"时，证件号码为必须填写项
		if (!" ".equals(sp_certificate_type_value)
				&& "".equals(et_certificatenum.getText().toString())) {
			ToastUtil.show(AddPersonCustomerActivity.this, "证件号码必须填写",
					Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);
			return false;
		}
		// 证件号码不为空时，必须选择证件类型
		if (!"".equals(et_certificatenum.getText().toString())
				&& " ".equals(sp_certificate_type_value)) {
			ToastUtil.show(AddPersonCustomerActivity.this, "必须选择证件类型",
					Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);
			return false;
		}
		// 限制证件号码长度
		if(!"".equals(et_certificatenum.getText().toString())&&et_certificatenum.getText().toString().length()>29){
			ToastUtil.show(AddPersonCustomerActivity.this, "证件号码位数过长",Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);
			return false;
		}
		return true;
	}

}
