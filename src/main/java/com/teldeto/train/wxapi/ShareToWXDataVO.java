/*
 * Mutable holder for a share: the page address, the scene, the title, the description and the icon
 * address. Every field is a String, including the scene code, so callers compare it as text.
 */
package com.teldeto.train.wxapi;

/**
 * @Description:功能描述  微信分享数据
 */
public class ShareToWXDataVO {
    private String shareUrl; //分享地址
    /**
     * Nothing here checks the value against "1" or "2".
     */
    private String shareType; //分享场景 1:朋友圈 2:好友
    private String theme; //主题
    private String desc; //内容描述
    private String smallIcon; //小图标地址

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }
}
