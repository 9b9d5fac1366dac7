/*
 * A horizontal seek line with a thumb and a text label to its right. The owner feeds max, progress
 * and the label through setters, and each setter redraws. The bar's left and right ends are
 * computed the same way for drawing and for touch handling. While a finger is down, outside
 * progress updates are ignored, and the listener is called only once, when the finger lifts or the
 * gesture is cancelled.
 */
package com.zenlavex.homemate.device.HopeMusic.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 可拖动的播放进度条，右侧显示总时长；松手时回调拖到的进度
 */
public class DragProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Screen density is read once in the constructor and scales every size (text, margins, stroke,
     * thumb radius, default height).
     */
    private final float density;
    private long max;
    private long progress;
    private String rightTitle = "";
    private int barColor = Color.LTGRAY;
    private int progressColor = Color.rgb(0xF5, 0xA6, 0x23);
    private int rightTextColor = Color.DKGRAY;
    private Bitmap thumb;
    /**
     * Set on ACTION_DOWN and cleared on UP or CANCEL; while it is set, setProgress drops values so
     * the thumb stays under the finger.
     */
    private boolean dragging;
    private OnDragProgressListener onDragProgressListener;

    public interface OnDragProgressListener {
        void onProgressChange(long progress);
    }

    public DragProgressBar(Context context) {
        this(context, null);
    }

    public DragProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * density);
    }

    public void setOnDragProgressListener(OnDragProgressListener listener) {
        this.onDragProgressListener = listener;
    }

    public void setMax(long max) {
        this.max = max;
        invalidate();
    }

    /**
     * 拖动中不接受外部进度
     */
    public void setProgress(long progress) {
        if (!dragging) {
            this.progress = progress;
            invalidate();
        }
    }

    public void setRight_title(String rightTitle) {
        this.rightTitle = rightTitle == null ? "" : rightTitle;
        invalidate();
    }

    public void setBarLineColor(int barColor, int progressColor) {
        this.barColor = barColor;
        this.progressColor = progressColor;
        invalidate();
    }

    public void setThumbBitmap(int resId) {
        thumb = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    public void setRightTextColor(int color) {
        rightTextColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width always takes the size the parent offers. The height defaults to 32dp, but
        // resolveSize lets an exact or smaller at-most spec from the parent win.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize((int) (32 * density), heightMeasureSpec));
    }

    private float barStart() {
        return getPaddingLeft() + 8 * density;
    }

    private float barEnd() {
        // The right end leaves room for the label plus 16dp: 8dp of gap before the text and 8dp
        // after it, since onDraw starts the text at end + 8dp.
        return getWidth() - getPaddingRight() - paint.measureText(rightTitle) - 16 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float start = barStart();
        float end = barEnd();
        // Progress is clamped to max, and max ≤ 0 puts the thumb at the start. Example: density 2,
        // width 400, no padding, label 60px wide gives start 16 and end 308; with max 200 and
        // progress 50, x = 16 + 292×50/200 = 89.
        float x = max > 0 ? start + (end - start) * Math.min(progress, max) / max : start;
        paint.setStrokeWidth(2 * density);
        paint.setColor(barColor);
        canvas.drawLine(start, cy, end, cy, paint);
        paint.setColor(progressColor);
        canvas.drawLine(start, cy, x, cy, paint);
        // When no thumb bitmap is set, a 6dp circle in the progress colour is drawn instead; the
        // bitmap is centred on the current progress point.
        if (thumb != null) {
            canvas.drawBitmap(thumb, x - thumb.getWidth() / 2f, cy - thumb.getHeight() / 2f, paint);
        } else {
            canvas.drawCircle(x, cy, 6 * density, paint);
        }
        paint.setColor(rightTextColor);
        // Adding a third of the text size to the centre line moves the baseline down, so the label
        // sits roughly centred on the bar.
        canvas.drawText(rightTitle, end + 8 * density, cy + paint.getTextSize() / 3, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a valid max, touches are not consumed, so they pass on to other views.
        if (max <= 0) {
            return false;
        }
        float start = barStart();
        float end = barEnd();
        // The touch x is mapped to a 0–1 ratio along the bar and clamped. A touch left of the
        // start gives 0, and a touch past the end gives max. A bar with no width also gives 0.
        float ratio = end > start ? (event.getX() - start) / (end - start) : 0;
        // Progress follows the finger on every event, including moves, so the thumb redraws live;
        // only UP and CANCEL report the value.
        progress = (long) (max * Math.max(0f, Math.min(1f, ratio)));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                // Stops a scrolling parent from taking over the gesture once a drag begins.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (onDragProgressListener != null) {
                    onDragProgressListener.onProgressChange(progress);
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }
}
