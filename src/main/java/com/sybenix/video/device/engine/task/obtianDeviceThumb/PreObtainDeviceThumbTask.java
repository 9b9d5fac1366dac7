/*
 * Grabs one decoded frame from a device's live stream, saves it as the device's cached thumbnail
 * and broadcasts that it changed. run() works on a background thread: it skips the work while the
 * cached file is under ten minutes old, creates decoders, asks the connection to start streaming,
 * then blocks on a one-count latch. Frames arrive through onReceive and handlerData and are
 * decoded by decordBitmap into mCacheBitmap, keyed by channel. saveDeviceThumb then writes either
 * the key-1 picture or, for DVR_2/NVR_2, a 2x2 mosaic of channels 1 to 4. A save, the six-second
 * timeout, too many undecodable frames, and stream or connection errors each call release() and
 * count the latch down so run() can return.
 */
package com.sybenix.video.device.engine.task.obtianDeviceThumb;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.velravik.video.jni.Decoder;
import com.velravik.video.sdk.device.constant.OperationState;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.GetIrregularLayoutInfoResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.sybenix.video.VelravikApplication;
import com.sybenix.video.device.engine.task.AbstractObtainFrameTask;
import com.velravik.video.sdk.platform.entity.Device;
import com.sybenix.video.util.FileUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 获取设备预览图任务
 * 
 */
public class PreObtainDeviceThumbTask extends AbstractObtainFrameTask<PreObtainDeviceThumbTask> implements Connection.OnConnectionErrorListener, Connection.RawLiveVideoReceiver {
    /**
     * Broadcast action sent by notifyToUpdate after a thumbnail is written; receivers read the
     * device id under EXTRA_DEVICE_ID.
     */
    public static final String ACTION_UPDATE_DEVICE_THUMB = "com.velravik.video.ACTION_UPDATE_DEVICE_THUMB";
    public static final String EXTRA_DEVICE_ID = "device_id";
    public static final String TAG = PreObtainDeviceThumbTask.class.getSimpleName();
    /**
     * 1000 * 60 * 10 = 600000 ms; a cached thumbnail file younger than this is kept unless the
     * save is forced.
     */
    private static final long NEED_REPLACE_THUMB_THRESHOLD_TIME = 1000 * 60 * 10;
    /**
     * The what value of the timeout message that startLiveVideo posts and release removes.
     */
    private static final int MSG_TOLERATE_TRASH_DATA_TIME = 1;
    /**
     * Delay in milliseconds after the device confirms the stream before the timeout message ends
     * the task, whether or not a thumbnail was saved.
     */
    private static final int MAX_TOLERATE_TRASH_DATA_TIME = 6000;
    /**
     * Limit on frames received since the last decoded picture; decordBitmap zeroes the count on
     * each ready picture, so the 201st such frame in a row ends the task.
     */
    private static final int MAX_TOLERATE_TRASH_DATA_NUM = 200;
    /**
     * 设备对象
     */
    private Device mDevice;
    /**
     * 设备id
     */
    private String mDeviceId;
    /**
     * 帐号
     */
    private String mAccount;
    /**
     * 是否需要强制保存为缓存封面图。否则，每隔十分钟会保存一次封面图
     */
    private boolean mNeedForceToSaveThumb = false;
    /**
     * 解码器
     */
    private Decoder mDecoder, mDNDecoder1, mDNDecoder2, mDNDecoder3, mDNDecoder4;
    /**
     * 是否正在准备
     */
    private boolean mIsPreparing = true;
    /**
     * 用于等待取图结束
     */
    private CountDownLatch mLatch;
    /**
     * 接收到的垃圾数据总和
     */
    private int mTrashDataTimes = 0;
    /**
     * 缓存bitmap数据
     */
    private Map<Integer, Bitmap> mCacheBitmap = new HashMap<Integer, Bitmap>();
    /**
     * 通道号
     */
    private int mChannels[];
    /**
     * 用handler在6秒后结束接收数据
     */
    Handler mTimeoutHandler = new Handler() {

        // The no-argument Handler binds to the looper of the thread that constructs the task, so
        // this runs there. On timeout DVR_2/NVR_2 saves a mosaic from whichever channels have
        // decoded so far, while single-view types save nothing here and rely on handlerData having
        // saved already.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TOLERATE_TRASH_DATA_TIME:
                    // Uses the same monitor as handlerData, saveDeviceThumb and onConnectionError,
                    // so the timeout cannot interleave with frame handling.
                    synchronized (PreObtainDeviceThumbTask.this) {
                        if (mDevice.getDeviceType() == DeviceType.DVR_2 || mDevice.getDeviceType() == DeviceType.NVR_2) {
                            saveDeviceThumb();
                        }
                        release();
                        if (null != mLatch) {
                            mLatch.countDown();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };
    
    /**
     * 构造函数
     * 
     * @param account
     *            当前登录的帐号
     * @param deviceId
     *            设备ID
     * @param needForceToSaveThumb
     *            是否需要强制保存为缓存封面图。否则，每隔十分钟会保存一次封面图
     */
    public PreObtainDeviceThumbTask(String account, String deviceId, boolean needForceToSaveThumb) {
        // The device id doubles as the task tag, which getTag also returns, so the manager can
        // match the task to its device.
        this.mAccount = account;
        this.mDeviceId = deviceId;;
        this.setTag(deviceId);
        this.mNeedForceToSaveThumb = needForceToSaveThumb;
        mTrashDataTimes = 0;
    }

    @Override
    public void run() {
        // Lowers the thread priority so decoding competes less with foreground work.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        mIsPreparing = true;
        // 储存图片
        if (null == VelravikApplication.mContext) {
            // Without an application context there is nowhere to save the file, so the task
            // reports itself finished without streaming.
            getTaskManager().taskExecuteOver(this);
            mIsPreparing = false;
            return;
        }
        mDevice = VelravikApplication.getDevice(mDeviceId);
        if (null == mDevice) {
            getTaskManager().taskExecuteOver(this);
            mIsPreparing = false;
            return;
        }
        // Ends here while the cached file is still fresh; mIsPreparing is cleared so isRunning can
        // report false.
        if (!checkWhetherSaveDeviceThumb(mAccount, mDeviceId, mNeedForceToSaveThumb)) {
            getTaskManager().taskExecuteOver(this);
            mIsPreparing = false;
            return;
        }
        DeviceType deviceType = mDevice.getDeviceType();
        // DVR_2/NVR_2 get one decoder per mosaic channel 1 to 4; the listed single-view types
        // share one decoder whose pictures are always cached under key 1. Any other type gets no
        // decoder.
        if (DeviceType.DVR_2.equals(deviceType) || DeviceType.NVR_2.equals(deviceType)) {
            mDNDecoder1 = new Decoder(VelravikApplication.getInstance(), 1);
            mDNDecoder1.setFormat(2);
            mDNDecoder2 = new Decoder(VelravikApplication.getInstance(), 1);
            mDNDecoder2.setFormat(2);
            mDNDecoder3 = new Decoder(VelravikApplication.getInstance(), 1);
            mDNDecoder3.setFormat(2);
            mDNDecoder4 = new Decoder(VelravikApplication.getInstance(), 1);
            mDNDecoder4.setFormat(2);
        } else if (DeviceType.IPC.equals(deviceType) 
                || DeviceType.DVR.equals(deviceType) 
                || DeviceType.NVR.equals(deviceType)
                || DeviceType.DVR_1.equals(deviceType)
                || DeviceType.NVR_1.equals(deviceType)
                || DeviceType.DVR_IRREGULAR.equals(deviceType)
                || DeviceType.NVR_IRREGULAR.equals(deviceType)) {
            mDecoder = new Decoder(VelravikApplication.getInstance(), 1);
            mDecoder.setFormat(2);
        }

        // Continues only if the single decoder or all four channel decoders exist; otherwise
        // release() reports the task finished. The latch does not exist yet, so nothing waits.
        if (mDecoder == null && (mDNDecoder1 == null || mDNDecoder2 == null || mDNDecoder3 == null || mDNDecoder4 == null)) {
            release();
            mIsPreparing = false;
            return;
        }
        // One count: whichever end path runs first lets run() return, and later countDown calls
        // have no effect.
        mLatch = new CountDownLatch(1);
        // Lets onConnectionError end the task if the connection fails while waiting.
        mDevice.getConnection().setOnConnectionErrorListener(this);
        boolean isRequestResultSuccess = false;
        // IPC streams channel 1 directly; the other types first select channels on the connection
        // and start channel 0 from that request's success callback.
        if (DeviceType.IPC.equals(deviceType)) {
            isRequestResultSuccess = startLiveVideo(1);
        } else if (DeviceType.DVR_IRREGULAR.equals(deviceType) || DeviceType.NVR_IRREGULAR.equals(deviceType)){
            // Irregular layouts: the layout matrix returned by the device is passed to
            // setChannelAdv before the stream starts, and a failure at any step releases and opens
            // the latch. isRequestResultSuccess reflects only whether this first request was
            // accepted.
            isRequestResultSuccess = mDevice.getConnection().getIrregularLayoutInfo(0, 0, new DeviceResultHandler() {

                @Override
                public void onSuccess(DeviceResult result) {
                    int[][] irregularLayoutInfo = ((GetIrregularLayoutInfoResult) result).getIrregularLayoutInfo().getIrregularLayoutInfo();
                    mDevice.getConnection().setChannelAdv(1, irregularLayoutInfo, new DeviceResultHandler() {

                        @Override
                        public void onSuccess(DeviceResult result) {
                            if (!startLiveVideo(0)) {
                                release();
                                mLatch.countDown();
                            }
                        }

                        @Override
                        public void onFailure(DeviceResult result, int errCode) {
                            release();
                            mLatch.countDown();
                        }

                    });
                }

                @Override
                public void onFailure(DeviceResult result, int errCode) {
                    release();
                    mLatch.countDown();
                }
            });
        } else {
            int channelNum = mDevice.getChannelNum();
            mChannels = null;
            // DVR/NVR and DVR_2/NVR_2 select channels 1..n capped at 4, e.g. channelNum 16 gives
            // {1,2,3,4} and channelNum 2 gives {1,2}; DVR_1/NVR_1 get one element left at 0. A
            // channel count of 0 leaves mChannels null.
            if (channelNum != 0 && (DeviceType.DVR.equals(deviceType) || DeviceType.NVR.equals(deviceType))) {
                int channelRealNum = (channelNum > 4 ? 4 : channelNum);
                mChannels = new int[channelRealNum];
                for (int i = 1; i <= channelRealNum; i++) {
                    mChannels[i - 1] = i;
                }
            } else if (channelNum != 0 && (DeviceType.DVR_1.equals(deviceType) || DeviceType.NVR_1.equals(deviceType))) {
                int channelRealNum = 1;
                mChannels = new int[channelRealNum];
            } else if (channelNum != 0 && (DeviceType.DVR_2.equals(deviceType) || DeviceType.NVR_2.equals(deviceType))) {
                int channelRealNum = (channelNum > 4 ? 4 : channelNum);
                mChannels = new int[channelRealNum];
                for (int i = 1; i <= channelRealNum; i++) {
                    mChannels[i - 1] = i;
                }
            }

            // With no channels to select, no request is sent and the task ends just below.
            if (mChannels == null || mChannels.length == 0) {
                isRequestResultSuccess = false;
            } else {
                isRequestResultSuccess = mDevice.getConnection().setChannel(0, mChannels, new DeviceResultHandler() {

                    @Override
                    public void onSuccess(DeviceResult result) {
                        if (!startLiveVideo(0)) {
                            release();
                            mLatch.countDown();
                        }
                    }

                    @Override
                    public void onFailure(DeviceResult result, int errCode) {
                        release();
                        mLatch.countDown();
                    }

                });
            }

        }
        
        // A rejected request counts the latch down first so the await below returns at once.
        if (!isRequestResultSuccess) {
            mLatch.countDown();
            release();
            getTaskManager().taskExecuteOver(this);
        }
        try {
            // Blocks this worker thread until an end path counts down; an interrupt is only logged
            // and the method falls through.
            mLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // From here on isRunning depends on the connection's states instead of this flag.
        mIsPreparing = false;
    }

    /**
     * Starts the given channel at the connection's default quality with this task as frame
     * receiver and returns the connection's boolean result. The six-second timeout is armed only
     * once the device confirms, so start-up time is not counted against it.
     */
    private boolean startLiveVideo(int channel) {
        return mDevice.getConnection().startLiveVideo(0, channel,
                mDevice.getConnection().getConnectionInfo().getDefaultVideoQuality(),
                PreObtainDeviceThumbTask.this, new DeviceResultHandler() {

                    @Override
                    public void onSuccess(DeviceResult result) {
                        mTimeoutHandler.sendEmptyMessageDelayed(MSG_TOLERATE_TRASH_DATA_TIME, MAX_TOLERATE_TRASH_DATA_TIME);
                    }

                    @Override
                    public void onFailure(DeviceResult result, int errCode) {
                        release();
                        mLatch.countDown();
                    }
        });
    }

    /**
     * 检查是否保存封面图.为了防止频繁的去更新设备封面图，增加默认10分钟去更新一次封面图这么一个机制。加上那种通道未开启
     * 的，设备保持空封面图(全黑)的状态。其实通道未开启在
     * 10分钟内加不加都影响不大。故最终得到一个这种机制，不管那种设备，基本上都是10分钟去更新一次封面图
     * 
     * @return 如果需要获取封面图返回true，否则为false
     */
    private boolean checkWhetherSaveDeviceThumb(String account, String deviceId, boolean needForceToSaveThumb) {
        // Returns false only when the save is not forced, the connection is not IDLE, and a
        // thumbnail file exists that was modified under ten minutes ago; e.g. a file written 4
        // minutes ago gives 240000 < 600000, so the task is skipped. A null path or a missing file
        // means fetch.
        Connection connection = mDevice.getConnection();
        // 连接处于空闲状态时，强制获取封面图
        if (connection != null && connection.getConnectionOptState() == OperationState.IDLE) {
            needForceToSaveThumb = true;
        }

        if (!needForceToSaveThumb) {
            // 如果要求不强制获取封面图，则需要判断本地缓存封面图是否有效，如果缓存封面图在有效期内，
            // 则，暂时不需要去更新本地封面图
            String absolutePath = FileUtils.getDeviceThumbAbsolutePath(VelravikApplication.mContext, account, deviceId);
            if(absolutePath != null){
                File deviceThumbFile = new File(absolutePath);
                if (deviceThumbFile.exists() && deviceThumbFile.isFile()) {
                    long deviceThumbFileLastModifiedTime = deviceThumbFile.lastModified();
                    if ((System.currentTimeMillis() - deviceThumbFileLastModifiedTime) < NEED_REPLACE_THUMB_THRESHOLD_TIME) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public synchronized boolean handlerData(int channel, int levelId, long markNumber, boolean isIFrame, byte[] data) {
        // Single-view types decode into key 1 whatever channel the frame carries, and finish on
        // the first decoded picture. Returns false only when release has already destroyed the
        // single decoder.
        DeviceType deviceType = mDevice.getDeviceType();
        // 处理数据
        if (DeviceType.IPC.equals(deviceType) 
                || DeviceType.DVR.equals(deviceType)
                || DeviceType.NVR.equals(deviceType)
                || DeviceType.DVR_1.equals(deviceType)
                || DeviceType.NVR_1.equals(deviceType)
                || DeviceType.DVR_IRREGULAR.equals(deviceType)
                || DeviceType.NVR_IRREGULAR.equals(deviceType)) {
            // 如果之前的关闭掉了，那么就不保存封面图返回便是
            if (mDecoder == null) {
                return false;
            }
            decordBitmap(mDecoder, 1, data, markNumber, isIFrame);
            if (saveDeviceThumb()) {
                release();
                mLatch.countDown();
                return true;
            }
        } else if (DeviceType.DVR_2.equals(deviceType) || DeviceType.NVR_2.equals(deviceType)) {
            // Once a channel's tile is cached, its later frames are ignored without counting
            // toward the frame limit.
            if (mCacheBitmap.get(channel) != null) {
                return true;
            }

            Decoder decoder = null;
            // Channels 1 to 3 map to their own decoders; any other channel number, 4 included,
            // goes to the fourth decoder.
            if (channel == 1) {
                decoder = mDNDecoder1;
            } else if (channel == 2) {
                decoder = mDNDecoder2;
            } else if (channel == 3) {
                decoder = mDNDecoder3;
            } else {
                decoder = mDNDecoder4;
            }
            decordBitmap(decoder, channel, data, markNumber, isIFrame);
            // The mosaic is saved early only when all four tiles exist; with fewer channels the
            // timeout or the frame limit saves a partial mosaic instead.
            if (mCacheBitmap.get(1) != null && mCacheBitmap.get(2) != null && mCacheBitmap.get(3) != null && mCacheBitmap.get(4) != null) {
                if (saveDeviceThumb()) {
                    release();
                    mLatch.countDown();
                    return true;
                }
            }
        }

        // Counts this frame as not finishing the task; since decordBitmap zeroes the count
        // whenever a picture is ready, this is the number of frames since the last decoded
        // picture.
        mTrashDataTimes++;
        if (mTrashDataTimes > MAX_TOLERATE_TRASH_DATA_NUM) {
            // Before giving up, DVR_2/NVR_2 save whatever tiles did decode; single-view types save
            // nothing here.
            if (mDevice.getDeviceType() == DeviceType.DVR_2 || mDevice.getDeviceType() == DeviceType.NVR_2) {
                saveDeviceThumb();
            }
            release();
            mLatch.countDown();
        }
        return true;
    }

    private Bitmap decordBitmap(Decoder decoder, int channel, byte[] data, long markNumber, boolean isIFrame) {
        // The native decoder reads from a direct buffer, so each frame's bytes are copied into a
        // new one of exactly the frame length.
        ByteBuffer consuemeData = ByteBuffer.allocateDirect(data.length);
        consuemeData.put(data);
        if (decoder != null) {
            decoder.consumeNalUnitsFromDirectBuffer(consuemeData, data.length, markNumber, isIFrame);
        } else {
            return null;
        }
        // Frames that complete no picture return null and leave the frame count rising in
        // handlerData.
        if (decoder.isFrameReady()) {
            mTrashDataTimes = 0;
        } else {
            return null;
        }
        int outputByteSize = decoder.getOutputByteSize();
        int width = decoder.getWidth();
        int height = decoder.getHeight();
        // A -1 from the decoder for any size skips the picture.
        if (outputByteSize == -1 || height == -1 || width == -1) {
            return null;
        }
        // Sized from the decoder's report; copyPixelsFromBuffer into a width by height ARGB_8888
        // bitmap needs 4 bytes per pixel, e.g. 352 by 288 needs 405504 bytes.
        ByteBuffer decodeFrameToDirectBuffer = ByteBuffer.allocateDirect(outputByteSize);
        // 得到位图buffer数据
        long res = decoder.decodeFrameToDirectBuffer(decodeFrameToDirectBuffer);
        if (res != -1) {
            // 重置位置,需要重新读取
            decodeFrameToDirectBuffer.position(0);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(decodeFrameToDirectBuffer);
            consuemeData.clear();
            decodeFrameToDirectBuffer.clear();
            // 把位图缓存进去
            mCacheBitmap.put(channel, bitmap);
            return bitmap;
        }
        return null;
    }

    /**
     * Set by notifyToUpdate after the first write; from then on saveDeviceThumb returns true
     * without writing again, so the several end paths do not save twice.
     */
    boolean isSuccess = false;

    /**
     * 保存封面图并且广播更新
     * 
     * @return 已有可保存的封面图时返回true
     */
    private boolean saveDeviceThumb() {
        // Must run before release, which clears mCacheBitmap. Returns true when a picture is
        // available even if account or id is null and nothing is written; in that case isSuccess
        // stays false.
        synchronized (this) {
            // 储存图片
            if (isSuccess == true) {
                return true;
            }
            DeviceType deviceType = mDevice.getDeviceType();
            if (DeviceType.IPC.equals(deviceType)
                    || DeviceType.DVR.equals(deviceType)
                    || DeviceType.NVR.equals(deviceType)
                    || DeviceType.DVR_1.equals(deviceType)
                    || DeviceType.NVR_1.equals(deviceType)
                    || DeviceType.DVR_IRREGULAR.equals(deviceType)
                    || DeviceType.NVR_IRREGULAR.equals(deviceType)) {
                Bitmap bitmap = mCacheBitmap.get(1);
                if (bitmap != null) {
                    if (mAccount != null && mDeviceId != null) {
                        FileUtils.saveDeviceThumb(VelravikApplication.mContext, mAccount, mDeviceId, bitmap);
                        notifyToUpdate(mDeviceId);
                    }
                    return true;
                } else {
                    return false;
                }
            } else if (DeviceType.DVR_2.equals(deviceType) || DeviceType.NVR_2.equals(deviceType)) {
                Bitmap channel1Bitamp = mCacheBitmap.get(1);
                Bitmap channel2Bitamp = mCacheBitmap.get(2);
                Bitmap channel3Bitamp = mCacheBitmap.get(3);
                Bitmap channel4Bitamp = mCacheBitmap.get(4);
                // The mosaic is twice the first available tile in each direction; e.g. a 352 by
                // 288 tile gives a 704 by 576 canvas with channels 1 to 4 at top-left, top-right,
                // bottom-left and bottom-right. Each tile is scaled into its 352 by 288 cell, so
                // tiles of other sizes are stretched.
                int width = 0, height = 0, scales = 2;
                if (channel1Bitamp != null) {
                    width = channel1Bitamp.getWidth() * scales;
                    height = channel1Bitamp.getHeight() * scales;
                } else if (channel2Bitamp != null) {
                    width = channel2Bitamp.getWidth() * scales;
                    height = channel2Bitamp.getHeight() * scales;
                } else if (channel3Bitamp != null) {
                    width = channel3Bitamp.getWidth() * scales;
                    height = channel3Bitamp.getHeight() * scales;
                } else if (channel4Bitamp != null) {
                    width = channel4Bitamp.getWidth() * scales;
                    height = channel4Bitamp.getHeight() * scales;
                }
                if (width != 0 && height != 0) {
                    // RGB_565 uses 2 bytes per pixel against the tiles' 4; a quadrant with no tile
                    // is left unfilled.
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(bitmap);
                    if (channel1Bitamp != null) {
                        Rect src = new Rect(0, 0, channel1Bitamp.getWidth(), channel1Bitamp.getHeight());
                        Rect dst = new Rect(0, 0, width / scales, height / scales);
                        canvas.drawBitmap(channel1Bitamp, src, dst, null);
                    }
                    if (channel2Bitamp != null) {
                        Rect src = new Rect(0, 0, channel2Bitamp.getWidth(), channel2Bitamp.getHeight());
                        Rect dst = new Rect(width / scales, 0, width, height / scales);
                        canvas.drawBitmap(channel2Bitamp, src, dst, null);
                    }
                    if (channel3Bitamp != null) {
                        Rect src = new Rect(0, 0, channel3Bitamp.getWidth(), channel3Bitamp.getHeight());
                        Rect dst = new Rect(0, height / scales, width / scales, height);
                        canvas.drawBitmap(channel3Bitamp, src, dst, null);
                    }
                    if (channel4Bitamp != null) {
                        Rect src = new Rect(0, 0, channel4Bitamp.getWidth(), channel4Bitamp.getHeight());
                        Rect dst = new Rect(width / scales, height / scales, width, height);
                        canvas.drawBitmap(channel4Bitamp, src, dst, null);
                    }
                    if (bitmap != null && mAccount != null && mDeviceId != null) {
                        FileUtils.saveDeviceThumb(VelravikApplication.mContext, mAccount, mDeviceId, bitmap);
                        notifyToUpdate(mDeviceId);
                    }
                    return true;
                }
                return false;
            } else {
                return false;
            }
        }
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        // Can run several times from different end paths; each destroyed decoder is nulled so
        // repeat calls skip it, and removing the pending message keeps the timeout from firing
        // after the task ended. The stream is stopped on channel 1 for IPC and 0 otherwise,
        // matching the channel startLiveVideo used, and the task is reported finished to the
        // manager last.
        mCacheBitmap.clear();
        mTrashDataTimes = 0;
        mTimeoutHandler.removeMessages(MSG_TOLERATE_TRASH_DATA_TIME);
        if (mDevice != null) {
            DeviceType deviceType = mDevice.getDeviceType();
            if (DeviceType.IPC.equals(deviceType)) {
                mDevice.getConnection().stopLiveVideo(0, 1, this, null);
            } else {
                mDevice.getConnection().stopLiveVideo(0, 0, this, null);
            }
        }
        if (mDecoder != null) {
            mDecoder.destroy();
            mDecoder = null;
        }
        if (mDNDecoder1 != null) {
            mDNDecoder1.destroy();
            mDNDecoder1 = null;
        }

        if (mDNDecoder2 != null) {
            mDNDecoder2.destroy();
            mDNDecoder2 = null;
        }

        if (mDNDecoder3 != null) {
            mDNDecoder3.destroy();
            mDNDecoder3 = null;
        }

        if (mDNDecoder4 != null) {
            mDNDecoder4.destroy();
            mDNDecoder4 = null;
        }
        
        getTaskManager().taskExecuteOver(this);
    }

    @Override
    public void setTag(String tag) {
        super.setTag(tag);
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public void onReceive(int channel, int levelId, long markNumber, boolean isIFarme, byte[] data) {
        // Frames on any level other than 1 end the task at once without saving.
        if (levelId != 1) {
            release();
            if (mLatch != null) {
                mLatch.countDown();
            }
        } else {
            handlerData(channel, levelId, markNumber, isIFarme, data);
        }
    }

    /**
     * Marks success before broadcasting so later saveDeviceThumb calls return early; the flag is
     * set even when no context exists and the broadcast is skipped.
     */
    @Override
    public void notifyToUpdate(String deviceId) {
        // 封面图保存完成后，广播通知更新
        isSuccess = true;
        Context context = VelravikApplication.mContext;
        if (null != context) {
            Intent intent = new Intent(ACTION_UPDATE_DEVICE_THUMB);
            intent.putExtra(EXTRA_DEVICE_ID, deviceId);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Returns the id given to the constructor, the same value passed to setTag there.
     */
    @Override
    public String getTag() {
        return this.mDeviceId;
    }

    @Override
    public void onConnectionError() {
        synchronized (this) {
            release();
            if (mLatch != null) {
                mLatch.countDown();
            }
        }
    }

    @Override
    public boolean isRunning() {
        // Also true before run() starts, since mIsPreparing begins true. Afterwards a missing
        // device or connection counts as not running, and otherwise the task runs only while
        // neither the connection state nor the video state is IDLE or STOPING.
        if (mIsPreparing) {
            return true;
        }

        if (mDevice == null) {
            return false;
        } else {
            Connection connection = mDevice.getConnection();
            if (connection == null) {
                return false;
            }
            // 连接和视频都不处于空闲或停止中时才算在运行
            return !(connection.getConnectionOptState() == OperationState.IDLE || 
                connection.getConnectionOptState() == OperationState.STOPING || 
                connection.getVideoOptState() == OperationState.IDLE || 
                connection.getVideoOptState() == OperationState.STOPING);
        }
    }
}
