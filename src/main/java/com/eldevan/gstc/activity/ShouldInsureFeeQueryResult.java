/*
 * Shows the search results that ShouldInsureFeeQueryActivity passes under the "list" extra,
 * without querying anything itself. Tapping a row opens ShouldInsureFeeDetailsAcitivity with that
 * bean as "data", and the back icon closes the screen.
 */
package com.eldevan.gstc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.eldevan.gstc.R;
import com.eldevan.gstc.adapter.ShouldInsureFeeAdapter;
import com.eldevan.gstc.bean.ShouldInsureFeeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 应缴保费查询：查询结果页面
 *
 */
public class ShouldInsureFeeQueryResult extends Activity implements View.OnClickListener {
	private ImageView back;
	private ListView list;
	/**
	 * The initializer is discarded because onCreate replaces it with the list taken from the
	 * intent.
	 */
	private List<ShouldInsureFeeBean> beanlist = new ArrayList<ShouldInsureFeeBean>();
	private ShouldInsureFeeAdapter adapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView( R.layout.shouldinsurefeequeryresult_activity );

		Intent intent = getIntent();
		// The item listener reads the adapter field only when a row is clicked, so assigning the
		// adapter after initView is enough.
		initView();
		// This is an unchecked cast. If the extra is absent, beanlist becomes null and is passed
		// to the adapter as it is.
		beanlist = (List<ShouldInsureFeeBean>) intent.
				getSerializableExtra( "list" );
		adapter = new ShouldInsureFeeAdapter( this, beanlist );
		list.setAdapter( adapter );
	}

	private void initView() {
		back = (ImageView) findViewById( R.id.id_shouldinsurefeequeryresult_iv_back );
		list = (ListView) findViewById( R.id.id_shouldinsurefeequeryresult_listview );
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ShouldInsureFeeBean bean = adapter.getItem( position );
				Intent intent = new Intent( ShouldInsureFeeQueryResult.this,
					ShouldInsureFeeDetailsAcitivity.class );
				intent.putExtra( "data", bean );
				startActivity( intent );
			}
		});
		back.setOnClickListener( this );
	}


	@Override
	public void onClick(View v) {
        // Only the back icon registers this listener, so any click that reaches here closes the
        // screen.
        this.finish();
	}

}
