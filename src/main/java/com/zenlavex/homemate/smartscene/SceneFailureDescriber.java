/*
 * Turns a numeric scene-control status into a localized failure message by picking one of four
 * string resources; statuses 1 and 73 share a message, as do 8 and 373. Any status not listed
 * leaves the result as the empty string, so callers get "" rather than null when no description
 * exists.
 */
package com.zenlavex.homemate.smartscene;

import android.content.Context;

import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.yidongtwo.R;

public class SceneFailureDescriber {

    public static String getFailDescription(Context context, int status) {
        AppLogger.getDevLoggerK().info("[getFailDescription] the status is :" + status);
        String failDescription = "";
        switch (status) {
            case 1:
            case 73:
                failDescription = context.getString(R.string.scene_linkage_device_timeout);
                break;
            case 137:
                failDescription = context.getString(R.string.scene_linkage_exceed_32_scene);
                break;
            case 29:
                failDescription = context.getString(R.string.scene_linkage_device_offline);
                break;
            case 8:
            case 373:
                failDescription = context.getString(R.string.scene_linkage_hub_offline);
                break;

            default:
                break;
        }
        return failDescription;
    }

}
