/*
 * Animates a curtain status drawable by stepping through frame bitmaps decoded from resource ids.
 * setStatusFlag picks a start frame, an end frame and a direction from the old and new status,
 * then posts to a Handler. The Handler shows one frame per message and reposts every 100 ms. draw
 * paints the current frame centered on mScreenWidth, 50 px from the top. The index, target and
 * direction are shared by setStatusFlag and the Handler, so both run on the thread that built this
 * drawable.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 窗帘的状态view,根据状态显示
 */
public class AlloneProCurtainView extends Drawable {

    /**
     * Status values for setStatusFlag; mCurrentFlag starts at 0, so a new drawable counts as STOP.
     */
    public final static int OPEN = -1, STOP = 0, CLOSE = 1;
    /**
     * Only resources that decode to a non-null bitmap are kept, so indices refer to this list, not
     * to pics.
     */
    private List<Bitmap> stateBitmap = new ArrayList<>();
    private Bitmap targetBitmap;
    private Paint mPaint;
    private float mScreenWidth;
    private boolean isIncrease;
    private int mCurrentIndex, targetIndex;


    /**
     * The no-argument Handler uses the looper of the constructing thread. Each message shows
     * mCurrentIndex, then moves it one step in the isIncrease direction, clamped to the list
     * bounds. It reposts while the index has not passed targetIndex.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                targetBitmap = stateBitmap.get(mCurrentIndex);
                invalidateSelf();
                if (isIncrease) {
                    mCurrentIndex++;
                    if (mCurrentIndex > stateBitmap.size() - 1) {
                        mCurrentIndex = stateBitmap.size() - 1;
                    }
                    if (mCurrentIndex <= targetIndex) {
                        handler.sendEmptyMessageDelayed(1, 100);
                    }
                } else {
                    mCurrentIndex--;
                    if (mCurrentIndex < 0) {
                        mCurrentIndex = 0;
                    }
                    if (mCurrentIndex >= targetIndex) {
                        handler.sendEmptyMessageDelayed(1, 100);
                    }
                }
            }
        }
    };
    private int mCurrentFlag;

    public AlloneProCurtainView(Context context, int screenWidth, List<Integer> pics) {
        init(context);
        mScreenWidth = screenWidth;
        if (pics != null) {
            int size = pics.size();
            stateBitmap.clear();
            for (int i = 0; i < size; i++) {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), pics.get(i));
                if (bitmap != null) {
                    stateBitmap.add(bitmap);
                }
            }
            // Start and target are both the middle frame, counting down. With 5 frames the first
            // message shows frame 2 and moves to 1; since 1 is below 2, nothing more is posted.
            mCurrentIndex = stateBitmap.size() / 2;
            targetIndex = stateBitmap.size() / 2;
            isIncrease = false;
            handler.sendEmptyMessage(1);
        }
    }

    private void init(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
    }

    //开窗--->金属条上升,    关窗----->金属条下降,    停止----->
    public void setStatusFlag(int flag) {
        if (flag != mCurrentFlag) {
            // With 5 frames: STOP to OPEN runs 2 to 4, CLOSE to OPEN 0 to 4, OPEN to STOP 4 down
            // to 2, CLOSE to STOP 0 up to 2, OPEN to CLOSE 4 down to 0, and STOP to CLOSE 2 down
            // to 0. Any other flag changes no index but is still stored.
            switch (flag) {
                case OPEN:
                    if (mCurrentFlag == STOP) {
                        mCurrentIndex = stateBitmap.size() / 2;
                        targetIndex = stateBitmap.size() - 1;
                    } else if (mCurrentFlag == CLOSE) {
                        mCurrentIndex = 0;
                        targetIndex = stateBitmap.size() - 1;
                    }
                    isIncrease = true;
                    break;
                case STOP:
                    if (mCurrentFlag == OPEN) {
                        mCurrentIndex = stateBitmap.size() - 1;
                        targetIndex = stateBitmap.size() / 2;
                        isIncrease = false;
                    } else if (mCurrentFlag == CLOSE) {
                        mCurrentIndex = 0;
                        targetIndex = stateBitmap.size() / 2;
                        isIncrease = true;
                    }
                    break;
                case CLOSE:
                    if (mCurrentFlag == OPEN) {
                        mCurrentIndex = stateBitmap.size() - 1;
                        targetIndex = 0;
                        isIncrease = false;
                    } else if (mCurrentFlag == STOP) {
                        mCurrentIndex = stateBitmap.size() / 2;
                        targetIndex = 0;
                        isIncrease = false;
                    }
                    break;
            }
            mCurrentFlag = flag;
            // Pending steps are dropped first so only one step chain moves the shared index after
            // the new range is set.
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (targetBitmap != null) {
            // For a width of 1080 and a 301 px bitmap, 540 minus 150 (integer half) puts the left
            // edge at 390.
            canvas.drawBitmap(targetBitmap, mScreenWidth / 2 - (targetBitmap.getWidth() / 2), 50, mPaint);
        }
    }

    /**
     * Alpha and color filter are ignored; draw always uses the paint built in init.
     */
    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
