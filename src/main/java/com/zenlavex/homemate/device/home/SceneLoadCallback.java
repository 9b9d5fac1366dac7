/*
 * Receives the scene tiles built for a room, ready for display.
 */
package com.zenlavex.homemate.device.home;

import com.zenlavex.homemate.scenelinkage.SceneItemInfo;

import java.util.List;

public interface SceneLoadCallback {
    void onScenesLoaded(List<SceneItemInfo> items);
}
