/*
 * Bean for one daily-study answer. userId and userType have setters only, so this class cannot
 * return them. Every field, including the correctness flag, is a String and is null until set.
 */
package com.eldevan.gstc.bean;

/**
 * 每日一学的一道题的作答
 */
public class DayStudyAnswerBean {

	private String userId;
	private String userType;
	private String createDate;  // 作答时间
	private String questionId;  // 试题ID
	private String ansAnswer;   // 所选答案 A-D
	private String ansFlag;     // 1 正确，0 错误

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getAnsAnswer() {
		return ansAnswer;
	}

	public void setAnsAnswer(String ansAnswer) {
		this.ansAnswer = ansAnswer;
	}

	public String getAnsFlag() {
		return ansFlag;
	}

	public void setAnsFlag(String ansFlag) {
		this.ansFlag = ansFlag;
	}
}
