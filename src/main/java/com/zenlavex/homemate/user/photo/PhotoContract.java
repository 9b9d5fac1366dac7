/*
 * Callback for the photo picking flow: success gives the processed bitmap and its saved file,
 * failure gives nothing.
 */
package com.zenlavex.homemate.user.photo;

import android.graphics.Bitmap;

import java.io.File;

public interface PhotoContract {

    interface Callback2{

        void onSuccess(Bitmap bitmap, File file);

        void onFailure();
    }
}
