/*
 * Draws a horizontal ruler whose ticks scroll under a fixed centre pointer, and lets the user pick
 * a value by dragging or flinging. Touch events go to a WheelScroller, which reports pixel
 * distances back through wheelListener. applyScrollDelta adds them to scrollOffset, turns each
 * whole itemSpacing into a one-step change of currentValue, and notifies the ScrollingListener.
 * When motion stops, onJustify and onStop either animate back inside minValue..maxValue or settle
 * the leftover offset onto a tick. onDraw paints the ticks outward from the centre using
 * scrollOffset and currentValue, then draws the pointer bitmap.
 */
package com.zenlavex.homemate.device.home.fastcontrol.magiccube;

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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zenlavex.homemate.AppResources;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Values are indexes into dataList, since tick labels and listener values are read from it. Ticks
 * are therefore only drawn once a list exists, through data model 1 in the attributes or through
 * setData.
 */
public class RulerWheel extends View {


    private String logTag = getClass().getSimpleName();

    //-------------属性-----------------------------

    //控件的布局模式
    private int layoutMode = 1;
    //文字大小
    private int textSize = 36;

    //数据的基准线Y坐标
    private int textBaseline = 100;
    //最小值的默认值
    private int minDefault = 0;
    //最大值的默认值
    private int maxDefault = 100;
    //数据的默认值
    private int valueDefault = 0;
    //默认的文字大小
    private int textSizeDefault = 30;
    //默认的刻度线宽
    private int strokeDefault = 4;
    //默认的刻度线间距
    private int spacingDefault = 0;
    //默认的数字间的步长
    private int tickInterval = 10;


    /**
     * The pointer image is centred horizontally over the ruler, and setEnabled replaces it with
     * the normal or disabled drawable.
     */
    private Bitmap pointerBitmap;
    /**
     * This is the base tick stroke, and it is also the fallback for longStrokeWidth and
     * shortStrokeWidth when their attributes are absent.
     */
    private int strokeWidth;
    //最小的数据
    private int minValue;
    //最大的数据
    private int maxValue;
    //当前数据
    private int currentValue;
    //长刻度线的长度
    private int longTickLength;
    //短刻度线的长度
    private int shortTickLength;
    //长竖线的宽度
    private int longStrokeWidth;
    //短竖线的宽度
    private int shortStrokeWidth;
    //长竖线的颜色
    private int longTickColor;
    //短竖线的颜色
    private int shortTickColor;
    //用于设置渐变
    private boolean fadeEnabled = false;
    //是否渐变文字
    private boolean fadeText = false;
    //尺寸确定后非零，用于判断是否可以绘制
    private int layoutReady;
    //刻度间距
    private int itemSpacing;
    //是否显示刻度值
    private boolean showText;
    //字体颜色
    private int textColor;
    //数据模式
    private int dataModel;
    //字符串类型的显示数组
    private CharSequence[] textArray;


    //-----------------------------------------

    //数字0的宽度
    private float zeroWidth;
    //手指按下时的x坐标
    private float downX;
    //手指按下时的y坐标
    private float downY;
    //监听器
    private ScrollingListener scrollingListener;
    //绘制刻度的画笔
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    //绘制指示箭头的画笔
    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    //绘制指示文字的画笔
    private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    //当前环境
    private Context context;
    //数据
    private List<String> dataList;
    //未满一个刻度的滚动偏移量
    private int scrollOffset;
    //手势识别器
    private WheelScroller gestureHelper;
    //滚动中的标志。当控件处于滚动准备时，设置为true
    private boolean scrolling;
    //是否已判定为横向拖动
    private boolean horizontalDrag;

    /**
     * Both shorter constructors delegate here, so every instance reads its attributes and creates
     * its WheelScroller.
     */
    public RulerWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public RulerWheel(Context context) {
        this(context, null);
    }

    public RulerWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 读取属性
     */
    public void readAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        //初始化手势识别器和滚筒动画执行器
        gestureHelper = new WheelScroller(context, wheelListener);
        //读取属性
        TypedArray tarry = context.obtainStyledAttributes(attrs, AppResources.Styleable.RulerWheel);
        //获取刻度线的宽度
        strokeWidth = tarry.getDimensionPixelSize(16, strokeDefault);
        linePaint.setStrokeWidth(strokeWidth);

        //获取长竖线颜色
        longTickColor = tarry.getColor(7, Color.BLACK);
        //获取短竖线颜色
        shortTickColor = tarry.getColor(8, Color.BLACK);

        //获取文字大小
        textSize = tarry.getInteger(19, textSizeDefault);
        //获取当前数据
        currentValue = tarry.getInteger(6, valueDefault);
        //读取最大值
        maxValue = tarry.getInteger(12, maxDefault);
        //读取最小值
        minValue = tarry.getInteger(13, minDefault);

        // Only the lower bound is enforced here. With data model 1, minValue and maxValue are
        // overwritten further down, after this check has run.
        if (currentValue < minValue)
            currentValue = minValue;


        //步长
        tickInterval = tarry.getInteger(14, 0);
        // resolveTickInterval ignores the attribute and returns 10, so every tenth value gets a
        // long tick and a label.
        tickInterval = resolveTickInterval(tickInterval);

        //标尺对齐模式
        layoutMode = tarry.getInteger(3, 1);

        // The pointer defaults to the normal pointer icon when no attribute is given, and the
        // bitmap is decoded once here.
        int pointerDrawable = tarry.getResourceId(11, R.drawable.icon_pointer_normal);
        pointerBitmap = BitmapFactory.decodeResource(getResources(), pointerDrawable);

        //获取刻度间距
        itemSpacing = tarry.getDimensionPixelSize(10, spacingDefault);
        // A spacing of 0 (attribute missing or zero) becomes 20 px. Spacing must be non-zero
        // because applyScrollDelta and drawTicks divide by it.
        itemSpacing = resolveItemSpacing(itemSpacing);
        //读取是否现实刻度值
        showText = tarry.getBoolean(18, true);

        //初始化字体画笔
        textPaint.setTextSize(DisplayUtil.dpToPx(context, textSize));
        // With centred alignment the x passed to drawText is the tick position, so each label sits
        // directly over its tick.
        textPaint.setTextAlign(Paint.Align.CENTER);

        //数字0的宽度，用于计算刻度线位置
        zeroWidth = Layout.getDesiredWidth("0", textPaint);


        //读取长线的画笔宽度
        longStrokeWidth = tarry.getDimensionPixelSize(0, strokeWidth);
        //读取短线的画笔宽度
        shortStrokeWidth = tarry.getDimensionPixelSize(1, strokeWidth);
        //读取是否需要设置渐变
        fadeEnabled = tarry.getBoolean(17, false);
        //读取是否渐变文字
        fadeText = tarry.getBoolean(15, false);

        //读取文字颜色
        textColor = tarry.getColor(20, Color.BLACK);

        //获取当前控件的数据模式
        dataModel = tarry.getInteger(4, 0);

        //获取数据的类型
        if (dataModel == 1) {
            //表示用用户自定义的数据
            textArray = tarry.getTextArray(5);
            // Values become list indexes, with minValue 0 and maxValue the last index, replacing
            // the range read above.
            dataList = new ArrayList<>();
            if (textArray != null) {
                for (int i = 0; i < textArray.length; i++) {
                    dataList.add(String.valueOf(textArray[i]));
                }
                minValue = 0;
                maxValue = textArray.length - 1;
            } else {
                //模拟的自定义数据
                for (int i = 0; i < 20; i++) {
                    // Without a text array the list is filled with 20 sample labels "0", "2", ...
                    // "38".
                    dataList.add(i * 2 + "");
                }
                minValue = 0;
                maxValue = dataList.size() - 1;
            }

        }
        // drawRuler later changes this paint's colour and size for each label, so these are only
        // the starting values.
        textPaint.setColor(textColor);

        // The TypedArray must be recycled once read, so no attribute may be read after this point.
        tarry.recycle();
    }

    /**
     * Returns 20 for a zero spacing and also stores it in the field; any other value passes
     * through unchanged.
     */
    private int resolveItemSpacing(int itemSpacing) {
        if (itemSpacing == 0) {
            itemSpacing = this.itemSpacing = 20;
        }
        return itemSpacing;
    }

    private int resolveTickInterval(int tickInterval) {
        /**
         * 现在刻度值间隔固定为10
         */
        tickInterval = 10;
        return tickInterval;
    }

    /**
     * 接收到滚动事件之后，对控件的值做出相应的更改
     */
    private void applyScrollDelta(int delta) {
        // Deltas accumulate in scrollOffset until they span a full itemSpacing. With spacing 20,
        // offset 0 plus delta 45 gives 45, so scaleDelta is 2, the value drops by 2 and 5 px
        // remain. A delta of -25 gives scaleDelta -1, because integer division truncates toward
        // zero, so the value rises by 1 and -5 remains.
        scrollOffset += delta;

        int scaleDelta = scrollOffset / itemSpacing;

        if (scaleDelta != 0) {
            //值改变后，首先取出上一点的值
            int previous = Math.min(Math.max(minValue, currentValue), maxValue);
            //改变当前刻度值
            currentValue -= scaleDelta;
            //改变实际的滚动值
            scrollOffset -= scaleDelta * itemSpacing;
            //调用滚动监听的值变化方法
            if (scrollingListener != null) {
                //获取新点的值
                int next = Math.min(Math.max(minValue, currentValue), maxValue);
                // With a data list each index is mapped to its label; otherwise the number is sent
                // as text. The listener is raw-typed, so both arguments arrive as Strings.
                scrollingListener.onValueChanged(this, "" + (dataList != null ? dataList.get(previous) : previous),
                        dataList != null ? dataList.get(next) : String.valueOf(next));
            }
        }

        // The view redraws even when no whole step was crossed, so the partial offset still moves
        // the ticks.
        invalidate();
    }

    /**
     * 检测边界情况
     */
    private boolean snapBackIfOutOfRange() {

        // diff is the overshoot in pixels. With currentValue -2, minValue 0 and spacing 20 it is
        // -40, so scrollBy(40) runs. WheelScroller reports that as deltas summing to -40, which
        // raise the value by 2 back to the bound.
        int diff = 0;

        //达到最左侧刻度
        if (currentValue < minValue) {
            diff = (currentValue - minValue) * itemSpacing;
        } else if (currentValue > maxValue) {
            //达到最右侧刻度
            diff = (currentValue - maxValue) * itemSpacing;
        }

        if (diff != 0) {
            // The leftover offset is dropped first so the animated distance lands exactly on the
            // bound. Returning true tells callers that an animation was started instead of
            // settling.
            scrollOffset = 0;
            gestureHelper.scrollBy(-diff, 100);
            return true;
        }

        return false;
    }

    /**
     * @param currentValue 默认值
     * @param maxValue     最大值
     */
    public void setValue(int currentValue, int maxValue) {
        //校验数值
        if (currentValue < minValue) {
            currentValue = minValue;
        }
        if (maxValue < 0) {
            maxValue = 100;
        }

        // Only the lower bound of currentValue is checked, against the unchanged minValue, and a
        // negative maximum becomes 100. A value above maxValue is stored as given, and getValue
        // clamps it on read.
        this.currentValue = currentValue;
        this.maxValue = maxValue;
        invalidate();
    }

    /**
     * 控件当前值
     */
    public int getValue() {
        //返回校验过后的实际值，防止处在边界和越界时的问题
        return Math.min(Math.max(minValue, currentValue), maxValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Height depends only on padding, text size and pointer. In layout mode 1 it is two text
        // sizes plus 1.5 pointer heights; otherwise it is the pointer height alone. The width
        // takes whatever the parent offers.
        int wheelHeight = layoutMode == 1 ? (pointerBitmap != null ?
                (int) (getPaddingTop() + getPaddingBottom() + 2 * textPaint.getTextSize() + pointerBitmap.getHeight() * 1.5) :
                (getPaddingTop() + getPaddingBottom())) :
                (pointerBitmap != null ? pointerBitmap.getHeight() + getPaddingTop() + getPaddingBottom() : getPaddingTop() + getPaddingBottom());

        setMeasuredDimension(width, wheelHeight);
    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        // longTickLength is one eighth of the inner height and short ticks are half that.
        // layoutReady is non-zero only when the inner height is at least 16 px (16 / 8 = 2, 2 / 2
        // = 1), and onDraw requires a non-zero value.
        if (newWidth != 0 && newHeight != 0) {
            int height = newHeight - getPaddingTop() - getPaddingBottom();
            longTickLength = height / 8;
            shortTickLength = longTickLength / 2;

            layoutReady = longTickLength / 2;
            Log.d(logTag, "mTextHeigh=" + textBaseline);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layoutReady != 0) {
            int drawWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int drawHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            // The label baseline is recomputed from the current inner height on each draw.
            textBaseline = drawHeight / 4;

            // 绘制刻度
            drawTicks(canvas, drawWidth, drawHeight);

            // 绘制指针
            drawPointer(canvas, drawWidth, drawHeight);
        }
    }

    /**
     * 绘制指针
     */
    private void drawPointer(Canvas canvas, int drawWidth, int drawHeight) {
        int x;
        int y;

        // Both modes centre the pointer horizontally. Mode 1 places its top 1.5 text sizes down,
        // below the labels, while other modes centre it vertically.
        if (layoutMode == 1) {
            x = (drawWidth - pointerBitmap.getWidth()) / 2;
            y = (int) (textPaint.getTextSize() * 1.5);
        } else {
            x = (drawWidth - pointerBitmap.getWidth()) / 2;
            y = (drawHeight - pointerBitmap.getHeight()) / 2;
        }

        canvas.drawBitmap(pointerBitmap, x, y, bitmapPaint);
    }

    /**
     * 绘制刻度以及刻度值
     */
    private void drawTicks(Canvas canvas, int drawWidth, int drawHeight) {
        // 当前View中可以显示的标记的个数
        int displayCursorCount = (int) Math.ceil(drawWidth / 2f / itemSpacing) + 2;

        // Half the width divided by the spacing, plus 2 spare ticks, covers each side; width 300
        // and spacing 20 give ceil(7.5) + 2 = 10 ticks per side.
        drawRuler(canvas, displayCursorCount, scrollOffset, currentValue, drawWidth, drawHeight);
    }

    /**
     * 从中心向两侧绘制刻度以及刻度值
     */

    private void drawRuler(Canvas canvas, int displayCursorCount, int offset, int currentValue,
                           int drawWidth, int drawHeight) {

        // Labels are read from dataList by index, so without a list nothing is drawn.
        if (null == dataList) {
            return;
        }
        // top is the tick baseline, and ticks grow upward from it toward the labels at
        // textBaseline.
        int top = (int) (drawHeight - zeroWidth - textPaint.getTextSize()) - getPaddingBottom() - 21;

        // Each pass draws one tick right of the centre for currentValue + i and one left of it for
        // currentValue - i, both shifted by the partial scroll offset. At i = 0 both land on the
        // centre tick.
        for (int i = 0; i < displayCursorCount; i++) {
            float offsetInView = offset + (drawWidth / 2f + itemSpacing * i);
            int postfixValue = currentValue + i;

            // Ticks past the right edge or outside minValue..maxValue are skipped.
            if (offsetInView <= drawWidth) {

                if (postfixValue >= minValue && postfixValue <= maxValue) {
                    // Multiples of tickInterval get the long tick and, when showText is on, a
                    // label.
                    if (postfixValue % tickInterval == 0) {
                        linePaint.setColor(longTickColor);
                        linePaint.setStrokeWidth(longStrokeWidth);

                        linePaint.setAlpha(getAlpha(displayCursorCount, i));
                        canvas.drawLine(offsetInView, top, offsetInView, top - longTickLength, linePaint);

                        if (showText) {

                            if (fadeText) {
                                textPaint.setAlpha(getAlpha(displayCursorCount, i));
                            }

                            // The value under the pointer is drawn at 20 dp in the highlight
                            // colour, while other labels use textSize dp and textColor. Size and
                            // colour are set for every label because they persist on the shared
                            // paint.
                            textPaint.setTextSize(DisplayUtil.dpToPx(context, this.currentValue == postfixValue ? 20 : textSize));
                            textPaint.setColor(this.currentValue == postfixValue ? context.getResources().getColor(R.color.yellow_high) : textColor);
                            canvas.drawText(String.valueOf(dataList.get(postfixValue)), offsetInView, textBaseline, textPaint);

                        }
                    } else {
                        linePaint.setStrokeWidth(shortStrokeWidth);
                        linePaint.setColor(shortTickColor);
                        linePaint.setAlpha(getAlpha(displayCursorCount, i));
                        canvas.drawLine(offsetInView, top, offsetInView, top - shortTickLength, linePaint);
                    }
                }
            }

            // This mirrors the right half, stepping left. The cut-off here is the left padding
            // rather than the drawing width.
            offsetInView = offset + (drawWidth / 2f - itemSpacing * i);
            postfixValue = currentValue - i;

            if (offsetInView > getPaddingLeft()) {
                if (postfixValue >= minValue && postfixValue <= maxValue) {

                    if (postfixValue % tickInterval == 0) {
                        linePaint.setColor(longTickColor);
                        linePaint.setStrokeWidth(longStrokeWidth);
                        linePaint.setAlpha(getAlpha(displayCursorCount, i));
                        canvas.drawLine(offsetInView, top, offsetInView, top - longTickLength, linePaint);

                        if (showText) {

                            if (fadeText) {
                                textPaint.setAlpha(getAlpha(displayCursorCount, i));
                            }
                            textPaint.setTextSize(DisplayUtil.dpToPx(context, this.currentValue == postfixValue ? 20 : textSize));
                            textPaint.setColor(this.currentValue == postfixValue ? context.getResources().getColor(R.color.yellow_high) : textColor);
                            canvas.drawText(String.valueOf(dataList.get(postfixValue)), offsetInView, textBaseline, textPaint);

                        }
                    } else {
                        linePaint.setColor(shortTickColor);
                        linePaint.setStrokeWidth(shortStrokeWidth);
                        linePaint.setAlpha(getAlpha(displayCursorCount, i));
                        canvas.drawLine(offsetInView, top, offsetInView, top - shortTickLength, linePaint);
                    }
                }
            }
        }
    }

    /**
     * 计算刻度的渐变透明度
     */
    private int getAlpha(int displayCursorCount, int i) {
        // With fading, alpha drops linearly with distance from the centre using integer
        // arithmetic. For example, 10 ticks per side and i = 3 give 255 / 10 * 7 = 25 * 7 = 175.
        if (fadeEnabled) {
            return 255 / displayCursorCount * (displayCursorCount - i);
        } else {
            return 255;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled wheel still returns true, consuming the gesture without moving.
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Once horizontal travel since the down event exceeds vertical travel, the
                    // parent is told not to intercept, so a scrolling container cannot take over
                    // the drag. The flag prevents this from repeating within the gesture.
                    if (!horizontalDrag && Math.abs(event.getY() - downY) < Math.abs(event.getX() - downX)) {
                        horizontalDrag = true;
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Interception is released and the direction lock reset so the next gesture
                    // starts fresh.
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    horizontalDrag = false;
                    break;
                default:
                    break;
            }

            // Every event, including those handled above, also goes to the scroller, which
            // produces the actual motion.
            return gestureHelper.handleTouch(event);
        }
        return true;
    }

    /**
     * 设置自定义显示的字符串数组
     */
    public void setData(List<String> data) {
        // The list is kept by reference and the range spans its indexes; an empty list gives
        // maxValue -1. currentValue is left unchanged.
        setDataModel(1);
        minValue = 0;
        maxValue = data.size() - 1;
        dataList = data;
        invalidate();
    }

    public void setDataModel(int model) {
        dataModel = model;
    }

    /**
     * 监听器，用户选择值的回调
     * <T>:刻度尺可以是数值，也可是是字符
     */
    public interface ScrollingListener<T> {
        //开始滚动
        void onScrollStart(RulerWheel wheel);

        //滚动中的值
        void onValueChanged(RulerWheel wheel, T oldValue, T newValue);

        //滚动结束
        void onScrollEnd(RulerWheel wheel);
    }

    /**
     * The listener is a raw type, and the values passed to onValueChanged are Strings.
     */
    public void setScrollingListener(ScrollingListener scrollingListener) {
        this.scrollingListener = scrollingListener;
    }

    private void notifyScrollStart() {
        if (scrollingListener != null)
            scrollingListener.onScrollStart(this);
    }


    private void notifyScrollEnd() {
        if (scrollingListener != null)
            scrollingListener.onScrollEnd(this);
    }

    /**
     * These are the callbacks from gestureHelper, and they are the only path by which drags and
     * flings change the value.
     */
    private WheelScroller.ScrollCallback wheelListener = new WheelScroller.ScrollCallback() {
        @Override
        public void onStart() {
            //标记为可滚动
            scrolling = true;
            notifyScrollStart();
        }

        @Override
        public void onScroll2(int distance) {
            //拖动事件
            applyScrollDelta(distance);
        }

        @Override
        public void onStop() {

            Log.d(logTag, "onFinished");
            // If the value overshot a bound, a snap-back animation starts and the end is not
            // reported yet. Otherwise the end is reported once and the partial offset is dropped,
            // so the ticks rest on whole steps.
            if (!snapBackIfOutOfRange()) {
                if (scrolling) {
                    notifyScrollEnd();
                    scrolling = false;
                }
                scrollOffset = 0;
                invalidate();
            }

        }

        @Override
        public void onJustify() {
            Log.d(logTag, "onJustify=");
            if (!snapBackIfOutOfRange()) {
                // Settles onto the nearest tick; with spacing 20, an offset of -15 is beyond -10,
                // so scrollBy(5) yields deltas of -5, the offset reaches -20, and the value goes
                // one step up. An offset of 15 scrolls by -5 to reach 20, one step down, and an
                // offset of 6 scrolls by 6, which reports deltas back to 0. Offsets of 1 or less
                // are left alone.
                if (Math.abs(scrollOffset) > 1) {
                    if (scrollOffset < -itemSpacing / 2)
                        gestureHelper.scrollBy(itemSpacing + scrollOffset, 0);
                    else if (scrollOffset > itemSpacing / 2)
                        gestureHelper.scrollBy(scrollOffset - itemSpacing, 0);
                    else
                        gestureHelper.scrollBy(scrollOffset, 0);
                }
            }
        }
    };

    /**
     * Looks the label up in the list and makes its index current, falling back to minValue for an
     * unknown label. This only applies in data model 1 with a list present.
     */
    public void setSelectedValue(String selected) {
        if (dataModel == 1 && dataList != null && selected != null) {
            int position = dataList.indexOf(selected);

            currentValue = position == -1 ? minValue : position;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Swaps the pointer image for the enabled or disabled icon, replacing any pointer set
        // through attributes.
        if (enabled)
            pointerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_pointer_normal);
        else
            pointerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_pointer_disable);
        super.setEnabled(enabled);
    }
}
