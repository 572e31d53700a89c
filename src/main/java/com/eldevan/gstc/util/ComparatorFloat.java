/*
 * Orders FloatNotificationTitleBean objects ascending by the natural ordering of their release
 * dates, for use in sorting.
 */
package com.eldevan.gstc.util;

import com.eldevan.gstc.bean.FloatNotificationTitleBean;

import java.util.Comparator;

public class ComparatorFloat implements Comparator<FloatNotificationTitleBean> {

	@Override
	public int compare(FloatNotificationTitleBean lea, FloatNotificationTitleBean leb) {
		
		return (lea.getReleaseDate().compareTo(leb.getReleaseDate()));
	}

}
