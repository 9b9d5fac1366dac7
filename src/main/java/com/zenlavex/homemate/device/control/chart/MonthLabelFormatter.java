/*
 * Labels monthly concentration records whose time is yyyy-MM. The current month shows
 * R.string.this_month, and other current-year months show a name from R.array.month_array. Months
 * from other years add the year on a second line when they start the list or follow a different
 * year. The constructor passes fixed arguments to ChartAdapter, sets leftOffset and rightOffset to
 * 1, and loads the month names once.
 */
package com.zenlavex.homemate.device.control.chart;

import android.content.Context;

import com.zenlavex.homemate.bo.Concentration.BaseAvgConcentration;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.yidongtwo.R;

import java.util.Calendar;
import java.util.List;

public class MonthLabelFormatter extends ChartAdapter {

    /**
     * Used only when it holds exactly 12 names; otherwise toMonthName returns the raw month
     * digits.
     */
    private String[] monthNames;

    public MonthLabelFormatter(Context context, int type, List<? extends BaseAvgConcentration> avgConcentrationList, int maxDatumLine) {
        super(context, 3,3,  type, avgConcentrationList, maxDatumLine);
        leftOffset = 1;
        rightOffset = 1;
        monthNames = this.context.getResources().getStringArray(R.array.month_array);
    }

    @Override
    public String getTimeLabel(List<? extends BaseAvgConcentration> avgConcentrationList, int index) {
        return buildMonthLabel(avgConcentrationList, index);
    }

    private String buildMonthLabel(List<? extends BaseAvgConcentration> avgConcentrationList, int index) {
        if (avgConcentrationList != null && index < avgConcentrationList.size()) {
            String deviceDate = avgConcentrationList.get(index).getTime();
            // Logs each raw time string before it is parsed.
            AppLogger.getDevLoggerL().log("devoceDate " + deviceDate);
            String dateArray[];
            if (deviceDate != null && deviceDate.contains("-")) {
                dateArray = deviceDate.split("-");// yyyy-MM
                Calendar calendar = Calendar.getInstance();
                int month = calendar.get(Calendar.MONTH);
                String year = calendar.get(Calendar.YEAR) + "";
                if (year.equals(dateArray[0])) {
                    //当年
                    if (month + 1 == Integer.parseInt(dateArray[1])) {
                        return context.getString(R.string.this_month);
                    } else {
                        return toMonthName(deviceDate);
                    }
                } else {
                    //不是当年加年
                    if (index > 0 && avgConcentrationList.get(index - 1).getTime() != null) {
                        String dateBefore = avgConcentrationList.get(index - 1).getTime();
                        String dateBeforeArray[] = dateBefore.split("-");// yyyy-MM
                        if (dateBeforeArray[0].equals(dateArray[0])) {
                            //等于上一个数据的年
                            return toMonthName(deviceDate);
                        } else {
                            return toMonthName(deviceDate) + "\n" + dateArray[0];// yyyy
                        }
                    } else {
                        return toMonthName(deviceDate) + "\n" + dateArray[0];// yyyy
                    }
                }
            }
        }
        return "";
    }

    /**
     * Maps "yyyy-03" to monthNames[2]. A month outside 1..12, or a names array that is not 12
     * long, yields the raw text such as "03". An empty or dash-free string yields an empty label.
     */
    private String toMonthName(String showDate) {
        if (!StringUtil2.isEmpty(showDate) && showDate.contains("-")) {
            String[] array = showDate.split("-");
            if (monthNames == null || monthNames.length != 12) {
                return array[1];
            }
            int month = Integer.parseInt(array[1]);
            if (month <= 0 || month > monthNames.length) {
                return array[1];
            }
            return monthNames[month - 1];// MM
        }
        return "";
    }
}
