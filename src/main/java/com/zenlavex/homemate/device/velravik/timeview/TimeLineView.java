/*
 * A timeline widget that inflates a layout holding a time label and a CustomerScrollView, then
 * hands most calls straight to that scroll view. The scroll view reports times back through
 * onScrollToTime. The view prefixes each time with the date set by setDate, shows it, and passes
 * the same "date time" string to the UpdateTimeCallback. Because that callback is used without a
 * null check, setUpdateTimeCallBack must be called before setDate and before any scroll time
 * report arrives.
 */
package com.zenlavex.homemate.device.velravik.timeview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;

public class TimeLineView extends RelativeLayout implements ScrollToTimeListener {
    private TextView timeView;
    private VideoStateOkListener videoStateListener;
    /**
     * Kept for the inflater lookup and for the Activity cast that posts label updates to the UI
     * thread.
     */
    private Context context;
    /**
     * Zero-padded "year-month-day" text built by setDate and prefixed to every time shown.
     */
    private String date;
    private UpdateTimeCallback updateCallback;
    private CustomerScrollView scrollView;


    /**
     * Receives the same "date time" string that the label shows, each time the label changes.
     */
    public interface UpdateTimeCallback {
        void onTimeChanged(String date);
    }

    public TimeLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public TimeLineView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CustomerScrollView getScrollView() {
        return scrollView;
    }

    /**
     * Wires the two listeners both ways: the scroll view reports times to this view, and play
     * start/stop calls made on this view reach the scroll view.
     */
    private void init() {
        setBackgroundColor(getResources().getColor(R.color.transparent));
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout root's own params are not applied; addView
        // below attaches it.
        View v = inflater.inflate(R.layout.time_line_view, null);
        timeView = (TextView) v.findViewById(com.velravik.cloud.R.id.time);
        scrollView = (CustomerScrollView) v.findViewById(R.id.scrollview);
        addView(v);
        scrollView.setOnscrollToTimeListener(this);
        setOnVideoStateOkListener(scrollView);
    }

    private void setOnVideoStateOkListener(VideoStateOkListener videoStateListener) {
        this.videoStateListener = videoStateListener;
    }

    /**
     * The null check only matters before init runs, since init always sets the scroll view as this
     * listener.
     */
    public void onVideoPlayStart() {
        if (videoStateListener != null) {
            videoStateListener.onVideoPlayStart();
        }
    }

    public void onVideoPlayStop() {
        if (videoStateListener != null) {
            videoStateListener.onVideoPlayStop();
        }
    }

    @Override
    public void onScrollToTime(final String scrollTime) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timeView.setText(date + " " + scrollTime);
                updateCallback.onTimeChanged(date + " " + scrollTime);
            }
        });
    }

    /**
     * Month and day below 10 get a leading zero, so month 3 becomes "03" and day 11 stays "11".
     * The year and month are written as given, so callers must pass a 1-based month. Setting a
     * date always resets the display to midnight.
     */
    public void setDate(int year, int month, int date) {
        StringBuilder sb = new StringBuilder();
        sb.append(year).append("-");
        if (month < 10) {
            sb.append(0);
        }
        sb.append(month).append("-");
        if (date < 10) {
            sb.append(0);
        }
        sb.append(date);
        this.date = sb.toString();
        updateTimeDisplay();
    }

    public CharSequence getTime() {
        return timeView.getText();
    }

    /**
     * Shows midnight for the new date, reports it, then moves the scroll view back to the start of
     * the day.
     */
    private void updateTimeDisplay() {
        timeView.setText(date + " 00:00:00");
        updateCallback.onTimeChanged(date + " 00:00:00");
        scrollView.resetToDayStart();
        // Resets the horizontal scroll to 0 and keeps the current vertical position.
        scrollView.scrollTo(0, scrollView.getScrollY());
    }

    public void setRecordInfoList(ArrayList<RecordInfo2> mRecordList) {
        scrollView.setRecordInfoList(mRecordList);
    }

    public void setOnControllListener(ControllListener listener) {
        scrollView.setOnControllListener(listener);
    }

    public void resetScrollView() {
        scrollView.reset();
    }

    public void seekToTime(long target) {
        scrollView.scrollToTime(target, false);
    }

    /**
     * Returns the time the scroll view currently has selected.
     */
    public long getScrolledTime() {
        return scrollView.getSelectNowTime();
    }

    public void seekToPosition(int position) {
        scrollView.scrollToPosition(position);
    }

    public void setCanScroll(boolean canScroll) {
        scrollView.setCanScroll(canScroll);
    }

    public void setPlayRate(double playRate) {
        scrollView.setPlayRate(playRate);
    }

    public void hideTimeView() {
        timeView.setVisibility(GONE);
    }

    /**
     * Must be set before setDate or any scroll report, since both call it directly.
     */
    public void setUpdateTimeCallBack(UpdateTimeCallback updateCallback) {
        this.updateCallback = updateCallback;
    }

    public void setScrollViewOnTouchListener(CustomerScrollView.OnScrollViewTouchListener listener) {
        scrollView.setScrollViewOnTouchListener(listener);
    }

    public void setOutSideScrollListener(CustomerScrollView.OutSideScrollListener outSideScrollListener) {
        scrollView.setOutSideScrollListener(outSideScrollListener);
    }
}
