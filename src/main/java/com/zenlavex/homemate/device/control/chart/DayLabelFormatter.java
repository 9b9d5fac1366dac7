/*
 * Turns each daily concentration record's yyyy-MM-dd time into an x-axis label: R.string.today for
 * the current date, "M/d" for other dates in the current year, and "M/d" with the year on a second
 * line for earlier or later years. The constructor passes fixed arguments to the ChartAdapter
 * constructor and sets leftOffset and rightOffset to 3.
 */
package com.zenlavex.homemate.device.control.chart;

import android.content.Context;

import com.zenlavex.homemate.bo.Concentration.BaseAvgConcentration;
import com.zenlavex.yidongtwo.R;

import java.util.Calendar;
import java.util.List;

public class DayLabelFormatter extends ChartAdapter {

    public DayLabelFormatter(Context context, int type, List<? extends BaseAvgConcentration> avgConcentrationList, int maxDatumLine) {
        super(context, 1, 7,  type, avgConcentrationList, maxDatumLine);
        leftOffset = 3;
        rightOffset = 3;
    }

    @Override
    public String getTimeLabel(List<? extends BaseAvgConcentration> avgConcentrationList, int index) {
        return buildDayLabel(avgConcentrationList, index);
    }

    /**
     * Returns an empty label for a null list, an index outside 0..size-1, or a time without "-".
     * The current date is read from the device calendar on every call.
     */
    private String buildDayLabel(List<? extends BaseAvgConcentration> avgConcentrationList, int index) {
        if (avgConcentrationList != null) {
            if (index >= avgConcentrationList.size() || index < 0) {
                return "";
            }
            String date = avgConcentrationList.get(index).getTime();
            StringBuffer sb = new StringBuffer();
            Calendar ca = Calendar.getInstance();
            int today = ca.get(Calendar.DATE);
            int month = ca.get(Calendar.MONTH) + 1;
            int year = ca.get(Calendar.YEAR);
            if (date.contains("-")) {
                String dateArray[] = date.split("-");// yyyy-MM-dd
                if (year == Integer.parseInt(dateArray[0])) {
                    if (month == Integer.parseInt(dateArray[1]) && today == Integer.parseInt(dateArray[2])) {
                        return context.getString(R.string.today);
                    }
                    // Each part loses at most one leading zero, so "05" becomes "5" while "10"
                    // stays. Current-year labels never get the year line.
                    sb.append(dateArray[1].startsWith("0") ? dateArray[1].substring(1) : dateArray[1]).append("/").append(dateArray[2].startsWith("0") ? dateArray[2].substring(1) : dateArray[2]);
                    return sb.toString();
                }
                sb.append(dateArray[1].startsWith("0") ? dateArray[1].substring(1) : dateArray[1]);
                sb.append("/");
                sb.append(dateArray[2].startsWith("0") ? dateArray[2].substring(1) : dateArray[2]);// MM/dd
                // The year line is added at index 0 and wherever the previous record's year text
                // differs. A run of records from one past year therefore shows its year only on
                // the first label of that run.
                if (index > 0 && avgConcentrationList.get(index - 1).getTime() != null) {
                    String lastDate = avgConcentrationList.get(index - 1).getTime();
                    String lastDateArray[] = lastDate.split("-");// yyyy-MM-dd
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
