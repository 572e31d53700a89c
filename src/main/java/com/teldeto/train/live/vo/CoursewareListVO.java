/*
 * Top-level shape of the courseware list response: result carries the status code GetLiveDataHttp
 * checks, and data carries the entries. Either one is null when absent.
 */
package com.teldeto.train.live.vo;

import com.teldeto.train.comm.vo.NewResultVO;

import java.io.Serializable;

/**
 * @Description:功能描述  API结构体 课件列表
 */
public class CoursewareListVO implements Serializable{

    CoursewareListDataVO data;
    NewResultVO result;
    public NewResultVO getResult() {
        return result;
    }

    public void setResult(NewResultVO result) {
        this.result = result;
    }

    public CoursewareListDataVO getData() {
        return data;
    }

    public void setData(CoursewareListDataVO data) {
        this.data = data;
    }
}
