package com.eldevan.gstc.fragment;

import android.support.v4.app.Fragment;

/**
 * 主页各标签页的基类
 */
public class BaseFragment extends Fragment {
}
