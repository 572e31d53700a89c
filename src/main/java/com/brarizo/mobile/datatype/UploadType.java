/*
 * Pairs a screenshot bitmap with its clickable views; bitmap is null and the list empty until they
 * are filled.
 */
package com.brarizo.mobile.datatype;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次上传的数据：截图和可点击 view 列表
 */
public class UploadType {
    public Bitmap bitmap;
    public List<ClickViewType> list = new ArrayList<ClickViewType>();
}
