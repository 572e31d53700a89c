/*
 * Holds one recent insurance claim as twelve text fields. The fields are filled either all at once
 * through the twelve-argument constructor, or one at a time through the setters after the empty
 * constructor. Nothing is parsed or checked here, so dates, status and amounts stay in whatever
 * text form the caller supplies. toString renders every field for logging or debugging.
 */
package com.eldevan.gstc.bean;

/**
 *最近的理赔------新需求 实体类
 */
public class RecentClaimEntityNew {
    /**
     * Every field is a String and starts as null after the no-argument constructor, so anyone
     * reading a getter must handle null until the matching setter has run.
     */
    private String reportCaseNo;        //报案号
    private String policyNo;            //保单号码
    private String reportCaseDate;      //报案日期
    private String accidentDate;        //出险时间
    private String caseStatus;          //状态
    private String closeDate;           //结案日期
    /**
     * The paid amount is kept as text, so any arithmetic or comparison needs parsing by the
     * caller; compared as text, "100" sorts before "9".
     */
    private String sumAmount;           //赔付金额
    private String insuredName;         //被保险人姓名
    /**
     * toString includes this value as it stands, together with the insured's name, so any printed
     * form of the object carries both.
     */
    private String ownerId;             //被保险人身份证号
    private String accidentNo;          //事故号
    private String appliName;           //投保人姓名
    private String licenseNo;           //案件牌照号
    public RecentClaimEntityNew(){}
    /**
     * Arguments are assigned by position in field order. Since all twelve are String, passing two
     * of them in swapped order still compiles and only shows up as wrong data, so call sites must
     * follow this exact order.
     */
    public RecentClaimEntityNew(String reportCaseNo, String policyNo, String reportCaseDate, String accidentDate, String caseStatus, String closeDate, String sumAmount, String insuredName, String ownerId, String accidentNo, String appliName, String licenseNo) {
        this.reportCaseNo = reportCaseNo;
        this.policyNo = policyNo;
        this.reportCaseDate = reportCaseDate;
        this.accidentDate = accidentDate;
        this.caseStatus = caseStatus;
        this.closeDate = closeDate;
        this.sumAmount = sumAmount;
        this.insuredName = insuredName;
        this.ownerId = ownerId;
        this.accidentNo = accidentNo;
        this.appliName = appliName;
        this.licenseNo = licenseNo;
    }

    @Override
    public String toString() {
        // Fields appear in declaration order as name=value pairs, and a field that was never set
        // prints as the text "null".
        return "RecentClaimEntityNew [reportCaseNo=" + reportCaseNo + ", policyNo=" + policyNo + ", reportCaseDate=" + reportCaseDate + ", accidentDate=" + accidentDate + ", caseStatus=" + caseStatus + ", closeDate=" + closeDate + ", sumAmount=" + sumAmount + ", insuredName=" + insuredName + ", ownerId=" + ownerId + ", accidentNo=" + accidentNo + ", appliName=" + appliName + ", licenseNo=" + licenseNo + "]";
    }

    public String getReportCaseNo() {
        return reportCaseNo;
    }

    /**
     * Setters overwrite a single field with no checks, so a partly filled instance is possible at
     * any time.
     */
    public void setReportCaseNo(String reportCaseNo) {
        this.reportCaseNo = reportCaseNo;
    }

    public String getPolicyNo() {
        return policyNo;
    }

    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }

    public String getReportCaseDate() {
        return reportCaseDate;
    }

    public void setReportCaseDate(String reportCaseDate) {
        this.reportCaseDate = reportCaseDate;
    }

    public String getAccidentDate() {
        return accidentDate;
    }

    public void setAccidentDate(String accidentDate) {
        this.accidentDate = accidentDate;
    }

    public String getCaseStatus() {
        return caseStatus;
    }

    public void setCaseStatus(String caseStatus) {
        this.caseStatus = caseStatus;
    }

    public String getCloseDate() {
        return closeDate;
    }

    public void setCloseDate(String closeDate) {
        this.closeDate = closeDate;
    }

    public String getSumAmount() {
        return sumAmount;
    }

    public void setSumAmount(String sumAmount) {
        this.sumAmount = sumAmount;
    }

    public String getInsuredName() {
        return insuredName;
    }

    public void setInsuredName(String insuredName) {
        this.insuredName = insuredName;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getAccidentNo() {
        return accidentNo;
    }

    public void setAccidentNo(String accidentNo) {
        this.accidentNo = accidentNo;
    }

    public String getAppliName() {
        return appliName;
    }

    public void setAppliName(String appliName) {
        this.appliName = appliName;
    }

    public String getLicenseNo() {
        return licenseNo;
    }

    public void setLicenseNo(String licenseNo) {
        this.licenseNo = licenseNo;
    }
}
