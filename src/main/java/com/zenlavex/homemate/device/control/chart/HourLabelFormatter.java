/*
 * Labels hourly concentration records with their time of day. The constructor passes fixed
 * arguments to the ChartAdapter constructor and sets leftOffset and rightOffset to 3.
 */
package com.zenlavex.homemate.device.control.chart;

import android.content.Context;

import com.zenlavex.homemate.bo.Concentration.AvgConcentrationHour;
import com.zenlavex.homemate.bo.Concentration.BaseAvgConcentration;

import java.util.List;

public class HourLabelFormatter extends ChartAdapter {
    public HourLabelFormatter(Context context, int type, List<? extends BaseAvgConcentration> avgConcentrationList, int maxDatumLine) {
        super(context,0,7, type, avgConcentrationList, maxDatumLine);
        leftOffset = 3;
        rightOffset = 3;
    }

    @Override
    public String getTimeLabel(List<? extends BaseAvgConcentration> avgConcentrationList, int index) {
        // Records that are not AvgConcentrationHour, null times and times without "-" give an
        // empty label.
        if (avgConcentrationList != null && index < avgConcentrationList.size()) {
            BaseAvgConcentration avg = avgConcentrationList.get(index);
            if (avg instanceof AvgConcentrationHour) {
                AvgConcentrationHour hour = (AvgConcentrationHour) avg;
                String datetime = hour.getHour();
                if (datetime != null) {
                    if (!datetime.contains("-")) {
                        return "";
                    }
                    // Takes six characters starting at the last space, so "yyyy-MM-dd 14:30:00"
                    // gives " 14:30" with its leading space.
                    int start = datetime.lastIndexOf(" ");
                    int end = start + 6;
                    return datetime.substring(start, end);// " HH:mm"
                }
            }
        }
        return "";


    }
}
