/*
 * Image view that zooms and pans, but only when its scale type is MATRIX. Two fingers zoom between
 * 1x and 4x around the pinch point, and one finger pans while zoomed. Both gestures edit one
 * shared matrix, mMatrix, and mScale tracks its zoom. A matrix set from outside replaces it and
 * counts as 1x again. While zoomed, the view keeps the touch stream from its parent, so a paging
 * parent only swipes at 1x.
 */
package com.velravik.cloud.ui.widget.UrlTouchImageView;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可以双指缩放和拖动的图片(缩放类型为MATRIX时)
 */
public class TouchImageView extends ImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private final Matrix mMatrix = new Matrix();
    /**
     * Zoom of mMatrix relative to the last matrix set from outside, always kept between MIN_SCALE
     * and MAX_SCALE.
     */
    private float mScale = 1f;
    private float mLastX, mLastY;
    private ScaleGestureDetector mScaleDetector;

    public TouchImageView(Context context) {
        super(context);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mScale * factor));
                // Example: mScale 3.5 with a factor of 1.5 would give 5.25. That is clamped to 4,
                // so the applied factor becomes 4 / 3.5 ≈ 1.14 and the image stops exactly at 4x.
                factor = newScale / mScale;
                mScale = newScale;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        // Calls from this class pass mMatrix itself and keep the zoom. Any other matrix is copied
        // in and becomes the new 1x.
        if (matrix != mMatrix) {
            mMatrix.set(matrix);
            mScale = 1f;
        }
        super.setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getScaleType() != ScaleType.MATRIX) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is off at 1x and during a pinch, so a pinch's finger movement does not
                // also shift the image.
                if (!mScaleDetector.isInProgress() && mScale > MIN_SCALE) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    setImageMatrix(mMatrix);
                }
                // Updated on every move, even when not panning, so the first pan after a pinch
                // starts from the current finger and does not jump.
                mLastX = event.getX();
                mLastY = event.getY();
                break;
        }
        // 放大时自己处理拖动, 否则交给ViewPager翻页
        getParent().requestDisallowInterceptTouchEvent(mScale > MIN_SCALE);
        return true;
    }
}
