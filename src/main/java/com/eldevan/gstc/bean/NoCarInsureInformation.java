/*
 * Carries one policy entry as plain strings: policy number, applicant identity and name, class
 * code and name, coverage and risk fields, start and end dates, premium, the salesperson's team,
 * number and user name, a sales channel id, an approval result with its reason, a remark and an
 * operation marker. Values are written through setters, read back through getters, and toString
 * prints them all. Nothing is validated or parsed, so dates and premium stay text, and result,
 * reason and operation may hold any string.
 */
package com.eldevan.gstc.bean;

/**
 * 非车险相关信息
 *
 */
public class NoCarInsureInformation {

    /**
     * Fields have package access, so other classes in com.eldevan.gstc.bean can read and write
     * them directly without the setters. There is no constructor, so every field starts null.
     * Unlike the other beans in this package, this class does not implement Serializable, so it
     * cannot be Java-serialized or held in a serialized object graph.
     */
    String renewalId;

    String policyNo;

    // 投保人身份证号
    String applicant;

    // 投保人名称
    String applicantName;

    // 保单险种代码
    String policyClass;

    // 险种名称
    String className;

    /**
     * Kept apart from policyClass and className. The bean does not link the three, so each one
     * must be set on its own.
     */
    String policyCoverAge;

    String riskcName;

    // 起保日期
    String inceptionDate;

    // 终保日期
    String terminationDate;

    // 本年保费
    String premium;

    /**
     * Set independently of salesmenNo, userName and salechannelId; nothing here checks that these
     * values belong together.
     */
    String teamCode;

    // 业务员id
    String salesmenNo;

    // 业务员用户名
    String userName;

    String salechannelId;

    // 业务员审批报单信息
    String result;

    // 业务员审批不通过原因
    String reason;

    // 备注
    String remark;

    // 表示此条报单是新的数据还是修改的数据
    String operation;

    /**
     * Lists all 19 fields in declaration order; null fields print as "null".
     */
    @Override
    public String toString() {
        return "NoCarInsureInformation [renewalId=" + renewalId + ", policyNo="
                + policyNo + ", applicant=" + applicant + ", applicantName="+applicantName+", policyClass=" + policyClass
                + ", className=" + className + ", policyCoverAge="
                + policyCoverAge + ", riskcName=" + riskcName
                + ", inceptionDate=" + inceptionDate + ", terminationDate="
                + terminationDate + ", premium=" + premium + ", teamCode="
                + teamCode + ", salesmenNo=" + salesmenNo + ", userName="
                + userName + ", salechannelId=" + salechannelId + ", result="
                + result + ", reason=" + reason + ", remark=" + remark
                + ", operation=" + operation + "]";
    }

    public String getRenewalId() {
        return renewalId;
    }

    public void setRenewalId(String renewalId) {
        this.renewalId = renewalId;
    }

    public String getPolicyNo() {
        return policyNo;
    }

    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }

    public String getApplicant() {
        return applicant;
    }

    public void setApplicant(String applicant) {
        this.applicant = applicant;
    }

    public String getApplicantName() {
        return applicantName;
    }

    public void setApplicantName(String applicantName) {
        this.applicantName = applicantName;
    }


    public String getPolicyClass() {
        return policyClass;
    }

    public void setPolicyClass(String policyClass) {
        this.policyClass = policyClass;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getPolicyCoverAge() {
        return policyCoverAge;
    }

    public void setPolicyCoverAge(String policyCoverAge) {
        this.policyCoverAge = policyCoverAge;
    }

    public String getRiskcName() {
        return riskcName;
    }

    public void setRiskcName(String riskcName) {
        this.riskcName = riskcName;
    }

    public String getInceptionDate() {
        return inceptionDate;
    }

    public void setInceptionDate(String inceptionDate) {
        this.inceptionDate = inceptionDate;
    }

    public String getTerminationDate() {
        return terminationDate;
    }

    public void setTerminationDate(String terminationDate) {
        this.terminationDate = terminationDate;
    }

    public String getPremium() {
        return premium;
    }

    public void setPremium(String premium) {
        this.premium = premium;
    }

    public String getTeamCode() {
        return teamCode;
    }

    public void setTeamCode(String teamCode) {
        this.teamCode = teamCode;
    }

    public String getSalesmenNo() {
        return salesmenNo;
    }

    public void setSalesmenNo(String salesmenNo) {
        this.salesmenNo = salesmenNo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSalechannelId() {
        return salechannelId;
    }

    public void setSalechannelId(String salechannelId) {
        this.salechannelId = salechannelId;
    }

    public String getResult() {
        return result;
    }

    /**
     * Stores the value without checking it against reason, and setting a new result does not clear
     * a reason stored earlier.
     */
    public void setResult(String result) {
        this.result = result;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOperation() {
        return operation;
    }

    /**
     * Accepts any string; the bean defines no fixed set of operation values and does not check
     * which one is stored.
     */
    public void setOperation(String operation) {
        this.operation = operation;
    }

}
