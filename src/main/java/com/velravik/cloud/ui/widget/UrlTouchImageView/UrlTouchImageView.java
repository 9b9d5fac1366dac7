/*
 * Shows one cloud file's picture, preferring a copy already on the device and otherwise
 * downloading it. init stacks a zoomable image view, hidden at first, over a progress bar. setUrl
 * looks for the file in the user's download directory, then at the transfer record's local path,
 * and decodes it with downsampling. If no usable bitmap results it starts a download, and when
 * there was no local path at all it also shows the remote photo URL through Glide in the meantime.
 * Download progress drives the bar, success decodes the downloaded file, failure shows a
 * placeholder, and setBitmap ends every path by revealing the image and hiding the bar.
 */
package com.velravik.cloud.ui.widget.UrlTouchImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velravik.cloud.VelravikCloudModule;
import com.velravik.cloud.R;
import com.velravik.cloud.database.DBCloudFileEntity;
import com.velravik.cloud.database.DBCloudTransportEntity;
import com.velravik.cloud.database.util.DBService;
import com.velravik.cloud.domain.SiteUrlInfo;
import com.velravik.cloud.utils.FileUtils;
import com.velravik.cloud.utils.LogUtil;
import com.velravik.cloud.utils.OSSUtil;
import com.velravik.oss.OssHttpClient;
import com.velravik.video.sdk.cloud.storage.entity.DownLoadObjectInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * 显示网图的图片展示控件<br>
 * 封装了Glide和BitmapFactory，通过指定url来显示web或者本地的图片
 */
public class UrlTouchImageView extends RelativeLayout {

    protected Context mContext;
    /**
     * 图片view
     */
    protected TouchImageView mImageView;

    /**
     * 进度显示view
     */
    protected ProgressBar mProgressBar;
    /**
     * 文本进度view
     */
    private TextView mTextView;

    private Handler mainThreadHandler;

    /**
     * Handle of the most recent download; null until doDownLoad first runs, and also given to the
     * listener passed to setUrl.
     */
    private OssHttpClient.Handler taskHandler;

    public UrlTouchImageView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public UrlTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public TouchImageView getImageView() {
        return mImageView;
    }

    /**
     * 初始化布局 添加图片view和进度view
     */
    protected void init() {
        // Must be set before any download starts, since onSuccess and onFailure post their view
        // changes through it.
        mainThreadHandler = VelravikCloudModule.getInstance().getMainThreadHandler();

        mImageView = new TouchImageView(mContext);
        LayoutParams imageParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        imageParams.addRule(CENTER_IN_PARENT);
        mImageView.setLayoutParams(imageParams);
        addView(mImageView);
        // Kept hidden so only the progress bar shows until Glide or setBitmap makes the image
        // visible.
        mImageView.setVisibility(View.GONE);

        mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleInverse);
        LayoutParams progressParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        progressParams.addRule(CENTER_VERTICAL);
        progressParams.setMargins(30, 0, 30, 0);
        mProgressBar.setLayoutParams(progressParams);
        // Determinate with a maximum of 100, matching the whole-number percentage computed in
        // onProgress.
        mProgressBar.setIndeterminate(false);

        mProgressBar.setMax(100);
        addView(mProgressBar);

    }

    /**
     * 显示云端文件的图片，优先使用本地文件，否则下载
     *
     * @param fileEntity 要显示的云端文件
     */
    public void setUrl(DBCloudFileEntity fileEntity, UrlPagerAdapter.OnTaskHandlerSelectedListener listener) {
        SiteUrlInfo siteUrlInfo = VelravikCloudModule.getInstance().getSiteUrlInfo();
        Bitmap bitmap = null;
        String localPath = null;
        // Same directory and file name the download writes to, so a file finished by an earlier
        // download is found here first.
        final String filePath = FileUtils.getDownLoadDir(fileEntity.getUser_name()).getAbsolutePath() + File.separator + fileEntity.getFile_name();
        if (new File(filePath).exists()) {
            localPath = filePath;
        } else {
            // Fallback for a file kept elsewhere on the device, found through the transfer record
            // with the same local id; a recorded path whose file is gone counts as none.
            DBCloudTransportEntity dbCloudTransportEntity = DBService.getTranportEntityByLocalID(fileEntity.getLocal_id());
            if (dbCloudTransportEntity != null) {
                localPath = dbCloudTransportEntity.getLocal_path();
                if (!new File(localPath).exists()) {
                    localPath = null;
                }

            }
        }
        // With no local copy the remote photo appears through Glide right away, and the download
        // below still runs to replace it with the full file.
        if (TextUtils.isEmpty(localPath)) {
            String url =  OSSUtil.getPhotoUrl(fileEntity.getCloud_file_name(), true);
            Glide.with(mContext).load(url).centerCrop().into(mImageView);
            mImageView.setVisibility(VISIBLE);
        }
        if (localPath != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // First pass fills only the dimensions into options without allocating pixels; a
            // second stream is opened because the first has already been read.
            options.inJustDecodeBounds = true;

            try {
                BitmapFactory.decodeStream(new FileInputStream(localPath), null, options);

                LogUtil.d("bitmap", "height = " + options.outHeight + "; width = " + options.outWidth);
                // Downsampling is asked for only when a side exceeds 3000 pixels, e.g. 4000 by
                // 2000; the pixel cap passed is 3000 * 3000 = 9,000,000.
                if (options.outHeight > 3000 || options.outWidth > 3000) {
                    options.inSampleSize =
                            FileUtils.computeSampleSize(options, -1, 3000 * 3000);
                }

                options.inJustDecodeBounds = false;
                // On older Android versions these flags let the decoded pixels be purged and
                // rebuilt from the input under memory pressure.
                options.inPurgeable = true;
                options.inInputShareable = true;
                bitmap = BitmapFactory.decodeStream(new FileInputStream(localPath), null, options);
            } catch (FileNotFoundException e) {

            } catch (OutOfMemoryError error) {
            }
            // A missing file, an out-of-memory error or undecodable data all leave bitmap null,
            // which leads to a download into filePath.
            if (bitmap == null) {
                doDownLoad(siteUrlInfo, fileEntity, filePath, listener);
            } else {
                setBitmap(bitmap);
            }
        } else {
            doDownLoad(siteUrlInfo, fileEntity, filePath, listener);
        }

    }

    /**
     * Builds the object description from the site settings and the file entity, starts the
     * download and hands back its handle. Every callback compares its key with the entity's cloud
     * file name, so only this file's events change the view.
     */
    private void doDownLoad(SiteUrlInfo siteUrlInfo, final DBCloudFileEntity fileEntity, final String path, UrlPagerAdapter.OnTaskHandlerSelectedListener listener) {
        LogUtil.e("UrlTouchImage", "start:" + path);
        DownLoadObjectInfo info = new DownLoadObjectInfo();
        info.setBucket(siteUrlInfo.cloud_buket);
        info.setCloudObjectName(fileEntity.getCloud_file_name());
        info.setHostName(siteUrlInfo.host_name);
        info.setObjectId(fileEntity.getReal_id());
        info.setSitePath(siteUrlInfo.site_path);
        // This directory and file name are the ones that built path, which onSuccess decodes.
        String downPath = FileUtils.getDownLoadDir(fileEntity.getUser_name()).getAbsolutePath();
        taskHandler = new OssHttpClient().download(downPath, fileEntity.getFile_name(), info, true, new OssHttpClient.RequestCallBack() {
            @Override
            public void onStart(String key) {

            }

            @Override
            public void onProgress(final String key, long totalSize, long byteCount) {
                LogUtil.e("UrlTouchImage", "byteCount :"+byteCount+" / totalSize :"+totalSize);
                // Multiplying by 1f first keeps the ratio fractional: 512 of 2048 bytes gives 0.25
                // * 100 = 25.
                int progress = (int) (1f * byteCount / totalSize * 100);
                LogUtil.e("UrlTouchImage", "pro * 100 :"+progress);
                if (fileEntity != null && fileEntity.getCloud_file_name().equals(key)) {
                    if (mProgressBar != null) {
                        mProgressBar.setProgress(progress);
                    }
                }
            }

            @Override
            public void onSuccess(final String key) {
                LogUtil.e("UrlTouchImage", "onSuccess:" + path);
                // Decoding and setBitmap run through mainThreadHandler rather than in the
                // callback, because Android views must be changed on the UI thread.
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = null;
                        if (fileEntity.getCloud_file_name().equals(key)) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;

                            try {
                                BitmapFactory.decodeStream(new FileInputStream(path), null, options);


                                // Tighter limit than for local files: a sample size is requested
                                // once height passes 840 or width passes 600, with a cap of 403200
                                // pixels.
                                if (options.outHeight > 840 || options.outWidth > 600) {
                                    options.inSampleSize =
                                            FileUtils.computeSampleSize(options, -1, 403200);
                                }

                                options.inJustDecodeBounds = false;
                                // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888,
                                // halving memory at the cost of transparency.
                                options.inPreferredConfig = Bitmap.Config.RGB_565;
                                options.inPurgeable = true;
                                options.inInputShareable = true;
                                bitmap = BitmapFactory.decodeStream(new FileInputStream(path), null, options);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (OutOfMemoryError error) {
                            }
                            // Runs even when decoding failed, so a null bitmap swaps the progress
                            // bar for the placeholder.
                            setBitmap(bitmap);
                        }

                    }
                });

            }

            @Override
            public void onFailure(final String key, Exception e, String errorMsg) {
                LogUtil.e("UrlTouchImage", "onFailure");

                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fileEntity != null && fileEntity.getCloud_file_name().equals(key)) {
                            setBitmap(null);
                        }

                    }
                });
            }
        });
        // The listener is optional; the handle is kept in taskHandler either way.
        if (listener != null) {
            listener.onTaskHandler(taskHandler);
        }
    }

    public OssHttpClient.Handler getTaskHandler() {
        return taskHandler;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        mImageView.setScaleType(scaleType);
    }

    /**
     * Final step of every load: null shows the no-photo drawable centered and unscaled, a real
     * bitmap uses MATRIX scaling; either way the image becomes visible and the progress bar is
     * hidden.
     */
    private void setBitmap(Bitmap bitmap) {
        if (mImageView != null) {
            if (bitmap == null) {
                mImageView.setScaleType(ImageView.ScaleType.CENTER);
                Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.velravik_cloud_no_photo);
                mImageView.setImageBitmap(src);
            } else {
                mImageView.setScaleType(ImageView.ScaleType.MATRIX);
                mImageView.setImageBitmap(bitmap);

            }
            mImageView.setVisibility(VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }
    }
}
