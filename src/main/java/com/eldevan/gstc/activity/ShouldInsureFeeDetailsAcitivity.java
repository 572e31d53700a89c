/*
 * Shows one ShouldInsureFeeBean, passed in as the "data" serializable extra, as read-only text:
 * policy number, class, risk name, customer, premium and accrual date. onCreate reads the bean,
 * binds the views in initView, then fills them in setContent; the back image closes the screen.
 */
package com.eldevan.gstc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.gstc.R;
import com.eldevan.gstc.bean.ShouldInsureFeeBean;

public class ShouldInsureFeeDetailsAcitivity extends Activity implements OnClickListener{
	
	private ImageView back;
	
	private TextView policyno,policyClass,policyCoverAge,customerName,premiumAmount,accrualDate;
	private ShouldInsureFeeBean bean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, otherwise the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shouldinsurefeedetails_activity);
		
		// Null when the extra is absent; setContent then leaves every field as the layout defines
		// it.
		bean = (ShouldInsureFeeBean)getIntent().getSerializableExtra("data");
		
		// The views must be bound before setContent writes into them.
		initView();
		setContent();
	}
	
	private void setContent(){
		if(bean != null){
			policyno.setText(bean.getPolicyNo());
			policyClass.setText(bean.getClassName());
			policyCoverAge.setText(bean.getRiskcName());
			customerName.setText(bean.getCustomerName());
			premiumAmount.setText(bean.getPremiumAmount());
			accrualDate.setText(bean.getAccrualDate());
		}
	}
	
	private void initView(){
		back = (ImageView)findViewById(R.id.id_shouldinsurefeedetails_iv_back);
		
		policyno = (TextView)findViewById(R.id.id_shouldinsurefeedetails_tv_policyno);
		policyClass = (TextView)findViewById(R.id.id_shouldinsurefeedetails_tv_policyClass);
		policyCoverAge = (TextView)findViewById(R.id.id_shouldinsurefeedetails_tv_policyCoverAge);
		customerName = (TextView)findViewById(R.id.id_shouldinsurefeedetails_tv_customerName);
		premiumAmount = (TextView)findViewById(R.id.id_shouldinsurefeedetails_tv_premiumAmount);
		accrualDate = (TextView)findViewById(R.id.id_shouldinsurefeedetails_tv_accrualDate);
		
		back.setOnClickListener(this);
	}

	/**
	 * Only the back image registers this listener, so every click here finishes the activity.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}
}
