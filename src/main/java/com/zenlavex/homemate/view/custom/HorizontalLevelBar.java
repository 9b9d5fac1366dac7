/*
 * Draws a capsule-shaped selector split into tabNum equal tabs, with a filled rounded thumb over
 * the selected tab and each tab name centred in its slot. ACTION_DOWN picks the tab under the
 * touch; while isCanMove is set the thumb can be dragged and snapped. On ACTION_UP the 1-based tab
 * is reported to LevelTabListener when it differs from currentSelectTab. A dropped thumb stays put
 * until setSelectTab commits a tab (also saving it as oldTab) or recover restores oldTab. While
 * isProgress is set, touches are refused and colours pass through DisplayUtil.setColorAlpha.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.yidongtwo.R;

public class HorizontalLevelBar extends View {

    private Paint mPaint;
    private RectF rectF_move;//移动的块
    /**
     * Tabs here are 1-based: downSelectTab is the tab touched, moveSelectTab the tab the thumb
     * snaps to while dragging, and oldTab the tab that recover restores.
     */
    private int downSelectTab, moveSelectTab, oldTab;
    private int tabNum = 3;//默认3个
    private String[] tabName = new String[]{"", "", ""};

    private float levelTextSize;
    /**
     * 1-based selected tab; -1 means none, so no thumb is drawn.
     */
    private int currentSelectTab = -1;
    private LevelTabListener levelTabListener;
    private boolean isProgress, isCanMove, isDown;
    private float x_down;
    /**
     * width and height are filled in by onDraw; before the first draw they are 0 and every tab
     * slot in onTouchEvent has zero width.
     */
    private int width, height, topicColor;

    public HorizontalLevelBar(Context context) {
        super(context);
        init(context);
    }

    public HorizontalLevelBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalLevelBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        topicColor = getResources().getColor(R.color.green);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(topicColor);
        levelTextSize = DisplayUtil.spToPx(context, 16);
    }

    /**
     * 设置名称
     *
     * @param levelName
     */
    public void setTabName(String[] levelName) {
        // Only arrays of exactly three names are accepted and copied into tabName; anything else,
        // including null, is ignored with no redraw.
        if (levelName != null && levelName.length == 3) {
            System.arraycopy(levelName, 0, tabName, 0, 3);
            invalidate();
        }
    }

    public void setTopicColor(int topicColor) {
        this.topicColor = topicColor;
        invalidate();
    }

    /**
     * 恢复显示
     */
    public void recover() {
        currentSelectTab = oldTab;
        rectF_move = null;
        invalidate();
    }

    /**
     * 获取当前选中
     *
     * @param selectTab
     */
    public void setSelectTab(int selectTab) {
        this.currentSelectTab = selectTab;
        oldTab = currentSelectTab;
        rectF_move = null;
        this.isProgress = false;
        invalidate();
    }

    /**
     * 是否可以移动
     *
     * @param isCanMove
     */
    public void setIsCanMove(boolean isCanMove) {
        this.isCanMove = isCanMove;
    }


    /**
     * 是否正在更新数据
     *
     * @param isProgress
     */
    public void setIsProgress(boolean isProgress) {
        this.isProgress = isProgress;
        invalidate();
    }

    /**
     * 滑动监听
     *
     * @param levelTabListener
     */
    public void setLevelTabListener(LevelTabListener levelTabListener) {
        this.levelTabListener = levelTabListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag = true;
        // Integer division happens before widening: width 301 with three tabs gives tabUnit 100,
        // not 100.33.
        float tabUnit = width / tabNum;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // While isProgress is set, ACTION_DOWN returns false, so the rest of the gesture
                // is not delivered to this view.
                if (!isProgress) {
                    float x_down = event.getX();
                    float y_down = event.getY();
                    this.x_down = x_down;
                    for (int i = 1; i <= tabNum; i++) {
                        RectF rectF = new RectF((i - 1) * tabUnit, 0, i * tabUnit, height);
                        if (rectF.contains(x_down, y_down)) {
                            downSelectTab = i;
                            moveSelectTab = downSelectTab;
                            isDown = true;
                            // Consuming ACTION_DOWN inside a tab keeps the later MOVE and UP
                            // events coming to this view.
                            return flag;
                        }
                    }
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isCanMove) {
                    float x_move = event.getX();
                    float offset = x_move - x_down;
                    // downSelectTab is 1-based, so the left edge starts at
                    // (downSelectTab - 1) * tabUnit, the slot of the touched tab.
                    float left = (downSelectTab - 1) * tabUnit + offset;
                    float right = downSelectTab * tabUnit + offset;
                    // The clamp keeps the thumb one tabUnit wide and inside the bar. Example with
                    // tabUnit 100, width 300 and downSelectTab 2: offset 250 gives 350..450, which
                    // is clamped to 200..300.
                    if (left < 0) {
                        left = 0;
                        right = left + tabUnit;
                    }
                    if (right > width) {
                        right = width;
                        left = right - tabUnit;
                    }

                    // Snaps by the left edge using half-tab thresholds: left 30 gives tab 1, left
                    // 120 gives tab 2 and left 180 gives tab 3. The thresholds cover three tabs.
                    if (left >= 0 && left < tabUnit / 2) {
                        moveSelectTab = 1;
                    } else if (left >= tabUnit / 2 && left < tabUnit * 1.5) {
                        moveSelectTab = 2;
                    } else {
                        moveSelectTab = 3;
                    }

                    // Until setSelectTab or recover is called, onDraw uses this dragged rectangle
                    // instead of the one for currentSelectTab.
                    rectF_move = new RectF(left, 0, right, height);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // In effect: if an ACTION_DOWN landed on a tab, report moveSelectTab when it
                // differs from currentSelectTab. Without a drag, moveSelectTab still equals
                // downSelectTab, so a tap on another tab is reported.
                for (int i = 1; i <= tabNum; i++) {
                    if (isDown) {
                        if (moveSelectTab == i) {
                            if (moveSelectTab != currentSelectTab && levelTabListener != null) {
                                levelTabListener.tableSelected(moveSelectTab);
                            }
                            break;
                        }
                    }
                }
                isDown = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                isDown = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Size is read here only while width or height is still 0, so these fields keep the first
        // nonzero measurement.
        if (width == 0 || height == 0) {
            width = getWidth();
            height = getHeight();
        }
        drawRectBackground(canvas);
        drawTab(canvas, currentSelectTab, rectF_move);
    }


    private void drawRectBackground(Canvas canvas) {
        int color = topicColor;
        if (isProgress) {
            color = DisplayUtil.setColorAlpha(color, 77);
        }
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        // Outline inset by padding, with a corner radius of half its height so both ends are
        // semicircles.
        RectF rectF_bg = new RectF(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
        float radius = rectF_bg.height() / 2;
        canvas.drawRoundRect(rectF_bg, radius, radius, mPaint);
    }

    private void drawTab(Canvas canvas, int checkTab, RectF rectF_move) {
        int color = topicColor;
        if (isProgress) {
            color = DisplayUtil.setColorAlpha(color, 77);
        }
        mPaint.setTextSize(levelTextSize);
        Paint.FontMetricsInt fontMetricsInt = mPaint.getFontMetricsInt();

        // Builds the thumb from currentSelectTab into the local parameter only. The field stays
        // null, so the thumb is rebuilt on each draw until a drag sets it.
        if(rectF_move==null){
            float tabUnit = width / tabNum;
            for (int i = 1; i <= tabNum; i++) {
                if(currentSelectTab == i){
                    rectF_move = new RectF((i-1) * tabUnit, 0, i * tabUnit, height);
                    break;
                }
            }
        }

        if (rectF_move != null) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(color);
            canvas.drawRoundRect(rectF_move, rectF_move.height() / 2, rectF_move.height() / 2, mPaint);
        }

        for (int i = 0; i < tabNum; i++) {
            float tabUnit = width / tabNum;
            RectF rectF = new RectF(i * tabUnit, 0, tabUnit * (i + 1), height);
            // Centres the text baseline vertically in the slot and shifts it by half the padding
            // difference. Example with slot 0..100, font top -30, bottom 8 and no padding: (100 -
            // 8 + 30) / 2 = 61.
            float baseY = (rectF.bottom + rectF.top - fontMetricsInt.bottom - fontMetricsInt.top - getPaddingBottom() + getPaddingTop()) / 2;
            if (i == checkTab) {
                mPaint.setColor(getResources().getColor(R.color.white));
            } else {
                mPaint.setColor(topicColor);
            }
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setTextSize(levelTextSize);
            float textWidth = mPaint.measureText(tabName[i]);
            if(rectF_move != null) {
                paint.setShader(null);
                if (i == 0) {
                    // A gradient spanning one pixel with CLAMP acts as a hard colour edge: left of
                    // x0 takes the first colour, right of x0 + 1 the second. Here the first label
                    // turns white from the thumb's left edge rightwards.
                    paint.setShader(new LinearGradient(rectF_move.left, 0, rectF_move.left + 1, 0, color, getResources().getColor(R.color.white), Shader.TileMode.CLAMP));
                } else if (i == 1) {
                    // The middle label splits at whichever thumb edge is nearer its centre: either
                    // white left of the right edge, or white right of the left edge.
                    if (Math.abs(rectF_move.left - rectF.centerX()) >= Math.abs(rectF_move.right - rectF.centerX())) {
                        paint.setShader(new LinearGradient(rectF_move.right, 0, rectF_move.right + 1, 0, getResources().getColor(R.color.white), color, Shader.TileMode.CLAMP));
                    } else {
                        paint.setShader(new LinearGradient(rectF_move.left, 0, rectF_move.left + 1, 0, color, getResources().getColor(R.color.white), Shader.TileMode.CLAMP));
                    }
                } else if (i == 2) {
                    // The last label is white up to the thumb's right edge and the topic colour
                    // after it.
                    paint.setShader(new LinearGradient(rectF_move.right, 0, rectF_move.right + 1, 0, getResources().getColor(R.color.white), color, Shader.TileMode.CLAMP));
                }
            }
            canvas.drawText(tabName[i], rectF.centerX() - textWidth/2, baseY, paint);
        }
    }


    public interface LevelTabListener {
        void tableSelected(int tab);
    }
}
