/*
 * Starts an upload of a local file through OssHttpClient and reports the outcome to a
 * LoadCallback, tagging each report with the caller's uniId. Progress reports also carry an upload
 * speed computed from samples kept in this instance's fields. Uploads that share an instance
 * therefore share those samples, which are never reset.
 */
package com.velravik.cloud.utils;

import android.content.Context;

import com.velravik.oss.OssHttpClient;
import com.velravik.video.sdk.cloud.storage.entity.FileObjectInfo;

import java.io.File;
import java.text.NumberFormat;

public class UploadUtils {

    private long lastTime = 0l;
    private long lastbyte = 0l;

    public void resumableUploadFromVelravik(FileObjectInfo fileObjectInfo, String accessId,
                                          String accessKey, String securityToken,
                                          String localPath, Context context,
                                          String endPoint, long uniId, boolean isMulty, LoadCallback callback) {


        // A missing file starts nothing and invokes no callback.
        File file = new File(localPath);
        if(file.exists()){
            initDataUpload(fileObjectInfo, context, localPath, endPoint, uniId, isMulty, callback);
        }
    }

    protected void initDataUpload(FileObjectInfo fileObjectInfo, Context context, String path, String endPoint, final long uniId, final boolean isMulty, final LoadCallback callback) {
        OssHttpClient client = new OssHttpClient();
        OssHttpClient.Handler handler = client.upload(OssHttpClient.TokenType.CLOUD_TOKEN, path, fileObjectInfo, new OssHttpClient.RequestCallBack() {
            @Override
            public void onStart(String key) {

            }
            @Override
            public void onSuccess(String key) {
                LogUtil.e("upload", "onsuccess: uniId = " + uniId);
                if(null != callback){
                    callback.onSuccess(uniId);
                }
            }

            @Override
            public void onProgress(String key, long count, long currentSize) {
                if(null != callback){
                    int per = -1;
                    // The first progress call only records a baseline and reports a speed of -1;
                    // later calls also report -1 unless more than 1000 ms have passed since the
                    // last sample.
                    if(lastTime == 0){
                        lastTime = System.currentTimeMillis();
                        lastbyte = currentSize;
                    }else{
                        long time = System.currentTimeMillis();
                        if(time - lastTime > 1000){
                            NumberFormat numberFormat = NumberFormat.getInstance();
                            numberFormat.setMaximumFractionDigits(2);

                            // Speed is KB per second over the interval: 512000 bytes sent in 2000
                            // ms gives 500 KB / 2 s = 250.
                            per = (int)(((float)(currentSize - lastbyte)/1024) / ((float)(time - lastTime)/1000));
                            lastbyte = currentSize;
                            lastTime = time;
                        }
                    }
                    LogUtil.e("upload","onprogress: uniId = " + uniId + "; byteCount = " + currentSize + "; size = " + count);
                    // Both sizes are narrowed to int before they reach the callback.
                    callback.onProgress(uniId, per, (int)currentSize, (int)count);
                }
            }

            @Override
            public void onFailure(String key, Exception e, String response) {
                LogUtil.e("upload","onFailure: uniId = " + uniId + "/ msg:" + e.getMessage());
                if(null != callback){
                    callback.onFailure(uniId, e.getMessage());
                }
            }
        }, isMulty);

        // The handler returned by upload is handed over only after upload returns, and only when a
        // callback exists.
        if(null != callback){
            callback.onTaskHandler(handler);
        }
    }

    /**
     * Receives results keyed by the uniId given to initDataUpload: perSecond is the KB/s sample or
     * -1, and currentSize and size receive the upload's currentSize and count.
     */
    public interface LoadCallback{

        public void onSuccess(long uniId);
        public void onProgress(long uniId, int perSecond, int currentSize, int size);
        public void onFailure(long uniId, String message);
        public void onTaskHandler(OssHttpClient.Handler handler);
    }
}
