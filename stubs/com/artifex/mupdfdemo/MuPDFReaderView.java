/* Stand-in for MuPDF's reader view: shows the adapter's view of the displayed page. */
package com.artifex.mupdfdemo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class MuPDFReaderView extends FrameLayout {

	public interface OnScrollPageListener {
		void result(int pageIndex);
	}

	private Adapter adapter;
	private int current;
	private OnScrollPageListener onScrollPageListener;

	public MuPDFReaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		current = 0;
		removeAllViews();
	}

	public void setDisplayedViewIndex(int index) {
		if (adapter == null || index < 0 || index >= adapter.getCount()) {
			return;
		}
		current = index;
		removeAllViews();
		// Only the requested page is shown, with no swiping; MuPDF's reader view scrolls between
		// pages.
		addView(adapter.getView(index, null, this));
		if (onScrollPageListener != null) {
			onScrollPageListener.result(index);
		}
	}

	public int getDisplayedViewIndex() {
		return current;
	}

	public void setOnScrollPageListener(OnScrollPageListener listener) {
		onScrollPageListener = listener;
	}
}
