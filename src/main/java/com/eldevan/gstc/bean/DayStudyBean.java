/*
 * Carries one daily question as a Serializable value: id, title, explanation, answer, several
 * dates, a user id and a list of option objects. The inner QueOptionBean pairs an option's text
 * with an order id. Because that class is non-static, each option holds a reference to an
 * enclosing DayStudyBean, and serializing an option also serializes that outer object. toString
 * includes the option list, so each option prints through QueOptionBean's own toString.
 */
package com.eldevan.gstc.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Suppressing the serial warning leaves no declared serialVersionUID. The JVM then derives one
 * from the class shape, so a field change makes earlier serialized forms unreadable.
 */
@SuppressWarnings("serial")
public class DayStudyBean implements Serializable {

	private String questionId;  // 每日一学试题的ID
	private String queTitle;       // 标题
	private String queParse;       // 解析
	private List<QueOptionBean> optionList;  // 选项
	private String queAnswer;      // 答案
	private String queDate;        // 日期
	private String createDate;
	private String recEndDate;     // 结束时间
	private String userId;        // 用户ID

	/**
	 * Creating one needs an enclosing instance, written as bean.new QueOptionBean(). Its fields
	 * stay null until the setters run.
	 */
	public class QueOptionBean implements Serializable {
		private String subOrderId;
		private String queOption; // 选项

		public QueOptionBean() {
			super();
		}

		@Override
		public String toString() {
			return "QueOptionBean [subOrderId=" + subOrderId + ", queOption="
					+ queOption + "]";
		}

		public String getSubOrderId() {
			return subOrderId;
		}

		public void setSubOrderId(String subOrderId) {
			this.subOrderId = subOrderId;
		}

		public String getQueOption() {
			return queOption;
		}

		public void setQueOption(String queOption) {
			this.queOption = queOption;
		}

	}

	/**
	 * The list reference is stored as given, so later changes to the caller's list show through
	 * getOptionList.
	 */
	public DayStudyBean(String questionId, String queTitle, String queParse,
			List<QueOptionBean> optionList, String queAnswer, String queDate,
			String createDate, String recEndDate, String userId) {
		super();
		this.questionId = questionId;
		this.queTitle = queTitle;
		this.queParse = queParse;
		this.optionList = optionList;
		this.queAnswer = queAnswer;
		this.queDate = queDate;
		this.createDate = createDate;
		this.recEndDate = recEndDate;
		this.userId = userId;
	}

	@Override
	public String toString() {
		return "DayStudyBean [questionId=" + questionId + ", queTitle="
				+ queTitle + ", queParse=" + queParse + ", optionList="
				+ optionList + ", queAnswer=" + queAnswer + ", queDate="
				+ queDate + ", createDate=" + createDate + ", recEndDate="
				+ recEndDate + ", userId=" + userId + "]";
	}

	/**
	 * Leaves every field null, including optionList, so callers must set it before iterating.
	 */
	public DayStudyBean() {
		super();
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getQueTitle() {
		return queTitle;
	}

	public void setQueTitle(String queTitle) {
		this.queTitle = queTitle;
	}

	public String getQueParse() {
		return queParse;
	}

	public void setQueParse(String queParse) {
		this.queParse = queParse;
	}

	public List<QueOptionBean> getOptionList() {
		return optionList;
	}

	public void setOptionList(List<QueOptionBean> optionList) {
		this.optionList = optionList;
	}

	public String getQueAnswer() {
		return queAnswer;
	}

	public void setQueAnswer(String queAnswer) {
		this.queAnswer = queAnswer;
	}

	public String getQueDate() {
		return queDate;
	}

	public void setQueDate(String queDate) {
		this.queDate = queDate;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getRecEndDate() {
		return recEndDate;
	}

	public void setRecEndDate(String recEndDate) {
		this.recEndDate = recEndDate;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
