/*
 * Encodes a curtain timer as a 6-byte record and decodes it back. Bytes 0–1 hold the minute of day
 * big-endian, and byte 2 packs the enable bit (bit 0) with weekday bits 1–7 (Monday to Sunday).
 * Bytes 3–5 hold the track open/close state, the track number and the track state value.
 * parseByteDataToTimeTask rebuilds tasks through the nested Builder, and the list methods split or
 * join fixed 6-byte slices, so each encoded record must stay exactly BYTE_LENGTH long.
 */
package com.velravik.video.sdk.platform.device.TimeTask;

import com.velravik.video.sdk.platform.device.smartcurtain.CurtainTrack;
import com.velravik.video.sdk.platform.device.superdevice.SupportControlCmd;
import com.velravik.video.sdk.utils.DanaLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SmartCurtainTimeTask extends AbstractTimeTask<SmartCurtainTimeTask> {
    private static final String TAG = "SmartCurtainTimeTask";

    public CurtainTrack getCurtainTrack() {
        return curtainTrack;
    }

    public void setCurtainTrack(CurtainTrack curtainTrack) {
        this.curtainTrack = curtainTrack;
    }

    private CurtainTrack curtainTrack;

    /**
     * 每个定时数据项占用的字节
     */
    public static final int BYTE_LENGTH = 6;

    /**
     * Protected, so code outside the package and its subclasses gets instances through Builder.
     */
    protected SmartCurtainTimeTask(){
    }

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

        DanaLog.d(TAG, "parseTimeTaskToByteData: data = " + Arrays.toString(data));
        // Big-endian split, high byte first: 510 minutes gives data[0]=1 and data[1]=254. Values
        // above 65535 lose their upper bits.
        data[1] = (byte) (minutesOfDay & 0xFF);
        data[0] = (byte) ((minutesOfDay >> 8) & 0xFF);

        // 标志位设置
        if (isExecuteOnce()){
            // A one-shot task writes only the enable bit and leaves every weekday bit 0, which is
            // how decoding recognises a one-shot task.
            int useRepeat = isEnable()? 1 : 0;
            data[2] = (byte) (useRepeat & 0xFF);
        }
        else {
            // On the repeating path weekList must be non-null, or contains throws; each listed day
            // sets its own bit.
            int mondayFlag = weekList.contains(Week.MONDAY)? 1 : 0;
            mondayFlag = (mondayFlag <<1&0xFF);

            int tuesdayFlag = weekList.contains(Week.TUESDAY)? 1 : 0;
            tuesdayFlag = (tuesdayFlag <<2&0xFF);

            int wednesdayFlag = weekList.contains(Week.WEDNESDAY)? 1 : 0;
            wednesdayFlag = (wednesdayFlag <<3&0xFF);

            int thursdayFlag = weekList.contains(Week.THURSDAY)? 1 : 0;
            thursdayFlag = (thursdayFlag <<4&0xFF);

            int fridayFlag = weekList.contains(Week.FRIDAY)? 1 : 0;
            fridayFlag = (fridayFlag <<5&0xFF);

            int saturdayFlag = weekList.contains(Week.SATURDAY)? 1 : 0;
            saturdayFlag = (saturdayFlag <<6&0xFF);

            int sundayFlag = weekList.contains(Week.SUNDAY)? 1 : 0;
            sundayFlag = (sundayFlag <<7&0xFF);

            int useRepeat = isEnable()? 1 : 0;
            useRepeat = (useRepeat & 0xFF);
            // Example: enabled with Monday and Friday gives 1|2|32 = 35.
            int repeat = useRepeat|mondayFlag|tuesdayFlag|wednesdayFlag|thursdayFlag|fridayFlag|saturdayFlag|sundayFlag;

            data[2] = (byte) (repeat & 0xFF);
        }


        // A task built without setCurtainTrack has a null track and throws NullPointerException
        // here.
        CurtainTrack curtainTrack = getCurtainTrack();

        // Any track state other than OPEN is written as CLOSE's value.
        int state = curtainTrack.getTrackState() == CurtainTrack.TrackState.OPEN ?
                CurtainTrack.TrackState.OPEN.getState() : CurtainTrack.TrackState.CLOSE.getState();
        data[3] = (byte) (state& 0xFF);
        data[4] = (byte) (curtainTrack.getTrackNo()& 0xFF);
        data[5] = (byte) (curtainTrack.getTrackStateValue()& 0xFF);

        return data;
    }


    /**
     * 将二进制数据转换为定时任务的特定参数
     *
     * @return 返回转换后的定时任务数据
     */
    @Override
    public SmartCurtainTimeTask parseByteDataToTimeTask(byte[] data) {

        // Only exact 6-byte records are accepted; a null array throws NullPointerException on the
        // length check.
        if (data.length != BYTE_LENGTH){
            throw new IllegalArgumentException("data length is not match") ;
        }

        DanaLog.d(TAG, "parseByteDataToTimeTask: data = " + Arrays.toString(data));

        // Builder defaults to one-shot and enabled, but every field is overwritten from the bytes
        // below.
        Builder builder = new Builder();

        CurtainTrack curtainTrack = new CurtainTrack();

        int trackStateValue = data[5]&0xFF;
        curtainTrack.setTrackStateValue(trackStateValue);

        int trackNo = data[4]&0xFF;
        curtainTrack.setTrackNo(trackNo);

        int state = data[3]&0xFF;
        // Only the byte value 1 decodes as OPEN; any other value becomes CLOSE.
        CurtainTrack.TrackState trackState = state == 1 ? CurtainTrack.TrackState.OPEN : CurtainTrack.TrackState.CLOSE;
        curtainTrack.setTrackState(trackState);
        builder.setCurtainTrack(curtainTrack);

        // Bit 0 is the enable flag for both one-shot and repeating tasks.
        boolean enable = ((data[2] & 1) == 1);
        builder.setEnable(enable);

        List<Week> weeks = new ArrayList<>();

        // The byte is sign-extended when promoted to int, but each test masks a single bit after
        // shifting, so the Sunday bit (0x80) still reads as 1.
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
        // The mask after the shift removes sign extension: bytes 1 and 0xFE give 256|254 = 510.
        int time = ((data[0]<<8) & 0xFF00)|(data[1]&0xFF);
        builder.setMinutesOfDay(time);
        // No weekday bits means one-shot, so a one-shot task round-trips with an empty, non-null
        // week list.
        builder.setIsExecuteOnce(weeks.size()==0);
        builder.setWeekList(weeks);
        return builder.build();
    }

    @Override
    protected List<SmartCurtainTimeTask> handleDatasToTimeTasks(byte[] datas) {
        if (datas == null){
            return null;
        }
        List<SmartCurtainTimeTask> timeTasks = new ArrayList<>();

        // Integer division drops trailing bytes that do not fill a whole record; 14 bytes yield 2
        // tasks and the last 2 bytes are ignored.
        final int count = datas.length/BYTE_LENGTH;
        for (int i=0; i<count;i++){
            byte[] data = new byte[BYTE_LENGTH];
            for (int j = 0; j < BYTE_LENGTH; j++) {
                data[j] = datas[i*BYTE_LENGTH+j];
            }
            // This instance serves only as the parser; each record produces a new task, and this
            // instance is unchanged.
            timeTasks.add(parseByteDataToTimeTask(data));
        }

        return timeTasks;
    }

    @Override
    protected byte[] handleTimeTasksToDatas(List<SmartCurtainTimeTask> timeTasks) {
        if (timeTasks == null){
            return null;
        }

        // The output is exactly size × 6 bytes with records in list order; an empty list gives an
        // empty array.
        byte[] datas = new byte[timeTasks.size()*BYTE_LENGTH];

        for (int i=0;i<timeTasks.size();i++){
            byte[] data = timeTasks.get(i).parseTimeTaskToByteData();
            // Copies BYTE_LENGTH bytes, which relies on each encoded record having exactly that
            // length.
            System.arraycopy(data, 0, datas, i*BYTE_LENGTH, BYTE_LENGTH);
        }

        return datas;
    }

    @Override
    public SupportControlCmd getSupportControlCmd() {
        return SupportControlCmd.CONTROL_SMARTCURTAIN_DEFINITE_TIME;
    }


    /**
     * Constructor defaults are one-shot, enabled and 0 minutes, with the week list and track null.
     */
    public static class Builder {
        private int minutesOfDay;
        private List<Week> weekList;
        private boolean isExecuteOnce;
        private boolean enable;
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

        private CurtainTrack curtainTrack;

        public Builder() {
            this.isExecuteOnce = true;
            this.enable = true;
        }

        public Builder setCurtainTrack(CurtainTrack curtainTrack) {
            this.curtainTrack = curtainTrack;
            return this;
        }

        /**
         * Each call creates a new task holding the same weekList and track references as the
         * builder.
         */
        public SmartCurtainTimeTask build() {
            SmartCurtainTimeTask task = new SmartCurtainTimeTask();
            task.setIsExecuteOnce(isExecuteOnce);
            task.setMinutesOfDay(minutesOfDay);
            task.setWeekList(weekList);
            task.setEnable(enable);
            task.setCurtainTrack(curtainTrack);
            return task;
        }


    }
}
