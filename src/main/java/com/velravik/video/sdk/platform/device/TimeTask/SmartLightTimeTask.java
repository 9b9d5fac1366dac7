/*
 * Encodes a smart-light timer as an 8-byte record and decodes it back. Bytes 0–1 hold the minute
 * of day big-endian, byte 2 packs the enable bit (bit 0) with Monday–Sunday in bits 1–7, byte 3
 * holds the switch state, byte 4 the brightness, and bytes 5–7 red, green and blue. Decoding goes
 * through the nested Builder. The list methods split a byte array into 8-byte slices or join
 * encoded tasks into one array, logging each step through DanaLog.
 */
package com.velravik.video.sdk.platform.device.TimeTask;

import com.velravik.video.sdk.platform.device.superdevice.SupportControlCmd;
import com.velravik.video.sdk.platform.device.superdevice.constant.Switch;
import com.velravik.video.sdk.utils.DanaLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SmartLightTimeTask extends AbstractTimeTask<SmartLightTimeTask> {
    private static final String TAG = SmartLightTimeTask.class.getSimpleName();

    /**
     * Brightness and the colour channels are ints but are encoded as one byte each, so only the
     * low 8 bits survive; 300 is sent as 44.
     */
    private int brightness;
    private int r;
    private int g;
    private int b;
    /**
     * Written to byte 3 from its getState() value and rebuilt from that byte through
     * Switch.getSwitch.
     */
    private Switch mSwitch;

    /**
     * Protected, so outside callers go through Builder; brightness and colour start at 0.
     */
    protected SmartLightTimeTask() {
        brightness = 0;
        r = 0;
        g = 0;
        b = 0;
    }

    public void setRGBColor(int r, int g, int b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }

    /**
     * Fills the caller's array instead of returning one: slots 0–2 receive r, g and b, and any
     * extra slots are left untouched. An array shorter than 3 throws.
     */
    public void getRGBColor(int[] colors) {
        if (colors.length < 3) {
            throw new IllegalArgumentException("colors length is too small");
        }
        colors[0] = r;
        colors[1] = g;
        colors[2] = b;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setSwitch(Switch aSwitch) {
        this.mSwitch = aSwitch;
    }

    public Switch getSwitch() {
        return mSwitch;
    }

    /**
     * Record size used by both list methods to slice and place records.
     */
    public static final int BYTE_LENGTH = 8;

    /**
     * 将定时任务的特定参数转换为二进制数据
     *
     * @return 返回转换后的二进制数据
     */
    @Override
    public byte[] parseTimeTaskToByteData() {
        byte[] data = new byte[BYTE_LENGTH];
        int minutesOfDay = getMinutesOfDay();
        List<Week> weekList = getWeekList();
        // Big-endian split: 1439 minutes gives data[0]=5 and data[1]=159.
        data[1] = (byte) (minutesOfDay & 0xFF);
        data[0] = (byte) ((minutesOfDay >> 8) & 0xFF);
        DanaLog.d(TAG, "handleTimeTasksToDatas: parseTimeTaskToByteData: data[0] and data[1]");

        // 标志位设置
        if (isExecuteOnce()) {
            // A one-shot task writes only the enable bit and leaves the weekday bits 0, so
            // decoding sets isExecuteOnce back to true.
            int repeat = isEnable() ? 1 : 0;
            repeat = (repeat & 0xFF);
            data[2] = (byte) (repeat & 0xFF);
        } else {
            // On the repeating path weekList must be non-null; each listed day sets one bit, from
            // bit 1 (Monday) to bit 7 (Sunday).
            int mondayFlag = weekList.contains(Week.MONDAY) ? 1 : 0;
            mondayFlag = (mondayFlag << 1 & 0xFF);

            int tuesdayFlag = weekList.contains(Week.TUESDAY) ? 1 : 0;
            tuesdayFlag = (tuesdayFlag << 2 & 0xFF);

            int wednesdayFlag = weekList.contains(Week.WEDNESDAY) ? 1 : 0;
            wednesdayFlag = (wednesdayFlag << 3 & 0xFF);

            int thursdayFlag = weekList.contains(Week.THURSDAY) ? 1 : 0;
            thursdayFlag = (thursdayFlag << 4 & 0xFF);

            int fridayFlag = weekList.contains(Week.FRIDAY) ? 1 : 0;
            fridayFlag = (fridayFlag << 5 & 0xFF);

            int saturdayFlag = weekList.contains(Week.SATURDAY) ? 1 : 0;
            saturdayFlag = (saturdayFlag << 6 & 0xFF);

            int sundayFlag = weekList.contains(Week.SUNDAY) ? 1 : 0;
            sundayFlag = (sundayFlag << 7 & 0xFF);

            int repeat = isEnable() ? 1 : 0;
            repeat = (repeat & 0xFF);
            // Example: enabled with Saturday and Sunday gives 1|64|128 = 193, stored as the signed
            // byte -63.
            repeat = repeat | mondayFlag | tuesdayFlag | wednesdayFlag | thursdayFlag | fridayFlag | saturdayFlag | sundayFlag;
            data[2] = (byte) (repeat & 0xFF);
        }
        DanaLog.d(TAG, "handleTimeTasksToDatas: parseTimeTaskToByteData: data[2]");

        // A task with no switch set throws NullPointerException here, so a switch is required
        // before encoding.
        int aSwitch = getSwitch().getState();
        data[3] = (byte) (aSwitch & 0xFF);
        DanaLog.d(TAG, "handleTimeTasksToDatas: parseTimeTaskToByteData: data[3]");

        int brightness = getBrightness();
        data[4] = (byte) (brightness & 0xFF);
        DanaLog.d(TAG, "handleTimeTasksToDatas: parseTimeTaskToByteData: data[4]");

        // A 3-slot array satisfies getRGBColor's length check.
        int[] rgb = new int[3];
        getRGBColor(rgb);
        data[5] = (byte) (rgb[0] & 0xFF);
        data[6] = (byte) (rgb[1] & 0xFF);
        data[7] = (byte) (rgb[2] & 0xFF);
        DanaLog.d(TAG, "handleTimeTasksToDatas: parseTimeTaskToByteData: data[5] , data[6] and data[7]");
        return data;
    }


    /**
     * 将二进制数据转换为定时任务的特定参数
     *
     * @return 返回转换后的定时任务数据
     */
    @Override
    public SmartLightTimeTask parseByteDataToTimeTask(byte[] data) {
        // Only exact 8-byte records are accepted.
        if (data.length != BYTE_LENGTH) {
            throw new IllegalArgumentException("data length is not match");
        }

        Builder builder = new Builder();

        // Each channel is masked to 0–255, so bytes above 127 are not read as negative.
        builder.setRGBColor((data[5] & 0xFF), (data[6] & 0xFF), (data[7] & 0xFF));

        builder.setBrightness(data[4] & 0xFF);

        Switch aSwitch = Switch.getSwitch(data[3] & 0xFF);
        builder.setSwitch(aSwitch);

        boolean enable = ((data[2] & 1) == 1);
        builder.setEnable(enable);

        List<Week> weeks = new ArrayList<>();

        // The promoted byte is sign-extended, but each check masks one bit after shifting, so
        // Sunday (bit 7) decodes correctly even when the byte is negative.
        if (((data[2] >> 1) & 1) == 1) {
            weeks.add(Week.MONDAY);
        }
        if (((data[2] >> 2) & 1) == 1) {
            weeks.add(Week.TUESDAY);
        }
        if (((data[2] >> 3) & 1) == 1) {
            weeks.add(Week.WEDNESDAY);
        }
        if (((data[2] >> 4) & 1) == 1) {
            weeks.add(Week.THURSDAY);
        }
        if (((data[2] >> 5) & 1) == 1) {
            weeks.add(Week.FRIDAY);
        }
        if (((data[2] >> 6) & 1) == 1) {
            weeks.add(Week.SATURDAY);
        }
        if (((data[2] >> 7) & 1) == 1) {
            weeks.add(Week.SUNDAY);
        }
        // Example: bytes 5 and -97 give (1280 & 0xFF00) | 159 = 1439.
        int time = ((data[0] << 8) & 0xFF00) | (data[1] & 0xFF);
        builder.setMinutesOfDay(time);
        // A repeating task with no weekdays encodes the same bytes as a one-shot task and
        // therefore decodes as one-shot.
        builder.setIsExecuteOnce(weeks.size() == 0);
        builder.setWeekList(weeks);
        return builder.build();
    }

    @Override
    protected List<SmartLightTimeTask> handleDatasToTimeTasks(byte[] datas) {
        if (datas == null) {
            return null;
        }
        List<SmartLightTimeTask> timeTasks = new ArrayList<>();
        // Integer division ignores trailing bytes short of a full record; 20 bytes give 2 tasks.
        final int count = datas.length / BYTE_LENGTH;

        DanaLog.d(TAG, "handleDatasToTimeTasks: tasks num = " + count);
        for (int i = 0; i < count; i++) {
            byte[] data = new byte[BYTE_LENGTH];
            for (int j = 0; j < BYTE_LENGTH; j++) {
                data[j] = datas[i * BYTE_LENGTH + j];
            }
            DanaLog.d(TAG, "handleDatasToTimeTasks: tasks i = " + i + "; data = " + Arrays.toString(data));
            // Each slice yields a new task, and this instance's fields are neither read nor
            // changed.
            timeTasks.add(parseByteDataToTimeTask(data));
            DanaLog.d(TAG, "handleDatasToTimeTasks: tasks add data");
        }
        return timeTasks;
    }

    @Override
    protected byte[] handleTimeTasksToDatas(List<SmartLightTimeTask> timeTasks) {
        if (timeTasks == null) {
            return null;
        }
        DanaLog.d(TAG, "handleTimeTasksToDatas: tasks != null");
        // Each task gets one 8-byte slot in list order; an empty list gives an empty array.
        byte[] datas = new byte[timeTasks.size() * BYTE_LENGTH];

        for (int i = 0; i < timeTasks.size(); i++) {
            DanaLog.d(TAG, "handleTimeTasksToDatas: tasks i = " + i);
            byte[] data = timeTasks.get(i).parseTimeTaskToByteData();
            DanaLog.d(TAG, "handleTimeTasksToDatas: parseToByteData");
            // Relies on each encoded record being exactly BYTE_LENGTH bytes.
            System.arraycopy(data, 0, datas, i * BYTE_LENGTH, BYTE_LENGTH);
            DanaLog.d(TAG, "handleTimeTasksToDatas: arrayCopy");
        }
        return datas;
    }

    @Override
    public SupportControlCmd getSupportControlCmd() {
        return SupportControlCmd.CONTROL_SMART_LIGHT_DEFINITE_TIME;
    }


    /**
     * Defaults are one-shot, enabled, 0 minutes, brightness and colour 0, and a null week list and
     * switch. A switch must be set before the built task can be encoded.
     */
    public static class Builder {
        private int minutesOfDay;
        private List<Week> weekList;
        private boolean isExecuteOnce;
        private boolean enable;

        private int brightness;
        private int r;
        private int g;
        private int b;
        private Switch mSwitch;

        public Builder() {
            this.isExecuteOnce = true;
            this.enable = true;
            brightness = 0;
            r = 0;
            g = 0;
            b = 0;
        }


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

        public Builder setBrightness(int brightness) {
            this.brightness = brightness;
            return this;
        }

        public Builder setRGBColor(int r, int g, int b) {
            this.r = r;
            this.g = g;
            this.b = b;
            return this;
        }

        public Builder setSwitch(Switch aSwitch) {
            this.mSwitch = aSwitch;
            return this;
        }

        /**
         * Creates a new task on every call, copying the builder's values and sharing its weekList
         * reference.
         */
        public SmartLightTimeTask build() {
            SmartLightTimeTask task = new SmartLightTimeTask();
            task.setIsExecuteOnce(isExecuteOnce);
            task.setMinutesOfDay(minutesOfDay);
            task.setWeekList(weekList);
            task.setEnable(enable);

            task.setRGBColor(r, g, b);
            task.setSwitch(mSwitch);
            task.setBrightness(brightness);
            return task;
        }


    }
}
