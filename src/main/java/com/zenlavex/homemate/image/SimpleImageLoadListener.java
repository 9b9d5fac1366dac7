/*
 * No-op ImageLoadListener in which every callback has an empty body, so a subclass only needs to
 * override the stages it handles.
 */
package com.zenlavex.homemate.image;

import android.graphics.Bitmap;
import android.view.View;

public class SimpleImageLoadListener implements ImageLoadListener {

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, Throwable failReason) {

    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
