package com.zenlavex.homemate.view.custom.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * 由适配器提供条目、有一个选中项的控件
 */
public abstract class TosAdapterView<T extends Adapter> extends FrameLayout {
    protected T adapter;
    protected int selectedPosition;
    private OnItemSelectedListener onItemSelectedListener;

    public TosAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(T adapter) {
        this.adapter = adapter;
        selectedPosition = 0;
        onDataChanged();
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    public Object getSelectedItem() {
        if (adapter == null || selectedPosition < 0 || selectedPosition >= adapter.getCount()) {
            return null;
        }
        return adapter.getItem(selectedPosition);
    }

    /**
     * 选中某一项，超出范围时忽略
     */
    public void setSelection(int position) {
        if (adapter != null && position >= 0 && position < adapter.getCount()) {
            selectedPosition = position;
            onSelectionChanged();
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * 用户操作改变选中项后通知
     */
    protected void fireItemSelected(View view) {
        if (onItemSelectedListener == null) {
            return;
        }
        if (getSelectedItem() != null) {
            onItemSelectedListener.onItemSelected(this, view, selectedPosition, adapter.getItemId(selectedPosition));
        } else {
            onItemSelectedListener.onNothingSelected(this);
        }
    }

    protected abstract void onDataChanged();

    protected abstract void onSelectionChanged();

    public interface OnItemSelectedListener {
        void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(TosAdapterView<?> parent);
    }
}
