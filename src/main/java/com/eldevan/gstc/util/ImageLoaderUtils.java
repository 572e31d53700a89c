/*
 * Display options for round avatars: the given default image shows while loading, for empty URIs
 * and on failure, and images are cached in memory and on disk.
 */
package com.eldevan.gstc.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * 图片加载配置
 */
public class ImageLoaderUtils {

	// 圆形头像，加载中、无地址、失败时显示默认图
	public static DisplayImageOptions getCircleImageOptions(int defaultImage) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImage)
				.showImageForEmptyUri(defaultImage)
				.showImageOnFail(defaultImage)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new CircleBitmapDisplayer())
				.build();
	}
}
