/*
 * Uploads a byte array to the lock through one BleLockPropertyRequest in chunks of up to 1024
 * bytes, sending each next chunk from inside the previous chunk's result callback. The shared
 * offset advances by the length of the data each result returns, and it also drives progress.
 * Progress is reported through UploadListener together with the uploadId given at construction.
 * The upload ends with onFinished once offset reaches the array length, or with onError on the
 * first nonzero result.
 */
package com.zenlavex.homemate.model.ble;

import com.zenlavex.homemate.ble.BleLockPropertyRequest;
import com.zenlavex.homemate.util.AppLogger;

public class FileUploader {
    private byte[] fileData;

    /**
     * Replaces the data and rewinds offset to 0; the existing request object is kept.
     */
    public void setData(byte[] data) {
        this.offset = 0;
        this.fileData = data;
    }

    private int offset = 0;
    private int uploadId;
    private long startTime = System.currentTimeMillis();

    public FileUploader(byte[] fileData, int uploadId) {
        this.uploadId = uploadId;
        this.fileData = fileData;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public byte[] nextChunk() {
        int chunkSize = 1024;
        // Example: 2500 bytes with offset 2048 give min(452, 1024) = 452 bytes as the last chunk.
        int available = Math.min(fileData.length - offset, chunkSize);
        return sliceData(fileData, offset, available);
    }

    private byte[] sliceData(byte[] data, int startIndex, int chunkSize) {
        // A start equal to the length yields an empty array; only a start past the end returns
        // null.
        if (data == null || startIndex > data.length) {
            return null;
        }
        int availableBytes = Math.min(data.length - startIndex, chunkSize);
        byte[] slicedData = new byte[availableBytes];
        System.arraycopy(data, startIndex, slicedData, 0, availableBytes);
        return slicedData;
    }

    // 进度监听回调接口
    public interface UploadListener {
        // 更新进度
        void onProgress(long progress, long total, int uploadId);
        // 上传完成
        void onFinished(int uploadId);
        // 上传失败
        void onError(int errorCode, long total, int uploadId);
    }

    private UploadListener listener;

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    private BleLockPropertyRequest uploader;

    public void uploadNext() {
        // Checked before each send, so a call after the last chunk reports onFinished instead of
        // sending an empty chunk.
        if (offset >= fileData.length) {
            AppLogger.getDevLoggerK().error("the file upload finish");
            notifyFinished();
            return;
        }
        if (uploader == null) {
            uploader = new BleLockPropertyRequest();
            uploader.setListener(new BleLockPropertyRequest.LockPropertyListener() {
                @Override
                public void onResult(int err, byte[] data) {
                    if (err == 0) {
                        if (data == null) {
                            AppLogger.getDevLoggerK().error("error: the data is null");
                        } else {
                            // If a successful result carries no data, offset stays put and
                            // uploadNext resends the same chunk.
                            offset = offset + data.length;
                        }
                        AppLogger.getDevLoggerK().info("分包发送完成,继续发送" + offset + "," + fileData.length);
                        uploadNext();
                    } else {
                        notifyError(err, offset);
                    }
                }

                @Override
                public void onProgress2(String mac, long progress, long total) {
                    // Progress within the current chunk is shifted by offset less 29 and clamped
                    // to 0; for example, offset 2048 and progress 100 report 2119.
                    long temp = progress + offset - 29;
                    AppLogger.getDevLoggerK().info("分包的进度：" + offset + "," + progress + ">>>" + total);
                    temp = temp > 0 ? temp : 0;
                    notifyProgress(temp, fileData.length);

                }
            });
        }

        byte[] next = nextChunk();
        uploader.send(next);
    }

    public void stopUpload() {
        if (uploader != null) {
            uploader.stopRequest();
            uploader = null;
        }
    }


    protected void notifyProgress(long progress, long total) {
        AppLogger.getDevLoggerL().info("onUploadProgress " + progress);
        if (listener != null) {
            listener.onProgress(progress, total, uploadId);
        } else {
            AppLogger.getDevLoggerL().info("onUploadListener is null");
        }
    }

    protected void notifyFinished() {
        if (listener != null) {
            listener.onFinished(uploadId);
        }
    }

    protected void notifyError(int errorCode, long total) {
        if (listener != null) {
            listener.onError(errorCode, total, uploadId);
        }
    }
}
