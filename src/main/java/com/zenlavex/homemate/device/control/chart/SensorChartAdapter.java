/*
 * Turns a list of hourly sensor readings into one chart per day for a RecyclerView. The
 * constructor and setData copy the input, sort it by date, group it by the date part of each time
 * string, and build a 24-slot hour-to-value map for each day. The same call reports to the
 * DataStateListener whether any reading at all was found. Binding a position looks up that day's
 * map through dateKeys, picks an axis tick count and colours from chartType, computes axis labels,
 * and shows either the chart or the no-data tip.
 */
package com.zenlavex.homemate.device.control.chart;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.bo.SensorHourData;
import com.zenlavex.homemate.prefs.SensorUnitPrefs;
import com.zenlavex.homemate.util.NumberUtil2;
import com.zenlavex.homemate.util.ResourceHelper;
import com.zenlavex.homemate.view.custom.chartview.ChartView;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 传感器设备图形展示类
 */
public class SensorChartAdapter extends RecyclerView.Adapter {
    /**
     * Number of hour slots that buildChartMaps fills with null before placing readings, so hours
     * with no reading stay null.
     */
    private static final int HOUR = 24;
    private LayoutInflater inflater;
    private Context context;// 上下文
    private int chartType;// 图形展示类型 5:光照 6:温度 7:湿度
    /**
     * Filled on every bind with whether the chart at that position had at least one non-null
     * value.
     */
    private HashMap<Integer, Boolean> itemHasData = new HashMap<>();//记录当前itemView的数据状态 只要有一条数据就设为有数据
    /**
     * Distinct date tokens in ascending date order, because they are collected after sortByTime;
     * the index here is the adapter position.
     */
    private List<String> dateKeys = new ArrayList<>();//用来存放时间格式 如 2017-08-09
    private List<SensorHourData> sensorHourData = new ArrayList<>();// 传感器图形展示原始数据源
    private HashMap<String, List<SensorHourData>> dataByDate = new HashMap<>();//通过日期 分组的原始数据
    private HashMap<String, HashMap<Integer, Float>> chartMaps = new HashMap<>(); //通过分组的24小时数据
    private SensorChartAdapter.DataStateListener listener;// 数据状态监听类 用来处理view的展现和控制

    /**
     * The listener gets its first onDataState call from inside this constructor through
     * buildChartMaps, before the adapter has been returned to the caller.
     */
    public SensorChartAdapter(Context context, List<SensorHourData> sensorHourData, int chartType, DataStateListener listener) {
        if (sensorHourData != null) {
            this.sensorHourData.clear();
            this.sensorHourData.addAll(sensorHourData);
        }
        this.context = context;
        this.chartType = chartType;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        groupByDate(this.sensorHourData);
        buildChartMaps();
    }

    /**
     * 设置数据源
     *
     * @param sensorHourData
     */
    public void setData(List<SensorHourData> sensorHourData) {
        // A null list keeps the previous data, but the maps are still rebuilt, the listener is
        // called again and the view is refreshed.
        if (sensorHourData != null) {
            this.sensorHourData.clear();
            this.sensorHourData.addAll(sensorHourData);
        }
        groupByDate(this.sensorHourData);
        buildChartMaps();
        notifyDataSetChanged();
    }

    public static class ChartHolder extends RecyclerView.ViewHolder {
        private ChartView chartView;
        private TextView noDataTip;
        private TextView unitTip;

        public ChartHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * ChartHolder's private view fields can be set here because it is a nested class of this
     * adapter.
     */
    public ChartHolder createChartHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_light_chart, parent, false);
        SensorChartAdapter.ChartHolder lightChartHolder = new SensorChartAdapter.ChartHolder(view);
        lightChartHolder.chartView = (ChartView) view.findViewById(R.id.chartView);
        lightChartHolder.noDataTip = (TextView) view.findViewById(R.id.noDataTip);
        lightChartHolder.unitTip = (TextView) view.findViewById(R.id.unitTip);
        return lightChartHolder;
    }

    /**
     * 某个位置图表的日期，如2017-08-09
     */
    public String getDate(int position) {
        return dateKeys.get(position);
    }

    public void bindChartHolder(SensorChartAdapter.ChartHolder lightChartHolder, int position) {
        String date = dateKeys.get(position);
        HashMap<Integer, Float> lightMaps = chartMaps.get(date);
        boolean hasData = hasData(lightMaps);
        // Number of axis ticks: 5 for humidity (7) and temperature (6), 3 for light (5) and 6 for
        // any other type.
        int hrLength = 5;

        if (hasData) {
            lightChartHolder.unitTip.setText(getTipText());
            lightChartHolder.unitTip.setVisibility(View.VISIBLE);
            lightChartHolder.noDataTip.setVisibility(View.GONE);
            lightChartHolder.chartView.setVisibility(View.VISIBLE);

            if (chartType == 7) {
                //湿度使用默认刻度数
            } else if (chartType == 6) {
                lightChartHolder.chartView.setChartLineColor(context.getResources().getColor(R.color.yellow_big), context.getResources().getColor(R.color.yellow_small), context.getResources().getColor(R.color.chart_line_yellow));

            } else if (chartType == 5) {
                hrLength = 3;
            } else {
                hrLength = 6;
            }

            // Because chartType is fixed for the whole adapter, every reused holder gets the same
            // colour setup.
            lightChartHolder.chartView.setChartData(lightMaps, chartType, hrLength, buildAxisLabels(chartType, lightMaps, hrLength));
        } else {
            lightChartHolder.unitTip.setVisibility(View.GONE);
            lightChartHolder.noDataTip.setVisibility(View.VISIBLE);
            lightChartHolder.chartView.setVisibility(View.GONE);
        }
        // The key is the adapter position, so an entry is overwritten whenever that position is
        // bound again.
        itemHasData.put(position, hasData);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChartHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindChartHolder((SensorChartAdapter.ChartHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Equals dateKeys.size(), because both are keyed by the same set of distinct date tokens.
        return chartMaps != null ? chartMaps.size() : 0;
    }

    /**
     * 查看chart中是否有数据
     *
     * @param chartMap
     * @return
     */
    private boolean hasData(HashMap<Integer, Float> chartMap) {
        // A day can still have all 24 slots present but every one null; that counts as no data.
        if (chartMap != null) {
            for (Map.Entry<Integer, Float> dataEntry : chartMap.entrySet()) {
                if (dataEntry.getValue() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获得日期标记
     *
     * @param position
     * @return
     */
    public String getDateLabel(int position) {
        String date = "";
        // Out-of-range positions return an empty string instead of throwing.
        if (position < 0 || position >= getItemCount() || getItemCount() <= 0) {
            return date;
        }
        date = dateKeys.get(position);
        String[] arrayStr = date.split("-");
        // For example "2017-08-09" gives "08/09"; a date without exactly two dashes is returned
        // unchanged.
        if (arrayStr.length == 3) {
            date = arrayStr[1].concat("/").concat(arrayStr[2]);
        }
        return date;
    }

    /**
     * 根据日期 分组
     *
     * @param sensorHourData 原始数据源
     */
    private void groupByDate(List<SensorHourData> sensorHourData) {
        if (sensorHourData != null) {
            // Sorts the adapter's own copy in place, so dateKeys comes out in ascending date
            // order.
            sortByTime(sensorHourData);
            dataByDate.clear();
            dateKeys.clear();
            for (SensorHourData model : sensorHourData) {

                String time = model.getTime();
                // The part before the first space is the date key; a time without a space uses the
                // whole string as its key.
                String[] timeArray = time.split(" ");
                //得到key集合 时间
                if (!dateKeys.contains(timeArray[0])) {
                    dateKeys.add(timeArray[0]);
                }

                //通过key分组
                if (dataByDate.containsKey(timeArray[0])){
                    dataByDate.get(timeArray[0]).add(model);
                }else {
                    List<SensorHourData> data = new ArrayList<>();
                    data.add(model);
                    dataByDate.put(timeArray[0], data);
                }


            }
        }
    }

    /**
     * 按时间对sensorHourData排序
     *
     * @param sensorHourData
     */
    private void sortByTime(List<SensorHourData> sensorHourData) {
        if (sensorHourData != null) {
            // Collections.sort is stable, so readings from the same day keep their input order; a
            // later reading for the same hour overwrites an earlier one in buildChartMaps.
            Collections.sort(sensorHourData, new Comparator<SensorHourData>() {
                @Override
                public int compare(SensorHourData lhs, SensorHourData rhs) {
                    return compareTimes(lhs, rhs);
                }
            });
        }
    }

    /**
     * Time相比较
     *
     * @param lhs
     * @param rhs
     * @return
     */
    private int compareTimes(SensorHourData lhs, SensorHourData rhs) {
        // Stays 1 when either time does not match the "date time" shape with a three-part dash
        // date.
        int result = 1;
        String[] lhsTimes = lhs.getTime().split(" ");
        String[] rhsTimes = rhs.getTime().split(" ");
        // The date parts are taken from the first space-separated token. Only times with exactly
        // one space and a dash in that token are compared.
        if (lhsTimes.length == rhsTimes.length && lhsTimes.length == 2 && lhsTimes[0].contains("-") && rhsTimes[0].contains("-")) {
            String[] lhsYMD = lhsTimes[0].split("-");
            String[] rhsYMD = rhsTimes[0].split("-");
            if (lhsYMD.length == rhsYMD.length && lhsYMD.length == 3) {
                // Compares year, then month, then day as integers; for example "2017-08-09 …"
                // against "2017-08-10 …" gives 9 - 10 = -1. Equal dates give 0, and the hour part
                // is never compared. Non-numeric date parts make Integer.parseInt throw.
                if (Integer.parseInt(lhsYMD[0]) != Integer.parseInt(rhsYMD[0])) {
                    result = (Integer.parseInt(lhsYMD[0]) - Integer.parseInt(rhsYMD[0]));
                } else if (Integer.parseInt(lhsYMD[1]) != Integer.parseInt(rhsYMD[1])) {
                    result = (Integer.parseInt(lhsYMD[1]) - Integer.parseInt(rhsYMD[1]));
                } else {
                    result = (Integer.parseInt(lhsYMD[2]) - Integer.parseInt(rhsYMD[2]));
                }
            }
        }
        return result;
    }

    /**
     * 将原始数据源按日期转化成24小时的HashMap存储
     */
    private void buildChartMaps() {
        // Becomes false as soon as any reading in any day has a non-null average, even one whose
        // time has no hour part.
        boolean noData = true;
        chartMaps.clear();

        if (dataByDate != null && dataByDate.size() > 0) {

            noData = true;
            for (Map.Entry<String, List<SensorHourData>> entry : dataByDate.entrySet()) {
                HashMap<Integer, Float> dayMap = new HashMap<>();
                for (int i = 0; i < HOUR; i++) {
                    dayMap.put(i, null);
                }

                String date = entry.getKey();
                // Keys come from groupByDate and contain no space, so times[0] is the key itself.
                String[] times = date.split(" ");
                List<SensorHourData> list = entry.getValue();

                if (list != null) {
                    for (SensorHourData model : list) {
                        Float value = model.getAverage();
                        String time = model.getTime();
                        if (time.contains(" ")) {
                            String[] array = time.split(" ");
                            if (array[1].contains(":")) {
                                String[] multiTimes = array[1].split(":");
                                // Only the hour before the first colon is kept; for example
                                // "2017-08-09 13:00" stores the converted value in slot 13.
                                dayMap.put(Integer.parseInt(multiTimes[0]), convertValue(value));
                            }
                        }
                        if (value != null) {
                            noData = false;
                        }
                    }
                }
                chartMaps.put(times[0], dayMap);
            }
        }
        //数据加载结果回调
        if (listener != null) {
            listener.onDataState(noData);
        }

    }

    /**
     * 设置轴坐标数值
     *
     * @param chartType
     * @param chartMap
     * @param axisLength
     * @return
     */
    private List<Float> buildAxisLabels(int chartType, HashMap<Integer, Float> chartMap, int axisLength) {
        // Note that for light this step changes the map stored in chartMaps; the mapping sends 0,
        // 50 and 100.01 back to themselves, so binding the same chart again gives the same result.
        List<Float> axisLabels = new ArrayList<>();
        if (chartMap != null) {
            if (chartType == 5) {
                //光照为固定值
                clampValues(chartMap);
            }
            // Index 0 is the top of the axis and index 1 the bottom.
            float[] limitData = findRange(chartType, chartMap);

            if (chartType == 7) {
                //湿度上下留余量，限定在0~100之间
                if (limitData[0] >= 99) {
                    limitData[0] = 100;
                } else {
                    limitData[0] += 2;
                }

                if (limitData[1] <= 1) {
                    limitData[1] = 0;
                } else {
                    limitData[1] -= 2;
                }
            }

            if (chartType == 6) {
                //留有余量
                limitData[0] += 2;
                limitData[1] -= 2;
            } else if (chartType == 5) {
                //向上取整
                limitData[0] = (int) Math.ceil((limitData[0] - limitData[1]) / (axisLength - 1)) * (axisLength - 1) + limitData[1];
                limitData[1] = 0;

                if (limitData[0] == 0) {
                    limitData[0] = 1000;
                }
            }

            if (axisLength >= 1) {
                //轴坐标的脚标显示 区间的显示
                int base = (int) Math.ceil((limitData[0] - limitData[1]) / (axisLength - 1));
                for (int i = axisLength - 1; i >= 0; i--) {
                    float axisScale = limitData[1] + base * i;
                    axisLabels.add(axisScale);
                }
            }
        }
        return axisLabels;
    }

    /**
     * 找寻图形表的最大值与最小值
     *
     * @param chartType
     * @param chartMap
     * @return
     */
    private float[] findRange(int chartType, HashMap<Integer, Float> chartMap) {
        // Light always uses a fixed range of 100 to 0. Other types use the largest and smallest
        // non-null values, and null hours are skipped.
        float[] limitData = {0f, 0f};
        if (chartType == 5) {
            limitData[0] = 100f;
            limitData[1] = 0f;
        } else {
            float topValue = Float.MIN_VALUE;
            float lowValue = Float.MAX_VALUE;

            for (Map.Entry<Integer, Float> dataEntry : chartMap.entrySet()) {
                if (dataEntry.getValue() != null) {
                    float value = dataEntry.getValue();
                    if (value > topValue) {
                        topValue = value;
                    }
                    if (value < lowValue) {
                        lowValue = value;
                    }
                }
            }

            limitData[0] = topValue;
            limitData[1] = lowValue;
        }
        return limitData;
    }

    /**
     * 获得显示提示
     *
     * @return
     */
    private String getTipText() {
        String lightTip = "";
        if (chartType == 6) {
            //判断单位是摄氏度还是华氏度
            lightTip = ResourceHelper.getString4(R.string.temperature_tip);
            // The temperature tip is a format string, and the unit text from SensorUnitPrefs is
            // filled into it.
            lightTip = String.format(lightTip, SensorUnitPrefs.getSensorUnit(ResourceHelper.getString4(R.string.conditioner_temperature_unit)));
        } else if (chartType == 7) {
            lightTip = ResourceHelper.getString4(R.string.humidity_tip);
        } else if (chartType == 5) {
            lightTip = ResourceHelper.getString4(R.string.light_tip);
        }

        return lightTip;
    }

    /**
     * 设置温度 湿度的单位
     *
     * @param sourceValue
     * @return
     */
    private Float convertValue(Float sourceValue) {

        if (sourceValue != null && (chartType == 6 || chartType == 7)) {

            // Stored temperature and humidity values are scaled by 100 and rounded half up; for
            // example 2356 gives 23.56 + 0.5 = 24.06, which is then truncated to 24. Light and
            // other types pass through unchanged, and so do null values.
            int floatValue = (int) (sourceValue / 100f + 0.5f);

            if (chartType == 6) {
                // When SensorUnitPrefs.isSensorUnit returns false, the rounded value is passed
                // through NumberUtil2.celsiusToFahrenheit. Otherwise the rounded value is used as
                // it is.
                if (!SensorUnitPrefs.isSensorUnit(context.getString(R.string.conditioner_temperature_unit),
                        context.getString(R.string.conditioner_temperature_unit))) {
                    sourceValue = (float) NumberUtil2.celsiusToFahrenheit(floatValue);
                } else {
                    sourceValue = (float) floatValue;
                }
            } else {
                sourceValue = (float) floatValue;
            }
        }
        return sourceValue;
    }

    /**
     * 处理光照数值
     *
     * @param chartMap
     */
    private void clampValues(HashMap<Integer, Float> chartMap) {
        if (chartMap != null) {
            for (Map.Entry<Integer, Float> dataEntry : chartMap.entrySet()) {
                Float dataValue = dataEntry.getValue();
                // Light values fall into three bands: 10 and below become 0, above 10 up to 100
                // become 50, and above 100 become 100.01; null hours are left as they are.
                if (dataValue != null && dataValue <= 10f) {
                    //当光照值小于等于10时设置为0
                    dataEntry.setValue(0f);
                } else if (dataValue != null && dataValue > 10f && dataValue <= 100f) {
                    //当光照值大于10且小于等于100时设置为50
                    dataEntry.setValue(50f);
                } else if (dataValue != null) {
                    //否则设置为100
                    dataEntry.setValue(100.01f);
                }
            }
        }
    }

    /**
     * 数据加载状态监听
     */
    public interface DataStateListener {
        /**
         * Receives true when no reading in the whole data set had a value, and false otherwise. It
         * is called after every rebuild.
         */
        void onDataState(boolean noData);
    }

}
