/*
 * Holds one organisation customer record: name, code, type, contact name, phone, remark, a char
 * letter, a star string, first_name, flag and an int _id. The two field-taking constructors fill
 * the descriptive fields, setters fill the rest, and toString prints every field. Neither
 * constructor assigns _id, so it stays 0 until set_id is called.
 */
package com.eldevan.gstc.bean;

import java.io.Serializable;

/**
 * Serializable without an explicit serialVersionUID, so any change to the fields alters the
 * derived one and stops older serialized copies from loading.
 */
public class OrganizationBean implements Serializable {

    private int _id;//数据库中自增长的id

    private String orgName;

    private String orgCode;

    private String orgType;//客户类型

    private String linkmanName;//联系人名字

    private String commonPhone;//电话号码

    private String remark;//备注

    private char letter;

    private String customerStar;

    private String first_name;

    /**
     * Only the ten-argument constructor and setFlag assign it; the other constructors leave it
     * null.
     */
    private String flag;

    public OrganizationBean() {
        super();
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getFlag() {
        return flag;
    }

    /**
     * Takes letter before customerStar, the reverse of the ten-argument constructor. Because one
     * is a char and the other a String, swapping them fails to compile rather than storing values
     * in the wrong field. flag stays null.
     */
    public OrganizationBean(String orgName, String orgCode, String orgType, String linkmanName,
                            String commonPhone, String remark, char letter, String customerStar, String first_name) {
        super();
        this.orgName = orgName;
        this.orgCode = orgCode;
        this.orgType = orgType;
        this.linkmanName = linkmanName;
        this.commonPhone = commonPhone;
        this.remark = remark;
        this.letter = letter;
        this.customerStar = customerStar;
        this.first_name = first_name;
    }

    /**
     * Sets the same fields as the nine-argument form and also flag. orgType, linkmanName,
     * commonPhone and remark are all String, so passing them in the wrong order compiles without
     * error.
     */
    public OrganizationBean(String orgName, String orgCode, String orgType, String linkmanName, String commonPhone,
                            String remark, String customerStar, char letter, String first_name, String flag) {
        super();
        this.orgName = orgName;
        this.orgCode = orgCode;
        this.orgType = orgType;
        this.linkmanName = linkmanName;
        this.commonPhone = commonPhone;
        this.remark = remark;
        this.customerStar = customerStar;
        this.letter = letter;
        this.first_name = first_name;
        this.flag = flag;
    }

    @Override
    public String toString() {
        return "OrganizationBean{" +
                "_id=" + _id +
                ", orgName='" + orgName + '\'' +
                ", orgCode='" + orgCode + '\'' +
                ", orgType='" + orgType + '\'' +
                ", linkmanName='" + linkmanName + '\'' +
                ", commonPhone='" + commonPhone + '\'' +
                ", remark='" + remark + '\'' +
                ", customerStar='" + customerStar + '\'' +
                ", letter=" + letter +
                ", first_name='" + first_name + '\'' +
                ", flag=" + flag +
                '}';
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public char getLetter() {
        return letter;
    }

    public void setLetter(char letter) {
        this.letter = letter;
    }

    public String getCustomerStar() {
        return customerStar;
    }

    public void setCustomerStar(String customerStar) {
        this.customerStar = customerStar;
    }

    public String getCommonPhone() {
        return commonPhone;
    }

    public void setCommonPhone(String commonPhone) {
        this.commonPhone = commonPhone;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOrgType() {
        return orgType;
    }

    public void setOrgType(String orgType) {
        this.orgType = orgType;
    }

    public String getLinkmanName() {
        return linkmanName;
    }

    public void setLinkmanName(String linkmanName) {
        this.linkmanName = linkmanName;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }
}
