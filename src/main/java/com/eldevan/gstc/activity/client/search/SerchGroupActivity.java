/*
 * Group-customer search: the shared screen with flag 2, which passes contact phone, then customer
 * name, to DBUtils.groupQuery.
 */
package com.eldevan.gstc.activity.client.search;

import com.eldevan.gstc.bean.GroupBean;
import com.eldevan.gstc.db.DBUtils;

import java.util.List;

/**
 * 团体客户查询：按联系人手机和客户名称查询本地已同步的团体客户
 */
public class SerchGroupActivity extends SerchCustomerActivity {

	public SerchGroupActivity() {
		super("团体客户查询", "联系人手机", "客户名称", 2);
	}

	@Override
	protected List<GroupBean> query(String phone, String name) {
		return DBUtils.groupQuery(this, phone, name);
	}
}
