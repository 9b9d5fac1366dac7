/*
 * A read-only holder of a voice dialogue: an int type, a display text and a list of ObjectMessage
 * entries, with getters only. Its toString nests each list element's own toString, and a missing
 * list prints as null.
 */
package com.zenlavex.homemate.model.voice;

import java.io.Serializable;
import java.util.List;

/**
 * Dialogue part of a voice control reply: its type (device, scene...), the text to show and the
 * objects (devices) it acts on.
 */
public class VoiceDialoge implements Serializable {
    private int type;
    private String text;
    private List<ObjectMessage> objects;

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public List<ObjectMessage> getObjects() {
        return objects;
    }

    @Override
    public String toString() {
        return "VoiceDialoge{" +
                "type=" + type +
                ", text='" + text + '\'' +
                ", objects=" + objects +
                '}';
    }
}
