/*
 * Holds one insurance policy as plain strings plus an int _id: policy number, coverage, applicant,
 * car number, premium, start and end dates and insured name. One constructor takes an id and one
 * does not, setters fill whatever a constructor leaves out, and toString prints every field.
 * Nothing is parsed or checked, so premium and dates stay text, and the bean does not enforce that
 * the end date follows the start date.
 */
package com.eldevan.gstc.bean;

import java.io.Serializable;

/**
 * Serializable without an explicit serialVersionUID, so any change to the fields alters the
 * derived one and stops older serialized copies from loading.
 */
public class InsuranceBean implements Serializable {
    /**
     * Stays 0 unless the id-taking constructor or set_id assigns it.
     */
    private int _id;
    /** 保单号 */
    private String policy_number;

    // 保单险种
    private String policy_coverage;

    /** 投保人 */
    private String applicant;

    /** 车牌号 */
    private String car_number;

    /** 保费 */
    private String prermium;

    /** 起保日期 */
    private String inception_date;

    /** 终保日期 */
    private String termination_date;

    /**
     * Only the eight-String constructor and setInsuredname assign it; the id-taking constructor
     * leaves it null.
     */
    private String insuredname;

    public InsuranceBean() {
    }

    /**
     * Sets all eight strings, including insuredname, but not _id, which stays 0.
     */
    public InsuranceBean(String policy_number, String policy_coverage, String applicant, String car_number, String prermium, String inception_date, String termination_date,String insuredname) {
        this.policy_number = policy_number;
        this.policy_coverage = policy_coverage;
        this.applicant = applicant;
        this.car_number = car_number;
        this.prermium = prermium;
        this.inception_date = inception_date;
        this.termination_date = termination_date;
        this.insuredname=insuredname;
    }




    /**
     * Sets _id and the seven policy strings but not insuredname, which stays null until
     * setInsuredname is called.
     */
    public InsuranceBean(int _id, String policy_number, String policy_coverage,
                         String applicant, String car_number, String prermium,
                         String inception_date, String termination_date) {
        super();
        this._id = _id;
        this.policy_number = policy_number;
        this.policy_coverage = policy_coverage;
        this.applicant = applicant;
        this.car_number = car_number;
        this.prermium = prermium;
        this.inception_date = inception_date;
        this.termination_date = termination_date;
    }

    /**
     * Prints _id and then the eight strings in declaration order; null fields appear as "null".
     */
    @Override
    public String toString() {
        return "InsuranceBean{" + "_id=" + _id + ", policy_number='"
                + policy_number + '\'' + ", policy_coverage='"
                + policy_coverage + '\'' + ", applicant='" + applicant + '\''
                + ", car_number='" + car_number + '\'' + ", prermium='"
                + prermium + '\'' + ", inception_date='" + inception_date + '\''
                + ", termination_date='" + termination_date + '\''+ ", insuredname='" + insuredname + '\''+'}';
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getPolicy_number() {
        return policy_number;
    }

    public void setPolicy_number(String policy_number) {
        this.policy_number = policy_number;
    }

    public String getPolicy_coverage() {
        return policy_coverage;
    }

    public void setPolicy_coverage(String policy_coverage) {
        this.policy_coverage = policy_coverage;
    }

    public String getApplicant() {
        return applicant;
    }

    public void setApplicant(String applicant) {
        this.applicant = applicant;
    }

    public String getCar_number() {
        return car_number;
    }

    public void setCar_number(String car_number) {
        this.car_number = car_number;
    }

    public String getPrermium() {
        return prermium;
    }

    public void setPrermium(String prermium) {
        this.prermium = prermium;
    }

    public String getInception_date() {
        return inception_date;
    }

    public void setInception_date(String inception_date) {
        this.inception_date = inception_date;
    }

    public String getTermination_date() {
        return termination_date;
    }

    public void setTermination_date(String termination_date) {
        this.termination_date = termination_date;
    }

    public String getInsuredname() {
        return insuredname;
    }

    public void setInsuredname(String insuredname) {
        this.insuredname = insuredname;
    }

}
