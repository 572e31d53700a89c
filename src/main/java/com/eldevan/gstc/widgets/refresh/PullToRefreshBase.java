/*
 * A vertical LinearLayout with a hidden text header above a content view supplied by the subclass.
 * onInterceptTouchEvent claims a gesture once the finger moves down past the touch slop while
 * isReadyForPullDown holds. onTouchEvent then shows pull or release text and, on release past a
 * sixth of the view height, sets mRefreshing and calls onPullDownToRefresh. The caller must call
 * onPullDownRefreshComplete to hide the header and allow pulls again.
 */
package com.eldevan.gstc.widgets.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新控件：内容视图上方是刷新提示，内容已到顶部时下拉超过提示高度即刷新
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final TextView mHeader;
	private final int mTouchSlop;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = true;
	private boolean mScrollLoadEnabled = false;
	private boolean mRefreshing;
	private boolean mDragging;
	private float mDownY;
	private CharSequence mLastUpdated = "";

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = new TextView(context);
		mHeader.setGravity(android.view.Gravity.CENTER);
		mHeader.setPadding(0, 0, 0, 0);
		mHeader.setVisibility(GONE);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// This runs inside the base constructor, before any subclass field initialisers, so
		// createRefreshableView must not depend on subclass fields.
		mRefreshableView = createRefreshableView(context, attrs);
		// Zero height with weight 1 makes the content fill whatever space the header leaves.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 内容视图是否已滚动到顶部 */
	protected abstract boolean isReadyForPullDown();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mLastUpdated = label;
	}

	public boolean isPullRefreshing() {
		return mRefreshing;
	}

	public void onPullDownRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
	}

	private void showHeader(String state) {
		// An empty label shows the state text alone; otherwise the label is added on a second
		// line.
		mHeader.setText(mLastUpdated.length() == 0 ? state : state + "\n最后更新：" + mLastUpdated);
		mHeader.setVisibility(VISIBLE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing or with pulling disabled, every touch goes straight to the content
		// view.
		if (!mPullRefreshEnabled || mRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Re-evaluated on each move, so a drag starts only when the downward distance exceeds
			// the slop and the content is at its top in the same event.
			mDragging = ev.getY() - mDownY > mTouchSlop && isReadyForPullDown();
			break;
		default:
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragging) {
			return false;
		}
		float pulled = ev.getY() - mDownY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Example: in a 600px view the threshold is 100px; a 120px pull shows the release
			// text.
			showHeader(pulled > getHeight() / 6f ? "松开刷新" : "下拉刷新");
			return true;
		case MotionEvent.ACTION_UP:
			mDragging = false;
			if (pulled > getHeight() / 6f && mRefreshListener != null) {
				mRefreshing = true;
				showHeader("正在刷新...");
				mRefreshListener.onPullDownToRefresh(this);
			} else {
				mHeader.setVisibility(GONE);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			mHeader.setVisibility(GONE);
			return true;
		default:
			return true;
		}
	}
}
