/*
 * Organization-customer search: the shared screen with flag 4, which passes the usual phone, then
 * organization name, to DBUtils.orgQuery.
 */
package com.eldevan.gstc.activity.client.search;

import com.eldevan.gstc.bean.OrganizationBean;
import com.eldevan.gstc.db.DBUtils;

import java.util.List;

/**
 * 机构客户查询：按常用电话和机构名称查询本地已同步的对接机构
 */
public class SerchOrganizationActivity extends SerchCustomerActivity {

	public SerchOrganizationActivity() {
		super("机构客户查询", "常用电话", "机构名称", 4);
	}

	@Override
	protected List<OrganizationBean> query(String phone, String name) {
		return DBUtils.orgQuery(this, phone, name);
	}
}
