/*
 * Policy search: the shared screen with flag 3, which passes policy number, then policyholder
 * name, to DBUtils.insuranceQuery.
 */
package com.eldevan.gstc.activity.client.search;

import com.eldevan.gstc.bean.InsuranceBean;
import com.eldevan.gstc.db.DBUtils;

import java.util.List;

/**
 * 保单查询：按保单号和投保人查询本地已同步的保单
 */
public class SerchInsuranceActivity extends SerchCustomerActivity {

	public SerchInsuranceActivity() {
		super("保单查询", "保单号", "投保人", 3);
	}

	@Override
	protected List<InsuranceBean> query(String policyNo, String name) {
		return DBUtils.insuranceQuery(this, policyNo, name);
	}
}
