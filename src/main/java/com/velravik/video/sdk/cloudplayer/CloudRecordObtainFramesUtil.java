/*
 * Captures raw frames from a cloud-stored recording tied to a push message and hands each one to a
 * listener until the listener asks to stop. The public entry builds a CloudRecordPlayback and a
 * frame receiver, then picks one of two paths. For file storage whose message has no linked
 * record, it first queries the device's servers, then looks up play info by the message's creation
 * time and plays the first entry. Otherwise it plays straight from the push message. Both paths
 * report failure through onObtainFailed with the caller's request id.
 */
package com.velravik.video.sdk.cloudplayer;

import com.velravik.video.comm.entity.PushMsg;
import com.velravik.video.jni.CloudPlayback;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.CloudRecordStorageType;
import com.velravik.video.sdk.cloud.storage.entity.CloudRecordPlayInfo;
import com.velravik.video.sdk.cloud.storage.result.GetCloudRecordPlayInfoResult;
import com.velravik.video.sdk.cloudplayer.listener.OnCloudRecordObtainFramesListener;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.utils.DanaLog;

import java.util.Arrays;
import java.util.List;

public class CloudRecordObtainFramesUtil {

    /**
     * Returns the playback at once so the caller can stop it; in the file-storage path, playing
     * starts only after two asynchronous lookups complete. Returns null, with no callback, when
     * the storage type, device id, listener or push message is null.
     */
    public CloudRecordPlayback obtainRecordPictureByTimeStampFromPushMsg(final String requestId, final CloudRecordStorageType storageType, String deviceId, int channle, PushMsg pushMsg, final OnCloudRecordObtainFramesListener pInterface) {
        if (storageType == null || deviceId == null || pInterface == null || storageType == null || pushMsg == null) {
            return null;
        }
        final CloudRecordPlayback playback = new CloudRecordPlayback();
        final CloudRecordPlayback cloudPlay = playback;
        final OnCloudRecordObtainFramesListener listener = pInterface;
        // Despite its name, deviceId1 holds requestId; it is the identifier every listener
        // callback receives, while deviceId is used for the server and record lookups.
        final String deviceId1 = requestId;

        // The receiver copies each frame's fields into a fresh RecordFrameData; the frame byte
        // array is passed on by reference, not copied.
        Connection.RawLiveVideoReceiver receiver = new Connection.RawLiveVideoReceiver() {
            @Override
            public void onReceive(int videoType, int iFrameFlag, long timeStamp, boolean isIFrame, byte[] frameData) {
                boolean over;
                DanaLog.d("CloudRecordObtainFramesUtil", "Channel = " + videoType + " ;format = " + iFrameFlag +
                        " ;isKeyFrame = " + isIFrame + " ;deviceId = " + deviceId1);
                if (listener != null) {
                    CloudPlayback.RecordFrameData recordFrameData = new CloudPlayback.RecordFrameData();
                    recordFrameData.channel = videoType;
                    recordFrameData.format = iFrameFlag;
                    recordFrameData.timeStamp = timeStamp;
                    recordFrameData.isKeyFrame = isIFrame;
                    recordFrameData.data = frameData;


                    // The listener's return value decides when to stop: true stops the playback
                    // from inside this callback, and false keeps frames coming.
                    over = listener.onObtainFrameDatasCallback(deviceId1, recordFrameData);
                    DanaLog.d("CloudRecordObtainFramesUtil", "over = " + over + "; deviceId = " + deviceId1);
                    if (over && cloudPlay != null)
                        cloudPlay.stop();
                }
            }
        };
        // Only file storage without a linked record needs the time-based lookup; stream storage,
        // or a message already linked to a record, is played from the message itself.
        if (storageType == CloudRecordStorageType.FILE_STORAGE && !CloudRecordPlayback.isMsgLinkToRecord(pushMsg)) {
            fileStorageRecordPlay(playback, deviceId1, deviceId, channle, pushMsg.getCreateTime(), pInterface, receiver);
        } else {
            streamStorageRecordPlay(playback, deviceId1, storageType, pushMsg, pInterface, receiver);
        }
        return playback;
    }

    private void fileStorageRecordPlay(final CloudRecordPlayback cloudPlay, final String deviceId1,
                                       final String deviceId, final int channle, final long playTime,
                                       final OnCloudRecordObtainFramesListener pInterface,
                                       final Connection.RawLiveVideoReceiver receiver) {
        List<String> deviceIds = Arrays.asList(deviceId);
        // The outcome of the server query is not inspected: success and both failure callbacks go
        // on to the record lookup, so a failed query does not end the attempt.
        VelravikCloud.getVelravikCloud().getDeviceServers(0, deviceIds,
                new PlatformResultHandler() {
                    @Override
                    public void onSuccess(PlatformResult result) {

                        requestCloudRecordInfo(cloudPlay, deviceId1, deviceId, channle,
                                playTime, pInterface, receiver);
                    }

                    @Override
                    public void onOtherFailure(PlatformResult result, HttpException e) {
                        requestCloudRecordInfo(cloudPlay, deviceId1, deviceId, channle,
                                playTime, pInterface, receiver);
                    }

                    @Override
                    public void onCommandExecFailure(PlatformResult result, int errorCode) {
                        requestCloudRecordInfo(cloudPlay, deviceId1, deviceId, channle,
                                playTime, pInterface, receiver);
                    }
                });
    }

    /**
     * Looks up play info for the device, channel and message time, and plays only the first entry
     * of the returned list.
     */
    private void requestCloudRecordInfo(final CloudRecordPlayback cloudPlay, final String deviceId1,
                                        String deviceId, int channle, long playTime,
                                        final OnCloudRecordObtainFramesListener pInterface,
                                        final Connection.RawLiveVideoReceiver receiver) {
        final OnCloudRecordObtainFramesListener listener = pInterface;
        int isBetween = 1;
        VelravikCloud.getVelravikCloud().getCloudRecordPlayInfo(isBetween, deviceId, channle, playTime, new PlatformResultHandler() {

            @Override
            public void onSuccess(PlatformResult result) {
                List<CloudRecordPlayInfo> cloudRecordPlayInfoList;
                GetCloudRecordPlayInfoResult cloudRecordPlayInfoResult;
                boolean isPlaySuccess;

                // The cast relies on getCloudRecordPlayInfo delivering a
                // GetCloudRecordPlayInfoResult to onSuccess.
                cloudRecordPlayInfoResult = (GetCloudRecordPlayInfoResult) result;
                cloudRecordPlayInfoList = cloudRecordPlayInfoResult.getCloudRecordPlayInfoList();
                // A null or empty list leaves nothing to play, so the listener is told the attempt
                // failed.
                if (cloudRecordPlayInfoList == null || cloudRecordPlayInfoList.isEmpty()) {
                    if (listener != null)
                        listener.onObtainFailed(deviceId1);
                    return;
                }
                isPlaySuccess = cloudPlay.playVideoToCatchPicByCloudRecordPlayInfo(
                        CloudRecordStorageType.FILE_STORAGE, cloudRecordPlayInfoList.get(0), receiver, listener);

                // A play call that returns false is reported as a failure; a true result leaves
                // further reporting to the receiver and the playback.
                if (!isPlaySuccess && listener != null)
                    listener.onObtainFailed(deviceId1);
            }

            // Network failures and command failures both end the attempt with onObtainFailed.
            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (listener != null)
                    listener.onObtainFailed(deviceId1);
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                if (listener != null)
                    listener.onObtainFailed(deviceId1);
            }
        });
    }

    /**
     * Plays directly from the push message with its storage type. The listener also goes to the
     * playback, and only a false return from the play call is reported here.
     */
    private void streamStorageRecordPlay(final CloudRecordPlayback playback, final String deviceId1,
                                         final CloudRecordStorageType storageType, final PushMsg pushMsg,
                                         final OnCloudRecordObtainFramesListener pInterface, final Connection.RawLiveVideoReceiver receiver) {
        boolean isPlaySuccess;
        final OnCloudRecordObtainFramesListener listener = pInterface;
        isPlaySuccess = playback.playVideoToCatchPicByPushMsg(storageType, pushMsg, receiver, pInterface);
        if (!isPlaySuccess && listener != null)
            listener.onObtainFailed(deviceId1);
    }
}
