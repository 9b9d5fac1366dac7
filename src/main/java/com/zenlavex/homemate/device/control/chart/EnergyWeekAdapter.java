/*
 * Builds a horizontally scrolling bar chart of weekly energy readings for a RecyclerView, with
 * weeks identified as "year_week". The constructor and setData find the largest reading, round it
 * up to a chart ceiling with ceilToStep, and rebuild items with two empty placeholders before the
 * data and one after. Binding draws each active week's reading, rounded by formatEnergy, as a
 * fraction of the ceiling. Each bar is labelled with the current-week string or a Monday-to-Sunday
 * date range. Bars split the container's width four ways, falling back to a screen-based width
 * before layout.
 */
package com.zenlavex.homemate.device.control.chart;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.energy.EnergyUploadWeek;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.NumberUtil;
import com.zenlavex.homemate.view.custom.RectProgressBar;
import com.zenlavex.yidongtwo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EnergyWeekAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Four bars share the width. Padding is barCount / 2 = 2 placeholders in front and barCount /
     * 2 - 1 = 1 behind, so the first real week sits at position 2.
     */
    private int barCount = 4;
    /**
     * Holds the ceiling from ceilToStep, which is the denominator for every bar's progress.
     */
    private float maxEnergy;
    private List<EnergyUploadWeek> items = new ArrayList<>();
    /**
     * True once two consecutive data entries differ in their year part; untouched when fewer than
     * two entries are supplied.
     */
    private boolean crossYear;
    /**
     * Computed only in the constructor and returned by getBarWidth.
     */
    private float barWidth;
    private OnItemClickListener listener;
    private LayoutInflater inflater;
    /**
     * Remains 0 if the app setting supplies no colour string.
     */
    private int fontColor;
    //能耗走势所在控件容器
    private FrameLayout container;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBarViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindBarViewHolder((BarViewHolder) holder, position);
    }

    public EnergyWeekAdapter(Context c, FrameLayout container, List<EnergyUploadWeek> data) {
        context = c;
        this.container = container;
        // The container may not be measured yet at construction, in which case computeBarWidth
        // uses the screen width instead.
        barWidth = computeBarWidth();
        maxEnergy = findMaxEnergy(data);
        maxEnergy = ceilToStep(maxEnergy);
        inflater = LayoutInflater.from(context);
        String fontColorStr = AppSettingUtil.getFontColor();
        if (!TextUtils.isEmpty(fontColorStr)) {
            fontColor = Color.parseColor(fontColorStr);
        }
        populateItems(barCount, data);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public float getBarWidth() {
        return barWidth;
    }

    /**
     * Null input keeps the existing bars; otherwise the ceiling and items are rebuilt together and
     * the whole list is redrawn.
     */
    public void setData(List<EnergyUploadWeek> data) {
        if (data != null) {
            maxEnergy = findMaxEnergy(data);
            maxEnergy = ceilToStep(maxEnergy);
            populateItems(barCount, data);
            notifyDataSetChanged();
        }
    }

    public EnergyUploadWeek getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public BarViewHolder createBarViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_energy_bar, parent, false);
        final BarViewHolder holder = new BarViewHolder(v);
        holder.progressBar = (RectProgressBar) v.findViewById(R.id.bar);
        holder.label = (TextView) v.findViewById(R.id.textView);
        ViewGroup.LayoutParams params = holder.label.getLayoutParams();
        // Re-evaluated for each inflated holder, so the label width follows the container at that
        // moment.
        params.width = (int) computeBarWidth();
        holder.label.setTextColor(fontColor);
        holder.progressBar.setCheckProgressColor(fontColor);
        holder.label.setLayoutParams(params);
        return holder;
    }

    public void bindBarViewHolder(final BarViewHolder holder, final int position) {
        // Inactive entries get no label and an empty bar.
        if (!items.get(position).getIsActive()) {
            // The -1 tag disables clicks: a recycled holder may still carry the listener from an
            // earlier active bind, and that listener checks the tag first.
            holder.progressBar.setTag(-1);
            holder.label.setText("");
            holder.progressBar.setProgress(0);
        } else {
            holder.progressBar.setTag(position);
            holder.label.setText(buildLabel(items, position));
            // With a ceiling of 0, every bar stays empty instead of dividing by zero.
            if (maxEnergy > 0) {
                String energyStr =  items.get(position).getEnergy();
                if(energyStr!=null){
                    float energy = Float.parseFloat(energyStr);
                    // Progress uses the displayed, rounded value; e.g. a reading of 7.456 formats
                    // to "7.46", its ceiling alone is 7.5, so progress is about 0.995.
                    float formatEnergy = Float.parseFloat(formatEnergy(energy));
                    float progress = formatEnergy / maxEnergy;
                    holder.progressBar.setProgress(progress);
                }else{
                    holder.progressBar.setProgress(0);
                }
            } else {
                holder.progressBar.setProgress(0);
            }
            if (listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked at click time, so a holder rebound as inactive stops reporting
                        // clicks.
                        int tag = (int) holder.progressBar.getTag();
                        if (isBarClickable(position) && tag != -1) {
                            listener.onItemClick(holder.itemView, position);
                        }
                    }
                });
            }
        }
    }

    public static class BarViewHolder extends RecyclerView.ViewHolder {

        private RectProgressBar progressBar;
        public TextView label;

        public BarViewHolder(View itemView) {
            super(itemView);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * 构建顶部label
     */
    private String buildLabel(List<EnergyUploadWeek> data, int position) {
        // Expects "year_week". Weeks start on Monday, and a week needs only one day in the new
        // year to count as week 1. The current week is matched by year and WEEK_OF_YEAR and shown
        // as the this_week string.
        String label = "";
        if (data != null) {
            if (position < data.size() && position >= 0) {
                String time = data.get(position).getWeek();
                if (time != null && time.contains("_")) {
                    StringBuffer buffer = new StringBuffer();
                    String[] part = time.split("_");
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M/d");
                    Calendar calendar = Calendar.getInstance();
                    calendar.setFirstDayOfWeek(Calendar.MONDAY);
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                    calendar.setMinimalDaysInFirstWeek(1);
                    // setTime replaces the date while keeping the week rules set above; the
                    // earlier DAY_OF_WEEK change is overridden by it.
                    calendar.setTime(new Date());
                    if (("" + calendar.get(Calendar.YEAR)).equals(part[0])) {
                        //如果是这周就显示“这周”
                        if (calendar.get(Calendar.WEEK_OF_YEAR) == Integer.parseInt(part[1])) {
                            label = buffer.append(context.getString(R.string.this_week)).toString();
                        } else {
                            // For any other week, the calendar is moved to that year and week. Its
                            // Monday and then its Sunday are formatted as M/d, giving "M/d~M/d",
                            // and Sunday is the last day because Monday is the first.
                            calendar.setFirstDayOfWeek(Calendar.MONDAY);
                            calendar.set(Calendar.YEAR,Integer.parseInt(part[0]));
                            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                            calendar.set(Calendar.WEEK_OF_YEAR, Integer.parseInt(part[1]));
                            buffer.append(simpleDateFormat.format(calendar.getTime()));
                            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                            buffer.append("~").append(simpleDateFormat.format(calendar.getTime()));
                            label = buffer.toString();
                        }
                    } else {
                        // Weeks from another year get the same date range. A line with the year is
                        // added when the entry is at position 0 or the previous entry's year
                        // differs; a previous entry with no week string adds no year line.
                        calendar.setFirstDayOfWeek(Calendar.MONDAY);
                        calendar.set(Calendar.YEAR,Integer.parseInt(part[0]));
                        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                        calendar.set(Calendar.WEEK_OF_YEAR, Integer.parseInt(part[1]));
                        buffer.append(simpleDateFormat.format(calendar.getTime()));
                        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                        buffer.append("~");
                        buffer.append(simpleDateFormat.format(calendar.getTime()));
                        if (position > 0) {
                            String lastTime = data.get(position - 1).getWeek();
                            if (lastTime != null && !lastTime.split("_")[0].equals(part[0])) {
                                //只有跨年时才需要换行
                                buffer.append("\n");
                                buffer.append(part[0]);
                            }
                        } else {
                            buffer.append("\n");
                            buffer.append(part[0]);
                        }
                        label = buffer.toString();
                    }
                }
            }
        }
        return label;
    }

    /**
     * 计算宽度
     */
    private float computeBarWidth() {
        // With a container, each bar gets (width - 4 × 4 dp) / 4, truncated; e.g. a 1080 px
        // container at 3 px per dp gives (1080 - 48) / 4 = 258 px. An unmeasured container (width
        // 0) is replaced by the screen width less 45 dp, and no container at all gives 60 dp.
        float containerWidth, maxWidth;
        if (container != null) {
            containerWidth = container.getWidth();
            if (containerWidth == 0) {
                containerWidth = DisplayUtil.getScreenWidth(context) - DisplayUtil.dpToPx(context, 45);
            }
            maxWidth = (int) ((containerWidth - DisplayUtil.dpToPx(context, 4) * barCount) / barCount);
        } else {
            maxWidth = DisplayUtil.dpToPx(context, 60);
        }

        return maxWidth;
    }

    /**
     * 点击的时候不能是占位视图
     */
    private boolean isBarClickable(int position) {
        // Blocks the two leading placeholders at positions 0 and 1; the upper bound allows any
        // index in items.
        return position >= 2 && position <= items.size() - 1;
    }

    // 前后补充空的占位数据
    private void populateItems(int barCount, List<EnergyUploadWeek> data) {
        // Null data leaves items untouched. Each entry must carry a week string, because the year
        // check splits it on "_".
        if (data != null) {
            items.clear();
            for (int i = 0; i < barCount / 2; i++) {
                items.add(new EnergyUploadWeek());
            }
            items.addAll(data);
            for (int i = 0; i < barCount / 2 - 1; i++) {
                items.add(new EnergyUploadWeek());
            }
            int week = data.size();
            for (int i = 0; i < week - 1; i++) {
                String currentWeek = data.get(i).getWeek();
                String[] part = currentWeek.split("_");
                String nextWeek = data.get(i + 1).getWeek();
                String[] nextWeekPart = nextWeek.split("_");
                if (!part[0].equals(nextWeekPart[0])) {
                    crossYear = true;
                    break;
                } else {
                    crossYear = false;
                }
            }
        }
    }

    /**
     * 获取最大的能耗
     */
    private float findMaxEnergy(List<EnergyUploadWeek> data) {
        // Entries without an energy string are ignored; the running maximum starts at 0, so empty
        // or null input gives 0.
        float energy = 0;
        if (data != null) {
            for (EnergyUploadWeek month : data) {
                String energyStr = month.getEnergy();
                if (energyStr != null) {
                    float energy1 = Float.parseFloat(energyStr);
                    if (energy1 > energy) {
                        energy = energy1;
                    }
                }
            }
        }
        return energy;
    }

    /**
     * 获取最大柱状的值
     */
    private float ceilToStep(float maxEnergy) {
        // The step is 0.003 below 0.01, 0.03 from 0.01 to below 1, and 0.03 × 10 per integer digit
        // otherwise; values above 10 are first raised to their integer part plus 1. Example: 142.7
        // has three digits, so the step is 30 and the value is raised to 143; (int)(143 / 30) = 4,
        // 120 ≠ 143, so the ceiling is 150. An input of 0 yields count 0 and returns 0.
        double step = 0;
        if (maxEnergy < 1 && maxEnergy >= 0.01F) {
            step = 0.03;
        } else if (maxEnergy < 0.01F) {
            step = 0.003;
        } else {
            String maxEnergyStr = "" + (int) (maxEnergy);
            int len = maxEnergyStr.length();
            step = 0.03;
            for (int i = 0; i < len; i++) {
                step = 10 * step;
            }
            if (maxEnergy > 10) {
                maxEnergy = (int) maxEnergy + 1;
            }
        }
        int count = (int) (maxEnergy / step);
        // A value that is already a whole multiple of the step is returned unchanged; the
        // comparison is delegated to NumberUtil.isDoubleEqual.
        if (NumberUtil.isDoubleEqual(count * step, maxEnergy)) {
            return maxEnergy;
        }
        return (float) (step * (count + 1));
    }

    /**
     * 能耗转换
     */
    private String formatEnergy(float energy) {
        // Rounds to hundredths from 0.01 up and to ten-thousandths below, then drops trailing
        // zeros: 3.1 → 310 → "3.10" → "3.1"; 0.07 → 7 → "0.07"; 0.0042 → 42 → "0.0042".
        String formatted;
        if (energy >= 0.01F) {
            //乘以100并四舍五入取整
            String energyStr = "" + (int) (energy * 100 + 0.5);
            if (energyStr.length() == 1) {
                formatted = "0.0" + energyStr;
            } else if (energyStr.length() == 2) {
                formatted = "0." + (energyStr.endsWith("0")?energyStr.substring(0,1):energyStr);
            } else {
                formatted =
                        energyStr.substring(0, energyStr.length() - 2) + "."
                                + energyStr.substring(energyStr.length() - 2,
                                energyStr.length());
            }
        } else {
            String energyStr = "" + (int) (energy * 10000 + 0.5);
            if (energyStr.length() == 1) {
                formatted = "0.000" + energyStr;
            } else {
                formatted = "0.00" + energyStr;
            }
        }
        return trimTrailingZeros(formatted);
    }


    /**
     * 去除浮点型后面的多余的"0"
     */
    private String trimTrailingZeros(String doValue) {
        // Values without a decimal point pass through. Otherwise zeros are removed one at a time
        // and a bare trailing point goes too, so "2.00" ends as "2" and "0.050" as "0.05".
        if (doValue.contains(".") && doValue.endsWith("0")) {
            doValue = doValue.substring(0, doValue.length() - 1);
            if (doValue.endsWith("0")) {
                doValue = trimTrailingZeros(doValue);
            } else if (doValue.endsWith(".")) {
                doValue = doValue.substring(0, doValue.length() - 1);
            }
        }
        return doValue;
    }
}
