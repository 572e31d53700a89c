/*
 * Public mutable record for one clickable view: the view itself, its index, its position and size,
 * its visibility and alpha, two parallel lists for path and index, and element_id; other code
 * fills it in.
 */
package com.brarizo.mobile.datatype;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前屏幕中一个可点击 view 的信息：位置、大小、路径和唯一标识
 */
public class ClickViewType {
    public View view;
    public int index;
    public int element_x;
    public int element_y;
    public int element_width;
    public int element_height;
    public boolean element_visible;
    public float element_alpha;
    public List<String> element_path = new ArrayList<String>();
    public List<Integer> element_index = new ArrayList<Integer>();
    public String element_id;
}
