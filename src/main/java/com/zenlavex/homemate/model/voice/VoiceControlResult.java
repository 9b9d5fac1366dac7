/*
 * Serializable reply to a voice-control request, made of a status code, an ask type and a
 * VoiceDialoge. VoiceControlRequest fills it from the JSON payload, or sets only the status from
 * the event's result code when no payload came back.
 */
package com.zenlavex.homemate.model.voice;

import java.io.Serializable;

public class VoiceControlResult implements Serializable {
    private int status;
    private int askType;
    private VoiceDialoge dialoge;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAskType() {
        return askType;
    }

    public void setAskType(int askType) {
        this.askType = askType;
    }

    public VoiceDialoge getDialoge() {
        return dialoge;
    }

    public void setDialoge(VoiceDialoge dialoge) {
        this.dialoge = dialoge;
    }

    @Override
    public String toString() {
        return "VoiceControlResult{" +
                "status=" + status +
                ", askType=" + askType +
                ", dialoge=" + dialoge +
                '}';
    }
}
