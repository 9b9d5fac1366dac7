/*
 * Backs a RecyclerView of daily energy bars. Each EnergyUploadDay becomes an item_energy_bar view
 * with a date label, and its RectProgressBar is filled to the record's energy divided by a
 * rounded-up scale maximum. fillItems wraps the records in three empty entries on each side, so
 * every adapter position, including those passed to getItem and OnBarClickListener, is three ahead
 * of the record index. The constructor and setData recompute the scale from the unpadded records.
 * The bar width is computed once, in the constructor, from the container width and barCount.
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

import com.zenlavex.homemate.bo.energy.EnergyUploadDay;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.NumberUtil;
import com.zenlavex.homemate.view.custom.RectProgressBar;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 能耗柱状图显示
 */
public class EnergyBarAdapter extends RecyclerView.Adapter {
    private Context context;
    private FrameLayout container;

    /**
     * 最大值
     */
    private float maxEnergy;

    /**
     * 控制每次显示的柱子数量
     */
    private int barCount = 7;

    /**
     * Padded copy of the data: three empty entries, the records, then three more. After fillItems
     * with a non-null list it holds the record count plus 6.
     */
    private List<EnergyUploadDay> items = new ArrayList<>();
    private LayoutInflater inflater;
    private OnBarClickListener onBarClickListener;

    /**
     * 每根柱子的宽度
     */
    private float barWidth;
    /**
     * 是否要显示年份
     */
    private boolean showYear;
    /**
     * Stays 0, a fully transparent color int, when AppSettingUtil.getFontColor returns an empty
     * value. It colors every label and the bar's checked progress.
     */
    private int fontColor;

    public EnergyBarAdapter(Context context, FrameLayout container, List<EnergyUploadDay> items) {
        this.context = context;
        this.container = container;

        // The maximum is taken from the unpadded list, so the empty pad entries never affect the
        // scale.
        maxEnergy = roundUpScale(findMaxEnergy(items));

        this.inflater = LayoutInflater.from(context);

        // Computed only here, so setData keeps this width. container.getWidth() is 0 before
        // layout, which selects the screen-based estimate.
        barWidth = computeBarWidth();

        String fontColorStr = AppSettingUtil.getFontColor();
        if (!TextUtils.isEmpty(fontColorStr)) {
            fontColor = Color.parseColor(fontColorStr);
        }
        fillItems(items);
    }

    public void setOnBarClickListener(OnBarClickListener listener) {
        this.onBarClickListener = listener;
    }

    public float getBarWidth() {
        return barWidth;
    }


    /**
     * A null list is ignored and leaves the previous bars and scale in place.
     */
    public void setData(List<EnergyUploadDay> items) {
        if (items != null) {
            maxEnergy = roundUpScale(findMaxEnergy(items));
            fillItems(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Position is in padded terms: position 3 is the first record.
     */
    public EnergyUploadDay getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBarHolder(parent, viewType);
    }

    public BarViewHolder createBarHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_energy_bar, parent, false);
        final BarViewHolder holder = new BarViewHolder(view);
        holder.progressBar = (RectProgressBar) view.findViewById(R.id.bar);
        holder.valueText = (TextView) view.findViewById(R.id.textView);
        holder.valueText.setTextSize(9);
        ViewGroup.LayoutParams lp = holder.progressBar.getLayoutParams();
        lp.width = (int) barWidth;
        holder.valueText.setTextColor(fontColor);
        holder.progressBar.setCheckProgressColor(fontColor);
        holder.progressBar.setLayoutParams(lp);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindBar((BarViewHolder) holder, position);
    }

    /**
     * Inactive entries get tag -1, no label and an empty bar. The early return leaves any click
     * listener a recycled holder already had, and the -1 tag is what makes that listener skip the
     * callback.
     */
    public void bindBar(final BarViewHolder holder, final int position) {
        boolean pass = items.get(position).getIsActive();
        if (!pass) {
            holder.progressBar.setTag(-1);
            holder.valueText.setText("");
            holder.progressBar.setProgress(0);
            return;
        }
        holder.progressBar.setTag(position);
        holder.valueText.setText(getDayLabel(items, position));
        // maxEnergy is 0 when no record has a positive energy, and this guard avoids dividing by
        // it.
        if (maxEnergy > 0) {
            String energyStr = items.get(position).getEnergy();
            if (energyStr != null) {
                float energy = Float.parseFloat(energyStr);
                // The ratio uses the value rounded by formatEnergy, so 0.126 becomes 0.13 and the
                // bar follows the two-decimal value.
                float displayedEnergy = Float.parseFloat(formatEnergy(energy));
                holder.progressBar.setProgress(displayedEnergy / maxEnergy);
            } else {
                holder.progressBar.setProgress(0);
            }
        } else {
            holder.progressBar.setProgress(0);
        }

        // A listener is attached only if one was set before this bind. Holders bound earlier get
        // it on their next bind.
        if (onBarClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is read at click time, so it reflects this holder's latest bind, not
                    // the bind that created the listener.
                    int pos = (int) holder.progressBar.getTag();
                    if (isValidPosition(position)) {
                        if (pos != -1) {
                            onBarClickListener.onBarClick(holder.itemView, position);
                        }
                    }
                }
            });
        }
    }

    /**
     * Same labelling as the concentration day labels, but keyed on getDay(): "today", "M/d" in the
     * current year, or "M/d" plus a year line at index 0 or at a year change. A null day gives an
     * empty label.
     */
    private String getDayLabel(List<EnergyUploadDay> avgEnergyList, int index) {
        if (avgEnergyList != null) {
            if (index >= avgEnergyList.size() || index < 0) {
                return "";
            }
            String date = avgEnergyList.get(index).getDay();
            if (date != null) {
                StringBuffer sb = new StringBuffer();
                Calendar ca = Calendar.getInstance();
                int today = ca.get(Calendar.DATE);
                int month = ca.get(Calendar.MONTH) + 1;
                int year = ca.get(Calendar.YEAR);
                String[] dateArray = date.split("-");// yyyy-MM-dd
                if (year == Integer.parseInt(dateArray[0])) {
                    if (month == Integer.parseInt(dateArray[1]) && today == Integer.parseInt(dateArray[2])) {
                        return context.getString(R.string.today);
                    }
                    sb.append(dateArray[1].startsWith("0") ? dateArray[1].substring(1) : dateArray[1]).append("/").append
                            (dateArray[2].startsWith("0") ? dateArray[2].substring(1) : dateArray[2]);
                    return sb.toString();
                }
                sb.append(dateArray[1].startsWith("0") ? dateArray[1].substring(1) : dateArray[1]);
                sb.append("/");
                sb.append(dateArray[2].startsWith("0") ? dateArray[2].substring(1) : dateArray[2]);// MM/dd
                if (index > 0) {
                    String lastDate = avgEnergyList.get(index - 1).getDay();
                    if (lastDate != null) {
                        String lastDateArray[] = lastDate.split("-");// yyyy-MM-dd
                        if (!lastDateArray[0].equals(dateArray[0])) {
                            sb.append("\n");
                            sb.append(dateArray[0]);// yyyy
                        }
                    }
                } else {
                    sb.append("\n");
                    sb.append(dateArray[0]);// yyyy
                }
                return sb.toString();
            }
        }
        return "";
    }


    /**
     * Splits the container width into barCount slots and takes 4dp of spacing per slot. For
     * example, a 700px container at 2x density gives (700 - 8 * 7) / 7 = 92px. An unmeasured
     * container falls back to the screen width minus 45dp, and a null container to 40dp.
     */
    private int computeBarWidth() {
        int barWidth;
        if (container != null) {
            float containerWidth = container.getWidth();
            if (containerWidth == 0) {
                containerWidth = DisplayUtil.getScreenWidth(context) - DisplayUtil.dpToPx(context, 45);//控件宽度-左右边距
            }
            barWidth = (int) ((containerWidth - (float) DisplayUtil.dpToPx(context, 4) * barCount) / barCount);

        } else {
            barWidth = DisplayUtil.dpToPx(context, 40);
        }
        return barWidth;
    }

    /**
     * 位置是否合法
     *
     * @param position
     */
    private boolean isValidPosition(int position) {
        // Accepts positions 3 through size - 3 inclusive. With 5 records the padded size is 11, so
        // positions 3 to 8 pass.
        if (position < 3 || position > items.size() - 3) {
            return false;
        }
        return true;
    }


    /**
     * 在数据前后各补3个空柱子，并判断数据是否跨年
     */
    private void fillItems(List<EnergyUploadDay> items) {
        // A null list leaves the current items and showYear untouched.
        if (items != null) {
            /**
             * 为了让选中的能量柱保持在元素中间
             */
            this.items.clear();

            // The three pads on each side are what the bounds 3 and size - 3 in isValidPosition
            // rely on.
            int count = 3;
            for (int i = 0; i < count; i++) {
                EnergyUploadDay energyAvg = new EnergyUploadDay();
                this.items.add(energyAvg);
            }

            this.items.addAll(items);

            int leftSpareSize = count;

            for (int i = 0; i < leftSpareSize; i++) {
                EnergyUploadDay energyAvg = new EnergyUploadDay();
                this.items.add(energyAvg);
            }

            // showYear becomes true once any two adjacent records have different year text. With
            // fewer than two records the loop does not run, and showYear keeps its earlier value.
            int size = items.size();
            for (int i = 0; i < size - 1; i++) {
                String currentDate = items.get(i).getDay();
                String nextDate = items.get(i + 1).getDay();
                String currentYear = currentDate.split("-")[0];
                String nextYear = nextDate.split("-")[0];
                if (!currentYear.equals(nextYear)) {
                    showYear = true;
                    break;
                } else {
                    showYear = false;
                }
            }

        }
    }


    /**
     * Records with a null energy are skipped. Because the search starts at 0, a list with no
     * positive value returns 0.
     */
    private float findMaxEnergy(List<EnergyUploadDay> items) {
        float maxEnergy = 0;
        if (items != null) {
            for (EnergyUploadDay energyAvg : items) {
                String energyStr = energyAvg.getEnergy();
                if (energyStr != null) {
                    float currentEnergy = Float.parseFloat(energyStr);
                    if (currentEnergy > maxEnergy) {
                        maxEnergy = currentEnergy;
                    }
                }
            }
        }
        return maxEnergy;
    }


    /**
     * Rounds the maximum up to a multiple of a step set by the count of integer digits. 0.5 uses
     * step 0.03: index 16 gives 0.48, so the result is 0.51. 25.3 has two digits, so the step is
     * 3; the value first becomes 26, then 27. 5 uses step 0.3 and becomes 5.1. Below 0.01 the step
     * is 0.003, and 0 stays 0.
     */
    private float roundUpScale(float energy) {
        double step = 0.03;
        int len = String.valueOf((int) energy).length();
        if (energy < 1 && energy >= 0.01f) {
            // 保持默认刻度
        } else if (energy < 0.01f) {
            step = 0.003;
        } else {
            for (int i = 0; i < len; i++) {
                step *= 10;
            }
            if (energy > 10) {
                energy = (int) energy + 1;
            }
        }
        int index = (int) (energy / step);
        if (!NumberUtil.isDoubleEqual(index * step, energy)) {
            index += 1;
            energy = (float) (index * step);
        }
        return energy;
    }

    /**
     * 四舍五入保留两位小数，小于0.01时保留四位小数
     */
    private String formatEnergy(float energy) {
        String formatted;
        if (energy >= 0.01f) {
            // At or above 0.01 the value is scaled to hundredths and rounded half up, then a point
            // is inserted two digits from the end. So 12.34 gives 1234 and "12.34", 0.05 gives
            // "0.05", and 0.1 gives "10", then "0.1".
            int rounded = (int) (energy * 100 + 0.5);
            formatted = rounded + "";
            if (formatted.length() == 1) {
                formatted = "0.0" + formatted;
            } else if (formatted.length() == 2) {
                formatted = "0." + (formatted.endsWith("0") ? formatted.substring(0, 1) : formatted);
            } else {
                formatted = formatted.substring(0, formatted.length() - 2) + "." + formatted.substring(formatted.length() - 2, formatted.length());
            }
        } else {
            // Below 0.01 four decimals are kept: 0.0042 gives 42 and "0.0042", and 0.0007 gives
            // "0.0007".
            int rounded = (int) (energy * 10000 + 0.5);
            formatted = rounded + "";
            if (formatted.length() == 1) {
                formatted = "0.000" + formatted;
            } else {
                formatted = "0.00" + formatted;
            }
        }

        return trimTrailingZeros(formatted);
    }

    /**
     * Drops trailing zeros after a decimal point, then a bare point. "12.50" becomes "12.5",
     * "3.00" becomes "3", and a string without a point, such as "100", is returned as is.
     */
    private String trimTrailingZeros(String str) {
        if (str.contains(".")) {
            if (str.endsWith("0")) {
                str = str.substring(0, str.length() - 1);
                if (str.endsWith("0")) {
                    str = trimTrailingZeros(str);
                } else {
                    if (str.endsWith(".")) {
                        str = str.substring(0, str.length() - 1);
                    }
                }
            }
        }
        return str;
    }

    public static class BarViewHolder extends RecyclerView.ViewHolder {
        private RectProgressBar progressBar;
        public TextView valueText;

        public BarViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * position is the padded adapter position, so the record index is position - 3.
     */
    public interface OnBarClickListener {
        void onBarClick(View barView, int position);
    }

}
