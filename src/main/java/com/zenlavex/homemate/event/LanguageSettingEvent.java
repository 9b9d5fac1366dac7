/*
 * Plain event, not a BaseEvent, carrying the chosen language string; only toString reads the field
 * in this class.
 */
package com.zenlavex.homemate.event;

/**
 * The user chose another language.
 */
public class LanguageSettingEvent {
    private String language;

    public LanguageSettingEvent(String language) {
        this.language = language;
    }

    @Override
    public String toString() {
        return "LanguageSettingEvent{" +
                "language='" + language + '\'' +
                '}';
    }
}
