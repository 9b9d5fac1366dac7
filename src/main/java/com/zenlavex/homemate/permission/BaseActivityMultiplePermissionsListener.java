/*
 * Adapts a Dexter multi-permission check to BaseActivity callbacks. The constructor stores the
 * denied and rationale strings on the activity. onPermissionsChecked then reports every granted
 * permission, followed by every denied one, and rationale requests are forwarded one by one with
 * the shared token.
 */
package com.zenlavex.homemate.permission;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.homemate.common.BaseActivity;

import java.util.List;

public class BaseActivityMultiplePermissionsListener implements MultiplePermissionsListener {
    private BaseActivity activity;

    /**
     * The strings are stored on the activity rather than in this listener, so the listener
     * constructed most recently for that activity decides which texts its show methods use.
     */
    public BaseActivityMultiplePermissionsListener(BaseActivity activity, String permissionDeniedStr, String permissionRationaleStr) {
        this.activity = activity;
        this.activity.setmPermissionDeniedStr(permissionDeniedStr);
        this.activity.setmPermissionRationaleStr(permissionRationaleStr);
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        // Granted permissions are reported before denied ones. Within each group, the order is the
        // one the report returns.
        for (PermissionGrantedResponse response : report.getGrantedPermissionResponses()) {
            activity.showPermissionGranted(response.getPermissionName());
        }
        for (PermissionDeniedResponse response : report.getDeniedPermissionResponses()) {
            // The permanent-denial flag is passed through so the activity can treat a "never ask
            // again" denial differently from a plain one.
            activity.showPermissionDenied(response.getPermissionName(), response.isPermanentlyDenied());
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        for (PermissionRequest p : permissions) {
            // Every request in the batch receives the same token, so the activity's handling of
            // any one of them continues or cancels the whole batch.
            activity.showPermissionRationale(p, token);
        }
    }
}
