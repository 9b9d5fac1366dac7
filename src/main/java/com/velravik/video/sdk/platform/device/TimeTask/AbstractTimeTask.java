/*
 * Holds the schedule fields shared by device timer tasks (minute of day, weekday list, one-shot
 * flag and enabled flag) and declares the conversions each subclass implements. One conversion
 * goes between a single task and its byte record, the other between a task list and one
 * concatenated byte array. T is the concrete subclass, so parsing returns that subclass type. The
 * setters do no validation: subclasses read these fields when encoding, and their builders fill
 * them when decoding.
 */
package com.velravik.video.sdk.platform.device.TimeTask;

import com.velravik.video.sdk.platform.device.superdevice.SupportControlCmd;

import java.util.List;

public abstract class AbstractTimeTask<T extends AbstractTimeTask> {

    private int mMinutesOfDay;
    private List<Week> mWeekList;
    private boolean mIsExecuteOnce;
    private boolean mEnable;

    public AbstractTimeTask() {

    }


    public void setMinutesOfDay(int minutesOfDay) {
        this.mMinutesOfDay = minutesOfDay;
    }

    public int getMinutesOfDay() {
        return mMinutesOfDay;
    }

    public void setWeekList(List<Week> weekList) {
        this.mWeekList = weekList;
    }

    public List<Week> getWeekList() {
        return mWeekList;
    }

    public void setIsExecuteOnce(boolean isExecuteOnce) {
        this.mIsExecuteOnce = isExecuteOnce;
    }

    public boolean isExecuteOnce() {
        return mIsExecuteOnce;
    }


    public void setEnable(boolean enable) {
        this.mEnable = enable;
    }

    public boolean isEnable() {
        return mEnable;
    }


    /**
     * 将定时任务的特定参数转换为二进制数据
     *
     * @return 返回转换后的二进制数据
     */
    public abstract byte[] parseTimeTaskToByteData();

    /**
     * 将二进制数据转换为定时任务的特定参数
     *
     * @return 返回转换后的定时任务数据
     */
    public abstract T parseByteDataToTimeTask(byte[] data);


    /**
     * 将二进制数据转换为定时任务的特定参数
     *
     * @return 返回转换后的定时任务数据
     */
    protected abstract List<T> handleDatasToTimeTasks(byte[] datas);

    /**
     * 将定时任务的特定参数转换为二进制数据
     *
     * @return 返回转换后的二进制数据
     */
    protected abstract byte[] handleTimeTasksToDatas(List<T> timeTasks);


    /**
     * Each subclass names the control command its encoded task data belongs to.
     */
    public abstract SupportControlCmd getSupportControlCmd();

}
