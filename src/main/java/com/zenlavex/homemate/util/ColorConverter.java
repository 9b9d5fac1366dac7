/*
 * Converts colors between RGB, with 0 to 255 per channel, and an HSL form with each part scaled to
 * 0 to 240. It also derives a full-brightness RGB plus its brightness, scales RGB by a brightness,
 * maps mired to kelvin and kelvin to RGB, and replaces a color's alpha. The int-array methods
 * return four slots, and only the brightness methods fill index 3; elsewhere it stays 0. Every
 * float channel is rounded through roundToInt, which rounds half up and turns values at or below
 * zero into 0.
 */
package com.zenlavex.homemate.util;

import android.graphics.Color;

import java.math.BigDecimal;

/**
 * <pre>
 * 颜色转换工具类
 * 用于HSL和RGB之间相互转换
 * </pre>
 */
public class ColorConverter {

    private static final String TAG = ColorConverter.class.getSimpleName();

    /**
     * Full channel value, used to scale hue results and as the value for white.
     */
    private static int rgbRange = 255;
    /**
     * Scale of the returned H, S and L parts; hslToRgb divides by the literal 240.0, which matches
     * it.
     */
    private static int hslRange = 240;
    /**
     * Evaluates to 160 (240 * 2 / 3).
     */
    private static int hslMidRange = hslRange * 2 / 3;

    public static int[] rgbToHsl(float r, float g, float b) {
        //RGB转余HSL
        int[] targetHsl = new int[4];
        // Normalises each channel to 0..1, so inputs are expected on a 0..255 scale.
        float rf = (float) (r / 255.0);
        float gf = (float) (g / 255.0);
        float bf = (float) (b / 255.0);
        float Cmax = Math.max(rf, Math.max(gf, bf));
        float Cmin = Math.min(rf, Math.min(gf, bf));
        float light = (float) ((Cmax + Cmin) / 2.0);
        float sat = 0f;
        float hue = 0f;
        // Grey input has equal channels, so hue and saturation are 0 and the division by del,
        // which would be zero, is skipped.
        if (Cmax == Cmin) {
            hue = 0f;
            sat = 0f;
        } else {
            float del = (Cmax - Cmin);
            // Saturation uses a different denominator in the dark and light halves so that it
            // stays within 0..1.
            if (light < 0.5) {
                sat = del / (Cmax + Cmin);
            } else {
                sat = del / (2 - Cmax - Cmin);
            }
            float delr = (float) (((Cmax - rf) / 6.0) + (del / 2.0)) / del;
            float delg = (float) (((Cmax - gf) / 6.0) + (del / 2.0)) / del;
            float delb = (float) (((Cmax - bf) / 6.0) + (del / 2.0)) / del;
            // The sector is picked by which channel is largest, tested in the order red, green,
            // blue, so ties go to the first. Example: (255, 0, 0) gives Cmax 1, Cmin 0, light 0.5,
            // sat 1 / (2 - 1) = 1, and delg = delb = (1/6 + 0.5) / 1, so hue 0; the result is [0,
            // 240, 120].
            if (rf == Cmax) {
                hue = delb - delg;
            } else if (gf == Cmax) {
                hue = (1.0f / 3f) + delr - delb;
            } else if (bf == Cmax) {
                hue = (2.0f / 3f) + delg - delr;
            }
            // Wraps hue back into 0..1 before scaling.
            if (hue < 0f) hue += 1f;
            if (hue > 1f) hue -= 1f;
        }
        targetHsl[0] = roundToInt(hue * hslRange);
        targetHsl[1] = roundToInt(sat * hslRange);
        targetHsl[2] = roundToInt(light * hslRange);
        // Clamps each part to at most 240, for example a hue of exactly 1.0.
        targetHsl[0] = targetHsl[0] < hslRange ? targetHsl[0] : hslRange;
        targetHsl[1] = targetHsl[1] < hslRange ? targetHsl[1] : hslRange;
        targetHsl[2] = targetHsl[2] < hslRange ? targetHsl[2] : hslRange;
        return targetHsl;
    }

    /**
     * @param r     红色值,基于255
     * @param g     绿色值,基于255
     * @param b     蓝色值,基于255
     * @param range 缩放值,基于255
     * @return 包含HSL值的数组
     */
    public static int[] rgbToHslScaled(int r, int g, int b, int range) {
        // Multiplies each channel by range / 255 before converting, and rgbToHsl still divides by
        // 255, so range 255 leaves the channels unchanged and smaller ranges darken the input.
        return rgbToHsl((float) (r * (range / 255.0)), (float) (g * (range / 255.0)), (float) (b * (range / 255.0)));
    }

    /**
     * @param h hsl中的h值
     * @param s hsl中的s值
     * @param l hsl中的l值
     * @return
     */
    public static int[] hslToRgb(float h, float s, float l) {
        // Inputs are on the 0..240 scale and are normalised to 0..1.
        h = (float) (h / 240.0);
        s = (float) (s / 240.0);
        l = (float) (l / 240.0);
        int[] targetRgb = new int[4];
        float r = 0;
        float g = 0;
        float b = 0;

        // Zero saturation is grey, so every channel is l * 255.
        if (s == 0) {
            r = (float) (l * 255.0);
            g = (float) (l * 255.0);
            b = (float) (l * 255.0);
        } else {
            float var_1 = 0;
            float var_2 = 0;
            // var_2 is the upper channel bound for this lightness, and var_1 = 2l - var_2 is the
            // lower bound.
            if (l < 0.5) {
                var_2 = l * (1 + s);
            } else {
                var_2 = (l + s) - (s * l);
            }
            var_1 = 2 * l - var_2;
            // Red is sampled a third of the hue circle ahead and blue a third behind; hueToRgb
            // wraps the offsets. Example: (0, 240, 120) gives s 1, l 0.5, var_2 = 1.5 - 0.5 = 1
            // and var_1 = 0, so red (vH 1/3) is 255 and green (vH 0) is 0.
            r = rgbRange * hueToRgb(var_1, var_2, h + (1.0f / 3f));
            g = rgbRange * hueToRgb(var_1, var_2, h);
            b = rgbRange * hueToRgb(var_1, var_2, h - (1.0f / 3f));
        }
        AppLogger.getCommDebugLogger().debug("hsl2Rgb() - r = " + r + "g = " + g + "b = " + b);
        targetRgb[0] = roundToInt(r);
        targetRgb[1] = roundToInt(g);
        targetRgb[2] = roundToInt(b);
        // Index 3 is left at 0 here.
        return targetRgb;
    }

    /**
     * 在保证颜色色泽不变的基础上,输出最大亮度的RGB值
     *
     * @param h hsl中的h值,h范围为240
     * @param s 调用hsl中的s值
     * @param l 调用hsl中的l值
     * @return 经过归一化处理的RGB值,第四位为亮度
     */
    public static int[] hslToRgbWithBrightness(float h, float s, float l) {
        AppLogger.getCommDebugLogger().debug("hsl2RgbWithBrightness() - h = " + h + "s = " + s + "l = " + l);
        int[] rgbArray = hslToRgb(h, s, l);
        AppLogger.getCommDebugLogger().debug("hsl2RgbWithBrightness() - rgb[0] = " + rgbArray[0] + "rgb[1] = " + rgbArray[1] + "rgb[2] = " + rgbArray[2]);
        // max is the largest channel as a fraction of 255, and each channel is divided by it so
        // that the largest becomes 255. Example: (120, 40, 0) gives max ≈ 0.4706, channels 255 and
        // 85, and index 3 = 0.4706 * 255 = 120, which is the original largest channel.
        float max = (float) ((float) Math.max(rgbArray[0], Math.max(rgbArray[1], rgbArray[2])) / 255.0);
        // Black cannot be scaled up, so it becomes white with brightness 0.
        if (max == 0f) {
            rgbArray[0] = rgbRange;
            rgbArray[1] = rgbRange;
            rgbArray[2] = rgbRange;
        } else {
            rgbArray[0] = roundToInt(rgbArray[0] / max);
            rgbArray[1] = roundToInt(rgbArray[1] / max);
            rgbArray[2] = roundToInt(rgbArray[2] / max);
        }
        rgbArray[3] = roundToInt(max * rgbRange);
        return rgbArray;
    }

    /**
     * 基于亮度对RGB进行缩放
     *
     * @param r     基于255
     * @param g     基于255
     * @param b     基于255
     * @param scale 亮度,基于255
     * @return
     */
    public static int[] applyBrightness(int r, int g, int b, int scale) {
        int[] rgbArray = new int[4];
        // Multiplies each channel by scale / 255, as the counterpart of hslToRgbWithBrightness.
        // Example: (255, 128, 0) with scale 51 gives factor 0.2 and (51, 26, 0), and index 3 is
        // 51. Scale 0 returns white with brightness 0, matching the black case there.
        float max = (float) (scale / 255.0);
        if (max == 0f) {
            rgbArray[0] = rgbRange;
            rgbArray[1] = rgbRange;
            rgbArray[2] = rgbRange;
        } else {
            rgbArray[0] = roundToInt(r * max);
            rgbArray[1] = roundToInt(g * max);
            rgbArray[2] = roundToInt(b * max);
        }
        rgbArray[3] = scale;
        return rgbArray;
    }

    /**
     * 获取颜色的RGB数据,并且返回int数组
     *
     * @param color 颜色整型值
     * @return 包含RGB的整型数组
     */
    public static int[] colorToRgbArray(int color) {
        // Index 3 stays 0, and the color's alpha is not copied.
        int[] rgbArray = new int[4];
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        rgbArray[0] = r;
        rgbArray[1] = g;
        rgbArray[2] = b;
        return rgbArray;
    }

    /**
     * Piecewise channel curve over one hue turn: it rises from v1 to v2 in the first sixth, holds
     * v2 until the half, falls back to v1 by two thirds, and stays at v1 after that. vH is wrapped
     * only once, so inputs from -1 to 2 land in 0..1.
     */
    private static float hueToRgb(float v1, float v2, float vH) {
        if (vH < 0) vH += 1;
        if (vH > 1) vH -= 1;
        if ((6.0 * vH) < 1) return (float) (v1 + (v2 - v1) * 6.0 * vH);
        if ((2 * vH) < 1) return v2;
        if ((3.0 * vH) < 2) return (float) (v1 + (v2 - v1) * ((2.0 / 3) - vH) * 6.0);
        return v1;
    }

    /**
     * 将mired色温值转换为开尔文色温
     */
    public static int tempToKelvin(int temp) {
        // Linear map that sends mired 154 to 6500 K and 154 + 216 = 370 to 6500 - 3800 = 2700 K,
        // with integer division truncating toward zero. Example: 262 gives 108 * 3800 / 216 =
        // 1900, so 4600.
        return 6500 - ((temp - 154) * 3800 / 216);
    }


    public static double[] kelvinToRgb(int kelvin) {
        int MAX_TEMPERATURE = 6500;
        int MIN_TEMPERATURE = 2700;
        //大于6500按6500来处理
        if (kelvin > MAX_TEMPERATURE) {
            kelvin = MAX_TEMPERATURE;
        }
        //小于2700的按2700处理
        if (kelvin < MIN_TEMPERATURE) {
            kelvin = MIN_TEMPERATURE;
        }
        // Works in hundreds of kelvin; after clamping, temperature is 27 to 65, so the first
        // branch is the one that runs.
        double temperature = (double) kelvin / 100;
        double r, g, b;

        if (temperature <= 0x42) {

            r = 0xFF;

            // Example: at 6500 K the temperature is 65, giving green ≈ 99.47 * ln 65 - 161.12 ≈
            // 254 and blue ≈ 138.52 * ln 55 - 305.04 ≈ 250. Results are not capped at 255.
            g = 99.4708025861 * Math.log(temperature) - 161.1195681661;

            if (temperature <= 0x13)
                b = 0;
            else
                b = 138.5177312231 * Math.log(temperature - 10) - 305.0447927307;

        } else {
            r = 329.698727446 * Math.pow((temperature - 0x3C), -0.1332047592);
            g = 288.1221695283 * Math.pow((temperature - 0x3C), -0.0755148492);
            b = 0xFF;
        }

        // Any channel at or below zero is raised to 1.
        if (g <= 0)
            g = 1;
        if (b <= 0)
            b = 1;
        if (r <= 0)
            r = 1;
        return new double[]{r, g, b};
    }

    /**
     * 對各種顏色運算得出的float值進行四捨五入取整操作
     *
     * @param hslValue
     * @return
     */
    public static int roundToInt(float hslValue) {
        int targetHslInt = 0;
        if (hslValue > 0) {
            // The float goes through its decimal string, so BigDecimal sees the short text (0.1f
            // as "0.1") instead of the binary expansion, and HALF_UP then makes 127.5 become 128.
            // Zero, negatives and NaN skip this and return 0. intValueExact throws
            // ArithmeticException when the rounded value exceeds the int range.
            BigDecimal bigDecimal = new BigDecimal(hslValue + "");
            targetHslInt = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValueExact();
        }
        return targetHslInt;
    }

    /**
     * 设置颜色值的透明度
     *
     * @param alpha
     * @param color
     */
    public static int withAlpha(int alpha, int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        // Keeps the RGB channels and replaces the alpha; Color.argb expects alpha on 0..255.
        return Color.argb(alpha, r, g, b);
    }
}
