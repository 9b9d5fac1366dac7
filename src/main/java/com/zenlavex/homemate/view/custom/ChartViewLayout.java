/*
 * Compound chart view that inflates a layout holding a chart frame, a horizontally scrolling item
 * list, an empty-state layout and a background view, and keeps them in step. setInitData picks a
 * ChartAdapter subclass by type, sets the list's check index, and feeds the adapter helper's
 * labels to setLevelText, which shifts the list right by the label width the chart frame reports.
 * When the checked item changes through scrolling, the adapter position is turned into a data
 * index and passed to OnItemSelectListener; tapping an item moves the check to it. freshAdapter
 * and the scroll callback rely on setInitData having created an adapter first.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.bo.Concentration.BaseAvgConcentration;
import com.zenlavex.homemate.device.control.chart.ChartAdapter;
import com.zenlavex.homemate.device.control.chart.DayLabelFormatter;
import com.zenlavex.homemate.device.control.chart.HourLabelFormatter;
import com.zenlavex.homemate.device.control.chart.MonthLabelFormatter;
import com.zenlavex.homemate.device.control.chart.WeekLabelFormatter;
import com.zenlavex.homemate.device.control.coAndFormalin.CoFormalinStatusHelper;
import com.zenlavex.yidongtwo.R;

import java.util.List;

public class ChartViewLayout extends RelativeLayout {
    private RelativeLayout empty_layout;
    private ChartFrameView chart_container;
    private HorizontalChartListView horizontalList;
    private ChartAdapter baseAdapter;
    private View chartViewBg;
    private float paddingLeft;
    private CoFormalinStatusHelper coFormalinHelper;
    private OnItemSelectListener onItemSelectListener;

    public ChartViewLayout(Context context) {
        super(context);
        init(context);
    }

    public ChartViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChartViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this view, so
     * findViews can only run after it.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_chartview_layout, this, true);
        findViews();
    }

    private void findViews() {
        empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
        chart_container = (ChartFrameView) findViewById(R.id.chart_container);
        horizontalList = (HorizontalChartListView) findViewById(R.id.horizontalList);
        chartViewBg = findViewById(R.id.chartViewBg);
        setLayoutManager();
    }

    public void setSelectColor(int color) {
        horizontalList.setSelectTextColor(color);
    }

    public void setUnSelectColor(int color) {
        horizontalList.setUnSelectTextColor(color);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        onItemSelectListener = listener;
    }

    public void setDrawBreak(boolean isDrawBreak) {
        chart_container.setIsDrawBreakLine(isDrawBreak);
    }

    public void setBgColor(int color) {
        chart_container.setBackgroundColor(color);
        horizontalList.setBackgroundColor(color);
        chartViewBg.setBackgroundColor(color);
    }

    private void setLayoutManager() {
        // One horizontal row, reversed so adapter position 0 sits at the right edge; the check
        // index defaults to 3 until setInitData changes it.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        manager.setReverseLayout(true);
        horizontalList.setLayoutManager(manager);
        horizontalList.setCheckIndex(3);
        horizontalList.setOnItemScrollChangeListener(new HorizontalChartListView.OnItemScrollChangeListener() {
            @Override
            public void onChange(View view, int position) {
                if (onItemSelectListener != null) {
                    // List positions are offset from data positions by the adapter's left offset,
                    // e.g. position 5 with left offset 3 gives data index 2.
                    int dataIndex = position - baseAdapter.getLeftOffset();
                    BaseAvgConcentration concentration = baseAdapter.getConcentration(dataIndex);
                    onItemSelectListener.itemSelect(concentration, baseAdapter.period, dataIndex);
                }
            }
        });
    }

    public void setCheckIndex(int index) {
        horizontalList.setCheckIndex(index);
    }
    /**
     * Private because only the item-click handler in setInitData moves the check by position.
     */
    private void setCheckPosition(int index) {
        horizontalList.setCheckPosition(index);
    }

    /**
     * Shows either the chart and list or the empty layout, never both.
     */
    public void setShowNoData(boolean showNoData) {
        chart_container.setVisibility(showNoData ? GONE : VISIBLE);
        horizontalList.setVisibility(showNoData ? GONE : VISIBLE);
        empty_layout.setVisibility(showNoData ? VISIBLE : GONE);
    }

    public void setLeftLevelTextColor(int color) {
        chart_container.setLeftLevelTextColor(color);
    }

    /**
     * Null levels leave the labels and list margin unchanged.
     */
    public void setLevelText(List<String> levels) {
        if (chart_container != null && levels != null){
            // The chart frame returns the width its level labels take; it becomes the list's left
            // margin so items start right of the labels.
            paddingLeft = chart_container.setLevelText(levels);
            // Fresh MATCH_PARENT params replace the list's inflated layout params, keeping only
            // the new left margin.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins((int) paddingLeft,0,0,0);
            horizontalList.setLayoutParams(layoutParams);
        }
    }

    public void setLevelLineColor(int color) {
        if (chart_container != null){
            chart_container.setLevelLineColor(color);
        }
    }

    public ChartAdapter getBaseAdapter() {
        return baseAdapter;
    }
    /**
     * Type 0 to 3 select hour, day, week and month adapters; any other type keeps whatever adapter
     * an earlier call created. Item height is the list height minus the chart's bottom text
     * padding, and getHeight is 0 before the list has been laid out.
     */
    public void setInitData(Context context, int type, int period, List<? extends BaseAvgConcentration> data) {
        if (horizontalList != null) {
            int padding = chart_container.getTextPaddingBottom();
            int height = horizontalList.getHeight()-padding;
            if(type == 0){
                // Period 9 on the hourly chart uses a check index of -5; all other hourly periods
                // use 3.
                if (period == 9) {
                    horizontalList.setCheckIndex(-5);
                }else {
                    horizontalList.setCheckIndex(3);
                }
                baseAdapter = new HourLabelFormatter(context, period, data, height);
            }else if(type == 1){
                horizontalList.setCheckIndex(3);
                baseAdapter = new DayLabelFormatter(context, period, data, height);
            }else if(type == 2){
                horizontalList.setCheckIndex(1);
                baseAdapter = new WeekLabelFormatter(context, period, data, height);
            }else if(type == 3){
                horizontalList.setCheckIndex(1);
                baseAdapter = new MonthLabelFormatter(context, period, data, height);
            }
            // Reached only when the type matched no branch and no earlier call set an adapter.
            if (baseAdapter == null){
                return;
            }
            horizontalList.setAdapter(baseAdapter);
            coFormalinHelper = baseAdapter.getConcentrationHelper();
            setLevelText(coFormalinHelper.getChartLabels(baseAdapter.period));
            baseAdapter.setOnItemClickListener(new ChartAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    int checkPosition = horizontalList.getPosition();
                    // A tap right of the checked position adds the right offset; anything else,
                    // including when no position is checked (-1), subtracts the left offset. E.g.
                    // checked 4, tap 6, right offset 2 gives 8; tap 2 with left offset 3 gives -1.
                    boolean isRightCheck = checkPosition != -1 && position > checkPosition;
                    if (isRightCheck){
                        setCheckPosition(baseAdapter.getRightOffset()+position);
                    }else {
                        setCheckPosition(position - baseAdapter.getLeftOffset());
                    }
                }
            });
        }
    }

    /**
     * Keeps the current adapter and check index, swaps in new data and rebuilds the level labels
     * from the adapter's helper.
     */
    public void freshAdapter(List<? extends BaseAvgConcentration> data) {
        baseAdapter.setData(data);
        coFormalinHelper = baseAdapter.getConcentrationHelper();
        setLevelText(coFormalinHelper.getChartLabels(baseAdapter.period));
    }

    /**
     * Receives the selected entity, the adapter's period and the data index computed after
     * removing the left offset.
     */
    public interface OnItemSelectListener{
        void itemSelect(BaseAvgConcentration selectEntity, int period, int index);
    }
}
