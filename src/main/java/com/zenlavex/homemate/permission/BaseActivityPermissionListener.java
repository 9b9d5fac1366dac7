/*
 * Adapts a Dexter single-permission listener to BaseActivity. Each callback forwards the
 * permission name, the permanent-denial flag or the rationale token to the matching activity
 * method. The denied and rationale strings are stored on the activity up front, so they are in
 * place before any callback fires.
 */
package com.zenlavex.homemate.permission;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.zenlavex.homemate.common.BaseActivity;

public class BaseActivityPermissionListener implements PermissionListener {
    private BaseActivity activity;

    /**
     * Writes the texts into shared activity state. The listener constructed last for an activity
     * determines the strings the activity shows.
     */
    public BaseActivityPermissionListener(BaseActivity activity, String permissionDeniedStr, String permissionRationaleStr) {
        this.activity=activity;
        this.activity.setmPermissionDeniedStr(permissionDeniedStr);
        this.activity.setmPermissionRationaleStr(permissionRationaleStr);
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        activity.showPermissionGranted(response.getPermissionName());
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        // isPermanentlyDenied is forwarded so the activity can tell a "never ask again" denial
        // from an ordinary refusal.
        activity.showPermissionDenied(response.getPermissionName(), response.isPermanentlyDenied());
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        // The token must eventually be continued or cancelled by the activity for the permission
        // request to move on.
        activity.showPermissionRationale(permission, token);
    }
}
