/*
 * Row state for a timing list entry: the SmartScene fields plus its timings, today's nearest
 * timing, and flags for the progress spinner, the switch and scaling. getEnableTimings filters the
 * timings, and toString dumps the row fields for logging.
 */
package com.zenlavex.homemate.scenelinkage;

import com.zenlavex.homemate.bo.SmartScene;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时列表item的数据实体类
 */
public class SceneItemInfo extends SmartScene {

    public List<Timing> timingList;
    /**
     * Returns a new list of the non-null timings whose isPause is 1, in their original order. A
     * null or empty timingList gives an empty list, never null.
     */
    public List<Timing> getEnableTimings() {
        List<Timing> timingList1 = new ArrayList<Timing>();
        if (CollectionUtil.isNotEmpty(timingList)) {
            for (Timing timing : timingList) {
                if (timing != null) {
                    if (timing.getIsPause() == 1) {
                        timingList1.add(timing);
                    }
                }
            }
        }
        return timingList1;
    }

    /**
     * "今日"最近的一条定时
     */
    public Timing todayRecentTiming;


    /**
     * 是否显示progress的小圈圈，默认false
     */
    public boolean showProgress = false;
    /**
     * 当前progress显示的状态,默认-1
     */
    public int progressState = -1;
    /**
     * 定时的开关状态，默认false
     */
    public boolean switchOn = false;
    public boolean isScaling=false;
    @Override
    public String toString() {
        return "SceneItemInfo{" +
                "showProgress=" + showProgress +
                ", progressState=" + progressState +
                ", timingList=" + timingList +
                ", todayRecentTiming=" + todayRecentTiming +
                ", switchOn=" + switchOn +
                ", isScaling=" + isScaling +
                '}';
    }
}
