/*
 * Room data passed in the intent as "liveInfoVO". LiveActivity uses the live id as the IM group id
 * and as the courseware cache key, and compares the assistant id with the logged-in user.
 */
package com.teldeto.train.live.vo;

import java.io.Serializable;

/**
 * @Description:功能描述  直播间信息
 */
public class LiveInfoVO implements Serializable {
    private String liveId; //直播间ID
    private String trainClassId; //培训班ID
    private String teacherId; //讲师ID
    private String assitantId; //助教ID

    public String getLiveId() {
        return liveId;
    }

    public String getTrainClassId() {
        return trainClassId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getAssitantId() {
        return assitantId;
    }
}
