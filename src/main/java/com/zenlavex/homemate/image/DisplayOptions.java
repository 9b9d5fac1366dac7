/*
 * Immutable set of per-request display settings, which a caller passes to
 * ImageEngine.displayImage. A caller chains Builder setters, then calls build, which copies each
 * Builder field into a new DisplayOptions; the getters only hand those values back. The three
 * placeholder getters resolve a stored resource id into a Drawable at call time, which is why they
 * need a Resources object.
 */
package com.zenlavex.homemate.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;

public class DisplayOptions {

    /**
     * Placeholder resource ids; 0 means no resource, in which case the matching Drawable field
     * below is returned instead.
     */
    private final int imageResOnLoading;
    private final int imageResOnEmpty;
    private final int imageResOnFail;

    private final Drawable drawableOnLoading;
    private final Drawable drawableOnEmpty;
    private final Drawable drawableOnFail;

    private final boolean cacheInMemory;
    private final boolean cacheOnDisk;
    private final boolean considerExif;

    private final ImageScaleType scaleType;
    /**
     * This is the Builder's own object, not a copy, so a setBitmapConfig call on that Builder
     * after build also changes the options held here.
     */
    private final BitmapFactory.Options decodingOptions;
    private final int displayDelay;
    private final Handler handler;


    private DisplayOptions(Builder builder) {
        imageResOnLoading = builder.imageResOnLoading;
        imageResOnEmpty = builder.imageResOnEmpty;
        imageResOnFail = builder.imageResOnFail;

        drawableOnLoading = builder.drawableOnLoading;
        drawableOnEmpty = builder.drawableOnEmpty;
        drawableOnFail = builder.drawableOnFail;

        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
        considerExif = builder.considerExif;
        scaleType = builder.scaleType;
        decodingOptions = builder.decodingOptions;
        displayDelay = builder.displayDelay;
        handler = builder.handler;
    }

    /**
     * A non-zero id takes priority over the Drawable field and is resolved again on every call;
     * with id 0 the method returns drawableOnLoading as it is, possibly null. res may be null only
     * when the id is 0.
     */
    public Drawable getImageOnLoading(Resources res) {
        return imageResOnLoading != 0 ? res.getDrawable(imageResOnLoading) : drawableOnLoading;
    }

    public Drawable getImageOnEmpty(Resources res) {
        return imageResOnEmpty != 0 ? res.getDrawable(imageResOnEmpty) : drawableOnEmpty;
    }

    public Drawable getImageOnFail(Resources res) {
        return imageResOnFail != 0 ? res.getDrawable(imageResOnFail) : drawableOnFail;
    }

    public boolean isCacheInMemory() {
        return cacheInMemory;
    }

    public boolean isCacheOnDisk() {
        return cacheOnDisk;
    }

    public boolean isConsiderExif() {
        return considerExif;
    }

    public ImageScaleType getScaleType() {
        return scaleType;
    }

    public BitmapFactory.Options getDecodingOptions() {
        return decodingOptions;
    }

    public int getDisplayDelay() {
        return displayDelay;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Holds mutable copies of every setting, and each setter returns this Builder so calls can be
     * chained before build.
     */
    public static class Builder {

        private int imageResOnLoading;
        private int imageResOnEmpty;
        private int imageResOnFail;

        private Drawable drawableOnLoading;
        private Drawable drawableOnEmpty;
        private Drawable drawableOnFail;

        private boolean cacheInMemory;
        private boolean cacheOnDisk;
        private boolean considerExif;

        private ImageScaleType scaleType;
        private BitmapFactory.Options decodingOptions;
        private int displayDelay;
        private Handler handler = null;

        /**
         * Defaults: every placeholder id is 0 and every Drawable is null, all three flags are
         * false, the scale type is IN_SAMPLE_POWER_OF_2, the decoding options are a fresh default
         * BitmapFactory.Options, and there is no delay.
         */
        public Builder() {
            imageResOnLoading = 0;
            imageResOnEmpty = 0;
            imageResOnFail = 0;

            drawableOnLoading = null;
            drawableOnEmpty = null;
            drawableOnFail = null;

            cacheInMemory = false;
            cacheOnDisk = false;
            considerExif = false;

            scaleType = ImageScaleType.IN_SAMPLE_POWER_OF_2;
            decodingOptions = new BitmapFactory.Options();

            displayDelay = 0;

            handler = null;
        }

        public Builder setImageResOnLoading(int imageRes) {
            this.imageResOnLoading = imageRes;
            return this;
        }

        public Builder setImageResOnEmpty(int imageRes) {
            this.imageResOnEmpty = imageRes;
            return this;
        }

        public Builder setImageResOnFail(int imageRes) {
            this.imageResOnFail = imageRes;
            return this;
        }

        public Builder setCacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public Builder setCacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        public Builder setConsiderExif(boolean considerExif) {
            this.considerExif = considerExif;
            return this;
        }

        public Builder setScaleType(ImageScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        /**
         * Writes straight into inPreferredConfig of the shared decoding options; null is rejected
         * with IllegalArgumentException before anything changes.
         */
        public Builder setBitmapConfig(Bitmap.Config bitmapConfig) {
            if (bitmapConfig == null) throw new IllegalArgumentException("bitmapConfig can't be null");
            this.decodingOptions.inPreferredConfig = bitmapConfig;
            return this;
        }

        /**
         * No range check is made, so any value is stored as given, including a negative one.
         */
        public Builder setDisplayDelay(int delay) {
            this.displayDelay = delay;
            return this;
        }


        /**
         * Each call creates a new DisplayOptions, but every result built from the same Builder
         * holds the same decoding options object.
         */
        public DisplayOptions build() {
            return new DisplayOptions(this);
        }
    }
}
