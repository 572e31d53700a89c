/*
 * One live-room question shown by QuestionAdapter. LiveActivity replaces the whole list on each
 * load, so the audit status is the server's value at that load. An assistant's review shows only
 * after the reload that follows it.
 */
package com.teldeto.train.live.vo;

import java.io.Serializable;

/**
 * @Description:功能描述  直播间问题
 */
public class QuestionDataVO implements Serializable {
    private String questionId; //问题ID
    private String userId; //提问人ID
    private String userName; //提问人姓名
    private String unitName; //提问人机构
    /**
     * The status "3" passed to examineResult is not stored here; it only triggers a reload.
     */
    private String auditStatus; //审核状态 0:待审核 1:通过 2:不通过
    /**
     * Uses the DateUtils.DATE_TIME pattern, so it can be passed to DateUtils.timeReduce.
     */
    private String questionTime; //提问时间 yyyy-MM-dd HH:mm:ss
    private String content; //问题内容
    private String answerContent; //老师回复

    public String getQuestionId() {
        return questionId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public String getQuestionTime() {
        return questionTime;
    }

    public String getContent() {
        return content;
    }

    public String getAnswerContent() {
        return answerContent;
    }
}
