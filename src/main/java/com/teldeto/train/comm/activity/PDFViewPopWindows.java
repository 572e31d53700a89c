/*
 * Shows a PDF inside a full-screen, transparent popup and remembers the last page read for each
 * file name. The constructor inflates the layout and wraps it in a ViewFlipper. It then calls
 * initPDF, which opens the document through openFile; openFile also sets mFileName, the suffix of
 * the preference key used for the page. showAtLocation plays the enter animation. Tapping rl2 or
 * closePW dismisses the popup and saves the displayed page index under "page" + mFileName. dismiss
 * does not release the MuPDFCore, so the owner must call onDestroy separately.
 */
package com.teldeto.train.comm.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.artifex.mupdfdemo.FilePicker;
import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFPageAdapter;
import com.artifex.mupdfdemo.MuPDFReaderView;
import com.artifex.mupdfdemo.OutlineActivityData;
import com.teldeto.train.R;
import com.teldeto.train.comm.MResource;
import com.teldeto.train.comm.util.SharedPreferencesUtil;

/**
 * <p>Title:PDFViewPopWindows</p>
 * <p>Description: PDF阅读器界面</p>
 * 
 */
public class PDFViewPopWindows extends PopupWindow implements View.OnClickListener,
		FilePicker.FilePickerSupport {

	// Activity上下文
	private Activity mContext;
	// 抽屉对象
	private View mMenuView;
	/**
	 * Outer container that becomes the popup's content view; it only ever holds mMenuView.
	 */
	private ViewFlipper viewfipper;

	// 加载动画
	final Animation animation1;
	// 退出动画
	final Animation animation2;

	// 布局
	private RelativeLayout rl;

	private RelativeLayout rl2;

	private ImageView closePW;
	private MuPDFReaderView pdfview;

	private TextView pdfCurrentPage;

	private TextView pdfPageNum;

	private MuPDFCore core;

	private String mFileName;

	private SharedPreferencesUtil sp;

	public PDFViewPopWindows(Activity context, String url) {
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 引入窗口配置文件
		mMenuView = inflater.inflate(R.layout.pdf_view_pop_windows, null);
		viewfipper = new ViewFlipper(context);
		viewfipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// animation1 is played on rl each time the popup is shown.
		animation1 = AnimationUtils.loadAnimation(mContext, R.anim.popup_in);

		animation2 = AnimationUtils.loadAnimation(mContext, R.anim.popup_out);

		rl = (RelativeLayout) mMenuView.findViewById(R.id.rl);

		rl2 = (RelativeLayout) mMenuView.findViewById(R.id.rl2);
		// A tap on rl2 closes the popup in the same way as closePW, so this area acts as a
		// tap-outside-to-close target.
		rl2.setOnClickListener(this);

		closePW = (ImageView) mMenuView.findViewById(R.id.closePW);
		closePW.setOnClickListener(this);

		pdfview = (MuPDFReaderView) mMenuView.findViewById(R.id.pdfview);

		pdfCurrentPage = (TextView) mMenuView.findViewById(R.id.pdfCurrentPage);

		pdfPageNum = (TextView) mMenuView.findViewById(R.id.pdfPageNum);

		// sp must be created before initPDF, because initPDF reads the saved page from it.
		sp = new SharedPreferencesUtil(mContext);
		// If the file cannot be opened, core stays null, no adapter is set, and both page labels
		// keep whatever text the layout gives them.
		initPDF(url);

		// With a single child, the flipping started in showAtLocation has no other view to switch
		// to.
		viewfipper.addView(mMenuView);
		viewfipper.setFlipInterval(6000000);

		// 设置弹出窗体的View
		this.setContentView(viewfipper);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);

		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// 刷新状态
		this.update();
	}

	private void initPDF(String url) {
		// Uri.decode turns percent-escapes back into characters before the string is used as a
		// file path, so "%20" becomes a space.
		core = openFile(Uri.decode(url));

		if (core != null) {

			// this is passed as the FilePickerSupport the adapter needs.
			pdfview.setAdapter(new MuPDFPageAdapter(mContext, this, core));

			// 恢复上次阅读的页码
			String pageStr = sp.getAttribute("page" + mFileName);

			// An empty stored value means this file has not been closed here before. For "a.pdf"
			// with nothing stored under "pagea.pdf", pageStr becomes "0" and page 1 is shown.
			if ("".equals(pageStr)) {
				pageStr = "0";
			}
			int page = Integer.parseInt(pageStr);

			// The stored value is the zero-based index saved in onClick, so it goes straight back
			// in without any offset.
			pdfview.setDisplayedViewIndex(page);

			// The label is one-based: display index 4 shows "5".
			pdfCurrentPage.setText(pdfview.getDisplayedViewIndex() + 1 + "");

			// For a 12-page document this shows " / 12" beside the current page.
			pdfPageNum.setText(" / " + core.countPages());

			// Keeps the current-page label in step while the user scrolls, using the same +1
			// offset.
			pdfview.setOnScrollPageListener(new MuPDFReaderView.OnScrollPageListener() {

				@Override
				public void result(int currentIndex) {
					pdfCurrentPage.setText(currentIndex + 1 + "");

				}
			});
		}
	}

	private MuPDFCore openFile(String path) {
		// mFileName is the text after the last '/'; "/sdcard/docs/a.pdf" gives "a.pdf", and a path
		// with no slash is used whole. Two files with the same name in different folders therefore
		// share one saved page.
		int lastSlashPos = path.lastIndexOf('/');
		mFileName = new String(lastSlashPos == -1 ? path : path
				.substring(lastSlashPos + 1));
		System.out.println("Trying to open " + path);
		try {
			// The field is assigned here as well as being returned, so initPDF's assignment stores
			// the same object.
			core = new MuPDFCore(mContext, path);
			OutlineActivityData.set(null);
		} catch (Exception e) {
			System.out.println(e);
			// Returning null is how initPDF learns the open failed.
			return null;
		}
		return core;
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// 设置layout在PopupWindow中显示的位置
		super.showAtLocation(parent, gravity, x, y);
		// 设置View动画
		viewfipper.startFlipping();
		// Only rl animates; the rest of the popup appears at once.
		rl.startAnimation(animation1);
	}

	// 响应点击事件
	@Override
	public void onClick(View v) {
		if (v.getId() == MResource.getIdByName(mContext, "id", "rl2")
				|| v.getId() == MResource.getIdByName(mContext, "id",
						"closePW")) {
			// The page is read from pdfview after dismiss, and is only stored when a file name was
			// set and the view exists.
			dismiss();
			// 保存当前阅读的页码
			if (mFileName != null && pdfview != null) {
				sp.addAttribute("page" + mFileName, pdfview.getDisplayedViewIndex()
						+ "");
			}

		}

	}

	/**
	 * Frees the native document; afterwards core is null, so a second call does nothing.
	 */
	public void onDestroy() {
		if (core != null) {
			core.onDestroy();
		}
		core = null;
	}

	/**
	 * Required by FilePicker.FilePickerSupport; no picking is done here.
	 */
	@Override
	public void performPickFor(FilePicker picker) {
	}
}
