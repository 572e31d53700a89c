/*
 * Pager adapter over a fixed list of page views, each holding one list. Pages are added on
 * instantiate and removed on destroy.
 */
package com.eldevan.gstc.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 非车险续期清单的页卡适配器，每页一个列表
 */
public class NoCarInsurePagerAdapter extends PagerAdapter {

	private ArrayList<View> pagers;

	public NoCarInsurePagerAdapter(ArrayList<View> pagers) {
		this.pagers = pagers;
	}

	@Override
	public int getCount() {
		return pagers.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pagers.get(position));
		return pagers.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes by position instead of by the object passed in; this is the same view as long as
		// the list is unchanged, because instantiateItem returned pagers.get(position).
		container.removeView(pagers.get(position));
	}
}
