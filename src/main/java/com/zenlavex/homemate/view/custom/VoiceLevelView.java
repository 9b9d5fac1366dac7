/*
 * Animates a symmetric row of thin vertical lines that light up from the centre outward. A Handler
 * message loop drives it: each tick grows needDrawGreenCount by two, wraps it back to 1 once it
 * passes levelCount, redraws, and schedules the next tick with a delay that grows with the count.
 * startAnimation restarts the loop with an immediate tick. stopAnimation, hiding the view or
 * detaching it from the window ends the loop. drawLevel colours each line by comparing its
 * distance from the centre with the current count.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.yidongtwo.R;

public class VoiceLevelView extends View {
    private int levelColor;
    private int greenColor;

    private int levelCount = 31;//多少根
    private Paint paint;

    private int width;
    private int height;

    private float levelWidth = 1;//控件绘制的线条大小

    //左、上、右、下
    private float[] padding = new float[]{0, 0, 0, 0};

    /**
     * Vertical inset for each line, chosen by index modulo 4, so line lengths repeat full,
     * shorter, shortest, shorter from the centre out.
     */
    private float[] array = new float[]{0, 6f, 12f, 6f};

    //需要绘制绿色的线条数目
    private int needDrawGreenCount = 1;

    //绘制消息的what
    private static final int DRAW_WHAT = 1;

    public VoiceLevelView(Context context) {
        super(context);
        init(context);
    }

    public VoiceLevelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoiceLevelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        levelColor = getResources().getColor(R.color.gray_white_simple);
        greenColor = getResources().getColor(R.color.yellow_line_color);
        levelWidth = LanguageUtil.dpToPx(context, 0.8f);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(levelWidth);
        paint.setColor(levelColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (width == 0 || height == 0) {
            width = getWidth();
            height = getHeight();
        }

        padding[0] = getPaddingLeft();
        padding[1] = getPaddingTop();
        padding[2] = getPaddingRight();
        padding[3] = getPaddingBottom();
        drawLevel(canvas);

    }

    private boolean isStop;//是否停止绘制

    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that
     * constructs the view, and ticks run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DRAW_WHAT) {
                if (!isStop) {
                    // The count steps through the odd values 1, 3, ..., 31 and wraps to 1 when it
                    // would reach 33, so each step lights one more line on each side.
                    needDrawGreenCount += 2;
                    if (needDrawGreenCount > levelCount) {
                        needDrawGreenCount = 1;
                    }
                    invalidate();
                    // The delay is 20 ms per lit pair, capped at 180: count 3 waits 40 ms and
                    // count 9 waits 160 ms, while count 11 would give 200 and is clamped. Count 1
                    // reschedules immediately.
                    int delay = (needDrawGreenCount - 1) * 20;
                    delay = delay > 180 ? 180 : delay;
                    handler.sendEmptyMessageDelayed(DRAW_WHAT, delay);
                }
            }
        }
    };

    /**
     * 外部调用开始绘制逻辑
     */
    public void startAnimation() {
        isStop = false;
        if (handler != null) {
            // Removing pending ticks first keeps only one chain of self-rescheduling messages
            // running.
            handler.removeMessages(DRAW_WHAT);
            handler.sendEmptyMessage(DRAW_WHAT);
        }
    }

    /**
     * 外部调用停止绘制
     */
    public void stopAnimation() {
        isStop = true;
        if (handler != null) {
            handler.removeMessages(DRAW_WHAT);
        }
    }


    private void drawLevel(Canvas canvas) {
        /**画线条*/
        float standard = ((width - padding[0] - padding[2]) - levelWidth * levelCount) / (levelCount - 1);
        // i runs from 0 to 14, and each pass draws a line standard * i to the right of the centre
        // and its mirror to the left. width / 2 is integer division.
        for (int i = 0; i < (levelCount - 1) / 2; i++) {
            float startX = standard * i + width / 2;
            float startY = padding[1] + array[i % 4];
            float endX = startX;
            float endY = height - padding[3] - array[i % 4];

            float reverseStartX = width / 2 - standard * i;
            float reverseStartY = padding[1] + array[i % 4];
            float reverseEndX = reverseStartX;
            float reverseEndY = height - padding[3] - array[i % 4];

            //判断是否是需要绿色的线条
            if (i < (needDrawGreenCount - 1) / 2) {
                paint.setColor(greenColor);
            } else {
                paint.setColor(levelColor);
            }
            // At i = 0 both lines share the centre position, so only one is drawn.
            if (i != 0) {
                canvas.drawLine(startX, startY, endX, endY, paint);
            }
            canvas.drawLine(reverseStartX, reverseStartY, reverseEndX, reverseEndY, paint);
        }
    }


    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only sets the flag, so the pending tick still runs once and then does not reschedule.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            isStop = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeMessages(DRAW_WHAT);
        }
    }
}
