/*
 * Streams a cloud-recorded object from an OSS bucket to listeners in 16 KB chunks, with range
 * sizing, resume and retry. startDownload builds the client, then downloading reads the object
 * size, works out the usable byte range, reads codec bytes from the FILE_STORAGE tail, and fetches
 * from mOffset to the range end. It calls itself again to resume, to retry after failures, or to
 * move to the next numbered object when auto-download is on. mOffset, mDownloadedIndex and
 * mTotalDownloadSize carry progress between passes and are reset only when an object finishes. The
 * volatile continue flag, cleared by stopDownload or the main-thread timeout handler, is what ends
 * the loops, and the ending paths report through invokeDownloadOver.
 */
package com.velravik.video.sdk.cloudplayer.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.HeadObjectResult;
import com.alibaba.sdk.android.oss.model.Range;
import com.velravik.video.sdk.async.AsyncTask;
import com.velravik.video.sdk.cloud.storage.constant.CloudRecordStorageType;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudToken;
import com.velravik.video.sdk.utils.DanaLog;
import com.velravik.video.sdk.utils.VelravikCloudToken;

import java.io.IOException;
import java.io.InputStream;

public class CloudRecordDownloadHelper {

    private static final String TAG = CloudRecordDownloadHelper.class.getSimpleName();
    /**
     * Limits for the OSS client built in initOssClient; the time-outs are in milliseconds, so 20 *
     * 1000 is 20 seconds.
     */
    private static final int DEFAULT_MAX_CONCURRENT_REQ = 5;
    private static final int DEFAULT_CONNECTION_TIME_OUT = 20 * 1000;
    private static final int DEFAULT_SOCKET_TIME_OUT = 20 * 1000;
    private static final int DEFAULT_MAX_ERROR_RETRY_TIMES = 5;
    private static final String HOST_PROTOCOL = "https://";
    /**
     * Bytes at the end of a FILE_STORAGE object that are not sent as media data;
     * calculateUsableRange leaves them out and parseVideoAndAudioType reads the codec bytes from
     * them.
     */
    private static final int FILE_STORAGE_APPEND_FILE_TAIL_INFO_SIZE = 2 * 1024;
    /**
     * retryDownload allows a retry while the counter is at most this value, and the counter starts
     * at 0, so eleven retries happen before it gives up.
     */
    private static final int MAX_RETRY_DOWNLOAD_TIMES = 10;
    /**
     * In catch-picture mode a download counts as over once this many bytes (2 MB) have been
     * received across all passes, even if the range end is not reached.
     */
    private static final int DEFAULT_CATCH_PICTURE_SIZE = 2 * 1024 * 1024;
    /**
     * Delay in milliseconds after which the handler stops a catch-picture download.
     */
    private static final int MAX_CATCH_PIC_TOLERATE_TIME = 30 * 1000;
    private static final int MSG_CATCH_PIC_TIME_OUT = 1;

    private Context mContext;
    private String mHostName;
    private String mBucketName;
    private String mObjectName;
    private OSS mOssClient;
    private long mTotalSize;
    private Range mUsableRange;
    /**
     * Next byte to request; advanced per chunk so a resumed or retried pass starts where the
     * previous one stopped.
     */
    private int mOffset;
    /**
     * Bytes received for the current object across passes; used for the catch-picture size limit.
     */
    private int mTotalDownloadSize = 0;
    /**
     * Absolute index of the last byte received, -1 before any; compared with the usable range end
     * to decide completion.
     */
    private long mDownloadedIndex = -1L;
    private boolean mAutoDownloadNext = false;
    /**
     * Volatile because stopDownload and the main-thread handler write it while the download thread
     * reads it between chunks.
     */
    private volatile boolean mContinueDownloading = true;
    private CloudRecordStorageType mCloudType;
    private OnDownloadDatasListener mDownloadDatasListener;
    private OnDownloadStateListener mDownloadStateListener;
    private OnDownloadErrorCallback mDownloadErrorCallback;
    private int mVideoCodec;
    private int mAudioCodec;
    private boolean mIsCatchPic = false;
    private String mUuid;
    /**
     * Retries since the last completed object; HEAD and GET failures share this one counter.
     */
    private int mRetryDownloadTimes = 0;

    /**
     * 监听缓存图片超出容忍时间
     */
    Handler mTolerateTimeHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper; clearing the flag makes the download leave its read loop after
        // the current chunk, and the retry path then reports download over.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CATCH_PIC_TIME_OUT:
                    DanaLog.d(TAG, "***tolerate time out***");
                    setContinueDownloading(false);
                    break;
            }
        }
    };

    public CloudRecordDownloadHelper(Context context, String uuid, boolean isCatchPic, CloudRecordStorageType cloudType,
                                     int offset, String hostName, String bucketName, String objectName, boolean autoDownloadNext) {
        this.mContext = context;
        this.mHostName = hostName;
        this.mBucketName = bucketName;
        this.mObjectName = objectName;
        this.mOffset = offset;
        this.mAutoDownloadNext = autoDownloadNext;
        this.mCloudType = cloudType;
        this.mIsCatchPic = isCatchPic;
        this.mUuid = uuid;

        DanaLog.d(TAG, "host:" + mHostName + "; bucketName = " + mBucketName + "; objectName = " + objectName + "; offset"
                + offset);
        // Each helper starts in the running state; this flag is the only stop signal the download
        // loops check.
        setContinueDownloading(true);
    }

    /**
     * 开始下载
     */
    public void startDownload() {
        // Client set-up must come before downloading, because every request method returns false
        // while mOssClient is null.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                initOssClient();
                downloading();
            }
        });
    }

    /**
     * 停止下载
     */
    public void stopDownload() {
        // Only clears the flag; the download notices it after its current chunk or at the next
        // retry check, then calls invokeDownloadOver.
        setContinueDownloading(false);
    }

    /**
     * 下载云录像数据
     */
    private void downloading() {
        DanaLog.d(TAG, "downloading");
        // A failed HEAD, or a FILE_STORAGE object shorter than the tail, goes to retryDownload.
        if (queryObjectUsableRange()) {
            // Parsing can only succeed for FILE_STORAGE, so other storage types always get the
            // defaults below.
            if (!parseVideoAndAudioType()) {
                // 解析失败时使用默认编码类型
                mVideoCodec = 1;
                mAudioCodec = 101;
            }

            // Requests from the resume offset, not the range start; on the first pass mOffset is
            // the constructor's offset.
            if (downloadObjectWithRange(new Range(mOffset, mUsableRange.getEnd()))) {
                // The object is queried again so the completion check uses its current size; if
                // the size has grown, the end moves and another pass continues from mOffset.
                if (queryObjectUsableRange()) {
                    if (checkObjectDownloadOver()) {//下载完成，回调成功结果
                        clearDownloadCacheWhenOver();
                        // Sets the flag back to true before moving on, so the next numbered object
                        // starts in the running state.
                        setContinueDownloading(true);//重置下载标志
                        if (mDownloadStateListener != null) {
                            mDownloadStateListener.onDownloadSuccess(mObjectName);
                        }

                        if (mAutoDownloadNext) {//自动下载下一个分片
                            // Progress was cleared above, so the next object is fetched from byte
                            // 0.
                            mObjectName = gainNextObjectName();
                            if (mObjectName != null) {
                                downloading();
                            } else {
                                invokeDownloadOver();
                                DanaLog.d(TAG, "invokeDownloadOver");
                            }
                        } else {
                            invokeDownloadOver();
                            DanaLog.d(TAG, "invokeDownloadOver");
                        }
                    } else if (isContinueDownloading()) {
                        downloading();
                    } else {
                        invokeDownloadOver();
                        DanaLog.d(TAG, "invokeDownloadOver");
                    }
                } else {
                    invokeDownloadOver();
                    DanaLog.d(TAG, "invokeDownloadOver");
                }
            } else {
                DanaLog.d("CloudRecordObtainFramesUtil", "******download ret false*****");
                // Reached when streaming was stopped, failed, or ended before the range end;
                // retryDownload chooses between another pass and finishing.
                retryDownload();
            }
        } else {
            retryDownload();
        }
    }

    public void setOnDownloadDatasListener(OnDownloadDatasListener listener) {
        this.mDownloadDatasListener = listener;
    }

    public void setOnDownloadErrorCallback(OnDownloadErrorCallback listener) {
        this.mDownloadErrorCallback = listener;
    }

    public void setOnDownloadStateListener(OnDownloadStateListener listener) {
        this.mDownloadStateListener = listener;
    }

    private void initOssClient() {
        // The OSS SDK asks this provider for credentials; a failed token fetch is reported to the
        // error callback and yields null.
        OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {

            @Override
            public OSSFederationToken getFederationToken() {
                OSSFederationToken federationToken = null;
                try {
                    UserCloudToken deviceCloudToken = VelravikCloudToken.newInstance().getDeviceCloudToken();
                    DanaLog.d(TAG, "getFederationToken, success");
                    federationToken = new OSSFederationToken(deviceCloudToken.getCloudKeyId(), deviceCloudToken
                            .getCloudKeySecret(), deviceCloudToken.getCloudToken(), deviceCloudToken.getCloudExpireTime());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mDownloadErrorCallback != null) {
                        mDownloadErrorCallback.onDownloadError(e);
                    }
                    DanaLog.d(TAG, "getFederationToken, error");
                }
                return federationToken;
            }
        };

        // These SDK-level retries and time-outs are separate from the pass-level retries in
        // retryDownload.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(DEFAULT_CONNECTION_TIME_OUT);
        conf.setMaxErrorRetry(DEFAULT_MAX_ERROR_RETRY_TIMES);
        conf.setMaxConcurrentRequest(DEFAULT_MAX_CONCURRENT_REQ);
        conf.setSocketTimeout(DEFAULT_SOCKET_TIME_OUT);
        // mHostName is a bare host; the endpoint always uses https.
        String endPoint = HOST_PROTOCOL + mHostName;
        mOssClient = new OSSClient(mContext, endPoint, credentialProvider, conf);
    }

    /**
     * 获取对象可用数据范围
     */
    private boolean queryObjectUsableRange() {
        // Sends a HEAD request, stores the content length and the derived usable range, and
        // returns false on a missing client or name, a request failure, or no usable range. Only
        // client exceptions reach the error callback; service exceptions are just logged.
        DanaLog.d(TAG, "queryObjectUsableRange");
        boolean result = false;
        if (mOssClient != null && !TextUtils.isEmpty(mBucketName) && !TextUtils.isEmpty(mObjectName)) {
            DanaLog.d(TAG, "queryObjectUsableRange , ObjectName = " + mObjectName);
            HeadObjectRequest objectMetaData = new HeadObjectRequest(mBucketName, mObjectName);
            try {
                HeadObjectResult getObjMetaData = mOssClient.headObject(objectMetaData);
                DanaLog.d(TAG, "content size = " + getObjMetaData.getMetadata().getContentLength());
                mTotalSize = getObjMetaData.getMetadata().getContentLength();

                mUsableRange = calculateUsableRange();
                if (mUsableRange != null) {
                    DanaLog.d(TAG, "queryObjectUsableRange, usableRange: start = " + mUsableRange.getBegin() +
                            "; end = " + mUsableRange.getEnd());
                    result = true;
                } else {
                    DanaLog.d(TAG, "queryObjectUsableRange, usableRange = null");
                }
            } catch (ClientException clientExcepion) {
                clientExcepion.printStackTrace();
                if (mDownloadErrorCallback != null) {
                    mDownloadErrorCallback.onDownloadError(clientExcepion);
                }
                DanaLog.d(TAG, "queryObjectUsableRange, return false : clientException " + clientExcepion.getMessage());
            } catch (ServiceException serviceException) {
                DanaLog.d(TAG, "queryObjectUsableRange, return false : ServiceException " + serviceException.getMessage());
            }
        } else {
            DanaLog.d(TAG, "queryObjectUsableRange, return false : params error");
        }
        return result;
    }

    /**
     * Ranges are inclusive. Example: a FILE_STORAGE object of 10000 bytes gives 0..7951, leaving
     * out the 2048-byte tail, while other types give 0..9999. FILE_STORAGE objects under 2048
     * bytes give null.
     */
    private Range calculateUsableRange() {
        DanaLog.d(TAG, "calculateUsableRange");
        Range usableRange;
        if (mCloudType == CloudRecordStorageType.FILE_STORAGE) {
            if (mTotalSize < FILE_STORAGE_APPEND_FILE_TAIL_INFO_SIZE) {
                DanaLog.d(TAG, "calculateUsableRange, totalSize < append tail size");
                usableRange = null;
            } else {
                usableRange = new Range(0, mTotalSize - FILE_STORAGE_APPEND_FILE_TAIL_INFO_SIZE - 1);
            }
        } else {
            usableRange = new Range(0, mTotalSize - 1);
        }
        return usableRange;
    }

    private boolean isContinueDownloading() {
        return mContinueDownloading;
    }

    private void setContinueDownloading(boolean isContinue) {
        this.mContinueDownloading = isContinue;
    }

    /**
     * Completion holds once the last received index reaches the usable end; for 0..7951 that is
     * after 7952 bytes. Catch-picture mode also finishes at the 2 MB total, counted across all
     * passes. Returns false while no range is known.
     */
    private boolean checkObjectDownloadOver() {
        boolean downloadOver = false;
        if (mUsableRange != null) {
            if (mIsCatchPic) {
                if (mDownloadedIndex >= mUsableRange.getEnd() || mTotalDownloadSize >= DEFAULT_CATCH_PICTURE_SIZE) {
                    downloadOver = true;
                }
            } else {
                if (mDownloadedIndex >= mUsableRange.getEnd()) {
                    downloadOver = true;
                }
            }
        }
        return downloadOver;
    }

    /**
     * 寻找下一个分片
     */
    private String gainNextObjectName() {
        // Takes the last path segment as a frame number and builds the next name with eight-digit
        // zero padding, e.g. rec/00000012 becomes rec/00000013. Returns null when the name has no
        // slash or the segment is not an integer, which ends auto-download.
        String nextObjectName = null;
        if (!TextUtils.isEmpty(mObjectName) && mObjectName.contains("/")) {
            String[] split = mObjectName.split("/");
            if (split != null && split.length > 0) {
                String currentFrameName = split[split.length - 1];
                int currentFrameO = 0;
                String nextFrameName = null;
                try {
                    currentFrameO = Integer.parseInt(currentFrameName);
                    nextFrameName = String.format("%08d", currentFrameO + 1);
                    nextObjectName = mObjectName.replace(currentFrameName, nextFrameName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return nextObjectName;
    }

    /**
     * Cancels any pending timeout, then sends a one-byte zero array with isDownloadOver true as
     * the end marker; that buffer carries no downloaded data.
     */
    private void invokeDownloadOver() {
        DanaLog.d("CloudRecordObtainFramesUtil", "******invoke download over*****");
        if (mTolerateTimeHandler != null) {
            mTolerateTimeHandler.removeMessages(MSG_CATCH_PIC_TIME_OUT);
        }

        if (mDownloadDatasListener != null) {
            byte[] bytes = new byte[1];
            mDownloadDatasListener.onDownloadDatasCallback(mUuid, mObjectName, mVideoCodec, mAudioCodec, bytes, bytes.length, false, true);
        }
    }

    /**
     * Called for each chunk on the thread running the download; data is the reused read buffer, so
     * only the first size bytes are valid, and the next read overwrites them.
     */
    public interface OnDownloadDatasListener {
        void onDownloadDatasCallback(String uuid, String objectName, int videoCodec, int audioCodec, byte[] data, int size,
                                     boolean append, boolean isDownloadOver);
    }

    /**
     * Fires once per completed object, before any move to the next name.
     */
    public interface OnDownloadStateListener {
        void onDownloadSuccess(String objectName);
    }

    /**
     * Receives token failures, client-side HEAD failures and every GET failure in
     * downloadObjectWithRange, so it can fire again on each retry.
     */
    public interface OnDownloadErrorCallback {
        void onDownloadError(Exception e);
    }

    /**
     * 判断视频的音视频类型
     */
    private boolean parseVideoAndAudioType() {
        // Reads two bytes inside the tail: the first is taken as the audio codec and the second as
        // the video codec, each masked to 0..255. Needs mUsableRange from a successful
        // queryObjectUsableRange.
        boolean result = false;
        InputStream objectContent = null;
        if (mCloudType == CloudRecordStorageType.FILE_STORAGE && mOssClient != null &&!TextUtils.isEmpty(mBucketName) && !TextUtils.isEmpty(mObjectName)) {
            GetObjectRequest ObjectGet = new GetObjectRequest(mBucketName, mObjectName);
            // With end 7951 this requests bytes 7953..7954, the third and fourth bytes of the
            // tail.
            ObjectGet.setRange(new Range(mUsableRange.getEnd() + 2, mUsableRange.getEnd() + 3));
            try {
                GetObjectResult result_get = mOssClient.getObject(ObjectGet);
                objectContent = result_get.getObjectContent();
                mAudioCodec = objectContent.read() & 0xFF;
                mVideoCodec = objectContent.read() & 0xFF;
                result = true;
            } catch (ClientException clientException) {
                clientException.printStackTrace();
            } catch (ServiceException serviceException) {
                serviceException.printStackTrace();
            } catch (IOException exception) {
                exception.printStackTrace();
            } finally {
                if (objectContent != null) {
                    try {
                        objectContent.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Streams the requested range in 16 KB reads, forwards each chunk, and advances
     * mDownloadedIndex, mOffset and mTotalDownloadSize together. Returns true only when the stream
     * ended with the completion check met; a stop, an exception or an early end returns false.
     */
    private boolean downloadObjectWithRange(Range usableRange) {
        boolean isDownloadOver = false;
        if (mOssClient != null &&!TextUtils.isEmpty(mBucketName) && !TextUtils.isEmpty(mObjectName)) {
            GetObjectRequest getObjectRequest = new GetObjectRequest(mBucketName, mObjectName);
            if (usableRange == null) {
                usableRange = new Range(0, -1);
            }

            if (mIsCatchPic) {
                // Arms the 30-second catch-picture limit on each pass; invokeDownloadOver removes
                // pending timeouts.
                mTolerateTimeHandler.sendEmptyMessageDelayed(MSG_CATCH_PIC_TIME_OUT, MAX_CATCH_PIC_TOLERATE_TIME);
            }

            // Starts one before the first requested byte so that adding each read size leaves it
            // on the last byte received; e.g. begin 0 and a 16384-byte read give 16383.
            mDownloadedIndex = usableRange.getBegin() - 1;
            getObjectRequest.setRange(usableRange);
            InputStream objectContent = null;
            try {
                GetObjectResult result = mOssClient.getObject(getObjectRequest);
                objectContent = result.getObjectContent();
                final int bufferSize = 16 * 1024;
                byte[] buffer = new byte[bufferSize];
                int size = 0;
                while ((size = objectContent.read(buffer)) != -1) {
                    mDownloadedIndex += size;
                    mOffset += size;
                    mTotalDownloadSize += size;
                    // Once completion holds, FILE_STORAGE chunks are sent with append true; all
                    // other chunks go with append false.
                    if (checkObjectDownloadOver()) {
                        if (mDownloadDatasListener != null) {
                            boolean append = mCloudType == CloudRecordStorageType.FILE_STORAGE;
                            mDownloadDatasListener.onDownloadDatasCallback(mUuid, mObjectName, mVideoCodec, mAudioCodec, buffer, size, append, false);
                        }
                    } else {
                        if (mDownloadDatasListener != null) {
                            mDownloadDatasListener.onDownloadDatasCallback(mUuid, mObjectName, mVideoCodec, mAudioCodec, buffer, size, false, false);
                        }
                    }
                    // Checked after each chunk so a stop takes effect without waiting for the
                    // stream to end; the finally block still closes the stream.
                    if (!isContinueDownloading()) {
                        return false;
                    }
                }
                // A stream that ends early leaves this false, which downloading treats as a
                // failure and retries from mOffset.
                isDownloadOver = checkObjectDownloadOver();
            } catch (ClientException clientException) {
                clientException.printStackTrace();
                if (mDownloadErrorCallback != null) {
                    mDownloadErrorCallback.onDownloadError(clientException);
                }
                DanaLog.d(TAG, "downloadObjectWithRange, return false : ClientException :" + clientException.getMessage());
            } catch (ServiceException serviceException) {
                serviceException.printStackTrace();
                if (mDownloadErrorCallback != null) {
                    mDownloadErrorCallback.onDownloadError(serviceException);
                }
                DanaLog.d(TAG, "downloadObjectWithRange, return false : ServiceException :" + serviceException.getMessage());
            } catch (IOException exception) {
                exception.printStackTrace();
                if (mDownloadErrorCallback != null) {
                    mDownloadErrorCallback.onDownloadError(exception);
                }
                DanaLog.d(TAG, "downloadObjectWithRange, return false : IOException :" + exception.getMessage());
            } finally {
                if (objectContent != null) {
                    try {
                        objectContent.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return isDownloadOver;
    }

    /**
     * While the flag is set and the counter is at most 10, waits 500 ms and runs another full
     * pass; past that it resets the counter, stops and reports download over. A stopped download
     * skips retries and reports over at once.
     */
    private void retryDownload() {
        if (isContinueDownloading()) {
            if (mRetryDownloadTimes <= MAX_RETRY_DOWNLOAD_TIMES) {
                DanaLog.d(TAG, "**************retry download sleep times*****************");
                try {
                    // An interrupt only cuts the wait short; the retry still happens.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ++mRetryDownloadTimes;
                downloading();
            } else {
                mRetryDownloadTimes = 0;
                setContinueDownloading(false);
                invokeDownloadOver();
                DanaLog.d(TAG, "invokeDownloadOver");
            }
        } else {
            invokeDownloadOver();
            DanaLog.d(TAG, "invokeDownloadOver");
        }
    }

    /**
     * Runs after each completed object so the next object starts at offset 0 with a zero byte
     * count and a fresh retry budget; the codec values and mTotalSize are kept.
     */
    private void clearDownloadCacheWhenOver() {
        mRetryDownloadTimes = 0;
        mOffset = 0;
        mDownloadedIndex = -1;
        mTotalDownloadSize = 0;
    }
}
