/*
 * Draws a 24-hour ruler inside a horizontal scroller and maps the scroll offset to a time of day
 * in milliseconds, held in selectTime. During playback a main-thread handler ticks every second
 * and moves the ruler forward. A drag updates selectTime from the offset, and on release it seeks
 * the controller when the time falls inside a recorded segment, or the outside listener otherwise.
 * scrollToTime is the entry point for code: it clamps, scrolls, reports the time as HH:MM:SS and
 * can ask the controller to seek. Half-width padding on each side makes scroll offset 0 put 00:00
 * under the centre line.
 */
package com.zenlavex.homemate.device.velravik.timeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 录像时间轴：横向滚动的24小时刻度尺，中间竖线下的时间即当前播放时间。
 * 播放时每秒按播放倍速前进；手指松开时回调选中的时间（当天零点起的毫秒数）。
 */
public class CustomerScrollView extends HorizontalScrollView implements VideoStateOkListener {
    /**
     * 86,400,000 ms; selectTime always stays in [0, DAY_MILLIS - 1].
     */
    private static final long DAY_MILLIS = 24 * 3600 * 1000L;
    /**
     * 时间轴前进一格
     */
    private static final int MSG_ADVANCE = 101;
    /**
     * 暂停前进
     */
    private static final int MSG_PAUSE = 102;
    /**
     * 停止前进
     */
    private static final int MSG_STOP = 103;

    public interface OnScrollViewTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OutSideScrollListener {
        void seekToTime(long time);
    }

    private final RulerView rulerView;
    private ScrollToTimeListener scrollToTimeListener;
    private ControllListener controllListener;
    private OnScrollViewTouchListener touchListener;
    private OutSideScrollListener outSideScrollListener;
    /**
     * Replaced as a whole by setRecordInfoList; both isInRecord and the ruler's drawing read it.
     */
    private ArrayList<TimeSegment> segments = new ArrayList<TimeSegment>();
    private boolean canScroll;
    private boolean playing;
    private boolean scrollPaused;
    private boolean touching;
    private double playRate = 1;
    private long selectTime;

    /**
     * The advance tick re-posts itself every 1000 ms whether or not it moved, so the chain keeps
     * running through pauses and touches until MSG_STOP or detaching removes it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ADVANCE:
                    if (playing && !scrollPaused && !touching) {
                        // Each tick moves by playRate seconds, truncated to whole ms: rate 2 adds
                        // 2000 ms and rate 0.5 adds 500 ms. notify is false, so a tick never
                        // causes a seek.
                        scrollToTime(selectTime + (long) (1000 * playRate), false);
                    }
                    sendEmptyMessageDelayed(MSG_ADVANCE, 1000);
                    break;
                case MSG_PAUSE:
                    scrollPaused = true;
                    break;
                case MSG_STOP:
                    playing = false;
                    // Clearing playing alone would leave the chain ticking idly; removing the
                    // queued tick ends it.
                    removeMessages(MSG_ADVANCE);
                    break;
                default:
                    break;
            }
        }
    };

    public CustomerScrollView(Context context) {
        this(context, null);
    }

    public CustomerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        rulerView = new RulerView(context);
        addView(rulerView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnscrollToTimeListener(ScrollToTimeListener listener) {
        this.scrollToTimeListener = listener;
    }

    public void setOnControllListener(ControllListener listener) {
        this.controllListener = listener;
    }

    public void setScrollViewOnTouchListener(OnScrollViewTouchListener listener) {
        this.touchListener = listener;
    }

    public void setOutSideScrollListener(OutSideScrollListener listener) {
        this.outSideScrollListener = listener;
    }

    public void setRecordInfoList(ArrayList<RecordInfo2> recordInfoList) {
        segments = recordInfoList == null ? new ArrayList<TimeSegment>() : TimeViewItemMapper.toDisplayItems(recordInfoList);
        rulerView.invalidate();
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setPlayRate(double playRate) {
        this.playRate = playRate;
    }

    public void setScrollPaused(boolean scrollPaused) {
        this.scrollPaused = scrollPaused;
    }

    /**
     * 继续随播放前进
     */
    public void reset() {
        scrollPaused = false;
    }

    /**
     * 把消息（102暂停，103停止）交给时间轴处理
     */
    public void scrollToPosition(int position) {
        // The argument is used as the message code, so only 101, 102 and 103 have any effect; the
        // default branch drops other values.
        handler.sendEmptyMessage(position);
    }

    public void resetToDayStart() {
        // Only the stored time is reset. The view is not scrolled and nothing is reported.
        selectTime = 0;
    }

    public long getSelectNowTime() {
        return selectTime;
    }

    /**
     * @param time 当天零点起的毫秒数
     * @param notify 是否通知播放该时间
     */
    public void scrollToTime(long time, boolean notify) {
        // Clamp example: -5 becomes 0, and 90,000,000 becomes 86,399,999.
        selectTime = Math.max(0, Math.min(DAY_MILLIS - 1, time));
        scrollTo(timeToScrollX(selectTime), getScrollY());
        reportTime();
        if (notify && controllListener != null) {
            controllListener.seekToTime(selectTime);
        }
    }

    @Override
    public void onVideoPlayStart() {
        playing = true;
        // Removing both pending codes first means a stop queued earlier cannot end this playback,
        // and repeated starts never leave two tick chains running.
        handler.removeMessages(MSG_STOP);
        handler.removeMessages(MSG_ADVANCE);
        handler.sendEmptyMessageDelayed(MSG_ADVANCE, 1000);
    }

    @Override
    public void onVideoPlayStop() {
        handler.sendEmptyMessage(MSG_STOP);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With scrolling off, the event is returned as unhandled before the touch listener hears
        // of it, and onInterceptTouchEvent also returns false.
        if (!canScroll) {
            return false;
        }
        if (touchListener != null) {
            touchListener.onTouch(ev);
        }
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            boolean handled = super.onTouchEvent(ev);
            // Replaces the momentum that super may have started with a zero-velocity fling, so the
            // offset read next is where the drag ended.
            fling(0);
            onScrollReleased();
            return handled;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        rulerView.invalidate();
        // Only drags recompute selectTime from the pixel offset. Scrolls made by scrollToTime keep
        // the exact time already set instead of a rounded one.
        if (touching) {
            selectTime = scrollXToTime(l);
            reportTime();
        }
    }

    private void onScrollReleased() {
        selectTime = scrollXToTime(getScrollX());
        reportTime();
        if (controllListener != null) {
            // resetScroll is called on every release, before the choice of where to seek.
            controllListener.resetScroll();
        }
        if (isInRecord(selectTime)) {
            if (controllListener != null) {
                controllListener.seekToTime(selectTime);
            }
        } else if (outSideScrollListener != null) {
            outSideScrollListener.seekToTime(selectTime);
        }
    }

    private boolean isInRecord(long time) {
        for (TimeSegment segment : segments) {
            // Both ends are inclusive and segments are scanned in order; with an empty list every
            // release goes to the outside listener.
            if (time >= segment.getStartOffset() && time <= segment.getEndOffset()) {
                return true;
            }
        }
        return false;
    }

    private void reportTime() {
        if (scrollToTimeListener != null) {
            // Example: 3,725,000 ms is 3725 s, shown as 01:02:05.
            long seconds = selectTime / 1000;
            scrollToTimeListener.onScrollToTime(String.format(Locale.getDefault(), "%02d:%02d:%02d",
                    seconds / 3600, seconds / 60 % 60, seconds % 60));
        }
    }

    private int dayWidth() {
        return rulerView.dayWidth();
    }

    private int timeToScrollX(long time) {
        // Example at density 2: dayWidth is 2880 px, so 12:00 (43,200,000 ms) maps to 1440 px. The
        // product is a long because time is a long.
        return (int) (time * dayWidth() / DAY_MILLIS);
    }

    private long scrollXToTime(int x) {
        int width = dayWidth();
        // Guards the division. With width 2880, x 1440 gives back 43,200,000 ms.
        if (width <= 0) {
            return 0;
        }
        return Math.max(0, Math.min(DAY_MILLIS - 1, (long) x * DAY_MILLIS / width));
    }

    /**
     * 刻度尺：左右各留半屏，使0点和24点都能对准中线
     */
    private class RulerView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float density;

        RulerView(Context context) {
            super(context);
            density = context.getResources().getDisplayMetrics().density;
            paint.setTextSize(10 * density);
        }

        int dayWidth() {
            // One dp per minute: 24 × 60 = 1440 dp for the whole day.
            return (int) (24 * 60 * density);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int half = CustomerScrollView.this.getWidth() / 2;
            // half is 0 if the scroller has no width yet, which is why onSizeChanged asks for a
            // new layout once it does.
            setMeasuredDimension(dayWidth() + 2 * half, MeasureSpec.getSize(heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int half = CustomerScrollView.this.getWidth() / 2;
            int h = getHeight();
            int width = dayWidth();
            paint.setColor(Color.parseColor("#5A3AB0FF"));
            for (TimeSegment segment : segments) {
                // Segment ends past 1 are clipped to the end of the day; starts are not clipped.
                canvas.drawRect(half + segment.getStartRatio() * width, 0,
                        half + Math.min(1f, segment.getEndRatio()) * width, h, paint);
            }
            paint.setColor(Color.GRAY);
            // 25 ticks, 00:00 through 24:00 inclusive, each drawn over the lower 40% of the
            // height, with its label at mid-height.
            for (int hour = 0; hour <= 24; hour++) {
                float x = half + hour * width / 24f;
                canvas.drawLine(x, h * 0.6f, x, h, paint);
                canvas.drawText(String.format(Locale.getDefault(), "%02d:00", hour), x + 2 * density, h * 0.5f, paint);
            }
            paint.setColor(Color.RED);
            // The cursor is drawn at scrollX + half, the ruler position under the viewport's
            // centre, so it stays fixed on screen while the ruler scrolls.
            float cursor = getScrollXOfParent() + half;
            canvas.drawLine(cursor, 0, cursor, h, paint);
        }

        private int getScrollXOfParent() {
            return CustomerScrollView.this.getScrollX();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rulerView.requestLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears every pending message so the one-second tick chain cannot outlive the view.
        handler.removeCallbacksAndMessages(null);
    }
}
