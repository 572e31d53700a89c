/*
 * Shows recruitment images for a release in a ViewPager and lets the user share or save the
 * current page. onCreate binds views and listeners, then init posts the release id and stored user
 * fields to /appRelease/pictureInfo. httpResult parses the reply into isvo, and initView inflates
 * one page per image URL. A page's image is downloaded on first need to a file named by an MD5 of
 * release id plus index; when recExam is not "0" it is also composited with a QR code into a
 * second file, whose path is kept as the ImageView's tag. Sharing first calls /appRelease/wxBack,
 * and that reply triggers shareImgToWX, while saving goes straight to the gallery using the same
 * path rule.
 */
package com.teldeto.train.live;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.example.lib.QRCodeUtil.QRCodeUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.platformtools.Util;
import com.teldeto.train.R;
import com.teldeto.train.comm.MResource;
import com.teldeto.train.comm.activity.ImageDownCommAsyncTask;
import com.teldeto.train.comm.activity.NewBaseActivity;
import com.teldeto.train.comm.activity.NewImageCanvas;
import com.teldeto.train.comm.activity.ShareToWXPopWindows;
import com.teldeto.train.comm.impl.NativeImpl;
import com.teldeto.train.comm.interfaces.HttpCallBack;
import com.teldeto.train.comm.util.FileUtils;
import com.teldeto.train.comm.util.MD5Util;
import com.teldeto.train.comm.util.SharedPreferencesUtil;
import com.teldeto.train.live.vo.ImageShareVO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @说明：招募信息页面
 */
public class RecruitInfoActivity extends NewBaseActivity implements
		IWXAPIEventHandler, View.OnClickListener, HttpCallBack {
	private NativeImpl nativeImpl;
	/**
	 * Type chosen in the share popup: "3" saves to the gallery, "2" sends to a chat session, and
	 * any other value sends to the timeline.
	 */
	private String shareType = "";
	private SharedPreferencesUtil sp;
	private ImageButton head_left, head_right;
	private ViewPager viewPager;

	/**
	 * One inflated page per entry in listImage, so an index into views matches both the image URL
	 * index and the ViewPager position.
	 */
	private ArrayList<View> views = new ArrayList<View>();

	private IWXAPI api;
	/**
	 * Null until a pictureInfo reply is parsed; shareImgToWX and saveImgToSystem return early
	 * while it is null.
	 */
	private ImageShareVO isvo;
	private String recReleaseId = "";
	private List<String> listImage = new ArrayList();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// findViewById must run before setListener, which attaches listeners to the buttons it
		// looks up.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recruit_info);
		findViewById();
		setListener();
		init();
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");
		try {
			api.handleIntent(this.getIntent(), this);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	private void findViewById() {
		head_left = (ImageButton) findViewById(R.id.head_left);
		head_right = (ImageButton) findViewById(R.id.head_right);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
	}

	private void setListener() {
		head_left.setOnClickListener(this);
		head_right.setOnClickListener(this);
	}

	@Override
	protected void init() {
		sp = new SharedPreferencesUtil(this);
		nativeImpl = new NativeImpl();
		recReleaseId = this.getIntent().getExtras().getString("recReleaseId");
		// Builds a single-quoted JSON-like body. getAttribute returns "" for a missing key, so
		// absent user fields are sent as empty strings.
		String sendData = "{'data':{'releaseId':'"
				+ recReleaseId
				+ "','userId':'"
				+ sp.getAttribute("appUserId")
				+ "','userName':'"
				+ sp.getAttribute("userName")
				+ "','userType':'"
				+ sp.getAttribute("userType")
				+ "','userIdBound':'"
				+ sp.getAttribute("userIdBound")
				+ "','organizationId':'"
				+ sp.getAttribute("organizationId")
				+ "','organizationName':'"
				+ sp.getAttribute("organizationName")
				+ "','saleChannelId':'"
				+ sp.getAttribute("saleChannelId")
				+ "','userIdLife':'"
				+ sp.getAttribute("userIdLife") + "'}}";
		nativeImpl.senData(handler, this, sendData,
				"/appRelease/pictureInfo", "正在初始化...", true, 60 * 1000,
				false, this);
	}

	@Override
	public void onClick(View v) {
		// Button ids are resolved by name at run time through MResource and compared with the
		// clicked view's id.
		if (MResource.getIdByName(getApplication(), "id", "head_left") == v
				.getId()) {
			this.setResult(RESULT_OK);
			finish();
		} else if (MResource.getIdByName(getApplication(), "id", "head_right") == v
				.getId()) {
			showSharePopWindow();
		}
	}

	/**
	 * Notifies the server of a share; when its reply is not "0", httpResult calls shareImgToWX.
	 */
	public void WXShareBack() {
		Handler handler = new Handler();
		nativeImpl.senData(handler, this,
				"{'data':{'msg':'1','userId':'" + sp.getAttribute("appUserId")
						+ "','recReleaseId':'" + recReleaseId + "'}}",
				"/appRelease/wxBack", "正在加载...", true, 60 * 1000, false, this);
	}

	private void showSharePopWindow() {
		final ShareToWXPopWindows sharePW = new ShareToWXPopWindows(this);
		sharePW.setBackgroundDrawable(null);
		sharePW.setOutsideTouchable(false);
		sharePW.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		sharePW.setOnClickResult(new ShareToWXPopWindows.OnClickResult() {
			public void result(String type) {
				shareType = type;
				// Saving skips the server call; any other type goes through WXShareBack first.
				if ("3".equals(shareType)) {
					saveImgToSystem();
				} else {
					WXShareBack();
				}
			}
		});
	}

	private void initView() {
		// With a null or empty list no pages are inflated and no adapter is set, so the pager
		// stays empty.
		if (isvo.getListImage() != null && isvo.getListImage().size() > 0) {
			List<String> listImageTemp = isvo.getListImage();
			listImage.addAll(listImageTemp);
			for (int i = 0; i < listImage.size(); i++) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.recruit_image_view_page, null);
				views.add(view);
			}
			// Page 0 is loaded here; other pages load when selected, through the listener set in
			// initViewPager.
			initImageView(0);
			initViewPager();
		}
	}

	private void initImageView(final int index) {
		// The cache name is the MD5 of the release id concatenated with the index. For example,
		// release "R7" at index 2 hashes the string "R72", then ".JPEG" is appended.
		String imgName = MD5Util.encrypt(replaceStrNULL(isvo.getRecReleaseId())
				+ index)
				+ ".JPEG";
		final String imgPath = FileUtils
				.getRecruitImgPath(replaceStrNULL(isvo.getRecReleaseId()))
				+ imgName;
		final ImageView imageView = (ImageView) views.get(index).findViewById(
				R.id.imageView);
		// An existing file is reused. Otherwise the image is downloaded to imgPath, and only
		// result code "1" goes on to display it.
		if (new File(imgPath).exists()) {
			initImage(imageView, imgPath, index);
		} else {
			new ImageDownCommAsyncTask(handler, this, "正在加载...",
					new ImageDownCommAsyncTask.ImageDownCommAsyncTaskIF() {
						public String result(String resultCode) {
							if ("1".equals(resultCode)) {
								initImage(imageView, imgPath, index);
							} else {
								showShortToast("");
							}
							return null;
						}
					}, true, listImage.get(index), imgPath).execute();
		}
	}

	private void initImage(ImageView imageView, String imgPath, int index) {

		// recExam "0" shows the downloaded image as is; any other value gets a QR code composited
		// onto it.
		if ("0".equals(replaceStrNULL(isvo.getRecExam()))) {
			loaderSDImage(imageView, "file://" + imgPath);
			clearLoaderCache();
		} else {
			syntheticPicture(imageView, imgPath, index);
		}
	}

	private void syntheticPicture(ImageView imageView, String imgPath, int index) {

		Bitmap logoBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.logo1);
		Bitmap zxingBitMap = QRCodeUtil.createQRCodeBitmap(
				replaceStrNULL(isvo.getUrlCode()), 228, logoBitmap, 0.2F, "0");
		// The composite name adds a "QR" suffix before hashing, so the downloaded original at
		// imgPath is never overwritten.
		String imgQRName = MD5Util.encrypt(replaceStrNULL(isvo
				.getRecReleaseId()) + index + "QR") + ".JPEG";
		String imgQRPath = FileUtils.getRecruitImgPath(replaceStrNULL(isvo
				.getRecReleaseId())) + imgQRName;
		if (zxingBitMap != null) {
			NewImageCanvas canvas = new NewImageCanvas(this);
			Bitmap oldBg = getLoacalBitmap(imgPath);
			// Every failure path (undecodable original, null QR bitmap, or an exception while
			// writing) shows the original with a toast. None of them sets the tag, so share and
			// save use whatever tag the view already had.
			if (oldBg == null) {
				showShortToast("二维码合成失败");
				loaderSDImage(imageView, "file://" + imgPath);
				clearLoaderCache();
				return;
			}
			Bitmap newBg = canvas.watermarkBitmap(this, oldBg, zxingBitMap, 22,
					"请长按二维码参与考试");
			// The original is recycled once the composite exists; the other bitmaps are recycled
			// only after the JPEG is written.
			oldBg.recycle();
			FileOutputStream out;
			try {
				out = new FileOutputStream(imgQRPath);
				newBg.compress(Bitmap.CompressFormat.JPEG, 95, out);
				out.close();
				newBg.recycle();
				zxingBitMap.recycle();
				logoBitmap.recycle();
				// The tag carries the composite path to shareImgToWX and saveImgToSystem.
				imageView.setTag(imgQRPath);
				loaderSDImage(imageView, "file://"
						+ imageView.getTag().toString().trim());
				clearLoaderCache();
			} catch (Exception e) {
				e.printStackTrace();
				showShortToast("二维码合成失败");
				loaderSDImage(imageView, "file://" + imgPath);
				clearLoaderCache();
			}
		} else {
			showShortToast("二维码合成失败");
			loaderSDImage(imageView, "file://" + imgPath);
			clearLoaderCache();
		}
	}

	private void loaderSDImage(ImageView imageView, String imgPath) {
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, and a corner radius of 0
		// draws square corners.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(0)).build();// 构建完成
		// ImageLoader is initialised with a default configuration before every display.
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
		ImageLoader.getInstance().displayImage(imgPath, imageView, options);// 执行显示图片
	}

	private void clearLoaderCache() {
		ImageLoader.getInstance().clearMemoryCache(); // 清除内存中的图片资源

		ImageLoader.getInstance().clearDiskCache(); // 清除SDCARD上图片资源
	}

	/**
	 * Returns null when the file is missing, and also when BitmapFactory cannot decode its
	 * contents.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		try {
			FileInputStream fis = new FileInputStream(url);
			return BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void httpResult(String resultData, String shortUrl) {
		// For both endpoints any reply other than "0" counts as success. A parse error is only
		// printed, which leaves isvo as it was.
		if ("/appRelease/pictureInfo".equals(shortUrl)
				&& !"0".equals(resultData)) {
			JSONObject dataobj = null;
			try {
				dataobj = new JSONObject(resultData).getJSONObject("data");
				Gson gson = new Gson();
				isvo = gson.fromJson(dataobj.toString(), ImageShareVO.class);
				initView();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ("/appRelease/wxBack".equals(shortUrl)
				&& !"0".equals(resultData)) {
			shareImgToWX();
		}
	}

	public void shareImgToWX() {
		if (isvo == null) {
			return;
		}
		// The path follows the display rule: the raw download when recExam is "0", otherwise the
		// composite path from the page's tag.
		int index = viewPager.getCurrentItem();
		String imgPath = "";
		if ("0".equals(replaceStrNULL(isvo.getRecExam()))) {
			String imgName = MD5Util.encrypt(replaceStrNULL(isvo
					.getRecReleaseId()) + index) + ".JPEG";
			imgPath = FileUtils.getRecruitImgPath(replaceStrNULL(isvo
					.getRecReleaseId())) + imgName;
		} else {
			ImageView imageView = (ImageView) views.get(index).findViewById(
					R.id.imageView);
			if (imageView.getTag() == null) {
				return;
			}
			imgPath = imageView.getTag().toString().trim();
		}
		Bitmap bmp = getLoacalBitmap(imgPath);
		if (bmp == null) {
			return;
		}
		WXImageObject imgObj = new WXImageObject(bmp);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		// The thumbnail is forced to 150 by 150 pixels whatever the source aspect ratio.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
		bmp.recycle();
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		// Only shareType "2" targets a chat session; every other value, including "1", posts to
		// the timeline.
		if ("2".equals(shareType)) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		api.sendReq(req);
	}

	private void initViewPager() {
		// The adapter hands out views from the views list, and isViewFromObject uses identity.
		// destroyItem removes a page from the pager, but the list keeps it for reuse.
		PagerAdapter mPagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void finishUpdate(View paramView) {
			}

			@Override
			public void restoreState(Parcelable paramParcelable,
					ClassLoader paramClassLoader) {
			}

			@Override
			public Parcelable saveState() {
				return null;
			}

			@Override
			public void startUpdate(View paramView) {
			}
		};
		viewPager.setAdapter(mPagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Runs initImageView on every selection, so returning to a page repeats the file
				// check and, for exam releases, builds the composite again.
				initImageView(arg0);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like head_left, returning RESULT_OK; every other key goes to the default
		// handling.
		boolean flag = true;
		switch (keyCode) {
		// 返回键关闭当前页面
		case KeyEvent.KEYCODE_BACK:
			this.setResult(RESULT_OK);
			finish();
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	@Override
	public void onReq(BaseReq arg0) {
	}

	@Override
	public void onResp(BaseResp arg0) {
	}

	/**
	 * 保存图片到系统相册
	 */
	private void saveImgToSystem() {
		// Copies the chosen file into MediaStore with a millisecond-timestamp title, then asks the
		// media scanner to scan the source path. The toast is shown even when insertImage throws.
		if (isvo == null) {
			return;
		}
		int index = viewPager.getCurrentItem();
		String imgPath = "";
		if ("0".equals(replaceStrNULL(isvo.getRecExam()))) {
			String imgName = MD5Util.encrypt(replaceStrNULL(isvo
					.getRecReleaseId()) + index) + ".JPEG";
			imgPath = FileUtils.getRecruitImgPath(replaceStrNULL(isvo
					.getRecReleaseId())) + imgName;
		} else {
			ImageView imageView = (ImageView) views.get(index).findViewById(
					R.id.imageView);
			if (imageView.getTag() == null) {
				return;
			}
			imgPath = imageView.getTag().toString().trim();
		}
		try {
			MediaStore.Images.Media.insertImage(getContentResolver(), imgPath,
					System.currentTimeMillis() + ".JPEG", "招募图片");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.fromFile(new File(imgPath))));
		showShortToast("分享图片已保存到系统相册");
	}
}
