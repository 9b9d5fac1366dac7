/*
 * Renders a curtain or blind control panel and turns its buttons and slider into CurtainAction
 * callbacks. Construction inflates the layout, binds every child view and picks one of three
 * layouts from the limit-set flags. Callers then set the curtain type, button actions, icons and
 * listeners. Device progress updates arrive through setProgress, which either drives
 * CurtainAnimView or swaps the static image for a banded drawable. Every click goes through
 * onClick, which sends either the CurtainAction stored on the left, centre and right rows or a
 * fixed action chosen by the view id and the current mode.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenlavex.homemate.AppResources;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.core.SoundEffectManager;
import com.zenlavex.homemate.device.home.fastcontrol.curtain.CurtainAction;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 窗帘控制模板view
 */
public class CustomCurtainView extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Receives every CurtainAction built in onClick. onClick calls it with no null check, so it
     * must be set before the user can press any button.
     */
    private OnBtnActionClickListener onActionClickListener;
    private NavigationBar navigationBar;
    /**
     * Old-style limit-set mode, turned on by setLimitSet. Together with IS_NEW_LIMIT_SET it
     * switches the arrow and paging buttons in onClick from normal actions to tuning actions.
     */
    private boolean IS_LIMIT_SET = false;
    /**
     * New limit-set and reverse layout flag. In initViews it takes precedence over IS_LIMIT_SET
     * when both are true.
     */
    private boolean IS_NEW_LIMIT_SET = false;
    private boolean IS_REVERSE_ONLY = false;//反转，没有设置
    /**
     * When true, setCurtainImageSize is applied and setSeekBarGone shows the frequent-mode row.
     */
    private boolean isSecondaryActivity = false;
    /**
     * Chooses between the animated view and the static image in setProgress. Most branches of
     * setDefaultResource and setProgress assign it, and it keeps its last value for types that
     * don't.
     */
    private boolean isFakeAnim = false;//是否为假动画，假动画时不需要显示静态图片
    private LinearLayout tv_ActionLeft, tv_ActionCenter, tv_ActionRight;
    private ImageView iv_ActionLeft, iv_ActionCenter, iv_ActionRight;
    private TextView frequentlyModeOne, frequentlyModeTwo, frequentlyModeThree, frequentlyModeFour;
    private ImageView curtainImage;// 窗帘静态图片
    private CurtainAnimView curtainAnimView;
    /**
     * Index from 0 to 11 that drives the switches in setDefaultResource and setProgress. Values
     * outside that range match no case.
     */
    private int curtainType; //窗帘样式类型
    private SeekBar seekBar;
    private OnProgressChangedListener onProgressChangedListener;
    private LinearLayout control_ll;

    private LinearLayout limitSetLinearLayout, windowShadesLinearLayout;
    private TextView pageUpTextView, pageDownTextView, limitUpTextView, limitDownTextView;
    private LinearLayout mode_ll;
    private TextView tv_curtain_limit_set;

    /**
     * Read from the first styleable attribute in init and passed to CurtainAnimView in initViews.
     */
    private boolean isBig;

    /**
     * Both constructors that take an AttributeSet run init, which inflates and binds the views.
     */
    public CustomCurtainView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public CustomCurtainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Does not call init, so no layout is inflated and the view fields stay unset after this
     * constructor.
     */
    public CustomCurtainView(Context context) {
        super(context);
    }

    /**
     * 点击事件
     */
    public void setOnActionClickListener(OnBtnActionClickListener onActionClickListener) {
        this.onActionClickListener = onActionClickListener;
    }

    /**
     * The layout is inflated with attachToRoot true, so the children become direct descendants of
     * this view and findViewById in initViews can find them. isBig must be read before initViews,
     * which hands it to the animation view.
     */
    private void init(Context context, AttributeSet attrs) {
        //加载父布局
        LayoutInflater.from(context).inflate(R.layout.view_custom_curtain_layout, this, true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.Styleable.CustomCurtainView);
        isBig = typedArray.getBoolean(0, false);
        initViews();
    }

    /**
     * Quick-mode entries shown on the four mode buttons. Index 0 to 3 map to frequentlyModeOne to
     * frequentlyModeFour, both for their labels and for the values sent in onClick.
     */
    private List<FrequentlyMode> frequentlyModes = new ArrayList<>();


    /**
     * Runs once from init and again from setLimitSet and setNewLimitSetReverse. Each run finds the
     * views again, re-registers the listeners and resets visibility from the current flags. The
     * static image is hidden first and only shown again in the plain, non-limit layout.
     */
    private void initViews() {
        // 初始化view的操作
        curtainImage = (ImageView) findViewById(R.id.custom_icon);
        curtainImage.setVisibility(View.GONE);
        curtainAnimView = (CurtainAnimView) findViewById(R.id.curtainAnimView);
        curtainAnimView.setIsBig(isBig);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        tv_ActionLeft = (LinearLayout) findViewById(R.id.action_on);
        tv_ActionCenter = (LinearLayout) findViewById(R.id.action_stop);
        tv_ActionRight = (LinearLayout) findViewById(R.id.action_off);
        control_ll = (LinearLayout) findViewById(R.id.control_ll);
        mode_ll = (LinearLayout) findViewById(R.id.mode_ll);
        iv_ActionLeft = (ImageView) findViewById(R.id.action_on_icon);
        iv_ActionCenter = (ImageView) findViewById(R.id.action_stop_icon);
        iv_ActionRight = (ImageView) findViewById(R.id.action_off_icon);
        frequentlyModeOne = (TextView) findViewById(R.id.frequentlyModeOne);
        frequentlyModeOne.setOnClickListener(this);
        frequentlyModeTwo = (TextView) findViewById(R.id.frequentlyModeTwo);
        frequentlyModeTwo.setOnClickListener(this);
        frequentlyModeThree = (TextView) findViewById(R.id.frequentlyModeThree);
        frequentlyModeThree.setOnClickListener(this);
        frequentlyModeFour = (TextView) findViewById(R.id.frequentlyModeFour);
        frequentlyModeFour.setOnClickListener(this);
        limitSetLinearLayout = (LinearLayout) findViewById(R.id.limitSetLinearLayout);
        windowShadesLinearLayout = (LinearLayout) findViewById(R.id.windowShadesLinearLayout);
        pageUpTextView = (TextView) findViewById(R.id.pageUpTextView);
        pageUpTextView.setOnClickListener(this);
        pageDownTextView = (TextView) findViewById(R.id.pageDownTextView);
        pageDownTextView.setOnClickListener(this);
        limitUpTextView = (TextView) findViewById(R.id.limitUpTextView);
        limitUpTextView.setOnClickListener(this);
        limitDownTextView = (TextView) findViewById(R.id.limitDownTextView);
        limitDownTextView.setOnClickListener(this);
        iv_ActionLeft.setOnClickListener(this);
        iv_ActionCenter.setOnClickListener(this);
        iv_ActionRight.setOnClickListener(this);

        // Must run before the branch below, because the branch uses ll_old_limitset,
        // ll_limit_set_reverse and ll_base, which are bound there.
        initLimitReverseView();

        // New mode replaces the old limit layout with the reverse layout and drops centre gravity.
        // With onlyReverse it also hides the limit title, the limit buttons and the delete button,
        // leaving only the forward and reverse controls.
        if (IS_NEW_LIMIT_SET) {
            ll_old_limitset.setVisibility(GONE);
            ll_limit_set_reverse.setVisibility(VISIBLE);
            ll_base.setGravity(Gravity.NO_GRAVITY);
            // 只保留反转界面
            if (IS_REVERSE_ONLY) {
                tv_curtain_limit_set.setVisibility(View.GONE);
                ll_limit_set_buttons.setVisibility(View.GONE);
                btn_delete_limit_set.setVisibility(View.GONE);
            }
        } else if (IS_LIMIT_SET) {
            ll_base.setGravity(Gravity.CENTER);
            curtainImage.setVisibility(View.GONE);
            limitSetLinearLayout.setVisibility(View.VISIBLE);
            windowShadesLinearLayout.setVisibility(View.VISIBLE);
            ll_limit_set_reverse.setVisibility(GONE);
        } else {
            ll_base.setGravity(Gravity.CENTER);
            curtainImage.setVisibility(View.VISIBLE);
            limitSetLinearLayout.setVisibility(View.GONE);
            windowShadesLinearLayout.setVisibility(View.GONE);
            ll_limit_set_reverse.setVisibility(GONE);
        }
    }

    /**
     * Views of the new limit-set and reverse layout, bound in initLimitReverseView. Their clicks
     * share onClick cases with the old layout's buttons.
     */
    private TextView btn_flat_tuning_up;//正转
    private TextView btn_flat_tuning_down;//反转
    private TextView btn_limitset_stop;
    private TextView btn_fine_tuning_up;//微调上
    private TextView btn_fine_tuning_down;//微调下
    private TextView btn_limitset_up;//上限位
    private TextView btn_limitset_down;//下限位
    private TextView btn_delete_limit_set;//不保存限位
    private RelativeLayout turnTo_layout;
    private Button unitView_btn;
    private LinearLayout ll_old_limitset;
    private LinearLayout ll_limit_set_reverse;
    private LinearLayout ll_limit_set_buttons;
    private LinearLayout ll_base;

    /**
     * Binds the new-layout views and points their clicks at onClick. The delete, limit-up,
     * limit-down and fine-tuning buttons reach the same cases as the old-layout views with
     * matching roles.
     */
    private void initLimitReverseView() {
        ll_old_limitset = (LinearLayout) findViewById(R.id.ll_old_limitset);
        ll_limit_set_reverse = (LinearLayout) findViewById(R.id.ll_limit_set_reverse);
        btn_flat_tuning_up = (TextView) findViewById(R.id.btn_flat_tuning_up);
        btn_flat_tuning_down = (TextView) findViewById(R.id.btn_flat_tuning_down);
        btn_limitset_stop = (TextView) findViewById(R.id.btn_limitset_stop);
        btn_fine_tuning_up = (TextView) findViewById(R.id.btn_fine_tuning_up);
        btn_fine_tuning_down = (TextView) findViewById(R.id.btn_fine_tuning_down);
        btn_limitset_up = (TextView) findViewById(R.id.btn_limitset_up);
        btn_limitset_down = (TextView) findViewById(R.id.btn_limitset_down);
        btn_delete_limit_set = (TextView) findViewById(R.id.btn_delete_limit_set);
        turnTo_layout = (RelativeLayout) findViewById(R.id.turnTo_layout);
        unitView_btn = (Button) findViewById(R.id.unitView_btn);
        tv_curtain_limit_set = (TextView) findViewById(R.id.tv_curtain_limit_set);
        ll_limit_set_buttons = (LinearLayout) findViewById(R.id.ll_limit_set_buttons);
        ll_base = (LinearLayout) findViewById(R.id.ll_base);
        btn_flat_tuning_up.setOnClickListener(this);
        btn_flat_tuning_down.setOnClickListener(this);
        btn_limitset_stop.setOnClickListener(this);
        btn_fine_tuning_up.setOnClickListener(this);
        btn_fine_tuning_down.setOnClickListener(this);
        btn_limitset_up.setOnClickListener(this);
        btn_limitset_down.setOnClickListener(this);
        btn_delete_limit_set.setOnClickListener(this);
        unitView_btn.setOnClickListener(this);
    }

//------------------------------外部调用添加属性--------------------------------------

    public void setNavigationBar(NavigationBar navigationBar) {
        this.navigationBar = navigationBar;
    }

    /**
     * Each of these two setters changes a mode flag and then calls initViews so the visible layout
     * matches the new mode at once.
     */
    public void setLimitSet() {
        IS_LIMIT_SET = true;
        initViews();
    }

    public void setNewLimitSetReverse(boolean isNewLimit, boolean onlyReverse) {
        IS_NEW_LIMIT_SET = isNewLimit;
        IS_REVERSE_ONLY = onlyReverse;
        initViews();
    }

    /**
     * Should be called before setSeekBarGone, which reads isSecondaryActivity to decide whether
     * the mode row is shown.
     */
    public void setSecondaryActivity(boolean secondaryActivity) {
        isSecondaryActivity = secondaryActivity;
        if (isSecondaryActivity) {
            setCurtainImageSize();
        }
    }

    /**
     * Makes the static image a square of 240 dp converted to pixels and crops it to fill. For
     * example, density 2.0 gives 480 by 480 px, and the margin works out to 10 px.
     */
    private void setCurtainImageSize() {
        float density = getResources().getDisplayMetrics().density;
        int pc520Image = (int) (240 * density);// 创建窗帘图片的大小像素
        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(pc520Image,
                pc520Image);
        curtainImage.setLayoutParams(rParams);
        curtainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int margins = (int) (5 * density);
        LinearLayout.LayoutParams lParams1 = new LinearLayout.LayoutParams(pc520Image,
                pc520Image);
        lParams1.setMargins(margins, margins, margins, margins);
    }


    /**
     * The seek bar and the three-button row are used one at a time. This shows the slider for
     * position control and hides the buttons.
     */
    public void setSeekBarVisible() {
        seekBar.setVisibility(View.VISIBLE);
        control_ll.setVisibility(GONE);
    }

    /**
     * Shows the three-button row instead of the slider. The quick-mode row is shown only when the
     * panel is a secondary activity.
     */
    public void setSeekBarGone() {
        seekBar.setVisibility(View.GONE);
        control_ll.setVisibility(View.VISIBLE);
        if (isSecondaryActivity) {
            mode_ll.setVisibility(VISIBLE);
        } else {
            mode_ll.setVisibility(GONE);
        }
    }

    public void setModelLayoutGone() {
        mode_ll.setVisibility(GONE);
    }

    /**
     * In either limit mode the paging row stays visible, so this only hides it in plain control
     * mode.
     */
    public void hideWindowShades() {
        if (!IS_LIMIT_SET && !IS_NEW_LIMIT_SET) {
            windowShadesLinearLayout.setVisibility(GONE);
        }
    }

    public void setWindowShades() {
        windowShadesLinearLayout.setVisibility(VISIBLE);
    }

    /**
     * Shows the paging row with custom top icons. setCompoundDrawables draws using each drawable's
     * own bounds, so the bounds are set to its minimum size first.
     */
    public void setWindowShades(int upImg, int downImg) {
        windowShadesLinearLayout.setVisibility(VISIBLE);
        Drawable drawable = ContextCompat.getDrawable(ViHomeProApp.getAppCtx(), upImg);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        pageUpTextView.setCompoundDrawables(null, drawable, null, null);

        Drawable drawable2 = ContextCompat.getDrawable(ViHomeProApp.getAppCtx(), downImg);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        pageDownTextView.setCompoundDrawables(null, drawable2, null, null);
    }

    /**
     * 设置窗帘型号
     *
     * @param curtainType 窗帘型号
     */
    public void setCurtainType(int curtainType) {
        // The type is stored here first because setProgress later reads it to choose the image
        // bands.
        this.curtainType = curtainType;
        setDefaultResource(curtainType);
    }

    /**
     * 设置左中右三个按钮的的动作，使用Tag进行存储
     *
     * @param actionLeft   左边的按钮的动作
     * @param actionCenter 中间的按钮的动作
     * @param actionRight  右边的按钮的动作
     */
    public void setBtnActions(CurtainAction actionLeft, CurtainAction actionCenter, CurtainAction actionRight) {
        // The actions are kept as tags on the row layouts, while clicks arrive on the icon views.
        // onClick reads these tags back in plain mode, and a row with no tag yields a null action.
        tv_ActionLeft.setTag(actionLeft);
        tv_ActionCenter.setTag(actionCenter);
        tv_ActionRight.setTag(actionRight);

    }

    /**
     * 设置窗帘动画绘制方式和静态图片
     */
    private void setDefaultResource(int curtainType) {
        switch (curtainType) {
            case 0:// 对拉窗帘icon
                curtainImage.setImageResource(R.drawable.blind_baiye1);
                curtainAnimView.setCurtainStyle(2);
                break;
            case 1: //罗马杆
                isFakeAnim = true;
                curtainAnimView.setCurtainStyle(0);
                curtainImage.setImageResource(R.drawable.blind_luomagan5);
                break;
            case 2:// 电动门，电动窗，电动卷帘
                isFakeAnim = true;
                curtainAnimView.setCurtainStyle(1);
                curtainImage.setImageResource(R.drawable.blind_juan1);
                break;
            case 3: // 卷门
                isFakeAnim = true;
                curtainAnimView.setCurtainStyle(1);
                curtainImage.setImageResource(R.drawable.blind_juanmen1);
                break;
            case 4:
                isFakeAnim = true;
                curtainAnimView.setCurtainStyle(1);
                curtainImage.setImageResource(R.drawable.blind_touying1);
                break;
            case 5:// 窗纱窗型号
                curtainImage.setImageResource(R.drawable.awning1);
                curtainAnimView.setCurtainStyle(2);
                break;

            case 6: //卷开
                isFakeAnim = true;
                curtainAnimView.setCurtainStyle(1);
                curtainImage.setImageResource(R.drawable.blind_juan1);
                break;
            case 7:  //拉开 对拉罗马杆
                isFakeAnim = true;
                curtainAnimView.setCurtainStyle(0);
                curtainImage.setImageResource(R.drawable.blind_luomagan1);
                break;

            case 8:   //卷帘
                isFakeAnim = true;
                curtainAnimView.setCurtainStyle(1);
                curtainImage.setImageResource(R.drawable.dialog_roller_shade5);
                break;

            case 9:  //窗帘
                isFakeAnim = true;
                curtainAnimView.setCurtainStyle(0);
                curtainImage.setImageResource(R.drawable.dialog_drapery5);
                break;

            case 10:  //推拉
                curtainImage.setImageResource(R.drawable.dialog_sliding_panel5);
                curtainAnimView.setCurtainStyle(2);
                break;

            case 11:   //百叶
                curtainImage.setImageResource(R.drawable.dialog_vertical_blinds5);
                curtainAnimView.setCurtainStyle(2);
                break;
        }
    }

    /**
     * 设置左中右三个按钮的按钮的图标
     *
     * @param topDrowLeft   左边的图标
     * @param topDrowCenter 中间的图标
     * @param topDrowRight  右边的图标
     */
    public void setButtonDrowTop(int topDrowLeft, int topDrowCenter, int topDrowRight) {
        iv_ActionLeft.setImageResource(topDrowLeft);
        iv_ActionCenter.setImageResource(topDrowCenter);
        iv_ActionRight.setImageResource(topDrowRight);
    }

    /**
     * 禁用左边了按钮,并将右边的按钮选中，表示当前状态（窗纱窗功能）
     */
    public void setLeftButtonDisable() {
        // Only the icons are enabled or disabled; the selected state is set on the row layouts so
        // they can draw the current position.
        iv_ActionLeft.setEnabled(false);
        iv_ActionRight.setEnabled(true);
        tv_ActionLeft.setSelected(true);
        tv_ActionRight.setSelected(false);
    }

    /**
     * 禁用右边了按钮,并将左边的按钮选中，表示当前状态（窗纱窗功能）
     */
    public void setRightButtonDisable() {
        iv_ActionLeft.setEnabled(true);
        iv_ActionRight.setEnabled(false);
        tv_ActionLeft.setSelected(false);
        tv_ActionRight.setSelected(true);
    }

    /**
     * 将左右按钮都启用（窗纱窗功能）
     */
    public void setLeftRightButtonEnable() {
        iv_ActionLeft.setEnabled(true);
        iv_ActionRight.setEnabled(true);
        tv_ActionLeft.setSelected(false);
        tv_ActionRight.setSelected(false);
    }

    /**
     * Needs at least four entries, since indices 0 to 3 are read here and again in onClick; a
     * shorter list throws IndexOutOfBoundsException. The list is held by reference.
     */
    public void setFrequentlyModes(List<FrequentlyMode> frequentlyMode) {
        frequentlyModes = frequentlyMode;
        frequentlyModeOne.setText(frequentlyModes.get(0).getName());
        frequentlyModeTwo.setText(frequentlyModes.get(1).getName());
        frequentlyModeThree.setText(frequentlyModes.get(2).getName());
        frequentlyModeFour.setText(frequentlyModes.get(3).getName());
    }

    /**
     * 根据窗帘类型显示相应的图片
     */
    public void setProgress(int opCode, int args) {
        int resourceIcon = 0;
        switch (curtainType) {
            case 1: //罗马杆
                isFakeAnim = true;
                resourceIcon = getOpenCurtainProgressImage(args);
                break;
            case 2:
                isFakeAnim = true;
                resourceIcon = getShutterProgressImage(args);
                break;
            case 3: // 卷门
                isFakeAnim = true;
                if (111 == opCode) {
                    resourceIcon = getPercentRollingGateImage(args);
                } else {
                    resourceIcon = getRollingGateProgressImage(args);
                }
                break;
            case 6: // 卷开
                isFakeAnim = true;
                resourceIcon = getShutterPercentageProgressImage(args);
                break;
            case 7:
                isFakeAnim = true;
                resourceIcon = getRollingDuikaiProgressImage2(args);
                break;
            case 8: // 卷帘
                isFakeAnim = true;
                resourceIcon = getShutterProgressImage(args);
                break;
            case 9: // 窗帘icon
                isFakeAnim = true;
                resourceIcon = getAloneProProgressImage(args);
                break;
            case 10://推拉
                isFakeAnim = false;
                resourceIcon = getAloneProProgressImageForSliding(args);
                break;
            case 11: //百叶
                isFakeAnim = false;
                resourceIcon = getAloneProProgressImageForVertical(args);
                break;

            case 0: // 对拉窗帘icon
                isFakeAnim = false;
                resourceIcon = getWindowShadesProgressImage(args);
                break;
            case 5:
                isFakeAnim = false;
                if (110 == opCode) {
                    resourceIcon = getPercentPushWindowImage(args);
                } else {
                    resourceIcon = getWindowSashProgressImage(args);
                }
                break;
            case 4:
                isFakeAnim = true;
                if (109 == opCode) {
                    resourceIcon = getPercentScreenImage(args);
                } else {
                    resourceIcon = getCurtainProgressImage(args);
                }
                break;
            // For an unknown type resourceIcon stays 0 and isFakeAnim keeps its earlier value. In
            // the static path the previous image then stays in place but is made visible.
            default:
                break;
        }
        // Animation and static image are shown one at a time: animated types hide the image,
        // static types show it.
        if (isFakeAnim) {
            curtainAnimView.setProgress(args, false);
            curtainImage.setVisibility(GONE);
        } else {
            // The 0 guard keeps the current drawable when no band was chosen.
            if (resourceIcon > 0) {
                curtainImage.setImageResource(resourceIcon);
            }
            curtainImage.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        AppLogger.getCommLogger().debug(v);
        SoundEffectManager.getInstance().playTouchSound(4);
        if (navigationBar != null) {
            navigationBar.showViewCircle();
        }
        switch (v.getId()) {
            case R.id.action_on_icon:
            case R.id.btn_flat_tuning_up:
                if (!IS_LIMIT_SET && !IS_NEW_LIMIT_SET) {
                    onActionClickListener.onActionClick((CurtainAction) tv_ActionLeft.getTag());
                } else {
                    CurtainAction action = new CurtainAction("coarse tune upper", 0);
                    onActionClickListener.onActionClick(action);// (限位设置功能)微调向上
                }
                break;
            case R.id.action_stop_icon:
            case R.id.btn_limitset_stop:
                if (!IS_LIMIT_SET && !IS_NEW_LIMIT_SET) {
                    onActionClickListener.onActionClick((CurtainAction) tv_ActionCenter.getTag());
                } else {
                    CurtainAction action = new CurtainAction("stop tuning", 0);
                    onActionClickListener.onActionClick(action);// (限位设置功能)停止微调
                }
                break;
            case R.id.action_off_icon:
            case R.id.btn_flat_tuning_down:
                if (!IS_LIMIT_SET && !IS_NEW_LIMIT_SET) {
                    onActionClickListener.onActionClick((CurtainAction) tv_ActionRight.getTag());
                } else {
                    CurtainAction action = new CurtainAction("coarse tune lower", 0);
                    onActionClickListener.onActionClick(action);// (限位设置功能)微调向下
                }
                break;
            case R.id.pageUpTextView:
            case R.id.btn_fine_tuning_up:
                if (!IS_LIMIT_SET && !IS_NEW_LIMIT_SET) {
                    CurtainAction action = new CurtainAction("page up", 0);
                    onActionClickListener.onActionClick(action);//翻页
                } else {
                    CurtainAction action = new CurtainAction("fine tune upper", 0);
                    onActionClickListener.onActionClick(action);// (限位设置功能)精微调向上
                }
                break;
            case R.id.pageDownTextView:
            case R.id.btn_fine_tuning_down:
                if (!IS_LIMIT_SET && !IS_NEW_LIMIT_SET) {
                    CurtainAction action = new CurtainAction("page down", 0);
                    onActionClickListener.onActionClick(action);//翻页
                } else {
                    CurtainAction action = new CurtainAction("fine tune lower", 0);
                    onActionClickListener.onActionClick(action);// (限位设置功能)精微调向下
                }
                break;
            // The limit, delete, quick-mode and toggle actions are sent the same way in every
            // mode.
            case R.id.limitUpTextView:
            case R.id.btn_limitset_up:
                CurtainAction action = new CurtainAction("upper position", 0);
                onActionClickListener.onActionClick(action);// 上限位
                break;
            case R.id.limitDownTextView:
            case R.id.btn_limitset_down:
                CurtainAction act = new CurtainAction("lower position", 0);
                onActionClickListener.onActionClick(act);// 下限位
                break;
            case R.id.btn_delete_limit_set:
                CurtainAction actiona = new CurtainAction("delete limit point", 0);
                onActionClickListener.onActionClick(actiona);// 不保存限位点
                break;
            // Quick modes send "open" with the mode's value1, taken from frequentlyModes at the
            // button's index.
            case R.id.frequentlyModeOne:
                CurtainAction action1 = new CurtainAction("open", frequentlyModes.get(0).getValue1());
                onActionClickListener.onActionClick(action1);// 快捷方式1
                break;
            case R.id.frequentlyModeTwo:
                CurtainAction action2 = new CurtainAction("open", frequentlyModes.get(1).getValue1());
                onActionClickListener.onActionClick(action2);//快捷方式2
                break;
            case R.id.frequentlyModeThree:
                CurtainAction action3 = new CurtainAction("open", frequentlyModes.get(2).getValue1());
                onActionClickListener.onActionClick(action3);//快捷方式3
                break;
            case R.id.frequentlyModeFour:
                CurtainAction action4 = new CurtainAction("open", frequentlyModes.get(3).getValue1());
                onActionClickListener.onActionClick(action4);//快捷方式4
                break;
            case R.id.unitView_btn:
                CurtainAction action5 = new CurtainAction("toggle", 0);
                onActionClickListener.onActionClick(action5);
                break;
            default:
                break;
        }
    }

    /**
     * When false the button stops taking clicks and gets the disabled background. When true it
     * uses a theme-built pill drawable if a font colour is saved in settings, or the default
     * selector otherwise.
     */
    public void enableTurnButton(boolean singleProport) {
        if (!singleProport) {
            unitView_btn.setClickable(false);
            unitView_btn.setBackgroundResource(R.drawable.button_green_disable);
        } else {
            unitView_btn.setClickable(true);
            if (!TextUtils.isEmpty(AppSettingUtil.getFontColor())) {
                unitView_btn.setBackgroundDrawable(ThemeDrawableFactory.getInstance().createPillButtonDrawable(getContext()));
            } else {
                unitView_btn.setBackgroundResource(R.drawable.lock_open_selector);
            }
        }
    }


    /**
     * Implemented by the host to send each CurtainAction on. The tag argument is the value from
     * the row's tag or a new action built in onClick.
     */
    public interface OnBtnActionClickListener {
        public void onActionClick(CurtainAction tag);
    }


    /**
     * 按进度选择百叶图片
     */
    public int getWindowShadesProgressImage(int type) {
        int icon;
        if (type <= 10) {
            icon = R.drawable.blind_baiye1;
        } else if (type <= 20) {
            icon = R.drawable.blind_baiye2;
        } else if (type <= 30) {
            icon = R.drawable.blind_baiye3;
        } else if (type <= 40) {
            icon = R.drawable.blind_baiye4;
        } else if (type <= 50) {
            icon = R.drawable.blind_baiye5;
        } else if (type <= 60) {
            icon = R.drawable.blind_baiye6;
        } else if (type <= 70) {
            icon = R.drawable.blind_baiye7;
        } else if (type <= 80) {
            icon = R.drawable.blind_baiye8;
        } else if (type <= 90) {
            icon = R.drawable.blind_baiye9;
        } else {
            icon = R.drawable.blind_baiye10;
        }
        return icon;
    }

    /**
     * 罗马杆图片
     */
    public int getOpenCurtainProgressImage(int type) {
        int icon;
        if (type <= 10) {
            icon = R.drawable.blind_luomagan1;
        } else if (type <= 20) {
            icon = R.drawable.blind_luomagan2;
        } else if (type <= 30) {
            icon = R.drawable.blind_luomagan3;
        } else if (type <= 40) {
            icon = R.drawable.blind_luomagan4;
        } else if (type <= 50) {
            icon = R.drawable.blind_luomagan5;
        } else if (type <= 60) {
            icon = R.drawable.blind_luomagan6;
        } else if (type <= 70) {
            icon = R.drawable.blind_luomagan7;
        } else if (type <= 80) {
            icon = R.drawable.blind_luomagan8;
        } else if (type <= 90) {
            icon = R.drawable.blind_luomagan9;
        } else {
            icon = R.drawable.blind_luomagan10;
        }
        return icon;
    }

    /**
     * 卷帘
     */
    public int getShutterProgressImage(int type) {
        int icon;
        if (type <= 10) {
            icon = R.drawable.dialog_roller_shade1;
        } else if (type <= 50) {
            icon = R.drawable.dialog_roller_shade5;
        } else {
            icon = R.drawable.dialog_roller_shade10;
        }
        return icon;
    }

    public int getShutterPercentageProgressImage(int type) {
        int icon;
        if (type <= 10) {
            icon = R.drawable.blind_juan1;
        } else if (type <= 20) {
            icon = R.drawable.blind_juan2;
        } else if (type <= 30) {
            icon = R.drawable.blind_juan3;
        } else if (type <= 40) {
            icon = R.drawable.blind_juan4;
        } else if (type <= 50) {
            icon = R.drawable.blind_juan5;
        } else if (type <= 60) {
            icon = R.drawable.blind_juan6;
        } else if (type <= 70) {
            icon = R.drawable.blind_juan7;
        } else if (type <= 80) {
            icon = R.drawable.blind_juan8;
        } else if (type <= 90) {
            icon = R.drawable.blind_juan9;
        } else {
            icon = R.drawable.blind_juan10;
        }
        return icon;
    }

    /**
     * 卷帘门
     */
    public int getRollingGateProgressImage(int type) {
        int icon;
        if (type == 0) {
            icon = R.drawable.blind_juanmen1;
        } else if (type > 0 && type <= 50) {
            icon = R.drawable.blind_juanmen5;
        } else {
            icon = R.drawable.blind_juanmen10;
        }
        return icon;
    }

    /**
     * 卷门百分比
     */
    public int getPercentRollingGateImage(int type) {
        int icon;
        if (type <= 10) {
            icon = R.drawable.blind_juanmen1;
        } else if (type <= 20) {
            icon = R.drawable.blind_juanmen2;
        } else if (type <= 30) {
            icon = R.drawable.blind_juanmen3;
        } else if (type <= 40) {
            icon = R.drawable.blind_juanmen4;
        } else if (type <= 50) {
            icon = R.drawable.blind_juanmen5;
        } else if (type <= 60) {
            icon = R.drawable.blind_juanmen6;
        } else if (type <= 70) {
            icon = R.drawable.blind_juanmen7;
        } else if (type <= 80) {
            icon = R.drawable.blind_juanmen8;
        } else if (type <= 90) {
            icon = R.drawable.blind_juanmen9;
        } else {
            icon = R.drawable.blind_juanmen10;
        }
        return icon;
    }

    /**
     * 卷开
     */
    public int getRollingDuikaiProgressImage2(int type) {
        int icon;
        if (type == 0) {
            icon = R.drawable.blind_luomagan1;
        } else if (type > 0 && type <= 50) {
            icon = R.drawable.blind_luomagan5;
        } else {
            icon = R.drawable.blind_luomagan10;
        }
        return icon;
    }

    /**
     * 窗帘
     */
    public int getAloneProProgressImage(int type) {
        int icon;
        if (type == 0) {
            icon = R.drawable.dialog_drapery1;
        } else if (type > 0 && type <= 50) {
            icon = R.drawable.dialog_drapery5;
        } else {
            icon = R.drawable.dialog_drapery10;
        }

        return icon;
    }


    /**
     * 推拉
     */
    public int getAloneProProgressImageForSliding(int type) {
        int icon;
        if (type == 0) {
            icon = R.drawable.dialog_sliding_panel1;
        } else if (type > 0 && type <= 50) {
            icon = R.drawable.dialog_sliding_panel5;
        } else {
            icon = R.drawable.dialog_sliding_panel10;
        }

        return icon;
    }

    /**
     * 百叶窗
     */
    public int getAloneProProgressImageForVertical(int type) {
        int icon;
        if (type == 0) {
            icon = R.drawable.dialog_vertical_blinds1;
        } else if (type > 0 && type <= 50) {
            icon = R.drawable.dialog_vertical_blinds5;
        } else {
            icon = R.drawable.dialog_vertical_blinds10;
        }

        return icon;
    }

    /**
     * 屏显
     */
    public int getCurtainProgressImage(int type) {
        int icon;
        if (type == 0) {
            icon = R.drawable.blind_touying1;
        } else if (type > 0 && type <= 50) {
            icon = R.drawable.blind_touying7;
        } else {
            icon = R.drawable.blind_touying10;
        }

        return icon;
    }


    /**
     * 屏显百分比
     */
    public int getPercentScreenImage(int type) {
        int icon;
        if (type <= 10) {
            icon = R.drawable.blind_touying1;
        } else if (type <= 20) {
            icon = R.drawable.blind_touying2;
        } else if (type <= 30) {
            icon = R.drawable.blind_touying3;
        } else if (type <= 40) {
            icon = R.drawable.blind_touying4;
        } else if (type <= 50) {
            icon = R.drawable.blind_touying5;
        } else if (type <= 60) {
            icon = R.drawable.blind_touying6;
        } else if (type <= 70) {
            icon = R.drawable.blind_touying7;
        } else if (type <= 80) {
            icon = R.drawable.blind_touying8;
        } else if (type <= 90) {
            icon = R.drawable.blind_touying9;
        } else {
            icon = R.drawable.blind_touying10;
        }

        return icon;
    }

    /**
     * 电动推窗百分比
     */
    public int getPercentPushWindowImage(int type) {
        int icon;
        if (type <= 5) {
            icon = R.drawable.awning1;
        } else if (type <= 29) {
            icon = R.drawable.awning2;
        } else if (type <= 43) {
            icon = R.drawable.awning3;
        } else if (type <= 57) {
            icon = R.drawable.awning4;
        } else if (type <= 71) {
            icon = R.drawable.awning5;
        } else if (type <= 85) {
            icon = R.drawable.awning6;
        } else {
            icon = R.drawable.awning7;
        }

        return icon;
    }

    /**
     * 窗纱
     */
    public int getWindowSashProgressImage(int type) {
        int icon;
        if (type == 0) {
            icon = R.drawable.awning1;
        } else if (type > 0 && type <= 50) {
            icon = R.drawable.awning4;
        } else {
            icon = R.drawable.awning7;
        }

        return icon;
    }

    /**
     * Implemented by the host: onProgressChanged reports each change while sliding, and
     * onProgressFinish reports the final value when the touch ends.
     */
    public interface OnProgressChangedListener {
        void onProgressChanged(int progress);
        void onProgressFinish(int progress);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        onProgressChangedListener.onProgressChanged(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        onProgressChangedListener.onProgressFinish(seekBar.getProgress());
    }

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        this.onProgressChangedListener = onProgressChangedListener;
    }

    /**
     * Passes true to CurtainAnimView.setProgress, while setProgress above passes false. The static
     * image's visibility is left as it is.
     */
    public void setAnim(int progress) {
        curtainAnimView.setProgress(progress, true);
    }
}
