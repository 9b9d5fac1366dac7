/*
 * Keeps one child of a horizontal RecyclerView marked as selected: the child whose left edge falls
 * within half a child width of slot checkIndex. Each child must be a ViewGroup holding a
 * ChartViewItem at index 0 and a TextView at index 1. The selected child is checked and coloured
 * with selectTextColor; the rest are unchecked and coloured with unSelectTextColor. Both
 * onScrolled and onLayout run this pass. When the selected ChartViewItem changes, they queue a
 * message so the handler reports it to the listener, using the int tag of that ChartViewItem as
 * the position.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.view.custom.charview.ChartViewItem;
import com.zenlavex.yidongtwo.R;

/**
 * Description:
 * 横向列表
 * <p>
 */

public class HorizontalChartListView extends RecyclerView {

    /**
     * Built with the no-argument constructor, so it delivers on the looper of the thread that
     * creates the view. Because the message is queued, onChange runs after the current scroll or
     * layout pass returns.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (mItemScrollChangeListener != null) {
                    View view = (View) msg.obj;
                    Object value = view.getTag();
                    // Views whose tag is null or -1 are not reported; any other tag must be an
                    // Integer or the cast throws.
                    if (value == null) {
                        return;
                    }
                    int index = (int) value;
                    if(index == -1)
                        return;
                    mItemScrollChangeListener.onChange(view, index);
                }
            }
        }
    };

    /**
     * Slot index, counted in child widths from the list's left edge, where the selected child must
     * sit; both selection passes read it.
     */
    private int checkIndex;
    /**
     * currentView is the ChartViewItem last found in the slot and keeps its old value when no
     * child matches. temporaryView is the one last reported, so each change is sent once.
     */
    private View currentView, temporaryView;
    private int selectTextColor, unSelectTextColor;

    private OnItemScrollChangeListener mItemScrollChangeListener;

    public HorizontalChartListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectTextColor = getResources().getColor(R.color.temprature_green);
        unSelectTextColor = getResources().getColor(R.color.energy_bar);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int count = getChildCount();
                // checkedSeen is set once a previously checked item has been seen, and centredSeen
                // once the centred item has been seen; when both are true no further children need
                // updating.
                boolean checkedSeen = false;
                boolean centredSeen = false;
                for (int i = 0; i < count; i++) {
                    ViewGroup viewGroup = (ViewGroup) getChildAt(i);
                    ChartViewItem chartViewItem = (ChartViewItem) viewGroup.getChildAt(0);
                    TextView textView = (TextView) viewGroup.getChildAt(1);
                    // Open interval of width w around checkIndex * w. Example: checkIndex 2 and w
                    // 100 give (150, 250), so a child at left 200 is selected and one at left 250
                    // is not.
                    if (viewGroup.getLeft() > checkIndex * viewGroup.getWidth() - viewGroup.getWidth() / 2 && viewGroup.getLeft() < checkIndex * viewGroup.getWidth() + viewGroup.getWidth() / 2) {
                        currentView = chartViewItem;
                        if (!chartViewItem.isCheck()) {
                            chartViewItem.setCheck(true);
                            textView.setTextColor(selectTextColor);
                            centredSeen = true;
                        } else{
                            checkedSeen = true;
                            centredSeen = true;
                        }
                    } else {
                        if (chartViewItem.isCheck()) {
                            checkedSeen = true;
                        }
                        chartViewItem.setCheck(false);
                        textView.setTextColor(unSelectTextColor);
                    }
                    if (checkedSeen && centredSeen){
                        break;
                    }
                }

                if (currentView != temporaryView) {
                    temporaryView = currentView;
                    Message message = new Message();
                    message.what = 0;
                    message.obj = currentView;
                    handler.sendMessage(message);
                }
            }
        });
    }


    /**
     * Reads the int tag of the selected ChartViewItem, or returns -1 before any child has been
     * selected.
     */
    public int getPosition(){
        if (currentView != null) {
            return (int)currentView.getTag();
        } else {
            return -1;
        }
    }

    /**
     * 设置目标view
     *
     * @param view
     */
    public void setTargetView(View view) {

    }


    /**
     * 设置选中位置
     *
     * @param checkIndex
     */
    public void setCheckIndex(int checkIndex) {
        this.checkIndex = checkIndex;
    }

    public int getCheckIndex() {
        return checkIndex;
    }

    public void setOnItemScrollChangeListener(OnItemScrollChangeListener itemScrollChangeListener) {
        this.mItemScrollChangeListener = itemScrollChangeListener;
    }

    /**
     * Negative positions are ignored. The smooth scroll then drives onScrolled, which selects
     * whichever child ends up in the checkIndex slot.
     */
    public void setCheckPosition(int position){
        if(position >= 0){
            smoothScrollToPosition(position);
        }
    }

    /**
     * 刷新字体颜色
     * @param selectTextColor
     */
    public void setSelectTextColor(int selectTextColor) {
        // requestLayout leads to onLayout, which recolours every visible child with the new value.
        this.selectTextColor = selectTextColor;
        requestLayout();
    }
    public void setUnSelectTextColor(int unSelectTextColor) {
        this.unSelectTextColor = unSelectTextColor;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int count = getChildCount();
        // Unlike onScrolled, this visits every child with no early exit and sets check and colour
        // unconditionally, so colour changes and newly bound children are brought in line.
        for (int i = 0; i < count; i++) {
            ViewGroup viewGroup = (ViewGroup) getChildAt(i);
            ChartViewItem chartViewItem = (ChartViewItem) viewGroup.getChildAt(0);
            TextView textView = (TextView) viewGroup.getChildAt(1);
            if (viewGroup.getLeft() > checkIndex * viewGroup.getWidth() - viewGroup.getWidth() / 2 && viewGroup.getLeft() < checkIndex * viewGroup.getWidth() + viewGroup.getWidth() / 2) {
                currentView = chartViewItem;
                chartViewItem.setCheck(true);
                textView.setTextColor(selectTextColor);
            } else {
                chartViewItem.setCheck(false);
                textView.setTextColor(unSelectTextColor);
            }
        }

        if (currentView != temporaryView) {
            temporaryView = currentView;
            Message message = new Message();
            message.what = 0;
            message.obj = currentView;
            handler.sendMessage(message);
        }

    }

    public interface OnItemScrollChangeListener {
        void onChange(View currentView, int position);
    }
}
