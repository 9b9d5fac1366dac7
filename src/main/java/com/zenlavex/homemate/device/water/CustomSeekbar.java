/*
 * A horizontal step selector that draws a gray track with one dot and one text label per entry,
 * plus a bitmap thumb on the selected index. The constructor builds the paints and two circle
 * bitmaps, one in the theme color and one in gray. onMeasure fixes the height and works out the
 * gap between dots from the width and the number of labels. onDraw places dots, colored segments,
 * labels and the thumb from that same gap. Touches map x back to an index with the same step and
 * redraw; on release the selected label is parsed as an int and passed to the listener. setLabels
 * must run before the first measure.
 */
package com.zenlavex.homemate.device.water;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;

public class CustomSeekbar extends View {

    private Paint textPaint;
    private Paint paint;
    private Paint thumbPaint;

    private int trackWidth;
    private int trackY = 0;

    /**
     * Both are dotSize-square circle bitmaps built once in the constructor; only their widths feed
     * the layout arithmetic.
     */
    private Bitmap inactiveDotBitmap;
    private Bitmap activeDotBitmap;
    private Bitmap thumbBitmap;
    /**
     * Set equal to thumbRadius; label baselines sit at trackY + 2 * labelOffset, below the thumb.
     */
    private int labelOffset;
    private int viewHeight;
    private int strokeWidth = 8;
    private int textSize;
    private int itemSpacing = 0;
    private int thumbRadius;
    /**
     * Index of the selected dot. Entries at or below it get active text, and entries strictly
     * below it get an active dot and a trailing colored segment.
     */
    private int progress = 2;
    private ArrayList<String> labels;
    private int dotSize = 30;
    private int downX = 0;// 触摸位置
    private int downY = 0;
    private int upX = 0;// 抬起位置
    private int upY = 0;
    private int moveX = 0;
    private int moveY = 0;
    private OnValueSelectListener responseListener;
    /**
     * The constructor replaces this with the theme color before the dot bitmaps are built.
     */
    private int activeColor = -12925591;//滑块颜色

    public CustomSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activeColor = ThemeDrawableFactory.getInstance().getTopicColorValue();

        // Overrides the field initializer, so a new view starts on the first entry.
        progress = 0;
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_yuan);
        // Runs after activeColor is set, so the active dot picks up the theme color.
        inactiveDotBitmap = createDotBitmap(false);
        activeDotBitmap = createDotBitmap(true);
        // Half the thumb height; it centers the thumb vertically on the track and also serves as a
        // horizontal inset at both ends.
        thumbRadius = thumbBitmap.getHeight() / 2;
        labelOffset = thumbRadius;
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());

        paint = new Paint(Paint.DITHER_FLAG);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);

        textPaint = new Paint(Paint.DITHER_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);

        thumbPaint = new Paint(Paint.DITHER_FLAG);
        thumbPaint.setAntiAlias(true);
    }

    public CustomSeekbar(Context context) {
        this(context, null, 0);
    }

    public CustomSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setLabels(ArrayList<String> labels) {
        if (labels != null) {
            this.labels = labels;
            return;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        trackWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The height is always 120 dp whatever heightMeasureSpec asks, and the track sits at a
        // quarter of it.
        viewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
        trackY = viewHeight / 4;
        setMeasuredDimension(trackWidth, viewHeight);

        // Reserves room at the right end; the right-anchored last dot, last label and thumb all
        // measure from this reduced width.
        trackWidth = trackWidth - thumbRadius / 2;

        // This is the gap between adjacent dots. For a width of 1080, thumbRadius 20, 5 labels and
        // 30 px dots: trackWidth becomes 1070 and the gap is (1070 - 150 - 20) / 4 = 225, so one
        // step is 255 px.
        itemSpacing = (trackWidth - labels.size() * inactiveDotBitmap.getWidth() - thumbRadius) / (labels.size() - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(255);
        // Clears the whole view to opaque white before the gray base line is drawn.
        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);
        paint.setAlpha(255);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(thumbRadius, trackY, trackWidth - thumbRadius / 2, trackY, paint); //绘制背景

        for (int i = 0; i < labels.size(); i++) {
            textPaint.setColor(i <= progress ? activeColor : Color.LTGRAY); //根据进度设置颜色

            if (i < progress) {
                paint.setColor(activeColor);

                // The segment runs from the right edge of dot i to the left edge of dot i + 1. Dot
                // i starts at thumbWidth / 2 + i * (gap + dotWidth).
                canvas.drawLine(this.thumbBitmap.getWidth() / 2 + this.itemSpacing * i + ((i + 1) * activeDotBitmap.getWidth()), this.trackY,
                        this.thumbBitmap.getWidth() / 2 + this.itemSpacing * i + ((i + 1) * activeDotBitmap.getWidth()) + this.itemSpacing,
                        this.trackY, paint);

                canvas.drawBitmap(activeDotBitmap,
                        this.thumbBitmap.getWidth() / 2 + this.itemSpacing * i + (activeDotBitmap.getWidth() * i),
                        this.trackY - activeDotBitmap.getHeight() / 2, paint
                );

            } else {

                paint.setAlpha(255);
                // The last dot is anchored to the right end of the track rather than placed by the
                // step formula.
                if (i == labels.size() - 1) {
                    canvas.drawBitmap(inactiveDotBitmap, trackWidth - activeDotBitmap.getWidth() - thumbRadius / 2,
                            this.trackY - inactiveDotBitmap.getHeight() / 2, paint);
                } else {
                    canvas.drawBitmap(inactiveDotBitmap, this.thumbBitmap.getWidth() / 2 + this.itemSpacing * i + (activeDotBitmap.getWidth() * i),
                            this.trackY - inactiveDotBitmap.getHeight() / 2, paint);
                }
            }

            if (i == labels.size() - 1) {
                // Like the last dot, the last label is right-anchored; the other labels start at
                // 2/5 of the thumb width plus i steps.
                canvas.drawText(labels.get(i), trackWidth - activeDotBitmap.getWidth() * 2 - textSize / 3, this.trackY + this.labelOffset * 2, textPaint);
            } else {
                //绘制底部说明文字
                canvas.drawText(labels.get(i), this.thumbBitmap.getWidth() * 2 / 5 + this.itemSpacing * i + (activeDotBitmap.getWidth() * i),
                        this.trackY + this.labelOffset * 2, textPaint);
            }
        }
        // At the last index the thumb is centered near the right end. Otherwise its x is
        // thumbWidth / 8 + progress * step, e.g. a 40 px thumb at index 2 with a 255 px step gives
        // 5 + 510 = 515.
        if (progress == labels.size() - 1) {
            canvas.drawBitmap(thumbBitmap,
                    this.trackWidth - activeDotBitmap.getWidth() / 2 - thumbRadius / 2 - thumbBitmap.getWidth() / 2,
                    this.trackY - this.thumbRadius, thumbPaint); //绘制当前滑块
        } else {
            canvas.drawBitmap(thumbBitmap,
                    thumbBitmap.getWidth() / 8 + progress * this.itemSpacing + (progress * activeDotBitmap.getWidth()),
                    this.trackY - this.thumbRadius, thumbPaint); //绘制当前滑块
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event, ACTION_DOWN included, keeps the following MOVE and UP
        // events of the gesture coming to this view.
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                updateProgressAt(downX, downY);
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = (int) event.getX();
                moveY = (int) event.getY();
                updateProgressAt(moveX, moveY);
                break;
            case MotionEvent.ACTION_UP:
                upX = (int) event.getX();
                upY = (int) event.getY();
                updateProgressAt(upX, upY);
                // The listener must be set through setmResponseOnTouch first, and the label must
                // be a decimal integer or parseInt throws NumberFormatException.
                responseListener.onValueSelected(Integer.parseInt(labels.get(progress)));
                break;
            default:
                break;
        }

        return true;
    }

    private void updateProgressAt(int x, int y) {
        // Any x past the track end selects the last entry.
        if (x <= trackWidth - thumbRadius / 2) {
            // Snaps to a dot index by dividing by one step, gap plus dot width. With a 235 px step
            // and thumbRadius 20, x = 500 gives (500 - 10) / 235 = 2; a touch left of the track
            // selects the first dot.
            progress = Math.max(0, (x - (thumbRadius / 2)) / (itemSpacing + activeDotBitmap.getWidth()));
        } else {
            progress = labels.size() - 1;
        }
        // Redraws on every down, move and up, so the thumb follows the finger step by step.
        invalidate();
        return;
    }

    public void setmResponseOnTouch(OnValueSelectListener response) {
        responseListener = response;
    }

    /**
     * Stores the index as given and redraws; onDraw and the release handler use it to index
     * labels, so it belongs in 0..labels.size() - 1.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Draws a filled circle of radius dotSize / 2 at the center of a transparent ARGB square,
     * colored by the activeColor value at call time.
     */
    public Bitmap createDotBitmap(boolean active) {
        Bitmap b = Bitmap.createBitmap(this.dotSize, this.dotSize,
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        Paint paint = new Paint();
        paint.setColor(active ? activeColor : (Color.LTGRAY));
        c.drawCircle(this.dotSize / 2, this.dotSize / 2, this.dotSize / 2,
                paint);
        return b;
    }

    /**
     * Receives the selected label's text parsed as an int when a touch is released.
     */
    public interface OnValueSelectListener {
        void onValueSelected(int value);
    }
}
