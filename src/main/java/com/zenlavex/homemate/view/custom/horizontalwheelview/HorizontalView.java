/*
 * Wraps a horizontal RecyclerView picker, whose items grow toward the centre, and a unit label
 * placed beside the centred item. setData pads the caller's list with two filler entries on each
 * side, so the first and last real items can still reach the centre. The shared list mDatas feeds
 * HomeAdapter directly. Positions are converted both ways across that padding: positions reported
 * by MyRecycleView lose LEFT_FILL_COUNT before they reach OnItemSelectListener, and setIndexSelect
 * adds it back. setEnable changes the label colour, touch blocking and each item's enabled state
 * together.
 */
package com.zenlavex.homemate.view.custom.horizontalwheelview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

public class HorizontalView extends RelativeLayout {
    /**
     * 空字符串占位符
     */
    private static final String EMPTY = "empty";
    /**
     * 填充数据数量
     */
    private static final int LEFT_FILL_COUNT = 2;
    private static final int RIGHT_FILL_COUNT = 2;
    /**
     * The padded list must hold at least five entries, which means at least one real item.
     */
    private static final int MIN_DATA_LIMIT = LEFT_FILL_COUNT + RIGHT_FILL_COUNT + 1;
    private Context mContext;
    private MyRecycleView mRecyclerView;
    private HomeAdapter homeAdapter;
    /**
     * Padded list backing HomeAdapter: LEFT_FILL_COUNT EMPTY markers, then the caller's items,
     * then RIGHT_FILL_COUNT markers. fillData clears and refills it.
     */
    private List<String> mDatas = new ArrayList<>();
    private OnItemSelectListener onItemSelectListener;
    private TextView tvUint;
    /**
     * Starts true, so the first call to setEnable(false) counts as a change.
     */
    private boolean isEnable = true;
    private boolean isInitVisiable;

    public HorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.view_main, this, true);
        tvUint = (TextView) findViewById(R.id.tvUint);
        mRecyclerView = (MyRecycleView) inflate.findViewById(R.id.id_recyclerview);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        homeAdapter = new HomeAdapter();
        mRecyclerView.setAdapter(homeAdapter);
        mRecyclerView.addScrollListener();
        mRecyclerView.setOnItemListener(new MyRecycleView.IOnItemListener() {
            @Override
            public void onItem(int pos) {
                if (onItemSelectListener != null) {
                    // Turns the padded adapter position into the caller's index; for example,
                    // adapter position 5 becomes 3.
                    pos = pos - LEFT_FILL_COUNT;
                    onItemSelectListener.onItemSelect(pos);
                }
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs on every layout, so the unit label's padding follows the list's current width and
        // left edge.
        mRecyclerView.setUnitView(tvUint);
    }

    /**
     * 初始化数据
     *
     * @param datas 传入数据源，千万不要包含填充数据（“EMPTY”）
     */
    public void setData(List<String> datas,int pos) {
        if (datas != null) {
            // An empty list gives 0 + 2 + 2 = 4, which is below the limit of 5, so it throws. A
            // null list is ignored and the old data stays.
            if (datas.size() + LEFT_FILL_COUNT + RIGHT_FILL_COUNT < MIN_DATA_LIMIT) {
                throw new IllegalArgumentException("datas size must >= " + (MIN_DATA_LIMIT - LEFT_FILL_COUNT - RIGHT_FILL_COUNT));
            }
            fillData(datas);
            homeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置是否可以滚动
     *
     * @param enable true -可以滚动， false-不可以滚动
     */
    public void setEnable(boolean enable) {
        // Only acts when the state really changes.
        if (enable != isEnable) {
            isEnable = enable;
            tvUint.setTextColor(enable ? ContextCompat.getColor(mContext, R.color.black) : ContextCompat.getColor(mContext, R.color.et_hint_font));
            mRecyclerView.setNoScroll(!enable);
            // Rebinding hands the new flag to each real item's MyTextView. The colour changes the
            // next time that item is rescaled.
            homeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置滚动声音
     *
     * @param isVoice   是否播放声音
     * @param soundType 声音类别
     */
    public void setVoice(boolean isVoice, int soundType) {
        if (mRecyclerView != null) {
            mRecyclerView.setVoice(isVoice, soundType);
        }
    }

    /**
     * 填充数据
     */
    protected void fillData(List<String> datas) {
        if (mDatas != null) {
            mDatas.clear();

            for (int i = 0; i < LEFT_FILL_COUNT; i++) {
                mDatas.add(EMPTY);
            }

            mDatas.addAll(datas);

            for (int i = 0; i < RIGHT_FILL_COUNT; i++) {
                mDatas.add(EMPTY);
            }
        }
    }

    /**
     * 设置选中项（index对应的数据源的项目）
     */
    public void setIndexSelect(int index) {
        // The bounds use the real item count, which is the padded size minus the four fillers.
        if (index < 0 || index >= (mDatas.size() - RIGHT_FILL_COUNT - LEFT_FILL_COUNT)) {
            return;
        }
        // Index 0 maps to adapter position 2, the first entry after the left fillers.
        mRecyclerView.setSelectIndex(LEFT_FILL_COUNT + index);
    }


    /**
     * 根据值设置选中项
     *
     * @param value 对应数据源的值
     */
    public void setSelectedValue(String value) {
        if (mDatas != null && value != null) {

            // Searches the padded list, so the index found is already an adapter position. A value
            // that is not found falls back to position 0.
            int indexOf = mDatas.indexOf(value);

            if (indexOf == -1) {
                indexOf = 0;
            }

            mRecyclerView.setSelectIndex(indexOf);
            String temp = mDatas.get(indexOf);
            AppLogger.getSmagretLogger().d("temp = " + temp);
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    public interface OnItemSelectListener {
        void onItemSelect(int pos);
    }


    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {
        @Override
        public HomeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HomeAdapter.MyViewHolder(LayoutInflater.from(
                    mContext).inflate(R.layout.item_home, parent, false));
        }

        @Override
        public void onBindViewHolder(final HomeAdapter.MyViewHolder holder, int position) {
            // MyRecycleView.getSelectPosition reads this tag to report which item is centred.
            holder.itemLayout.setTag(position);

            // Filler rows get empty text, and only real rows receive the enabled flag.
            if (mDatas.get(position).equals(EMPTY)) {
                holder.tv.setText("");
            } else {
                holder.tv.setEnable(isEnable);
                holder.tv.setText(mDatas.get(position));
            }

        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }


        class MyViewHolder extends RecyclerView.ViewHolder {
            MyTextView tv;
            ItemLayout itemLayout;

            private MyViewHolder(View view) {
                super(view);
                tv = (MyTextView) view.findViewById(R.id.tv);
                itemLayout = (ItemLayout) view.findViewById(R.id.itemLayout);
            }
        }
    }


}
