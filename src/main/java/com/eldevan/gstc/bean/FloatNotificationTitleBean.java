/*
 * A plain value holder with eleven String fields. It is filled either through the all-fields
 * constructor or through the no-arg constructor plus setters. Nothing here parses or validates, so
 * any field may be null or hold any text.
 */
package com.eldevan.gstc.bean;

public class FloatNotificationTitleBean {

	private String rn;
	private String userId;
	private String contentName;
	private String channelId;
	/**
	 * pathUrl and releaseDate are kept as raw strings, with no URL or date parsing here.
	 */
	private String pathUrl;
	private String contentId;
	private String organization;
	private String saleChannel;
	private String releaseDate;
	private String flag;
	private String updateDate;

	/**
	 * Parameters follow field order and are all Strings, so arguments passed in the wrong order
	 * still compile and silently land in the wrong fields. Callers must keep this exact order.
	 */
	public FloatNotificationTitleBean(String rn, String userId,
			String contentName, String channelId, String pathUrl,
			String contentId, String organization, String saleChannel,
			String releaseDate, String flag, String updateDate) {
		super();
		this.rn = rn;
		this.userId = userId;
		this.contentName = contentName;
		this.channelId = channelId;
		this.pathUrl = pathUrl;
		this.contentId = contentId;
		this.organization = organization;
		this.saleChannel = saleChannel;
		this.releaseDate = releaseDate;
		this.flag = flag;
		this.updateDate = updateDate;
	}

	@Override
	public String toString() {
		// The output starts with "FloatNotificationTitle" rather than the class name, which
		// matters when searching logs for these entries.
		return "FloatNotificationTitle [rn=" + rn + ", userId=" + userId
				+ ", contentName=" + contentName + ", channelId=" + channelId
				+ ", pathUrl=" + pathUrl + ", contentId=" + contentId
				+ ", organization=" + organization + ", saleChannel="
				+ saleChannel + ", releaseDate=" + releaseDate + ", flag="
				+ flag + ", updateDate=" + updateDate + "]";
	}

	/**
	 * Leaves all eleven fields null until the matching setters are called.
	 */
	public FloatNotificationTitleBean() {
		super();
	}

	public String getRn() {
		return rn;
	}

	public void setRn(String rn) {
		this.rn = rn;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getContentName() {
		return contentName;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getPathUrl() {
		return pathUrl;
	}

	public void setPathUrl(String pathUrl) {
		this.pathUrl = pathUrl;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public String getSaleChannel() {
		return saleChannel;
	}

	public void setSaleChannel(String saleChannel) {
		this.saleChannel = saleChannel;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

}
