/*
 * Restyles views at runtime to the app's configured colors by matching substrings of each view's
 * String tag and applying colors and drawables from ThemeDrawableFactory. pushActivity records an
 * activity in a stack of weak references, skins its content tree and hooks a shared hierarchy
 * listener onto every ViewGroup, so children added later are skinned as they arrive. refreshSkin
 * re-skins only the activity on top of the stack, and popActivity drops the top entry. State is
 * static, and init must run first because applySkin reads the Context and font color that init
 * sets.
 */
package com.zenlavex.homemate.skin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.AppLogger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

public class SkinManager {
    private static SkinManager sInstance;
    private static Context mContext;

    /**
     * Color strings read by init from the app settings; an empty or missing value falls back to a
     * fixed default. mFontColor is parsed again on every leaf skin pass.
     */
    private static String mFontColor;

    private static String mTopicColor;

    /**
     * Creates the instance lazily, with a second null check inside the synchronized block; because
     * the fields here are static, every caller sees the same skin state whichever instance it
     * holds.
     */
    public static SkinManager getInstance() {
        if (sInstance == null) {
            synchronized ("lock") {
                if (sInstance == null) {
                    sInstance = new SkinManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Settings are read only when ViHomeApplication.sAppSetting is non-null. Otherwise the colors
     * keep whatever an earlier init left, and a first call gets the default for both. Running init
     * again does not re-skin existing views; refreshSkin does that.
     */
    public static void init(Context context) {
        mContext = context;
        if (ViHomeApplication.sAppSetting!=null) {
            mFontColor = AppSettingUtil.getFontColor();
            mTopicColor=AppSettingUtil.getTopicColor();
        }

        if (TextUtils.isEmpty(mFontColor)) {
            mFontColor = "#3ac569";
        }
        if (TextUtils.isEmpty(mTopicColor)) {
            mTopicColor = "#3ac569";
        }

    }

    /**
     * Weak references let finished activities be garbage-collected while still listed. An entry
     * whose activity was collected stays until popActivity removes it; if that entry is on top,
     * refreshSkin finds null and skins nothing.
     */
    private static Stack<WeakReference<Activity>> mActivityStack = new Stack<WeakReference<Activity>>();

    /**
     * The push comes first, then the existing content tree is skinned, and only then are listeners
     * attached; views present now are styled once by applySkin, and later additions are styled by
     * the listener. A null activity skips the push and leaves content null, which both later calls
     * ignore.
     */
    public static void pushActivity(Activity activity) {
        try {
            if (mActivityStack != null) {
                if (activity != null) {
                    int size = mActivityStack.size();
                    // Scans from the top of the stack down. If this activity is already listed,
                    // the method returns at once, so it is not pushed again, not re-skinned and
                    // its listeners are not reattached.
                    for (int j = size - 1; j >= 0; j--) {
                        WeakReference<Activity> weakReference = mActivityStack.get(j);
                        Activity activitytmp = weakReference.get();
                        if (activitytmp == activity) {
                            AppLogger.getSmagretLogger().debug("相同activity=" + activity);
                            return;
                        }
                        if (activity.getComponentName().equals("DeviceFragment")) {
                            AppLogger.getSmagretLogger().debug("防止卡顿不处理：" + activity);
                            return;
                        }
                    }
                    AppLogger.getSmagretLogger().debug("activity入栈=" + activity);
                    mActivityStack.push(new WeakReference<Activity>(activity));
                }
            }
            View content = null;
            if (activity != null) {
                content = activity.findViewById(android.R.id.content);
            }
            applySkin(content, true);
            attachHierarchyListener(content);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommonLogger().logException(e);
        }catch (Error error){
            error.printStackTrace();
        }
    }

    /**
     * Removes whatever entry is on top without checking which activity is ending, so pushes and
     * pops have to stay paired; on an empty stack it does nothing.
     */
    public static void popActivity() {
        if (mActivityStack != null && !mActivityStack.empty()) {
            mActivityStack.pop();
        }
    }

    /**
     * Installs the one shared listener on the content view and on every nested ViewGroup, depth
     * first. A ViewGroup holds only one hierarchy listener, so any listener set there earlier is
     * replaced. Null and non-ViewGroup views are ignored.
     */
    private static void attachHierarchyListener(View content) {
        if (content != null && content instanceof ViewGroup) {
            ViewGroup contentViewGroup = (ViewGroup) content;
            contentViewGroup.setOnHierarchyChangeListener(mHierarchyListener);
            int childCount = contentViewGroup.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                View child = contentViewGroup.getChildAt(i);
                attachHierarchyListener(child);
            }
        }
    }

    /**
     * Skins each child as soon as it is added to a watched ViewGroup and hooks the listener into
     * it, so the child's own later children are skinned too; removals need no work.
     */
    private static ViewGroup.OnHierarchyChangeListener mHierarchyListener = new ViewGroup.OnHierarchyChangeListener() {
        @Override
        public void onChildViewAdded(View parent, View child) {
            // A child under any ancestor tagged "type_no" is itself tagged "type_no" unless it
            // holds a non-String tag, so its own style tags are no longer read by applySkin.
            String typeTag = findTypeTag(child);
            if ("type_no".equals(typeTag) && (child.getTag() == null || child.getTag() instanceof String)) {
                child.setTag("type_no");
            }
            applySkin(child, true);
            attachHierarchyListener(child);
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {

        }
    };

    // Walks up the parents until one is tagged "type_no"; returns the last string tag seen.
    private static String findTypeTag(View child) {
        // Starts at the direct parent and climbs while the current tag is not "type_no", stopping
        // at the root, whose parent is not a View. Example: parent tagged "a", grandparent
        // untagged, topmost ancestor tagged "b" gives "b"; if the grandparent is tagged "type_no",
        // the climb stops there and gives "type_no". A null child or any exception gives "".
        String typeTag = "";
        try {
            if (child == null) {
                return typeTag;
            }
            View parentView = null;
            if (child.getParent() instanceof View) {
                parentView = (View) child.getParent();
            }
            if (parentView != null && (parentView.getTag() instanceof String)) {
                typeTag = (String) parentView.getTag();
            }
            while (parentView != null && !"type_no".equals(typeTag)) {
                if (parentView.getParent() instanceof View) {
                    parentView = (View) parentView.getParent();
                    if (parentView.getTag() instanceof String) {
                        typeTag = (String) parentView.getTag();
                    }
                } else {
                    parentView = null;
                }
            }
            return typeTag;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommonLogger().logException(e);
        }catch (Error error){
            error.printStackTrace();
        }
        return "";
    }


    /**
     * Re-skins only the content tree of the top stack entry, using the current colors; activities
     * lower in the stack keep their old styling, and listeners are not reattached. If the top
     * reference has been cleared, nothing happens, even when lower entries are still alive.
     */
    public static void refreshSkin() {
        AppLogger.getSmagretLogger().debug("换肤被调用");
        try {
            if (mActivityStack != null) {
                if (!mActivityStack.isEmpty()) {
                    WeakReference<Activity> weakActivity = mActivityStack.get(mActivityStack.size() - 1);
                    Activity activity = weakActivity.get();
                    if (activity != null) {
                        View content = activity.findViewById(android.R.id.content);
                        AppLogger.getSmagretLogger().debug("activity=" + activity + "mActivityStack.size()" + mActivityStack.size());
                        applySkin(content, true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommonLogger().logException(e);
        }catch (Error error){
            error.printStackTrace();
        }
    }

    /**
     * Tag that getViewTag uses for views without a String tag, but only while mUseFallbackTag is
     * true; with the initial values, such views get "".
     */
    private static String mFallbackTag = "";
    private static boolean mUseFallbackTag = false;

    private static String getViewTag(View view) {
        String tag = "";
        Object tagObject = view.getTag();
        if (tagObject != null && (tagObject instanceof String)) {
            tag = (String) tagObject;
        } else if (mUseFallbackTag) {
            tag = mFallbackTag;
        }
        return tag;
    }

    /**
     * For a ViewGroup with recursive set, the children are skinned first and then the group
     * itself. A list view gets its recycled views skinned, LinearLayout and RelativeLayout get a
     * background chosen by their tag, and any other ViewGroup is only recursed into. With
     * recursive false, a ViewGroup is left untouched. Every non-ViewGroup view goes to the leaf
     * branch, which checks its tag against each style substring in turn.
     */
    private static void applySkin(View view, boolean recursive) {
        if (view != null) {
            if (view instanceof ViewGroup) {
                if (recursive) {
                    ViewGroup viewGroup = (ViewGroup) view;
                    int childCount = viewGroup.getChildCount();
                    for (int i = 0; i < childCount; ++i) {
                        View child = viewGroup.getChildAt(i);
                        applySkin(child, true);
                    }
                    if (view instanceof AbsListView) {
                        AbsListView absListView = (AbsListView) view;
                        try {
                            // Also skin the recycled views kept in the list's RecycleBin
                            Field mRecyclerField = AbsListView.class.getDeclaredField("mRecycler");
                            mRecyclerField.setAccessible(true);
                            Object mRecycler = mRecyclerField.get(absListView);
                            Class<?> recycleBinClass = Class.forName("android.widget.AbsListView$RecycleBin");
                            Field mScrapViewsField = recycleBinClass.getDeclaredField("mScrapViews");
                            mScrapViewsField.setAccessible(true);
                            // Scrap views are detached from the list, so neither the getChildAt
                            // loop nor the hierarchy listener reaches them. The private field
                            // names are found by reflection; if they are absent, the catch below
                            // logs the failure, and the visible children have already been
                            // skinned.
                            ArrayList[] mScrapViews = (ArrayList[]) mScrapViewsField.get(mRecycler);
                            if (mScrapViews != null && mScrapViews.length > 0) {
                                for (int arrayIndex = 0; arrayIndex < mScrapViews.length; ++arrayIndex) {
                                    ArrayList arrayList = mScrapViews[arrayIndex];
                                    for (Iterator iterator = arrayList.iterator(); iterator.hasNext();) {
                                        View child = (View) iterator.next();
                                        applySkin(child, true);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppLogger.getCommonLogger().logException(e);
                        }
                    } else if (view instanceof LinearLayout || view instanceof RelativeLayout) {
                        // Matching uses contains, so "tag_skin_background_selector_black" also
                        // meets the plain selector check. Such a view is tinted with "#F18F00"
                        // first and then tinted again with "#4a4a4a" over the resulting
                        // background.
                        String tag = getViewTag(view);
                        if (tag != null) {
                            if (tag.contains("brackground_green_style")) {
                                view.setBackgroundColor(ThemeDrawableFactory.getInstance().getTopicColorInt(mContext));
                            }

                            if(tag.contains("tag_skin_background_selector")){
                                ThemeDrawableFactory.getInstance().setTintedBackground("#F18F00",view,view.getBackground());
                            }

                            if(tag.contains("tag_skin_background_selector_black")){
                                ThemeDrawableFactory.getInstance().setTintedBackground("#4a4a4a",view,view.getBackground());
                            }
                        }

                    }
                }
            } else {
                try {
                    String tag = getViewTag(view);
                    // The font color is parsed for every leaf. A parsed value of 0 (fully
                    // transparent black) skips all the styles below, and an unparseable string
                    // lands in this branch's catch.
                    int fontColorInt = Color.parseColor(mFontColor);
                    if (fontColorInt != 0) {
                        if (tag != null) {
                            if (tag.contains("oval_green_style")) {
                                view.setBackgroundDrawable(ThemeDrawableFactory.getInstance().createRoundButtonDrawable());
                            }
                            // Substring matching stacks styles: "skeleton_green_with_disable" and
                            // "tag_skin_skeleton_green_gray" both contain "skeleton_green". For
                            // those tags this outline drawable is set first and then replaced by
                            // the later, more specific one.
                            if (tag.contains("skeleton_green")) {
                                Drawable drawable = ThemeDrawableFactory.getInstance().createOutlineButtonDrawable(mContext);
                                view.setBackgroundDrawable(drawable);
                            }


                            if (tag.contains("skeleton_green_with_disable")){
                                view.setBackgroundDrawable(ThemeDrawableFactory.getInstance().createAccentOutlineDrawable(mContext));
                            }

                            if(tag.contains("tag_skin_skeleton_green_gray")){
                                Drawable drawable  = ThemeDrawableFactory.getInstance().createSimpleToggleDrawable(mContext);
                                view.setBackgroundDrawable(drawable);
                            }

                            // "tag_skin_text_color_black" uses fixed colors, while any other tag
                            // containing "tag_skin_text_color" uses the parsed font color.
                            if (tag.contains("tag_skin_text_color")) {
                                if (tag.contains("tag_skin_text_color_black")){
                                    if (view instanceof TextView) {
                                        ((TextView) view).setTextColor(Color.parseColor("#4a4a4a"));
                                    }
                                    // Button is a TextView, so the line above has already colored
                                    // it. The enabled state is read only here, so a later
                                    // setEnabled does not switch between "#4a4a4a" and "#CCCCCC"
                                    // until the next skin pass.
                                    if (view instanceof Button) {
                                        Button button=(Button) view;
                                        button.setTextColor(Color.parseColor("#4a4a4a"));
                                        if (button.isEnabled()){
                                            button.setTextColor(Color.parseColor("#4a4a4a"));
                                        }else {
                                            button.setTextColor(Color.parseColor("#CCCCCC"));
                                        }
                                    }
                                }else {
                                    if (view instanceof TextView) {
                                        ((TextView) view).setTextColor(fontColorInt);
                                    }
                                    if (view instanceof Button) {
                                        ((Button) view).setTextColor(fontColorInt);
                                    }
                                }

                            }
                            // A "green_white_text_color_with_disable" tag also matches here, so it
                            // gets this color list first and the disabled variant next.
                            if (tag.contains("green_white_text_color")) {
                                if (view instanceof TextView) {
                                    ((TextView) view).setTextColor(ThemeDrawableFactory.getInstance().createFontColorList(mContext));
                                }
                            }
                            if (tag.contains("green_white_text_color_with_disable")) {
                                if (view instanceof TextView) {
                                    ((TextView) view).setTextColor(ThemeDrawableFactory.getInstance().createFontColorDisabledList(mContext));
                                }
                            }
                            // CheckBox and RadioButton take the drawable as their button drawable
                            // and an ImageView takes it as its image; any other view with this tag
                            // is left as it is.
                            if (tag.contains("checkbox_style")) {

                                if (view instanceof CheckBox) {
                                    ((CheckBox) view).setButtonDrawable(ThemeDrawableFactory.getInstance().createCheckBoxDrawable(mContext));
                                }
                                if (view instanceof RadioButton) {
                                    ((RadioButton) view).setButtonDrawable(ThemeDrawableFactory.getInstance().createCheckBoxDrawable(mContext));
                                }

                                if (view instanceof ImageView) {
                                    ((ImageView) view).setImageDrawable(ThemeDrawableFactory.getInstance().createCheckBoxDrawable(mContext));
                                }
                            }


                            if (tag.contains("choiceview_style")) {
                                if (view instanceof ImageView) {
                                    ((ImageView) view).setImageDrawable(ThemeDrawableFactory.getInstance().createChoiceIconDrawable(mContext));
                                }
                            }
                            if (tag.contains("radio_button_style")) {
                                view.setBackgroundDrawable(ThemeDrawableFactory.getInstance().createCloseIconDrawable(mContext));
                            }
                            if (tag.contains("add_confirm_small_style")) {
                                if (view instanceof ImageView) {
                                    ((ImageView) view).setImageDrawable(ThemeDrawableFactory.getInstance().createConfirmAmallDrawable(mContext));
                                }
                            }
                            if (tag.contains("add_confirm_big_style")) {
                                view.setBackgroundDrawable(ThemeDrawableFactory.getInstance().createConfirmBigDrawable(mContext));
                            }

                            if (tag.contains("square_green_style")) {
                                view.setBackgroundDrawable(ThemeDrawableFactory.getInstance().createBorderedButtonDrawable());
                            }
                            if (tag.contains("skeleton_small_green")) {
                                view.setBackgroundDrawable(ThemeDrawableFactory.getInstance().createPillButtonDrawable(mContext));
                            }

                            if (tag.contains("tag_skin_oval_shape")){

                                if (view instanceof CheckBox) {
                                    view.setBackgroundDrawable(ThemeDrawableFactory.getInstance().createCircleCheckDrawable(mContext));
                                }
                            }

                            // Same stacking as in the layout branch: a black selector tag causes
                            // both tints, "#F18F00" first and then "#4a4a4a" over the result.
                            if (tag.contains("tag_skin_background_selector")){
                                ThemeDrawableFactory.getInstance().setTintedBackground("#F18F00",view,view.getBackground());
                            }

                            if (tag.contains("tag_skin_background_selector_black")){
                                ThemeDrawableFactory.getInstance().setTintedBackground("#4a4a4a",view,view.getBackground());
                            }

                            // Tints the image drawable when one is set and uses the background
                            // only when the image is null; a view that has both keeps its
                            // background unchanged.
                            if (tag.contains("tag_skin_image_style")){
                                if (view instanceof ImageView) {
                                  ImageView imageView = (ImageView) view;
                                    Drawable drawable = imageView.getDrawable();
                                    if (drawable != null) {
                                        imageView.setImageDrawable(ThemeDrawableFactory.getInstance().tintWithTopicColor(drawable));
                                    } else {
                                        drawable = imageView.getBackground();
                                        if (drawable != null) {
                                            imageView.setBackgroundDrawable(ThemeDrawableFactory.getInstance().tintWithTopicColor(drawable));
                                        }
                                    }
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    // The catch is per leaf, so a failure stops the remaining styles for this view
                    // only, and the caller's loop still skins its siblings.
                    e.printStackTrace();
                    AppLogger.getCommonLogger().logException(e);
                }catch (Error error){
                    error.printStackTrace();
                }
            }
        }
    }


}
