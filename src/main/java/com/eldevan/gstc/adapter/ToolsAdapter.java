/*
 * Grid adapter for the tools page. Each cell shows a name and an icon loaded asynchronously from a
 * URL. The constructor takes the list before the context, the reverse of MyAdapter's order.
 */
package com.eldevan.gstc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.gstc.R;
import com.eldevan.gstc.bean.ToolsFragmentBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 工具页功能格子：图标和名称
 */
public class ToolsAdapter extends MyAdapter<ToolsFragmentBean> {

	public ToolsAdapter(List<ToolsFragmentBean> list, Context context) {
		super(context, list);
	}

	public void setList(List<ToolsFragmentBean> list) {
		// Replaces all items, then refreshes the grid.
		addDatas(list, true);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_tools, parent, false);
		}
		ToolsFragmentBean bean = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_tools_item_name)).setText(bean.getAuthName());
		// Needs ImageLoader to be initialized first, as CommonApplication does; each bind starts a
		// load for the recycled cell's ImageView.
		ImageLoader.getInstance().displayImage(bean.getIconUrl(), (ImageView) convertView.findViewById(R.id.iv_tools_item_icon));
		return convertView;
	}
}
