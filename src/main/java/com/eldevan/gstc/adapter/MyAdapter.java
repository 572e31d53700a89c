/*
 * Generic list-adapter base. It copies the initial data into its own list and caches the context,
 * a LayoutInflater and the user-info preferences for subclasses, which supply getView. addDatas
 * either replaces or appends, then refreshes the list.
 */
package com.eldevan.gstc.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.eldevan.gstc.util.InfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有数据、上下文、布局填充器和用户信息
 */
public abstract class MyAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mLayoutInflater;
	/**
	 * The adapter's own list: the constructor copies into it, so later changes to the caller's
	 * list do not show.
	 */
	protected List<T> mDatas = new ArrayList<T>();
	protected SharedPreferences sp;

	public MyAdapter(Context context, List<T> datas) {
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		// The preferences are fetched once, when the adapter is built.
		this.sp = InfoUtils.getSPUserInfo(context);
		if (datas != null) {
			mDatas.addAll(datas);
		}
	}

	/**
	 * 添加数据
	 * @param datas 数据
	 * @param clear 是否先清空原有数据
	 */
	public void addDatas(List<T> datas, boolean clear) {
		if (clear) {
			mDatas.clear();
		}
		// With clear set and null datas, the adapter ends up empty; with clear unset, new items
		// are appended after the old ones.
		if (datas != null) {
			mDatas.addAll(datas);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The ids are positions, so they are not stable when the data changes.
		return position;
	}
}
