/*
 * Search form for the locally cached premiums. It reads a customer name and a policy number and
 * queries SQLite: it returns every row when both fields are blank, and uses the filtered query
 * otherwise. Matches go to ShouldInsureFeeQueryResult as the "list" extra; with no matches, a
 * one-button dialog opens instead. Nothing here calls the network.
 */
package com.eldevan.gstc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.gstc.R;
import com.eldevan.gstc.bean.ShouldInsureFeeBean;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.widgets.MyDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 应缴保费查询：进入查询结果
 */
public class ShouldInsureFeeQueryActivity extends Activity implements View.OnClickListener {
	private ImageView back;
	private EditText customerName;
	private EditText policyNo;
	private TextView query;
	/**
	 * cn and pn keep the raw field text from the last query, untrimmed.
	 */
	private String cn;
	private String pn;
	private List<ShouldInsureFeeBean> list = new ArrayList<ShouldInsureFeeBean>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView( R.layout.shouldinsurefeequery_activity );
		initView();
	}

	private void initView(){
		back = (ImageView) findViewById( R.id.id_shouldinsurefeequery_iv_back );
		customerName = (EditText) findViewById( R.id.id_shouldinsurefeequery_et_customerName );
		policyNo = (EditText) findViewById( R.id.id_shouldinsurefeequery_et_policyNo );
		query = (TextView) findViewById( R.id.id_shouldinsurefeequery_tv_query );
		back.setOnClickListener( this );
		query.setOnClickListener( this );
	}


	private void query(){
		cn = customerName.getText().toString();
		pn = policyNo.getText().toString();
		// A filter is used as soon as either field is non-empty. A field holding only spaces
		// counts as non-empty.
		if( TextUtils.isEmpty( cn ) && TextUtils.isEmpty( pn ) ){
			list = DBUtils.shouldInsureFeeQuery( this );
			if( list.size() > 0 ){
				Intent intent = new Intent( this,
					ShouldInsureFeeQueryResult.class );
				// The cast is checked at runtime, so the List returned by DBUtils must be a
				// Serializable implementation for the intent to be built.
				intent.putExtra( "list", (Serializable) list );
				startActivity( intent );
			}else{
				final MyDialog dialog = new MyDialog( this, false );
				dialog.setTitle("提示");
				// The dialog's only button carries the no-results text, and its listener just
				// dismisses the dialog.
				dialog.setLeftButtontext( "无查询结果" );
				dialog.setisCancle( true );
				dialog.setLeftonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		}else{
			// This overload takes the policy number before the customer name, which is the reverse
			// of the field order on screen.
			list = DBUtils.shouldInsureFeeQuery( this, pn, cn );
			if( list.size() > 0 ){
				Intent intent = new Intent( this,
					ShouldInsureFeeQueryResult.class );
				intent.putExtra( "list", (Serializable) list );
				startActivity( intent );
			}else{
				final MyDialog dialog = new MyDialog( this, false );
				dialog.setTitle("提示");
				dialog.setLeftButtontext( "无查询结果" );
				dialog.setisCancle( true );
				dialog.setLeftonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch ( v.getId() ) {
		case R.id.id_shouldinsurefeequery_iv_back:
			this.finish();
			break;
		case R.id.id_shouldinsurefeequery_tv_query:
			query();
			break;

		default:
			break;
		}

	}

}
