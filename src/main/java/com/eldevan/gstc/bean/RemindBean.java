/*
 * Describes one schedule-reminder setting: an int id, a user code, a reminder type and a reminder
 * count. Its constructors set progressively more of these, and toString prints all four.
 */
package com.eldevan.gstc.bean;

/**
 * 设置 日程提醒 表
 */
public class RemindBean {


    @Override
    public String toString() {
        // _id is printed without quotes because it is an int, while the three string fields are
        // wrapped in single quotes.
        return "RemindBean{" +
                "_id=" + _id +
                ", user_code='" + user_code + '\'' +
                ", remind_type='" + remind_type + '\'' +
                ", remind_count='" + remind_count + '\'' +
                '}';
    }

    /**
     * Leaves user_code null and _id at 0, so _id reads 0 unless set_id is called later.
     */
    public RemindBean(String remind_type, String remind_count) {
        this.remind_type = remind_type;
        this.remind_count = remind_count;
    }

    public RemindBean(String user_code, String remind_type, String remind_count) {
        this.user_code = user_code;
        this.remind_type = remind_type;
        this.remind_count = remind_count;
    }

    public RemindBean() {
    }

    /**
     * The only constructor that sets _id; the other constructors leave it at the int default of 0.
     */
    public RemindBean (int _id, String user_code, String remind_type, String remind_count) {
        this._id = _id;
        this.user_code = user_code;
        this.remind_type = remind_type;
        this.remind_count = remind_count;
    }

    /**   当前日程的id   */
    private int _id ;

    /**  用户code  */
    private String user_code ;

    /**   * 类型   */
    private String remind_type ;

    /**    *提醒次数   */
    private String remind_count ;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getUser_code() {
        return user_code;
    }

    public void setUser_code(String user_code) {
        this.user_code = user_code;
    }

    public String getRemind_type() {
        return remind_type;
    }

    public void setRemind_type(String remind_type) {
        this.remind_type = remind_type;
    }

    /**
     * Returns the count as text, so callers wanting a number must parse it. The value is null if
     * no constructor or setter supplied it.
     */
    public String getRemind_count() {
        return remind_count;
    }

    public void setRemind_count(String remind_count) {
        this.remind_count = remind_count;
    }
}
