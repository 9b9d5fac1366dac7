/*
 * Holds four picture colour settings, brightness, contrast, hue and saturation, as plain ints with
 * getters and setters. Nothing clamps or validates them, so any int, including a negative one, is
 * stored as given. Each value is 0 until it is set.
 */
package com.velravik.video.sdk.device.entity;

import java.io.Serializable;

/**
 * 画面色彩信息
 */
public class ColorInfo implements Serializable {
    private int brightness; // 亮度
    private int contrast; // 对比度
    private int hue; // 色调
    private int saturation; // 饱和度

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getContrast() {
        return contrast;
    }

    public void setContrast(int contrast) {
        this.contrast = contrast;
    }

    public int getHue() {
        return hue;
    }

    public void setHue(int hue) {
        this.hue = hue;
    }

    public int getSaturation() {
        return saturation;
    }

    public void setSaturation(int saturation) {
        this.saturation = saturation;
    }
}
