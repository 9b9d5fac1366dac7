/*
 * A RecyclerView adapter that draws one bar item per averaged concentration record. The data is
 * padded with leftOffset empty items before it and rightOffset after it, so the first and last
 * bars can scroll away from the edges. The constructor and setData ask CoFormalinStatusHelper for
 * the chart's max and min, and scan the record times for a date change. When a real bar is bound,
 * getLabels collects normalized values of the previous, current and next records, for one or two
 * series depending on dataType. ChartViewHelper turns them into lines. Subclasses supply the time
 * label. itemCount is set only inside getItemCount, so binding relies on RecyclerView having asked
 * for the count first.
 */
package com.zenlavex.homemate.device.control.chart;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Concentration.BaseAvgConcentration;
import com.zenlavex.homemate.device.control.coAndFormalin.CoFormalinStatusHelper;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.view.custom.charview.ChartViewHelper;
import com.zenlavex.homemate.view.custom.charview.ChartViewItem;
import com.zenlavex.homemate.view.custom.charview.LineBean;
import com.zenlavex.yidongtwo.R;

import java.util.List;

/**
 * Bar表适配器抽象类
 */
public abstract class ChartAdapter extends RecyclerView.Adapter {

    /**
     * Receives the adapter position, padding included, not the data index.
     */
    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener onItemClickListener;

    private LayoutInflater inflater;
    public Context context;
    /**
     * May be null; getItemCount then reports no items at all, not even padding.
     */
    private List<? extends BaseAvgConcentration> concentrations;

    /**
     * 浓度助手
     */
    private CoFormalinStatusHelper concentrationHelper;

    /**
     * 左/右偏移量
     */
    public int leftOffset = 3, rightOffset = 3;

    /**
     * 所有item数量,前后补空item,用于占位
     */
    public int itemCount;

    /**
     * 图表高度
     */
    private int chartHeight;

    /**
     * 浓度最大值
     */
    private float maxValue;

    /**
     * 浓度最小值
     */
    private float minValue;

    /**
     * 图表最多显示多少列
     */
    private int visibleColumns;

    /**
     * 标签时间段
     */
    public int period;

    /**
     * 数据类型
     */
    public int dataType;

    /**
     * 日期变换判断
     */
    public boolean hasDateChange;

    public ChartAdapter(Context context, int period, int visibleColumns, int dataType, List<? extends BaseAvgConcentration> concentrations, int chartHeight) {
        concentrationHelper = new CoFormalinStatusHelper(context, dataType);
        // computeChartRange must run before getChartBounds, which reads the range it computed.
        concentrationHelper.computeChartRange(concentrations, period);
        this.context = context;
        this.period = period;
        this.dataType = dataType;
        float[] minMaxValues = concentrationHelper.getChartBounds(period);
        // The bounds array is ordered max first, then min.
        maxValue = minMaxValues[0];
        minValue = minMaxValues[1];
        this.chartHeight = chartHeight;
        this.visibleColumns = visibleColumns;
        this.concentrations = concentrations;
        inflater = LayoutInflater.from(context);
        // Also runs for the initial list, so hasDateChange is valid before the first bind.
        updateTimeSplit(this.concentrations);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BarViewHolder barViewHolder = (BarViewHolder) holder;
        bindBarViewHolder(barViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBarViewHolder(parent, viewType);
    }

    /**
     * 获取对应位置的浓度数据
     */
    public BaseAvgConcentration getConcentration(int position) {
        BaseAvgConcentration concentration = null;
        // Only the upper bound is checked; an index past the end returns null.
        if (concentrations != null && concentrations.size() > position) {
            concentration = concentrations.get(position);
        }
        return concentration;
    }

    /**
     * 设置浓度数据源,自动计算浓度最大值和最小值
     *
     * @param concentrations
     */
    public void setData(List<? extends BaseAvgConcentration> concentrations) {
        // A null list is ignored, so the old data and bounds stay in place.
        if (concentrations != null) {
            this.concentrations = concentrations;
            //计算出浓度最大最小值
            concentrationHelper.computeChartRange(concentrations, period);
            float[] minMaxValues = concentrationHelper.getChartBounds(period);
            maxValue = minMaxValues[0];
            minValue = minMaxValues[1];
            updateTimeSplit(this.concentrations);
            // Bounds are recomputed before the refresh, so every rebound bar is scaled to the new
            // range.
            notifyDataSetChanged();
        }
    }

    /**
     * 日期变换
     */
    private void updateTimeSplit(List<? extends BaseAvgConcentration> concentrations) {
        // Compares the text before the first "-" or "_" of each pair of neighbouring times. For
        // example, "12-31" followed by "01-01" gives prefixes "12" and "01", which differ, so the
        // flag becomes true and the scan stops. If every pair matches, the flag ends false. If no
        // time contains a separator, the earlier value is kept.
        if (concentrations != null) {
            int count = concentrations.size();
            String time1;
            String time2;
            String prefix1;
            String prefix2;
            for (int i = 0; i < count - 1; i++) {
                time1 = concentrations.get(i).getTime();
                time2 = concentrations.get(i + 1).getTime();
                // Only the first time of the pair is tested for the separator; the second is split
                // the same way.
                if (time1 != null && time2 != null && time1.contains("-")) {
                    String[] components1 = time1.split("-");
                    String[] components2 = time2.split("-");
                    prefix1 = components1[0];
                    prefix2 = components2[0];
                    if (!prefix1.equals(prefix2)) {
                        hasDateChange = true;
                        break;
                    } else {
                        hasDateChange = false;
                    }
                    // A dash-separated pair skips the underscore check below.
                    continue;
                }
                if (time1 != null && time2 != null && time1.contains("_")) {
                    String[] components1 = time1.split("_");
                    String[] components2 = time2.split("_");
                    prefix1 = components1[0];
                    prefix2 = components2[0];
                    if (!prefix1.equals(prefix2)) {
                        hasDateChange = true;
                        break;
                    } else {
                        hasDateChange = false;
                    }
                }
            }
        }
    }


    public int getLeftOffset() {
        return leftOffset;
    }

    public int getRightOffset() {
        return rightOffset;
    }


    /**
     * 获取对应索引的时间标签,子类必须实现
     *
     * @param concentrations 浓度信息
     * @param index          索引
     * @return 时间标签
     */
    public abstract String getTimeLabel(List<? extends BaseAvgConcentration> concentrations, int index);


    /**
     * 设置点击监听
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public BarViewHolder createBarViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_chart_bar, parent, false);
        BarViewHolder viewHolder = new BarViewHolder(view);
        viewHolder.timeText = (TextView) view.findViewById(R.id.time_tv);
        viewHolder.barView = (ChartViewItem) view.findViewById(R.id.bar);
        ViewGroup.LayoutParams params = viewHolder.barView.getLayoutParams();
        // Every bar gets the same width, derived from the screen width and visibleColumns.
        params.width = (int) getBarWidth();
        viewHolder.timeText.setTextSize(12);
        viewHolder.barView.setLayoutParams(params);
        return viewHolder;
    }

    public void bindBarViewHolder(final BarViewHolder holder, final int position) {
        // Real bars occupy leftOffset through itemCount - 1 - rightOffset. With 24 records and
        // offsets of 3, itemCount is 30 and positions 3 to 26 map to data indexes 0 to 23.
        if (position >= leftOffset && position <= itemCount - 1 - rightOffset) {
            int index = position;
            holder.barView.setTag(index);

            holder.barView.setIsEmpty(false);
            // A helper is built on each bind with the current maxValue, so bars reflect the latest
            // bounds.
            ChartViewHelper chartViewHelper = new ChartViewHelper(context, dataType, maxValue);
            // getLabels takes the adapter position and subtracts leftOffset itself.
            List<LineBean> lineBeanArrayList = chartViewHelper.getLineBeanArrayList(getLabels(concentrations, position), maxValue, chartHeight);
            holder.barView.setLineBeanArrayList(lineBeanArrayList);

            String timeText = getTimeLabel(concentrations, position - leftOffset);
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(timeText);
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is -1 on padding items, so a recycled holder that now shows
                        // padding ignores clicks.
                        int index = (Integer) holder.barView.getTag();
                        if (isValidPosition(position) && index != -1) {
                            onItemClickListener.onItemClick(holder.itemView, position);
                        }
                    }
                });
            }
        } else {
            // Padding items draw an empty bar with no time label and are tagged -1 to mark them as
            // not clickable.
            holder.barView.setTag(-1);
            holder.barView.setIsEmpty(true);
            holder.timeText.setVisibility(View.GONE);
        }
    }

    private boolean isValidPosition(int position) {
        // Accepts positions from 1 to itemCount - 1, which is wider than the real bar range
        // checked in bindBarViewHolder.
        return position >= 1 && position <= itemCount - 1;

    }

    @Override
    public int getItemCount() {
        int result = 0;
        if (concentrations == null || concentrations.size() == 0) {
            result = 0;
        } else {
            // An empty list yields zero items, so padding appears only alongside data.
            itemCount = concentrations.size() + leftOffset + rightOffset;
            result = itemCount;
        }
        return result;
    }

    public static class BarViewHolder extends RecyclerView.ViewHolder {
        private ChartViewItem barView;
        public TextView timeText;


        public BarViewHolder(View itemView) {
            super(itemView);
        }

    }

    private float getBarWidth() {
        // Subtracts 50 dp and 16 dp from the screen width and divides the rest by visibleColumns.
        // For example, 1080 px at density 3 gives 1080 - 150 - 48 = 882 px, and 882 / 7 columns =
        // 126 px per bar.
        float screenWidth = DisplayUtil.getScreenWidth(context);

        float contentWidth = screenWidth - DisplayUtil.dpToPx(context, 50f) - DisplayUtil.dpToPx(context, 16f);
        return contentWidth / visibleColumns;
    }


    //得到标签的二维数组
    public String[][] getLabels(List<? extends BaseAvgConcentration> list, int position) {
        // Rows are series and columns are neighbours: [2] is the previous record, [1] the current
        // one and [0] the next. For dataType 3 and 4, row 0 holds series index 2 and row 1 holds
        // series index 1. The average, index 0, is not drawn for those types. Any period or
        // dataType combination not listed leaves the result null.
        String[][] s = null;
        if (list == null) {
            return null;
        }
        // The first real bar has no previous record, so column 2 is null. With a single record
        // this branch wins, and the next index is past the end, giving null.
        if (position == leftOffset) {
            if (period == 0) {
                s = new String[1][3];
                s[0][2] = null;
                s[0][1] = getLabelText(list, position - leftOffset, 0);
                s[0][0] = getLabelText(list, position - leftOffset + 1, 0);
            } else if (period == 1 || period == 2 || period == 3) {
                if (dataType == 1 || dataType == 2 || dataType == 9) {
                    s = new String[1][3];
                    s[0][2] = null;
                    s[0][1] = getLabelText(list, position - leftOffset, 0);
                    s[0][0] = getLabelText(list, position - leftOffset + 1, 0);
                } else if (dataType == 3 || dataType == 4) {
                    s = new String[2][3];
                    s[1][2] = null;
                    s[1][1] = getLabelText(list, position - leftOffset, 1);
                    s[1][0] = getLabelText(list, position - leftOffset + 1, 1);
                    s[0][2] = null;
                    s[0][1] = getLabelText(list, position - leftOffset, 2);
                    s[0][0] = getLabelText(list, position - leftOffset + 1, 2);
                }
            }
        } else if (position == (itemCount - rightOffset - 1)) {
            if (period == 0) {
                s = new String[1][3];
                s[0][2] = getLabelText(list, position - leftOffset - 1, 0);
                s[0][1] = getLabelText(list, position - leftOffset, 0);
                s[0][0] = null;
            } else if (period == 1 || period == 2 || period == 3) {
                if (dataType == 1 || dataType == 2 || dataType == 9) {
                    s = new String[1][3];
                    s[0][2] = getLabelText(list, position - leftOffset - 1, 0);
                    s[0][1] = getLabelText(list, position - leftOffset, 0);
                    s[0][0] = null;
                } else if (dataType == 3 || dataType == 4) {
                    s = new String[2][3];
                    s[1][2] = getLabelText(list, position - leftOffset - 1, 1);
                    s[1][1] = getLabelText(list, position - leftOffset, 1);
                    s[1][0] = null;
                    s[0][2] = getLabelText(list, position - leftOffset - 1, 2);
                    s[0][1] = getLabelText(list, position - leftOffset, 2);
                    s[0][0] = null;
                }
            }
        } else {
            if (period == 0) {
                s = new String[1][3];
                s[0][2] = getLabelText(list, position - leftOffset - 1, 0);
                s[0][1] = getLabelText(list, position - leftOffset, 0);
                s[0][0] = getLabelText(list, position - leftOffset + 1, 0);
            } else if (period == 1 || period == 2 || period == 3) {
                if (dataType == 1 || dataType == 2) {
                    s = new String[1][3];
                    s[0][2] = getLabelText(list, position - leftOffset - 1, 0);
                    s[0][1] = getLabelText(list, position - leftOffset, 0);
                    s[0][0] = getLabelText(list, position - leftOffset + 1, 0);
                } else if (dataType == 3 || dataType == 4) {
                    s = new String[2][3];
                    s[1][2] = getLabelText(list, position - leftOffset - 1, 1);
                    s[1][1] = getLabelText(list, position - leftOffset, 1);
                    s[1][0] = getLabelText(list, position - leftOffset + 1, 1);
                    s[0][2] = getLabelText(list, position - leftOffset - 1, 2);
                    s[0][1] = getLabelText(list, position - leftOffset, 2);
                    s[0][0] = getLabelText(list, position - leftOffset + 1, 2);
                } else if (dataType == 9) {
                    s = new String[1][3];
                    s[0][2] = getLabelText(list, position - leftOffset - 1, 0);
                    s[0][1] = getLabelText(list, position - leftOffset, 0);
                    s[0][0] = getLabelText(list, position - leftOffset + 1, 0);
                }
            }
        }
        return s;
    }

    /**
     * A thin wrapper that logs each normalized value before returning it.
     */
    public String getLabelText(List<? extends BaseAvgConcentration> list, int position, int index) {
        String data = getNormalizedValue(list, position, index);
        AppLogger.getBinLogger().debug("data=" + data);
        return data;
    }

    //得到标准化后的数据
    public String getNormalizedValue(List<? extends BaseAvgConcentration> list, int position, int index) {

        // Returns "0" for a null list, a null record or an unhandled dataType or index. Returns
        // null for an index past the end or a record flagged isNull, which leaves a gap in the
        // line. Otherwise it returns (value - min) / (max - min) as text. If maxValue equals
        // minValue, the float division gives "NaN" or "Infinity".
        String data = "0";
        if (list == null) {
            return data;
        }
        if (position >= list.size()) {
            return null;
        }
        BaseAvgConcentration concentration = list.get(position);
        if (concentration == null) {
            return data;
        }
        if (concentration.isNull()) {
            return null;
        }
        if (dataType == 1) {
            // CO is rounded to a whole number first: 12.6 becomes 13. With min 0 and max 50, that
            // gives 0.26.
            data = (((int) (concentration.getAvgCO() + 0.5f)) - minValue) / (maxValue - minValue) + "";
        } else if (dataType == 2) {
            // HCHO is divided by 100 and truncated to two decimals after adding 0.005, so a raw 8
            // becomes 0.08.
            data = ((int) ((concentration.getAvgHCHO() / 100f + 0.005f) * 100) / 100f - minValue) / (maxValue - minValue) + "";
        } else if (dataType == 3) {
            if (index == 0) {
                // Temperatures are divided by 10 and rounded, so a raw 256 becomes 26 before
                // normalizing.
                data = (((int) (concentration.getAvgTemp() / 10f + 0.5f)) - minValue) / (maxValue - minValue) + "";
            } else if (index == 1) {
                data = (((int) (concentration.getMaxTemp() / 10f + 0.5f)) - minValue) / (maxValue - minValue) + "";
            } else if (index == 2) {
                data = (((int) (concentration.getMinTemp() / 10f + 0.5f)) - minValue) / (maxValue - minValue) + "";
            }
        } else if (dataType == 4) {
            if (index == 0) {
                // Here the int cast covers value + 0.5 - min before dividing. With humidity 55.4,
                // min 20 and max 80, the cast gives 35, and 35 / 60 is about 0.583.
                data = (int) (concentration.getAvgHumidity() + 0.5f - minValue) / (maxValue - minValue) + "";
            } else if (index == 1) {
                data = (int) (concentration.getMaxHumidity() + 0.5f - minValue) / (maxValue - minValue) + "";
            } else if (index == 2) {
                data = (int) (concentration.getMinHumidity() + 0.5f - minValue) / (maxValue - minValue) + "";
            }
        } else if (dataType == 9) {
            if (index == 0) {
                // Distribution box values are normalized unrounded, and only series index 0 is
                // produced.
                data = ((concentration.getAvgDistributionBox() - minValue) / (maxValue - minValue)) + "";
            }
        }
        return data;
    }


    public CoFormalinStatusHelper getConcentrationHelper() {
        return concentrationHelper;
    }
}
