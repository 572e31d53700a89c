/*
 * One online courseware entry held as read-only strings. Only getters exist, and the image is kept
 * as base64 text.
 */
package com.teldeto.train.live.vo;

import java.io.Serializable;

/**
 * @Description:功能描述  在线课件数据
 */
public class OnlineCoursewareDataVO implements Serializable {
    private String coursewareName; //课件名称
    private String coursewareType; //课件类型 1:PDF
    private String coursewareDir; //课件路径
    /**
     * Still base64 text here, so it must be decoded before display.
     */
    private String coursewareImage; //课件图片(base64)

    public String getCoursewareName() {
        return coursewareName;
    }

    public String getCoursewareType() {
        return coursewareType;
    }

    public String getCoursewareDir() {
        return coursewareDir;
    }

    public String getCoursewareImage() {
        return coursewareImage;
    }
}
