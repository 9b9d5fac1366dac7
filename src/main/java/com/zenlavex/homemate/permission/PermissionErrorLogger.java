package com.zenlavex.homemate.permission;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.zenlavex.homemate.util.AppLogger;

/**
 * Error listener for Dexter permission requests. It only writes the DexterError to the common log
 * and does not notify the user or retry.
 */
public class PermissionErrorLogger implements PermissionRequestErrorListener {
    @Override
    public void onError(DexterError error) {
        AppLogger.getCommLogger().error("There was an error: " + error.toString());
    }
}
