/*
 * Stand-in for the device session of the video SDK (not served): the Java face of the native
 * P2P/camera library. No camera is reachable through it: connecting and every device command
 * answer with the error code NO_DEVICE, LAN searches find nothing, queries fill nothing in.
 * It loads the native stand-in (stubs/native/velravik_video_jni.c, built as libdecoder) when the
 * build provides it, so that the natives of the jni classes that load no library of their own
 * (CloudPlayback, DanaPush, DanaRecordWriter, ...) resolve; without it those calls fail.
 */
package com.velravik.video.jni;

import com.velravik.video.sdk.device.entity.ExpandResult;

import java.util.ArrayList;
import java.util.List;

public class DanaDevSession {
    /** Error code of every device operation: there is no device behind this stand-in. */
    private static final int NO_DEVICE = -1;

    public static String CONN_POLICY_SERVER = "app-conn-policy.vendor.example";
    public static String VIDEO_POLICY_SERVER = "video-policy.vendor.example";

    private static State initState = State.idle;

    static {
        try {
            System.loadLibrary("decoder");
        } catch (UnsatisfiedLinkError e) {
            // No native stand-in in this build: the pure Java answers below still work.
        }
    }

    public enum State {
        idle, starting, started, stoping
    }

    public enum AudioTrack {
        MONO, STEREO
    }

    public interface SessionErrorListener {
        void onSessionError();
    }

    public interface ExtendMethodListener {
    }

    public interface AudioReceiver {
        void onReceiveAudio(byte[] buf);
    }

    public interface AudioRawReceiver {
        void onReceive(int channel, int width, long frameIndex, byte[] buf);
    }

    public interface VideoRawReceiver {
        void onReceive(int channel, int width, long frameIndex, boolean isIFrame, byte[] buf);
    }

    public static class LocalDeviceInfo {
        public String deviceId;
        public int channelNum;
        public int deviceType;
        public String ip;
        public String netmask;
        public int p2pPort;
        public String sn;
        public String versionApi;
    }

    public static class DevicePretreatInfo {
        public String deviceId;
        public String userId;
        public String userPass;
        public int type;
    }

    public static class MsLiveConnectResult {
        public int type;
        public String playUrl;
    }

    public static class ConnectInfo {
        public boolean state;
        public int avgFlowSize;
        public int startTime;
        public long totalSize;
        public int ttl;
        public int type;
    }

    public static class VideoInfo {
        public int quality;
        public int fps;
    }

    public static class VideoQualityInfo {
        public int videoQuality;
    }

    public static class AudioInfo {
        public int sampleRate;
        public int sampleBit;
        private AudioTrack audioTrack = AudioTrack.MONO;

        public AudioTrack getAudioTrack() {
            return audioTrack;
        }
    }

    public static class TalkBackInfo {
    }

    public static class DeviceBaseInfo {
        public String apiVersion;
        public int channelNum;
        public String deviceId;
        public int deviceType;
        public String name;
        public String romVersion;
        public long sdcardFree;
        public long sdcardSize;
        public String sn;
    }

    public static class WifiInfo {
        public String ssid;
        public String authKey;
        public int encType;
        public int signalIntensity;
    }

    public static class NetInfo {
        public int ipType;
        public String ip;
        public String netmask;
        public String gateway;
        public int dnsType;
        public String dns1;
        public String dns2;
        public int port;
    }

    public static class AlarmInfo {
        public int motionDetect;
        public int soundDetect;
        public int ioDetect;
        public int coverDetect;
        public int smogDetect;
        public int otherDetect;
    }

    public static class ColorInfo {
        public int brightness;
        public int contrast;
        public int hue;
        public int saturation;
    }

    public static class Orientation {
        public int orientaion;
    }

    public static class PowerFrequency {
        public int frequency;
    }

    public static class TimeInfo {
        public long nowTime;
        public String timeZone;
        public String ntpServer1;
        public String ntpServer2;
    }

    public static class SdcardStatus {
        public int status;
        public int formatProgress;
        public boolean hasFormatProgress;
        public boolean hasSdSize;
        public long sdSize;
        public boolean hasSdFree;
        public long sdFree;
    }

    public static class RecordPlan {
        public int id;
        public String startTime;
        public String endTime;
        public boolean[] week;
        public int status;
    }

    public static class GetRecordListRequest {
        public long timeStamp;
        public int getType;
        public int num;
    }

    public static class RecordInfo {
        public long startTime;
        public int recordType;
        public int length;
    }

    public static class OsdInfo {
        public boolean isShowChannelName;
        public int channelNameX;
        public int channelNameY;
        public boolean isShowDateTime;
        public int dateTimeX;
        public int dateTimeY;
        public int dateFormat;
        public int timeFormat;
        public int dateTimeAttr;
        public boolean isShowWeek;
        public boolean isShowCustomText1;
        public String customText1;
        public int customText1X;
        public int customText1Y;
        public boolean isShowCustomText2;
        public String customText2;
        public int customText2X;
        public int customText2Y;
    }

    public static class DanaNvrChannelInfo {
        public String deviceId;
        public String alias;
        public int type;
        public int status;
        public int recordSwitch;
    }

    public static class MotionDetectInfo {
        public int setFlag;
        public int regionCount;
        public int[] regionArray;
        public boolean hasDetectLength;
        public int detectLength;
        public boolean hasStayTime;
        public int stayTime;
    }

    public static class MotionDetectPlan {
        public int no;
        public int weekCount;
        public int[] weekArray;
        public String startTime;
        public String endTime;
        public int status;
    }

    public static class BcInfo {
        public int id;
        public byte[] data;
    }

    public static class IrregularLayoutInfo {
        public int matrixX;
        public int matrixY;
        public int chanPosChange;
        public int layoutChange;
        public int[] layoutChannels;
    }

    public DanaDevSession(String deviceId) {
    }

    public DanaDevSession(int channel, DanaDevSession parent) {
    }

    // ---- library-wide calls ----

    public static void init() {
        // init sets up nothing here and only records started, so getInitState reports started
        // after init even though no session can connect; uninit puts it back to idle.
        initState = State.started;
    }

    public static void uninit() {
        initState = State.idle;
    }

    public static State getInitState() {
        return initState;
    }

    public static void setIdentifier(String identifier) {
    }

    public static void setAccountInfo(String userId, String password) {
    }

    public static void setDebugInfo(String info) {
    }

    public static void setConnPolicyServer(String server) {
    }

    public static void setVideoPolicyServer(String server) {
    }

    public static void pretreatDeviceConnect(List<DevicePretreatInfo> infos) {
    }

    public static void disConnectNotBestConnections() {
    }

    public static void destoryAllConnect() {
    }

    public static int getConnectCount() {
        return 0;
    }

    /**
     * Both LAN searches return a new empty list every time, never null; searchSpecialLanDevice
     * below returns null.
     */
    public static List<LocalDeviceInfo> searchLanDevice(int deviceType) {
        return new ArrayList<LocalDeviceInfo>();
    }

    public static List<LocalDeviceInfo> searchLanDeviceInTime(int deviceType, int timeMillis) {
        return new ArrayList<LocalDeviceInfo>();
    }

    public static LocalDeviceInfo searchSpecialLanDevice(int deviceType, String deviceId) {
        return null;
    }

    public static int localSetWifiAp(int channel, WifiInfo wifiInfo, NetInfo netInfo) {
        return NO_DEVICE;
    }

    // ---- one session ----

    private static ExpandResult failed() {
        // Each result built here carries only the NO_DEVICE code, so every start of live video,
        // live audio or talk-back fails.
        ExpandResult result = new ExpandResult();
        result.setResult(NO_DEVICE);
        return result;
    }

    public void setDeviceType(int deviceType) {
    }

    public void setLocalIpAndPort(String ip, int port) {
    }

    public void setLocalAuth(String username, String password) {
    }

    public void setOnlineAuth(String username, String password) {
    }

    public void setLiveConnectMode(boolean liveConnectMode) {
    }

    /**
     * None of a session's setters keeps its argument; device type, addresses, credentials and
     * listeners are dropped, so a registered SessionErrorListener is never called.
     */
    public void setSessionErrorListener(SessionErrorListener listener) {
    }

    public void setExtendMethodListener(ExtendMethodListener listener) {
    }

    public int connect() {
        return NO_DEVICE;
    }

    public int liveConnect(MsLiveConnectResult result) {
        return NO_DEVICE;
    }

    public void destroySession() {
    }

    /**
     * Each state query answers idle whatever was called before, because connect and liveConnect
     * never succeed.
     */
    public State getConnectState() {
        return State.idle;
    }

    public State getVideoState() {
        return State.idle;
    }

    public State getAudioState() {
        return State.idle;
    }

    public State getTalkState() {
        return State.idle;
    }

    public int getConnectInfo(ConnectInfo info) {
        return NO_DEVICE;
    }

    public int getConnectType() {
        return NO_DEVICE;
    }

    public String getMrl() {
        return null;
    }

    public ExpandResult startLiveVideoByRtsp(int channel, VideoInfo info) {
        return failed();
    }

    public ExpandResult startLiveVideoByRaw(int channel, VideoInfo info, VideoRawReceiver receiver) {
        return failed();
    }

    public int stopLiveVideo(int channel) {
        return NO_DEVICE;
    }

    public int setChannel(int channel, int[] list) {
        return NO_DEVICE;
    }

    public int setChannelAdv(int channel, int[][] chanAdvs) {
        return NO_DEVICE;
    }

    public int getVideoQualit(int channel, VideoQualityInfo info) {
        return NO_DEVICE;
    }

    public int setVideoQuality(int channel, int quality) {
        return NO_DEVICE;
    }

    public ExpandResult startLiveAudio(int channel, AudioInfo info, AudioReceiver receiver) {
        return failed();
    }

    public ExpandResult startLiveAudio(int channel, AudioRawReceiver receiver) {
        return failed();
    }

    public int stopLiveAudio(int channel) {
        return NO_DEVICE;
    }

    public int ptzCtrl(int channel, int ptz) {
        return NO_DEVICE;
    }

    public int ptzCtrlWithParam(int channel, int cmd, int param1, int param2) {
        return NO_DEVICE;
    }

    public ExpandResult startTalkBack(int channel, int audioCodec, int sampleRate, int sampleBit, int track,
                                      TalkBackInfo info) {
        return failed();
    }

    public boolean sendTalkBackData(int channel, byte[] buf) {
        return false;
    }

    public int stopTalkBack(int channel) {
        return NO_DEVICE;
    }

    public boolean startRecord(String path) {
        return false;
    }

    public void stopRecord() {
    }

    public int getDeviceBaseinfo(int channel, DeviceBaseInfo info) {
        return NO_DEVICE;
    }

    public int getWifiInfo(int channel, WifiInfo info) {
        return NO_DEVICE;
    }

    public int setWifiInfo(int channel, WifiInfo info) {
        return NO_DEVICE;
    }

    public int getWifiList(int channel, List<WifiInfo> list) {
        return NO_DEVICE;
    }

    public int setWifiAp(int channel, NetInfo netInfo, WifiInfo wifiInfo) {
        return NO_DEVICE;
    }

    public int getAlarmInfo(int channel, AlarmInfo info) {
        return NO_DEVICE;
    }

    public int setAlarmInfo(int channel, AlarmInfo info) {
        return NO_DEVICE;
    }

    public int getColorInfo(int channel, ColorInfo info) {
        return NO_DEVICE;
    }

    public int setColorInfo(int channel, int item, ColorInfo info) {
        return NO_DEVICE;
    }

    public int getOrientation(int channel, Orientation orientation) {
        return NO_DEVICE;
    }

    public int setOrientation(int channel, Orientation orientation) {
        return NO_DEVICE;
    }

    public int getNetInfo(int channel, NetInfo info) {
        return NO_DEVICE;
    }

    public int setNetInfo(int channel, NetInfo info) {
        return NO_DEVICE;
    }

    public int getPowerFrequency(int channel, PowerFrequency frequency) {
        return NO_DEVICE;
    }

    public int setPowerFrequency(int channel, PowerFrequency frequency) {
        return NO_DEVICE;
    }

    public int sendExtendMethods(int channel, byte[] data) {
        return NO_DEVICE;
    }

    public int getTimeInfo(int channel, TimeInfo info) {
        return NO_DEVICE;
    }

    public int setTimeInfo(int channel, TimeInfo info) {
        return NO_DEVICE;
    }

    public int factoryReset(int channel) {
        return NO_DEVICE;
    }

    public int reboot(int channel) {
        return NO_DEVICE;
    }

    public int formatSdcard(int channel) {
        return NO_DEVICE;
    }

    public int getSdcardStatus(int channel, SdcardStatus status) {
        return NO_DEVICE;
    }

    public int setRecordPlan(int channel, RecordPlan plan) {
        return NO_DEVICE;
    }

    public int getRecordPlan(int channel, List<RecordPlan> plans) {
        return NO_DEVICE;
    }

    public int getRecordList(int channel, GetRecordListRequest request, List<RecordInfo> infos) {
        return NO_DEVICE;
    }

    public int recordPlayByRtsp(int channel, long timeStamp, AudioReceiver audioReceiver) {
        return NO_DEVICE;
    }

    public int recordPlayByVideoRaw(int channel, long timeStamp, VideoRawReceiver videoReceiver,
                                    AudioReceiver audioReceiver) {
        return NO_DEVICE;
    }

    public int recordStop(int channel) {
        return NO_DEVICE;
    }

    public int recordAction(int channel, int action) {
        return NO_DEVICE;
    }

    public int recordSetRate(int channel, int rate) {
        return NO_DEVICE;
    }

    public int notifyRomUpdate(int channel) {
        return NO_DEVICE;
    }

    public int notifyNoticeChange(int channel) {
        return NO_DEVICE;
    }

    public int sendData(int channel, int cmd, int onlyOne, int param, int resultLen, int ext1Len, int ext2Len,
                        byte[] data, int extensionFlags) {
        return NO_DEVICE;
    }

    public int getOsdInfo(int channel, OsdInfo info) {
        return NO_DEVICE;
    }

    public int setOsdInfo(int channel, OsdInfo info) {
        return NO_DEVICE;
    }

    public String getChannelName(int channel) {
        return null;
    }

    public int setChannelName(int channel, String name) {
        return NO_DEVICE;
    }

    public int danaNvrGetChannels(int type, List<Integer> channels) {
        return NO_DEVICE;
    }

    public int danaNvrGetChannelInfo(int channel, DanaNvrChannelInfo info) {
        return NO_DEVICE;
    }

    public int danaNvrSetChannelInfo(int channel, DanaNvrChannelInfo info) {
        return NO_DEVICE;
    }

    public int danaNvrAddChannels(List<Integer> channels, List<Integer> result) {
        return NO_DEVICE;
    }

    public int danaNvrDelChannels(List<Integer> channels, List<Integer> result) {
        return NO_DEVICE;
    }

    public int smartHomeMakePair(String sensor) {
        return NO_DEVICE;
    }

    public int smartHomeDelMakePair(String sensor) {
        return NO_DEVICE;
    }

    public int smartHomeSetSensorName(String sensor, String name) {
        return NO_DEVICE;
    }

    public int smartHomeSetEvent(String sensor, int mode) {
        return NO_DEVICE;
    }

    public int ringSetMotionDetect(int channel, int flag, int regionCount, int[] regionArray, int length,
                                   int stayTime) {
        return NO_DEVICE;
    }

    public int ringGetMotionDetect(int channel, MotionDetectInfo info) {
        return NO_DEVICE;
    }

    public int ringSetMotionDetectTimePlan(int channel, MotionDetectPlan[] plans) {
        return NO_DEVICE;
    }

    public int ringGetMotionDetectTimePlan(int channel, List<MotionDetectPlan> plans) {
        return NO_DEVICE;
    }

    public int setBcInfo(int channel, List<BcInfo> infos) {
        return NO_DEVICE;
    }

    public List<BcInfo> getBcInfo(int channel) {
        return null;
    }

    public IrregularLayoutInfo getIrregularLayoutInfo(int channel) {
        return null;
    }

    public int setUserPass(int channel, String username, String password) {
        return NO_DEVICE;
    }
}
