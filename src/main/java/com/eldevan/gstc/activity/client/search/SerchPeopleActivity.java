/*
 * Individual-customer search: the shared screen with flag 1, which passes mobile number, then
 * customer name, to DBUtils.individualQuery.
 */
package com.eldevan.gstc.activity.client.search;

import com.eldevan.gstc.bean.IndividualBean;
import com.eldevan.gstc.db.DBUtils;

import java.util.List;

/**
 * 个人客户查询：按手机号码和姓名查询本地已同步的个人客户
 */
public class SerchPeopleActivity extends SerchCustomerActivity {

	public SerchPeopleActivity() {
		super("个人客户查询", "手机号码", "客户姓名", 1);
	}

	@Override
	protected List<IndividualBean> query(String phone, String name) {
		return DBUtils.individualQuery(this, phone, name);
	}
}
