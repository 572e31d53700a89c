/*
 * Top-level shape of the live-question response: GetLiveDataHttp reads result for its status code
 * and data for the entries, and adds none when data is null.
 */
package com.teldeto.train.live.vo;

import com.teldeto.train.comm.vo.NewResultVO;

import java.io.Serializable;

/**
 * @Description:功能描述  API结构体 问题列表
 */
public class QuestionListVO implements Serializable{
    QuestionListDataVO data;
    NewResultVO result;
    public NewResultVO getResult() {
        return result;
    }

    public void setResult(NewResultVO result) {
        this.result = result;
    }

    public QuestionListDataVO getData() {
        return data;
    }

    public void setData(QuestionListDataVO data) {
        this.data = data;
    }
}
