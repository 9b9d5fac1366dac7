/*
 * Holds the display rules for CO, formaldehyde, temperature and humidity readings: level labels
 * and colours, chart axis ranges and the padding of hourly lists. computeChartRange must run for a
 * chart index before getChartBounds or getChartLabels, which only read the boundary arrays it
 * fills; until then those arrays hold zeros. sensorStyle, fixed at construction, picks the unit
 * and scale in every calculation: 1 is CO, 2 formaldehyde, 3 temperature and 4 humidity, and the
 * min and max scans also read style 9. A separate counter in SharedPreferences records how often
 * an alarm check ran while the gauge was unarmed.
 */
package com.zenlavex.homemate.device.control.coAndFormalin;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.SensorEventDao;
import com.zenlavex.homemate.bo.Concentration.AvgConcentrationHour;
import com.zenlavex.homemate.bo.Concentration.BaseAvgConcentration;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.SensorHourData;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.SensorLevelUtil;
import com.zenlavex.yidongtwo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CoFormalinStatusHelper {
    private Context context;
    /**
     * Each array holds four ascending axis boundaries in display units, bottom first, for chart
     * index 0 to 3 in turn; only computeChartRange writes them.
     */
    public float[] chartRangeFirst = new float[]{0, 0, 0, 0};
    public float[] chartRangeSecond = new float[]{0, 0, 0, 0};
    public float[] chartRangeThird = new float[]{0, 0, 0, 0};
    public float[] chartRangeFourth = new float[]{0, 0, 0, 0};
    private int sensorStyle;

    public CoFormalinStatusHelper(Context context, int sensorStyle) {
        this.context = context;
        this.sensorStyle = sensorStyle;
    }

    /**
     * Returns true once the counter stored under armCount is 3 or more; below that it returns
     * false and adds one, but only when isArm is false. Example: starting from 0, three calls with
     * isArm false leave 3 and each returns false, then the fourth returns true. Nothing here
     * lowers the counter, and its key holds no device id, so all devices share one count.
     */
    public boolean isArmLimitReached(boolean isArm) {
        boolean isReached = false;
        //自定义SharedPreferences的name
        SharedPreferences sp = context.getSharedPreferences("armCount", 0);
        int armCount = sp.getInt("armCount", 0);
        if (armCount >= 3) {
            isReached = true;
        } else {
            if (!isArm) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("armCount", armCount += 1);
                // commit writes synchronously, so the next call sees the new count at once.
                editor.commit();
            }
        }
        return isReached;
    }

    /**
     * Deletes the pushed messages for this device in the given family, then its stored sensor
     * events; device must not be null.
     */
    public void clearSensorRecords(String familyId, Device device) {
        MessagePushDao messagePushDao = new MessagePushDao();
        messagePushDao.deleteByFamilyUid(familyId, device.getUid());
        SensorEventDao sensorEventDao = new SensorEventDao();
        sensorEventDao.deleteByUid(device.getUid());
    }

    /**
     * Keeps 1, 3 and 4 and maps every other value, including 0 and 9, to 2.
     */
    public int normalizeStyle(int sensorStyle) {
        int style = 2;
        switch (sensorStyle) {
            case 1:
                style = 1;
                break;
            case 3:
                style = 3;
                break;
            case 4:
                style = 4;
                break;
        }
        return style;
    }

    /**
     * Only acts on a list of exactly 24 entries. It pads with empty hours up to now, then drops
     * that many entries from the front so the list stays at 24. The count is the whole hours
     * passed: a last entry of 10:00 at 12:30 gives 2 added hours, 11:00 and 12:00.
     */
    public void fillMissingHours(List<SensorHourData> hourDataList) {
        //补上最后一个小时到当前时间之间缺少的小时数据
        if (hourDataList != null && hourDataList.size() == 24) {
            //获得后台传过来的最后一个小时时间
            String lastHoursTime = hourDataList.get(hourDataList.size() - 1).getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                date = sdf.parse(lastHoursTime);
            } catch (ParseException e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            }
            //获得那个的最后一个小时时间戳
            long lastHoursTimeMills = 0;
            // If the time cannot be parsed, the last hour counts as epoch 0, so the gap covers
            // every hour since then before the list is cut back to 24.
            if (date != null) {
                lastHoursTimeMills = date.getTime();
            }
            //获得当前的时间戳
            long nowTimeMills = System.currentTimeMillis();
            //获得缺少的小时时间戳
            long lostHoursTimeMills = nowTimeMills - lastHoursTimeMills;

            // A last hour equal to or later than now empties the list.
            if (lostHoursTimeMills > 0) {
                //获得缺少小时数
                int lostHoursCount = (int) Math.ceil(lostHoursTimeMills / (60 * 60 * 1000l));

                for (int i = 0; i < lostHoursCount; i++) {
                    // Entry i lies (count-1-i) hours before now, so the last one added is the
                    // current hour: at 12:30 with a count of 2, i=0 gives 11:30 and i=1 gives
                    // 12:30.
                    long timeMills = nowTimeMills - (lostHoursCount - 1 - i) * (60 * 60 * 1000l);
                    SensorHourData sensorHourData = new SensorHourData();
                    sensorHourData.setTime(formatHourTime(timeMills));
                    // Null values mark the padded hours as having no data.
                    sensorHourData.setAverage(null);
                    sensorHourData.setMax(null);
                    sensorHourData.setMin(null);
                    hourDataList.add(sensorHourData);
                }
                int hourDataCount = hourDataList.size();
                List<SensorHourData> tempList = new ArrayList<>();
                //只需要24个小时数据
                for (int i = lostHoursCount; i < hourDataCount; i++) {
                    tempList.add(hourDataList.get(i));
                }
                hourDataList.clear();
                hourDataList.addAll(tempList);
            } else {
                hourDataList.clear();
            }
        }

    }

    /**
     * 格式化时间戳至整点
     *
     * @param timeMills
     * @return
     */
    private String formatHourTime(long timeMills) {
        String time = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Uses the default time zone and zeroes the minutes, seconds and milliseconds:
        // 12:30:45.500 becomes 12:00:00.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMills);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        Date nowDate = c.getTime();
        time = String.valueOf(sdf.format(nowDate.getTime()));
        return time;
    }
    /**
     * 实时浓度显示不同级别的颜色与文案
     *
     * @param textView
     * @param concentration
     */
    public void updateLevelView(TextView textView, float concentration) {
        // This first colour also stays for styles other than 1 and 2, which leave the text as it
        // was.
        int color = Color.parseColor("#48bb44");//图像的颜色
        String title;
        if (sensorStyle == 1) {
            title = context.getString(R.string.co_levle1);
            // CO bands: below 30 is level 1, 30 to under 50 level 2, 50 to under 100 level 3, and
            // anything else level 4; a value of 45 gives level 2 with the second colour.
            if (concentration < 30) {//低浓度
                title = context.getString(R.string.co_levle1);
                color = Color.parseColor("#48bb44");
            } else if (concentration >= 30 && concentration < 50) {//中度
                title = context.getString(R.string.co_levle2);
                color = Color.parseColor("#fe9f3a");
            } else if (concentration >= 50 && concentration < 100) {//高度
                title = context.getString(R.string.co_levle3);
                color = Color.parseColor("#f4793a");
            } else {
                title = context.getString(R.string.co_levle4);
                color = Color.parseColor("#f55a49");
            }
            textView.setVisibility(View.VISIBLE);
            textView.setText(title);
        } else if (sensorStyle == 2) {
            title = context.getString(R.string.formalin_levle1);
            // Formaldehyde uses four bands in display units, split at 0.04, 0.08 and 0.12; 0.10
            // falls in level 3.
            if (concentration < 0.04) {//初级
                title = context.getString(R.string.formalin_levle1);
                color = Color.parseColor("#48bb44");
            } else if (concentration >= 0.04 && concentration < 0.08) {//中级
                title = context.getString(R.string.formalin_levle2);
                color = Color.parseColor("#fe9f3a");
            } else if (concentration >= 0.08 && concentration < 0.12) {//高级
                title = context.getString(R.string.formalin_levle3);
                color = Color.parseColor("#f4793a");
            } else {
                title = context.getString(R.string.formalin_levle4);
                color = Color.parseColor("#f55a49");
            }
            textView.setVisibility(View.VISIBLE);
            textView.setText(title);
        }
        // The label's background must be a GradientDrawable or the cast throws; its fill takes the
        // chosen colour.
        GradientDrawable statusDrawable = (GradientDrawable) textView.getBackground();//lable的背景
        statusDrawable.setColor(color);
    }
    /**
     * 计算chart最大最小值及分段
     *
     * @param list
     * @param index
     */
    public void computeChartRange(List<? extends BaseAvgConcentration> list, int index) {
        if (list != null) {
            //比较得到该list的最大值和最小值
            float max = getMaxValue(list);
            float min = getMinValue(list);
            // Bounds are worked in hundredths of a display unit as ints, so the later steps can
            // use whole-number remainders.
            int newMax = 0;//新最大值
            int newMin = 0;//新最小值
            if (min >= 0) {//有判断最小值的作用
                if (sensorStyle == 2) {//甲醛
                    // Adding 0.005 before truncating rounds the formaldehyde top to the nearest
                    // hundredth, so a max of 0.123 becomes 12. Other styles add half a unit of
                    // headroom, so a CO max of 20 becomes 2050.
                    newMax = (int) ((max + 0.005f) * 100);//最大值在最上层。
                    newMin = 0;
                } else {//co,温度，湿度
                    newMax = (int) ((max + 0.5f) * 100);//最大值在最上层。
                    newMin = 0;
                }
            } else {//最小值小于0
                // A negative minimum is rounded away from zero to the next multiple of 5
                // hundredths for formaldehyde, or of 500 otherwise: a temperature min of -5.3
                // gives 530, then 1000, then -1000.
                if (sensorStyle == 2) {//甲醛
                    newMax = (int) ((max + 0.005f) * 100);
                    newMin = Math.abs((int) (min * 100));
                    if (newMin % 5 != 0) {
                        newMin = newMin - newMin % 5 + 5;
                    }
                } else {//co,温度，湿度
                    newMax = (int) ((max + 0.5f) * 100);//最大值在最上层。
                    newMin = Math.abs((int) (min * 100));
                    if (newMin % 500 != 0) {//最小值必须为500的倍数
                        newMin = newMin - newMin % 500 + 500;
                    }
                }
                if (newMin > 0) {
                    newMin *= -1;//newMin是负数。
                }
            }

            // The span is raised to a multiple of 3, or of 300, by lifting the top so it splits
            // into three whole steps: CO from 0 to 2050 has a remainder of 250 and becomes 0 to
            // 2100.
            if (sensorStyle == 2) {
                if ((newMax - newMin) % 3 != 0) {
                    newMax = newMax + (3 - (newMax - newMin) % 3);//差值要能被3整除
                }
            } else {
                if ((newMax - newMin) % 300 != 0) {
                    newMax = newMax + (300 - (newMax - newMin) % 300);//差值要能被300整除
                }
            }

            // Only reached when both bounds are 0; for formaldehyde the default top gives
            // boundaries 0, 0.01, 0.02 and 0.03.
            if (newMax == 0 && newMax == newMin) {//如果最大最小值都是0，就设置一个默认最大值
                if (sensorStyle == 1) {
                    newMax = 300;
                } else if (sensorStyle == 2) {
                    newMax = 3;
                } else if (sensorStyle == 4) {
                    newMax = 300;
                } else if (sensorStyle == 3) {
                    newMax = 300;
                } else {
                    newMax = 3;
                }
            }
            // Example: 0 to 2100 gives a step of 700 and boundaries 0, 7, 14 and 21; the
            // temperature case from -1000 to 2600 gives -10, 2, 14 and 26.
            int leve = (newMax - newMin) / 3;//均分最大值减去最小值分为三个等级
            // An index outside 0 to 3 is computed but stored nowhere.
            if (index == 0) {
                chartRangeFirst[0] = newMin / 100f;
                chartRangeFirst[1] = (newMin + leve) / 100f;
                chartRangeFirst[2] = (newMin + 2 * leve) / 100f;
                chartRangeFirst[3] = (newMin + 3 * leve) / 100f;
            } else if (index == 1) {
                chartRangeSecond[0] = newMin / 100f;
                chartRangeSecond[1] = (newMin + leve) / 100f;
                chartRangeSecond[2] = (newMin + 2 * leve) / 100f;
                chartRangeSecond[3] = (newMin + 3 * leve) / 100f;
            } else if (index == 2) {
                chartRangeThird[0] = newMin / 100f;
                chartRangeThird[1] = (newMin + leve) / 100f;
                chartRangeThird[2] = (newMin + 2 * leve) / 100f;
                chartRangeThird[3] = (newMin + 3 * leve) / 100f;
            } else if (index == 3) {
                chartRangeFourth[0] = newMin / 100f;
                chartRangeFourth[1] = (newMin + leve) / 100f;
                chartRangeFourth[2] = (newMin + 2 * leve) / 100f;
                chartRangeFourth[3] = (newMin + 3 * leve) / 100f;
            }

        }
    }
    /**
     * 返回某个图表最大最小值
     *
     * @param index
     * @return
     */
    public float[] getChartBounds(int index) {
        // Returns the top and then the bottom of a chart's range; any other index gives two zeros.
        float[] bounds = new float[2];
        switch (index) {
            case 0:
                bounds[0] = chartRangeFirst[3];
                bounds[1] = chartRangeFirst[0];
                break;
            case 1:
                bounds[0] = chartRangeSecond[3];
                bounds[1] = chartRangeSecond[0];
                break;
            case 2:
                bounds[0] = chartRangeThird[3];
                bounds[1] = chartRangeThird[0];
                break;
            case 3:
                bounds[0] = chartRangeFourth[3];
                bounds[1] = chartRangeFourth[0];
                break;
            default:

                break;
        }
        return bounds;
    }
    /**
     * 得到最大浓度或最大温度或最大湿度
     *
     * @return
     */
    private float getMaxValue(List<? extends BaseAvgConcentration> list) {
        float max = Float.MIN_VALUE;
        if (list != null) {
            int count = list.size();
            for (int i = 0; i < count; i++) {
                BaseAvgConcentration allAvgs = list.get(i);
                float data = 0;
                // Scales each entry to display units as getMinValue does, formaldehyde divided by
                // 100 and temperature by 10; for temperature and humidity, hour entries use their
                // average and other entries their maximum.
                if (sensorStyle == 1) {
                    data = allAvgs.getAvgCO();
                } else if (sensorStyle == 2) {
                    data = allAvgs.getAvgHCHO() / 100f;
                } else if (sensorStyle == 3) {//temp需要/10
                    if (allAvgs instanceof AvgConcentrationHour) {//小时转换方式不一样
                        data = allAvgs.getAvgTemp() / 10f;
                    } else {
                        data = allAvgs.getMaxTemp() / 10f;
                    }
                } else if (sensorStyle == 4) {
                    if (allAvgs instanceof AvgConcentrationHour) {
                        data = allAvgs.getAvgHumidity();
                    } else {
                        data = allAvgs.getMaxHumidity();
                    }
                } else if (sensorStyle == 9) {
                    if (allAvgs instanceof AvgConcentrationHour) {
                        data = allAvgs.getAvgDistributionBox();
                    }
                }
                // Keeps the larger of the running max and this entry; entries marked isNull count
                // here too, unlike in getMinValue.
                if (max > data) {
                    data = max;
                }
                max = data;
            }
        }
        return max;
    }

    /**
     * 获取最小值
     *
     * @return
     */
    private float getMinValue(List<? extends BaseAvgConcentration> list) {
        float min = Float.MAX_VALUE;
        if (list != null) {
            int count = list.size();
            for (int i = 0; i < count; i++) {
                BaseAvgConcentration allAvgs = list.get(i);
                // Entries marked isNull are skipped; if every entry is skipped the result stays
                // Float.MAX_VALUE, which computeChartRange treats as a non-negative minimum.
                if (!allAvgs.isNull()) {
                    float data = 0;
                    if (sensorStyle == 1) {
                        data = allAvgs.getAvgCO();
                    } else if (sensorStyle == 2) {
                        data = allAvgs.getAvgHCHO() / 100f;
                    } else if (sensorStyle == 3) {
                        if (allAvgs instanceof AvgConcentrationHour) {//小时转换方式不一样
                            data = allAvgs.getAvgTemp() / 10f;
                        } else {
                            data = allAvgs.getMinTemp() / 10f;
                        }
                    } else if (sensorStyle == 4) {
                        if (allAvgs instanceof AvgConcentrationHour) {
                            data = allAvgs.getAvgHumidity();
                        } else {
                            data = allAvgs.getMinHumidity();
                        }
                    } else if (sensorStyle == 9) {
                        if (allAvgs instanceof AvgConcentrationHour) {
                            data = allAvgs.getAvgDistributionBox();
                        }
                    }
                    // Keeps the smaller of the running min and this entry.
                    if (min < data) {
                        data = min;
                    }
                    min = data;
                }
            }
        }
        return min;
    }

    /**
     * 拿到最大最小值后，分为三个等级输出最大最小值分成4段
     */
    public List<String> getChartLabels(int index) {
        List<String> list = new ArrayList<>();
        // An index outside 0 to 3 keeps this zero-filled array, so the four labels are made from
        // zeros.
        float[] chartRange = new float[4];
        if (index == 0) {
            chartRange = chartRangeFirst;
        } else if (index == 1) {
            chartRange = chartRangeSecond;
        } else if (index == 2) {
            chartRange = chartRangeThird;
        } else if (index == 3) {
            chartRange = chartRangeFourth;
        }
        // Walks the boundaries from top to bottom, so the first label is the highest: boundaries
        // 0, 7, 14 and 21 give labels for 21, 14, 7 and 0, each passed through formatDecimal.
        for (int i = chartRange.length - 1; i >= 0; i--) {
            String value = String.valueOf(chartRange[i]);
            list.add(SensorLevelUtil.formatDecimal(value));

        }
        return list;
    }
}
