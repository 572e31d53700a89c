/*
 * Wraps a list of online courseware records, each bundling a course with its test questions. The
 * list starts empty rather than null.
 */
package com.teldeto.train.live.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description:功能描述  在线课件列表
 */
public class OnlineCoursewareInfoListVO implements Serializable {
    List<OnlineCoursewareInfoVO> list = new ArrayList<OnlineCoursewareInfoVO>();

    public List<OnlineCoursewareInfoVO> getList() {
        return list;
    }

    public void setList(List<OnlineCoursewareInfoVO> list) {
        this.list = list;
    }
}
