/*
 * Holds one test question of an online courseware: its stem, options, correct answer, score and
 * test point, the answer type, the user's answer, and the id and name of its courseware. Every
 * value is a string with a plain getter and setter, so score and options are not parsed here.
 */
package com.teldeto.train.live.vo;

import java.io.Serializable;

/**
 * @Description:功能描述   在线课件试题信息
 */
public class OnlineTestQuestionVO  implements Serializable{
    private String  testId; //试题id
    private String  recAnswerType; //答题类型
    /**
     * The score is kept as text, so any arithmetic on it needs the caller to parse it first.
     */
    private String recSocre;   //分值
    private String  recContent; //题干
    private String  recTestpoint; //考点
    private String  recOption; //选项
    private String  recAnswer; //答案
    /**
     * This is the only field that records the user's input; the rec fields describe the question
     * itself. Comparing userAnswer with recAnswer is left to callers.
     */
    private String  userAnswer; //用户答案
    /**
     * Lets a question be traced back to its courseware without the enclosing record.
     */
    private String coursewareId; //课件id
    private String coursewareName;   //课件名称
    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getCoursewareId() {
        return coursewareId;
    }

    public void setCoursewareId(String coursewareId) {
        this.coursewareId = coursewareId;
    }

    public String getCoursewareName() {
        return coursewareName;
    }

    public void setCoursewareName(String coursewareName) {
        this.coursewareName = coursewareName;
    }

    public String getRecAnswerType() {
        return recAnswerType;
    }

    public void setRecAnswerType(String recAnswerType) {
        this.recAnswerType = recAnswerType;
    }

    public String getRecContent() {
        return recContent;
    }

    public void setRecContent(String recContent) {
        this.recContent = recContent;
    }

    public String getRecTestpoint() {
        return recTestpoint;
    }

    public void setRecTestpoint(String recTestpoint) {
        this.recTestpoint = recTestpoint;
    }

    public String getRecOption() {
        return recOption;
    }

    public void setRecOption(String recOption) {
        this.recOption = recOption;
    }

    public String getRecAnswer() {
        return recAnswer;
    }

    public void setRecAnswer(String recAnswer) {
        this.recAnswer = recAnswer;
    }

    public String getRecSocre() {
        return recSocre;
    }

    public void setRecSocre(String recSocre) {
        this.recSocre = recSocre;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }
}
