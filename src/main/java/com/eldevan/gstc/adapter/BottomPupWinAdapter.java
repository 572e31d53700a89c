/*
 * Adapter for the bottom popup menu. Each row shows one TopBarBean's name. setList replaces the
 * whole list.
 */
package com.eldevan.gstc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevan.gstc.R;
import com.eldevan.gstc.bean.TopBarBean;

import java.util.List;

/**
 * 底部弹出菜单的列表
 */
public class BottomPupWinAdapter extends MyAdapter<TopBarBean> {

	public BottomPupWinAdapter(Context context, List<TopBarBean> list) {
		super(context, list);
	}

	public void setList(List<TopBarBean> list) {
		// Passing true clears the old items first, so setList replaces the list rather than
		// appending.
		addDatas(list, true);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and only a new row is inflated; the name view is looked up on
		// every bind.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_bottom_popwin, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_bottom_popwin_name)).setText(getItem(position).getName());
		return convertView;
	}
}
