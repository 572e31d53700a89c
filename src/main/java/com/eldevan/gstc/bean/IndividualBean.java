package com.eldevan.gstc.bean;

import java.io.Serializable;

/**
 * Implements Serializable without an explicit serialVersionUID, so the runtime derives one from
 * the class structure; adding, removing or retyping a field changes it, and copies serialized
 * before the change then fail to deserialize.
 */
public class IndividualBean implements Serializable {

    /**
     * Only the two constructors whose first argument is an int, and set_id, assign it; every other
     * constructor leaves it at 0.
     */
    private int _id;//数据库的自增id

    private String customerstatus;

    private String user_code;

    private String customer_name;//个人客户的名字

    private String headimage_url;

    private String customer_gender;//性别

    private String customer_level;//客户等级

    private String remark;//备注

    private String mobile_phone;//电话号码

    private String customer_birthday;//生日

    private String customer_number;

    /**
     * The 15-, 14-, 13- and 12-argument constructors set it. The 11- and 10-argument ones and the
     * no-argument one leave it null, and after that setCreatedTime is the only way to fill it.
     */
    private String createdTime;

    private String first_name;

    private char letter;

    /**
     * Only the 15- and 14-argument constructors and setCustomerStar assign it; every other path
     * leaves it null.
     */
    private String customerStar;

    public char getLetter() {
        return letter;
    }

    public void setLetter(char letter) {
        this.letter = letter;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getFlag() {
        return flag;
    }

    /**
     * Declared after its accessors, which has no effect on how Java handles the field. Only the
     * 15-argument constructor and setFlag assign it.
     */
    private String flag;

    /**
     * Takes customer_name second and user_code third, the reverse of every other constructor here.
     * Both are String, so a call written in the other order still compiles and silently stores
     * each value in the other field.
     */
    public IndividualBean(String customerstatus, String customer_name,
                          String user_code, String headimage_url, String customer_gender,
                          String customer_level, String remark, String mobile_phone,
                          String customer_birthday, String customer_number, String createdTime, String first_name, char letter,String customerStar,String flag) {

        super();
        this.customerstatus = customerstatus;
        this.customer_name = customer_name;
        this.user_code = user_code;
        this.headimage_url = headimage_url;
        this.customer_gender = customer_gender;
        this.customer_level = customer_level;
        this.remark = remark;
        this.mobile_phone = mobile_phone;
        this.customer_birthday = customer_birthday;
        this.customer_number = customer_number;
        this.createdTime = createdTime;
        this.first_name = first_name;
        this.letter = letter;
        this.customerStar = customerStar;
        this.flag = flag;
    }

    /**
     * Fills every field except _id, customerStar and flag. It shares its first 13 parameter types
     * with the 14-argument constructor, so Java chooses between the two only by argument count.
     */
    public IndividualBean(String customerstatus,String user_code, String customer_name,
                          String headimage_url, String customer_gender,
                          String customer_level, String remark, String mobile_phone,
                          String customer_birthday, String customer_number, String createdTime, String first_name,char letter) {
        super();
        this.customerstatus = customerstatus;
        this.user_code = user_code;
        this.customer_name = customer_name;
        this.headimage_url = headimage_url;
        this.customer_gender = customer_gender;
        this.customer_level = customer_level;
        this.remark = remark;
        this.mobile_phone = mobile_phone;
        this.customer_birthday = customer_birthday;
        this.customer_number = customer_number;
        this.createdTime = createdTime;
        this.first_name = first_name;
        this.letter=letter;
    }

    /**
     * Does the same as the 13-argument form and also sets customerStar; flag stays null and _id
     * stays 0.
     */
    public IndividualBean(String customerstatus, String user_code, String customer_name,
                          String headimage_url,String customer_gender, String customer_level,
                          String remark,  String mobile_phone,String customer_birthday,String customer_number,
                          String createdTime, String first_name, char letter, String customerStar) {

        super();
        this.customerstatus = customerstatus;
        this.user_code = user_code;
        this.customer_name = customer_name;
        this.headimage_url = headimage_url;
        this.customer_gender = customer_gender;
        this.customer_level = customer_level;
        this.remark = remark;
        this.mobile_phone = mobile_phone;
        this.customer_birthday = customer_birthday;
        this.customer_number = customer_number;
        this.createdTime = createdTime;
        this.first_name = first_name;
        this.letter = letter;
        this.customerStar = customerStar;
    }

    /**
     * Sets _id together with the record fields through createdTime. first_name, letter,
     * customerStar and flag keep their defaults.
     */
    public IndividualBean(int _id, String customerstatus, String user_code, String customer_name,
                          String headimage_url, String customer_gender, String customer_level,
                          String remark, String mobile_phone, String customer_birthday, String customer_number,String createdTime) {
        super();
        this._id = _id;
        this.customerstatus = customerstatus;
        this.user_code = user_code;
        this.customer_name = customer_name;
        this.headimage_url = headimage_url;
        this.customer_gender = customer_gender;
        this.customer_level = customer_level;
        this.remark = remark;
        this.mobile_phone = mobile_phone;
        this.customer_birthday = customer_birthday;
        this.customer_number = customer_number;
        this.createdTime = createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public IndividualBean() {
        super();
    }

    /**
     * Works like the 12-argument form but takes no createdTime, which stays null.
     */
    public IndividualBean(int _id, String customerstatus, String user_code,
                          String customer_name, String headimage_url,
                          String customer_gender, String customer_level, String remark,
                          String mobile_phone, String customer_birthday,String customer_number) {
        super();
        this._id = _id;
        this.customerstatus = customerstatus;
        this.user_code = user_code;
        this.customer_name = customer_name;
        this.headimage_url = headimage_url;
        this.customer_gender = customer_gender;
        this.customer_level = customer_level;
        this.remark = remark;
        this.mobile_phone = mobile_phone;
        this.customer_birthday = customer_birthday;
        this.customer_number = customer_number;
    }

    public IndividualBean(String customerstatus, String user_code, String customer_name,
                          String headimage_url, String customer_gender,
                          String customer_level, String remark, String mobile_phone,
                          String customer_birthday,String customer_number) {
        super();
        this.customerstatus = customerstatus;
        this.user_code = user_code;
        this.customer_name = customer_name;
        this.headimage_url = headimage_url;
        this.customer_gender = customer_gender;
        this.customer_level = customer_level;
        this.remark = remark;
        this.mobile_phone = mobile_phone;
        this.customer_birthday = customer_birthday;
        this.customer_number = customer_number;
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

    public String getCustomer_gender() {
        return customer_gender;
    }

    public void setCustomer_gender(String customer_gender) {
        this.customer_gender = customer_gender;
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

    public String getMobile_phone() {
        return mobile_phone;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    public String getCustomer_birthday() {
        return customer_birthday;
    }

    public void setCustomer_birthday(String customer_birthday) {
        this.customer_birthday = customer_birthday;
    }

    public String getCustomer_number() {
        return customer_number;
    }

    public void setCustomer_number(String customer_number) {
        this.customer_number = customer_number;
    }

    public String getFirst_name() {
        return first_name;
    }


    public String getCustomerStar() {
        return customerStar;
    }

    public void setCustomerStar(String customerStar) {
        this.customerStar = customerStar;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    @Override
    public String toString() {
        return "IndividualBean{" +
                "_id=" + _id +
                ", customerstatus='" + customerstatus + '\'' +
                ", user_code='" + user_code + '\'' +
                ", customer_name='" + customer_name + '\'' +
                ", headimage_url='" + headimage_url + '\'' +
                ", customer_gender='" + customer_gender + '\'' +
                ", customer_level='" + customer_level + '\'' +
                ", remark='" + remark + '\'' +
                ", mobile_phone='" + mobile_phone + '\'' +
                ", customer_birthday='" + customer_birthday + '\'' +
                ", customer_number='" + customer_number + '\'' +
                ", createdTime='" + createdTime + '\'' +
                ", first_name='" + first_name + '\'' +
                ", letter=" + letter + '\'' +
                ", customerStar=" + customerStar + '\'' +
                ", flag=" + flag +
                '}';
    }
}
