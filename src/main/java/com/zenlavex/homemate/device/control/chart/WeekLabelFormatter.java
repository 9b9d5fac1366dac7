/*
 * Labels weekly concentration records whose time is yyyy_WW. The current week shows
 * R.string.this_week, and other weeks show their Monday-to-Sunday range as "M/d~M/d". Weeks from
 * other years add the year on a second line when they start the list or follow a different year.
 * The constructor passes fixed arguments to ChartAdapter and sets leftOffset to 2 and rightOffset
 * to 1.
 */
package com.zenlavex.homemate.device.control.chart;

import android.content.Context;

import com.zenlavex.homemate.bo.Concentration.BaseAvgConcentration;
import com.zenlavex.yidongtwo.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeekLabelFormatter extends ChartAdapter {

    public WeekLabelFormatter(Context context, int type, List<? extends BaseAvgConcentration> avgConcentrationList, int maxDatumLine) {
        super(context, 2,4, type, avgConcentrationList, maxDatumLine);
        leftOffset = 2;
        rightOffset = 1;
    }

    @Override
    public String getTimeLabel(List<? extends BaseAvgConcentration> avgConcentrationList, int index) {
        return buildWeekLabel(avgConcentrationList, index);
    }

    private String buildWeekLabel(List<? extends BaseAvgConcentration> avgConcentrationList, int index) {
        if (avgConcentrationList != null && index < avgConcentrationList.size()) {
            BaseAvgConcentration avg = avgConcentrationList.get(index);
            String date = avg.getTime();
            // A null time, or one without "_", gives an empty label.
            if (date == null || !date.contains("_")) {
                return "";
            }
            StringBuffer sb = new StringBuffer();
            String[] dateArray = date.split("_");// yyyy_WW
            //获取每周第一天
            final SimpleDateFormat sdf = new SimpleDateFormat("M/d");
            final Calendar c = Calendar.getInstance();
            // Weeks start on Monday, and week 1 is the week containing January 1. The parsed week
            // number is read under these rules for both the current-week check and the date range.
            c.setFirstDayOfWeek(Calendar.MONDAY);
            c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            c.setMinimalDaysInFirstWeek(1);
            c.setTime(new Date());
            String year = c.get(Calendar.YEAR) + "";
            if (year.equals(dateArray[0])) {
                //当年
                if (c.get(Calendar.WEEK_OF_YEAR) == Integer.parseInt(dateArray[1])) {
                    //当前周
                    sb.append(context.getString(R.string.this_week));
                    return sb.toString();
                }
                // Moves the calendar to the record's year and week, first on its Monday, then on
                // its Sunday. With Monday as the first day, Sunday is the last day of that week,
                // so a week whose Monday is 5/6 gives "5/6~5/12".
                c.setFirstDayOfWeek(Calendar.MONDAY);
                c.set(Calendar.YEAR, Integer.parseInt(dateArray[0]));
                c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                c.set(Calendar.WEEK_OF_YEAR, Integer.parseInt(dateArray[1]));
                sb.append(sdf.format(c.getTime()));
                c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                sb.append("~").append(sdf.format(c.getTime()));
                return sb.toString();
            } else {
                //不是当年加年
                c.setFirstDayOfWeek(Calendar.MONDAY);
                c.set(Calendar.YEAR, Integer.parseInt(dateArray[0]));
                c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                c.set(Calendar.WEEK_OF_YEAR, Integer.parseInt(dateArray[1]));
                sb.append(sdf.format(c.getTime()));
                c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                sb.append("~");
                sb.append(sdf.format(c.getTime()));
                // The year line is added at index 0 or when the previous record's year text
                // differs.
                if (index > 0 && avgConcentrationList.get(index - 1).getTime() != null) {
                    String lastDate = avgConcentrationList.get(index - 1).getTime();
                    String lastDateArray[] = lastDate.split("_");// yyyy_WW
                    if (!lastDateArray[0].equals(dateArray[0])) {
                        sb.append("\n");
                        sb.append(dateArray[0]);// yyyy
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
}
