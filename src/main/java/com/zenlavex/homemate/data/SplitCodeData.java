/*
 * Holds one infrared code. count is worked out from the pulse text when the object is built and
 * never changes, since there are no setters.
 */
package com.zenlavex.homemate.data;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * An infrared code as the allone sends it: the carrier frequency (type), the number of pulse
 * values (count) and the comma separated pulse values (code).
 */
public class SplitCodeData implements Serializable {

    private int type;
    private int count;
    private String code;

    public SplitCodeData(int freq, String pulse) {
        this.type = freq;
        this.code = pulse;
        // For "38,100,38" count is 3, and for null or "" it is 0. split drops trailing empty
        // parts, so "1,2," gives 2.
        this.count = TextUtils.isEmpty(pulse) ? 0 : pulse.split(",").length;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "SplitCodeData{" +
                "type=" + type +
                ", count=" + count +
                ", code='" + code + '\'' +
                '}';
    }

    /**
     * Looks at code only. For null or empty text it agrees with count being 0.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(code);
    }
}
