/*
 * Implements the app's ImageEngine on top of Universal Image Loader's shared ImageLoader
 * singleton. init configures that singleton once, and only when the app holds read-storage
 * permission. Until then every display and load call just logs and returns, and no callback fires.
 * The displayImage overloads differ only in which DisplayImageOptions DisplayOptionsFactory
 * builds; they and loadImage wrap the caller's listener in a ListenerAdapter. The cache clearing
 * methods also need write-storage permission and an initialized loader.
 */
package com.zenlavex.homemate.image.loader;

import android.Manifest;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.image.DisplayOptions;
import com.zenlavex.homemate.image.ImageEngine;
import com.zenlavex.homemate.image.ImageLoadListener;
import com.zenlavex.homemate.sync.DeviceSyncManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.PermissionUtils;

import java.io.File;
import java.io.IOException;

public class ImageLoaderImpl implements ImageEngine {

    /**
     * Besides tagging, this static string is the lock init uses, so every instance shares one
     * lock.
     */
    private static final String TAG = ImageLoaderImpl.class.getSimpleName();

    @Override
    public void displayImage(String url, ImageView imageView) {
        displayInternal(url, imageView, DisplayOptionsFactory.buildDefault(), null);
    }

    @Override
    public void displayImage(String url, ImageView imageView, ImageLoadListener callback) {
        displayInternal(url, imageView, DisplayOptionsFactory.buildDefault(), callback);
    }

    @Override
    public void displayImage(String url, ImageView imageView, DisplayOptions options, ImageLoadListener callback) {
        // Every setting comes from the caller's DisplayOptions, including placeholders, delay,
        // decoding options and handler.
        displayInternal(url, imageView, DisplayOptionsFactory.buildFromOptions(options), callback);
    }

    @Override
    public void displayImage(String url, ImageView imageView, int defaultImageResId) {
        // A resource-id default also turns on circular display and exact scaling, not just a
        // placeholder.
        displayInternal(url, imageView, DisplayOptionsFactory.buildWithDefault(defaultImageResId), null);
    }

    @Override
    public Bitmap loadBitmap(String url) {
        Bitmap bitmap = null;
        // Returns null for an empty url or before init; otherwise it blocks the calling thread
        // until the image is loaded, using the default memory and disk caching.
        if (TextUtils.isEmpty(url)) {
            AppLogger.getDevLoggerK().error("url must not be null");
        } else {
            if (isInited()) {
                bitmap = ImageLoader.getInstance().loadImageSync(url, DisplayOptionsFactory.buildDefault());
            } else {
                AppLogger.getDevLoggerK().error("the imageloader is not inited");
            }
        }
        return bitmap;
    }

    @Override
    public void loadImage(String url, ImageLoadListener callback) {
        // Unlike loadBitmap, the url is not checked here, and the result arrives only through the
        // callback.
        if (isInited()) {
            ImageLoader.getInstance().loadImage(url,
                    DisplayOptionsFactory.buildDefault(),
                    new ListenerAdapter(callback));
        } else {
            AppLogger.getDevLoggerK().error("the imageloader is not inited");
        }
    }

    private void displayInternal(String url, ImageView view, DisplayImageOptions options, ImageLoadListener callback) {
        if (isInited()) {
            ImageLoader.getInstance().displayImage(url, view, options,
                    new ListenerAdapter(callback));
        } else {
            AppLogger.getDevLoggerK().error("the imageloader is not inited");
        }
    }

    @Override
    public void clearMemoryCache(final String id) {
        // All three checks must pass; the write-storage permission is required even though only
        // the memory cache is touched.
        if (TextUtils.isEmpty(id) || !hasWriteStoragePermission() || !isInited()) {
            AppLogger.getCommLogger().warn("Fail to remove memory cache " + id);
            return;
        }

        try {
            AppLogger.getCommLogger().debug("Remove memory cache " + id);
            // Memory keys are the url followed by a size suffix, and removeFromCache drops every
            // entry whose key begins with id, so id should be the image url.
            MemoryCacheUtils.removeFromCache(id, ImageLoader.getInstance().getMemoryCache());
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().exception(e);
        }
    }

    @Override
    public void clearDiskCache(final String id) {
        if (TextUtils.isEmpty(id) || !hasWriteStoragePermission() || !isInited()) {
            AppLogger.getCommLogger().warn("Fail to remove disk cache " + id);
            return;
        }
        try {
            AppLogger.getCommLogger().debug("Remove disk cache " + id);
            // Disk files are named by the MD5 of the url, so id must be the same url used to load
            // the image; the boolean result of remove is ignored.
            ImageLoader.getInstance().getDiskCache().remove(id);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().exception(e);
        }
    }

    private boolean isInited() {
        return ImageLoader.getInstance().isInited();
    }

    private boolean hasWriteStoragePermission() {
        return PermissionUtils.hasAppPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private boolean hasReadStoragePermission() {
        return PermissionUtils.hasAppPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * 如果没有读写外部存储卡权限要检测调用该方法前需要先检查权限
     *
     * @see {@link PermissionUtils#hasAppPermission}
     */
    @Override
    public void init(Context context) {
        // Checking isInited inside the lock means concurrent callers configure the singleton only
        // once; if doInit declines for lack of permission, a later init call can still succeed.
        synchronized (TAG) {//避免从各地同时调用init
            if (!isInited()) {
                AppLogger.getCommLogger().warn("ImageLoader还没有初始化，开始初始化");
                try {
                    doInit(context);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().exception(e);
                }
            } else {
                AppLogger.getCommLogger().info("ImageLoader is inited.");
            }
        }
    }

    private void doInit(Context context) {
        try {
            // Without read-storage permission the loader stays uninitialized, and every other
            // method here becomes a logged no-op.
            if (hasReadStoragePermission()) {
                AppLogger.getCommLogger().warn("有存储权限，ImageLoader初始化");
                // The disk cache lives in a cache folder under DeviceSyncManager's root directory.
                File imageCacheDir = new File(DeviceSyncManager.getInstance(context).getRootDir(context) + File.separator + "cache");
                // Memory bitmaps are capped at 720x1280 and the memory cache at 13% of app memory;
                // three threads at priority 3 take tasks in arrival order. The disk cache holds at
                // most 50 * 1024 * 1024 = 52,428,800 bytes or 100 files, whichever limit is hit
                // first, with no reserve directory. Denying multiple sizes keeps one decoded size
                // per url in memory.
                ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                        .memoryCacheExtraOptions(720, 1280)
                        .threadPoolSize(3)
                        .threadPriority(3)
                        .memoryCacheSizePercentage(13)
                        .tasksProcessingOrder(QueueProcessingType.FIFO)
                        .diskCache(new LruDiskCache(imageCacheDir, null,
                                new Md5FileNameGenerator(), 50 * 1024 * 1024, 100))
                        .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                        .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
                        .denyCacheImageMultipleSizesInMemory()
                        .build();
                ImageLoader.getInstance().init(config);
            } else {
                AppLogger.getCommLogger().warn("没有存储权限");
            }
        } catch (IOException e) {
            AppLogger.getCommLogger().error("ImageLoader初始化失败");
            AppLogger.getCommLogger().exception(e);
        }
    }

    /**
     * Translates the app's option types into UIL DisplayImageOptions, building a new object on
     * each call.
     */
    private static final class DisplayOptionsFactory {

        /**
         * Caches in memory and on disk and honours EXIF orientation, with no placeholder images.
         */
        private static DisplayImageOptions buildDefault() {
            return new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        /**
         * Shows the image scaled exactly to the view, drawn as a circle; the default image stands
         * in while it loads, for an empty url and when loading fails.
         */
        private static DisplayImageOptions buildWithDefault(int defaultImageResId) {
            return new DisplayImageOptions.Builder()
                    .showImageOnLoading(defaultImageResId)
                    .showImageForEmptyUri(defaultImageResId)
                    .showImageOnFail(defaultImageResId)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .displayer(new CircleBitmapDisplayer())
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .considerExifParams(true)
                    .build();
        }

        /**
         * Copies each DisplayOptions setting across one by one; options must not be null, and
         * drawables are resolved against the application's resources.
         */
        private static DisplayImageOptions buildFromOptions(DisplayOptions options) {
            Resources resources = ViHomeApplication.getContext().getResources();
            return new DisplayImageOptions.Builder()
                    .showImageOnLoading(options.getImageOnLoading(resources))
                    .showImageForEmptyUri(options.getImageOnEmpty(resources))
                    .showImageOnFail(options.getImageOnFail(resources))
                    .cacheInMemory(options.isCacheInMemory())
                    .delayBeforeLoading(options.getDisplayDelay())
                    .cacheOnDisk(options.isCacheOnDisk())
                    .considerExifParams(options.isConsiderExif())
                    .imageScaleType(toScaleType(options))
                    .decodingOptions(options.getDecodingOptions())
                    .handler(options.getHandler())
                    .build();
        }

        /**
         * Maps the app's scale type to the UIL constant of the same name; a value without a case
         * falls back to NONE.
         */
        private static ImageScaleType toScaleType(DisplayOptions options) {

            ImageScaleType scaleType = ImageScaleType.NONE;
            switch (options.getScaleType()) {
                case NONE:
                    scaleType = ImageScaleType.NONE;
                    break;
                case NONE_SAFE:
                    scaleType = ImageScaleType.NONE_SAFE;
                    break;
                case IN_SAMPLE_POWER_OF_2:
                    scaleType = ImageScaleType.IN_SAMPLE_POWER_OF_2;
                    break;
                case IN_SAMPLE_INT:
                    scaleType = ImageScaleType.IN_SAMPLE_INT;
                    break;
                case EXACTLY:
                    scaleType = ImageScaleType.EXACTLY;
                    break;
                case EXACTLY_STRETCHED:
                    scaleType = ImageScaleType.EXACTLY_STRETCHED;
                    break;
                default:
                    break;
            }
            return scaleType;
        }

    }

    /**
     * Forwards loader events to an optional ImageLoadListener. On failure it passes on only the
     * cause, not the full FailReason.
     */
    private static class ListenerAdapter implements ImageLoadingListener {

        /**
         * May be null, in which case every event is dropped.
         */
        private ImageLoadListener callback;

        public ListenerAdapter(ImageLoadListener callback) {
            this.callback = callback;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            if (callback != null) {
                callback.onLoadingStarted(imageUri, view);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if (callback != null) {
                Throwable error = failReason.getCause();
                callback.onLoadingFailed(imageUri, view, error);
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (callback != null) {
                callback.onLoadingComplete(imageUri, view, loadedImage);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            if (callback != null) {
                callback.onLoadingCancelled(imageUri, view);
            }
        }
    }

}
