/* Stand-in for MuPDF's page adapter: one plain view a page, labelled with its number. */
package com.artifex.mupdfdemo;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class MuPDFPageAdapter extends BaseAdapter {

	private final Context context;
	private final MuPDFCore core;

	public MuPDFPageAdapter(Context context, FilePicker.FilePickerSupport filePickerSupport, MuPDFCore core) {
		this.context = context;
		this.core = core;
	}

	@Override
	public int getCount() {
		return core.countPages();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each page is a numbered TextView; MuPDF's adapter gives rendered page views.
		TextView page = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		page.setGravity(Gravity.CENTER);
		page.setText(String.valueOf(position + 1));
		return page;
	}
}
