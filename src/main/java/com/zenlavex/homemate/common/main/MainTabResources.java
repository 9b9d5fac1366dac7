/*
 * Turns a tab descriptor string of the form "id|name" into the text colors, icon and title for one
 * bottom tab of the main screen. All three methods parse the descriptor the same way: split on the
 * pipe, require exactly two parts with "id" first, then match the second part against five known
 * names. They share no state and can be called in any order, each loading from the given Context's
 * resources. Empty or unmatched input falls back to the tab font selector, the personal tab icon,
 * or an empty title.
 */
package com.zenlavex.homemate.common.main;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.zenlavex.yidongtwo.R;

/**
 * 主界面tab资源.
 */
public class MainTabResources {

    /**
     * 获取主界面tab字体颜色.
     */
    public static ColorStateList getTabTextColor(Context context, String data) {
        // Null means not yet resolved, so the fallback after the parsing can fill it in.
        ColorStateList colorStateList = null;
        if (!TextUtils.isEmpty(data)) {
            // split takes a regular expression, so the pipe must be escaped; for example
            // "id|scene_default" gives ["id", "scene_default"].
            String[] array = data.split("\\|");
            // Input with no separator, or with extra parts such as "id|a|b", has a length other
            // than two and skips matching; trailing empty parts are dropped, so "id|" also has
            // length one.
            if (array.length == 2) {
                if (array[0].equals("id")) {
                    String id = array[1];
                    // Every recognized name maps to the same selector, so the returned colors
                    // never depend on which id matched.
                    if (id.equals("home_default")) {
                        colorStateList = context.getResources().getColorStateList(R.color.main_bottom_tab_font_selector);
                    } else if (id.equals("scene_default")) {
                        colorStateList = context.getResources().getColorStateList(R.color.main_bottom_tab_font_selector);
                    } else if (id.equals("secure_default")) {
                        colorStateList = context.getResources().getColorStateList(R.color.main_bottom_tab_font_selector);
                    } else if (id.equals("my_default")) {
                        colorStateList = context.getResources().getColorStateList(R.color.main_bottom_tab_font_selector);
                    } else if (id.equals("voice_default")) {
                        colorStateList = context.getResources().getColorStateList(R.color.main_bottom_tab_font_selector);
                    }
                }
            }
        }
        // Unmatched input such as "name|home_default" or null still gets the shared selector, so
        // this method never returns null.
        if (colorStateList == null) {
            colorStateList = context.getResources().getColorStateList(R.color.main_bottom_tab_font_selector);
        }
        return colorStateList;
    }

    /**
     * 获取主界面tab图标.
     */
    public static Drawable getTabIcon(Context context, String data) {
        Drawable drawable = null;
        if (!TextUtils.isEmpty(data)) {
            String[] array = data.split("\\|");
            if (array.length == 2) {
                if (array[0].equals("id")) {
                    String id = array[1];
                    if (id.equals("home_default")) {
                        drawable = context.getResources().getDrawable(R.drawable.main_bottom_tab_home_selector);
                    } else if (id.equals("scene_default")) {
                        drawable = context.getResources().getDrawable(R.drawable.main_bottom_tab_scene_selector);
                    } else if (id.equals("secure_default")) {
                        drawable = context.getResources().getDrawable(R.drawable.main_bottom_tab_security_selector);
                    } else if (id.equals("my_default")) {
                        drawable = context.getResources().getDrawable(R.drawable.main_bottom_tab_personal_selector);
                    } else if (id.equals("voice_default")) {
                        drawable = context.getResources().getDrawable(R.drawable.home_tab_voice_selector);
                    }
                }
            }
        }
        // Unknown ids such as "id|other" get the personal tab icon, so callers always receive a
        // drawable.
        if (drawable == null) {
            drawable = context.getResources().getDrawable(R.drawable.main_bottom_tab_personal_selector);
        }
        return drawable;
    }

    /**
     * 获取主界面tab标题.
     */
    public static String getTabTitle(Context context, String data) {
        // Unlike the other two methods there is no resource fallback here: any unmatched or empty
        // input returns this empty string.
        String tabTitle = "";
        if (!TextUtils.isEmpty(data)) {
            String[] array = data.split("\\|");
            if (array.length == 2) {
                if (array[0].equals("id")) {
                    String id = array[1];
                    if (id.equals("home_default")) {
                        tabTitle = context.getResources().getString(R.string.main_bottom_tab_home);
                    } else if (id.equals("scene_default")) {
                        tabTitle = context.getResources().getString(R.string.main_bottom_tab_smart_scene);
                    } else if (id.equals("secure_default")) {
                        tabTitle = context.getResources().getString(R.string.main_bottom_tab_security);
                    } else if (id.equals("my_default")) {
                        tabTitle = context.getResources().getString(R.string.main_bottom_tab_personal);
                    } else if (id.equals("voice_default")) {
                        tabTitle = context.getResources().getString(R.string.main_bottom_tab_voice);
                    }
                }
            }
        }
        return tabTitle;
    }
}
