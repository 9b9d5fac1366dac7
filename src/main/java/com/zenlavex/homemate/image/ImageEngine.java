/*
 * Contract for an image backend: show a URI in an ImageView, optionally with a fallback resource,
 * options or listener; load a bitmap directly or through a callback; and drop one URI from the
 * memory or disk cache.
 */
package com.zenlavex.homemate.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageEngine {

    void init(Context context);

    void displayImage(String imageUri, ImageView imageView);

    void displayImage(String imageUri, ImageView imageView, int defaultImageResId);

    void displayImage(String imgUri, ImageView imageView, ImageLoadListener listener);

    void displayImage(String imageUri, ImageView imageView,
                      DisplayOptions options,
                      ImageLoadListener listener);

    Bitmap loadBitmap(String imgUri);

    void loadImage(String imgUri, ImageLoadListener listener);

    void clearMemoryCache(String imgUri);

    void clearDiskCache(String imgUri);
}
