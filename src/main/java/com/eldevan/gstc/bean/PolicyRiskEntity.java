/*
 * Holds one risk name string, readable only through its getter; nothing here sets it.
 */
package com.eldevan.gstc.bean;

/**
 * 险种（非车险续保查询的下拉项）
 */
public class PolicyRiskEntity {

	private String riskname;  // 险种名称

	public String getRiskname() {
		return riskname;
	}
}
