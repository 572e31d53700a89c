/*
 * Plain holder for one sys_param_value row whose field names match the columns DBManager creates;
 * all four values, including the key rn, are strings, may be null and are never checked or
 * converted.
 */
package com.eldevan.gstc.bean;

/**
 * 系统参数（sys_param_value表的一行）
 */
public class SysParamValueEntity {

	private String rn;          // 主键
	private String value_code;  // 参数值代码
	private String value_name;  // 参数值名称
	private String type_name;   // 参数类型

	public String getRn() {
		return rn;
	}

	public void setRn(String rn) {
		this.rn = rn;
	}

	public String getValue_code() {
		return value_code;
	}

	public void setValue_code(String value_code) {
		this.value_code = value_code;
	}

	public String getValue_name() {
		return value_name;
	}

	public void setValue_name(String value_name) {
		this.value_name = value_name;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
}
