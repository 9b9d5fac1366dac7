package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下拖动选择的文字滚轮，选中项居中放大显示
 */
public class PickerView extends View {
    /**
     * 选中项与相邻项的字号比
     */
    private static final float SCALE = 1.6f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> data = new ArrayList<String>();
    /**
     * 数据类型，由使用者定义（如1小时、2分钟）
     */
    private int type;
    private int mCurrentSelected;
    private float lastY;
    private float moveOffset;
    private onSelectListener onSelectListener;
    private ISelectTextSizeListener iSelectTextSizeListener;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data, int type) {
        this.data = data == null ? new ArrayList<String>() : data;
        this.type = type;
        mCurrentSelected = Math.min(mCurrentSelected, Math.max(0, this.data.size() - 1));
        invalidate();
    }

    public void setSelected(int selected) {
        if (selected >= 0 && selected < data.size()) {
            mCurrentSelected = selected;
            moveOffset = 0;
            invalidate();
        }
    }

    public void setSelected(String text) {
        setSelected(data.indexOf(text));
    }

    public int getmCurrentSelected() {
        return mCurrentSelected;
    }

    public void setOnSelectListener(onSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setiSelectTextSizeListener(ISelectTextSizeListener iSelectTextSizeListener) {
        this.iSelectTextSizeListener = iSelectTextSizeListener;
    }

    private float itemHeight() {
        return Math.max(1, getHeight() / 5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data.isEmpty()) {
            return;
        }
        float itemHeight = itemHeight();
        float baseSize = itemHeight / 2.5f;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < data.size(); i++) {
            float y = centerY + (i - mCurrentSelected) * itemHeight + moveOffset;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            boolean selected = i == mCurrentSelected;
            float size = selected ? baseSize * SCALE : baseSize;
            paint.setTextSize(size);
            paint.setColor(selected ? 0xFF333333 : 0xFFAAAAAA);
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(data.get(i), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
            if (selected && iSelectTextSizeListener != null) {
                iSelectTextSizeListener.onTextSize(size);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveOffset += event.getY() - lastY;
                lastY = event.getY();
                float itemHeight = itemHeight();
                // 拖过半个条目就换到下一项
                while (moveOffset > itemHeight / 2 && mCurrentSelected > 0) {
                    mCurrentSelected--;
                    moveOffset -= itemHeight;
                }
                while (moveOffset < -itemHeight / 2 && mCurrentSelected < data.size() - 1) {
                    mCurrentSelected++;
                    moveOffset += itemHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveOffset = 0;
                invalidate();
                if (onSelectListener != null && !data.isEmpty()) {
                    onSelectListener.onSelect(data.get(mCurrentSelected));
                }
                break;
        }
        return true;
    }

    public interface onSelectListener {
        void onSelect(String text);
    }

    public interface ISelectTextSizeListener {
        void onTextSize(float textSize);
    }
}
