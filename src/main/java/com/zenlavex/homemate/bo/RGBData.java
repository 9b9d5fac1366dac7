/*
 * Keeps a color as an r, g, b, brightness array, optionally with an HSL triple, and converts
 * between the two through ColorConverter. The hsl field stays null until setHsl runs, so
 * getBrightness, getRgbByHsl and getRgbWithBrightnessByHsl need setHsl first. getHsl, by contrast,
 * works from rgb and the brightness field.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.ColorConverter;

import java.io.Serializable;

public class RGBData implements Serializable {


    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 2036144771012204644L;

    private static final String TAG = RGBData.class.getSimpleName();

    /**
     * Read by getHsl and by the no-argument getRgbWithBrightness; getBrightness overwrites it from
     * hsl.
     */
    private int brightness = 255;

    private int[] rgb = {255, 255, 255, 100};//保存rgb值, r, g, b, brightness

    private int[] hsl;

    public RGBData() {
    }

    public RGBData(int color) {
        setRgb(color);
    }

    /**
     * 获取亮度参数
     */
    public int getBrightness() {
        // Takes index 3 of the converted array as the brightness and caps it at 255. It stores the
        // result, so later getHsl and getRgbWithBrightness calls see it.
        brightness = ColorConverter.hslToRgbWithBrightness(hsl[0], hsl[1], hsl[2])[3];

        if (brightness > 255) {
            brightness = 255;
        }
        return brightness;
    }

    /**
     * 设置亮度
     *
     * @param brightness
     */
    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int[] getHsl() {
        return ColorConverter.rgbToHslScaled(rgb[0], rgb[1], rgb[2], brightness);
    }


    public void setHsl(int[] hsl) {
        if (hsl != null) {
            // Stores a copy, so later changes to the caller's array do not reach this object; rgb
            // is then rebuilt from the same three values.
            this.hsl = hsl.clone();
        }

        this.rgb = ColorConverter.hslToRgbWithBrightness(hsl[0], hsl[1], hsl[2]);

    }

    /**
     * 设置rgb信息
     *
     * @param rgb 颜色的rgb值包含亮度信息
     */
    public void setRgb(int[] rgb) {
        if (rgb != null) {
            // A null argument keeps the current rgb; otherwise a copy is stored.
            this.rgb = rgb.clone();
        }
    }

    /**
     * 设置rgb信息
     *
     * @param color
     */
    public void setRgb(int color) {
        this.rgb = ColorConverter.colorToRgbArray(color);

        AppLogger.getCommDebugLogger().debug("setRgb() - color = " + color + "rgb[0] = " + rgb[0] + "rgb[1] = " + rgb[1] + "rgb[2] = " + rgb[2]);
    }

    /**
     * 获取rgb
     */
    public int[] getRgb() {
        // Returns a copy so callers cannot change the stored array.
        return rgb == null ? null : rgb.clone();
    }

    /**
     * 根据hsl计算rgb
     */
    public int[] getRgbByHsl() {
       return ColorConverter.hslToRgb(hsl[0], hsl[1], hsl[2]);
    }

    /**
     * 获取rgb值,包含亮度信息
     *
     * @param brightness 亮度
     */
    public int[] getRgbWithBrightness(int brightness) {
        return ColorConverter.applyBrightness(rgb[0], rgb[1], rgb[2], brightness);
    }

    /**
     * 获取rgb值,包含亮度信息
     */
    public int[] getRgbWithBrightness() {
        return ColorConverter.applyBrightness(rgb[0], rgb[1], rgb[2], brightness);
    }

    /**
     * 获取hsl计算得到的rgb值,包含亮度信息
     */
    public int[] getRgbWithBrightnessByHsl() {
        return ColorConverter.hslToRgbWithBrightness(hsl[0], hsl[1], hsl[2]);
    }

}
