/*
 * Top-level shape of a live-room user response, pairing the result status with a
 * LiveUserInfoListVO of entries. Both fields start null.
 */
package com.teldeto.train.live.vo;

import com.teldeto.train.comm.vo.NewResultVO;

import java.io.Serializable;

/**
 * @Description:功能描述  直播间用户信息响应数据
 */
public class LiveUserInforResultVO implements Serializable {
    LiveUserInfoListVO data;
    NewResultVO result;
    public NewResultVO getResult() {
        return result;
    }

    public void setResult(NewResultVO result) {
        this.result = result;
    }

    public LiveUserInfoListVO getData() {
        return data;
    }

    public void setData(LiveUserInfoListVO data) {
        this.data = data;
    }
}
