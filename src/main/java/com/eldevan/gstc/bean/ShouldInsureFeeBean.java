/*
 * Represents one premium-receivable entry for a policy. It holds when the receivable arose, the
 * product and risk class names, the customer name, the policy class, the cover period, the policy
 * number, the premium amount and the salesman code, plus an int _id. Its two constructors differ
 * only in whether _id is set, and toString prints every field.
 */
package com.eldevan.gstc.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure. Adding,
 * removing or retyping a field changes that value and makes previously serialized instances
 * unreadable.
 */
public class ShouldInsureFeeBean implements Serializable{

    /**
     * Stays 0 when the empty or nine-argument constructor is used, since int fields default to
     * zero.
     */
    private int _id ;
    private String accrualDate ;      //  应收产生时间
    private String className ;      //  险种名称
    private String customerName ;      //  客户姓名
    private String policyClass ;     //  保单分类
    private String policyCoverAge ;      //  保障期限
    private String policyNo ;      //  保单号
    /**
     * Held as text that this class never parses. Summing premiums requires converting each value,
     * and a null or non-numeric string fails at that conversion rather than here.
     */
    private String premiumAmount ;      //  保费金额
    private String riskcName ;      //  险类
    private String salesmenNo ;      //  业务员代码

    public ShouldInsureFeeBean() {
    }

    /**
     * Takes the same fields in declaration order minus _id. All nine are Strings, so two swapped
     * arguments compile silently and only show as mislabelled data.
     */
    public ShouldInsureFeeBean(String accrualDate, String className, String customerName, String policyClass, String policyCoverAge, String policyNo, String premiumAmount, String riskcName, String salesmenNo) {
        this.accrualDate = accrualDate;
        this.className = className;
        this.customerName = customerName;
        this.policyClass = policyClass;
        this.policyCoverAge = policyCoverAge;
        this.policyNo = policyNo;
        this.premiumAmount = premiumAmount;
        this.riskcName = riskcName;
        this.salesmenNo = salesmenNo;
    }

    /**
     * Same as the nine-argument form, except that it also assigns _id first.
     */
    public ShouldInsureFeeBean(int _id, String accrualDate, String className, String customerName, String policyClass, String policyCoverAge, String policyNo, String premiumAmount, String riskcName, String salesmenNo) {
        this._id = _id;
        this.accrualDate = accrualDate;
        this.className = className;
        this.customerName = customerName;
        this.policyClass = policyClass;
        this.policyCoverAge = policyCoverAge;
        this.policyNo = policyNo;
        this.premiumAmount = premiumAmount;
        this.riskcName = riskcName;
        this.salesmenNo = salesmenNo;
    }

    @Override
    public String toString() {
        // _id leads the output, followed by the text fields in declaration order; unset ones print
        // as "null".
        return "ShouldInsureFeeBean [_id=" + _id + ", accrualDate=" + accrualDate + ", className=" + className + ", customerName=" + customerName + ", policyClass=" + policyClass + ", policyCoverAge=" + policyCoverAge + ", policyNo=" + policyNo + ", premiumAmount=" + premiumAmount + ", riskcName=" + riskcName + ", salesmenNo=" + salesmenNo + "]";
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getAccrualDate() {
        return accrualDate;
    }

    public void setAccrualDate(String accrualDate) {
        this.accrualDate = accrualDate;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getPolicyClass() {
        return policyClass;
    }

    public void setPolicyClass(String policyClass) {
        this.policyClass = policyClass;
    }

    public String getPolicyCoverAge() {
        return policyCoverAge;
    }

    public void setPolicyCoverAge(String policyCoverAge) {
        this.policyCoverAge = policyCoverAge;
    }

    public String getPolicyNo() {
        return policyNo;
    }

    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }

    public String getPremiumAmount() {
        return premiumAmount;
    }

    public void setPremiumAmount(String premiumAmount) {
        this.premiumAmount = premiumAmount;
    }

    public String getRiskcName() {
        return riskcName;
    }

    public void setRiskcName(String riskcName) {
        this.riskcName = riskcName;
    }

    public String getSalesmenNo() {
        return salesmenNo;
    }

    public void setSalesmenNo(String salesmenNo) {
        this.salesmenNo = salesmenNo;
    }
}
