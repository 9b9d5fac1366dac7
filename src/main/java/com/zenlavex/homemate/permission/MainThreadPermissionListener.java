/*
 * Variant of BaseActivityPermissionListener that re-posts each callback to the main thread's
 * looper before running the parent's activity call. Dexter callbacks can therefore arrive on any
 * thread while the activity methods always run on the UI thread. Delivery is asynchronous, and
 * callbacks run in the order they were posted.
 */
package com.zenlavex.homemate.permission;

import android.os.Handler;
import android.os.Looper;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.zenlavex.homemate.common.BaseActivity;

public class MainThreadPermissionListener extends BaseActivityPermissionListener {
    private Handler mainHandler;
    public MainThreadPermissionListener(BaseActivity activity, String permissionDeniedStr, String permissionRationaleStr) {
        super(activity, permissionDeniedStr, permissionRationaleStr);
        // Bound to the main looper explicitly, so the listener works even when constructed on a
        // thread that has no looper.
        mainHandler=new Handler(Looper.getMainLooper());
    }
    @Override
    public void onPermissionGranted(final PermissionGrantedResponse response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Qualified super call: a plain call would dispatch to this override and post
                // again forever.
                MainThreadPermissionListener.super.onPermissionGranted(response);
            }
        });
    }

    @Override
    public void onPermissionDenied(final PermissionDeniedResponse response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MainThreadPermissionListener.super.onPermissionDenied(response);
            }
        });
    }

    @Override
    public void onPermissionRationaleShouldBeShown(final PermissionRequest permission, final PermissionToken token) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MainThreadPermissionListener.super.onPermissionRationaleShouldBeShown(permission, token);
            }
        });
    }
}
