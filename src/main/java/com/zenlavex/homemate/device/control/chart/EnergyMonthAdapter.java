/*
 * Turns a list of monthly energy readings into a horizontally scrolling bar chart for a
 * RecyclerView. The constructor and setData run the same pipeline. They find the largest reading,
 * round it up to a chart ceiling with ceilToStep, then rebuild items with one empty placeholder on
 * each side of the real months. Each bound bar shows its reading, rounded by formatEnergy, as a
 * fraction of that ceiling, under a label from buildLabel. Bar width comes from the container's
 * measured width, or from the screen width when the container is not laid out yet.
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

import com.zenlavex.homemate.bo.energy.EnergyUploadMonth;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.homemate.view.custom.RectProgressBar;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EnergyMonthAdapter extends RecyclerView.Adapter  {

    private Context context;
    /**
     * Three bars share the width, so populateItems pads barCount / 2 = 1 placeholder before and
     * after the data, and computeBarWidth divides the width by this count.
     */
    private int barCount = 3;
    /**
     * Holds the rounded-up chart ceiling, not the raw maximum; every bar's progress is its
     * formatted reading divided by this value.
     */
    private float maxEnergy;
    /**
     * Holds the placeholders plus the data, so adapter position 1 is the first real month.
     */
    private List<EnergyUploadMonth> items = new ArrayList<>();
    /**
     * True when two consecutive data entries belong to different years; left unchanged when fewer
     * than two entries are given.
     */
    private boolean crossYear;
    /**
     * Measured once in the constructor; later size changes of the container are not reflected
     * here.
     */
    private float barWidth;
    private OnItemClickListener listener;
    private LayoutInflater inflater;
    /**
     * Stays 0 when the app setting has no colour string.
     */
    private int fontColor;
    private FrameLayout container;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBarViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindBarViewHolder((BarViewHolder) holder, position);
    }

    public EnergyMonthAdapter(Context c, FrameLayout container, List<EnergyUploadMonth> data) {
        context = c;
        this.container = container;
        // Width is taken before inflation, so if the container has not been measured yet,
        // computeBarWidth falls back to its screen-based estimate.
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
     * A null list is ignored and leaves the current bars and ceiling as they were; otherwise the
     * ceiling is recomputed along with the items, so the next bind pass uses the new scale.
     */
    public void setData(List<EnergyUploadMonth> data) {
        if (data != null) {
            maxEnergy = findMaxEnergy(data);
            maxEnergy = ceilToStep(maxEnergy);
            populateItems(barCount, data);
            notifyDataSetChanged();
        }
    }

    public EnergyUploadMonth getItem(int position) {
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
        // Recomputed for each holder, so labels follow the container's width at inflation time
        // even when that differs from getBarWidth.
        params.width = (int) computeBarWidth();
        holder.label.setTextColor(fontColor);
        holder.progressBar.setCheckProgressColor(fontColor);
        holder.label.setLayoutParams(params);
        return holder;
    }

    public void bindBarViewHolder(final BarViewHolder holder, final int position) {
        // Inactive entries are drawn as empty bars with no label.
        if (!items.get(position).getIsActive()) {
            // Tag -1 marks the bar as inactive; a recycled holder keeps any click listener from an
            // earlier active bind, and the tag check inside that listener stops it from firing.
            holder.progressBar.setTag(-1);
            holder.label.setText("");
            holder.progressBar.setProgress(0);
        } else {
            holder.progressBar.setTag(position);
            holder.label.setText(buildLabel(items, position));
            // A ceiling of 0 (all readings zero or absent) would mean dividing by zero, so such
            // bars stay empty.
            if (maxEnergy > 0) {
                String energyStr =  items.get(position).getEnergy();
                if(energyStr!=null){
                    float energy = Float.parseFloat(energyStr);
                    // The bar uses the same rounded value a reader sees; e.g. 1.234 formats to
                    // "1.23", its ceiling alone is 1.5, so progress is 0.82.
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
                        // Reads the tag at click time rather than relying on the captured
                        // position, so a holder rebound as inactive no longer reports clicks.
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
    private String buildLabel(List<EnergyUploadMonth> data, int position) {
        // Expects months as "year-month". The current month gets the this_month string, and other
        // months of this year go through formatMonth. Months of other years get formatMonth plus a
        // second line with the year, added at position 0 or when the previous item's year differs,
        // so a run of months from one past year shows the year once. A previous item with no month
        // string adds no year line.
        String label = "";
        if (data != null) {
            if (position < data.size() && position >= 0) {
                String time = data.get(position).getMonth();
                if (time != null && time.contains("-")) {
                    String[] part = time.split("-");
                    Calendar calendar = Calendar.getInstance();
                    int currMonth = calendar.get(Calendar.MONTH);
                    if (("" + calendar.get(Calendar.YEAR)).equals(part[0])) {
                        //如果是本月就显示“本月”
                        if (currMonth + 1 == Integer.parseInt(part[1])) {
                            label = context.getString(R.string.this_month);
                        } else {
                            label = TimeFormatUtil.formatMonth( Integer.parseInt(time.split("-")[1]));
                        }
                    } else {
                        label = TimeFormatUtil.formatMonth( Integer.parseInt(time.split("-")[1]));
                        if (position > 0) {
                            String lastTime = data.get(position - 1).getMonth();
                            if (lastTime != null && !lastTime.split("-")[0].equals(part[0])) {
                                //只有跨年时才需要换行
                                label += "\r\n";
                                label += part[0];
                            }
                        } else {
                            label += "\r\n";
                            label += part[0];
                        }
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
        // Example: a 1080 px container at 3 px per dp gives (1080 - 3 × 12) / 3 = 348 px per bar.
        // A width of 0 means the container is not measured yet, so the screen width less 45 dp is
        // used instead; with no container each bar is 90 dp.
        float containerWidth, maxWidth;
        if (container != null) {
            containerWidth = container.getWidth();
            if (containerWidth == 0) {
                containerWidth = DisplayUtil.getScreenWidth(context) - DisplayUtil.dpToPx(context, 45);
            }
            maxWidth = (int) ((containerWidth - DisplayUtil.dpToPx(context, 4) * barCount) / barCount);
        } else {
            maxWidth = DisplayUtil.dpToPx(context, 90);
        }

        return maxWidth;
    }

    /**
     * 点击的时候不能是占位视图
     */
    private boolean isBarClickable(int position) {
        // Excludes the leading placeholder at position 0; the upper bound admits every index in
        // items.
        return position >= 1 && position <= items.size() - 1;
    }

    // 前后各补充空的占位数据
    private void populateItems(int barCount, List<EnergyUploadMonth> data) {
        // Each data entry needs a month string, since the year check below splits it on "-".
        if (data != null) {
            items.clear();
            for (int i = 0; i < barCount / 2; i++) {
                items.add(new EnergyUploadMonth());
            }
            items.addAll(data);
            for (int i = 0; i < barCount / 2; i++) {
                items.add(new EnergyUploadMonth());
            }
            int week = data.size();
            for (int i = 0; i < week - 1; i++) {
                String currentMonth = data.get(i).getMonth();
                String[] part = currentMonth.split("-");
                String nextMonth = data.get(i + 1).getMonth();
                String[] nextWeekPart = nextMonth.split("-");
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
    private float findMaxEnergy(List<EnergyUploadMonth> data) {
        // Null energy strings are skipped, and the result never drops below 0, so an empty or null
        // list yields 0.
        float energy = 0;
        if (data != null) {
            for (EnergyUploadMonth month : data) {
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
        // Rounds the maximum up to a multiple of a step: 0.03 from 0.01 to below 1, 0.003 below
        // 0.01, and 0.03 × 10 per integer digit otherwise. Example: 25.3 has two digits, so the
        // step is 3; it is first raised to 26, (int)(26 / 3) = 8, 24 ≠ 26, so the result is 27.
        // For 0.5 the step is 0.03 and the result 0.51; for 0 the count is 0 and 0 is returned.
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
        // An exact multiple is kept as is; the 1e-07 tolerance absorbs double rounding in count *
        // step.
        if (Math.abs(count * step - maxEnergy) < 1e-07) {
            return maxEnergy;
        }
        return (float) (step * (count + 1));
    }

    /**
     * 能耗转换
     */
    private String formatEnergy(float energy) {
        // Keeps two decimals from 0.01 upwards and four below, then strips trailing zeros.
        // Examples: 12.3 → 1230 → "12.30" → "12.3"; 0.5 → "50" → "0.5"; 0.05 → "5" → "0.05"; 0.005
        // → 50 → "0.0050" → "0.005".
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
        // Only strings with a decimal point are touched, so "100" keeps its zeros; "5.00" recurses
        // to "5.0", then "5.", and ends as "5".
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
