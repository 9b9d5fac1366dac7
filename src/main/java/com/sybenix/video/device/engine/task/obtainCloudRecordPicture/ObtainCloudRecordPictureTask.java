/*
 * Fetches one frame of a cloud recording for a push message, decodes it, saves it as a thumbnail
 * and broadcasts that the thumbnail changed. run returns early if a thumbnail already exists.
 * Otherwise it creates a decoder and asks CloudRecordObtainFramesUtil for playback, with the task
 * as listener. Frames then flow through onObtainFrameDatasCallback into handlerData until one
 * decodes or too much unusable data arrives. A 10 s handler timeout stops playback. Every ending
 * path calls release, which destroys the decoder and removes the task from its manager.
 */
package com.sybenix.video.device.engine.task.obtainCloudRecordPicture;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.velravik.video.comm.entity.PushMsg;
import com.velravik.video.jni.CloudPlayback;
import com.velravik.video.jni.Decoder;
import com.velravik.video.sdk.cloud.storage.constant.CloudRecordStorageType;
import com.velravik.video.sdk.cloudplayer.CloudRecordObtainFramesUtil;
import com.velravik.video.sdk.cloudplayer.CloudRecordPlayback;
import com.velravik.video.sdk.cloudplayer.listener.OnCloudRecordObtainFramesListener;
import com.sybenix.video.device.engine.task.AbstractObtainFrameTask;
import com.sybenix.video.util.FileUtils;

import java.nio.ByteBuffer;

public class ObtainCloudRecordPictureTask extends AbstractObtainFrameTask<ObtainCloudRecordPictureTask> implements OnCloudRecordObtainFramesListener {

    public static final String TAG = ObtainCloudRecordPictureTask.class.getSimpleName();
    public static final String ACTION_UPDATE_RECORD_THUMB = "com.velravik.video.ACTION_UPDATE_RECORD_THUMB";

    public static final String EXTRA_MSG_ID = "msg_id";

    /**
     * Delay in milliseconds after run arms the timeout: 10 * 1000 = 10 s before playback is
     * stopped.
     */
    private static final int MAX_TOLERATE_TRASH_DATA_TIME = 10 * 1000;
    /**
     * Consecutive unusable packets allowed; the counter reaching 101 ends the task.
     */
    private static final int MAX_TOLERATE_TRASH_DATA_TIMES = 100;
    private long mTimeStamp = -1;
    private int mOffset = -1;

    /**
     * 0 流存储
     *
     */
    public enum CloudRecordMode {
        /**
         * 流类型
         */
        STREAM(0),
        /**
         * 片断拼接类型
         */
        FILE(1);
        int mode;

        CloudRecordMode(int mode) {
            this.mode = mode;
        }

        public int getMode() {
            return mode;
        }
    }

    private CloudRecordStorageType mMode;
    private PushMsg mMsg;

    private boolean mIsRunning = false;

    private Context mContext;

    private String mAccount;
    private String mDeviceId;
    private int mChannel;
    private int mTrashDataTimes = 0; //收到脏数据的个数，当收到脏数据后加1，收到解码的数据后重置

    private Decoder mDecoder;

    private CloudRecordObtainFramesUtil mObtainPicUtil;
    private CloudRecordPlayback mRecordPlayback;
    private String mRequestId;


    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs the task; that thread must have one.
     */
    private Handler mTimeOutHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_TOLERATE_TRASH_DATA_TIME:
                    //当超出MAX_TOLERATE_TRASH_DATA_TIME时间后还是没收到正常的数据包，则停止该任务
                    new Thread() {
                        @Override
                        public void run() {
                            if (mRecordPlayback != null) {
                                mRecordPlayback.stop();
                            }
                            release();
                        }
                    }.start();
                    break;
                default:
                    break;
            }
        }
    };
    private static final int MSG_TOLERATE_TRASH_DATA_TIME = 1;

    public ObtainCloudRecordPictureTask(Context context,CloudRecordStorageType mode,String account,String deviceId, int channel, PushMsg msg){
        // The message id becomes the tag, so the manager treats two tasks for the same message as
        // one. It must also equal the request id that comes back in callbacks, or the task
        // releases itself.
        this.setTag(msg.getMsgId());
        this.mMode = mode;
        this.mMsg = msg;
        this.mAccount = account;
        this.mDeviceId = deviceId;
        this.mChannel = channel;
        mTrashDataTimes = 0;

        this.mContext = context;

        mObtainPicUtil = new CloudRecordObtainFramesUtil();
    }

    @Override
    public void run() {

        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        // The task is marked running before any check, so a concurrent executorTask with the same
        // tag is ignored.
        mIsRunning = true;

        // The account is passed as the check's deviceId argument; if a thumbnail already exists,
        // the task leaves the manager without decoding.
        if(!checkWhetherSaveRecordPic(mAccount, getTag(),false)){
            getTaskManager().taskExecuteOver(this);

            mIsRunning = false;
            return;
        }

        if(mObtainPicUtil == null){
            getTaskManager().taskExecuteOver(this);

            mIsRunning = false;
            return;
        }

        // The decoder must exist before playback starts, because callbacks feed it and a null
        // decoder ends the task in handlerData.
        mDecoder = new Decoder(mContext,1);
        mDecoder.setFormat(2);

        // Any mode other than FILE_STORAGE is requested as stream storage; passing this as the
        // listener routes frames to onObtainFrameDatasCallback.
        mRecordPlayback = mObtainPicUtil.obtainRecordPictureByTimeStampFromPushMsg(getTag(), mMode == CloudRecordStorageType.FILE_STORAGE ? CloudRecordStorageType.FILE_STORAGE : CloudRecordStorageType.STREAM_STORAGE, mDeviceId, mChannel, mMsg, this);

        if(mRecordPlayback == null){
            release();
            mIsRunning = false;
        }else{
            // The timeout is armed only once playback exists; release cancels it.
            mTimeOutHandler.sendEmptyMessageDelayed(MSG_TOLERATE_TRASH_DATA_TIME, MAX_TOLERATE_TRASH_DATA_TIME);
        }
    }

    @Override
    public void release() {
        // Holds the same lock as handlerData, so the decoder cannot be destroyed in the middle of
        // a decode. A second call finds the decoder null and the task already gone from the list.
        synchronized (this){
            if(mDecoder != null) {
                mDecoder.destroy();
                mDecoder = null;
            }
            mTimeOutHandler.removeMessages(MSG_TOLERATE_TRASH_DATA_TIME);
            getTaskManager().taskExecuteOver(this);

        }
    }

    @Override
    public void notifyToUpdate(String msgId) {
        // The msgId argument is not used; the broadcast carries the tag as EXTRA_MSG_ID.
        if(mContext != null){
            Intent intent = new Intent(ACTION_UPDATE_RECORD_THUMB);
            intent.putExtra(EXTRA_MSG_ID, getTag());
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public boolean isRunning() {
        return mIsRunning;
    }

    @Override
    public synchronized boolean handlerData(int channel, int format, long timeStamp, boolean isKeyFrame, byte[] data) {

        boolean finished = false;

        // Only format 1 is decoded; any other format counts as unusable data.
        if(format != 1){
            //脏数据，丢弃
            mTrashDataTimes ++;
            if(mTrashDataTimes > MAX_TOLERATE_TRASH_DATA_TIMES){
                release();

                mIsRunning = false;

                finished = true;
            }
            return finished;
        }
        if(mDecoder != null){
            // The decoder takes a direct buffer, so each packet is copied into a new one sized to
            // the packet.
            ByteBuffer buffer = ByteBuffer.allocateDirect(data.length);
            buffer.put(data);
            mDecoder.consumeNalUnitsFromDirectBuffer(buffer, data.length, timeStamp, isKeyFrame);

            if(mDecoder.isFrameReady()) {

                // A ready frame resets the count of unusable packets.
                mTrashDataTimes = 0;

                int size =  mDecoder.getOutputByteSize();
                int width = mDecoder.getWidth();
                int height = mDecoder.getHeight();

                // A -1 from any of the three getters means there is no usable output, and the task
                // ends without saving.
                if (size != -1 && height != -1 && width != -1) {

                    ByteBuffer buf = ByteBuffer.allocateDirect(size);
                    long frameTimeStamp = mDecoder.decodeFrameToDirectBuffer(buf);

                    if(frameTimeStamp != -1){
                        // The position is reset to 0 so that copyPixelsFromBuffer reads the frame
                        // from its start.
                        buf.position(0);
                        Bitmap.Config conf = Bitmap.Config.ARGB_8888; // see other conf types
                        // ARGB_8888 uses 4 bytes per pixel, so a 640x360 frame needs 921,600
                        // bytes; copyPixelsFromBuffer throws if buf holds fewer.
                        Bitmap bmp = Bitmap.createBitmap(width,height,conf);
                        bmp.copyPixelsFromBuffer(buf);
                        if (bmp != null) {
                            FileUtils.saveRecordThumb(mContext, mAccount, getTag(), bmp);
                            notifyToUpdate(getTag());
                        }
                        buffer.clear();
                        buf.clear();
                        if(bmp != null) bmp.recycle();
                    }
                }
                // The first ready frame ends the task, whether or not a thumbnail was saved.
                release();
                mIsRunning = false;
                finished = true;
            }else{
                // Data that was accepted but has not yet produced a frame also counts toward the
                // limit.
                mTrashDataTimes ++;
                if(mTrashDataTimes > MAX_TOLERATE_TRASH_DATA_TIMES){
                    release();
                    mIsRunning = false;
                    finished = true;
                }
            }
        }else{
            // A null decoder means release already ran, so any further packet just ends the task.
            release();
            mIsRunning = false;
            finished = true;
        }
        return finished;
    }

    /**
     * 缩略图已经存在的话，回看图片不再重新拉取
     *
     * @param deviceId
     * @param msgId
     * @return true:需要回看图片 false:不需要
     */
    private boolean checkWhetherSaveRecordPic(String deviceId, String msgId, boolean isNeedFreshDevice) {
        // Returns true, meaning fetch, when msgId is empty or no thumbnail path is found for it.
        return TextUtils.isEmpty(msgId) || FileUtils.getRecordThumbPath(mContext, deviceId, msgId) == null;
    }

    @Override
    public void onObtainFailed(String msg) {
        release();
        mIsRunning = false;
    }

    @Override
    public boolean onObtainFrameDatasCallback(String requestId, CloudPlayback.RecordFrameData data) {
        // A callback whose request id differs from the tag releases this task and reports it
        // finished.
        mRequestId = requestId;
        boolean finished = false;
        //先判断是不是现在的任务
        if(!requestId.equals(getTag())){
            //废任务
            release();
            mIsRunning = false;

            finished = true;

            return finished;
        }

        // A null frame leaves the task running and returns false.
        if(data != null)
            finished = handlerData(data.channel,data.format,data.timeStamp,data.isKeyFrame,data.data);

        return finished;
    }
}
