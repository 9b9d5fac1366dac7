/*
 * Re-exports the generated R.styleable attribute arrays under this package, so custom views read
 * their XML attributes through AppResources.Styleable.
 */
package com.zenlavex.homemate;

import com.zenlavex.yidongtwo.R;

/**
 * 自定义控件的属性数组，下标即各控件读取属性时用的序号
 */
public final class AppResources {

    /**
     * Each field is the very array R holds, not a copy, so the generated R.styleable index
     * constants still address its entries.
     */
    public static final class Styleable {
        public static final int[] NavigationBar = R.styleable.NavigationBar;
        public static final int[] CustomItemView = R.styleable.CustomItemView;
        public static final int[] RoundLinearLayout = R.styleable.RoundLinearLayout;
        public static final int[] CustomCurtainView = R.styleable.CustomCurtainView;
        public static final int[] RoundRectangleSurfaceView = R.styleable.RoundRectangleSurfaceView;
        public static final int[] RoundVelravikGLSurfaceView = R.styleable.RoundVelravikGLSurfaceView;
        public static final int[] XinFengButton = R.styleable.XinFengButton;
        public static final int[] RulerView = R.styleable.RulerView;
        public static final int[] RulerWheel = R.styleable.RulerWheel;
    }
}
