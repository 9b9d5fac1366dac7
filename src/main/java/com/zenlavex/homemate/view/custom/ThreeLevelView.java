/*
 * Draws a three-segment level meter: a row of equal boxes along the bottom of the view, with a
 * text label centred above them. levelArray holds the state that both parts read: index 0 is
 * parsed as the number of boxes to fill, and index 1 is the label. setProgress replaces that array
 * with what LightLevelUtil returns for a progress value and asks for a redraw. Until it is called,
 * the defaults from init show two filled boxes.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.LightLevelUtil;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

public class ThreeLevelView extends View {
    private int levleCount = 3;     //分的等份
    private int levelPadding;  //level之间的距离
    private String[] levelArray; //填充后的等级标志
    private int borderWidth; //边框宽度
    private int levelTextSize;
    private Paint paint;
    private Context context;
    /**
     * Holds one fill colour per segment, indexed by segment position, so it needs at least
     * levleCount entries; init adds exactly three.
     */
    private List<Integer> colorList = new ArrayList(levleCount);//颜色list
    private int levelTextColor;
    private int borderColor;
    private float width;
    private float height;

    public ThreeLevelView(Context context) {
        super(context);
        init(context);
    }

    public ThreeLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ThreeLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        levelPadding = DisplayUtil.dpToPx(context, 10f);
        paint = new Paint();
        paint.setAntiAlias(true);
        // Default state before any setProgress call: two segments filled.
        levelArray = new String[]{"2", context.getResources().getString(R.string.light_level2)};
        borderWidth = DisplayUtil.dpToPx(context, 1f);
        levelTextSize = DisplayUtil.spToPx(context, 18f);
        levelTextColor = context.getResources().getColor(R.color.black);
        borderColor = context.getResources().getColor(R.color.gray_white_simple);
        //初始化颜色
        colorList.add(context.getResources().getColor(R.color.yellow_simple));
        colorList.add(context.getResources().getColor(R.color.yellow_middle));
        colorList.add(context.getResources().getColor(R.color.yellow_high));
    }

    /**
     * 刷新
     *
     * @param progress 当前亮度进度
     */
    public void setProgress(int progress) {
        levelArray = LightLevelUtil.getLightLevelOption(context, progress);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Size is cached on the first draw where both dimensions are nonzero and is not read again
        // after that.
        if (width == 0 || height == 0) {
            width = getWidth();
            height = getHeight();
        }
        if (width == 0 || height == 0) {
            return;
        }
        /**整个width减去padding后平分为levelcount份*/
        float itemWidth = (width - (levleCount - 1) * levelPadding) / levleCount;
        for (int i = 0; i < levleCount; i++) {
            // Segments whose index is below the parsed count are filled with their own colour, and
            // the rest get only a border. A count of 3 or more fills every segment.
            if (i < Integer.parseInt(levelArray[0])) {//上色填充
                paint.setColor(colorList.get(i));//设置颜色
                paint.setStyle(Paint.Style.FILL);//填充
            } else {//不填充
                paint.setStrokeWidth(borderWidth);//设置边框宽度
                paint.setColor(borderColor);//设置边框颜色
                paint.setStyle(Paint.Style.STROKE);//边框
            }

            float startY = height * 5f / 7f;
            canvas.drawRect((itemWidth + levelPadding) * i, startY,
                    itemWidth * (i + 1) + levelPadding * i, height, paint);

        }
        //绘制中间文字
        paint.setStyle(Paint.Style.FILL);//填充
        // Style is reset to FILL first because the last segment may have left the paint in STROKE
        // mode.
        paint.setTextSize(levelTextSize);
        paint.setColor(levelTextColor);
        float levelWidth = paint.measureText(levelArray[1]);
        // Boxes fill the bottom two sevenths of the height, and the label baseline sits at two
        // sevenths, centred horizontally using its measured width.
        float textY = (height) * 2f / 7f;
        canvas.drawText(levelArray[1], ((width / 2) - levelWidth / 2), textY, paint);
    }
}
