/*
 * Holds the list under the question response's data object. GetLiveDataHttp copies its entries
 * into its own questionList when the list is non-empty.
 */
package com.teldeto.train.live.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description:功能描述   问题列表
 */
public class QuestionListDataVO implements Serializable{
    List<QuestionDataVO> list = new ArrayList<QuestionDataVO>();

    public List<QuestionDataVO> getList() {
        return list;
    }

    public void setList(List<QuestionDataVO> list) {
        this.list = list;
    }
}
