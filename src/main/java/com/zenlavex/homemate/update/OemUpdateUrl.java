/*
 * Reads the update-check address from the oem_update_url string resource, using the resources of
 * whatever context the caller passes in.
 */
package com.zenlavex.homemate.update;

import android.content.Context;

import com.zenlavex.yidongtwo.R;

public class OemUpdateUrl {
    public static String getUpdateUrl(Context context) {
        return context.getResources().getString(R.string.oem_update_url);
    }
}
