/*
 * Holds one class name string, readable only through its getter; nothing here sets it.
 */
package com.eldevan.gstc.bean;

/**
 * 险类（非车险续保查询的下拉项）
 */
public class PolicyClassEntity {

	private String classname;  // 险类名称

	public String getClassname() {
		return classname;
	}
}
