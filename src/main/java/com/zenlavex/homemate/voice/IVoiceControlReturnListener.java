/*
 * Callback pair for a voice command's outcome: localControlResult receives a text tip, and
 * remoteControlResult receives the devices.
 */
package com.zenlavex.homemate.voice;

import com.zenlavex.homemate.bo.Device;

import java.util.List;

/**
 * Result of a voice command carried out on this phone: a tip for a local action, or the devices
 * the reply named, for the conversation page to show with their controls.
 */
public interface IVoiceControlReturnListener {
    void localControlResult(String tips);

    void remoteControlResult(List<Device> devices);
}
