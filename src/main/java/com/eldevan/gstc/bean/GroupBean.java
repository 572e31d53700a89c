package com.eldevan.gstc.bean;

import java.io.Serializable;

public class GroupBean implements Serializable {
    /**
     * No constructor assigns this field, so it stays 0 until set_id is called.
     */
    private int _id;
	private String customerstatus;
	private String user_code;
	private String customer_number;
	private String customer_name;
	private String headimage_url;
	private String customer_level;
	private String remark;
	private String linkman_name;
	private String linkman_phone_number;
	private String first_name;
	private String createdTime;	
	private char letter;
	private String customerStar;
	private String flag;
	/**
	 * Fills every field but _id. Here createdTime comes before first_name, the reverse of the
	 * other two constructors. Both are Strings, so arguments passed in the other constructors'
	 * order compile and silently swap the two values. customerStar also comes before letter here,
	 * while the third constructor takes it last.
	 */
	public GroupBean(String customerstatus, String user_code,
			String customer_number, String customer_name, String headimage_url,
			String customer_level, String remark, String linkman_name,
			String linkman_phone_number, String createdTime,
			String first_name,String customerStar, char letter, String flag) {
		this.customerstatus = customerstatus;
		this.user_code = user_code;
		this.customer_number = customer_number;
		this.customer_name = customer_name;
		this.headimage_url = headimage_url;
		this.customer_level = customer_level;
		this.remark = remark;
		this.linkman_name = linkman_name;
		this.linkman_phone_number = linkman_phone_number;
		this.createdTime = createdTime;
		this.first_name = first_name;
		this.customerStar = customerStar;
		this.letter = letter;
		this.flag = flag;
	}

	/**
	 * Leaves customerStar and flag null, so getCustomerStar and getFlag return null for objects
	 * built this way.
	 */
	public GroupBean(String customerstatus, String user_code,
			String customer_number, String customer_name, String headimage_url,
			String customer_level, String remark, String linkman_name,
			String linkman_phone_number, String first_name, String createdTime,
			char letter) {
		super();
		this.customerstatus = customerstatus;
		this.user_code = user_code;
		this.customer_number = customer_number;
		this.customer_name = customer_name;
		this.headimage_url = headimage_url;
		this.customer_level = customer_level;
		this.remark = remark;
		this.linkman_name = linkman_name;
		this.linkman_phone_number = linkman_phone_number;
		this.first_name = first_name;
		this.createdTime = createdTime;
		this.letter = letter;
		
	}
	
	/**
	 * Takes the same arguments in the same order as the previous constructor, plus customerStar
	 * last. flag stays null.
	 */
	public GroupBean(String customerstatus, String user_code, String customer_number, String customer_name, String headimage_url, String customer_level, String remark,
			String linkman_name, String linkman_phone_number, String first_name , String createdTime,char letter,String customerStar) {

		this.customerstatus = customerstatus;
		this.user_code = user_code;
		this.customer_number = customer_number;
		this.customer_name = customer_name;
		this.headimage_url = headimage_url;
		this.customer_level = customer_level;
		this.remark = remark;
		this.linkman_name = linkman_name;
		this.linkman_phone_number = linkman_phone_number;
		this.first_name = first_name;
		this.createdTime=createdTime;
		this.letter=letter;
		this.customerStar=customerStar;
		
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getCustomerStar() {
		return customerStar;
	}

	public void setCustomerStar(String customerStar) {
		this.customerStar = customerStar;
	}

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public char getLetter() {
		return letter;
	}

	public void setLetter(char letter) {
		this.letter = letter;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public GroupBean(){
		
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getCustomerstatus() {
		return customerstatus;
	}

	public void setCustomerstatus(String customerstatus) {
		this.customerstatus = customerstatus;
	}

	public String getUser_code() {
		return user_code;
	}

	public void setUser_code(String user_code) {
		this.user_code = user_code;
	}

	public String getCustomer_number() {
		return customer_number;
	}

	public void setCustomer_number(String customer_number) {
		this.customer_number = customer_number;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}

	public String getHeadimage_url() {
		return headimage_url;
	}

	public void setHeadimage_url(String headimage_url) {
		this.headimage_url = headimage_url;
	}

	public String getCustomer_level() {
		return customer_level;
	}

	public void setCustomer_level(String customer_level) {
		this.customer_level = customer_level;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getLinkman_name() {
		return linkman_name;
	}

	public void setLinkman_name(String linkman_name) {
		this.linkman_name = linkman_name;
	}

	public String getLinkman_phone_number() {
		return linkman_phone_number;
	}

	public void setLinkman_phone_number(String linkman_phone_number) {
		this.linkman_phone_number = linkman_phone_number;
	}

	@Override
	public String toString() {
		// Most String fields print inside single quotes, so a null remark shows as remark='null'
		// and cannot be told apart from the text "null". letter and flag print without quotes, and
		// _id prints as a number.
		return "GroupBean{" +
				"_id=" + _id +
				", customerstatus='" + customerstatus + '\'' +
				", user_code='" + user_code + '\'' +
				", customer_number='" + customer_number + '\'' +
				", customer_name='" + customer_name + '\'' +
				", headimage_url='" + headimage_url + '\'' +
				", customer_level='" + customer_level + '\'' +
				", remark='" + remark + '\'' +
				", linkman_name='" + linkman_name + '\'' +
				", linkman_phone_number='" + linkman_phone_number + '\'' +
				", createdTime='" + createdTime + '\'' +
				", first_name='" + first_name + '\'' +
				", letter=" + letter +
				"', customerStar=" + customerStar + '\'' +
				",flag="+flag+
				'}';
	}
}
