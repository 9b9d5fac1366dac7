/*
 * Builds an app title bar entirely in code: a left text and image, a centered title with an
 * optional arrow, a wait indicator, right text plus two right images, and a bottom divider. The
 * constructor reads XML attributes into fields, then builds the child views from those fields,
 * then applies the mode, and that order is required because each step reads what the previous one
 * set. Every child click goes through one onClick that either reports a TitleBarView value to a
 * listener or, in list mode, toggles a popup grid fed by a caller-supplied adapter. The popup's
 * dismiss listener keeps the arrow icon, the showing flag and the status listener in step.
 */
package com.velravik.cloud.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.cloud.R;
import com.velravik.cloud.utils.DensityConverter;

/**
 * 自定义的TitleBar
 */
public class VelravikCloudTitleBar extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * 普通模式
     */
    public static final int MODE_NORMAL = 0;
    /**
     * 列表模式
     */
    public static final int MODE_LIST = 1;
    /**
     * Sentinel meaning no colour was given in XML. Because 0 is also fully transparent black, a
     * layout that asks for that colour gets the default text colour instead.
     */
    public static final int NONE_COLOR = 0;
    /**
     * Becomes the right image view's id so the second right image can be placed LEFT_OF it.
     */
    public int RIGHT_IMAGEVIEW_ID = 10;
    /**
     * Either MODE_NORMAL or MODE_LIST; only MODE_LIST makes a tap on the middle layout open or
     * close the drop-down.
     */
    private int mMode = MODE_NORMAL;
    /**
     * After initView each of these three holds either the XML colour or the default resource
     * colour, never NONE_COLOR.
     */
    private int mTitleColor;
    private int mLeftColor;
    private int mRightColor;
    private TextView mLeftTextView;
    private ImageView mLeftImageView;
    private ImageView mArrowImageView;
    private ImageView mWaitImageView;
    private String mLeftStr;
    private String mTitleStr;
    private String mRightStr;
    private View mDivideView;
    private boolean mShowDivide;
    private TextView mRightTextView;
    private ImageView mRightImageView, mSecondRightImageView;
    private Drawable mLeftImageDrawable;
    private Drawable mRightImageDrawable;
    private TextView mTitleTextView;
    private BaseAdapter mAdapter;
    /**
     * Set when the popup is opened and cleared by hideTitleList and the dismiss listener; onClick
     * reads it to choose between show and hide.
     */
    private boolean mIsDropDownListShowing;
    /**
     * Set by showBackButton and not cleared anywhere in this class, so from then on left image
     * taps are reported as BACK_BUTTON.
     */
    private boolean mIsBackButtonShowing;

    private LinearLayout mMiddleLayout;
    /**
     * The drop-down popup, created lazily on the first showTitleList and then reused.
     */
    private PopupWindow window;

    /**
     * Each listener is optional and is null-checked before every call.
     */
    private OnTitleViewClickListener mTitleBarListener;
    private OnDropDownItemClickListener mItemClickListener;
    private OnDropDownViewStatusChangedListener mDropDownViewStatusListener;

    public VelravikCloudTitleBar(Context context) {
        this(context, null);
    }

    public VelravikCloudTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Colours are read here, yet initFields overwrites them with NONE_COLOR when no attribute is
     * set, and initView then restores the default for those slots. setTitleBarMode must come after
     * initView because it touches mArrowImageView.
     */
    public VelravikCloudTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTitleColor = getResources().getColor(R.color.velravik_cloud_new_title_txt_color);
        mLeftColor = getResources().getColor(R.color.velravik_cloud_new_title_txt_color);
        mRightColor = getResources().getColor(R.color.velravik_cloud_new_title_txt_color);
        mShowDivide = false;
        initFields(context, attrs);
        initView();
        setTitleBarMode(mMode);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Copies the styleable attributes into fields for initView to apply. Missing strings and
     * drawables come back null, and missing colours come back as NONE_COLOR.
     */
    public void initFields(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VelravikCloudTitleBar);
        mMode = array.getInt(R.styleable.VelravikCloudTitleBar_velravik_cloud_mode, MODE_NORMAL);
        mLeftStr = array.getString(R.styleable.VelravikCloudTitleBar_velravik_cloud_leftText);
        mTitleStr = array.getString(R.styleable.VelravikCloudTitleBar_velravik_cloud_titleText);
        mRightStr = array.getString(R.styleable.VelravikCloudTitleBar_velravik_cloud_rightText);
        mLeftColor = array.getColor(R.styleable.VelravikCloudTitleBar_velravik_cloud_leftTextColor, NONE_COLOR);
        mTitleColor = array.getColor(R.styleable.VelravikCloudTitleBar_velravik_cloud_titleTopTextColor, NONE_COLOR);
        mRightColor = array.getColor(R.styleable.VelravikCloudTitleBar_velravik_cloud_rightTextColor, NONE_COLOR);
        mLeftImageDrawable = array.getDrawable(R.styleable.VelravikCloudTitleBar_velravik_cloud_leftImageSrc);
        mRightImageDrawable = array.getDrawable(R.styleable.VelravikCloudTitleBar_velravik_cloud_rightImageSrc);
        // The divider is shown unless the layout sets this to false, so the false assigned in the
        // constructor never survives.
        mShowDivide = array.getBoolean(R.styleable.VelravikCloudTitleBar_velravik_cloud_showDivide, true);
        // The TypedArray is released right after reading, so no attribute can be read from it
        // later.
        array.recycle();
    }

    public void initView() {
        // The bar height in pixels is reused as the width of the left and right image buttons,
        // giving touch targets as wide as the bar is tall.
        int item = getContext().getResources().getDimensionPixelSize(R.dimen.velravik_cloud_titlebar_height);
        LayoutParams params;

        //设置左边文字视图属性
        mLeftTextView = new TextView(getContext());
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_LEFT);
        params.addRule(CENTER_VERTICAL);
        mLeftTextView.setPadding(DensityConverter.dp2px(getContext(), 10), 0, 0, 0);
        mLeftTextView.setLayoutParams(params);
        mLeftTextView.setVisibility(GONE);
        mLeftTextView.setSingleLine(true);
        mLeftTextView.setTextColor(getContext().getResources().getColor(R.color.velravik_cloud_text_grey));
        mLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        addView(mLeftTextView);

        //设置左边图片视图属性
        mLeftImageView = new ImageView(getContext());
        // Both this view and mLeftTextView align to the parent's left edge, so when both are
        // visible they overlap rather than sit side by side.
        params = new LayoutParams(item, LayoutParams.MATCH_PARENT);
        params.addRule(ALIGN_PARENT_LEFT);
        params.addRule(CENTER_VERTICAL);
        mLeftImageView.setPadding(DensityConverter.dp2px(getContext(), 8), DensityConverter.dp2px(getContext(), 5), DensityConverter.dp2px(getContext(), 10), DensityConverter.dp2px(getContext(), 5));
        mLeftImageView.setLayoutParams(params);
        mLeftImageView.setVisibility(View.GONE);
        mLeftImageView.setScaleType(ScaleType.CENTER);
        addView(mLeftImageView);

        //设置中间下拉的部分
        mMiddleLayout = new LinearLayout(getContext());
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        mMiddleLayout.setLayoutParams(params);
        mMiddleLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The wait image's LEFT_OF rule below needs this id, so it has to be set before that rule
        // reads getId().
        mMiddleLayout.setId(100);

        mWaitImageView = new ImageView(getContext());
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(LEFT_OF, mMiddleLayout.getId());
        // -1 is RelativeLayout.TRUE, so these rules are switched on just like the single-argument
        // addRule calls.
        params.addRule(CENTER_VERTICAL, -1);
        params.addRule(CENTER_IN_PARENT, -1);
        mWaitImageView.setLayoutParams(params);
        mWaitImageView.setImageResource(R.drawable.velravik_cloud_animation_list);
        addView(mWaitImageView);
        mWaitImageView.setVisibility(View.GONE);

        mTitleTextView = new TextView(getContext());
        // The title and arrow share a horizontal LinearLayout, so the arrow stays beside the title
        // whatever the title's length, and tapping either one hits the same click target.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER_VERTICAL;
        // A single line capped at the dp200 dimension; longer titles lose their middle characters,
        // so the start and end stay readable.
        mTitleTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        mTitleTextView.setSingleLine();
        mTitleTextView.setLayoutParams(titleParams);
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        mTitleTextView.setMaxWidth(getContext().getResources().getDimensionPixelSize(R.dimen.velravik_cloud_dp200));
        mTitleTextView.setTextColor(getContext().getResources().getColor(R.color.velravik_cloud_text_green));
        mMiddleLayout.addView(mTitleTextView);

        mArrowImageView = new ImageView(getContext());
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        arrowParams.leftMargin = DensityConverter.dp2px(getContext(), 10);
        mArrowImageView.setLayoutParams(arrowParams);
        mArrowImageView.setVisibility(GONE);
        mArrowImageView.setScaleType(ScaleType.FIT_CENTER);
        // Starts with the down arrow; setArrowImageRes switches it to up while the popup is open.
        mArrowImageView.setImageResource(R.drawable.velravik_cloud_ic_title_arrow_down);
        mMiddleLayout.addView(mArrowImageView);

        // The middle layout is centered in the parent, independent of the side views, so long side
        // text can run under it.
        addView(mMiddleLayout);

        //设置右边文字视图属性
        mRightTextView = new TextView(getContext());
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(CENTER_VERTICAL);
        mRightTextView.setLayoutParams(params);
        mRightTextView.setPadding(0, 0, DensityConverter.dp2px(getContext(), 10), 0);
        mRightTextView.setVisibility(GONE);
        mRightTextView.setSingleLine(true);
        mRightTextView.setTextColor(getContext().getResources().getColor(R.color.velravik_cloud_text_grey));
        mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(mRightTextView);

        //设置右边图片视图属性
        mRightImageView = new ImageView(getContext());
        // The id has to be set before the second right image reads it in its LEFT_OF rule.
        mRightImageView.setId(RIGHT_IMAGEVIEW_ID);
        params = new LayoutParams(item, LayoutParams.MATCH_PARENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(CENTER_VERTICAL);
        mRightImageView.setPadding(DensityConverter.dp2px(getContext(), 8), DensityConverter.dp2px(getContext(), 5), DensityConverter.dp2px(getContext(), 8), DensityConverter.dp2px(getContext(), 5));
        mRightImageView.setLayoutParams(params);
        mRightImageView.setVisibility(View.GONE);
        mRightImageView.setScaleType(ScaleType.CENTER);
        addView(mRightImageView);

        //设置右边第二图片视图属性
        mSecondRightImageView = new ImageView(getContext());
        params = new LayoutParams(item, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_VERTICAL);
        params.addRule(LEFT_OF, mRightImageView.getId());
        // A 10dp gap separates the two right-hand images.
        params.rightMargin = DensityConverter.dp2px(getContext(), 10);
        mSecondRightImageView.setLayoutParams(params);
        mSecondRightImageView.setVisibility(View.GONE);
        mSecondRightImageView.setScaleType(ScaleType.CENTER);
        addView(mSecondRightImageView);

        //设置下面分割线的视图属性
        mDivideView = new View(getContext());
        // A 1dp line pinned to the bottom; showDivide toggles it between VISIBLE and GONE.
        params = new LayoutParams(LayoutParams.MATCH_PARENT, DensityConverter.dp2px(getContext(), 1));
        params.addRule(ALIGN_PARENT_BOTTOM);
        mDivideView.setLayoutParams(params);
        mDivideView.setBackgroundResource(R.color.velravik_cloud_bg_gray_title_line);
        addView(mDivideView);

        //设置点击事件
        mLeftTextView.setOnClickListener(this);
        mLeftImageView.setOnClickListener(this);
        mMiddleLayout.setOnClickListener(this);
        mRightTextView.setOnClickListener(this);
        mRightImageView.setOnClickListener(this);
        mSecondRightImageView.setOnClickListener(this);

        // Side texts are revealed only for non-empty strings. The title view is never hidden at
        // build time, so a missing title just leaves it empty.
        if (mLeftStr != null && !TextUtils.isEmpty(mLeftStr)) {
            mLeftTextView.setText(mLeftStr);
            mLeftTextView.setVisibility(View.VISIBLE);
        }

        if (mTitleStr != null && !TextUtils.isEmpty(mTitleStr)) {
            mTitleTextView.setText(mTitleStr);
        }

        if (mRightStr != null && !TextUtils.isEmpty(mRightStr)) {
            mRightTextView.setText(mRightStr);
            mRightTextView.setVisibility(View.VISIBLE);
        }

        // Any colour still at NONE_COLOR takes the default resource, and the field is updated as
        // well, so it reflects the colour actually in use.
        if (mLeftColor != NONE_COLOR) {
            mLeftTextView.setTextColor(mLeftColor);
        } else {
            mLeftColor = getResources().getColor(R.color.velravik_cloud_new_title_txt_color);
            mLeftTextView.setTextColor(mLeftColor);
        }

        if (mTitleColor != NONE_COLOR) {
            mTitleTextView.setTextColor(mTitleColor);
        } else {
            mTitleColor = getResources().getColor(R.color.velravik_cloud_new_title_txt_color);
            mTitleTextView.setTextColor(mTitleColor);
        }

        if (mRightColor != NONE_COLOR) {
            mRightTextView.setTextColor(mRightColor);
        } else {
            mRightColor = getResources().getColor(R.color.velravik_cloud_new_title_txt_color);
            mRightTextView.setTextColor(mRightColor);
        }

        // Images from XML make their views visible. Without them the image views stay GONE until a
        // setter supplies a resource.
        if (mLeftImageDrawable != null) {
            mLeftImageView.setImageDrawable(mLeftImageDrawable);
            mLeftImageView.setVisibility(View.VISIBLE);
        }
        if (mRightImageDrawable != null) {
            mRightImageView.setImageDrawable(mRightImageDrawable);
            mRightImageView.setVisibility(View.VISIBLE);
        }
        // Goes through showDivide so that mShowDivide and the divider's visibility agree.
        showDivide(mShowDivide);
    }

    /**
     * Changing the colour also forces the divider visible, even if showDivide(false) was called
     * earlier.
     */
    public void setDivideViewColor(int color) {
        mDivideView.setBackgroundColor(color);
        showDivide(true);
    }

    /**
     * Only the arrow's visibility changes right away; the stored mode is checked again on each
     * middle tap. Any value other than MODE_LIST acts like normal mode.
     */
    public void setTitleBarMode(int mode) {
        mMode = mode;
        if (mMode == MODE_LIST) {
            mArrowImageView.setVisibility(View.VISIBLE);
        } else {
            mArrowImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Setting a title also undoes an earlier TITLE_VIEW hide done through setVisibility.
     */
    public void setTitle(CharSequence text) {
        mTitleTextView.setText(text);
        if (mTitleTextView.getVisibility() != VISIBLE) {
            mTitleTextView.setVisibility(VISIBLE);
        }
    }

    public void setTitle(int id) {
        mTitleTextView.setText(id);
        if (mTitleTextView.getVisibility() != VISIBLE) {
            mTitleTextView.setVisibility(VISIBLE);
        }
    }

    public void setTitleColor(int color) {
        mTitleTextView.setTextColor(color);
    }

    public void setLeftTextColor(int color) {
        mLeftTextView.setTextColor(color);
    }

    public void setRightTextColor(int color) {
        mRightTextView.setTextColor(color);
    }

    /**
     * Returns an empty string instead of null if the title view does not exist yet.
     */
    public CharSequence getTitle() {
        return mTitleTextView != null ? mTitleTextView.getText() : "";
    }

    /**
     * Used only for the popup state: true while the list is open, false once it closes.
     */
    private void setArrowImageRes(boolean up) {
        if (up) {
            mArrowImageView.setImageResource(R.drawable.velravik_cloud_ic_title_arrow_up);
        } else {
            mArrowImageView.setImageResource(R.drawable.velravik_cloud_ic_title_arrow_down);
        }
    }

    /**
     * 设置左边文字视图的文字
     */
    public void setLeftText(CharSequence text) {
        // Like every text and image setter here, this also makes the target view visible, so
        // callers never need a separate visibility call.
        mLeftTextView.setText(text);
        if (mLeftTextView.getVisibility() != VISIBLE) {
            mLeftTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置左边文字视图的文字
     */
    public void setLeftText(int id) {
        mLeftTextView.setText(id);
        if (mLeftTextView.getVisibility() != VISIBLE) {
            mLeftTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置右边文字视图的文字
     */
    public void setRightText(CharSequence text) {
        mRightTextView.setText(text);
        if (mRightTextView.getVisibility() != VISIBLE) {
            mRightTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置右边文字视图的文字
     */
    public void setRightText(int id) {
        mRightTextView.setText(id);
        if (mRightTextView.getVisibility() != VISIBLE) {
            mRightTextView.setVisibility(VISIBLE);
        }
    }


    /**
     * 设置左边图片的iamgeview
     */
    public void setLeftImageResource(int id) {
        mLeftImageView.setImageResource(id);
        if (mLeftImageView.getVisibility() != VISIBLE) {
            mLeftImageView.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置返回按钮
     */
    public void showBackButton() {
        // Puts the built-in back icon into the same view used by setLeftImageResource. The flag
        // only changes how clicks on that view are reported.
        mIsBackButtonShowing = true;
        mLeftImageView.setImageResource(R.drawable.velravik_cloud_back_black);
        if (mLeftImageView.getVisibility() != VISIBLE) {
            mLeftImageView.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置中间下拉按钮的箭头
     */
    public void setArrowImageResource(int resId) {
        // Shows the arrow even in normal mode; it still does nothing on tap unless the mode is
        // MODE_LIST.
        mArrowImageView.setImageResource(resId);
        if (mArrowImageView.getVisibility() != VISIBLE) {
            mArrowImageView.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置右边图片视图的资源ID
     */
    public void setRightImageResource(int resId) {
        mRightImageView.setImageResource(resId);
        if (mRightImageView.getVisibility() != VISIBLE) {
            mRightImageView.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置右边第二图片视图的资源ID
     */
    public void setSecondRightImageResource(int resId) {
        mSecondRightImageView.setImageResource(resId);
        if (mSecondRightImageView.getVisibility() != VISIBLE) {
            mSecondRightImageView.setVisibility(VISIBLE);
        }
    }

    /**
     * 显示或者隐藏分割线
     */
    public void showDivide(boolean show) {
        // The flag and the view state are always updated together.
        mShowDivide = show;
        if (mShowDivide) {
            mDivideView.setVisibility(VISIBLE);
        } else {
            mDivideView.setVisibility(GONE);
        }
    }

    public void setAdapterData(BaseAdapter adapter) {
        // The adapter is handed to the grid only when the popup is first built, so call this
        // before the first tap on the title.
        mAdapter = adapter;
    }

    /**
     * 显示列表
     */
    private void showTitleList() {
        // With no adapter only the flag and the arrow change, and no popup appears.
        mIsDropDownListShowing = true;
        if (mAdapter != null) {
            if (window == null) {
                // The item count is read once, when the popup is built. Items added later do not
                // change the popup's height.
                int length = mAdapter.getCount();
                RelativeLayout layout = new RelativeLayout(getContext());
                layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                int dp10 = DensityConverter.dp2px(getContext(), 10);
                layout.setPadding(dp10, dp10, dp10, dp10);
                layout.setBackgroundResource(R.color.velravik_cloud_main_bg);
                //用GridView以四列展现
                GridView listView = new GridView(getContext());
                listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                // Four columns, to match the row count used in the height formula below.
                listView.setNumColumns(4);
                listView.setAdapter(mAdapter);
                listView.setBackgroundResource(android.R.color.transparent);
                layout.addView(listView);
                listView.setSelector(android.R.color.transparent);
                listView.setOnItemClickListener(this);
                // The width equals the bar's current width. The height in dp is 52 per row plus
                // 20, with rows equal to length rounded up to a multiple of four. For example, 5
                // items give (5+3)/4 = 2 rows, so 52*2+20 = 124dp, and 0 items give 20dp.
                window = new PopupWindow(layout, getWidth(), DensityConverter.dp2px(getContext(), 52 * ((length + 3) / 4) + 20));
            }
            // Runs however the popup closes (outside touch, back key or hideTitleList), so the
            // flag, arrow and status listener are reset in one place.
            window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mIsDropDownListShowing = false;
                    setArrowImageRes(false);
                    if (mDropDownViewStatusListener != null) {
                        mDropDownViewStatusListener.onDropDownViewStatusChanged(false);
                    }
                }
            });
            // A background drawable together with focusable and outside-touchable lets a tap
            // outside the popup close it, which then triggers the dismiss listener above.
            window.setBackgroundDrawable(getContext().getResources().getDrawable(android.R.color.transparent));
            window.setFocusable(true);
            window.setOutsideTouchable(true);
            window.update();
            // The popup opens directly below the whole title bar, not below the middle layout.
            window.showAsDropDown(this);
            window.setAnimationStyle(R.style.velravik_cloud_up_to_down);
            if (mDropDownViewStatusListener != null) {
                mDropDownViewStatusListener.onDropDownViewStatusChanged(true);
            }
        }
        setArrowImageRes(true);
    }

    private void hideTitleList() {
        // The flag is cleared before dismiss, and the dismiss listener then clears it again and
        // notifies the status listener with false.
        mIsDropDownListShowing = false;
        if (window != null) {
            window.dismiss();
        }
        setArrowImageRes(false);
    }

    public void hideDropDownPage() {
        // Public entry point for closing the drop-down, for example after an item is picked; it
        // does nothing to the popup if it was never built.
        hideTitleList();
    }

    /**
     * 标题栏中的各个视图
     */
    public enum TitleBarView {
        /**
         * The values passed to OnTitleViewClickListener and used to address child views.
         * BACK_BUTTON and LEFT_IMAGE_VIEW refer to the same underlying view.
         */
        BACK_BUTTON, LEFT_TEXT_VIEW, LEFT_IMAGE_VIEW, TITLE_VIEW, RIGHT_TEXT_VIEW, RIGHT_IMAGE_VIEW, RIGHT_SECOND_IMAGE_VIEW
    }

    public void setVisibility(TitleBarView view, int visible) {
        // BACK_BUTTON and LEFT_IMAGE_VIEW both change mLeftImageView. The visible argument should
        // be VISIBLE, INVISIBLE or GONE.
        switch (view) {
            case BACK_BUTTON:
                mLeftImageView.setVisibility(visible);
                break;
            case LEFT_TEXT_VIEW:
                mLeftTextView.setVisibility(visible);
                break;
            case LEFT_IMAGE_VIEW:
                mLeftImageView.setVisibility(visible);
                break;
            case TITLE_VIEW:
                mTitleTextView.setVisibility(visible);
                break;
            case RIGHT_IMAGE_VIEW:
                mRightImageView.setVisibility(visible);
                break;
            case RIGHT_TEXT_VIEW:
                mRightTextView.setVisibility(visible);
                break;
            default:
                break;
        }
    }

    /**
     * 获取view是否显示
     */
    public int getVisibility(TitleBarView view) {
        // Enum values that have no case below leave this starting value as the result.
        int result = View.INVISIBLE;
        switch (view) {
            case BACK_BUTTON:
                result = mArrowImageView.getVisibility();
                break;
            case LEFT_TEXT_VIEW:
                result = mLeftTextView.getVisibility();
                break;
            case LEFT_IMAGE_VIEW:
                result = mLeftImageView.getVisibility();
                break;
            case TITLE_VIEW:
                result = mTitleTextView.getVisibility();
                break;
            case RIGHT_IMAGE_VIEW:
                result = mRightImageView.getVisibility();
                break;
            case RIGHT_TEXT_VIEW:
                result = mRightTextView.getVisibility();
                break;
            default:
                break;
        }
        return result;
    }

    public void setOnTitleViewClickListener(OnTitleViewClickListener listener) {
        mTitleBarListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Checks each child in turn; left and right views report to the listener and never open
        // the popup.
        if (v.equals(mLeftTextView)) {
            if (mTitleBarListener != null) {
                mTitleBarListener.onTitleBarClick(TitleBarView.LEFT_TEXT_VIEW);
            }
        } else if (v.equals(mLeftImageView)) {
            if (mTitleBarListener != null) {
                // Which value is reported depends on whether showBackButton has been called, not
                // on which icon is currently displayed.
                if (mIsBackButtonShowing) {
                    mTitleBarListener.onTitleBarClick(TitleBarView.BACK_BUTTON);
                } else {
                    mTitleBarListener.onTitleBarClick(TitleBarView.LEFT_IMAGE_VIEW);
                }
            }
        } else if (v.equals(mMiddleLayout)) {
            // In normal mode a tap on the title area is ignored and not passed to any listener.
            if (mMode == MODE_LIST) {
                if (mIsDropDownListShowing) {
                    hideTitleList();
                } else {
                    showTitleList();
                }
            }
        } else if (v.equals(mRightTextView)) {
            if (mTitleBarListener != null) {
                mTitleBarListener.onTitleBarClick(TitleBarView.RIGHT_TEXT_VIEW);
            }
        } else if (v.equals(mRightImageView)) {
            if (mTitleBarListener != null) {
                mTitleBarListener.onTitleBarClick(TitleBarView.RIGHT_IMAGE_VIEW);
            }
        } else if (v.equals(mSecondRightImageView)) {
            if (mTitleBarListener != null) {
                mTitleBarListener.onTitleBarClick(TitleBarView.RIGHT_SECOND_IMAGE_VIEW);
            }
        }
    }

    public void setOnDropDownItemClickListener(OnDropDownItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Forwards the grid item tap unchanged; the popup stays open unless the listener calls
        // hideDropDownPage.
        if (mItemClickListener != null) {
            mItemClickListener.onDropDownItemClick(parent, view, position, id);
        }
    }

    public void setOnDropDownViewStatusChangedListener(OnDropDownViewStatusChangedListener listener) {
        mDropDownViewStatusListener = listener;
    }

    /**
     * 显示或隐藏等待动画
     *
     * @param visiable true显示，flase隐藏
     */
    public void toggleWaitView(boolean visiable) {
        // Only visibility changes here; the view holds an animation-list drawable placed to the
        // left of the title.
        if (visiable) {
            mWaitImageView.setVisibility(View.VISIBLE);

        } else {
            mWaitImageView.setVisibility(View.GONE);

        }
    }

    /**
     * Receives one TitleBarView value per tap on a side view.
     */
    public interface OnTitleViewClickListener {
        void onTitleBarClick(TitleBarView view);
    }

    /**
     * Gets the grid's own parent, view, position and id arguments, so positions index into the
     * adapter set with setAdapterData.
     */
    public interface OnDropDownItemClickListener {
        void onDropDownItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * Called with true after the popup is shown and with false from the dismiss listener.
     */
    public interface OnDropDownViewStatusChangedListener {
        void onDropDownViewStatusChanged(boolean isShowing);
    }

}
