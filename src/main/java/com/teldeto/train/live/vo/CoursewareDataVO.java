/*
 * Holds one courseware entry of a live room, filled by Gson from the items of the courseware list
 * response and handed on through the GetLiveDataHttp callback. Every field is a plain string with
 * a paired getter and setter.
 */
package com.teldeto.train.live.vo;

import java.io.Serializable;

/**
 * @Description:功能描述   视频课件数据vo
 */
public class CoursewareDataVO implements Serializable {
    /**
     * Gson assigns these fields by name, so renaming one stops it being filled from the response.
     */
    private  String trainClassId; //本次培训班id
    private  String liveId; //直播间id
    private  String  coursewareId; //课件id
    private  String  coursewareName; //课件名称
    private  String  coursewareDir; //课件路径
    private  String  showType; //课件展示方式
    private  String  originName; //课件原名称
    public String getTrainClassId() {
        return trainClassId;
    }

    public void setTrainClassId(String trainClassId) {
        this.trainClassId = trainClassId;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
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

    public String getCoursewareDir() {
        return coursewareDir;
    }

    public void setCoursewareDir(String coursewareDir) {
        this.coursewareDir = coursewareDir;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getOriginName() {
        return originName;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }
}
