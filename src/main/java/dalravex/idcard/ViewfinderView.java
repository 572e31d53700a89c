/*
 * Custom view drawn over the camera preview and repainted every ANIMATION_DELAY milliseconds,
 * because each onDraw posts the next invalidate. The geometry comes from CameraManager's framing
 * rect on every frame. The button rects that onDraw computes are the same ones onTouchEvent
 * hit-tests, so touches before the first draw hit nothing. Texts, colours, icons and button
 * drawing go through protected hooks that read IDCardManager settings by default. The protected
 * constructor sets up only the shared resources, so the hooks that use activity, mBack or mPhoto
 * must be overridden when it is used on its own.
 */
package dalravex.idcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import dalravex.drcard.CameraManager;

/**
 * Scan overlay of the ID card screen: dark mask round the camera's framing rect, corners, a
 * sweeping line, the side tip (red once the wrong side was read), the logo line, and the torch,
 * photo and back buttons in the strip left of the frame. The vehicle licence screen draws the
 * same with its own texts, colours and icons.
 */
public class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 10L;
    private static final int BUTTON_WIDTH_HEIGHT = 60;
    /**
     * The touch square is 20 unscaled pixels, so a touch within about 10 px of a button still hits
     * it.
     */
    private static final int BUTTON_TOUCH_TOLERANCE = BUTTON_WIDTH_HEIGHT / 3;
    private static final int LINE_WIDTH = 4;
    /**
     * Number of pixels the scan line moves per frame.
     */
    private static final int LINE_SPEED = 16;
    private static final float SUPPORT_FONT_SIZE = 22.0f;
    private static final String SUPPORT_TEXT = "本技术由示例科技提供";

    protected final String packageName;
    protected final float mScale;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int maskColor;
    private final Drawable lineDrawable;
    private final Bitmap logo;
    private Rect mTorchRect, mPhotoRect, mBackRect;
    private final Rect mLineRect = new Rect();
    private int lineStep = 0;
    private boolean bLight = false;
    private boolean wrongSide = false;
    private CaptureActivity activity;
    private Back mBack;
    private Photo mPhoto;

    public ViewfinderView(CaptureActivity activity) {
        this(activity, IDCardManager.getInstance().getPackageName(),
                IDCardManager.getInstance().isHasScanLine() ? IDCardManager.getInstance().getScanLine() : null);
        this.activity = activity;
        // Only this constructor sets activity, mBack and mPhoto. Buttons measure 60 scaled units
        // on each side.
        mBack = new Back(BUTTON_WIDTH_HEIGHT * mScale, BUTTON_WIDTH_HEIGHT * mScale);
        mPhoto = new Photo(BUTTON_WIDTH_HEIGHT * mScale, BUTTON_WIDTH_HEIGHT * mScale);
    }

    protected ViewfinderView(Context context, String packageName, Bitmap scanLine) {
        super(context);
        this.packageName = packageName;
        // Sizes are written for density 1.5, where mScale is 1. At density 3.0 mScale is 2, which
        // makes a button 120 px.
        mScale = getResources().getDisplayMetrics().density / 1.5f;
        // Names are looked up in packageName, so that package must define the colour
        // viewfinder_mask and the drawable yidaoboshi. It must also define scan_line_portrait when
        // no scan line bitmap is passed in.
        maskColor = getResources().getColor(ViewUtil.getResourseIdByName(packageName, "color", "viewfinder_mask"));
        if (scanLine != null) {
            lineDrawable = new BitmapDrawable(getResources(), scanLine);
        } else {
            lineDrawable = getResources().getDrawable(ViewUtil.getResourseIdByName(packageName, "drawable", "scan_line_portrait"));
        }
        logo = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
                ViewUtil.getResourseIdByName(packageName, "drawable", "yidaoboshi"));
    }

    /**
     * Turns the tip to the error text after the wrong side was read, and back.
     */
    void setWrongSide(boolean wrongSide) {
        this.wrongSide = wrongSide;
    }

    /**
     * Sets the flag the torch icon is drawn from; onTouchEvent flips the same flag when the torch
     * button is hit.
     */
    public void setbLight(boolean bLight) {
        this.bLight = bLight;
    }

    protected String getTipText() {
        IDCardManager m = IDCardManager.getInstance();
        // The tip picks one of four configured strings by the activity's current side and by
        // wrongSide.
        if (activity.isFront) {
            return wrongSide ? m.getTipFrontErrorText() : m.getTipFrontRightText();
        }
        return wrongSide ? m.getTipBackErrorText() : m.getTipBackRightText();
    }

    protected int getTipColor() {
        return wrongSide ? IDCardManager.getInstance().getTipErrorColor() : IDCardManager.getInstance().getTipRightColor();
    }

    protected int getTipTextSize() {
        return IDCardManager.getInstance().getTipTextSize();
    }

    protected int getFrameColor() {
        return IDCardManager.getInstance().getScanFrameColor();
    }

    protected boolean isShowLogo() {
        return IDCardManager.getInstance().isShowLogo();
    }

    protected boolean isShowPhoto() {
        return IDCardManager.getInstance().isShowPhoto();
    }

    /**
     * Without configured icons, the flashon or flash drawable is decoded on every call, and onDraw
     * calls this every frame.
     */
    protected Bitmap getTorchIcon(boolean on) {
        IDCardManager m = IDCardManager.getInstance();
        if (m.isHasFlashIcon()) {
            return on ? m.getFlashOnIcon() : m.getFlashIcon();
        }
        return NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
                ViewUtil.getResourseIdByName(packageName, "drawable", on ? "flashon" : "flash"));
    }

    /**
     * Both draw centred on the canvas origin.
     */
    protected void drawBack(Canvas canvas) {
        mBack.draw(canvas, getContext());
    }

    protected void drawPhoto(Canvas canvas) {
        mPhoto.draw(canvas, getContext());
    }

    protected void onBackTouched() {
        activity.onBackClick();
    }

    protected void onPhotoTouched() {
        activity.onPhotoBtnClick();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect frame = CameraManager.get().getFramingRect();
        // With no framing rect, nothing is drawn and no redraw is posted, so the animation loop
        // stops until something else invalidates the view.
        if (frame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(maskColor);
        // Four bands cover everything outside the frame. The +1 on bottom and right leaves
        // frame.left to frame.right and frame.top to frame.bottom unmasked, both ends inclusive.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        // corners 1/20 of the frame width long, 10 px thick
        int length = frame.width() / 20;
        paint.setColor(getFrameColor());
        // Each corner is an L made of two overlapping bars; for an 800-px-wide frame each arm is
        // 40 px long.
        canvas.drawRect(frame.left, frame.top, frame.left + length, frame.top + 10, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + 10, frame.top + length, paint);
        canvas.drawRect(frame.right - length, frame.top, frame.right, frame.top + 10, paint);
        canvas.drawRect(frame.right - 10, frame.top, frame.right, frame.top + length, paint);
        canvas.drawRect(frame.left, frame.bottom - 10, frame.left + length, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - length, frame.left + 10, frame.bottom, paint);
        canvas.drawRect(frame.right - length, frame.bottom - 10, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - 10, frame.bottom - length, frame.right, frame.bottom, paint);

        // The line is a vertical bar that sweeps left to right. With an 800-px frame it is drawn
        // at offsets 16, 32, up to 784. At 800 it is not drawn and the step resets, which leaves
        // one blank frame per sweep.
        lineStep += LINE_SPEED;
        if (lineStep < frame.width() - LINE_WIDTH) {
            mLineRect.set(frame.left + lineStep, frame.top, frame.left + LINE_WIDTH + lineStep, frame.bottom);
            lineDrawable.setBounds(mLineRect);
            lineDrawable.draw(canvas);
        } else {
            lineStep = 0;
        }

        paint.setTextAlign(Paint.Align.CENTER);
        // OR-ing in 0xff000000 forces full alpha, so a configured colour given without alpha still
        // shows.
        paint.setColor(0xff000000 | getTipColor());
        paint.setTextSize(mScale * getTipTextSize());
        // The tip's baseline sits a third of the way down the frame, centred horizontally.
        canvas.drawText(getTipText(), frame.centerX(), frame.top + frame.height() / 3, paint);

        if (isShowLogo()) {
            float size = mScale * SUPPORT_FONT_SIZE;
            paint.setColor(0xffffffff);
            paint.setTextSize(size);
            canvas.drawText(SUPPORT_TEXT, frame.centerX(), frame.bottom - size, paint);
            if (logo != null) {
                // The text width is estimated as one size per character, so left places the logo
                // just left of the centred text. The y value centres the logo on the text band
                // that ends at the baseline frame.bottom - size.
                float left = frame.centerX() - SUPPORT_TEXT.length() * size / 2 - logo.getWidth();
                canvas.drawBitmap(logo, left, frame.bottom - size - (logo.getHeight() + size) / 2, paint);
            }
        }

        // buttons in the strip left of the frame: torch at the top, photo in the middle, back at
        // the bottom
        int button = (int) (BUTTON_WIDTH_HEIGHT * mScale);
        // All three buttons share x = frame.left / 2, the middle of the strip left of the frame.
        // The torch is centred one button height from the top and back one from the bottom. With
        // frame.left 300, button 90 and height 1080, the torch is centred at (150, 90) and back at
        // (150, 990).
        mTorchRect = ViewUtil.rectGivenCenter(new Point(frame.left / 2, button), button, button);
        // This is null when the photo button is hidden, which also keeps onTouchEvent from hitting
        // it.
        mPhotoRect = isShowPhoto() ? ViewUtil.rectGivenCenter(new Point(frame.left / 2, height / 2), button, button) : null;
        mBackRect = ViewUtil.rectGivenCenter(new Point(frame.left / 2, height - button), button, button);
        Bitmap torch = getTorchIcon(bLight);
        if (torch != null) {
            canvas.drawBitmap(torch, null, mTorchRect, null);
        }
        if (mPhotoRect != null) {
            // Photo and back draw around the origin, so the canvas is moved to each rect's centre
            // and then restored.
            canvas.save();
            canvas.translate(mPhotoRect.exactCenterX(), mPhotoRect.exactCenterY());
            drawPhoto(canvas);
            canvas.restore();
        }
        canvas.save();
        canvas.translate(mBackRect.exactCenterX(), mBackRect.exactCenterY());
        drawBack(canvas);
        canvas.restore();

        // Schedules the next frame, which moves the scan line forward; this keeps repeating as
        // long as onDraw reaches this point.
        postInvalidateDelayed(ANIMATION_DELAY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only ACTION_DOWN is handled. The checks run torch, then back, then photo, and the first
        // hit consumes the event.
        if ((e.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            Rect rect = ViewUtil.rectGivenCenter(new Point((int) e.getX(), (int) e.getY()),
                    BUTTON_TOUCH_TOLERANCE, BUTTON_TOUCH_TOLERANCE);
            if (mTorchRect != null && Rect.intersects(mTorchRect, rect)) {
                // The flag flips before the camera call, and the next frame draws the matching
                // icon.
                bLight = !bLight;
                if (bLight) {
                    CameraManager.get().enableFlashlight();
                } else {
                    CameraManager.get().disableFlashlight();
                }
                return true;
            } else if (mBackRect != null && Rect.intersects(mBackRect, rect)) {
                onBackTouched();
                return true;
            } else if (mPhotoRect != null && Rect.intersects(mPhotoRect, rect)) {
                onPhotoTouched();
                return true;
            }
        }
        // Misses and all other actions return false, so the view does not receive the rest of that
        // gesture.
        return false;
    }
}
