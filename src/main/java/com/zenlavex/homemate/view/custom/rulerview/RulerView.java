/*
 * Draws a horizontal ruler of tick marks around a fixed centre indicator and lets the user drag it
 * to pick an integer value. Touches go to a RulerViewScroller, which reports distances back
 * through scrollingListener. doScroll adds them up in scrollingOffset, turns each whole tick
 * spacing into a change of mCurrentValue and notifies OnRulerViewScrollListener. onDraw lays the
 * ticks out from the centre using mCurrentValue and the leftover offset. mCurrentValue is kept in
 * units of mScaleBase, so mMinValue and mMaxValue are divided by mScaleBase wherever they are
 * compared with it.
 */
package com.zenlavex.homemate.view.custom.rulerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenlavex.homemate.AppResources;
import com.zenlavex.yidongtwo.R;

/**
 * @description 尺控件
 */
public class RulerView extends View {
    /**
     * A tick whose index is a multiple of this gets a middle-length line; a multiple of twice this
     * gets the longest line and a label.
     */
    public static final int MOD_TYPE_SCALE = 5;
    private static final String TAG = "RulerView";
    /**
     * Divisor between public values and stored tick indexes; with base 10, a public value of 250
     * is tick 25, and labels print the tick times the base.
     */
    public int mScaleBase = 1;
    public int mMaxScaleColor;
    public int mMidScaleColor;
    public int mMinScaleColor;
    public float mMaxScaleWidth;
    public float mMidScaleWidth;
    public float mMinScaleWidth;
    public float mBottomLineWidth;
    public int mScaleValueColor;
    public int mBottomLineColor;
    public float mScaleValueSize;
    //刻度长度占view长度的比例
    public float mMaxScaleHeightRatio;
    public float mMidScaleHeightRatio;
    public float mMinScaleHeightRatio;
    public boolean isShowScaleValue;
    public boolean isScaleGradient;
    public int mMaxValue;
    public int mMinValue;
    public int mCurrentValue;
    /**
     * Pixel gap between neighbouring ticks, and also the drag distance that moves the value by one
     * tick.
     */
    private int mScaleSpace = 20;
    private Bitmap mMiddleImg;
    private Paint mScalePaint;
    private TextPaint mScaleValuePaint;
    private Paint mMiddleImgPaint;
    private RulerViewScroller scroller;
    /**
     * Pixel shift left over after doScroll removes whole tick steps; its truncating division keeps
     * the magnitude below mScaleSpace.
     */
    private int scrollingOffset;
    private OnRulerViewScrollListener onWheelListener;
    private boolean isShowBottomLine;
    private float mTpDesiredWidth;//Desired width of a digit drawn with the scale value paint
    /**
     * Scrolling listener
     */
    RulerViewScroller.ScrollingListener scrollingListener = new RulerViewScroller.ScrollingListener() {

        // Sets the flag so that onFinished knows a finish callback is owed.
        @Override
        public void onStarted() {
            isScrollingPerformed = true;
            if (onWheelListener != null) {
                onWheelListener.onScrollingStarted(RulerView.this);
            }
        }

        @Override
        public void onScroll(int distance) {
            doScroll(distance);
        }

        @Override
        public void onFinished() {
            // When the value is past the range, outOfRange has just started a corrective scroll,
            // so the finish callback and the offset reset wait until that scroll ends.
            if (outOfRange()) {
                return;
            }
            if (isScrollingPerformed) {
                if (onWheelListener != null) {
                    onWheelListener.onScrollingFinished(RulerView.this);
                }
                isScrollingPerformed = false;
            }
            scrollingOffset = 0;
            invalidate();
        }

        @Override
        public void onJustify() {
            if (outOfRange()) {
                return;
            }
            //校正偏移值 使Scroll view中心总是能落在刻度上。
            if (Math.abs(scrollingOffset) > 1) {
                // With mScaleSpace 20 and offset -15, -15 is below -10, so 20 + (-15) = 5 goes to
                // the scroller; offsets within half a gap pass themselves, and offsets of
                // magnitude 1 or less are left alone.
                if (scrollingOffset < -mScaleSpace / 2){
                    scroller.scroll(mScaleSpace + scrollingOffset, 0);
                } else if (scrollingOffset > mScaleSpace / 2){
                    scroller.scroll(scrollingOffset - mScaleSpace, 0);
                } else {
                    scroller.scroll(scrollingOffset, 0);
                }
            }

        }
    };
    /**
     * Touch-down point, compared on ACTION_MOVE to tell whether the drag is more horizontal than
     * vertical.
     */
    private float mDownFocusX;
    private float mDownFocusY;
    /**
     * Set once the parent has been asked not to intercept, so the request is made only once per
     * gesture; cleared on up or cancel.
     */
    private boolean isDisallowIntercept;
    /**
     * Is scrolling performed
     */
    private boolean isScrollingPerformed;
    /**
     * 高度
     */
    private int mMaxScaleHeight;
    private int mMidScaleHeight;
    private int mMinScaleHeight;

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, AppResources.Styleable.RulerView);
        mMaxScaleColor = array.getColor(6, Color.BLACK);
        mMidScaleColor = array.getColor(10, Color.BLACK);
        mMinScaleColor = array.getColor(14, Color.BLACK);
        mMaxScaleColor = array.getColor(6, Color.BLACK);
        mScaleValueColor = array.getColor(20, Color.BLACK);
        mBottomLineColor = array.getColor(3, Color.BLACK);
        mMaxScaleWidth = array.getDimensionPixelSize(8, 1);
        mMidScaleWidth = array.getDimensionPixelSize(12, 1);
        mMinScaleWidth = array.getDimensionPixelSize(16, 1);
        mBottomLineWidth = array.getDimensionPixelSize(4, 0);
        mScaleValueSize = array.getDimensionPixelSize(21, 12);
        mScaleSpace = array.getDimensionPixelSize(19, 20);
        mMaxScaleHeightRatio = array.getFloat(7, 0.3f);
        mMidScaleHeightRatio = array.getFloat(11, 0.2f);
        mMinScaleHeightRatio = array.getFloat(15, 0.1f);
        isShowScaleValue = array.getBoolean(2, true);
        isScaleGradient = array.getBoolean(0, true);
        isShowBottomLine = array.getBoolean(1, true);
        mMaxValue = array.getInteger(9, 100);
        mMinValue = array.getInteger(17, 0);
        mScaleBase = array.getInteger(18, 1);
        mCurrentValue = array.getInteger(5, 0);
        // Must come after the min, max and base reads above, because it clamps against them and
        // divides by mScaleBase.
        setCurrentValue(mCurrentValue);
        // The indicator bitmap is decoded once; its height also sets the wrap-content height in
        // measureHeightSize.
        mMiddleImg = BitmapFactory.decodeResource(getResources(), array.getResourceId(13, R.drawable.icon_triangle_ruler));
        array.recycle();
        mScalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mScalePaint.setStyle(Paint.Style.STROKE);
        mScalePaint.setAntiAlias(true);
        mScaleValuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mScaleValuePaint.setColor(mScaleValueColor);
        mScaleValuePaint.setTextSize(mScaleValueSize);
        mScaleValuePaint.setTextAlign(Paint.Align.CENTER);
        // Used as a vertical margin: labels sit this far above the bottom edge, and the baseline
        // sits a further text size above them.
        mTpDesiredWidth = Layout.getDesiredWidth("0", mScaleValuePaint);
        mMiddleImgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMiddleImgPaint.setStyle(Paint.Style.STROKE);
        mMiddleImgPaint.setAntiAlias(true);

        // Created last, with the listener whose callbacks drive doScroll, onJustify and
        // onFinished.
        scroller = new RulerViewScroller(context, scrollingListener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidthSize(widthMeasureSpec);
        int height = measureHeightSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int measureHeightSize(int measureSpec) {
        int measureMode = MeasureSpec.getMode(measureSpec);
        int measureSize = MeasureSpec.getSize(measureSpec);
        int result = measureSize;
        if (measureMode != MeasureSpec.EXACTLY) {
            // Wrap-content height is the bitmap plus padding plus two text sizes; a 30px bitmap,
            // 10px padding on each side and 12px text give 30 + 20 + 24 = 74, capped by AT_MOST.
            result = (int) (mMiddleImg.getHeight() + getPaddingTop() + getPaddingBottom() + 2 * mScaleValuePaint.getTextSize());
            if (measureMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, measureSize);
            }
        }
        return result;
    }

    private int measureWidthSize(int measureSpec) {
        int measureMode = MeasureSpec.getMode(measureSpec);
        int measureSize = MeasureSpec.getSize(measureSpec);
        int result = measureSize;
        if (measureMode != MeasureSpec.EXACTLY) {
            // Any width spec other than EXACTLY asks for 400px, capped by the given size under
            // AT_MOST.
            result = 400;
            if (measureMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, measureSize);
            }
        }
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are skipped, so the tick heights keep their earlier values.
        if (w == 0 || h == 0) {
            return;
        }
        // With h 100, no padding and a max ratio of 0.3, the longest tick is 30px.
        int maxHeight = h - getPaddingTop() - getPaddingBottom();
        mMaxScaleHeight = (int) (maxHeight * mMaxScaleHeightRatio);
        mMidScaleHeight = (int) (maxHeight * mMidScaleHeightRatio);
        mMinScaleHeight = (int) (maxHeight * mMinScaleHeightRatio);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sizes exclude padding; the ticks are placed from width / 2, which is the centre the
        // indicator marks.
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        drawScaleLine(canvas, width, height);
        // The indicator is drawn after the ticks so that it stays on top.
        drawMiddleImg(canvas, width, height);

    }

    /**
     * Draw the middle indicator image
     *
     * @param canvas the canvas for drawing
     */
    private void drawMiddleImg(Canvas canvas, int width, int height) {

        // Centred across the padded width; the top is set half a text size down.
        int left = (width - mMiddleImg.getWidth()) / 2;
        int top = (int) (mScaleValuePaint.getTextSize() / 2);

        canvas.drawBitmap(mMiddleImg, left, top, mMiddleImgPaint);
    }

    private void drawScaleLine(Canvas canvas, int width, int height) {
        // Ticks per side are half the width over the gap, rounded up, plus 2 to fill the edges
        // while the ruler is offset; width 400 and gap 20 give 10 + 2 = 12.
        int size = (int) Math.ceil(width / 2f / mScaleSpace) + 2;
        drawScaleLine(canvas, size, scrollingOffset, mCurrentValue, width, height);
    }

    private void drawScaleLine(Canvas canvas, int count, int scrollOffset, int value, int width, int height) {
        /**
         * 底部刻度线的起始点
         */
        int startY = (int) (height - mTpDesiredWidth - mScaleValuePaint.getTextSize()) - getPaddingBottom();
        //右边刻度中心点
        float tempScaleValueFloat;
        //左边刻度值
        int tempLeftScaleValue;
        /**
         * 右边刻度值
         */
        int tempRightScaleValue;
        /**
         * 左边刻度中心点
         */
        float tempRightScaleValueFloat;
        // Step i draws tick value+i at i gaps right of centre and tick value-i at i gaps left; at
        // i = 0 the current tick is drawn twice.
        for (int i = 0; i < count; i++) {
            tempScaleValueFloat = width / 2f + mScaleSpace * i + scrollOffset;
            tempRightScaleValue = value + i;
            // A right tick is drawn only inside the width and only for tick indexes from
            // mMinValue/mScaleBase through mMaxValue/mScaleBase.
            if (tempScaleValueFloat <= width
                    && tempRightScaleValue >= mMinValue / mScaleBase
                    && tempRightScaleValue <= mMaxValue / mScaleBase) {
                drawScaleLine(canvas, tempRightScaleValue, tempScaleValueFloat, startY, count, i, height);
            }

            // Each baseline segment runs from one tick to the next one on its right; the strict <
            // keeps a segment from starting at the last tick.
            if (tempRightScaleValue < mMaxValue / mScaleBase && tempRightScaleValue >= mMinValue / mScaleBase) {
                drawBottomLine(canvas, getAlpha(count, i), tempScaleValueFloat - mMaxScaleWidth / 2, startY, tempScaleValueFloat + mScaleSpace + mMaxScaleWidth / 2, startY);
            }

            tempLeftScaleValue = (value - i);
            // A left tick is drawn only right of the left padding, within the same index range as
            // the right side.
            tempRightScaleValueFloat = width / 2f - mScaleSpace * i + scrollOffset;
            if (tempRightScaleValueFloat > getPaddingLeft()
                    && tempLeftScaleValue >= mMinValue / mScaleBase
                    && tempLeftScaleValue <= mMaxValue / mScaleBase) {
                drawScaleLine(canvas, tempLeftScaleValue, tempRightScaleValueFloat, startY, count, i, height);
            }
            if (tempLeftScaleValue >= mMinValue / mScaleBase && tempLeftScaleValue < mMaxValue / mScaleBase) {
                drawBottomLine(canvas, getAlpha(count, i), tempRightScaleValueFloat - mMaxScaleWidth / 2, startY, tempRightScaleValueFloat + mScaleSpace + mMaxScaleWidth / 2, startY);
            }
        }
    }

    /**
     * @description 绘制底部横线
     */
    private void drawBottomLine(Canvas canvas, int alpha, float startX, float startY, float stopX, float stopY) {
        // Colour, width and alpha are set on the shared paint before the isShowBottomLine check,
        // so drawScaleLine sets them again for each tick.
        mScalePaint.setColor(mBottomLineColor);
        mScalePaint.setStrokeWidth(mBottomLineWidth);
        mScalePaint.setAlpha(alpha);
        if (isShowBottomLine) {
            //画底部的线
            canvas.drawLine(startX, startY, stopX, stopY, mScalePaint);
        }
    }

    /**
     * A tick that is a multiple of 10, or equal to mMinValue, gets the longest line and a label;
     * otherwise a multiple of 5 gets a middle line and the rest get the short line; 20 is long, 15
     * is middle, 17 is short.
     */
    public void drawScaleLine(Canvas canvas, int value, float x, int startY, int count, int index, int height) {
        //绘制刻度线
        if (value % (MOD_TYPE_SCALE) == 0 || value == mMinValue) {
            if (value % (MOD_TYPE_SCALE * 2) == 0 || value == mMinValue) {
                drawScaleLine(canvas, mMaxScaleWidth, mMaxScaleColor, getAlpha(count, index), x, startY, x, startY - mMaxScaleHeight);
                if (isShowScaleValue) {
                    //在最长刻度处绘制文本
                    mScaleValuePaint.setAlpha(getAlpha(count, index));
                    // The label shows tick × mScaleBase, so tick 20 with base 5 reads "100"; its
                    // baseline is the digit width above the bottom.
                    canvas.drawText(String.valueOf(value * mScaleBase), x, height - mTpDesiredWidth, mScaleValuePaint);
                }
            } else {
                //绘制中等刻度线
                drawScaleLine(canvas, mMidScaleWidth, mMidScaleColor, getAlpha(count, index), x, startY, x, startY - mMidScaleHeight);
            }
        } else {
            //绘制最小刻度线
            drawScaleLine(canvas, mMinScaleWidth, mMinScaleColor, getAlpha(count, index), x, startY, x, startY - mMinScaleHeight);
        }
    }

    /**
     * 绘制刻度线
     */
    private void drawScaleLine(Canvas canvas, float strokeWidth, int color, int alpha, float startX, float startY, float stopX, float stopY) {
        // Every tick and baseline segment shares mScalePaint, so each draw sets all three
        // properties first.
        mScalePaint.setStrokeWidth(strokeWidth);
        mScalePaint.setColor(color);
        mScalePaint.setAlpha(alpha);
        canvas.drawLine(startX, startY, stopX, stopY, mScalePaint);
    }

    /**
     * Return the alpha value by the alpha scope and position
     */
    private int getAlpha(int count, int i) {
        // Alpha falls with distance from centre using integer division; with count 12, 255/12 =
        // 21, so i = 0 gives 252 and i = 11 gives 21.
        return isScaleGradient ? (255 / count) * (count - i) : 255;
    }

    public void setMinValue(int minValue) {
        // When minValue / mScaleBase is below 1 the minimum becomes 0; after that the current
        // value is clamped again.
        mMinValue = (minValue / mScaleBase) < 1 ? 0 : minValue;
        setCurrentValue(mCurrentValue);
        invalidate();
    }

    public void setMaxValue(int max) {
        // A max of zero or less is ignored, and the current value is not clamped again.
        if (max > 0) {
            this.mMaxValue = max;
            setCurrentValue(mCurrentValue);
        }
        invalidate();
    }

    public int getCurrentValue() {
        // Converts the stored tick back to public units, clamped between 0 and mMaxValue.
        return Math.min(Math.max(0, mCurrentValue * mScaleBase), mMaxValue);
    }

    public void setCurrentValue(int current) {
        // Clamping runs 0, then minimum, then maximum, so the maximum wins if the minimum is above
        // it; the result is then divided, so base 10 and value 57 give tick 5.
        if (current < 0) {
            current = 0;
        }
        if (current <= mMinValue) {
            current = mMinValue;
        }
        if (current >= mMaxValue) {
            current = mMaxValue;
        }
        this.mCurrentValue = current / mScaleBase;
        invalidate();
    }

    private boolean outOfRange() {
        int offsetValue = 0;
        // Tick 2 below a minimum tick of 5 with a gap of 20 gives offset -60, so scroll(60, 100)
        // is started; returning true makes the callers skip their own work.
        if (mCurrentValue < mMinValue / mScaleBase) {
            offsetValue = (mCurrentValue - mMinValue / mScaleBase) * mScaleSpace;
        } else if (mCurrentValue > mMaxValue / mScaleBase) {
            offsetValue = (mCurrentValue - mMaxValue / mScaleBase) * mScaleSpace;
        }
        if (offsetValue != 0) {
            scrollingOffset = 0;
            scroller.scroll(-offsetValue, 100);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Scrolls the wheel
     *
     * @param delta the scrolling value
     */
    private void doScroll(int delta) {
        // The offset piles up until it crosses whole gaps; with gap 20 and offset 45, steps is 2,
        // the tick drops by 2 and the offset becomes 5, so a positive delta lowers the value.
        scrollingOffset += delta;

        int interval = mScaleSpace;
        int steps = scrollingOffset / interval;

        if (steps != 0) {
            // Old and new values go to the listener as strings in public units, clamped to
            // mMinValue..mMaxValue.
            int defaultIndex = Math.min(Math.max(mMinValue, mCurrentValue * mScaleBase), mMaxValue);
            mCurrentValue = mCurrentValue - steps;
            scrollingOffset -= steps * interval;
            if (onWheelListener != null) {
                int targetIndex = Math.min(Math.max(mMinValue, mCurrentValue * mScaleBase), mMaxValue);
                onWheelListener.onChanged(this, "" + defaultIndex, "" + targetIndex);
            }
        }

        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view consumes its events without passing them to the scroller.
        if (!isEnabled()) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownFocusX = event.getX();
                mDownFocusY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // On the first mostly horizontal move, the parent is asked to stop intercepting,
                // so a scrolling container won't take the drag.
                if (!isDisallowIntercept && Math.abs(event.getY() - mDownFocusY) < Math.abs(event.getX() - mDownFocusX)) {
                    isDisallowIntercept = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The request is lifted on up or cancel, so the parent can intercept the next
                // gesture.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                isDisallowIntercept = false;
                break;
            default:
                break;
        }
        // Every event, down included, goes to the scroller, and its result is returned.
        return scroller.onTouchEvent(event);
    }

    /**
     * Sets the wheel scrolling listener
     *
     * @param listener the listener
     */
    public void setScrollingListener(OnRulerViewScrollListener listener) {
        // May be null; each callback site checks it before calling.
        onWheelListener = listener;
    }

    /**
     * RulerView itself passes Strings as T to onChanged.
     */
    public interface OnRulerViewScrollListener<T> {
        /**
         * Callback method to be invoked when current item changed
         *
         * @param rulerView the view RulerView
         * @param oldValue  the old value of current item
         * @param newValue  the new value of current item
         */
        void onChanged(RulerView rulerView, T oldValue, T newValue);

        /**
         * Callback method to be invoked when scrolling started.
         *
         * @param rulerView the view RulerView
         */
        void onScrollingStarted(RulerView rulerView);

        /**
         * Callback method to be invoked when scrolling ended.
         *
         * @param rulerView the view RulerView
         */
        void onScrollingFinished(RulerView rulerView);
    }
}
