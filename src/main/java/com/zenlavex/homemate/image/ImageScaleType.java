/*
 * Scale modes a DisplayOptions can carry; its Builder defaults to IN_SAMPLE_POWER_OF_2.
 */
package com.zenlavex.homemate.image;

public enum ImageScaleType {
    NONE,
    NONE_SAFE,
    IN_SAMPLE_POWER_OF_2,
    IN_SAMPLE_INT,
    EXACTLY,
    EXACTLY_STRETCHED
}
