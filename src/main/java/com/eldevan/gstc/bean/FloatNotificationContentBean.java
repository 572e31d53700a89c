/*
 * Bean for one row of floating-notification content: the text and its content id, both null until
 * set.
 */
package com.eldevan.gstc.bean;

/**
 * 浮窗通知的内容（floatnotificationcontent表的一行）
 */
public class FloatNotificationContentBean {

	private String txt;
	private String contentId;

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
}
