/*
 * Same offline page as FindFragment, using the "mine" module and its own page.
 */
package com.eldevan.gstc.fragment;

/**
 * 我的界面（离线包页面，与发现界面相同，只是模块不同）
 */
public class MyFragment extends FindFragment {

    public MyFragment() {
        moduleCode = "mine";
        urlORPath = "Mine/index.html";
    }
}
