/*
 * Configures one of three top-bar categories with a display name, an icon URL, a function text and
 * a parameter text. It can be built empty or with all four values, and toString prints them.
 */
package com.eldevan.gstc.bean;

/**
 * 工具条 三大类的配置
 */
public class TopBarBean {

    /**   显示的名字   */
    private String name ;
    /**   显示的图标   */
    private String iconUrl ;
    /**   当前三大类的几个对应的功能   */
    private String funcation ;
    /**   当前三大类里点击某个对应的功能 后接受的参数   */
    private String params ;

    @Override
    public String toString() {
        return "TopBarBean{" +
                "name='" + name + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", funcation='" + funcation + '\'' +
                ", params='" + params + '\'' +
                '}';
    }

    public TopBarBean() {
    }

    /**
     * All four arguments are Strings assigned by position, so their order must match name,
     * iconUrl, funcation, params.
     */
    public TopBarBean(String name, String iconUrl, String funcation, String params) {
        this.name = name;
        this.iconUrl = iconUrl;
        this.funcation = funcation;
        this.params = params;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * The accessor names keep the field spelling funcation, so a rename must change the field and
     * both accessors together.
     */
    public String getFuncation() {
        return funcation;
    }

    public void setFuncation(String funcation) {
        this.funcation = funcation;
    }

    /**
     * params comes back as the single string that was stored; this class never splits or parses
     * it.
     */
    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
