/*
 * Shows a list of TopBarBean rows in a popup of the given size, with a cancel button in the list
 * footer. The adapter receives the data, and the list gets an empty header before the footer, so
 * real rows start at position 1. A tap on a data row shows a short toast with that row's name. The
 * cancel button dismisses the popup.
 */
package com.eldevan.gstc.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.eldevan.gstc.R;
import com.eldevan.gstc.adapter.BottomPupWinAdapter;
import com.eldevan.gstc.bean.TopBarBean;

import java.util.List;

public class BottomPopuWindow extends PopupWindow {
	private View mView;
	private BottomPupWinAdapter adapter;
	private final Button cancel_btn;

	/**
	 * Width and height are passed straight to setWidth and setHeight, so they follow PopupWindow's
	 * rules for sizes.
	 */
	public BottomPopuWindow(final Context context,int width,int height,List<TopBarBean> listData) {
		super();
		adapter=new BottomPupWinAdapter(context, listData);
		mView=LayoutInflater.from(context).inflate(R.layout.popwindow_centerbottom, null);
		View footView=LayoutInflater.from(context).inflate(R.layout.footview_popuwind, null);
		ListView listView=(ListView) mView.findViewById(R.id.listview_popwindow);
		cancel_btn=(Button) footView.findViewById(R.id.item_popupwindows_cancel);
		listView.setAdapter(adapter);
		setContentView(mView);
		setWidth(width);
		setHeight(height);
		// The literal 00 is the integer 0, which gives a fully transparent background drawable.
		setBackgroundDrawable(new ColorDrawable(00));
		// The stub is added as a header with no data item, so it takes position 0 and
		// getItemAtPosition returns null for it.
		ViewStub viewStub=new ViewStub(context);
		listView.addHeaderView(viewStub);
		listView.addFooterView(footView);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Both the header stub and the footer have no data item, so taps on them stop here
				// and never reach the TopBarBean cast below.
				if (parent.getItemAtPosition(position) == null) {
					return;
				}
				((TopBarBean) parent.getAdapter().getItem(position))
						.getName();
				String string=((TopBarBean) parent.getItemAtPosition(position)).getName();
				Toast.makeText(view.getContext(), "您点击了" + string	, Toast.LENGTH_SHORT).show();
			}
		});
		
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This dismisses the popup that owns this footer's button.
				dismiss();
			}
		});
	}
}
