/*
 * Process-wide facade that forwards every image call to a single ImageEngine, by default the
 * ImageLoaderImpl created when this class initializes. Callers get the one instance from
 * getInstance and pass init, display, load and cache calls straight through it. The only logic of
 * its own is in clearCache, which combines the two cache clears.
 */
package com.zenlavex.homemate.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageLoader {

    private static final ImageEngine sDefaultEngine = new com.zenlavex.homemate.image.loader.ImageLoaderImpl();

    private ImageEngine mEngine = sDefaultEngine;

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialization runs that creation once, even across threads.
     */
    private static final class InstanceHolder {
        private static final ImageLoader INSTANCE = new ImageLoader();
    }

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Context context) {
        mEngine.init(context);
    }

    public void displayImage(String imageUri, ImageView imageView) {
        mEngine.displayImage(imageUri, imageView);
    }

    public void displayImage(String imageUri, ImageView imageView,
                             ImageLoadListener imageLoadListener) {
        mEngine.displayImage(imageUri, imageView, imageLoadListener);
    }

    public void displayImage(String imageUri, ImageView imageView,
                             DisplayOptions options,
                             ImageLoadListener listener) {
        mEngine.displayImage(imageUri, imageView, options, listener);
    }

    public void displayImage(String imageUri, ImageView imageView, int defaultImageResId) {
        mEngine.displayImage(imageUri, imageView, defaultImageResId);
    }

    public Bitmap loadBitmap(String imageUri) {
        return mEngine.loadBitmap(imageUri);
    }

    public void loadImage(String imageUri, ImageLoadListener listener) {
        mEngine.loadImage(imageUri, listener);
    }

    /**
     * Clears the memory entry for the URI first and then the disk entry.
     */
    public void clearCache(String imageUri) {
        clearMemoryCache(imageUri);
        clearDiskCache(imageUri);
    }

    public void clearMemoryCache(String imageUri) {
        mEngine.clearMemoryCache(imageUri);
    }

    public void clearDiskCache(String imageUri) {
        mEngine.clearDiskCache(imageUri);
    }
}
