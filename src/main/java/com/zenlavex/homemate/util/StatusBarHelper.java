package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jaeger.library.StatusBarUtil;
import com.zenlavex.yidongtwo.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 设置状态栏帮助工具类
 */
public class StatusBarHelper {

    /**
     * 设置状态栏透明
     * @param activity
     */
    public static void setStatusBarTransparent(Activity activity) {
        // Does nothing below API 23 or for a null activity, the same as applyStatusBarColor.
        if (isStatusBarDarkModeSupported()&& activity!=null) {
            StatusBarUtil.setTransparent(activity);
        }
    }

    /**
     * 设置默认状态栏颜色
     * @param activity
     */
    public static void setDefaultStatusBarColor(Activity activity) {
        // activity must not be null here, because its resources are read before the null check
        // inside applyStatusBarColor. Dark icons are always requested.
        applyStatusBarColor(activity,
                activity.getResources().getColor(R.color.navigation_bar_background),
                true
        );
    }

    /**
     * 设置状态栏颜色
     * @param activity
     * @param statusBarColor
     * @param isDarkMode
     */
    public static void applyStatusBarColor(Activity activity,int statusBarColor,boolean isDarkMode){
        if (isStatusBarDarkModeSupported()&& activity!=null) {
            // The 0 passed to StatusBarUtil.setColor is its alpha argument, so the color is shown
            // without extra darkening. Icon darkness is set afterwards.
            StatusBarUtil.setColor(activity, statusBarColor,0);
            setStatusBarDarkMode(activity,isDarkMode);
        }
    }


    /**
     * 为Avtivity设置半透明的状态栏，如果版本低于4.4，则什么也不做
     *
     * @param activity
     * @param color    状态栏的颜色
     */
    public static void setStatusBarColor2(Activity activity, @ColorInt int color) {
        // The fixed alpha of 112 scales every channel to about 56 percent through
        // blendColorWithAlpha, so a red channel of 200 becomes 112.
        setStatusBarColorAlpha(activity, color, 112);


    }

    /**
     * 将一个Activity的状态栏设置成定制的透明度，如果版本低于4.4，则什么也不做
     *
     * @param activity
     * @param alpha    透明度 0-255
     */
    public static void setStatusBarColorAlpha(Activity activity, @ColorInt int color, @IntRange(from = 0, to = 255) int alpha) {
        //4.4以上，才可以变色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above the window draws its own bar background, so the translucent flag
            // is cleared and the blended color is set directly.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(blendColorWithAlpha(color, alpha));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 and 20 the bar is made translucent, and a colored view of status-bar
            // height on the decor view supplies the color.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            // A view with this id is reused on repeated calls instead of stacking new views, and a
            // hidden one is made visible again.
            View fakeView = decorView.findViewById(R.id.statusbarutil_fake_status_bar_view);
            if (fakeView != null) {
                if (fakeView.getVisibility() == View.GONE)
                    fakeView.setVisibility(View.VISIBLE);
                fakeView.setBackgroundColor(blendColorWithAlpha(color, alpha));
            } else {
                decorView.addView(createFakeStatusBarView(activity, color, alpha));
            }
            // Content children are set to fit system windows, so their padding keeps them below
            // the translucent bar rather than under it.
            adjustChildrenForStatusBar(activity);
        }

    }

    private static View createFakeStatusBarView(Activity activity, @ColorInt int color, int alpha) {
        View billingBarView = new View(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        billingBarView.setLayoutParams(layoutParams);
        billingBarView.setBackgroundColor(blendColorWithAlpha(color, alpha));
        // This id is what lets setStatusBarColorAlpha find and reuse the view on later calls.
        billingBarView.setId(R.id.statusbarutil_fake_status_bar_view);
        return billingBarView;
    }

    /**
     * 获得状态栏的高度
     *
     * @param context
     * @return
     */
    private static int getStatusBarHeight(Context context) {
        // Looks up the platform dimension by name in the android package. getIdentifier returns 0
        // when no such resource exists.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = context.getResources().getDimensionPixelSize(resId);
        return height;
    }

    /**
     * 设置颜色的透明度
     *
     * @param baseColor
     * @param alpha     0~255
     * @return
     */
    private static int blendColorWithAlpha(@ColorInt int baseColor, int alpha) {
        // Alpha 0 returns the color untouched, including its own alpha byte. Any other alpha gives
        // an opaque color.
        if(alpha == 0){
            return baseColor;
        }
        // Each RGB channel is scaled by 1 minus alpha/255 and rounded half up. Alpha 112 gives a
        // factor of about 0.561, so a channel of 200 becomes (int)(112.16 + 0.5) = 112, and alpha
        // 255 gives black.
        float a = 1 - alpha / 255f;
        int pureBaseColor = baseColor & 0xffffff;
        int newColor = 0;
        int red = (pureBaseColor >> 16) & 0xff;
        red = (int) (red * a + 0.5);
        newColor |= (red << 16);
        int green = (pureBaseColor >> 8) & 0xff;
        green = (int) (green * a + 0.5);
        newColor |= (green << 8);
        int blue = (pureBaseColor) & 0xff;
        blue = (int) (a * blue + 0.5);
        newColor |= blue;
        // The top byte is forced to 0xff, so the result is fully opaque whatever alpha the input
        // color had.
        newColor |= (0xff * 1) << 24;
        return newColor;
    }

    private static void adjustChildrenForStatusBar(Activity activity) {
        // Only direct ViewGroup children of the content frame are changed, and plain View children
        // are left as they are.
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        int childCount = contentView.getChildCount();
        for(int i = 0; i < childCount; i++){
            View childAt = contentView.getChildAt(i);
            if(childAt instanceof ViewGroup){
                childAt.setFitsSystemWindows(true);
                ((ViewGroup) childAt).setClipToPadding(true);
            }
        }
    }

    /**
     * 当前系统设置是否支持修改状态栏文字图标颜色
     * 目前仅判断 Android 6.0+
     *
     * @return 当前系统设置是否支持修改状态栏文字图标颜色
     */
    public static boolean isStatusBarDarkModeSupported() {
        // Gates setStatusBarTransparent, applyStatusBarColor and setStatusBarDarkMode, so these do
        // nothing below Android 6.0.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 修改状态栏上文字图标颜色
     *
     * @param activity
     * @param darkMode true:文字暗色,false:文字亮色
     */
    public static void setStatusBarDarkMode(Activity activity, boolean darkMode) {
        if (isStatusBarDarkModeSupported()&& activity!=null) {
            String brand = android.os.Build.BRAND;
            String model = android.os.Build.MODEL;
            AppLogger.getCommLogger().debug("brand:"+brand+",model:"+model);
            // The vendor routes are tried in turn and the first that succeeds wins. Each route
            // also sets the standard flags itself, so the branch below runs only when both fail.
            if (setMiuiDarkStatusBar(activity, darkMode)) {
                AppLogger.getCommLogger().debug("MI UI");
            } else if (setFlymeDarkStatusBar(activity, darkMode)) {
                AppLogger.getCommLogger().debug("Flyme");
            } else {
                if (darkMode) {
                    // setSystemUiVisibility replaces every flag on the decor view, so flags set
                    // earlier are cleared. LAYOUT_FULLSCREEN lets content draw under the bar.
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            }
        }
    }

    /**
     * 修改魅族状态栏字体颜色 使用了Flyme的私有api
     */
    public static boolean setFlymeDarkStatusBar(Activity activity, boolean dark) {
        boolean result = true;
        if (activity == null)return false;
        try {
            Window window = activity.getWindow();
            if (window == null)return false;
            WindowManager.LayoutParams lp = window.getAttributes();
            // Reads a static bit and a per-window flag field through reflection. If
            // getDeclaredField throws, the method returns false before any standard flag is
            // touched.
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // The bit is set or cleared in the per-window flags and written back with
            // setAttributes, which is what makes the window apply the change.
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            window.setAttributes(lp);
        } catch (Exception e) {
            return false;
        }
        // After the vendor flag is applied, the standard flags are also set. A failure here is
        // ignored, and true is still returned.
        try {
            if (dark) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            return result;
        } catch (Exception e) {
            return result;
        }
    }

    /**
     * 修改小米状态栏字体颜色
     */
    public static boolean setMiuiDarkStatusBar(Activity activity, boolean dark) {
        boolean result = true;
        // activity must not be null, because it is used before any check. A null window returns
        // false.
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // The flag value comes from a LayoutParams class looked up by name. If that class,
                // its field or setExtraFlags is missing, the method returns false before the
                // standard flags are touched.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
            } catch (Exception e) {
                return false;
            }

            // The standard flags are set here too. Errors in this step are swallowed, and the
            // result stays true.
            try {
                if (dark) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            } catch (Exception e) {

            }
        } else {
            result = false;
        }
        return result;
    }
}
