/*
 * Holds the live-room user entries under a response's data object. The list starts empty rather
 * than null, until a setter replaces it.
 */
package com.teldeto.train.live.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description:功能描述  直播间用户信息列表
 */
public class LiveUserInfoListVO implements Serializable {
    List<LiveUserInfoVO> list = new ArrayList<LiveUserInfoVO>();

    public List<LiveUserInfoVO> getList() {
        return list;
    }

    public void setList(List<LiveUserInfoVO> list) {
        this.list = list;
    }
}
