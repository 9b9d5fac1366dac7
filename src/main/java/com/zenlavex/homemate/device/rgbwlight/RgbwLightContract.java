/*
 * Declares the RGBW light view: brightness and four-channel colour display, plus the inherited
 * ValueListener callbacks.
 */
package com.zenlavex.homemate.device.rgbwlight;

import com.zenlavex.homemate.base.ValueListener;

/**
 * @Description:RgbwLight相关
 */
public interface RgbwLightContract {
    interface RgbwLightView extends ValueListener {

        public void showBrightness(int brightness);

        public void showRgbw(int red, int green, int blue, int white);
    }
}
