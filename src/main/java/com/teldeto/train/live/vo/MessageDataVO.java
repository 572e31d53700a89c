/*
 * Message payload that LiveActivity turns into JSON with Gson for a custom IM element and parses
 * back on receipt. The field names are therefore the format other clients read.
 */
package com.teldeto.train.live.vo;

/**
 * @Description:功能描述  直播间留言
 */
public class MessageDataVO {
    /**
     * LiveActivity sets "0" for messages the user types.
     */
    private String type; //留言类型 0:普通 3:公告 4:送花
    private String content; //留言内容
    private String userName; //留言人姓名
    private String userId; //留言人ID

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
