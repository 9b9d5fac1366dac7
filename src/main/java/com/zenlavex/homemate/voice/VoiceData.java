/*
 * Immutable row of the voice conversation; the constructor fixes all three values and the getters
 * only read them back.
 */
package com.zenlavex.homemate.voice;

import com.zenlavex.homemate.bo.Device;

/**
 * One row of the voice conversation: the VoiceContent type (0 sent, 1 received text) or a device
 * row (2 on/off, 3 other device), its text and, for device rows, the device.
 */
public class VoiceData {
    private final int voiceType;
    private final String voiceText;
    /**
     * Meaningful only for the device row types.
     */
    private final Device device;

    public VoiceData(int voiceType, String voiceText, Device device) {
        this.voiceType = voiceType;
        this.voiceText = voiceText;
        this.device = device;
    }

    public int getVoiceType() {
        return voiceType;
    }

    public String getVoiceText() {
        return voiceText;
    }

    public Device getDevice() {
        return device;
    }
}
