/*
 * Draws a circular security-status panel in one of three modes: disarmed, protected (with a
 * rotating wedge pair and an optional 60-second countdown ring), or armed (with a red fill and
 * expanding pulse rings). setCurrentStatus turns an integer status into the isArm, isDisarm and
 * isReading flags, then stops or starts a handler loop that invalidates about every 50 ms, so each
 * onDraw acts as an animation frame. A shared percent (0 to 1), set by setControlHeight or
 * setPercent, collapses the drawing: it moves the view up, shrinks the circle and bitmap, slides
 * the centre left and fades strokes. The countdown start time is written to shared preferences
 * when the window hides and restored for the same user when it shows again.
 */
package com.zenlavex.homemate.view.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.ColorConverter;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.yidongtwo.R;

public class DragOrClickItemView extends View {

    private static final String TAG = "DragOrClickItemView";

    public interface OnCountDownListener {
        /**
         * Called from drawProgressBar during onDraw, once elapsed countdown time falls between 60
         * and 61 seconds.
         */
        void onCoundDownFinshed();
    }

    private OnCountDownListener onCountDownListener;

    public void setOnCountDownListener(OnCountDownListener onCountDownListener) {
        this.onCountDownListener = onCountDownListener;
    }

    public DragOrClickItemView(Context context) {
        super(context);
        init(context, null);
    }

    public DragOrClickItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DragOrClickItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private Context mContext;


    private float width;
    private int height;
    private float radius;
    /**
     * Ring width between the outer radius and the rotating wedges; half of outline_width.
     */
    private float inline_width;
    /**
     * Unscaled circle radius, computed lazily on the first frame that has a non-zero size, then
     * kept.
     */
    private float init_radius;
    private final static int DRAW_WHAT = 1;
    private float outline_width;
    private boolean isDisarm = false;
    private Paint paint;
    private float radius_max;
    private float totalHeight;
    private int minHeight;
    private int circle_width;
    /**
     * The final* values are the sizes the drawing reaches when percent is 1 (fully collapsed).
     */
    private float finalCircleWidth;
    private float finalOutLineWidth;
    private float finalInLineWidth;
    private float finalCenter;
    private float finalRadius;
    private Bitmap arm_bitmap, disarm_bitmap, arm_bitmap_light,center_bitmap,old_arm_bitmap;
    private float cenetr_x;
    private float center_y;
    /**
     * Collapse progress, always kept in 0..1; every *ByPercent helper interpolates linearly with
     * it.
     */
    private float percent;
    private int armedRedColor;
    private int normalBackColor;
    private int normalDeepGrayColor;
    private int grayDeepLineColor;
    private float statusTextSize;
    private String statusSafe;
    private String statusArm;
    private String statusDisarm;
    private String countDowndTip;
    private String securitySuccessTip;


    /**
     * Extra pixel gap added to the status text's rightward shift as the view collapses.
     */
    private float inTextDevLeft1 = 80;

    private int progressLineColor;

    private int progress_bar_radius;
    private int startGradentColor;
    private int endGradentColor;
    private int thumbCircleColor;

    private boolean isArm;
    private boolean isReading = false;
    private boolean isStop;

    /**
     * Current rotation of the wedges in degrees; angleindex is the degrees added per frame.
     */
    private float angle = 0;

    private float angleindex = 3;

    /**
     * Countdown start in epoch milliseconds; the countdown lasts 60 seconds from this value.
     */
    private long startReadTime = 0;
    private ValueAnimator animator;
    /**
     * Frame counter for the main armed pulse; count1 and count2 drive two trailing pulses and stay
     * at -1 until first started.
     */
    private int count;

    private int count1 = -1;
    private int count2 = -1;
    private boolean isChines;

    private void init(Context context, AttributeSet attributeset) {
        mContext = context;

        // Example: if 32 dp is 64 px, inline_width is 32, finalOutLineWidth is 8 and
        // finalInLineWidth is 4.
        outline_width = DisplayUtil.dpToPx(mContext, 32);
        inline_width = outline_width / 2;
        finalOutLineWidth = outline_width / 8;
        finalInLineWidth = finalOutLineWidth / 2;
        finalCircleWidth = 1;
        circle_width = DisplayUtil.dpToPx(mContext, 3);
        paint = new Paint();
        paint.setAntiAlias(true);
        radius_max = DisplayUtil.dpToPx(mContext, 200);
        totalHeight = DisplayUtil.dpToPx(mContext, 300);
        minHeight = DisplayUtil.dpToPx(mContext, 50);
        finalCenter = DisplayUtil.dpToPx(mContext, 40);
        finalRadius = DisplayUtil.dpToPx(mContext, 15);

        statusTextSize = DisplayUtil.spToPx(mContext, 14);
        progress_bar_radius = DisplayUtil.spToPx(mContext, 8);
        countDowndTip = getResources().getString(R.string.security_delay_tip);
        statusSafe = mContext.getString(R.string.in_protection);
        statusArm = mContext.getString(R.string.arming);
        statusDisarm = mContext.getString(R.string.disarmed);
        securitySuccessTip = mContext.getString(R.string.intelligent_scene_securityed);
        // Picks the word order used by getCountDowndStatus.
        isChines = LanguageUtil.isChinese()
                || LanguageUtil.isChineseTraditional();
        arm_bitmap_light = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_police_big_n);
        arm_bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_police_big_p);

        center_bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_shield_big);
        disarm_bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_disarm_big);
        armedRedColor = mContext.getResources().getColor(R.color.arm_red);
        normalBackColor = mContext.getResources().getColor(R.color.gray_background);

        // Loaded from the transparent colour resource; used as a second fill over the inner
        // circle.
        normalDeepGrayColor = mContext.getResources().getColor(R.color.transparent);
        grayDeepLineColor = mContext.getResources().getColor(R.color.white);
        progressLineColor = mContext.getResources().getColor(R.color.progressLineColor);

        thumbCircleColor = progressLineColor;
        startGradentColor = progressLineColor;
        // Same colour at alpha 160, used as the outer stop of the countdown thumb's radial
        // gradient.
        endGradentColor = ColorConverter.withAlpha(160, startGradentColor);

    }

    public void setNormalBackColor(int i) {
        normalBackColor = i;
        invalidate();
    }

    public void setProcessBarStyleColor(int i) {
    }

    private int mCurrentStatus = -1;

    /**
     * Status mapping: 1 and 2 mean protected idle, 3 and 4 armed, 0 and any unknown value
     * disarmed, 5 countdown running.
     */
    public void setCurrentStatus(int currentStatus, long startTime) {
        if (currentStatus == 1) {
            isArm = false;
            isDisarm = false;
            isReading = false;
        } else if (currentStatus == 2) {
            // Status 2 during a countdown only restarts the redraw loop and returns early, leaving
            // the flags and mCurrentStatus unchanged, so the countdown keeps running.
            if (mCurrentStatus == 5) {
                isStop = false;
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessage(DRAW_WHAT);

                return;
            } else {
                isArm = false;
                isDisarm = false;
                isReading = false;
            }
        } else if (currentStatus == 3 || currentStatus == 4) {
            isArm = true;
            isDisarm = false;
            isReading = false;

        } else if (currentStatus == 0) {
            isArm = false;
            isDisarm = true;
            isReading = false;
        } else if (currentStatus == 5) {
            // The start time is taken only on entering status 5, so repeated status 5 calls do not
            // restart the countdown.
            if (mCurrentStatus != 5) {
                startReadTime = startTime;
            }
            isArm = false;
            isDisarm = false;
            isReading = true;
        } else {
            isArm = false;
            isDisarm = true;
            isReading = false;
        }
        mCurrentStatus = currentStatus;
        AppLogger.getDevLoggerL().verbose("安防控件状态" + mCurrentStatus);
        // Disarmed is static, so the loop stops after one redraw; otherwise pending messages are
        // cleared first so only one 50 ms chain runs.
        if (isDisarm) {
            isStop = true;
            handler.removeCallbacksAndMessages(null);
            postInvalidate();
        } else {
            isStop = false;
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(DRAW_WHAT);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread building the view; each message
     * posts a redraw and schedules the next, giving about 20 frames a second until isStop is set.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == DRAW_WHAT && !isStop) {
                postInvalidate();
                handler.sendEmptyMessageDelayed(DRAW_WHAT, 50);
            }
        }

        ;
    };

    /**
     * Ends any running animator before starting a new one that lasts time milliseconds.
     */
    public void setAnim(long time) {
        stopAnimator();
        startBackgroundAnimator(time);
    }


    public void setControlHeight(float y, float downy1, float height2) {
        // Percent is the upward drag distance over the travel; e.g. downy1 500, y 400, height2
        // 250, minHeight 50 gives 100 / 200 = 0.5, then clamped to 0..1.
        percent = -(y - downy1) / (height2 - minHeight);
        if (percent > 1) {
            percent = 1;
        } else if (percent < 0) {
            percent = 0;
        }
        changeHeight();
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        // Out-of-range values are ignored rather than clamped, so the previous percent stays.
        if (percent < 0 || percent > 1) {

            return;
        }
        this.percent = percent;
        changeHeight();
    }

    private void changeHeight() {
        // Posted so the translation runs on the UI thread; e.g. totalHeight 600 px, minHeight 100
        // px, percent 0.5 gives translationY -250.
        post(new Runnable() {
            @Override
            public void run() {
                setTranslationY((int) (-percent * (totalHeight - minHeight)));
                invalidate();
            }
        });
    }

    public void startArm() {
        // Only restarts the redraw loop; the mode flags are left as they are.
        handler.sendEmptyMessage(DRAW_WHAT);
    }

    public boolean isArm() {

        return isArm;
    }

    private void startBackgroundAnimator(long time) {
        // angleindex rises from 1 to time/60000*120 degrees per frame and eases back to 1; e.g.
        // time 30000 peaks at 60.
        animator = ValueAnimator.ofFloat(1, time / 60000f * 120, 1);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angleindex = (Float) animation.getAnimatedValue();
            }
        });
        animator.setDuration(time);
        animator.start();
    }

    public void stopAnimator() {
        if (animator != null) {
            animator.end();
        }
    }

    /**
     * Consumes every touch so none pass to views behind; dragging is applied from outside through
     * setControlHeight.
     */
    public boolean onTouchEvent(MotionEvent event) {

        return true;

    }

    ;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawView(canvas);
    }


    protected void drawView(Canvas canvas) {
        // Geometry is recomputed each frame because percent and translation can change between
        // frames; later draws paint over earlier ones, so the step order sets the layering.
        reGetLoacation();
        if (!isArm) {
            canvas.drawColor(normalBackColor);
            drawBackgroundColor(canvas);
            if (isDisarm) {
                drawCircle(canvas, normalBackColor);
                drawCenterBitmap(canvas, false);
                drawSecurityStatus(canvas, statusDisarm, null, false);
            } else {
                drawAnimaFat(canvas);
                drawCircle(canvas, normalBackColor);

                if (isReading) {
                    drawOutArmingIn60s(canvas);

                } else {
                    drawCenterBitmap(canvas, false);
                    drawSecurityStatus(canvas, statusSafe, null, false);
                }
            }
        } else {
            canvas.drawColor(armedRedColor);
            drawArmAnima(canvas);
            drawCenterBitmap(canvas, true);
            drawSecurityStatus(canvas, statusArm, null, false);
        }
    }

    private void reGetLoacation() {
        width = getWidth();
        // Translation is negative when collapsed, so height grows; e.g. getHeight 600 and
        // translationY -250 give 850, keeping the drawing centred in the visible area.
        height = (int) (getHeight() - getTranslationY());
        center_y = height / 2 + getPaddingTop() - getPaddingBottom();
        cenetr_x = width / 2 - getLeftDeviationByPercent(width / 2);
        // A zero result (view not yet sized) leaves init_radius at 0, so the next frame tries
        // again; later size changes have no effect once it is set.
        if (init_radius == 0) {
            init_radius = Math.min(width - getPaddingRight() - getPaddingLeft(),
                    height - getPaddingTop() - getPaddingBottom()) / 2;
            if (init_radius > radius_max) {
                init_radius = radius_max;
            }
        }
        // Shrinks linearly from init_radius at percent 0 to finalRadius at percent 1.
        radius = init_radius - getRadiusByPercent(init_radius);
    }

    /**
     * 绘制启动读秒
     */
    private void drawOutArmingIn60s(Canvas canvas) {
        // The ring is drawn before the bitmap and text so they sit on top of it.
        drawProgressBar(canvas);
        drawCenterBitmap(canvas, false);
        // Whole seconds remaining; e.g. 12.4 s elapsed gives 60 - 12 = 48.
        int endCount = 60 - (int) ((System.currentTimeMillis() - startReadTime) / 1000);
        if (endCount >= 0 && endCount <= 60) {
            drawSecurityStatus(canvas, securitySuccessTip,
                    (""), true);
        } else {

            // mCurrentStatus is changed first so the next call skips the status-5 early return in
            // setCurrentStatus and actually switches to the idle flags.
            mCurrentStatus=2;
            setCurrentStatus(2, 0);
        }


    }

    /**
     * Chinese puts the number before the tip; other languages give the tip, a space, the number
     * and "s", e.g. tip then "45s".
     */
    private String getCountDowndStatus(int count) {
        StringBuilder builder = new StringBuilder();
        if (isChines) {
            builder.append(count).append(countDowndTip);
        } else {
            builder.append(countDowndTip).append(" ").append(count).append("s");
        }
        return builder.toString();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The time and reading flag are saved before isReading is cleared, so the stored flag
        // reflects the running countdown.
        if (visibility != VISIBLE) {
            saveStartReadTime(getContext());
            handler.removeCallbacksAndMessages(null);
            isReading = false;
        } else if (visibility == VISIBLE) {
            handler.sendEmptyMessage(DRAW_WHAT);
            // Restores only once some status has been set.
            if (mCurrentStatus != -1)
                getStartReadTime(getContext());
        }
    }

    public void saveStartReadTime(Context mContext) {
        String userId = UserPrefs.getCurrentUserId(mContext);
        SharedPreferences preferences = mContext.getSharedPreferences("SECURITY_STATUS", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong("startReadTime", startReadTime);
        edit.putBoolean("isReading", isReading);
        // A missing user id is stored as empty, which getStartReadTime later rejects; commit
        // writes synchronously.
        edit.putString("userId", userId == null ? "" : userId);
        edit.commit();

    }

    private void getStartReadTime(Context mcontext) {
        SharedPreferences preferences = mcontext.getSharedPreferences("SECURITY_STATUS", Context.MODE_PRIVATE);
        String meId = UserPrefs.getCurrentUserId(mcontext);
        String userId = preferences.getString("userId", "");
        // Restores only when both ids are non-empty and match, so one user's countdown is not
        // shown to another.
        if (!StringUtil2.isEmpty(meId) && !StringUtil2.isEmpty(userId) && userId.equals(meId)) {
            long tempstartReadTime = preferences.getLong("startReadTime", 0);
            int endCount = 60 - (int) ((System.currentTimeMillis() - tempstartReadTime) / 1000);
            // A missing key yields 0, giving a large negative endCount, so stale or absent values
            // keep the current start time.
            if (endCount >= 0 && endCount <= 60) {
                startReadTime = tempstartReadTime;
                isReading = preferences.getBoolean("isReading", false);
            }
            AppLogger.getDevLoggerL().verbose("读取缓存的开始时间=" + startReadTime + "剩余s=" + endCount);
            AppLogger.getDevLoggerL().verbose("读取缓存的isReading" + isReading + "");

        }
    }

    private float getLeftDeviationByPercent(float leftDeviation) {

        // At percent 1 the centre x becomes width/2 - (width/2 - finalCenter) = finalCenter px
        // from the left.
        return (leftDeviation - finalCenter) * percent;
    }

    private float getRadiusByPercent(float radius2) {
        return (radius2 - finalRadius) * percent;
    }

    private float getOutLineWidthByPercent(float widh1) {
        // Linear from widh1 at percent 0 to finalOutLineWidth at percent 1.
        return (widh1 - (widh1 - finalOutLineWidth) * percent);
    }

    private float getInLineWidthByPercent(float width2) {
        return width2 - (width2 - finalInLineWidth) * percent;
    }

    private float getCircleWidthByPercent() {
        // Stroke width goes from circle_width at percent 0 down to 1 px at percent 1.
        return circle_width - (circle_width - finalCircleWidth) * percent;
    }

    private float getAlphaByPercent() {
        // Fade factor: 1 at percent 0, reaching 0 at percent about 0.83 (1/1.2), then clamped at
        // 0.
        float time = 1 - percent * 1.2f;
        time = time < 0 ? 0 : time;
        return time;
    }

    private void drawArmAnima(Canvas canvas) {

        // Rings grow from radius/2 to height/2 in 60 frames; e.g. radius 200 and height 800 give a
        // 5 px step, about 3 s per pulse at 50 ms frames.
        count++;
        int alpha = 25;
        paint.setColor(Color.parseColor("#19ffffff"));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(20);
        // setAlpha after setColor replaces the colour's alpha with 25 scaled by the fade.
        paint.setAlpha((int) (alpha * getAlphaByPercent()));
        float per = radius / 2;
        float step = (height / 2f - per) / 60;
        float radius2 = per + step * count;
        if (count1 >= 0) {
            count1++;
            float ringRadius = per + step * count1;
            canvas.drawCircle(cenetr_x, center_y, ringRadius, paint);

        }
        if (count2 >= 0) {
            count2++;
            float ringRadius = per + step * count2;
            canvas.drawCircle(cenetr_x, center_y, ringRadius, paint);
        }
        canvas.drawCircle(cenetr_x, center_y, radius2, paint);
        // The main pulse restarts from radius/2 once it passes half the height.
        if (radius2 > height / 2f) {
            count = 0;
        }
        // Trailing pulses start at frames 20 and 40, giving three staggered rings.
        if (count == 20) {

            count1 = 0;
        } else if (count == 40) {
            count2 = 0;

        }
    }

    private void drawBackgroundColor(Canvas canvas) {
        int alpha = 25;
        paint.setColor(Color.parseColor("#19ffffff"));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(20);
        paint.setAlpha((int) (alpha * getAlphaByPercent()));
        // Faint disc at the full radius behind the inner circle, leaving a visible halo ring.
        canvas.drawCircle(cenetr_x, center_y, radius, paint);

    }

    private void drawCircle(Canvas canvas, int circleColor) {

        // The inner circle is inset by the interpolated outline width; the band between it and
        // radius holds the halo and wedges.
        float circleRaius = radius - getOutLineWidthByPercent(outline_width);
        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.FILL);

        canvas.drawCircle(cenetr_x, center_y, circleRaius, paint);
        if (percent != 1) {

            int alpha = (int) getAlphaByPercent();
            paint.setAlpha(alpha);
            paint.setColor(normalDeepGrayColor);
            canvas.drawCircle(cenetr_x, center_y, circleRaius, paint);
        }
        paint.setColor(grayDeepLineColor);
        paint.setStyle(Paint.Style.STROKE);
        // The outline stroke fades with the same factor as the halo.
        paint.setAlpha((int) (255 * getAlphaByPercent()));
        paint.setStrokeWidth(getCircleWidthByPercent());
        canvas.drawCircle(cenetr_x, center_y, circleRaius, paint);
    }

    private void drawAnimaFat(Canvas canvas) {

        // Wedge radius lies between the inner circle and the outer radius, since inline_width is
        // half of outline_width, so only an outer band of each wedge shows once drawCircle paints
        // over it.
        float InlineWidth = radius - getInLineWidthByPercent(inline_width);
        RectF rectf = new RectF(cenetr_x - InlineWidth, center_y - InlineWidth, cenetr_x
                + InlineWidth, center_y + InlineWidth);
        paint.setColor(Color.parseColor("#33ffffff"));

        paint.setStyle(Paint.Style.FILL);
        // Wraps to 0 once past 360; the second arc starts at 180 - angle, so the two 150 degree
        // wedges turn in opposite directions.
        angle += angleindex;

        if (angle > 360) {
            angle = 0;
        }
        paint.setAlpha((int) (51 * getAlphaByPercent()));
        canvas.drawArc(rectf, 0 + angle, 150, true, paint);
        canvas.drawArc(rectf, 180 - angle, 150, true, paint);

    }

    private void drawProgressBar(Canvas canvas) {
        // Elapsed ms; e.g. 15000 ms becomes 25, which drawProgressPaint draws as a 90 degree
        // sweep.
        float alpha = System.currentTimeMillis() - startReadTime;
        if (alpha > 60000 && alpha < 61000) {
            // Zeroing startReadTime pushes the next frame's elapsed time far past 61 s, so the
            // listener fires no more for this countdown.
            isReading = false;
            startReadTime = 0;
            if (onCountDownListener != null) {
                onCountDownListener.onCoundDownFinshed();
            }
        } else {
            alpha = alpha / 60000f * 100;
            drawProgressPaint(canvas, alpha);
        }
    }

    private void drawProgressPaint(Canvas canvas, float alpha) {
        float bar_radius = radius - getOutLineWidthByPercent(outline_width);
        paint.setColor(progressLineColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(circle_width);
        // The rotation by -90 puts 0 degrees at the top so the arc grows clockwise from twelve
        // o'clock; restore undoes it.
        canvas.save();
        float startAngle = 0;
        canvas.rotate(-90, cenetr_x, center_y);
        RectF rectf = new RectF(cenetr_x - bar_radius, center_y - bar_radius, cenetr_x
                + bar_radius, center_y + bar_radius);
        float sweepAngle;


        // Values outside 0..100 draw no arc and, through the sweepAngle check, no thumb.
        if (alpha >= 0 && alpha <= 100) {
            sweepAngle = 360.0f * (alpha / 100f);
        } else {
            sweepAngle = 0;
        }

        paint.setAlpha((int) (255 * getAlphaByPercent()));

        canvas.drawArc(rectf, startAngle, sweepAngle, false, paint);

        paint.setStyle(Paint.Style.FILL);

        // The thumb is placed in the same rotated frame as the arc, so it sits on the arc's
        // leading end.
        float[] xy = calcuteXY(bar_radius, sweepAngle);

        if (sweepAngle != 0) {
            RadialGradient shader = new RadialGradient(xy[0], xy[1], progress_bar_radius,
                    new int[]{startGradentColor, endGradentColor}, null,
                    Shader.TileMode.REPEAT);
            paint.setShader(shader);
            canvas.drawCircle(xy[0], xy[1], progress_bar_radius, paint);
            paint.setShader(null);

            paint.setColor(thumbCircleColor);
            paint.setAlpha((int) (255 * getAlphaByPercent()));
            canvas.drawCircle(xy[0], xy[1], progress_bar_radius / 2f, paint);
        }

        canvas.restore();

    }

    private float[] calcuteXY(float bar_radius, float alpha) {

        float xy[] = {0, 0};
        // Degrees to radians; e.g. 90 gives (cx, cy + r), which after the -90 rotation appears at
        // three o'clock.
        xy[0] = cenetr_x + (float) Math.cos(1.0f * alpha / 180 * Math.PI) * bar_radius;
        xy[1] = center_y + (float) Math.sin(1.0f * alpha / 180 * Math.PI) * bar_radius;
        return xy;
    }

    private void drawCenterBitmap(Canvas canvas, boolean isArm) {
        Bitmap temp;
        // The isArm parameter hides the field; in armed mode the two bitmaps swap every frame by
        // comparing with the last one shown, making the icon blink.
        if (isArm) {
            if (old_arm_bitmap == arm_bitmap) {
                temp = arm_bitmap_light;
            } else {
                temp = arm_bitmap;
            }
            old_arm_bitmap = temp;
        }else if (isDisarm) {
            temp =  disarm_bitmap;
        } else {
            temp = center_bitmap;
        }
        if (temp != null) {
            temp = getScaleByPercent(temp);
            float bitmapWidth = temp.getWidth();
            float bitmapHeight = temp.getHeight();
            paint.setAlpha(255);
            // Top offset equals center_y minus half the bitmap height, centring it on the circle.
            canvas.drawBitmap(temp, cenetr_x - bitmapWidth / 2, (height - bitmapHeight) / 2
                    + getPaddingTop() - getPaddingBottom(), paint);
        }

    }

    private Bitmap getScaleByPercent(Bitmap temp) {
        Matrix matrix = new Matrix();
        // Scales from 1 at percent 0 down to 0.4 at percent 1, returning a new bitmap each call.
        matrix.postScale(1 - percent * 0.6f, 1 - percent * 0.6f);
        temp = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), matrix, true);
        return temp;
    }

    private void drawSecurityStatus(Canvas canvas, String mSecurityState, String unit,
                                    boolean isBottom) {
        paint.setTextSize(statusTextSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        float width = paint.measureText(mSecurityState);
        float centerXState = cenetr_x + getRightDevByPercent(mSecurityState);
        float centerYState = center_y + getBottomDevByPercent();
        // A 50 px tall box centred on the text point; the baseline formula centres glyphs in it,
        // e.g. top 375, bottom 425, metrics top -30, bottom 8 give (800 - 8 + 30) / 2 = 411.
        Rect textBounds = new Rect((int) (centerXState - width / 2), (int) (centerYState - 25),
                (int) (width / 2 + centerXState), (int) (centerYState + 25));
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        int baseline = (textBounds.bottom + textBounds.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        paint.setTextAlign(Paint.Align.CENTER);
        if (!StringUtil2.isEmpty(unit)) {
            float unitWidth = paint.measureText(unit);
            float centerUnitX = cenetr_x + getRightDevByPercent(unit);
            float centerUnitY = center_y + getBottomTextDevByPercent();
            Rect unitTextBounds = new Rect((int) (centerUnitX - unitWidth / 2),
                    (int) (centerUnitY - 25), (int) (unitWidth / 2 + centerUnitX),
                    (int) (centerUnitY + 25));
            int unitBaseline = (unitTextBounds.bottom + unitTextBounds.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;

            float alpha = 1;
            // For a bottom label the main text fades twice as fast, reaching 0 at percent 0.5.
            if (isBottom) {
                alpha = 1 - percent * 2;
                if (alpha < 0) {
                    alpha = 0;
                }
            }

            paint.setAlpha((int)(255*alpha));
            canvas.drawText(mSecurityState, textBounds.centerX(), baseline, paint);

            paint.setAlpha(255);
            canvas.drawText(unit, unitTextBounds.centerX(), unitBaseline, paint);
        } else {
            paint.setAlpha(255);
            canvas.drawText(mSecurityState, textBounds.centerX(), baseline, paint);
        }
    }


    private float getRightDevByPercent(String label) {
        // At percent 1 the text centre moves right by half its width plus inTextDevLeft1, so its
        // left edge sits that gap right of the circle centre.
        return (paint.measureText(label) / 2 + inTextDevLeft1) * percent;
    }

    private float getBottomDevByPercent() {
        // Starts below centre by half the shield bitmap height plus two thirds of finalRadius and
        // moves to the centre line at percent 1.
        float textStartBottom = center_bitmap.getHeight() / 2f + finalRadius * 2 / 3f;
        return textStartBottom - (textStartBottom - 0) * percent;
    }

    private float getBottomTextDevByPercent() {
        // Same as getBottomDevByPercent with a larger 1.8 times finalRadius offset, placing the
        // unit line lower.
        float textStartBottom = center_bitmap.getHeight() / 2f + finalRadius * 1.8f;
        return textStartBottom - (textStartBottom - 0) * percent;
    }
}
