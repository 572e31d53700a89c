/*
 * Shows one of four kinds of search results in a single list, chosen by the integer extra "flag":
 * 1 individual customers, 2 group customers, 3 policies, 4 organization customers. onCreate reads
 * the flag and binds the views through initView. It then casts the serializable "list" extra to
 * the matching bean list, wraps that list in the matching adapter and installs a click listener.
 * Each click opens CustomDetailActivity with the row's key and the same flag. The back image only
 * finishes the activity.
 */
package com.eldevan.gstc.activity.client.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.client.CustomDetailActivity;
import com.eldevan.gstc.adapter.InsuranceAdapter;
import com.eldevan.gstc.adapter.SerchGroupAdapter;
import com.eldevan.gstc.adapter.SerchIndividualAdapter;
import com.eldevan.gstc.adapter.SerchOrgAdapter;
import com.eldevan.gstc.bean.GroupBean;
import com.eldevan.gstc.bean.IndividualBean;
import com.eldevan.gstc.bean.InsuranceBean;
import com.eldevan.gstc.bean.OrganizationBean;

import java.util.List;

/**
 *         <p>
 *         <b>类描述：</b> 查询结果，个人客户，团体客户，机构客户，保单。显示布局略有区别，但大致相同
 *         </p>
 */
public class SerchResultActivity extends Activity implements
		android.view.View.OnClickListener {

	/**
	 * Only the list and adapter that match flag are ever assigned; the other three pairs stay null
	 * for the life of the activity.
	 */
	private ListView list;
	private List<IndividualBean> individualList;
	private List<GroupBean> groupList;
	private List<OrganizationBean> orgList;
	private List<InsuranceBean> insuranceList;
	private ImageView back;
	private TextView title;
	private SerchIndividualAdapter individualAdapter;
	private SerchGroupAdapter groupAdapter;
	private SerchOrgAdapter orgAdapter;
	private InsuranceAdapter insuranceAdapter;

	/**
	 * Defaults to 1 when the caller sends no "flag" extra, so a missing flag shows individual
	 * customers.
	 */
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.serchresult_activity);
		final Intent intent = getIntent();
		flag = intent.getIntExtra("flag", 1);
		// Must run before the switch, since every branch writes to title and list.
		initView();
		switch (flag) {
		case 1:
			title.setText("个人客户");
			// The cast is unchecked, so the caller must put a List of IndividualBean under "list";
			// a wrong element type only fails when an element is read as IndividualBean.
			individualList = (List<IndividualBean>) intent
					.getSerializableExtra("list");
			individualAdapter = new SerchIndividualAdapter(this, individualList);
			list.setAdapter(individualAdapter);
			list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The row is read back through the adapter by position, so it is the bean the
					// list displays at that row.
					IndividualBean info = (IndividualBean) individualAdapter
							.getItem(position);
					Intent intent = new Intent(SerchResultActivity.this,
							CustomDetailActivity.class);
					// Individual and group customers are sent by customer number under
					// "customerno", and the flag is forwarded unchanged.
					intent.putExtra("customerno", info.getCustomer_number());
					intent.putExtra("flag", 1);
					startActivity(intent);
				}
			});
			break;
		case 2:
			title.setText("团体客户");
			groupList = (List<GroupBean>) intent.getSerializableExtra("list");
			groupAdapter = new SerchGroupAdapter(this, groupList);
			list.setAdapter(groupAdapter);
			list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					GroupBean info = (GroupBean) groupAdapter.getItem(position);
					Intent intent = new Intent(SerchResultActivity.this,
							CustomDetailActivity.class);
					intent.putExtra("customerno", info.getCustomer_number());
					intent.putExtra("flag", 2);
					startActivity(intent);
				}
			});

			break;
		case 3:
			title.setText("保单");
			insuranceList = (List<InsuranceBean>) intent
					.getSerializableExtra("list");
			insuranceAdapter = new InsuranceAdapter(this, insuranceList);
			list.setAdapter(insuranceAdapter);
			list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					InsuranceBean info = (InsuranceBean) insuranceAdapter
							.getItem(position);
					Intent intent = new Intent(SerchResultActivity.this,
							CustomDetailActivity.class);
					// Policies send "policyNo" instead of "customerno", so the key name
					// CustomDetailActivity receives differs by flag.
					intent.putExtra("policyNo", info.getPolicy_number());
					intent.putExtra("flag", 3);
					startActivity(intent);
				}
			});
			break;
		case 4:
			title.setText("机构客户");
			orgList = (List<OrganizationBean>) intent
					.getSerializableExtra("list");
			orgAdapter = new SerchOrgAdapter(this, orgList);
			list.setAdapter(orgAdapter);
			list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					OrganizationBean info = (OrganizationBean) orgAdapter
							.getItem(position);
					Intent intent = new Intent(SerchResultActivity.this,
							CustomDetailActivity.class);
					// Organizations are sent by "orgCode"; flag 4 means organizations here, while
					// 3 means policies.
					intent.putExtra("orgCode", info.getOrgCode());
					intent.putExtra("flag", 4);
					startActivity(intent);
				}
			});

			break;
		// Any other flag leaves the list with no adapter and no click listener, and title keeps
		// the text the layout gives it.
		default:
			break;
		}

	}

	/**
	 * Registers this activity as the back button's listener; onClick ignores which view fired
	 * because back is the only view registered.
	 */
	private void initView() {
		list = (ListView) findViewById(R.id.id_serchresult_listview);
		title = (TextView) findViewById(R.id.id_serchresult_actionbar_title);
		back = (ImageView) findViewById(R.id.id_serchresult_actionbar_back);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

}
