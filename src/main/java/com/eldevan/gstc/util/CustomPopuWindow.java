/*
 * Shows a popup window that lists TopBarBean items through BottomPupWinAdapter, with an empty
 * header and a footer holding a cancel button. Clicks on list rows and on the cancel button both
 * go to the single IPopuItemClickLiser registered through onItemClickLister. cancleShow shows or
 * hides the cancel button without changing the footer's space.
 */
package com.eldevan.gstc.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.eldevan.gstc.R;
import com.eldevan.gstc.adapter.BottomPupWinAdapter;
import com.eldevan.gstc.bean.TopBarBean;

import java.util.List;

public class CustomPopuWindow extends PopupWindow implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private Context context;
	private int popuWith;
	private int popuHeigh;
	private List<TopBarBean> popuItems;
	private ListView mListView;
	private final Button cancel_btn;
	private BottomPupWinAdapter adapter;
	private IPopuItemClickLiser mIPopuItemClickLiser;

	/**
	 * Must be called before any click, because both click handlers call the listener without a
	 * null check.
	 */
	public void onItemClickLister(IPopuItemClickLiser mIPopuItemClickLiser) {
		this.mIPopuItemClickLiser = mIPopuItemClickLiser;
	}

	public CustomPopuWindow(Context context, int popuWith, int popuHeigh,
			List<TopBarBean> popuItems) {
		this.context = context;
		this.popuWith = popuWith;
		this.popuHeigh = popuHeigh;
		this.popuItems = popuItems;

		adapter = new BottomPupWinAdapter(context, popuItems);
		View mView = LayoutInflater.from(context).inflate(
				R.layout.popwindow_centerbottom, null);
		View footView = LayoutInflater.from(context).inflate(
				R.layout.footview_popuwind, null);
		mListView = (ListView) mView.findViewById(R.id.listview_popwindow);

		cancel_btn = (Button) footView
				.findViewById(R.id.item_popupwindows_cancel);
		cancel_btn.setOnClickListener(this);

		mListView.setAdapter(adapter);
		setContentView(mView);
		setWidth(popuWith);
		setHeight(popuHeigh);
		// The zero-size ViewStub header takes list position 0, so the first row reaches
		// onItemClick with position 1.
		mListView.addHeaderView(new ViewStub(context));
		// The cancel button sits in this footer, so it scrolls with the list as its last entry.
		mListView.addFooterView(footView);

		mListView.setOnItemClickListener(this);
	}

	public interface IPopuItemClickLiser {
		void onPopuItemClickLister(AdapterView<?> par, View view, int id,
				long arg3);

		void onPopuCancekClickLister(View footview);
	}

	public void cancleShow(boolean isShow) {
		if(isShow){
			cancel_btn.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE, so the footer keeps its height when the button is
			// hidden.
			cancel_btn.setVisibility(View.INVISIBLE);
		}
		
	}

	@Override
	public void onClick(View view) {
		// Only the cancel button registers this class as its click listener, so the view passed on
		// is that button.
		mIPopuItemClickLiser.onPopuCancekClickLister(view);
	}

	@Override
	public void onItemClick(AdapterView<?> par, View view, int id, long arg3) {
		// id is the ListView position counting the header, so subtract one to index popuItems.
		mIPopuItemClickLiser.onPopuItemClickLister(par, view, id, arg3);

	}
}
