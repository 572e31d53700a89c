/*
 * Describes one online courseware record of a training class: a single OnlineCoursewareDataVO held
 * under the name courseList, the OnlineTestQuestionVO items attached to it, and three string flags
 * whose values are not interpreted here.
 */
package com.teldeto.train.live.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description:功能描述   在线课件信息
 */
public class OnlineCoursewareInfoVO implements Serializable{
    private String trainClassId; //培育班ID
    private String startType;
    private String courseType;   //课件类型
    private String coursewareMark;
    /**
     * This field holds one OnlineCoursewareDataVO, not a list.
     */
    OnlineCoursewareDataVO courseList;
    /**
     * Starts empty, so callers can loop over the questions without a null check unless a setter
     * assigns null.
     */
    List<OnlineTestQuestionVO> testQuestions = new ArrayList<OnlineTestQuestionVO>();

    public String getTrainClassId() {
        return trainClassId;
    }

    public void setTrainClassId(String trainClassId) {
        this.trainClassId = trainClassId;
    }

    public OnlineCoursewareDataVO getCourseList() {
        return courseList;
    }

    public void setCourseList(OnlineCoursewareDataVO courseList) {
        this.courseList = courseList;
    }

    public List<OnlineTestQuestionVO> getTestQuestions() {
        return testQuestions;
    }

    public void setTestQuestions(List<OnlineTestQuestionVO> testQuestions) {
        this.testQuestions = testQuestions;
    }

    public String getCoursewareMark() {
        return coursewareMark;
    }

    public void setCoursewareMark(String coursewareMark) {
        this.coursewareMark = coursewareMark;
    }

    public String getStartType() {
        return startType;
    }

    public void setStartType(String startType) {
        this.startType = startType;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }
}
