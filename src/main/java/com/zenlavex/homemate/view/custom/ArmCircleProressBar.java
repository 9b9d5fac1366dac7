/*
 * Draws a circular sensor gauge. The layers are a background gradient tinted by the reading's
 * level color, a thin 270° outer arc with a progress sweep and a dot bitmap at its tip, and a
 * thick inner arc with style-specific ticks and labels. On top go a center bitmap, the numeric
 * value, its unit and the level text. Setting a value animates level_value linearly, and each
 * animation frame calls invalidate. While armed, a Handler repaints every DELAY_TIME ms so the
 * armed row blinks between two bitmaps and can show a clear button. onDraw builds the tap
 * rectangles that onTouchEvent uses, so taps register only after a draw.
 */
package com.zenlavex.homemate.view.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.SensorLevelUtil;
import com.zenlavex.yidongtwo.R;

public class ArmCircleProressBar extends View {
    /**
     * Animation durations in milliseconds; shortTime is the default used by setLevel_value(float).
     */
    public static final long shortTime = 1000;
    public static final long longTime = 1500;

    private float armTextSize;
    /**
     * Set on ACTION_DOWN inside a tap rectangle; ACTION_UP fires a listener only while this is
     * true, then resets it.
     */
    private boolean isDown;
    private Context mcontext;
    /**
     * 画笔
     */
    private Paint mPaint;

    /**
     * 大圆弧宽度
     */
    private float bar_width = 50;
    /**
     * 小圆弧宽度
     */
    private float OutCircleWidth = 10;
    /**
     * 中心文本大小
     */
    private float centerTextSize;
    /**
     * Stroke width put on the paint before the large center value is drawn.
     */
    private float centerTextWidth;
    /**
     * 单位文本大小
     */
    private float unitTextSize = 5;
    /**
     * 级别文本大小
     */
    private float centerLevelTextSize = 10;
    /**
     * 刻度级别文本大小
     */
    private float levelTextSize;
    /**
     * 刻度线的宽度
     */
    private float levelWidth;
    /**
     * Extra horizontal offset that pushes the alarm bitmap further left and the clear button
     * further right of the armed row's centered layout.
     */
    private float leftMargin;
    /**
     * 圆心 x
     */
    private float center_cx;
    /**
     * 圆心 y
     */
    private float center_cy;
    /**
     * 半径
     */
    private float radius;
    /**
     * 当前进度
     */
    private float level_value;
    /**
     * 当前样式,0、1、2
     */
    private int mStyle;
    private String level1_text;
    private String level2_text;
    private String level3_text;
    private String level4_text;
    /**
     * Replaces the level color for the background, center text and colorListener while isArm is
     * true.
     */
    private int armColor = Color.parseColor("#f5544a");
    private boolean isArm;
    private Bitmap police_light;
    private Bitmap police_normal;
    private Bitmap point_bitmap;
    private Bitmap center_bitmap;

    private ValueAnimator animator;
    /**
     * Message code for the repaint Handler, and the delay in milliseconds between repaints while
     * armed.
     */
    private int DRAW_WHAT = 0x01;
    private long DELAY_TIME = 200;
    /**
     * Last bitmap drawn in the armed row; drawArm switches it on every draw, which makes the row
     * blink.
     */
    private Bitmap current_draw;
    //当前是否需要隐藏icon_arrow
    private boolean mIsHideArrow;

    public ArmCircleProressBar(Context context) {
        this(context, null);
    }

    public ArmCircleProressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArmCircleProressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Decodes the four bitmaps once and converts all dp/sp sizes to pixels for the current
     * display; clearTextSize is declared further down but also set here.
     */
    private void init(Context context) {
        mcontext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        police_light = BitmapFactory.decodeResource(getResources(), R.drawable.bg_call_police_light);
        police_normal = BitmapFactory.decodeResource(getResources(), R.drawable.bg_call_police_normal);
        point_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_point);
        center_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_center_bottom);
        OutCircleWidth = DisplayUtil.dpToPx(context, 3);
        bar_width = DisplayUtil.dpToPx(context, 15);
        centerTextSize = DisplayUtil.spToPx(context, 50);
        centerTextWidth = DisplayUtil.dpToPx(context, 5);
        unitTextSize = DisplayUtil.spToPx(context, 15);
        centerLevelTextSize = DisplayUtil.spToPx(context, 16);
        levelTextSize = DisplayUtil.spToPx(context, 10);
        levelWidth = DisplayUtil.dpToPx(context, 2);
        leftMargin = DisplayUtil.dpToPx(context, 15);
        armTextSize = DisplayUtil.dpToPx(context, 18);
        clearTextSize = DisplayUtil.spToPx(context, 12);
    }

    /**
     * Labels reload only when the style changes. Style 2 loads the formalin labels and any other
     * value loads the co labels. Because mStyle starts at 0, calling setStyle(0) first leaves the
     * four label strings null; they are drawn only for styles 1 and 2.
     */
    public void setStyle(int style) {
        if (mStyle != style) {
            mStyle = style;
            if (style == 2) {
                level1_text = getResources().getString(R.string.formalin_levle1);
                level2_text = getResources().getString(R.string.formalin_levle2);
                level3_text = getResources().getString(R.string.formalin_levle3);
                level4_text = getResources().getString(R.string.formalin_levle4);
            } else {
                level1_text = getResources().getString(R.string.co_levle1);
                level2_text = getResources().getString(R.string.co_levle2);
                level3_text = getResources().getString(R.string.co_levle3);
                level4_text = getResources().getString(R.string.co_levle4);
            }
            invalidate();
        }
    }

    /**
     * 设置当前进度
     */
    public void setLevel_value(float value) {
        // Negative readings are clamped to 0 before animating, so the arc never sweeps backwards
        // past its start.
        if (value < 0) value = 0;
        startAnimatorValue(value, shortTime);
    }

    public void setLevel_value(float value, long time) {
        if (value < 0) value = 0;
        startAnimatorValue(value, time);
    }

    private boolean isShowMute;

    /**
     * Clearing clear_Rectf when hiding stops taps in the old button area. The message always
     * repaints once, and it keeps repeating only if isArm is true.
     */
    public void setIsShowMute(boolean isShowMute) {
        this.isShowMute = isShowMute;
        if (!isShowMute) {
            clear_Rectf = null;
        }
        handler.sendEmptyMessage(DRAW_WHAT);
    }

    public boolean isArm() {
        return isArm;
    }

    /**
     * Posting DRAW_WHAT starts the periodic repaint loop when arm is true; when false the Handler
     * repaints once and does not re-post.
     */
    public void setArm(boolean arm) {
        isArm = arm;
        handler.sendEmptyMessage(DRAW_WHAT);
    }

    /**
     * 设置是否需要隐藏>箭头
     */
    public void setIsHideArrow(boolean hideArrow) {
        mIsHideArrow = hideArrow;
        invalidate();
    }

    public interface LevelOnClickListener {
        void onLevelClick();
    }

    public interface StatusColorListener {
        void setColor(int color);
    }

    public interface ClearOnClistener {
        void onClearClick();
    }

    private LevelOnClickListener listener;
    private StatusColorListener colorListener;
    private View.OnClickListener onClickListener;
    private ClearOnClistener clearOnClistener;

    public void setListener(LevelOnClickListener listener) {
        this.listener = listener;
    }

    public void setColorListener(StatusColorListener colorListener) {
        this.colorListener = colorListener;
    }

    /**
     * Keeps the listener in this class and does not call the superclass, so View itself never
     * holds this listener.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setClearOnClistener(ClearOnClistener clearOnClistener) {
        this.clearOnClistener = clearOnClistener;
    }

    private float oldValue;

    /**
     * Animates from the last requested target (oldValue), not from the value on screen, and
     * ignores a repeated target. Example: target 50 then 80 with 1000 ms makes level_value run
     * linearly from 50 to 80, and each step calls invalidate. oldValue is updated right after
     * start.
     */
    private void startAnimatorValue(float value, long time) {
        if (value != oldValue) {
            animator = ValueAnimator.ofFloat(oldValue, value);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    level_value = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.setDuration(time);
            animator.start();
            oldValue = value;
        }
    }

    private RectF level_Rectf;
    private RectF clear_Rectf;
    private boolean isClear;
    private float clearTextSize;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN must return true inside a tap rectangle or the view will not receive the
        // matching ACTION_UP. The center bitmap rectangle is tested first, and the clear rectangle
        // only while the mute button is shown. isClear switches the button to its pressed look.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float downX = event.getX();
                float downY = event.getY();
                if (level_Rectf != null && level_Rectf.contains(downX, downY)) {
                    isDown = true;
                    return true;
                }

                if (isShowMute && clear_Rectf != null && clear_Rectf.contains(downX, downY)) {
                    isDown = true;
                    isClear = true;
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();
                // A click fires only when both down and up fall inside the same rectangle. The
                // clear check does not test isShowMute, but drawArm and setIsShowMute set
                // clear_Rectf to null whenever the button is hidden.
                if (level_Rectf != null && isDown && level_Rectf.contains(upX, upY)) {
                    if (listener != null) {
                        listener.onLevelClick();
                    }
                }
                if (clear_Rectf != null && isDown && clear_Rectf.contains(upX, upY)) {
                    if (clearOnClistener != null) {
                        clearOnClistener.onClearClick();
                    }
                }
                // Resets the press state on every release and repaints so the clear button loses
                // its pressed look.
                isDown = false;
                isClear = false;
                invalidate();
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Center and radius are computed once, on the first draw where either is still zero, so
        // later size changes keep the first geometry.
        if (center_cx == 0 || center_cy == 0) {
            //布局位置
            center_cx = getWidth() / 2 + getPaddingLeft() - getPaddingRight();
            center_cy = getHeight() / 2 + getPaddingTop() - getPaddingBottom();

            //半径
            radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                    getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
            // The radius is capped at 11/12 of the center bitmap's larger side, using integer
            // arithmetic. Example: a 240×200 bitmap gives 240*11/12 = 220 px.
            if (center_bitmap != null) {
                float maxRadius = Math.max(center_bitmap.getWidth(), center_bitmap.getHeight()) * 11 / 12;
                radius = radius > maxRadius ? maxRadius : radius;
            }
        }


        // The gradient runs from the level color at the top to the same color with alpha 166 at
        // the bottom. When armed it becomes a solid armColor, and that color also drives the text
        // and the listener.
        int levelColor = SensorLevelUtil.getLevelColor(mStyle, level_value);
        LinearGradient backColor = new LinearGradient(0, 0, 0, getHeight(), levelColor, DisplayUtil
                .setColorAlpha(levelColor, 166), Shader.TileMode.CLAMP);

        if (isArm) {
            levelColor = armColor;
            backColor = new LinearGradient(0, 0, 0, getHeight(), armColor, armColor, Shader.TileMode.CLAMP);
        }
        //画背景色
        drawBackColor(canvas, backColor);

        //画外部小圆弧
        drawOutCircleProgress(canvas, level_value);

        //画大圆弧
        drawLevelBar(canvas);

        //画中心bitmap
        drawCenterBitmap(canvas);

        //画中心文本
        drawCenterText(canvas, level_value, levelColor);

        drawArm(canvas);

        // Called on every draw, animation frames included, with the color actually used.
        if (colorListener != null) {
            colorListener.setColor(levelColor);
        }
    }

    /**
     * Draws the armed row: blinking bitmap, arming text and an optional clear button. The row sits
     * at center_cy + radius·√2/2, the height of the outer arc's two lower ends. Example: radius
     * 200 puts it about 141 px below center.
     */
    private void drawArm(Canvas canvas) {
        if (isArm) {
            String armText = mcontext.getString(R.string.now_arming);
            String clearText = "";
            if (isShowMute) {
                clearText = mcontext.getString(R.string.clear);
            }
            // This always flips: any bitmap other than police_normal becomes police_normal, and
            // police_normal becomes police_light. Each repaint therefore alternates the two.
            if (current_draw != police_normal) {
                current_draw = police_normal;
            } else if (current_draw != police_light) {
                current_draw = police_light;
            }

            mPaint.setColor(Color.WHITE);
            mPaint.setShader(null);
            mPaint.setTextSize(armTextSize);
            float armWidth = mPaint.measureText(armText);

            mPaint.setTextSize(clearTextSize);
            float measureText1 = mPaint.measureText(clearText);
            mPaint.setTextSize(armTextSize);
            // The row's total width (bitmap + arming text + clear text) is used only to place the
            // bitmap and the clear button symmetrically; the arming text itself is centered on
            // center_cx.
            float centerWidth = current_draw.getWidth() + armWidth + measureText1;
            float top_y = (float) Math.sqrt(2) / 2 * radius + center_cy;
            canvas.drawBitmap(current_draw, center_cx - centerWidth / 2 - leftMargin,
                    top_y , mPaint);
            // The text baseline sits at the bitmap's bottom minus the font descent, so descenders
            // stay within the bitmap's height.
            float descent = mPaint.getFontMetrics().descent;
            canvas.drawText(armText, center_cx - armWidth / 2,
                    top_y + current_draw.getHeight() - descent, mPaint);

            if (isShowMute) {
                //绘制清除按钮
                float clear_x = center_cx + centerWidth / 2 - measureText1 + leftMargin;
                clear_Rectf = new RectF();
                clear_Rectf.left = clear_x - 25;
                clear_Rectf.top = top_y - 3;
                clear_Rectf.right = clear_x + measureText1 + 25;
                clear_Rectf.bottom = top_y + current_draw.getHeight() + 3;
                mPaint.setTextSize(clearTextSize);
                mPaint.setStrokeWidth(1.5f);
                mPaint.setStyle(Paint.Style.FILL);
                Paint.FontMetricsInt fontMetricsInt = mPaint.getFontMetricsInt();
                float topText = (clear_Rectf.bottom + clear_Rectf.top - fontMetricsInt.bottom -
                        fontMetricsInt.top) / 2;
                float clearWidth = mPaint.measureText(clearText);
                canvas.drawText(clearText, clear_Rectf.centerX() - clearWidth / 2,
                        topText, mPaint);

                // Pressed and idle states differ only in fill alpha; both add the same outline.
                // The text is drawn before the fills, which then paint over it.
                if (isClear) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(Color.parseColor("#4dffffff"));
                    canvas.drawRoundRect(clear_Rectf, 10, 10, mPaint);
                    mPaint.setColor(Color.parseColor("#40ffffff"));
                    mPaint.setStyle(Paint.Style.STROKE);
                    canvas.drawRoundRect(clear_Rectf, 10, 10, mPaint);
                } else {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(Color.parseColor("#1fffffff"));
                    canvas.drawRoundRect(clear_Rectf, 10, 10, mPaint);
                    mPaint.setColor(Color.parseColor("#40ffffff"));
                    mPaint.setStyle(Paint.Style.STROKE);
                    canvas.drawRoundRect(clear_Rectf, 10, 10, mPaint);
                }
            }
        } else {
            // When not armed the clear rectangle is dropped, so taps in its old area do nothing.
            clear_Rectf = null;
        }
    }

    /**
     * Angle is in degrees and measured clockwise from the positive x axis, because screen y points
     * down. Example: 135° gives a point at the lower left of the center.
     */
    private float[] calcuteXY(float radius, float angle) {
        float[] tmp = {0, 0};
        tmp[0] = center_cx + (float) Math.cos(angle / 180f * Math.PI) * radius;
        tmp[1] = center_cy + (float) Math.sin(angle / 180f * Math.PI) * radius;
        return tmp;
    }

    /**
     * 画背景色
     */
    private void drawBackColor(Canvas canvas, LinearGradient backColor) {
        // Uses its own Paint so the shader never leaks into mPaint, which is shared by every other
        // drawing step.
        RectF rec = new RectF(0, 0, getWidth(), getHeight());
        Paint p = new Paint();
        p.setShader(backColor);
        canvas.drawRect(rec, p);
    }

    /**
     * 画外部小圆弧及当前进度
     */
    private void drawOutCircleProgress(Canvas canvas, float level_value) {
        //画圆弧
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(OutCircleWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(getResources().getColor(R.color.circle_white));
        RectF oval = new RectF(center_cx - radius, center_cy - radius, center_cx + radius,
                center_cy + radius);
        // The base track starts at 135° and sweeps 270°, which leaves a 90° gap at the bottom.
        canvas.drawArc(oval, 135, 270, false, mPaint);


        //画进度角度
        float levelBar = 270;
        mPaint.setColor(Color.parseColor("#a6ffffff"));

        if (level_value < 0) {
            level_value = 0;
        }

        // Style 1 maps 0–100 onto the first 225° and 100–1000 onto the last 45°, capped at 270°.
        // Example: 550 gives 225 + 450/900·45 = 247.5°.
        if (mStyle == 1) {
            if (level_value > 100 && level_value <= 1000) {
                levelBar = 225 + (level_value - 100) / 900 * 45;
            } else if (level_value > 1000) {
                levelBar = 270;
            } else {
                levelBar = 225 * (level_value / 100);
            }
        } else {
            if (level_value > 0.12 && level_value <= 10) {
                // For other styles, 0 to 0.12 fills 202.5 degrees and 0.12 to 10 fills the rest
                // from 202.5 degrees, so both parts meet at 0.12.
                levelBar = 202.5f + (float) (level_value - 0.12) / 9.88f * 67.5f;
            } else if (level_value > 10) {
                levelBar = 270;
            } else {
                // At 0.06 this gives 202.5 * 0.5 = 101.25 degrees.
                levelBar = 202.5f * (level_value / 0.12f);
            }
        }

        canvas.drawArc(oval, 135, levelBar, false, mPaint);

        //画小圆点
        mPaint.setStyle(Paint.Style.FILL);
        // The dot bitmap is centered on the end of the progress sweep.
        float[] point_one = calcuteXY(radius, (135 + levelBar));
        mPaint.setColor(Color.WHITE);
        canvas.drawBitmap(point_bitmap, point_one[0] - point_bitmap.getWidth() / 2, point_one[1] - point_bitmap.getHeight() / 2, mPaint);
    }

    /**
     * 画大圆弧
     */
    private void drawLevelBar(Canvas canvas) {

        //画底部白色圆弧线
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(bar_width);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // The thick band's stroke is centered at radius − 1.5·bar_width, so the band covers radius
        // − 2·bar_width to radius − bar_width. Example: with bar_width 45 px, the center line sits
        // 67.5 px inside the outer arc.
        float innerRadius =  radius - bar_width*3/2;
        mPaint.setColor(getResources().getColor(R.color.circle_white));
        RectF white_oval = new RectF(center_cx - innerRadius, center_cy - innerRadius, center_cx + innerRadius, center_cy + innerRadius);
        canvas.drawArc(white_oval, 135, 270, false, mPaint);

        // Style 0 draws the bare band with no ticks or labels.
        if (mStyle == 1) {
            //画级别线
            drawLevel(canvas);
        } else if (mStyle == 2) {
            //画级别线
            drawLevelFormalin(canvas);
        }
    }

    /**
     * 甲醛
     */
    private void drawLevelFormalin(Canvas canvas) {
        canvas.save();
        // Rotating by −225° places a horizontal line from the center at 135°, the start of the
        // arc. Each step then adds 33.75° (integer 360/8 = 45, times 0.75), so the eight ticks
        // fall at 135° + k·33.75°.
        canvas.rotate(-135 - 90, center_cx, center_cy);
        // Tick ends sit at radius − bar_width − 4 and radius − 2·bar_width + 2 from the center,
        // inside the thick band. Short ticks are pulled in 4 px at each end.
        float left = radius - bar_width*3/2 + bar_width / 2 - 4 + center_cx;
        float right = left - bar_width + 6;

        for (int i = 0; i < 8; i++) {
            // Even indices draw long bright ticks and odd indices draw short dim ones. In the
            // value mapping each step of 33.75° equals 0.02 units, so 0.12 falls on index 6.
            if (i == 0 || i == 2 || i == 4 || i == 6) {
                //长线
                mPaint.setStrokeWidth(6);
                mPaint.setColor(Color.parseColor("#e3ffffff"));
                canvas.drawLine(left, center_cy, right, center_cy, mPaint);
            } else if (i == 1 || i == 3 || i == 5) {
                mPaint.setStrokeWidth(6);
                mPaint.setColor(Color.parseColor("#33ffffff"));
                canvas.drawLine(left - 4, center_cy, right + 4, center_cy, mPaint);
            }
            canvas.rotate(360 / 8 * 0.75f, center_cx, center_cy);
        }
        canvas.restore();
        drawLevelTitleFormalin(canvas);
    }

    /**
     * 甲醛
     */
    private void drawLevelTitleFormalin(Canvas canvas) {
        mPaint.setTextSize(levelTextSize);
        mPaint.setStrokeWidth(1f);
        mPaint.setStyle(Paint.Style.FILL);
        String level;
        float float_ch = 2.8f;
        // Labels run along a circle of radius − 2.8·bar_width, which lies just inside the band's
        // inner edge at radius − 2·bar_width.
        float levelWidth = radius - bar_width * float_ch;
        level = "0";
        for (int j = 0; j < 5; j++) {
            canvas.save();
            if (j == 0 || j == 2) {
                level = (0.08 - j * 0.02) + "";
            } else if (j == 1) {
                level = level2_text;
            } else if (j == 3) {
                level = level1_text;
            } else if (j == 4) {
                level = "0";
            }
            // Adding atan(halfTextWidth / radius) shifts the start by about half the text's
            // angular width, so the label centers on its tick angle rather than starting there.
            double degress = 90 + j * (360 / 8 * 0.75f) + Math.toDegrees(Math.atan(mPaint
                    .measureText(level) / 2 / levelWidth));
            canvas.rotate(-(float) degress, center_cx, center_cy);
            Path level_path = new Path();
            level_path.addCircle(center_cx, center_cy, levelWidth, Path.Direction.CW);
            canvas.drawTextOnPath(level, level_path, 0, 0, mPaint);
            canvas.restore();
        }

        // This loop covers the ticks clockwise from the top. It rotates by a positive angle and
        // subtracts the half-width, mirroring the first loop. Index 0, the top, is already labeled
        // there, so it is skipped.
        for (int i = 0; i < 4; i++) {
            canvas.save();
            if (i == 0) {
                canvas.restore();
                continue;
            } else if (i == 2) {
                level = i * 0.02 + 0.08 + "";
            } else if (i == 1) {
                level = level3_text;
            } else if (i == 3) {
                level = level4_text;
            }
            double degress = -90 + i * (360 / 8 * 0.75f) - Math.toDegrees(Math.atan(mPaint
                    .measureText(level) / 2 / levelWidth));
            canvas.rotate((float) degress, center_cx, center_cy);
            Path level_path = new Path();
            level_path.addCircle(center_cx, center_cy, levelWidth, Path.Direction.CW);
            canvas.drawTextOnPath(level, level_path, 0, 0, mPaint);
            canvas.restore();
        }
    }

    /**
     * 画级别线
     */
    private void drawLevel(Canvas canvas) {
        //级别刻度
        canvas.save();

        // Style 1 ticks start at 0° and step −22.5° for 11 ticks, ending at −225° (the arc's 135°
        // start). This matches its mapping: 0–100 spans 225°, so each tick is 10 units.
        float left = radius - bar_width*3/2 + bar_width / 2 - 4 + center_cx;
        float right = left - bar_width + 6;

        for (int i = 0; i < 11; i++) {
            if (i == 0 || i == 5 || i == 7 || i == 10) {
                //长线
                mPaint.setStrokeWidth(levelWidth);
                mPaint.setColor(Color.parseColor("#e3ffffff"));
                canvas.drawLine(left, center_cy, right, center_cy, mPaint);

            } else {
                //短线
                mPaint.setStrokeWidth(levelWidth);
                mPaint.setColor(Color.parseColor("#33ffffff"));
                canvas.drawLine(left - 4, center_cy, right + 4, center_cy, mPaint);
            }
            canvas.rotate(-180 / 8f, center_cx, center_cy);
        }
        canvas.restore();

        float float_ch = 2.8f;
        float levelWidth = radius - bar_width * float_ch;
        String text;
        for (int i = 0; i < 11; i++) {
            // Only the long-tick indices get numbers, from 100 − i·10: i = 0, 5, 7, 10 give 100,
            // 50, 30 and 0.
            if (i == 0 || i == 5 || i == 7 || i == 10) {
                canvas.save();
                mPaint.setTextSize(levelTextSize);
                mPaint.setStrokeWidth(2);
                mPaint.setStyle(Paint.Style.FILL);
                text = (100 - i * 10) + "";
                // The label is centered on the tick angle −i·22.5° by the same half-width atan
                // offset used for the formalin labels.
                double degress = i * (360 / 16f) + Math.toDegrees(Math.atan(mPaint.measureText(text) / 2 / levelWidth));
                canvas.rotate(-(float) degress, center_cx, center_cy);
                Path level_path = new Path();
                level_path.addCircle(center_cx, center_cy, levelWidth, Path.Direction.CW);
                canvas.drawTextOnPath(text, level_path, 0, 0, mPaint);
                canvas.restore();
            }
        }
        //级别文字
        drawLevelTitle(canvas);
    }

    /**
     * 画等级title
     */
    private void drawLevelTitle(Canvas canvas) {
        mPaint.setTextSize(levelTextSize);
        mPaint.setStrokeWidth(2);
        mPaint.setStyle(Paint.Style.FILL);
        String level;

        float float_ch = 2.8f;
        float levelWidth = radius - bar_width * float_ch;

        //等级3和4
        canvas.save();
        level = level3_text;
        // The level labels center at −56.25°, 22.5°, −135° and −191.25°. These match values 75,
        // 550, 40 and 15 under the style 1 mapping.
        double degress = 360 / 16f * 1.5f - Math.toDegrees(Math.atan(mPaint.measureText(level) / 2 / levelWidth));
        canvas.rotate((float) degress - 90, center_cx, center_cy);
        Path level_path = new Path();
        level_path.addCircle(center_cx, center_cy, levelWidth, Path.Direction.CW);
        canvas.drawTextOnPath(level, level_path, 0, 0, mPaint);
        canvas.restore();


        canvas.save();
        level = level4_text;
        degress = 360 / 16f * 5 - Math.toDegrees(Math.atan(mPaint.measureText(level) / 2 / levelWidth));
        canvas.rotate((float) degress - 90, center_cx, center_cy);
        level_path = new Path();
        level_path.addCircle(center_cx, center_cy, levelWidth, Path.Direction.CW);
        canvas.drawTextOnPath(level, level_path, 0, 0, mPaint);
        canvas.restore();

        //等级1和2
        canvas.save();
        level = level2_text;
        degress = -(360 / 16f * 2) - Math.toDegrees(Math.atan(mPaint.measureText(level) / 2 / levelWidth));
        canvas.rotate((float) degress - 90, center_cx, center_cy);
        level_path = new Path();
        level_path.addCircle(center_cx, center_cy, levelWidth, Path.Direction.CW);
        canvas.drawTextOnPath(level, level_path, 0, 0, mPaint);
        canvas.restore();

        canvas.save();
        level = level1_text;
        degress = -(360 / 16f * 8 + 360 / 16f * 0.5f) - Math.toDegrees(Math.atan(mPaint.measureText
                (level) / 2 / levelWidth));
        // This constant already includes a 180° term, which is why the level1 rotation does not
        // subtract 90 like the other three.
        canvas.rotate((float) degress, center_cx, center_cy);
        level_path = new Path();
        level_path.addCircle(center_cx, center_cy, levelWidth, Path.Direction.CW);
        canvas.drawTextOnPath(level, level_path, 0, 0, mPaint);
        canvas.restore();

    }


    /**
     * 画中心位图
     */
    private void drawCenterBitmap(Canvas canvas) {
        if (center_bitmap != null) {
            mPaint.setColor(Color.BLACK);
            float width = (float) center_bitmap.getWidth();
            float height = (float) center_bitmap.getHeight();
            canvas.drawBitmap(center_bitmap, center_cx - width / 2, center_cy - height / 2, mPaint);
            // The tap rectangle for the level listener is rebuilt on each draw from the center
            // bitmap's bounds.
            level_Rectf = new RectF(center_cx - width / 2, center_cy - height / 2, center_cx + width
                    / 2, center_cy + height / 2);
        }
    }

    /**
     * 绘制中心文本
     */
    private void drawCenterText(Canvas canvas, float value, int levelColor) {
        mPaint.setStrokeWidth(centerTextWidth);
        mPaint.setTextSize(centerTextSize);
        mPaint.setColor(levelColor);
        mPaint.setStyle(Paint.Style.FILL);

        //根据paint的属性得到指定fontMetrics
        Rect rect = new Rect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
        // Centers the baseline vertically in the padded rectangle, then shifts it by half the
        // difference between top and bottom padding.
        int baseline = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top - getPaddingBottom() + getPaddingTop()) / 2;

        // 显示目前的值
        String value_text;
        float width;
        // Style 1 shows whole units. Other styles keep two decimals by truncating, not rounding:
        // 0.126 → 12 → 0.12.
        if (mStyle == 1) {
            value_text = "" + (int) value;
        } else {
            value_text = "" + (int) (level_value * 100) / 100d;
        }
        value_text = deleteEndZero(value_text);
        width = mPaint.measureText(value_text);
        //当前达到的值
        canvas.drawText(value_text, rect.centerX() - width / 2, baseline, mPaint);

        //单位
        mPaint.setTextSize(unitTextSize);
        // Measured from the large value font before the size change, so the unit offset (2/3 line
        // above) and the level offset (1/2 line below) scale with centerTextSize.
        float unit_height = (fontMetrics.bottom - fontMetrics.top) * 1.0f / 1;
        String unit;
        if (mStyle == 1) {
            unit = "ppm";
        } else {
            unit = "mg/m³";
        }
        width = mPaint.measureText(unit);
        canvas.drawText(unit, rect.centerX() - width / 2, baseline - unit_height * 2f / 3f, mPaint);

        //级别
        mPaint.setTextSize(centerLevelTextSize);
        //是否给一个提示图标
        value_text = SensorLevelUtil.getLevelText(mStyle, level_value) + (mIsHideArrow ? "" : ">");
        width = mPaint.measureText(value_text);
        canvas.drawText(value_text, rect.centerX() - width / 2, baseline + unit_height * 1f / 2,
                mPaint);
    }

    /**
     * 保留两位小数并去掉小数末尾的0
     */
    private String deleteEndZero(String text) {
        // Cuts to at most two decimals, then strips trailing zeros and a bare dot, calling itself
        // again when a second zero remains. Examples: "12.00" → "12.0" → "12." → "12", and "0.0" →
        // "0." → "0". Strings without a dot come back unchanged.
        if (text.contains(".")) {
            int index = text.indexOf(".");
            if (text.length() > index + 3) {
                text = text.substring(0, index + 3);
            }
            if (text.endsWith("0")) {
                text = text.substring(0, text.length() - 1);
                if (text.endsWith("0")) {
                    text = deleteEndZero(text);
                } else if (text.endsWith(".")) {
                    text = text.substring(0, text.length() - 1);
                }
            }
        }
        return text;
    }

    /**
     * 布防时定时重绘
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops any queued duplicate before re-posting, so at most one repaint is pending. The
            // loop continues only while isArm is true.
            if (msg.what == DRAW_WHAT) {
                invalidate();
                handler.removeMessages(DRAW_WHAT);
                if (isArm) {
                    sendEmptyMessageDelayed(DRAW_WHAT, DELAY_TIME);
                }
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the blinking loop when an armed view is attached again.
        if (isArm) {
            handler.sendEmptyMessage(DRAW_WHAT);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes pending repaints so the loop stops while the view is off screen.
        handler.removeMessages(DRAW_WHAT);
        super.onDetachedFromWindow();
    }


}
