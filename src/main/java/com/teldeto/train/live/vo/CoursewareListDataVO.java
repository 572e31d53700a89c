/*
 * Holds the list under the courseware response's data object. The initial empty list stays when
 * the response leaves the list out.
 */
package com.teldeto.train.live.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description:功能描述   课件列表
 */
public class CoursewareListDataVO implements Serializable{
    List<CoursewareDataVO> list = new ArrayList<CoursewareDataVO>();

    public List<CoursewareDataVO> getList() {
        return list;
    }

    public void setList(List<CoursewareDataVO> list) {
        this.list = list;
    }
}
