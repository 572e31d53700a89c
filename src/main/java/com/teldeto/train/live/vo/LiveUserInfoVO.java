package com.teldeto.train.live.vo;

import java.io.Serializable;

/**
 * @Description:功能描述  直播间用户信息
 */
public class LiveUserInfoVO implements Serializable {
}
