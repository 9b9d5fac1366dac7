/*
 * Plays or extracts frames from a cloud-stored recording: a download helper fetches the file in
 * chunks, and the native CloudPlayback player decodes them and pushes raw video and audio frames
 * to the caller's receivers. Each of the four play methods follows the same steps under the
 * object's lock. It resets the stop flag, tears down and re-initialises the native player, and
 * stamps the session with a fresh UUID. It then wires the receivers, replaces any running download
 * and starts playback. Downloaded chunks come back through writeDataBytes, which drops chunks
 * tagged with an old UUID and retries each write until the player accepts it or stop() intervenes.
 * An optional DanaRecordWriter can copy the played frames to a file while playback runs.
 */
package com.velravik.video.sdk.cloudplayer;

import android.text.TextUtils;
import android.util.Log;

import com.velravik.video.comm.entity.PushMsg;
import com.velravik.video.jni.CloudPlayback;
import com.velravik.video.jni.DanaDevSession;
import com.velravik.video.jni.DanaRecordWriter;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.cloud.storage.constant.CloudRecordStorageType;
import com.velravik.video.sdk.cloud.storage.entity.CloudRecordPlayInfo;
import com.velravik.video.sdk.cloudplayer.download.CloudRecordDownloadHelper;
import com.velravik.video.sdk.cloudplayer.listener.OnCloudRecordObtainFramesListener;
import com.velravik.video.sdk.cloudplayer.listener.OnCloudRecordPlaybackStateListener;
import com.velravik.video.sdk.cloudplayer.listener.OnCloudRecordPlayedTimeCallback;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.utils.DanaLog;

import java.lang.ref.WeakReference;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

public class CloudRecordPlayback {
    private static final String TAG = "DanaDevSession";

    /**
     * Only one download runs at a time; each play call stops the previous helper before replacing
     * it, and stop() halts the current one.
     */
    private CloudRecordDownloadHelper mDownloadHelper;

    /**
     * Receives errors raised by the native player, relayed through the listener installed in the
     * constructor.
     */
    private PlaybackErrorListener listener = null;

    public interface PlaybackErrorListener {
        void onPlaybackError(CloudRecordPlayback playback);
    }

    public void setOnErrorListener(PlaybackErrorListener listener) {
        this.listener = listener;
    }

    /**
     * Held weakly, so the callback lives only as long as the caller keeps it. It is read only when
     * a playback method starts, so setting it after that call has no effect on the running
     * session.
     */
    private WeakReference<OnCloudRecordPlayedTimeCallback> weakRefPlayedTimeCallback;

    public void setOnCloudRecordPlayedTimeCallback(OnCloudRecordPlayedTimeCallback callback) {
        weakRefPlayedTimeCallback = new WeakReference<>(callback);
    }

    /**
     * The native player is created once per instance and reused. Each play call runs its own
     * init/uninit cycle on it, and native errors are forwarded to whatever PlaybackErrorListener
     * is set when they occur.
     */
    public CloudRecordPlayback() {
        cloudPlayBack = new CloudPlayback();
        cloudPlayBack.setOnErrorListener(new CloudPlayback.ErrorListener() {
            @Override
            public void onError(CloudPlayback playback) {
                if (listener != null) listener.onPlaybackError(CloudRecordPlayback.this);
            }
        });
    }

    /**
     * True between a play call's init and the next uninit; pause, resume, stop, finalize and the
     * retry loop in writeDataBytes all check it.
     */
    private volatile boolean isInit = false;
    /**
     * Identifies the current session; download callbacks carrying any other value are ignored by
     * writeDataBytes.
     */
    private volatile String uuid;
    /**
     * Set by startRecord; while it is initialised, the playback receivers copy every frame into
     * it.
     */
    private DanaRecordWriter recordWriter;

    /**
     * Read and written outside the lock so that stop() can end the retry loop in writeDataBytes,
     * which holds the monitor while it waits.
     */
    AtomicBoolean hasStop = new AtomicBoolean(false);

    // 根据PushMsg里包含的信息，下载云录像
    public synchronized boolean playVideoRawByPushMsg(CloudRecordStorageType type,
                                                      PushMsg msg,
                                                      final Connection.RawLiveVideoReceiver videoReceiver,
                                                      final Connection.LiveAudioReceiver audioReceiver,
                                                      final OnCloudRecordPlaybackStateListener playbackStateListener) {
        if (videoReceiver == null || audioReceiver == null
                || msg == null || type == null) return false;
        // Clears any earlier stop request; otherwise writeDataBytes would reject every chunk of
        // the new session.
        hasStop.set(false);
        // Releases the previous native session before init so two sessions never share the player.
        if (isInit) {
            cloudPlayBack.uninit();
            isInit = false;
        }
        // The player is initialised with FILE_STORAGE here whatever type was passed in; the other
        // three play methods use type.getType().
        boolean ret = cloudPlayBack.init(CloudRecordStorageType.FILE_STORAGE.getType());
        // A new random UUID per call means chunks still arriving from an earlier download no
        // longer match and are dropped.
        uuid = UUID.randomUUID().toString();
        DanaLog.d(TAG, "init ret = " + ret);
        DanaLog.d(TAG, "Session = " + cloudPlayBack.session);
        isInit = true;
        DanaDevSession.AudioReceiver audioRecv = new DanaDevSession.AudioReceiver() {
            @Override
            public void onReceiveAudio(byte[] audios) {
                // The audio callback carries no timestamp, so the wall-clock time is used when
                // writing audio to the record file.
                if (recordWriter != null && recordWriter.isInit()) {
                    recordWriter.writeAudioData(System.currentTimeMillis(), audios, audios.length, true);
                }
                audioReceiver.onReceiveAudio(audios);
            }
        };
        DanaDevSession.VideoRawReceiver videoRecv = new DanaDevSession.VideoRawReceiver() {
            @Override
            public void onReceive(int channels, int codecId, long timestamp, boolean isKeyFrame, byte[] frame) {
                // Video frames are written to the record file with the player's own timestamp and
                // key-frame flag before being passed on.
                if (recordWriter != null && recordWriter.isInit()) {
                    recordWriter.writeVideoData(timestamp, frame, frame.length, isKeyFrame);
                }

                DanaLog.d("video", "channel = " + channels
                        + "format = " + codecId
                        +" isKeyFrame = " + isKeyFrame  + "; data size = " + frame.length);
                videoReceiver.onReceive(channels, codecId, timestamp, isKeyFrame ,frame);
            }
        };
        CloudRecordDownloadHelper.OnDownloadDatasListener downloadDatasListener =
                new CloudRecordDownloadHelper.OnDownloadDatasListener() {
                    @Override
                    public void onDownloadDatasCallback(String uuid, String videoName,
                                                        int duration, int offset,
                                                        byte[] videoData, int size, boolean isFinish, boolean isKeyFrame) {
                        // Every downloaded chunk goes through writeDataBytes, which feeds the
                        // native player and blocks until it accepts the chunk.
                        writeDataBytes(uuid, videoName, duration, offset, videoData, size,
                                isFinish, isKeyFrame);
                    }
                };
        CloudRecordDownloadHelper.OnDownloadErrorCallback downloadErrorCallback =
                new CloudRecordDownloadHelper.OnDownloadErrorCallback() {
                    @Override
                    public void onDownloadError(Exception e) {
                        // A download failure is reported as a playback error; the native session
                        // stays initialised until stop() is called.
                        if (playbackStateListener != null) {
                            playbackStateListener.onPlaybackError();
                        }
                    }
                };

        DanaLog.d(TAG, "savePath:" + msg.getRecordPath());

        // This check runs after the player was already re-initialised, so a false return still
        // leaves isInit true.
        if (!isMsgLinkToRecord(msg)) return false;

        String savePath = msg.getRecordPath();
        String bucket;
        String host;
        String path;

        // The path is split at its first dot, first colon and first slash. For "bk.hs.x:80/d/f"
        // this gives bucket "bk", host "hs.x" (from just after the dot up to the colon) and path
        // "d/f". The port digits are not used.
        int index = savePath.indexOf(".");
        bucket = savePath.substring(0, index);
        index++;
        int endIndex = savePath.indexOf(":");
        host = savePath.substring(index, endIndex);
        index = savePath.indexOf("/");
        path = savePath.substring(index + 1);
        // Any empty part aborts before a download starts, so no chunks reach the player.
        if (TextUtils.isEmpty(bucket)
                || TextUtils.isEmpty(host)
                || TextUtils.isEmpty(path)) return false;

        // Stopping the old helper first keeps two downloads from feeding the same player.
        if (mDownloadHelper != null) mDownloadHelper.stopDownload();
        // The PushMsg route passes the record's time length where the CloudRecordPlayInfo route
        // passes its offset, and it uses FILE_STORAGE as the storage type.
        mDownloadHelper = new CloudRecordDownloadHelper(Velravik.getContext(), uuid, false,
                CloudRecordStorageType.FILE_STORAGE, (int) msg.getRecordTimeLen(),
                host, bucket, path, true);
        mDownloadHelper.setOnDownloadDatasListener(downloadDatasListener);
        mDownloadHelper.setOnDownloadErrorCallback(downloadErrorCallback);
        mDownloadHelper.startDownload();

        // 将播放状态回调传入播放执行类中
        cloudPlayBack.setOnPlaybackStateListener(playbackStateListener);
        // Forwarded only if the weakly held callback has not been collected.
        if (weakRefPlayedTimeCallback != null) {
            OnCloudRecordPlayedTimeCallback callback = weakRefPlayedTimeCallback.get();
            if (callback != null) {
                cloudPlayBack.setOnCloudRecordPlayedTimeCallback(callback);
            }
        }
        //开始播放
        int isPlayBack = cloudPlayBack.playByVideoRaw(false, videoRecv, audioRecv);
        DanaLog.d(TAG, "ret:" + ret);
        // The download has already started, so a false return here can still leave data flowing
        // into writeDataBytes until stop() is called.
        return isPlayBack == 0;
    }


    /**
     * 播放CloudRecordPlayInfo指定的云录像
     * @param videoReceiver
     * @param audioReceiver
     * @param playbackStateListener
     * @return  是否调用成功
     */
    public synchronized boolean playVideoRawByCloudRecordPlayInfo(CloudRecordStorageType type,
                                                                  CloudRecordPlayInfo info,
                                                                  final Connection.RawLiveVideoReceiver videoReceiver,
                                                                  final Connection.LiveAudioReceiver audioReceiver,
                                                                  final OnCloudRecordPlaybackStateListener playbackStateListener) {
        if(videoReceiver == null || audioReceiver == null
                || info == null || type == null) return false;
        hasStop.set(false);
        if (isInit) {
            cloudPlayBack.uninit();
            isInit = false;
        }
        // Unlike the PushMsg variant, the caller's storage type drives the player's init.
        boolean ret = cloudPlayBack.init(type.getType());
        uuid = UUID.randomUUID().toString();
        DanaLog.d(TAG,"init ret = " + ret);
        DanaLog.d(TAG,"Session = " + cloudPlayBack.session);
        isInit = true;
        DanaDevSession.AudioReceiver audioRecv = new DanaDevSession.AudioReceiver() {
            @Override
            public void onReceiveAudio(byte[] audios) {
                if (recordWriter != null && recordWriter.isInit()) {
                    recordWriter.writeAudioData(System.currentTimeMillis(), audios, audios.length, true);
                }
                audioReceiver.onReceiveAudio(audios);
            }
        };
        DanaDevSession.VideoRawReceiver videoRecv = new DanaDevSession.VideoRawReceiver() {
            @Override
            public void onReceive(int channels, int codecId, long timestamp, boolean isKeyFrame, byte[] frame) {
                if (recordWriter != null && recordWriter.isInit()) {
                    recordWriter.writeVideoData(timestamp, frame, frame.length, isKeyFrame);
                }
                // The frame reaches the caller only after it has been written to any active
                // recording.
                videoReceiver.onReceive(channels, codecId, timestamp, isKeyFrame, frame);
                DanaLog.d("video", "channel = " + channels
                        + "format = " + codecId
                        +" isKeyFrame = " + isKeyFrame  + "; data size = " + frame.length);
            }
        };
        CloudRecordDownloadHelper.OnDownloadDatasListener downloadDatasListener =
                new CloudRecordDownloadHelper.OnDownloadDatasListener() {
                    @Override
                    public void onDownloadDatasCallback(String uuid, String videoName,
                                                        int duration, int offset,
                                                        byte[] videoData, int size, boolean isFinish, boolean isKeyFrame) {
                        writeDataBytes(uuid, videoName, duration, offset, videoData, size,
                                isFinish, isKeyFrame);
                    }
                };
        CloudRecordDownloadHelper.OnDownloadErrorCallback downloadErrorCallback =
                new CloudRecordDownloadHelper.OnDownloadErrorCallback() {
                    @Override
                    public void onDownloadError(Exception e) {
                        if (playbackStateListener != null) {
                            playbackStateListener.onPlaybackError();
                        }
                    }
                };

        if (mDownloadHelper != null) mDownloadHelper.stopDownload();
        // Host, bucket and path come straight from the info object, so no string parsing or format
        // check is done on this route.
        mDownloadHelper = new CloudRecordDownloadHelper(Velravik.getContext(), uuid, false,
                type, (int) info.getOffset(), info.getHost(), info.getBucket(), info.getPath(), true);
        mDownloadHelper.setOnDownloadDatasListener(downloadDatasListener);
        mDownloadHelper.setOnDownloadErrorCallback(downloadErrorCallback);
        mDownloadHelper.startDownload();

        // 将播放状态回调传入播放执行类中
        cloudPlayBack.setOnPlaybackStateListener(playbackStateListener);
        if (weakRefPlayedTimeCallback != null) {
            OnCloudRecordPlayedTimeCallback callback = weakRefPlayedTimeCallback.get();
            if (callback != null) {
                cloudPlayBack.setOnCloudRecordPlayedTimeCallback(callback);
            }
        }
        //开始播放
        int isPlayBack = cloudPlayBack.playByVideoRaw(false, videoRecv, audioRecv);
        DanaLog.d(TAG,"ret:" + ret);
        return isPlayBack == 0;
    }

    /**
     * 提取指定云录像的若干张缩略图
     * @param videoReceiver 视频帧回调
     * @param callback  下载失败时的回调
     * @return  成功与否
     */
    public synchronized boolean playVideoToCatchPicByCloudRecordPlayInfo(
            CloudRecordStorageType type,
            final CloudRecordPlayInfo info,
            final Connection.RawLiveVideoReceiver videoReceiver,
            final OnCloudRecordObtainFramesListener callback) {
        // No audio receiver is required, because frame extraction discards audio.
        if (videoReceiver == null || info == null || type == null) return false;
        hasStop.set(false);
        if (isInit) {
            cloudPlayBack.uninit();
            isInit = false;
        }
        boolean ret = cloudPlayBack.init(type.getType());
        uuid = UUID.randomUUID().toString();
        DanaLog.d(TAG,"init ret = " + ret);
        DanaLog.d(TAG,"Session = " + cloudPlayBack.session);
        isInit = true;
        // Audio is dropped; this mode only yields video frames.
        DanaDevSession.AudioReceiver audioRecv = new DanaDevSession.AudioReceiver() {
            @Override
            public void onReceiveAudio(byte[] audios) {
                //空操作
            }
        };
        // Extracted frames are not copied to the record writer, even while a recording is active.
        DanaDevSession.VideoRawReceiver videoRecv = new DanaDevSession.VideoRawReceiver() {
            @Override
            public void onReceive(int channels, int codecId, long timestamp, boolean isKeyFrame, byte[] frame) {
                videoReceiver.onReceive(channels, codecId, timestamp, isKeyFrame, frame);
            }
        };
        CloudRecordDownloadHelper.OnDownloadDatasListener downloadDatasListener =
                new CloudRecordDownloadHelper.OnDownloadDatasListener() {
                    @Override
                    public void onDownloadDatasCallback(String uuid, String videoName,
                                                        int duration, int offset,
                                                        byte[] videoData, int size, boolean isFinish, boolean isKeyFrame) {
                        writeDataBytes(uuid, videoName, duration, offset, videoData, size,
                                isFinish, isKeyFrame);
                    }
                };
        CloudRecordDownloadHelper.OnDownloadErrorCallback downloadErrorCallback =
                new CloudRecordDownloadHelper.OnDownloadErrorCallback() {
                    @Override
                    public void onDownloadError(Exception e) {
                        // Download failures are reported through the frames listener with a null
                        // argument instead of a playback-state listener.
                        if (callback != null) {
                            callback.onObtainFailed(null);
                        }
                    }
                };

        if (mDownloadHelper != null) mDownloadHelper.stopDownload();
        // Frame extraction passes true as the helper's third argument, where the playback methods
        // pass false.
        mDownloadHelper = new CloudRecordDownloadHelper(Velravik.getContext(), uuid, true,
                type, (int) info.getOffset(), info.getHost(), info.getBucket(), info.getPath(), true);
        mDownloadHelper.setOnDownloadDatasListener(downloadDatasListener);
        mDownloadHelper.setOnDownloadErrorCallback(downloadErrorCallback);
        mDownloadHelper.startDownload();

        //开始播放
        int isPlayBack = cloudPlayBack.playByVideoRaw(true, videoRecv, audioRecv);
        DanaLog.d(TAG, "ret:" + ret);
        return isPlayBack == 0;
    }

    /**
     * 提取云录像的若干张缩略图
     *
     * @param type                  云录像类型
     * @param msg                   包含云录像信息的PushMsg
     * @param videoReceiver         视频帧接收处理类
     * @return 成功与否
     */
    public synchronized boolean playVideoToCatchPicByPushMsg(CloudRecordStorageType type,
                                                             PushMsg msg,
                                                             final Connection.RawLiveVideoReceiver videoReceiver,
                                                             final OnCloudRecordObtainFramesListener callback) {
        // As in the other play methods, the player is re-initialised before the PushMsg path is
        // checked.
        if (videoReceiver == null || msg == null || type == null) return false;
        hasStop.set(false);
        if (isInit) {
            cloudPlayBack.uninit();
            isInit = false;
        }
        boolean ret = cloudPlayBack.init(type.getType());
        uuid = UUID.randomUUID().toString();
        DanaLog.d(TAG, "init ret = " + ret);
        DanaLog.d(TAG, "Session = " + cloudPlayBack.session);
        isInit = true;
        DanaDevSession.AudioReceiver audioRecv = new DanaDevSession.AudioReceiver() {
            @Override
            public void onReceiveAudio(byte[] audios) {
                //空操作
            }
        };
        DanaDevSession.VideoRawReceiver videoRecv = new DanaDevSession.VideoRawReceiver() {
            @Override
            public void onReceive(int channels, int codecId, long timestamp, boolean isKeyFrame, byte[] frame) {
                videoReceiver.onReceive(channels, codecId, timestamp, isKeyFrame, frame);
            }
        };
        CloudRecordDownloadHelper.OnDownloadDatasListener downloadDatasListener =
                new CloudRecordDownloadHelper.OnDownloadDatasListener() {
                    @Override
                    public void onDownloadDatasCallback(String uuid, String videoName,
                                                        int duration, int offset,
                                                        byte[] videoData, int size, boolean isFinish, boolean isKeyFrame) {
                        writeDataBytes(uuid, videoName, duration, offset, videoData, size,
                                isFinish, isKeyFrame);
                    }
                };
        CloudRecordDownloadHelper.OnDownloadErrorCallback downloadErrorCallback =
                new CloudRecordDownloadHelper.OnDownloadErrorCallback() {
                    @Override
                    public void onDownloadError(Exception e) {
                        if (callback != null) {
                            callback.onObtainFailed(null);
                        }
                    }
                };

        // Same format check and first-dot, first-colon, first-slash split as in
        // playVideoRawByPushMsg; for example "bk.hs.x:80/d/f" yields "bk", "hs.x" and "d/f".
        if (!isMsgLinkToRecord(msg)) return false;
        String savePath = msg.getRecordPath();
        String bucket;
        String host;
        String path;
        int index = savePath.indexOf(".");
        bucket = savePath.substring(0, index);
        index++;
        int endIndex = savePath.indexOf(":");
        host = savePath.substring(index, endIndex);
        index = savePath.indexOf("/");
        path = savePath.substring(index + 1);
        if (TextUtils.isEmpty(bucket)
                || TextUtils.isEmpty(host)
                || TextUtils.isEmpty(path)) return false;

        if (mDownloadHelper != null) mDownloadHelper.stopDownload();
        // This route uses the caller's storage type and passes the record's time length in the
        // slot where the info routes pass an offset.
        mDownloadHelper = new CloudRecordDownloadHelper(Velravik.getContext(), uuid, true,
                type, (int) msg.getRecordTimeLen(), host, bucket, path, true);
        mDownloadHelper.setOnDownloadDatasListener(downloadDatasListener);
        mDownloadHelper.setOnDownloadErrorCallback(downloadErrorCallback);
        mDownloadHelper.startDownload();
        //开始播放
        int isPlayBack = cloudPlayBack.playByVideoRaw(true, videoRecv, audioRecv);
        DanaLog.d(TAG, "ret:" + ret);
        return isPlayBack == 0;
    }

    /**
     * 判断PushMsg是否包含了回放文件的存储位置
     *
     * @param msg 包含回放文件存储位置的PushMsg
     * @return 判断结果
     */
    public static boolean isMsgLinkToRecord(PushMsg msg) {
        // A null message or an empty record path fails without running the regex.
        if (msg == null || TextUtils.isEmpty(msg.getRecordPath())) return false;
        // Requires the whole string to have the shape text, dot, text, colon, digits, slash, text,
        // as in "bk.hs.x:80/d/f". Because the port group is "[0-9]*", an empty port as in
        // "bk.hs:/d" also matches.
        boolean isMatch = Pattern.matches("(.*)\\.(.*):([0-9]*)/(.*)", msg.getRecordPath());
        return isMatch;
    }

    // 暂停播放
    public void pause() {
        // Does nothing unless a play call has initialised the native player.
        if (isInit) cloudPlayBack.pause();
    }

    // 继续播放
    public void resume() {
        if (isInit) cloudPlayBack.resume();
    }

    // 停止录像下载+停止播放
    public void stop() {
        // Set before taking the lock: writeDataBytes may hold the monitor in its retry loop, and
        // this flag is what lets it exit so the lock can be acquired.
        hasStop.set(true);
        Log.d("cloudplay","hasStop = " + hasStop.get());
        // The download is stopped before the player so no further chunks are pushed into a player
        // being torn down.
        synchronized (this) {
            if (isInit) {
                if(mDownloadHelper != null) {
                    mDownloadHelper.stopDownload();
                    Log.d("CloudRecordObtainFramesUtil","STOP download");
                }
                cloudPlayBack.stop();
                cloudPlayBack.uninit();
                Log.d("cloudplay","uninit");
            }
            // Cleared even when nothing was initialised, so repeated stop() calls are harmless.
            isInit = false;
        }
    }

    // 将下载到的数据传到云录像播放器中进行播放
    public void writeDataBytes(String uuid, String videoName,
                               int duration, int offset, byte[] data, int size, boolean isFinish, boolean isKeyFrame) {
        synchronized (this) {
            // Chunks from a download started under an earlier UUID are discarded, so a replaced
            // session never feeds the new one.
            if (!uuid.equals(CloudRecordPlayback.this.uuid)) {
                return;
            }
            // The native write returns false while the player cannot take the chunk, so the call
            // is retried until it succeeds, stop() sets hasStop, or the session is no longer
            // initialised. The monitor stays held throughout, so play calls and stop's locked
            // section wait for this loop.
            while (!hasStop.get() && isInit && !cloudPlayBack.writeDataBytes(videoName, duration, offset, data, size, isFinish ,isKeyFrame)) {
                try {
                    // A 2 ms pause between retries avoids a busy spin; an interrupt is only
                    // logged, and the loop continues.
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 开始录像
    public boolean startRecord(String filePath) {
        // Each call creates a new writer and replaces the reference; the return value is the
        // writer's init result for the given file path.
        recordWriter = new DanaRecordWriter();
        return recordWriter.init(filePath);
    }

    // 结束录像
    public void stopRecord() {
        // Only the current writer is destroyed; the reference is kept, and isRecording then
        // depends on its isInit state.
        if (recordWriter != null) recordWriter.destroy();
    }

    // 判断是否正在录像
    public boolean isRecording() {
        // False when no recording was ever started; otherwise it reflects the writer's own
        // initialised state.
        return recordWriter != null ? recordWriter.isInit() : false;
    }

    // function：资源清理
    @Override
    protected void finalize() throws Throwable {
        // Releases the native session if the object is collected without stop() having been
        // called.
        if (isInit) cloudPlayBack.uninit();
        super.finalize();
    }

    /**
     * Created in the constructor and never replaced; all play, pause, resume and stop calls act on
     * this single instance.
     */
    private com.velravik.video.jni.CloudPlayback cloudPlayBack;
}
