/*
 * Builds themed drawables and colour lists for buttons, check marks, icons and text from two
 * cached hex colour strings, a topic colour and a font colour. The single instance is created
 * while the class is initialized; its constructor reads both strings from AppSettingUtil and falls
 * back to "#F18F00". Most builders then parse the cached topic string with Color.parseColor on
 * every call. Shape builders combine GradientDrawables into StateListDrawables, which pick the
 * first entry whose state set matches. Icon builders load a resource and apply a SRC_ATOP colour
 * filter, either directly, through tintDrawable or through loadTintedDrawable.
 */
package com.zenlavex.homemate.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.ColorConverter;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.yidongtwo.R;

/** 创建主题相关的Drawable */
public class ThemeDrawableFactory {
    // 正常状态
    private final static int[] stateNotPressedEnabled = new int[]{
            -android.R.attr.state_pressed, android.R.attr.state_enabled};
    // 点击状态
    private final static int[] statePressedEnabled = new int[]{android.R.attr.state_pressed,
            android.R.attr.state_enabled};

    /**
     * Both arrays above require state_enabled and this one excludes it, so this entry never
     * overlaps them. Its place among the three in a StateListDrawable therefore does not change
     * which drawable is chosen.
     */
    private final static int[] stateDisabled = new int[]{-android.R.attr.state_enabled};

    /**
     * Captured once during class initialization, before the instance below is created. The
     * builders without a Context parameter use it for dp conversion and resource loading:
     * createRoundButtonDrawable, createBorderedButtonDrawable, createTriStateDrawable and
     * createCircleIndicatorDrawable.
     */
    private static Context appContext = ViHomeProApp.getAppCtx();

    /**
     * Shared by every builder and given no initializer, so the values the constructor writes
     * during class initialization remain. Nothing else assigns them, so a later change to the
     * setting is seen only by methods that query AppSettingUtil themselves.
     */
    private static String fontColor;
    private static String topicColor;
    /**
     * Created eagerly in the static initializer, so the constructor runs once, the first time the
     * class is used.
     */
    private static ThemeDrawableFactory instance = new ThemeDrawableFactory();

    public static ThemeDrawableFactory getInstance() {
        return instance;
    }

    /**
     * The settings are read only when ViHomeApplication.sAppSetting is non-null. When it is null,
     * or a stored value is empty, that string becomes "#F18F00". A non-empty string is kept as
     * stored, so it reaches Color.parseColor unchecked in the builders. Only getTopicColorValue
     * and getFontColorValue catch the IllegalArgumentException that parseColor throws.
     */
    private ThemeDrawableFactory() {
        if (ViHomeApplication.sAppSetting != null) {
            fontColor = AppSettingUtil.getFontColor();
            topicColor = AppSettingUtil.getTopicColor();
        }
        if (TextUtils.isEmpty(fontColor)) {
            fontColor = "#F18F00";
        }
        if (TextUtils.isEmpty(topicColor)) {
            topicColor = "#F18F00";
        }
    }

    /** 获取主色 color值 当topicColor不是合法的颜色值时，返回默认值 */
    public int getTopicColorValue() {
        // Color.parseColor throws for a string it cannot parse. The catch logs the exception and
        // returns the parsed default, so this method does not throw for a bad stored topic colour.
        int result;
        try {
            result = Color.parseColor(topicColor);
        } catch (Exception e) {
            AppLogger.getLogger().logException(e);
            result = Color.parseColor("#F18F00");
        }
        return result;

    }

    /** 获取字体颜色 color值 当fontColor不是合法的颜色值时，返回默认值 */
    public int getFontColorValue() {
        // Same fallback as getTopicColorValue, for the font colour. For example, a stored value
        // "abc" is logged and the parsed "#F18F00" is returned.
        int result;
        try {
            result = Color.parseColor(fontColor);
        } catch (Exception e) {
            AppLogger.getLogger().logException(e);
            result = Color.parseColor("#F18F00");
        }
        return result;

    }

    /** 创建一个button , 返回的stateDrawable 默认大小 最小宽度 */
    public StateListDrawable createRoundButtonDrawable() {
        // 60dp is more than half of the 48dp height given below, so the rounded rectangle is drawn
        // with fully round ends.
        int radius = LanguageUtil.dpToPx(appContext, 60f);

        int strokeColor1 = Color.parseColor(topicColor);
        int fillColor1 = Color.parseColor(topicColor);
        GradientDrawable drawable1 = new GradientDrawable();
        drawable1.setColor(fillColor1);
        drawable1.setCornerRadius(radius);
        // MATCH_PARENT is -1, which GradientDrawable treats as no intrinsic width, so the width
        // comes from the view. Only the 48dp height is a real intrinsic size.
        drawable1.setSize(ViewGroup.LayoutParams.MATCH_PARENT,
                LanguageUtil.dpToPx(appContext, 48f));
        // A zero-width stroke draws no border. drawable2 below differs from this one only by
        // setAlpha(200), about 78% opacity (200/255), which is the pressed look.
        drawable1.setStroke(0, strokeColor1);

        int strokeColor2 = Color.parseColor(topicColor);
        int fillColor2 = Color.parseColor(topicColor);
        GradientDrawable drawable2 = new GradientDrawable();
        drawable2.setColor(fillColor2);
        drawable2.setSize(ViewGroup.LayoutParams.MATCH_PARENT,
                LanguageUtil.dpToPx(appContext, 48f));
        drawable2.setCornerRadius(radius);
        drawable2.setAlpha(200);
        drawable2.setStroke(0, strokeColor2);

        StateListDrawable stateDrawable = new StateListDrawable();

        // Entries are matched in the order added, and pressed and not-pressed together cover every
        // state. The enabled state plays no part, so a disabled view shows the same full-colour
        // shape as an enabled one.
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable2);
        stateDrawable.addState(new int[]{-android.R.attr.state_pressed}, drawable1);
        return stateDrawable;
    }

    /** 创建一个 带边框的bottom , 返回的stateDrawable 默认大小 最小宽度 */
    public StateListDrawable createBorderedButtonDrawable() {
        // Same shapes as createRoundButtonDrawable, but with a 2dp border, 3dp corners and a
        // third, grey entry for the disabled state.
        int strokeWidth = LanguageUtil.dpToPx(appContext, 2f);
        int radius = LanguageUtil.dpToPx(appContext, 3f);

        String hexColor = "#CDCDCD";//#ffcdcdcd浅灰色
        // Both enabled drawables use the topic colour for fill and stroke, so their 2dp border
        // blends into the fill. Only the grey drawable has a visibly different border, using
        // hexColor.
        int strokeColor1 = Color.parseColor(topicColor);
        int fillColor1 = Color.parseColor(topicColor);
        GradientDrawable drawable1 = new GradientDrawable();
        drawable1.setColor(fillColor1);
        drawable1.setCornerRadius(radius);
        drawable1.setSize(ViewGroup.LayoutParams.MATCH_PARENT,
                LanguageUtil.dpToPx(appContext, 48f));
        drawable1.setStroke(strokeWidth, strokeColor1);

        int strokeColor2 = Color.parseColor(topicColor);
        int fillColor2 = Color.parseColor(topicColor);
        GradientDrawable drawable2 = new GradientDrawable();
        drawable2.setColor(fillColor2);
        drawable2.setSize(ViewGroup.LayoutParams.MATCH_PARENT,
                LanguageUtil.dpToPx(appContext, 48f));
        drawable2.setCornerRadius(radius);
        drawable2.setAlpha(200);
        drawable2.setStroke(strokeWidth, strokeColor2);

        int grayStrokeColor = Color.parseColor(hexColor);//浅灰色
        int grayFillColor = Color.parseColor("#DEDEDE");
        GradientDrawable grayDrawable = new GradientDrawable();
        grayDrawable.setColor(grayFillColor);
        grayDrawable.setSize(ViewGroup.LayoutParams.MATCH_PARENT,
                LanguageUtil.dpToPx(appContext, 48f));
        grayDrawable.setCornerRadius(radius);
        grayDrawable.setStroke(strokeWidth, grayStrokeColor);
        StateListDrawable stateDrawable = new StateListDrawable();

        // Trace: an enabled, pressed view matches the first entry and shows the 200-alpha
        // drawable. An enabled view that is not pressed fails the first entry and matches the
        // second. A disabled view fails both, since each requires enabled, and gets the grey one.
        stateDrawable.addState(statePressedEnabled, drawable2);
        stateDrawable.addState(stateNotPressedEnabled, drawable1);
        stateDrawable.addState(stateDisabled, grayDrawable);

        return stateDrawable;
    }

    /** 获取以指定颜色着色的Drawable */
    private Drawable loadTintedDrawable(Context context, String color, int resId, boolean needMutate) {
        // The colour is parsed before the resource is loaded, so an unparsable colour throws
        // before any drawable is read. mutate() gives the drawable its own state, so the colour
        // filter set below does not spread to other drawables loaded from the same resource.
        // createTriStateDrawable depends on this to keep three different tints of one resId.
        Drawable drawable;
        int tintcolor = Color.parseColor(color);
        if (needMutate) {
            drawable = ContextCompat.getDrawable(context, resId).mutate();  //mutate() 会创建一个新的
        } else {
            drawable = ContextCompat.getDrawable(context, resId);
        }
        // From Lollipop, the filter goes straight onto the loaded drawable. SRC_ATOP keeps each
        // pixel's alpha, so opaque pixels of the image take the tint while transparent ones stay
        // clear.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable.setColorFilter(tintcolor, PorterDuff.Mode.SRC_ATOP);
        } else {
            // On older versions, the resource is decoded as a bitmap and copied into a mutable
            // ARGB_8888 bitmap. The copy is drawn through a SRC_ATOP PorterDuffColorFilter paint,
            // into a rectangle sized by the drawable's intrinsic width and height. The result is
            // wrapped in a new BitmapDrawable, replacing the drawable loaded above.
            Bitmap sourceBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            Bitmap aimBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(aimBitmap);
            Paint paint = new Paint();
            Rect dst = new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            paint.setColorFilter(new PorterDuffColorFilter(tintcolor, PorterDuff.Mode.SRC_ATOP));
            canvas.drawBitmap(aimBitmap, null, dst, paint);
            drawable = new BitmapDrawable(context.getResources(), aimBitmap);
        }
        return drawable;
    }

    /** 单选框，以主题色做区分 */
    public StateListDrawable createCheckBoxDrawable(Context context) {
        // The checked icon is tinted without mutate(). Its intrinsic width sets the size of both
        // circles, so a 48px-wide icon gives 48×48px circles that match it.
        Drawable checked = loadTintedDrawable(context, topicColor, R.drawable.checkbox_selected_white, false);
        int strokeWidth = LanguageUtil.dpToPx(context, 2f);
        String hexColor = "#CCCCCC";//浅灰色

        int strokeColor = Color.parseColor(hexColor);
        int fillColor = context.getResources().getColor(R.color.white);
        int size = checked.getIntrinsicWidth();
        StateListDrawable stateDrawable = new StateListDrawable();

        Drawable drawableNotSelected = createCircleDrawable(size, fillColor, strokeWidth, strokeColor);
        int strokeColor2 = Color.parseColor(topicColor);
        int fillColor2 = context.getResources().getColor(R.color.white);
        Drawable drawablePressed = createCircleDrawable(size, fillColor2, strokeWidth, strokeColor2);
        // The pressed entry comes first, so a checked box that is being pressed shows the
        // topic-bordered empty circle, not the check. The second entry needs both not pressed and
        // not checked. Only a checked box that is not pressed reaches the third.
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, drawablePressed);
        stateDrawable.addState(new int[]{-android.R.attr.state_pressed, -android.R.attr.state_checked}, drawableNotSelected);
        stateDrawable.addState(new int[]{android.R.attr.state_checked}, checked);
        return stateDrawable;
    }

    /** 生成圆形Drawable */
    public GradientDrawable createCircleDrawable(
            int size, int fillColor, int strokeWidth, int strokeColor) {

        // size is used as both intrinsic width and height in pixels. The oval is a circle only
        // while the view keeps its bounds square.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setShape(GradientDrawable.OVAL);

        drawable.setSize(size, size);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /** 用color值对drawableResId的图像着色 */
    public Drawable tintDrawableWithColor(Context context, int colorId, int drawableResId) {
        // colorId goes straight to setColorFilter as an ARGB colour int. It must already be a
        // colour value, such as from getTopicColorValue, not an R.color resource id.
        Drawable drawable = context.getResources().getDrawable(drawableResId);
        drawable.setColorFilter(colorId, PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    /** 对号的图，以主题颜色着色 */
    public Drawable createChoiceIconDrawable(Context context) {
        // The icon builders from here to createSceneSelectMarkDrawable share one pattern. Each
        // parses the cached topic colour, loads a white icon resource and applies SRC_ATOP, so the
        // icon's opaque pixels take the topic colour. An unparsable stored colour makes any of
        // them throw.
        int color = Color.parseColor(topicColor);
        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_choice_white);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }


    /** 确认图标（小），以主题颜色着色 */
    public Drawable createConfirmAmallDrawable(Context context) {
        int color = Color.parseColor(topicColor);
        Drawable drawable = context.getResources().getDrawable(R.drawable.add_confirm_amall_white);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    /** 确认图标（大），以主题颜色着色 */
    public Drawable createConfirmBigDrawable(Context context) {
        int color = Color.parseColor(topicColor);
        Drawable drawable = context.getResources().getDrawable(R.drawable.add_confirm_big_white);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    /**
     * Unlike the other methods, this reads the topic colour from AppSettingUtil on every call, so
     * it reflects the current setting. When the setting is empty, it falls back to the colour
     * chosen by the constructor.
     */
    public Drawable createDeviceChoicedDrawable(Context context) {
        // For example, if the setting now holds "#00AA00" while the cached field still holds the
        // start-up colour, this icon is tinted with "#00AA00" and the other builders keep the
        // start-up colour. The cached field is not updated here.
        String currentTopicColor = AppSettingUtil.getTopicColor();
        int color = Color.parseColor(TextUtils.isEmpty(currentTopicColor) ? topicColor : currentTopicColor);
        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_device_choiced);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    /** 定时，左侧正常时的图像 */
    public Drawable createTimingLeftNormalDrawable(Context context) {
        int color = Color.parseColor(topicColor);
        Drawable drawable = context.getResources().getDrawable(R.drawable.timing_left_normal_white);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    /** 定时，左侧按下时的图像 */
    public Drawable createTimingLeftPressDrawable(Context context) {
        int color = Color.parseColor(topicColor);
        Drawable drawable = context.getResources().getDrawable(R.drawable.timing_left_press_white);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    /** 定时，右侧正常时的图像 */
    public Drawable createTimingRightNormalDrawable(Context context) {
        int color = Color.parseColor(topicColor);
        Drawable drawable = context.getResources().getDrawable(R.drawable.timing_right_normal_white);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    /** 定时，右侧按下时的图像 */
    public Drawable createTimingRightPressDrawable(Context context) {
        int color = Color.parseColor(topicColor);
        Drawable drawable = context.getResources().getDrawable(R.drawable.timing_right_press_white);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    /** 情景中，指示已选中的标记图像 */
    public Drawable createSceneSelectMarkDrawable(Context context) {
        int color = Color.parseColor(topicColor);
        Drawable drawable = context.getResources().getDrawable(R.drawable.scene_icon_select_mark_white);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }


    /** 将drawable 按照 topic 颜色进行tint操作, 并返回 */
    public Drawable tintWithTopicColor(Drawable drawable) {
        // The filter is applied to the drawable passed in, so the caller's instance is changed and
        // returned.
        return tintDrawable(topicColor, drawable);
    }

    /** 将drawable 按照指定color 颜色进行tint操作, 并返回 */
    public Drawable tintDrawable(String color, Drawable drawable) {
        // An empty colour, as reported by StringUtil2.isEmpty, is logged and replaced with the
        // topic colour. A non-empty unparsable one throws. The colour is parsed even for a null
        // drawable, which is then returned as null. The filter changes the given instance in
        // place, so the return value is the same object.
        if (StringUtil2.isEmpty(color)) {
            AppLogger.getLogger().e("the param color is null, you should check your param");
            color = topicColor;
        }
        int tintColor = Color.parseColor(color);
        if (drawable != null) {
            drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        }
        return drawable;
    }


    /** 将drawable 按照指定 colorResId 颜色进行tint操作, 并返回 */
    public Drawable tintDrawableWithResColor(Context context, int colorResId, int drawableRes) {
        // The colour comes from a resource id and is applied with SRC_IN rather than SRC_ATOP. For
        // an opaque colour both modes give the same pixels. A translucent colour differs, because
        // SRC_IN replaces the pixel colour entirely and keeps only the image's alpha.
        Drawable drawable = context.getResources().getDrawable(drawableRes);
        int tintColor = context.getResources().getColor(colorResId);
        if (drawable != null) {
            drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }


    /** 将drawable 按照 topic 颜色tint后作为 正常时和按下时的图像 */
    public StateListDrawable createTopicStateDrawable(Drawable drawable) {
        return createTintedStateDrawable(topicColor, drawable);
    }

    /** 将drawable 按照指定颜色tint后作为 正常时和按下时的图像 */
    public StateListDrawable createTintedStateDrawable(String color, Drawable drawable) {
        // The same tinted object is added for both not-pressed and pressed, so the view looks the
        // same either way. The drawable passed in is itself tinted.
        if (StringUtil2.isEmpty(color)) {
            AppLogger.getLogger().e("the param color is null, you should check your param");
            color = topicColor;
        }
        StateListDrawable stateDrawable = new StateListDrawable();
        Drawable pressedDrawable = tintDrawable(color, drawable);
        stateDrawable.addState(new int[]{-android.R.attr.state_pressed}, pressedDrawable);
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        return stateDrawable;
    }


    /** 创建一个stateDrawable
     * @param normalDrawable  正常状态的图像
     * @param pressedPicxelsDrawable      以主题色着色的图像
     * @return 着色后的stateDrawable
     */
    public StateListDrawable createStateDrawable(Drawable normalDrawable, Drawable pressedPicxelsDrawable) {
        // Trace: an enabled view that is not pressed matches the first entry and shows
        // normalDrawable untinted. A disabled view that is not pressed skips it and gets the
        // tinted drawable from the second entry. Any pressed view matches the third.
        // pressedPicxelsDrawable is tinted in place.
        StateListDrawable stateDrawable = new StateListDrawable();
        Drawable pressedPicxelsNormalDrawable = tintDrawable(topicColor, pressedPicxelsDrawable);
        stateDrawable.addState(stateNotPressedEnabled, normalDrawable);
        stateDrawable.addState(new int[]{-android.R.attr.state_pressed}, pressedPicxelsNormalDrawable);
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedPicxelsNormalDrawable);
        return stateDrawable;
    }

    /** 创建一个stateDrawable。根据enableColor、enableColor1 和 disabledColor 着色
     * @param enableColor 按钮可用且未按下状态下的颜色值
     * @param enableColor1 按钮可用且按下状态下的颜色值
     * @param disabledColor 按钮不可用状态下的颜色值
     */
    public StateListDrawable createTriStateDrawable(String enableColor, String enableColor1, String disabledColor, int resId) {
        // Each empty colour is replaced on its own. For example, ("#FFFFFF", "", "#CCCCCC", id)
        // keeps white for normal and grey for disabled, and uses the topic colour for pressed.
        if (StringUtil2.isEmpty(enableColor)) {
            AppLogger.getLogger().e("the param enableColor is null, you should check your param");
            enableColor = topicColor;
        }
        if (StringUtil2.isEmpty(enableColor1)) {
            AppLogger.getLogger().e("the param enableColor is null, you should check your param");
            enableColor1 = topicColor;
        }
        if (StringUtil2.isEmpty(disabledColor)) {
            AppLogger.getLogger().e("the param disableColor is null, you should check your param");
            disabledColor = topicColor;
        }

        StateListDrawable stateDrawable = new StateListDrawable();
        // The same resource is loaded three times with mutate enabled, so each entry carries its
        // own filter. These loads use appContext rather than a caller's context.
        Drawable normalDrawable = loadTintedDrawable(appContext, enableColor, resId, true);
        Drawable pressedDrawable = loadTintedDrawable(appContext, enableColor1, resId, true);
        Drawable disableDrawablegetInstance = loadTintedDrawable(appContext, disabledColor, resId, true);
        stateDrawable.addState(stateNotPressedEnabled, normalDrawable);
        stateDrawable.addState(statePressedEnabled, pressedDrawable);
        stateDrawable.addState(stateDisabled, disableDrawablegetInstance);
        return stateDrawable;
    }

    /** 将drawable 按照指定color颜色进行tint操作, 并作为backgroud */
    public void setTintedBackground(String color, View view, Drawable drawable) {
        if (StringUtil2.isEmpty(color)) {
            AppLogger.getLogger().e("the param color is null, you should check your param");
            color = topicColor;
        }
        // Builds the same single-look state list as createTintedStateDrawable and installs it as
        // the view's background. The drawable passed in is tinted in place.
        StateListDrawable stateDrawable = new StateListDrawable();
        Drawable pressedDrawable = tintDrawable(color, drawable);
        stateDrawable.addState(new int[]{-android.R.attr.state_pressed}, pressedDrawable);
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        view.setBackgroundDrawable(stateDrawable);
    }

    /** 将drawable 按照指定color颜色进行tint操作, 并作为CompoundDrawables */
    public void setTintedCompoundDrawable(String color, TextView view) {
        if (StringUtil2.isEmpty(color)) {
            AppLogger.getLogger().e("the param color is null, you should check your param");
            color = topicColor;
        }
        // getCompoundDrawables returns left, top, right and bottom. Only the top one (index 1) is
        // wrapped and set back. The other three positions are set to null, so any left, right or
        // bottom drawable is removed from the view.
        Drawable[] drawables = view.getCompoundDrawables();
        if (drawables == null || drawables.length != 4) return;
        Drawable drawable = drawables[1];
        StateListDrawable stateDrawable = new StateListDrawable();
        Drawable pressedDrawable = tintDrawable(color, drawable);
        stateDrawable.addState(new int[]{-android.R.attr.state_pressed}, pressedDrawable);
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        view.setCompoundDrawablesWithIntrinsicBounds(null, stateDrawable, null, null);
    }

    /** 将drawable 按照指定color颜色进行tint操作, 并作为imageView的图像 */
    public void setTintedImage(Context context, ImageView imageView, int drawableIResId, String color) {
        // Unlike tintDrawable, there is no empty-colour fallback. The string goes straight to
        // Color.parseColor, which throws for an empty or malformed value.
        Drawable drawable = loadTintedDrawable(context, color, drawableIResId, true);
        imageView.setImageDrawable(drawable);
    }

    /** 把默认颜色加载到imageView上 */
    public void setDefaultImage(Context context, ImageView imageView, int resId) {
        // The fixed grey "#4a4a4a" is applied to the loaded drawable in place. The return value of
        // tintDrawable is ignored because it is the same object.
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        ThemeDrawableFactory.getInstance().tintDrawable("#4a4a4a", drawable);
        imageView.setImageDrawable(drawable);
    }

    /** 把默认颜色加载到imageView上 */
    public void setDefaultBackground(Context context, ImageView imageView, int resId) {
        // Same as setDefaultImage, but the tinted drawable becomes the background, which is
        // stretched to the view's bounds instead of being laid out as the image.
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        ThemeDrawableFactory.getInstance().tintDrawable("#4a4a4a", drawable);
        imageView.setBackgroundDrawable(drawable);
    }

    /** 获取主色 colorInt值 */
    public int getTopicColorInt(Context context) {
        // The context is not used. Unlike getTopicColorValue, this throws if the cached topic
        // string cannot be parsed.
        return Color.parseColor(topicColor);
    }

    /** 未选中时为关闭图标，选中时为主题色对号的图像 */
    public StateListDrawable createCloseIconDrawable(Context context) {
        // The checked image is a mutated, topic-tinted copy of the check icon. The close icon is
        // used as loaded.
        Drawable notSelcted = context.getResources().getDrawable(R.drawable.icon_close);
        Drawable selected = loadTintedDrawable(context, topicColor, R.drawable.icon_choice_white, true);

        StateListDrawable stateDrawable = new StateListDrawable();
        // The first entry needs not pressed and not checked; the second needs checked. An
        // unchecked view being pressed matches neither, so the StateListDrawable draws nothing
        // during the press. A checked view shows the check whether pressed or not.
        stateDrawable.addState(new int[]{-android.R.attr.state_pressed, -android.R.attr.state_checked}, notSelcted);//安静状态
        stateDrawable.addState(new int[]{android.R.attr.state_checked}, selected);
        return stateDrawable;
    }

    /**
     * Parses the cached topic colour and passes it to createOutlineDrawable, so this throws if the
     * stored string is unparsable.
     */
    public StateListDrawable createOutlineButtonDrawable(Context context) {
        return createOutlineDrawable(context, Color.parseColor(topicColor));
    }

    /** 创建一个 仅带边框的 bottom , 返回的stateDrawable 默认大小 最小宽度 */
    public StateListDrawable createOutlineDrawable(Context context, int topicColor) {
        // The int parameter topicColor hides the static string field of the same name, so
        // everything below uses the colour passed in. Not pressed gives a transparent pill with a
        // 1dp border. Pressed gives the same pill filled with that colour. There is no disabled
        // entry.
        int height = LanguageUtil.dpToPx(context, 48f);
        int strokeWidth = LanguageUtil.dpToPx(context, 1f);
        int radius = LanguageUtil.dpToPx(context, 60f);

        int strokeColor1 = topicColor;
        int fillColor1 = context.getResources().getColor(R.color.transparent);
        GradientDrawable drawable1 = new GradientDrawable();
        drawable1.setColor(fillColor1);
        drawable1.setCornerRadius(radius);
        drawable1.setSize(ViewGroup.LayoutParams.MATCH_PARENT, height);
        drawable1.setStroke(strokeWidth, strokeColor1);

        int strokeColor2 = topicColor;
        int fillColor2 = topicColor;
        GradientDrawable drawable2 = new GradientDrawable();
        drawable2.setColor(fillColor2);
        drawable2.setSize(ViewGroup.LayoutParams.MATCH_PARENT, height);
        drawable2.setCornerRadius(radius);
        drawable2.setStroke(strokeWidth, strokeColor2);

        StateListDrawable stateDrawable = new StateListDrawable();

        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable2);
        stateDrawable.addState(new int[]{-android.R.attr.state_pressed}, drawable1);
        return stateDrawable;
    }

    /** 创建一个 带边框的 bottom , 返回的stateDrawable 默认大小 最小宽度 */
    public StateListDrawable createAccentOutlineDrawable(Context context) {
        // Enabled and not pressed shows a transparent pill with a 1dp topic border. Enabled and
        // pressed shows the filled pill. Disabled keeps the transparent fill with the border at
        // alpha 127 of 255, which is 49.8%.
        int height = LanguageUtil.dpToPx(context, 48f);
        int strokeWidth = LanguageUtil.dpToPx(context, 1f);
        int radius = LanguageUtil.dpToPx(context, 60f);

        int strokeColor1 = Color.parseColor(topicColor);
        int fillColor1 = context.getResources().getColor(R.color.transparent);
        GradientDrawable drawable1 = new GradientDrawable();
        drawable1.setColor(fillColor1);
        drawable1.setCornerRadius(radius);
        drawable1.setSize(ViewGroup.LayoutParams.MATCH_PARENT, height);
        drawable1.setStroke(strokeWidth, strokeColor1);

        int strokeColor2 = Color.parseColor(topicColor);
        int fillColor2 = Color.parseColor(topicColor);
        GradientDrawable drawable2 = new GradientDrawable();
        drawable2.setColor(fillColor2);
        drawable2.setSize(ViewGroup.LayoutParams.MATCH_PARENT, height);
        drawable2.setCornerRadius(radius);
        drawable2.setStroke(strokeWidth, strokeColor2);

        int grayFillColor = fillColor1;
        GradientDrawable drawable3 = new GradientDrawable();
        drawable3.setColor(grayFillColor);
        drawable3.setSize(ViewGroup.LayoutParams.MATCH_PARENT, height);
        drawable3.setCornerRadius(radius);
        drawable3.setStroke(strokeWidth, ColorConverter.withAlpha(127, strokeColor2)); //约50%透明度的主题颜色

        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(statePressedEnabled, drawable2);
        stateDrawable.addState(stateNotPressedEnabled, drawable1);
        stateDrawable.addState(stateDisabled, drawable3);

        return stateDrawable;
    }

    /** 创建一个 带边框的 bottom , 返回的stateDrawable 默认大小 最小宽度 */
    public StateListDrawable createGrayOutlineDrawable(Context context) {
        // Same as createAccentOutlineDrawable, except that the disabled pill has a fully opaque
        // "#909090" border instead of a faded topic one.
        int height = LanguageUtil.dpToPx(context, 48f);
        int strokeWidth = LanguageUtil.dpToPx(context, 1f);
        int radius = LanguageUtil.dpToPx(context, 60f);

        int strokeColor1 = Color.parseColor(topicColor);
        int fillColor1 = context.getResources().getColor(R.color.transparent);
        GradientDrawable drawable1 = new GradientDrawable();
        drawable1.setColor(fillColor1);
        drawable1.setCornerRadius(radius);
        drawable1.setSize(ViewGroup.LayoutParams.MATCH_PARENT, height);
        drawable1.setStroke(strokeWidth, strokeColor1);

        int strokeColor2 = Color.parseColor(topicColor);
        int fillColor2 = Color.parseColor(topicColor);
        GradientDrawable drawable2 = new GradientDrawable();
        drawable2.setColor(fillColor2);
        drawable2.setSize(ViewGroup.LayoutParams.MATCH_PARENT, height);
        drawable2.setCornerRadius(radius);
        drawable2.setStroke(strokeWidth, strokeColor2);

        int grayFillColor = fillColor1;
        int grayStrokeColor = Color.parseColor("#909090");//灰色
        GradientDrawable grayDrawable = new GradientDrawable();
        grayDrawable.setColor(grayFillColor);
        grayDrawable.setSize(ViewGroup.LayoutParams.MATCH_PARENT, height);
        grayDrawable.setCornerRadius(radius);
        grayDrawable.setStroke(strokeWidth, grayStrokeColor);

        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(statePressedEnabled, drawable2);
        stateDrawable.addState(stateNotPressedEnabled, drawable1);
        stateDrawable.addState(stateDisabled, grayDrawable);

        return stateDrawable;
    }

    /** 创建一个 灰色边框的 bottom > 默认大小 最小宽度 */
    public StateListDrawable createGrayButtonDrawable(Context context) {
        // Both entries require state_enabled, so a disabled view matches neither and this
        // background draws nothing. Pressed fills the pill with the same grey as its border.
        int height = LanguageUtil.dpToPx(context, 48f);
        int strokeWidth = LanguageUtil.dpToPx(context, 1f);
        int radius = LanguageUtil.dpToPx(context, 60f);

        int grayStrokeColor = Color.parseColor("#909090");
        int fillColor1 = context.getResources().getColor(R.color.transparent);
        GradientDrawable drawable1 = new GradientDrawable();
        drawable1.setColor(fillColor1);
        drawable1.setCornerRadius(radius);
        drawable1.setSize(ViewGroup.LayoutParams.MATCH_PARENT, height);
        drawable1.setStroke(strokeWidth, grayStrokeColor);

        int strokeColor2 = Color.parseColor("#909090");
        int fillColor2 = Color.parseColor("#909090");
        GradientDrawable drawable2 = new GradientDrawable();
        drawable2.setColor(fillColor2);
        drawable2.setSize(ViewGroup.LayoutParams.MATCH_PARENT, height);
        drawable2.setCornerRadius(radius);
        drawable2.setStroke(strokeWidth, strokeColor2);

        StateListDrawable stateDrawable = new StateListDrawable();

        stateDrawable.addState(statePressedEnabled, drawable2);
        stateDrawable.addState(stateNotPressedEnabled, drawable1);
        return stateDrawable;
    }

    /** 创建一个圆角矩形的Drawable，可用时为主题色边框，不可用时为浅灰色 */
    public StateListDrawable createSimpleToggleDrawable(Context context) {
        // Enabled shows a transparent rectangle with a 1dp topic border and 3dp corners. Disabled
        // fills and borders the shape with the same "#CCCCCC", so its border cannot be told apart
        // from the fill.
        int height = LanguageUtil.dpToPx(context, 48f);
        int strokeWidth = LanguageUtil.dpToPx(context, 1f);
        int radius = LanguageUtil.dpToPx(context, 3f);
        int strokeColor1 = Color.parseColor(topicColor);
        int fillColor1 = context.getResources().getColor(R.color.transparent);
        GradientDrawable drawable1 = new GradientDrawable();
        drawable1.setColor(fillColor1);
        drawable1.setCornerRadius(radius);
        drawable1.setSize(ViewGroup.LayoutParams.MATCH_PARENT, height);
        drawable1.setStroke(strokeWidth, strokeColor1);

        int grayFillColor = Color.parseColor("#CCCCCC");
        int grayStrokeColor = Color.parseColor("#CCCCCC");//浅灰色
        GradientDrawable grayDrawable = new GradientDrawable();
        grayDrawable.setColor(grayFillColor);
        grayDrawable.setSize(ViewGroup.LayoutParams.MATCH_PARENT, height);
        grayDrawable.setCornerRadius(radius);
        grayDrawable.setStroke(strokeWidth, grayStrokeColor);

        StateListDrawable stateDrawable = new StateListDrawable();

        stateDrawable.addState(new int[]{android.R.attr.state_enabled}, drawable1);
        stateDrawable.addState(new int[]{-android.R.attr.state_enabled}, grayDrawable);

        return stateDrawable;
    }

    /** EditText 焦点判断，以主题色区分 */
    public StateListDrawable createFocusEditDrawable(Context context) {
        // Both states use the same "#EAEAEA" fill and shape. Focus changes only the stroke, from
        // light grey to the topic colour.
        int height = LanguageUtil.dpToPx(context, 48f);
        // dpToPx rounds 0.8dp to whole pixels, so on a screen with density below 0.625 the stroke
        // width becomes 0 and no border is drawn.
        int strokeWidth = LanguageUtil.dpToPx(context, .8f);
        int radius = LanguageUtil.dpToPx(context, 5f);
        int grayStrokeColor = Color.parseColor("#CCCCCC");//浅灰色
        int grayFillColor = Color.parseColor("#EAEAEA");
        GradientDrawable grayDrawable = new GradientDrawable();//正常状态
        grayDrawable.setColor(grayFillColor);
        grayDrawable.setCornerRadius(radius);
        grayDrawable.setSize(ViewGroup.LayoutParams.MATCH_PARENT, height);
        grayDrawable.setStroke(strokeWidth, grayStrokeColor);

        int strokeColor1 = Color.parseColor(topicColor);
        int fillColor1 = Color.parseColor("#EAEAEA");
        GradientDrawable drawable1 = new GradientDrawable();
        drawable1.setColor(fillColor1);
        drawable1.setSize(ViewGroup.LayoutParams.MATCH_PARENT, height);
        drawable1.setCornerRadius(radius);
        drawable1.setStroke(strokeWidth, strokeColor1);

        StateListDrawable stateDrawable = new StateListDrawable();

        stateDrawable.addState(new int[]{android.R.attr.state_focused}, drawable1);
        stateDrawable.addState(new int[]{-android.R.attr.state_focused}, grayDrawable);
        return stateDrawable;
    }

    /**
     * 创建一个主题颜色的实心圆形图标
     */
    public StateListDrawable createCircleToggleDrawable(Context context) {
        // The value named radius is passed as both width and height, so the circle's diameter is
        // 40dp. The same solid topic-coloured drawable is added for unchecked and checked, so the
        // look does not change with the checked state.
        int selectedFillColor = Color.parseColor(topicColor);
        int radius = LanguageUtil.dpToPx(context, 40f);
        int strokeWidth = LanguageUtil.dpToPx(context, 1f);
        int normalStrokeColor = context.getResources().getColor(R.color.bg_white_gray);//浅灰色
        GradientDrawable drawable1 = new GradientDrawable();
        drawable1.setColor(selectedFillColor);
        drawable1.setShape(GradientDrawable.OVAL);
        drawable1.setSize(radius, radius);

        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[]{-android.R.attr.state_checked}, drawable1);
        stateDrawable.addState(new int[]{android.R.attr.state_checked}, drawable1);
        return stateDrawable;
    }

    /**
     * 创建一个圆形框随主题颜色变化的图标
     */
    public StateListDrawable createCircleCheckDrawable(Context context) {
        // Unchecked shows a transparent 40dp circle with a 1dp bg_white_gray ring. Checked shows a
        // solid topic-coloured circle without a stroke, so checking fills the ring.
        int selectedFillColor = Color.parseColor(topicColor);
        int radius = LanguageUtil.dpToPx(context, 40f);
        int strokeWidth = LanguageUtil.dpToPx(context, 1f);
        int normalStrokeColor = context.getResources().getColor(R.color.bg_white_gray);//浅灰色
        GradientDrawable drawableNormal = new GradientDrawable();
        drawableNormal.setColor(context.getResources().getColor(R.color.transparent));
        drawableNormal.setShape(GradientDrawable.OVAL);
        drawableNormal.setStroke(strokeWidth, normalStrokeColor);
        drawableNormal.setSize(radius, radius);
        GradientDrawable drawablePressed = new GradientDrawable();
        drawablePressed.setColor(selectedFillColor);
        drawablePressed.setShape(GradientDrawable.OVAL);
        drawablePressed.setSize(radius, radius);

        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[]{-android.R.attr.state_checked}, drawableNormal);
        stateDrawable.addState(new int[]{android.R.attr.state_checked}, drawablePressed);
        return stateDrawable;
    }

    /**
     * 创建一个主题颜色的圆形图标
     */
    public StateListDrawable createCircleTapDrawable(Context context) {
        // setSize(-1, -1) leaves no intrinsic size, so the oval fills whatever bounds the view
        // gives it. Its stroke uses the fill colour and disappears into it. One drawable serves
        // both pressed and not pressed.
        int normalStrokeColor = Color.parseColor(topicColor);
        int strokeWidth = LanguageUtil.dpToPx(context, 1f);
        int selectedFillColor = normalStrokeColor;
        GradientDrawable drawablePressed = new GradientDrawable();
        drawablePressed.setColor(selectedFillColor);
        drawablePressed.setShape(GradientDrawable.OVAL);
        drawablePressed.setStroke(strokeWidth, normalStrokeColor);
        drawablePressed.setSize(-1, -1);

        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[]{-android.R.attr.state_pressed}, drawablePressed);
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, drawablePressed);
        return stateDrawable;
    }

    /**
     * 创建一个渐变的，主题色边框的圆角Drawable
     */
    public StateListDrawable createGradientCheckDrawable(Context context) {
        // The two-entry int array is drawn as a gradient from bottom to top, inside a 3dp-rounded
        // rectangle with a 1dp topic border. MATCH_PARENT sizes leave no intrinsic size, and the
        // same drawable is used checked or unchecked.
        int strokeWidth = LanguageUtil.dpToPx(context, 1f);
        int radius = LanguageUtil.dpToPx(context, 3f);
        int strokeColor = Color.parseColor(topicColor);
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{16777215, 0});
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        drawable.setCornerRadius(radius);
        drawable.setStroke(strokeWidth, strokeColor);

        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[]{-android.R.attr.state_checked}, drawable);
        stateDrawable.addState(new int[]{android.R.attr.state_checked}, drawable);
        return stateDrawable;
    }

    /** 主题色边框的圆角按键 */
    public StateListDrawable createPillButtonDrawable(Context context) {
        // Intrinsic size is 60×30dp. The fill is transparent in both states, so the pressed
        // entry's setAlpha(200) only fades the topic border, to about 78%.
        int width = LanguageUtil.dpToPx(context, 60);
        int height = LanguageUtil.dpToPx(context, 30);
        int strokeWidth = LanguageUtil.dpToPx(context, 1f);
        int radius = LanguageUtil.dpToPx(context, 3f);

        int strokeColor = Color.parseColor(topicColor);
        int fillColor1 = context.getResources().getColor(R.color.transparent);
        GradientDrawable drawable1 = new GradientDrawable();
        drawable1.setColor(fillColor1);
        drawable1.setCornerRadius(radius);
        drawable1.setSize(width, height);
        drawable1.setStroke(strokeWidth, strokeColor);

        int strokeColor2 = strokeColor;
        int fillColor2 = fillColor1;
        GradientDrawable drawable2 = new GradientDrawable();
        drawable2.setColor(fillColor2);
        drawable2.setSize(width, height);
        drawable2.setCornerRadius(radius);
        drawable2.setAlpha(200);
        drawable2.setStroke(strokeWidth, strokeColor2);

        StateListDrawable stateDrawable = new StateListDrawable();

        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable2);
        stateDrawable.addState(new int[]{-android.R.attr.state_pressed}, drawable1);
        return stateDrawable;
    }

    /** 主题色的小圆点 */
    public StateListDrawable createCircleIndicatorDrawable() {
        // A 22dp topic-coloured circle sized with appContext. The same drawable is registered for
        // pressed and not pressed, so it never changes with touch.
        int color = Color.parseColor(topicColor);

        int size = LanguageUtil.dpToPx(appContext, 22);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setSize(size, size);

        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[]{-android.R.attr.state_pressed}, drawable);
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable);
        return stateDrawable;
    }

    /** 创建字体颜色对象 */
    public ColorStateList createFontColorList(Context context) {
        // Arguments in order: the font colour normally, white while pressed and enabled, the font
        // colour while focused, and the font colour when disabled. Only a press changes the text
        // colour.
        return createColorStateList(Color.parseColor(fontColor) ,
                context.getResources().getColor(R.color.white),
                Color.parseColor(fontColor),
                Color.parseColor(fontColor));

    }

    /** 创建字体颜色对象 */
    public ColorStateList createFontColorDisabledList(Context context) {
        // Differs from createFontColorList only in the disabled colour, which is the font colour
        // with alpha 127, about half opacity.
        return createColorStateList(Color.parseColor(fontColor) ,
                context.getResources().getColor(R.color.white),
                Color.parseColor(fontColor),
                ColorConverter.withAlpha(127,Color.parseColor(fontColor)));

    }
    /** 创建字体颜色对象 */
    public ColorStateList createGrayColorList(Context context) {
        // The same mapping as createFontColorList, with "#909090" in place of the font colour.
        return createColorStateList(Color.parseColor("#909090") ,
                context.getResources().getColor(R.color.white),
                Color.parseColor("#909090"),
                Color.parseColor("#909090"));

    }

    /** 创建字体颜色对象 */
    public ColorStateList createColorStateList(int normal,int white, int pressed,int disabled) {
        // colors[i] belongs to states[i], and ColorStateList takes the first row that matches, so
        // both arrays must be reordered together. Trace: pressed and enabled gives white; enabled
        // and focused gives pressed; enabled alone gives normal. A disabled but focused view
        // matches the fourth row and gets pressed, not disabled. A disabled unfocused view gets
        // disabled.
        int[] colors = new int[]{
                white,//可用&&按压状态
                pressed,//可用&&focused状态
                normal,//可用状态
                pressed,//focused状态
                disabled,//无效状态
                normal//默认状态
        };
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},
                new int[]{android.R.attr.state_focused, android.R.attr.state_enabled},
                new int[]{android.R.attr.state_enabled},
                new int[]{android.R.attr.state_focused},
                new int[]{-android.R.attr.state_enabled},
                new int[]{}
        };
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

    /**
     * 开锁按钮背景：主题色的带边框按钮
     */
    public Drawable getUnlockBackground(Context context) {
        // The context is not used. The drawable is built through createBorderedButtonDrawable with
        // appContext, and a new one is made on every call.
        return createBorderedButtonDrawable();
    }

    /**
     * 主题色的圆角按钮背景
     */
    public Drawable getButtonBackground(Context context) {
        // The context is not used. A new round topic-coloured button drawable is built on every
        // call with appContext.
        return createRoundButtonDrawable();
    }

    /**
     * 主题色按钮上的文字颜色：字体主题色，未设置时为白色
     */
    public int getButtonTextColor(Context context) {
        // The setting is read on every call. When it is empty, the result is Color.WHITE.
        // Otherwise getFontColorValue parses the fontColor cached by the constructor. For example,
        // a font colour stored as "#333333" before start-up gives that colour here.
        return TextUtils.isEmpty(AppSettingUtil.getFontColor()) ? Color.WHITE : getFontColorValue();
    }
}
