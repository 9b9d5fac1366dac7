/*
 * Title bar with a left button, centered title, right button, extra right text, bottom line,
 * loading spinner and a small status circle, all inflated from one layout. init reads the styled
 * attributes and picks default colors from titleBgStyle and the saved font color; initViews then
 * applies them and decides, for each side, whether the image or the text view is shown.
 * leftShowType, rightShowType and shouldShowRightItem record that choice, and the runtime setters
 * update them, so the listener setters attach to whichever view is current at call time. The
 * spinner is reference counted across show and cancel calls, and a main-looper Handler returns the
 * circle to its normal drawable after it flashes red.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.AppResources;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.yidongtwo.R;

/**
 * 自定义标题栏
 */
public class NavigationBar extends RelativeLayout {

    /**
     * Delay in milliseconds (100) before the circle reverts when showViewCircle is called again
     * within fastInterval of the previous call.
     */
    private static final int HIDE_DELAY_300 = 100;

    /**
     * Delay in milliseconds before the circle reverts after a call that is not within fastInterval
     * of the previous one, including the first call, because curTime starts at 0.
     */
    private static final int HIDE_DELAY_1000 = 1000;

    /**
     * 重置为正常颜色
     */
    private static final int WHAT_RESET_NORMAL = 1;


    /**
     * 返回文字还是图片
     */
    private int leftShowType;
    private TextView leftTextView;
    private LinearLayout rightBarLayout;
    private LinearLayout leftBarLayout;
    // 右侧按钮显示文字还是图片
    private int rightShowType;
    private TextView rightTextView;
    // 左侧按钮是否显示
    private boolean shouldShowLeftItem;
    // 右侧按钮是否显示
    private boolean shouldShowRightItem;
    private MarqueeTextView titleTextView;
    private String title;
    private ImageView leftImageView;
    private ImageView right_iv;
    // 右侧按钮添加额外的文本控件
    private TextView mExtraRightTv;
    private LinearLayout rootLayout;

    private ProgressBar loadProgressBar;
    private View lineView; //标题栏底线
    private float titleSize; // 标题字体大小
    private float leftTextSize; // 左侧文本字体大小
    private int leftResId; // 左侧图片id
    private int rightResId; // 右侧图片id
    private int extraRightResId; // 右侧按钮添加额外的文本资源名称
    private int leftTextColor;
    private int rightTextColor;
    private int titleColor;
    private float rightTextSize; // 右侧文本字体大小
    private int lineColor; // 分割线色
    private int progressCount; //加载进度条出现次数,当为0时进度条才会去设置为gone
    private int titleBgStyle;
    private int rootBackgroundColor;
    private View view_circle;
    private boolean isShowCircleView;

    /**
     * Read once in init; when non-empty it replaces green as the default button text color and the
     * GREEN background. Color.parseColor throws IllegalArgumentException for a string it cannot
     * parse.
     */
    private String fontColor;
    /**
     * Taken from styled attribute 1; when true and the current user is not a family admin,
     * initViews makes the whole right bar invisible.
     */
    private boolean isCheckPermissions = false;

    public NavigationBar(Context context) {
        super(context);
        init(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NavigationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * The layout must be inflated before initViews looks up its children, and every color and size
     * field is settled here before initViews reads it. The public setters rely on initViews having
     * filled the view fields.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_navigation_bar, this, true);
        fontColor = AppSettingUtil.getFontColor();
        if (attrs != null) {
            // Indices below are positions within the NavigationBar styleable
            TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources
                    .Styleable.NavigationBar);
            leftResId = typedArray.getResourceId(2, 0);
            // Show types use 1 for image and any other value for text; the left side defaults to
            // image, while the right side (index 8, default 0) defaults to text.
            leftShowType = typedArray.getInt(3, 1);
            leftTextSize = typedArray.getDimension(5, getResources().getDimension(R.dimen
                    .text_normal));
            lineColor = typedArray.getColor(6, getResources().getColor(R.color
                    .nav_line));

            rightResId = typedArray.getResourceId(7, 0);
            extraRightResId = typedArray.getResourceId(0, 0);
            rightShowType = typedArray.getInt(8, 0);
            rightTextSize = typedArray.getDimension(10, getResources().getDimension(R.dimen
                    .text_normal));

            // By default the left button is shown and the right one is not, so a right button
            // appears only when its attribute or a later setter enables it.
            shouldShowLeftItem = typedArray.getBoolean(13, true);
            shouldShowRightItem = typedArray.getBoolean(14, false);

            title = typedArray.getString(17);
            titleSize = typedArray.getDimension(18, getResources().getDimension(R.dimen
                    .text_big));
            // Style 0 is the light bar; styles 1 and 2 are the white-on-color variants and differ
            // only in their default background, green or transparent.
            titleBgStyle = typedArray.getInt(15, 0);
            isCheckPermissions = typedArray.getBoolean(1, false);
            isShowCircleView = typedArray.getBoolean(12, false);
            int defaultTitleColor;
            int defaultTextColor = 0;
            int fontTextColor;
            // Despite its name, defaultTextColor is the default root background, while
            // fontTextColor is the default for both button texts. Example: style 2 with no color
            // attributes gives white title and button text over a transparent bar.
            if (titleBgStyle == 1 || titleBgStyle == 2) {
                defaultTitleColor = getResources().getColor(R.color.white);
                fontTextColor = getResources().getColor(R.color.white);
                if (titleBgStyle == 1) {
                    defaultTextColor = getResources().getColor(R.color.green);
                }
                if (titleBgStyle == 2) {
                    defaultTextColor = getResources().getColor(R.color.transparent);
                }
            } else {
                // Style 0 and any value other than 1 or 2 land here; a non-empty fontColor takes
                // priority over green for button text, while the title and background keep fixed
                // resource colors.
                defaultTitleColor = getResources().getColor(R.color.title_color);
                defaultTextColor = getResources().getColor(R.color.navigation_bar_background);
                if (!TextUtils.isEmpty(fontColor)) {
                    fontTextColor = Color.parseColor(fontColor);
                } else {
                    fontTextColor = getResources().getColor(R.color.green);
                }
            }

            // Explicit color attributes always override the style-derived defaults computed above.
            titleColor = typedArray.getColor(16,
                    defaultTitleColor);
            rootBackgroundColor = typedArray.getColor(11,
                    defaultTextColor);

            leftTextColor = typedArray.getColor(4,
                    fontTextColor);
            rightTextColor = typedArray.getColor(9,
                    fontTextColor);

            // Recycled after its last read; the TypedArray must not be used after this.
            typedArray.recycle();
        } else {
            // Without XML attributes only the side flags are set: an image back button and no
            // right button. Colors, sizes, title and resource ids keep their zero or null
            // defaults.
            shouldShowLeftItem = true;
            leftShowType = 1;
            shouldShowRightItem = false;
        }
        initViews();
    }

    private void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.root_ll);
        leftImageView = (ImageView) findViewById(R.id.left_iv);
        leftTextView = (TextView) findViewById(R.id.left_tv);
        right_iv = (ImageView) findViewById(R.id.right_iv);
        rightTextView = (TextView) findViewById(R.id.right_tv);
        mExtraRightTv = (TextView) findViewById(R.id.extra_right_tv);
        titleTextView = (MarqueeTextView) findViewById(R.id.title_tv);
        lineView = findViewById(R.id.line_v);
        view_circle = findViewById(R.id.view_circle);
        loadProgressBar = (ProgressBar) findViewById(R.id.title_page_loading_anim);

        leftBarLayout = (LinearLayout) findViewById(R.id.left_lly);
        rightBarLayout = (LinearLayout) findViewById(R.id.right_lly);

        // INVISIBLE keeps the right bar's space in the layout. The permission check runs only
        // here, so a later change of admin status is reflected only through
        // setRightBarLayoutVisibility.
        if (FamilyManager.isCurrentUserFamilyAdmin() == false && isCheckPermissions) {
            rightBarLayout.setVisibility(INVISIBLE);
        } else {
            rightBarLayout.setVisibility(VISIBLE);
        }

        // 标题栏背景色
        rootLayout.setBackgroundColor(rootBackgroundColor);
        // 设置线条色
        lineView.setBackgroundColor(lineColor);
        // 极简版标题栏是否分割线
        if (titleBgStyle == 1 || titleBgStyle == 2) {
            lineView.setVisibility(GONE);
        } else {
            lineView.setVisibility(VISIBLE);
        }

        titleTextView.setTextColor(titleColor);
        titleTextView.setText(title);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        if (isShowCircleView) {
            view_circle.setVisibility(VISIBLE);
        } else {
            view_circle.setVisibility(GONE);
        }

        // 如果需要左侧按钮
        if (shouldShowLeftItem) {
            // 如果是显示图片类型的按钮
            if (leftShowType == 1) {
                // The same attribute serves as a drawable in image mode and a string resource in
                // text mode, and 0 means unset. With no id, style 0 gets the black arrow and
                // styles 1 and 2 the white one; any other style sets no image here.
                if (leftResId > 0) {
                    leftImageView.setImageResource(leftResId);
                } else {
                    if (titleBgStyle == 0) {
                        leftImageView.setImageResource(R.drawable.btn_navbar_back_black);
                    } else if (titleBgStyle == 1 || titleBgStyle == 2) {
                        leftImageView.setImageResource(R.drawable.btn_navbar_back_white);
                    }

                }
                leftImageView.setVisibility(VISIBLE);
                leftTextView.setVisibility(GONE);
            } else {
                if (leftResId > 0) {
                    leftTextView.setText(leftResId);
                }

                // Size and color are applied even when no text id is given, so text set later
                // through setLeftText keeps them.
                leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
                leftTextView.setTextColor(leftTextColor);

                leftImageView.setVisibility(GONE);
                leftTextView.setVisibility(VISIBLE);
            }
        } // 如果不需要左侧按钮
        else {
            leftImageView.setVisibility(GONE);
            leftTextView.setVisibility(GONE);
        }

        // 如果需要右侧按钮
        if (shouldShowRightItem) {
            // 如果是显示图片类型的按钮
            if (rightShowType == 1) {
                // Unlike the left side, image mode has no fallback drawable when rightResId is 0.
                if (rightResId > 0) {
                    right_iv.setImageResource(rightResId);
                }
                right_iv.setVisibility(VISIBLE);
                rightTextView.setVisibility(GONE);
            } else {
                if (rightResId > 0) {
                    rightTextView.setText(rightResId);
                }
                // The extra text is filled only in text mode and only when its id is set; its
                // visibility is not changed here, and it takes the right text size but not the
                // right text color.
                if (extraRightResId > 0) {
                    mExtraRightTv.setText(extraRightResId);
                    mExtraRightTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
                }
                rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
                rightTextView.setTextColor(rightTextColor);
                right_iv.setVisibility(GONE);
                rightTextView.setVisibility(VISIBLE);
            }
        } // 如果不需要右侧按钮
        else {
            right_iv.setVisibility(GONE);
            rightTextView.setVisibility(GONE);
        }

        setCenterTextWidth();
    }

    private void setCenterTextWidth() {
    }

    /**
     * 获取view宽度
     *
     * @param view
     * @return
     */
    public int getViewWidth(View view) {
        // Measures with unspecified width and height, so the result is the width the view wants
        // with no constraint; a null view gives 0. Calling measure overwrites the view's stored
        // measured size until its next layout pass.
        int width = 0;
        if (view == null) return width;
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        width = view.getMeasuredWidth();
        return width;
    }

    public void setRightTextVisibility(int visibility) {
        rightTextView.setVisibility(visibility);
    }

    public void setRightImageViewVisibility(int visibility) {
        right_iv.setVisibility(visibility);
    }

    public void setRightBarLayoutVisibility(int visibility) {
        rightBarLayout.setVisibility(visibility);
    }

    /**
     * Attaches to the view chosen by the current leftShowType and does nothing when the left item
     * is hidden; switching with setLeftText or setLeftImage afterwards leaves the listener on the
     * old view.
     */
    public void setBarLeftListener(View.OnClickListener listener) {
        if (shouldShowLeftItem) {
            if (leftShowType == 1) {
                leftImageView.setOnClickListener(listener);
            } else {
                leftTextView.setOnClickListener(listener);
            }
        }
    }

    /**
     * Same rule as the left side, but gated by shouldShowRightItem, which becomes true only
     * through its attribute, setRightText(String, int) or setRightImageVisibilityState(VISIBLE);
     * setRightText(String) and setRightImage leave it unchanged.
     */
    public void setBarRightListener(View.OnClickListener listener) {
        if (shouldShowRightItem) {
            if (rightShowType == 1) {
                right_iv.setOnClickListener(listener);
            } else {
                rightTextView.setOnClickListener(listener);
            }
        }
    }

    /**
     * 记录最后时间
     */
    private long curTime;

    /**
     * Window in milliseconds within which consecutive showViewCircle calls count as fast.
     */
    private int fastInterval = 500;

    public void setFastInterval(int fastInterval) {
        this.fastInterval = fastInterval;
    }

    /**
     * The reset message is handled on the main thread; the Handler keeps this bar referenced while
     * a reset is pending.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_RESET_NORMAL:
                    view_circle.setBackgroundDrawable(ContextCompat.getDrawable(ViHomeProApp.getAppCtx(), R.drawable.circle_normal));
                    break;
            }
        }
    };

    public void setViewCircleVisibility(int visibility) {
        view_circle.setVisibility(visibility);
    }

    /**
     * Removing pending resets first means only the latest schedule fires. Example with
     * fastInterval 500: calls at 0 ms and 200 ms make the second call fast, so the circle returns
     * to normal at 300 ms, while a lone call stays red for 1000 ms.
     */
    public void showViewCircle() {
        // Compared with the previous call's time, before curTime is updated below.
        boolean isFast = (System.currentTimeMillis() - curTime) < fastInterval;
        view_circle.setVisibility(VISIBLE);
        view_circle.setBackgroundDrawable(ContextCompat.getDrawable(ViHomeProApp.getAppCtx(), R.drawable.circle_red));
        handler.removeMessages(WHAT_RESET_NORMAL);
        curTime = System.currentTimeMillis();
        if (isFast) {
            handler.sendEmptyMessageDelayed(WHAT_RESET_NORMAL, HIDE_DELAY_300);
        } else {
            handler.sendEmptyMessageDelayed(WHAT_RESET_NORMAL, HIDE_DELAY_1000);
        }
    }

    /**
     * 设置右侧按钮额外的监听
     *
     * @param listener
     */
    public void setBarExtraRightListener(View.OnClickListener listener) {
        // The extra text is filled only in text mode, so in image mode no listener is attached.
        if (shouldShowRightItem && rightShowType != 1) {
            mExtraRightTv.setOnClickListener(listener);
        }
    }

    /**
     * 动态设置右侧图片的可见性
     *
     * @param visibilityState
     */
    public void setRightImageVisibilityState(int visibilityState) {
        // Keeps shouldShowRightItem in step with the image's visibility, and other values leave
        // the flag alone. rightShowType is not changed, so in text mode this also decides whether
        // setBarRightListener attaches to the text.
        if (visibilityState == View.VISIBLE) {
            shouldShowRightItem = true;
        } else if (visibilityState == View.GONE
                || visibilityState == View.INVISIBLE) {
            shouldShowRightItem = false;
        }
        if (null != right_iv) {
            right_iv.setVisibility(visibilityState);
        }
    }


    /**
     * 设置标题样式
     *
     * @param backgroundColor
     */
    public void setTopicStyle(int backgroundColor) {
        // Switches to the colored look with a white arrow and title, but leaves button text
        // colors, the right image and the stored titleBgStyle as they were.
        if (null != rootLayout) {
            rootLayout.setBackgroundColor(backgroundColor);
        }

        if (null != lineView) {
            lineView.setVisibility(View.GONE);
        }
        if (null != leftImageView) {
            leftImageView.setImageResource(R.drawable.btn_navbar_back_white);
        }

        if (null != titleTextView) {
            titleTextView.setTextColor(Color.WHITE);
        }
    }

    public ImageView getLeftImageView() {
        return leftImageView;
    }

    public ImageView getRightImageView() {
        return right_iv;
    }

    public TextView getLeftTextView() {
        return leftTextView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    /**
     * Changes only the displayed title; getTitleBarText still returns the title read from the
     * attributes.
     */
    public void setCenterTitleText(String text) {
        titleTextView.setText(text);
    }

    public LinearLayout getTitleBarRootLayout() {
        return rootLayout;
    }

    public LinearLayout getTitleBarLeftLayout() {
        return leftBarLayout;
    }

    public LinearLayout getTitleBarRightLayout() {
        return rightBarLayout;
    }

    public String getTitleBarText() {
        return title;
    }

    /**
     * Switches the left side to text mode so a later setBarLeftListener targets the text view;
     * shouldShowLeftItem is not changed.
     */
    public void setLeftText(String text) {
        leftShowType = 0;
        leftTextView.setText(text);

        leftImageView.setVisibility(GONE);
        leftTextView.setVisibility(VISIBLE);
    }

    public void setLeftTextColor(int color) {
        leftTextView.setTextColor(color);
    }

    public void setRightText(String text) {
        rightShowType = 0;
        rightTextView.setText(text);

        right_iv.setVisibility(GONE);
        rightTextView.setVisibility(VISIBLE);
    }

    public void setRightTextColor(int color) {
        // The color is applied only while the right text is visible, so a color set while it is
        // hidden is dropped rather than kept for later.
        if (rightTextView.getVisibility() == VISIBLE) {
            rightTextView.setTextColor(color);
        }
    }


    /**
     * 设置右侧文字是否可用
     *
     * @param enable
     */
    public void setRightTextEnable(boolean enable) {
        rightTextView.setEnabled(enable);
    }


    /**
     * Switches the right side to image mode; shouldShowRightItem is not changed, so a hidden right
     * item still gets no listener.
     */
    public void setRightImage(int resId) {
        rightShowType = 1;
        rightTextView.setVisibility(GONE);

        right_iv.setVisibility(VISIBLE);
        right_iv.setImageResource(resId);
    }

    public void setRightImageDrawable(Drawable drawable) {
        rightShowType = 1;
        rightTextView.setVisibility(GONE);

        right_iv.setVisibility(VISIBLE);
        right_iv.setImageDrawable(drawable);
    }

    public void setLeftImage(int resId) {
        leftShowType = 1;
        leftTextView.setVisibility(GONE);

        leftImageView.setVisibility(VISIBLE);
        leftImageView.setImageResource(resId);
    }


    /**
     * 设置标题右边可用状态
     *
     * @param enable
     */
    public void setRightTextViewEnable(boolean enable) {
        // Recomputes the enabled color from titleBgStyle and fontColor the same way init derives
        // its default, so an attribute or setRightTextColor color is replaced on enabling;
        // disabled text gets gray_white.
        if (rightTextView != null) {
            rightTextView.setEnabled(enable);
            if (enable) {
                if (titleBgStyle == 1 || titleBgStyle == 2) {
                    rightTextView.setTextColor(getResources().getColor(R.color.white));
                } else {
                    if (!TextUtils.isEmpty(fontColor)) {
                        rightTextView.setTextColor(Color.parseColor(fontColor));
                    } else {
                        rightTextView.setTextColor(getResources().getColor(R.color.green));
                    }
                }
            } else {
                rightTextView.setTextColor(getResources().getColor(R.color.gray_white));
            }
        }
    }


    /**
     * 切换标题样式
     * 动态改变标题背景色及文字色
     *
     * @param style
     */
    public void switchTitleStyle(TitleBarStyle style) {
        // Changes visuals only; titleBgStyle keeps its init value, so setRightTextViewEnable still
        // picks colors by the original style. WHITE ignores fontColor, GREEN uses it when set, and
        // a null style changes nothing; button text colors are untouched.
        if (style == TitleBarStyle.WHITE) {
            leftImageView.setImageResource(R.drawable.btn_navbar_back_black);
            rootLayout.setBackgroundColor(getResources().getColor(R.color.navigation_bar_background));
            lineView.setVisibility(VISIBLE);
            titleTextView.setTextColor(getResources().getColor(R.color.title_color));
        } else if (style == TitleBarStyle.GREEN || style == TitleBarStyle.TRANSPARENT) {
            if (style == TitleBarStyle.GREEN) {
                if (!TextUtils.isEmpty(fontColor)) {
                    rootLayout.setBackgroundColor(Color.parseColor(fontColor));
                } else {
                    rootLayout.setBackgroundColor(getResources().getColor(R.color.green));
                }
            }
            if (style == TitleBarStyle.TRANSPARENT) {
                rootLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
            titleTextView.setTextColor(getResources().getColor(R.color.white));
            leftImageView.setImageResource(R.drawable.btn_navbar_back_white);
            lineView.setVisibility(GONE);
        }
    }

    /**
     * Each call adds one to progressCount, so each show needs a matching cancel. Example: two
     * shows and one cancel leave the spinner visible with a count of 1, and the second cancel
     * hides it.
     */
    public void showLoadProgressBar() {
        AppLogger.getCommLogger().debug("Show bar progress");
        if (loadProgressBar != null) {
            progressCount++;
            loadProgressBar.setVisibility(VISIBLE);
        }
        setCenterTextWidth();
    }

    /**
     * Cancels at a count of 0 are ignored, so the count never goes negative.
     */
    public void cancelLoadProgressBar() {
        AppLogger.getCommLogger().debug("Hide bar progress");
        if (loadProgressBar != null && progressCount > 0) {
            progressCount--;
            if (progressCount == 0) {
                loadProgressBar.setVisibility(GONE);
            }
        }
        setCenterTextWidth();
    }

    /**
     * force hides the spinner at once and discards every outstanding show; without it this falls
     * back to the counted cancel.
     */
    public void cancelLoadProgressBar(boolean force) {
        if (loadProgressBar != null) {
            if (force) {
                AppLogger.getCommLogger().debug("Hide bar progress now");
                loadProgressBar.setVisibility(GONE);
                progressCount = 0;
            } else {
                cancelLoadProgressBar();
            }
        }
        setCenterTextWidth();
    }

    /**
     * -1 keeps the current color; opaque white also packs to -1, so it is handled the same way.
     * This version also marks the right item as shown, so setBarRightListener will attach.
     */
    public void setRightText(String text, int textColor) {
        rightShowType = 0;
        rightTextView.setText(text);

        if (-1 != textColor) {
            rightTextView.setTextColor(textColor);
        }

        right_iv.setVisibility(GONE);
        rightTextView.setVisibility(VISIBLE);
        shouldShowRightItem = true;
    }

    /**
     * Same -1 rule as the right-side version, but shouldShowLeftItem is not touched.
     */
    public void setLeftText(String text, int textColor) {
        leftShowType = 0;
        leftTextView.setText(text);

        if (-1 != textColor) {
            leftTextView.setTextColor(textColor);
        }

        leftImageView.setVisibility(GONE);
        leftTextView.setVisibility(VISIBLE);
    }

    /**
     * Selects one of the three looks applied by switchTitleStyle.
     */
    public enum TitleBarStyle {

        /**
         * 白色风格标题
         */
        WHITE,

        /**
         * 绿色风格标题
         */
        GREEN,

        /**
         * 透明风格标题
         */
        TRANSPARENT,

    }
}
