/*
 * Holds a single command string that can only be read, since the class has no setter; toString
 * prints it in quotes.
 */
package com.zenlavex.homemate.model.voice;

import java.io.Serializable;

/**
 * Command a voice reply asks a device to run.
 */
public class VoiceAction implements Serializable {
    private String command;

    public String getCommand() {
        return command;
    }

    @Override
    public String toString() {
        return "VoiceAction{command='" + command + "'}";
    }
}
