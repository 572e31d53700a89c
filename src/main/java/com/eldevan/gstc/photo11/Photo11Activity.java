/*
 * Lets the user pick several images in a grid from the DCIM and Pictures folders and returns their
 * paths. Both folders are scanned once in onCreate into mPaths. mSelected holds the picked paths,
 * and the adapter reads both lists to draw each cell and its highlight. Back returns
 * RESULT_CANCELED with no data.
 */
package com.eldevan.gstc.photo11;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.eldevan.gstc.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 相册多选：列出相机和图片目录中的图片，点选后“确定”返回所选图片路径（extra "datas"）
 */
public class Photo11Activity extends Activity {

	/**
	 * Every image path found, in scan order; grid positions index directly into this list.
	 */
	private List<String> mPaths = new ArrayList<String>();
	/**
	 * Picked paths in the order they were tapped; this same list is returned as the result extra.
	 */
	private ArrayList<String> mSelected = new ArrayList<String>();
	private PhotoAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo11);
		// Scanning is recursive and runs on the main thread, so its time adds directly to opening
		// the screen.
		findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));

		GridView gridView = (GridView) findViewById(R.id.photo11_gridview);
		mAdapter = new PhotoAdapter();
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = mPaths.get(position);
				// Toggle: remove returns true when the path was already picked, so a second tap
				// unselects it instead of adding a duplicate.
				if (!mSelected.remove(path)) {
					mSelected.add(path);
				}
				mAdapter.notifyDataSetChanged();
			}
		});

		findViewById(R.id.photo11_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		((Button) findViewById(R.id.photo11_confirm)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// If nothing was picked, the result is an empty list, still with RESULT_OK.
				intent.putStringArrayListExtra("datas", mSelected);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * 递归查找目录下的jpg、jpeg、png图片
	 */
	private void findImages(File dir) {
		File[] files = dir.listFiles();
		// listFiles gives null for a missing, unreadable or non-directory path, which quietly ends
		// that branch.
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Lower-cased with a fixed locale, so "IMG.JPG" matches ".jpg" whatever the device
			// language.
			String name = file.getName().toLowerCase(Locale.ENGLISH);
			if (file.isDirectory()) {
				findImages(file);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				mPaths.add(file.getAbsolutePath());
			}
		}
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return mPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(Photo11Activity.this);
				imageView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The 6 px padding leaves a frame where the background colour shows, and that
				// frame draws the selection border.
				imageView.setPadding(6, 6, 6, 6);
			}
			String path = mPaths.get(position);
			// 选中的图片加蓝色边框
			imageView.setBackgroundColor(mSelected.contains(path) ? Color.parseColor("#1E88E5") : Color.TRANSPARENT);
			ImageLoader.getInstance().displayImage("file://" + path, imageView);
			return imageView;
		}
	}
}
