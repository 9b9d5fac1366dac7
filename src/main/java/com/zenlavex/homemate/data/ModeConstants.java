/*
 * Plain int codes 0, 1 and 2; nothing here rejects other values.
 */
package com.zenlavex.homemate.data;

/**
 * How a clothes horse reports its motor position: modeOn reports it inverted (0 and 100
 * swapped), modeOff and modeAuto as it is.
 */
public class ModeConstants {
    public static final int modeOff = 0;
    public static final int modeOn = 1;
    public static final int modeAuto = 2;
}
