/*
 * Gives the shared ID card overlay its vehicle licence look. Every tip, colour, icon and scan line
 * setting is read from the VEManager singleton on each call. Touches on the back and photo buttons
 * go straight to the owning CaptureActivity.
 */
package dalravex.vecard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import dalravex.idcard.ViewUtil;

/**
 * The ID card overlay with the licence screen's tip, colours and icons from VEManager.
 */
class ViewfinderView extends dalravex.idcard.ViewfinderView {

    private static final int BUTTON_WIDTH_HEIGHT = 60;

    private final CaptureActivity activity;
    private final Back mBack;

    ViewfinderView(CaptureActivity activity) {
        super(activity, VEManager.getInstance().getPackageName(),
                VEManager.getInstance().isHasScanLine() ? VEManager.getInstance().getScanLine() : null);
        this.activity = activity;
        // Button size is 60 times the base's mScale, so at an mScale of 2 the back button is 120
        // by 120.
        mBack = new Back(BUTTON_WIDTH_HEIGHT * mScale, BUTTON_WIDTH_HEIGHT * mScale);
    }

    @Override
    protected String getTipText() {
        return VEManager.getInstance().getTipText();
    }

    @Override
    protected int getTipColor() {
        return VEManager.getInstance().getScanTipTextColor();
    }

    @Override
    protected int getTipTextSize() {
        return VEManager.getInstance().getScanTipTextSize();
    }

    @Override
    protected int getFrameColor() {
        return VEManager.getInstance().getScanFrameColor();
    }

    @Override
    protected boolean isShowLogo() {
        return VEManager.getInstance().isShowLogo();
    }

    @Override
    protected boolean isShowPhoto() {
        return VEManager.getInstance().isShowPhoto();
    }

    @Override
    protected Bitmap getTorchIcon(boolean on) {
        VEManager m = VEManager.getInstance();
        if (m.isHasFlashIcon()) {
            return on ? m.getFlashOnIcon() : m.getFlashIcon();
        }
        // Without custom icons, the drawable named flash or flashon is looked up in packageName,
        // so that package must supply both resources.
        return NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
                ViewUtil.getResourseIdByName(packageName, "drawable", on ? "flashon" : "flash"));
    }

    @Override
    protected void drawBack(Canvas canvas) {
        mBack.draw(canvas, getContext());
    }

    @Override
    protected void drawPhoto(Canvas canvas) {
        VEManager m = VEManager.getInstance();
        Bitmap icon = m.isHasPhotoIcon() ? m.getPhotoIcon() : NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
                ViewUtil.getResourseIdByName(packageName, "drawable", "photo"));
        int half = (int) (BUTTON_WIDTH_HEIGHT * mScale / 2);
        // The icon fills a square centred on the canvas origin, so the caller must first translate
        // the canvas to the button's centre. At an mScale of 2, half is 60 and the square runs
        // from -60 to 60.
        canvas.drawBitmap(icon, null, new Rect(-half, -half, half, half), null);
    }

    @Override
    protected void onBackTouched() {
        // This goes through onBackClick, which reports status 1 and closes the screen.
        activity.onBackClick();
    }

    @Override
    protected void onPhotoTouched() {
        activity.onPhotoBtnClick();
    }
}
