/*
 * Shows a three-page ViewPager guide the first time a given app version runs, and otherwise
 * forwards straight to SplashActivity. onCreate first asks for location and phone-state
 * permissions without waiting for the answer. It then compares the installed version name with the
 * "loginVersion" saved in app preferences, using compareVersion. Tapping the marked view on the
 * last guide page deletes the "www" folder under the H5 path, saves the current version and opens
 * LoginActivity, so later launches of the same version skip the guide.
 */
package com.eldevan.gstc.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldevan.gstc.R;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.util.AppTools;
import com.eldevan.gstc.util.DownLoadZipUtil;
import com.eldevan.gstc.util.InfoUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 欢迎页面
 */
public class WelcomeActivity extends Activity {

	// 引导页的ViewPager
	private ViewPager mViewPager;
	// 引导页的第一个界面
	private View mWelcomeIndex1View;
	// 引导页的第二个界面
	private View mWelcomeIndex2View;
	// 引导页的第三个界面
	private View mWelcomeIndex3View;
	private SharedPreferences appSP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_PHONE_STATE)
				!= PackageManager.PERMISSION_GRANTED){
			ActivityCompat.requestPermissions(
					this,
					new String[]{
							Manifest.permission.ACCESS_FINE_LOCATION,
							Manifest.permission.READ_PHONE_STATE
					},
					1);
		}
		// 每次加载应用先初始化数据库
		Const.initDb(this);
		appSP = InfoUtils.getSPAPPInfo(this);
		String loginVersion = appSP.getString("loginVersion", "");
		// compareVersion returns a positive number only when the installed version is newer than
		// the saved one. An empty saved value counts as older than any non-empty version, so a
		// first launch always sees the guide.
		if (compareVersion(AppTools.getVersionName(this), loginVersion) > 0) {

			mViewPager = (ViewPager) findViewById(R.id.welcome_viewpager);
			LayoutInflater inflater = getLayoutInflater();
			mWelcomeIndex1View = (View) inflater.inflate(R.layout.welcome_index1,
					null);
			mWelcomeIndex2View = (View) inflater.inflate(R.layout.welcome_index2,
					null);
			mWelcomeIndex3View = (View) inflater.inflate(R.layout.welcome_index3,
					null);

			mWelcomeIndex3View.findViewById(R.id.welcome_index3_tv)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 将www文件夹删除
							DownLoadZipUtil.deletefile(new File(DownLoadZipUtil.getH5Path(), "www"));
							// 记录当前版本号
							appSP.edit()
									.putString("loginVersion",
											AppTools.getVersionName(WelcomeActivity.this)).commit();
							startActivity(new Intent(WelcomeActivity.this,
									LoginActivity.class));
							finish();
						}
					});

			// The list must be filled before setAdapter, because the adapter reads mViewList on
			// every call and keeps no copy of its own.
			mViewList = new ArrayList<View>();
			mViewList.add(mWelcomeIndex1View);
			mViewList.add(mWelcomeIndex2View);
			mViewList.add(mWelcomeIndex3View);
			mViewPager.setAdapter(pagerAdapter);
		} else {
			startActivity(new Intent(WelcomeActivity.this,
					SplashActivity.class));
			finish();
		}
	}

	private ArrayList<View> mViewList;

	/**
	 * Compares dotted version strings segment by segment, and the shorter one is padded with "0".
	 * Each segment is cut down to its leading digits with leading zeros removed, and a longer run
	 * of digits wins before any character compare. For example "1.10" against "1.9" returns a
	 * positive result at the second segment, because it has 2 digits against 1. When the numeric
	 * parts are equal, the raw segments break the tie, so "01" against "1" gives a negative
	 * result.
	 */
	private static int compareVersion(String a, String b) {
		if (b.length() == 0) {
			return a.length() == 0 ? 0 : 1;
		}
		String[] pa = a.split("[.]");
		String[] pb = b.split("[.]");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? pa[i] : "0";
			String y = i < pb.length ? pb[i] : "0";
			String nx = x.replaceAll("^0*(\\d*).*$", "$1");
			String ny = y.replaceAll("^0*(\\d*).*$", "$1");
			int c = nx.length() != ny.length() ? nx.length() - ny.length() : nx.compareTo(ny);
			if (c == 0) {
				c = x.compareTo(y);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/**
	 * Each page object is the prebuilt view itself, so isViewFromObject is an identity check and
	 * instantiateItem and destroyItem only add or remove those views in the container.
	 */
	PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return mViewList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViewList.get(position));
			return mViewList.get(position);
		}
	};
}
