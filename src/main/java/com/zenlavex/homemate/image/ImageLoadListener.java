/*
 * Callbacks for the stages of one image load, each given the URI and target view: start, success
 * with the bitmap, failure with its cause, and cancellation.
 */
package com.zenlavex.homemate.image;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadListener {

    void onLoadingStarted(String imageUri, View view);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingFailed(String imageUri, View view, Throwable failReason);

    void onLoadingCancelled(String imageUri, View view);
}
