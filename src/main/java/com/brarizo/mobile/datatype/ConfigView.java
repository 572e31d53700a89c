/*
 * Bean for one event configuration entry. path, pk and app_version have setters but no getters, so
 * this class cannot return those values. take_effect is false until it is set. Only id, name,
 * cur_class_name and take_effect can be read back.
 */
package com.brarizo.mobile.datatype;

/**
 * 服务器下发的一条圈选事件配置
 */
public class ConfigView {
    private String id;
    private String name;
    private String path;
    private String pk;
    private String cur_class_name;
    private String app_version;
    /**
     * Read through getTake_effect, not an is-prefixed getter.
     */
    private boolean take_effect;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getCur_class_name() {
        return cur_class_name;
    }

    public void setCur_class_name(String cur_class_name) {
        this.cur_class_name = cur_class_name;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public boolean getTake_effect() {
        return take_effect;
    }

    public void setTake_effect(boolean take_effect) {
        this.take_effect = take_effect;
    }
}
