/*
 * Serializable result holder whose code and message start as empty strings. getMessage replaces a
 * null message with a default text only when code is "0" or "-1"; otherwise it returns the stored
 * message as is.
 */
package com.teldeto.train.comm.vo;

import java.io.Serializable;

public class NewResultVO implements Serializable{
	private String code = "";
	private String message = "";

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {

		// A null message can only come from setMessage(null), since both fields start as "".
		if (code != null) {
			if (code.equals("0")) {
				return (message == null) ? "获取数据失败,请重试!" : message;
			} else if (code.equals("-1")) {
				return (message == null) ? "服务器异常,请重试!" : message;
			}
		}
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
