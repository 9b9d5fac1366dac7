/*
 * Button that shows a four-state transfer status. IDLE and PREPARING only change the label.
 * PROGRESS and COMPLETE also draw a stroked arc that starts at the top and sweeps clockwise in
 * step with the percentage. Each state method sets state, label and progress together and then
 * invalidates, and onDraw reads them back.
 */
package com.velravik.cloud.ui.widget.progressButton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 传输列表里的暂停/继续按钮, 用一圈圆弧显示进度(0-100)
 */
public class ProgressButton extends Button {

    public enum ProgressState {
        IDLE, PREPARING, PROGRESS, COMPLETE
    }

    private ProgressState mState = ProgressState.IDLE;
    /**
     * Kept within 0 to 100 by setProgress. idle and preparing leave it unchanged, and it is not
     * drawn in those states.
     */
    private int mProgress;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        // 4dp stroke in a fixed blue colour.
        mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        mPaint.setColor(0xFF2A8CF0);
        idle();
    }

    public ProgressState getState() {
        return mState;
    }

    public int getProgress() {
        return mProgress;
    }

    public void idle() {
        mState = ProgressState.IDLE;
        setText("||");
        invalidate();
    }

    public void preparing() {
        mState = ProgressState.PREPARING;
        setText("...");
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped: -5 becomes 0 and 130 becomes 100, so the label always reads between 0% and
        // 100%.
        mProgress = Math.max(0, Math.min(100, progress));
        mState = ProgressState.PROGRESS;
        setText(mProgress + "%");
        invalidate();
    }

    public void complete() {
        mProgress = 100;
        mState = ProgressState.COMPLETE;
        setText("OK");
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mState == ProgressState.PROGRESS || mState == ProgressState.COMPLETE) {
            // Inset by the full stroke width so the outer half of the stroke stays inside the
            // view.
            float inset = mPaint.getStrokeWidth();
            mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
            // -90 degrees is the top. At 25% the sweep is 360 × 25 / 100 = 90 degrees, a quarter
            // turn clockwise.
            canvas.drawArc(mRect, -90, 360f * mProgress / 100, false, mPaint);
        }
    }
}
