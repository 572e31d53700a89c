/*
 * Lays out a single SurfaceView so the camera picture keeps the preview's proportions: one side of
 * the surface is shrunk and the surface is centred. The group itself takes whatever size its
 * parent gives. If either preview dimension is zero or less, the surface fills the group.
 */
package dalravex.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * Holds the camera's SurfaceView, sized to the preview's aspect and centred. The camera shows
 * turned to portrait, so the preview's width runs along the screen's height.
 */
class Preview extends ViewGroup {

	private final int mPreviewWidth;
	private final int mPreviewHeight;
	private final SurfaceView mSurfaceView;

	public Preview(Context context, AttributeSet attributeSet, int previewWidth, int previewHeight) {
		super(context, attributeSet);
		mPreviewWidth = previewWidth;
		mPreviewHeight = previewHeight;
		mSurfaceView = new SurfaceView(context);
		addView(mSurfaceView);
	}

	public SurfaceView getSurfaceView() {
		return mSurfaceView;
	}

	public SurfaceHolder getSurfaceHolder() {
		return mSurfaceView.getHolder();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int childWidth = width;
		int childHeight = height;
		if (mPreviewWidth > 0 && mPreviewHeight > 0) {
			// portrait: preview height across, preview width down
			if (width * mPreviewWidth > height * mPreviewHeight) {
				childWidth = height * mPreviewHeight / mPreviewWidth;
			} else {
				childHeight = width * mPreviewWidth / mPreviewHeight;
			}
		}
		int left = (width - childWidth) / 2;
		int top = (height - childHeight) / 2;
		mSurfaceView.layout(left, top, left + childWidth, top + childHeight);
	}
}
