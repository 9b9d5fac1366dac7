/*
 * Reads navigation-tab configuration. Tab view ids of the form "id|name" are parsed into the name
 * or mapped to a Fragment class, and AppNaviTab rows supply text colours and icon file names.
 * Icons are downloaded on an AsyncTask from a base URL. That URL comes from the AppSettingLanguage
 * row for the current language, or for the default language when the current one has no row. The
 * result is set on the ImageView once loading finishes. hasTab and hasVoiceTab query the
 * AppNaviTab rows for AppConfig.appName and the installed version code.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.AppNaviTab;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.dao.AppNaviTabDao;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.device.home.HomeFragment;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.security.SecurityFragment;
import com.zenlavex.homemate.smartscene.SmartSceneFragment;
import com.zenlavex.homemate.user.PersonalFragment;
import com.zenlavex.yidongtwo.R;

import java.util.List;

public class NaviTabUtil {

    /**
     * 根据 id|xxx 形式的id返回对应的Fragment类
     *
     * @param id id|xxx 形式的id
     * @return 对应的Fragment类，无匹配时返回null
     */
    public static Class getFragmentClassById(String id) {
        // split takes a regex, so the pipe is escaped. Only exactly two parts with "id" first can
        // match, so "home_default" or "id|home_default|x" returns null. Both "my_default" and
        // "voice_default" give PersonalFragment.
        String[] idArray = id.split("\\|");
        if (idArray.length == 2 && idArray[0].equals("id")) {
            if (idArray[1].equals("home_default")) {
                return HomeFragment.class;
            } else if (idArray[1].equals("scene_default")) {
                return SmartSceneFragment.class;
            } else if (idArray[1].equals("secure_default")) {
                return SecurityFragment.class;
            } else if (idArray[1].equals("my_default")) {
                return PersonalFragment.class;
            } else if (idArray[1].equals("voice_default")) {
                return PersonalFragment.class;
            }

        }
        return null;
    }

    /**
     * 从viewId中解析出id
     */
    public static String parseViewId(String viewId) {
        // Uses the same two-part rule as getFragmentClassById, returning the part after the pipe
        // or null.
        String[] idArray = viewId.split("\\|");
        if (idArray.length == 2 && idArray[0].equals("id")) {
            return idArray[1];
        }
        return null;
    }

    public static ColorStateList buildTabColors(Context context, AppNaviTab appNaviTab) {
        String defaultColor = appNaviTab.getDefaultFontColor();
        String selectedColor = appNaviTab.getSelectedFontColor();
        int rgb = context.getResources().getColor(R.color.room_manager_drag_tip);//default
        int greenrgb = context.getResources().getColor(R.color.green);//selected default color
        // A colour is used only if it starts with '#' and is 7 or 9 characters long, the #RRGGBB
        // and #AARRGGBB forms. Only the prefix and length are checked before parsing.
        if (!TextUtils.isEmpty(defaultColor)
                && defaultColor.startsWith("#")
                && (defaultColor.length() == 7 || defaultColor.length() == 9)) {
            rgb = Color.parseColor(defaultColor);
        }
        if (!TextUtils.isEmpty(selectedColor)
                && selectedColor.startsWith("#")
                && (selectedColor.length() == 7 || selectedColor.length() == 9)) {
            greenrgb = Color.parseColor(selectedColor);
        }
        // ColorStateList picks the first entry whose state matches, and the empty state set
        // matches anything. The selected entry must therefore stay first, or the selected colour
        // would never show.
        int[] colors = new int[]{greenrgb, rgb};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_selected};
        states[1] = new int[]{};
        return new ColorStateList(states, colors);
    }


    public static void loadTabIcon(Context context, ImageView iv, AppNaviTab appNaviTab, Drawable defaultDrawable) {
        AppSettingLanguage language = null;
        String languageStr = null;
        AppSettingLanguageDao languageDao = new AppSettingLanguageDao();
        languageStr = LanguageUtil.getLanguage(context);
        language = languageDao.findByFactoryAndLanguage(AppConfig.appName, languageStr);
        // If no row exists for the device language, the lookup is retried once with the default
        // language.
        if (language == null) {
            languageStr = LanguageUtil.getDefaultLanguage();
            language = languageDao.findByFactoryAndLanguage(AppConfig.appName, languageStr);
        }
        String baseUrl = null;
        // Without any language row nothing is loaded and the ImageView keeps its current drawable.
        // defaultDrawable is only used after a download attempt.
        if (language != null) {
            baseUrl = language.getSourceUrl();

            String picFile = appNaviTab.getDefaultIconUrl();
            String picFileSelected = appNaviTab.getSelectedIconUrl();

            // Both icon names must be non-empty; a tab with only one of them gets no download.
            if (picFile != null && !TextUtils.isEmpty(picFile) && picFileSelected != null && !TextUtils.isEmpty(picFileSelected)) {
                class DownloadTask extends AsyncTask<String, Integer, Drawable> {
                    @Override
                    protected Drawable doInBackground(String... params) {
                        String defaultDrawableUrl = params[0];
                        String selectedDrawableUrl = params[1];
                        UrlUtil.checkUrl(defaultDrawableUrl);
                        UrlUtil.checkUrl(selectedDrawableUrl);
                        Drawable drawable = new StateListDrawable();
                        AppLogger.getSmagretLogger().debug("AsyncTask normal drawable:" + defaultDrawableUrl + " selected drawable:" + selectedDrawableUrl);
                        Bitmap normalBm = ImageLoader.getInstance().loadBitmap(defaultDrawableUrl);
                        Bitmap selectedBitmap = ImageLoader.getInstance().loadBitmap(selectedDrawableUrl);
                        // The StateListDrawable is used only when both bitmaps load. If either is
                        // null the whole icon falls back to defaultDrawable, so a tab never shows
                        // a selected image without a normal one.
                        if (normalBm != null && selectedBitmap != null) {
                            ((StateListDrawable) drawable).addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(selectedBitmap));
                            ((StateListDrawable) drawable).addState(new int[]{}, new BitmapDrawable(normalBm));
                        } else {
                            AppLogger.getSmagretLogger().debug("AsyncTask normal null:" + normalBm + " selected drawable null:" + selectedBitmap);
                            drawable = defaultDrawable;
                        }
                        return drawable;
                    }

                    @Override
                    protected void onPostExecute(Drawable drawable) {
                        // onPostExecute runs on the main thread, so the ImageView is updated there
                        // rather than in doInBackground.
                        displayIcon(drawable);
                    }

                    protected void displayIcon(Drawable drawable) {
                        AppLogger.getSmagretLogger().debug("displayIcon drawable:" + drawable);
                        iv.setImageDrawable(drawable);
                    }

                }
                // Example: base "B", app name "A" and file "x.png" give "BA/tab/x.png".
                String defaultDrawableUrl = baseUrl + AppConfig.appName + "/tab/" + picFile;
                String selectedDrawableUrl = baseUrl + AppConfig.appName + "/tab/" + picFileSelected;
                if (appNaviTab != null) {
                    AppLogger.getCommLogger().debug("normalUrl:" + defaultDrawableUrl + ",selectedUrl:" + selectedDrawableUrl);
                }
                // Each whole URL, base included, is lowercased before the download, so a file
                // listed as "Tab.PNG" is requested as "tab.png".
                new DownloadTask().execute(defaultDrawableUrl.toLowerCase(), selectedDrawableUrl.toLowerCase());

            }
        }
    }


    /**
     * @param viewId viewId
     * @return return if hasTab viewId
     */
    public static boolean hasTab(String viewId) {
        AppLogger.getDevLoggerK().info("hasTab viewId:" + viewId);
        // An empty viewId returns false without querying. The match is by substring, so "home" is
        // true for a tab whose view id is "id|home_default".
        if (!StringUtil2.isEmpty(viewId)) {
            AppNaviTabDao appNaviTabDao = new AppNaviTabDao();
            List<AppNaviTab> appNaviTabList = appNaviTabDao.queryByFactoryAndVerCode(AppConfig.appName, AppUtils.getVersionCode(ViHomeApplication.getContext()));
            if (!CollectionUtil.isEmpty(appNaviTabList)) {
                for (AppNaviTab tab : appNaviTabList) {
                    String tab_viewId = tab.getViewId();
                    if (!StringUtil2.isEmpty(tab_viewId) && tab_viewId.contains(viewId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * @return return if hasTab voice
     */
    public static boolean hasVoiceTab() {
        AppNaviTabDao appNaviTabDao = new AppNaviTabDao();
        // Returns at the first voice tab, so even a configured voice tab yields false when
        // LanguageUtil.isVoiceSupported() is false.
        List<AppNaviTab> appNaviTabList = appNaviTabDao.queryByFactoryAndVerCode(AppConfig.appName, AppUtils.getVersionCode(ViHomeApplication.getContext()));
        if (!CollectionUtil.isEmpty(appNaviTabList)) {
            for (AppNaviTab tab : appNaviTabList) {
                if (isVoiceTab(tab)) {
                    return LanguageUtil.isVoiceSupported();
                }
            }
        }
        return false;
    }


    /**
     * 是否为语音控制tab
     *
     * @param appNaviTab
     * @return
     */
    public static boolean isVoiceTab(AppNaviTab appNaviTab) {
        // A malformed view id parses to null, and equalsIgnoreCase(null) is false. The name part
        // is compared case-insensitively, unlike the exact equals in getFragmentClassById.
        return "voice_default".equalsIgnoreCase(NaviTabUtil.parseViewId(appNaviTab.getViewId()));
    }
}
