/*
 * Callback through which MyPhone.setMenu hands the page's raw JSON to the host.
 */
package com.eldevan.gstc.custominterface.javascript;

/**
 * description 接收页面传来的json串
 */
public interface onGetH5JsonSuccessListener {
    public void onListener(String json);
}
