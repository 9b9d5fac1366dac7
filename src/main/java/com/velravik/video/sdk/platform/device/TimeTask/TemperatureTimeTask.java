/*
 * Encodes and decodes a thermostat timed task as a fixed ten-byte record, and packs lists of such
 * records into one byte array for the device. Each task has a time of day, repeat days and an
 * enable flag from the base class. It also has a switch, mode, wind speed and two temperatures.
 * parseTimeTaskToByteData writes one record, and parseByteDataToTimeTask reads one back through
 * the nested Builder. The two handle methods loop over consecutive ten-byte slices.
 * TimeTaskController creates instances by reflection through the protected constructor and uses
 * getSupportControlCmd to pick the command these bytes are sent with.
 */
package com.velravik.video.sdk.platform.device.TimeTask;

import com.velravik.video.sdk.platform.device.superdevice.SupportControlCmd;
import com.velravik.video.sdk.platform.device.superdevice.constant.Switch;
import com.velravik.video.sdk.platform.device.temperaturecontroller.constant.Mode;
import com.velravik.video.sdk.platform.device.temperaturecontroller.constant.WindSpeed;
import com.velravik.video.sdk.utils.DanaLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description: 温控器定时任务
 */
public class TemperatureTimeTask extends AbstractTimeTask<TemperatureTimeTask> {

    /**
     * Size of one encoded task; parseByteDataToTimeTask accepts only arrays of exactly this
     * length, and packed arrays are read and written in steps of it.
     */
    public static final int BYTE_LENGTH = 10;
    private static final String TAG = TemperatureTimeTask.class.getSimpleName();

    /**
     * Mode, wind speed and switch must be set before encoding, because parseTimeTaskToByteData
     * dereferences each of them without a null check.
     */
    private Mode mMode;
    private WindSpeed mSpeed;
    /**
     * Each temperature is encoded as an integer byte plus a single tenths digit, so any precision
     * below 0.1 is dropped on a round trip.
     */
    private float mFirstTemperature;
    private float mSecondTemperature;
    private Switch mSwitch;

    /**
     * Protected, but TimeTaskController reaches it through reflection with setAccessible, and
     * Builder.build uses it directly.
     */
    protected TemperatureTimeTask() {
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setWindSpeed(WindSpeed speed) {
        mSpeed = speed;
    }

    public WindSpeed getWindSpeed() {
        return mSpeed;
    }

    public void setFirstTemperature(float firstTemperature) {
        mFirstTemperature = firstTemperature;
    }

    public float getFirstTemperature() {
        return mFirstTemperature;
    }

    public void setSecondTemperature(float secondTemperature) {
        mSecondTemperature = secondTemperature;
    }

    public float getSecondTemperature() {
        return mSecondTemperature;
    }

    public void setSwitch(Switch onOff) {
        mSwitch = onOff;
    }

    public Switch getSwitch() {
        return mSwitch;
    }

//     byte data[10] 每10个byte表示一个任务
//         data[0]、data[1] 判断时间(以分钟为单位，此时间为一天零点起至指定时间)  指定时间(按时、分， 时间计算方式为:time=(data[0]<<8)|data[1])

    @Override
    public byte[] parseTimeTaskToByteData() {
        // Record layout: bytes 0-1 hold minutes since midnight, high byte first; byte 2 holds the
        // enable bit and day bits; byte 3 holds the switch, 4 the mode and 5 the wind speed; bytes
        // 6-7 and 8-9 hold the integer part and tenths digit of the first and second temperature.
        byte data[] = new byte[BYTE_LENGTH];

        //取时间
        int minutesOfDay = getMinutesOfDay();
        List<Week> weeks = getWeekList();

        // Splits minutes into high and low bytes, e.g. 08:30 is 510 minutes, giving data[0]=1 and
        // data[1]=254 since 1*256+254=510; bits above 16 are lost.
        data[0] = (byte) ((minutesOfDay >> 8) & 0xFF);  //高位时间
        data[1] = (byte) (minutesOfDay & 0xFF);
        DanaLog.d(TAG, "handleTimeTasksToDatas: parseTimeTaskToByteData: data[0] and data[1]");

        // A one-time task stores only the enable flag in bit 0 and leaves every day bit clear,
        // which is what the decoder uses to recognise one-time tasks.
        if (isExecuteOnce()) {
            //单次执行
            data[2] = (byte) ((isEnable() ? 1 : 0) & 0xFF);
        } else {
            //非单次执行
            data[2] = (byte) ((isEnable() ? 1 : 0) & 0xFF);

            // Bits 1 to 7 mark Monday through Sunday, so an enabled task on Monday and Friday
            // gives 1|2|32 = 35 in byte 2.
            data[2] = (byte) ((data[2]) | ((weeks.contains(Week.MONDAY) ? 1 : 0) << 1) & 0xFF);
            data[2] = (byte) ((data[2]) | ((weeks.contains(Week.TUESDAY) ? 1 : 0) << 2) & 0xFF);
            data[2] = (byte) ((data[2]) | ((weeks.contains(Week.WEDNESDAY) ? 1 : 0) << 3) & 0xFF);
            data[2] = (byte) ((data[2]) | ((weeks.contains(Week.THURSDAY) ? 1 : 0) << 4) & 0xFF);
            data[2] = (byte) ((data[2]) | ((weeks.contains(Week.FRIDAY) ? 1 : 0) << 5) & 0xFF);
            data[2] = (byte) ((data[2]) | ((weeks.contains(Week.SATURDAY) ? 1 : 0) << 6) & 0xFF);
            data[2] = (byte) ((data[2]) | ((weeks.contains(Week.SUNDAY) ? 1 : 0) << 7) & 0xFF);
        }

        DanaLog.d(TAG, "handleTimeTasksToDatas: parseTimeTaskToByteData: data[2]");
        // Switch, mode and wind speed are written as their numeric codes, masked to one byte each.
        data[3] = (byte) (getSwitch().getState() & 0xFF);
        DanaLog.d(TAG, "handleTimeTasksToDatas: parseTimeTaskToByteData: data[3]");
        data[4] = (byte) (getMode().getValue() & 0xFF);
        DanaLog.d(TAG, "handleTimeTasksToDatas: parseTimeTaskToByteData: data[4]");
        //风速
        data[5] = (byte) (getWindSpeed().getValue() & 0xFF);
        //整数温度
        data[6] = (byte) ((int) Math.floor(getFirstTemperature()) & 0xFF);
        //小数
        data[7] = (byte) ((int) (Math.floor(getFirstTemperature() * 10) % 10) & 0xFF);
        //整数温度
        data[8] = (byte) ((int) Math.floor(getSecondTemperature()) & 0xFF);
        //小数
        data[9] = (byte) ((int) (Math.floor(getSecondTemperature() * 10) % 10) & 0xFF);

        // Bytes 6-9 above hold each temperature as floor(t) and the tenths digit floor(t*10)%10;
        // for 23.5 that is 23 and 235 % 10 = 5.
        DanaLog.d(TAG, "handleTimeTasksToDatas: parseTimeTaskToByteData: data[5] , data[6] and data[7]");

        return data;
    }

    @Override
    public TemperatureTimeTask parseByteDataToTimeTask(byte[] data) {
        // Accepts exactly one record and throws IllegalArgumentException otherwise, so callers
        // must slice packed arrays first, as handleDatasToTimeTasks does.
        if (data.length != BYTE_LENGTH) {
            throw new IllegalArgumentException("data length is not match");
        }
        // Builds a new task rather than filling this one, so the receiver serves only as a
        // decoder; every byte is masked with 0xFF so codes 128-255 read as positive.
        Builder taskBuilder = new Builder();
        // Rebuilds each temperature as integer plus tenths, e.g. bytes 23 and 5 give 23.5.
        taskBuilder.setSecondTemperature((data[8] & 0xFF) + ((data[9] & 0xFF) / 10.0f));
        taskBuilder.setFirstTemperature((data[6] & 0xFF) + ((data[7] & 0xFF) / 10.0f));
        taskBuilder.setWindSpeed(WindSpeed.getWindSpeed(data[5] & 0xFF));
        taskBuilder.setMode(Mode.getMode(data[4] & 0xFF));
        taskBuilder.setSwitch(Switch.getSwitch(data[3] & 0xFF));
        taskBuilder.setEnable((data[2] & 1) == 1);

        List<Week> weekList = new ArrayList<>();
        // Shifting a signed byte sign-extends it, but masking the shifted value with 1 keeps only
        // the wanted bit, so Sunday in bit 7 still reads correctly.
        if (((data[2] >> 1) & 1) == 1) {
            weekList.add(Week.MONDAY);
        }
        if (((data[2] >> 2) & 1) == 1) {
            weekList.add(Week.TUESDAY);
        }
        if (((data[2] >> 3) & 1) == 1) {
            weekList.add(Week.WEDNESDAY);
        }
        if (((data[2] >> 4) & 1) == 1) {
            weekList.add(Week.THURSDAY);
        }
        if (((data[2] >> 5) & 1) == 1) {
            weekList.add(Week.FRIDAY);
        }
        if (((data[2] >> 6) & 1) == 1) {
            weekList.add(Week.SATURDAY);
        }
        if (((data[2] >> 7) & 1) == 1) {
            weekList.add(Week.SUNDAY);
        }
        // data[0] is sign-extended when it is shifted, so masking with 0xFF00 keeps just its eight
        // bits; bytes 1 and 254 give 510.
        taskBuilder.setMinutesOfDay((((data[0] << 8) & 0xFF00) | (data[1] & 0xFF)));
        // A task is treated as one-time when no day bits are set, so a repeating task saved with
        // no days comes back as one-time.
        taskBuilder.setIsExecuteOnce(weekList.size() == 0);
        taskBuilder.setWeekList(weekList);
        return taskBuilder.build();
    }

    @Override
    protected List<TemperatureTimeTask> handleDatasToTimeTasks(byte[] data) {
        // A null input yields null rather than an empty list.
        if (data != null) {
            List<TemperatureTimeTask> tasks = new ArrayList<>();
            // Integer division drops any trailing partial record, e.g. 25 bytes give two tasks and
            // the last five bytes are ignored.
            int taskNum = data.length / BYTE_LENGTH;
            DanaLog.d(TAG, "handleDatasToTimeTasks: tasks num = " + taskNum);
            for (int i = 0; i < taskNum; i++) {
                byte[] datas = new byte[BYTE_LENGTH];
                for (int j = 0; j < BYTE_LENGTH; j++) {
                    datas[j] = data[i * BYTE_LENGTH + j];
                }
                DanaLog.d(TAG, "handleDatasToTimeTasks: tasks i = " + i + "; data = " + Arrays.toString(datas));
                tasks.add(parseByteDataToTimeTask(datas));
                DanaLog.d(TAG, "handleDatasToTimeTasks: tasks add data");
            }
            return tasks;
        }
        return null;
    }

    @Override
    protected byte[] handleTimeTasksToDatas(List<TemperatureTimeTask> tasks) {
        // A null list yields null; an empty list yields a zero-length array.
        if (tasks != null) {
            DanaLog.d(TAG, "handleTimeTasksToDatas: tasks != null");
            byte[] datas = new byte[tasks.size() * BYTE_LENGTH];
            for (int i = 0; i < tasks.size(); i++) {
                DanaLog.d(TAG, "handleTimeTasksToDatas: tasks i = " + i);
                byte[] taskData = tasks.get(i).parseTimeTaskToByteData();
                DanaLog.d(TAG, "handleTimeTasksToDatas: parseToByteData");
                // Each task's ten bytes are copied to offset i*10 in list order, so decoding
                // returns the tasks in the same order.
                System.arraycopy(taskData, 0, datas, i * BYTE_LENGTH, BYTE_LENGTH);
                DanaLog.d(TAG, "handleTimeTasksToDatas: arrayCopy");
            }
            return datas;
        }
        return null;
    }

    @Override
    public SupportControlCmd getSupportControlCmd() {
        // Command identifier that TimeTaskController sends with both the fetch request and the
        // control request for thermostat tasks.
        return SupportControlCmd.CONTROL_TEMPERATURE_DEFINITE_TIME;
    }

    public static class Builder {
        /**
         * By default the builder describes an enabled one-time task; the week list stays null and
         * both temperatures stay 0 unless they are set.
         */
        private boolean isExecuteOnce = true;
        private List<Week> weekList;
        private int minutesOfDay;
        private boolean enable = true;

        private Switch mSwitch;
        private Mode mode;
        private WindSpeed speed;
        private float firstTemperature;
        private float secondTemperature;

        public Builder setWeekList(List<Week> weekList) {
            this.weekList = weekList;
            return this;
        }

        public Builder setMinutesOfDay(int minutesOfDay) {
            this.minutesOfDay = minutesOfDay;
            return this;
        }

        public Builder setIsExecuteOnce(boolean isExecuteOnce) {
            this.isExecuteOnce = isExecuteOnce;
            return this;
        }

        public Builder setEnable(boolean enable) {
            this.enable = enable;
            return this;
        }

        public Builder setSwitch(Switch onOff) {
            mSwitch = onOff;
            return this;
        }

        public Builder setMode(Mode mode) {
            this.mode = mode;
            return this;
        }

        public Builder setWindSpeed(WindSpeed speed) {
            this.speed = speed;
            return this;
        }

        public Builder setFirstTemperature(float firstTemperature) {
            this.firstTemperature = firstTemperature;
            return this;
        }

        public Builder setSecondTemperature(float secondTemperature) {
            this.secondTemperature = secondTemperature;
            return this;
        }


        public TemperatureTimeTask build() {
            // Copies every builder field onto a new task through its setters.
            TemperatureTimeTask task = new TemperatureTimeTask();
            task.setIsExecuteOnce(isExecuteOnce);
            task.setMinutesOfDay(minutesOfDay);
            task.setWeekList(weekList);
            task.setEnable(enable);
            task.setSwitch(mSwitch);
            task.setMode(mode);
            task.setWindSpeed(speed);
            task.setFirstTemperature(firstTemperature);
            task.setSecondTemperature(secondTemperature);
            return task;
        }
    }
}
