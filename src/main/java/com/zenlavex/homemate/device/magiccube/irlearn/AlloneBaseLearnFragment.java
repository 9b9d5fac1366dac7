/*
 * Renders a learnable infrared remote with a fixed main key panel plus two slide-in panels: a
 * digit pad, and a "more" panel that holds either a grid of further learned keys or a tip when
 * there are none. After the base class has split the device's learned codes into learnedKeys and
 * learnedKeyMap, onViewCreated binds the views and builds the grid adapter. It then marks each
 * main key learned or not, wires its click to the host's key listener, and works out which panel
 * an existing action needs. The open and animating flags are shared by the toggle handler, the
 * show/hide methods and onResume, which replays a show animation for a panel that is flagged open
 * but not on screen. Device and action updates from the host rerun the grid refresh and the key
 * binding.
 */
package com.zenlavex.homemate.device.magiccube.irlearn;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.IrKeyCategories;
import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.zenlavex.yidongtwo.R;

/**
 * Inherits the host callbacks, the listener fields and the learned-key data from
 * BaseLearnFragment; this class adds the panel views and the state that drives them.
 */
public class AlloneBaseLearnFragment extends BaseLearnFragment implements View.OnClickListener,
        RemoteLearnActivity.RemoteLearnCallbacks {
    /**
     * Main-panel keys found by id in bindViews; the fid read from each button is the key looked up
     * in learnedKeyMap.
     */
    protected IrKeyButton key0;
    protected IrKeyButton key1;
    protected IrKeyButton key2;
    protected IrKeyButton key3;
    protected IrKeyButton key4;
    protected IrKeyButton key5;
    protected IrKeyButton key6;
    protected IrKeyButton key7;
    protected IrKeyButton key8;
    protected IrKeyButton key9;
    protected IrKeyButton menuKey;
    protected IrKeyButton backKey;
    protected IrKeyButton volumeUpKey;
    protected IrKeyButton volumeDownKey;
    protected IrKeyButton muteKey;

    /**
     * The two keys that toggle the more and digit panels; they are left out of keyButtons, so
     * onClick handles them instead of the host's key listener.
     */
    protected IrKeyButton moreKey;
    protected IrKeyButton digitKey;

    protected IrKeyButton upKey;
    protected IrKeyButton downKey;
    protected IrKeyButton leftKey;
    protected IrKeyButton rightKey;
    protected IrKeyButton okKey;
    protected IrKeyButton dotDashKey;
    protected IrKeyButton powerKey;

    /**
     * digitLayout is the sliding digit pad; the gap between the tops of bottomLayout and topLayout
     * sets how far it slides.
     */
    protected LinearLayout digitLayout;
    protected RelativeLayout bottomLayout;
    protected FrameLayout topLayout;
    /**
     * Open flags change as soon as a show or hide begins, while the animating flags are true only
     * between an animation's start and end callbacks, and onClick ignores taps during that window.
     */
    protected boolean digitPanelOpen = false;
    protected boolean digitPanelAnimating = false;
    protected boolean morePanelOpen = false;
    protected boolean morePanelAnimating = false;

    /**
     * moreKeyGrid and moreKeyTips are the two alternative contents of the more panel: the tip when
     * not learning and nothing is learned, otherwise the grid.
     */
    protected GridView moreKeyGrid;
    protected TextView moreKeyTips;
    /**
     * Created once in refreshMoreGrid and afterwards only fed new data, so the grid keeps one
     * adapter across device and action updates.
     */
    protected IrButtonListAdapter keyAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are bound before super.onViewCreated so the key list and panels exist for every
        // later step; the three calls after it all depend on those views.
        bindViews(view);
        super.onViewCreated(view, savedInstanceState);
        // refreshMoreGrid runs before applyInitialState, so on first creation both panel flags are
        // still false here and only the adapter gets set up.
        refreshMoreGrid();
        loadLearnData();
        // Only sets the open flags; onResume, which the fragment lifecycle runs after this, is
        // what animates the flagged panel into view.
        applyInitialState();
    }

    private void bindViews(View view) {
        key0 = (IrKeyButton) view.findViewById(R.id.irKeyButton0);
        key1 = (IrKeyButton) view.findViewById(R.id.irKeyButton1);
        key2 = (IrKeyButton) view.findViewById(R.id.irKeyButton2);
        key3 = (IrKeyButton) view.findViewById(R.id.irKeyButton3);
        key4 = (IrKeyButton) view.findViewById(R.id.irKeyButton4);
        key5 = (IrKeyButton) view.findViewById(R.id.irKeyButton5);
        key6 = (IrKeyButton) view.findViewById(R.id.irKeyButton6);
        key7 = (IrKeyButton) view.findViewById(R.id.irKeyButton7);
        key8 = (IrKeyButton) view.findViewById(R.id.irKeyButton8);
        key9 = (IrKeyButton) view.findViewById(R.id.irKeyButton9);
        menuKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonMenu);
        backKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonBack);
        volumeUpKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonVolumeAdd);
        volumeDownKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonVolumeMinus);
        muteKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonMute);

        moreKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonMore);
        digitKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonDigit);


        upKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonUp);
        downKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonDown);
        leftKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonLeft);
        rightKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonRight);
        okKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonOk);
        dotDashKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonDotDash);
        powerKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonPower);

        digitLayout = (LinearLayout) view.findViewById(R.id.digitLinearLayout);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.bottomRelativeLayout);
        topLayout = (FrameLayout) view.findViewById(R.id.topFrameLayout);

        moreKeyGrid = (GridView) view.findViewById(R.id.moreKeyGridView);
        moreKeyTips = (TextView) view.findViewById(R.id.tv_morekey_tips);


        // Only these keys go into the shared keyButtons list that loadLearnData walks; digitKey
        // and moreKey stay out so their clicks reach onClick.
        keyButtons.add(key0);
        keyButtons.add(key1);
        keyButtons.add(key2);
        keyButtons.add(key3);
        keyButtons.add(key4);
        keyButtons.add(key5);
        keyButtons.add(key6);
        keyButtons.add(key7);
        keyButtons.add(key8);
        keyButtons.add(key9);
        keyButtons.add(menuKey);
        keyButtons.add(backKey);
        keyButtons.add(volumeUpKey);
        keyButtons.add(volumeDownKey);
        keyButtons.add(muteKey);

        keyButtons.add(upKey);
        keyButtons.add(downKey);
        keyButtons.add(leftKey);
        keyButtons.add(rightKey);
        keyButtons.add(okKey);
        keyButtons.add(dotDashKey);
        keyButtons.add(powerKey);
        // Returning true consumes every touch on the digit pad, so touches on its empty areas do
        // not fall through to the views underneath it.
        digitLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Updates the tip/grid visibility while the more panel is open; while learning the grid is
     * shown. After the if/else, the grid is always set visible again, even when the tip is shown.
     */
    private void refreshMoreGrid() {
        if (morePanelOpen) {
            if (startLearn || (learnedKeys != null && learnedKeys.size() > 0)) {
                moreKeyTips.setVisibility(View.GONE);
                moreKeyGrid.setVisibility(View.VISIBLE);
            } else {
                moreKeyTips.setVisibility(View.VISIBLE);
                moreKeyGrid.setVisibility(View.GONE);
            }
            moreKeyGrid.setVisibility(View.VISIBLE);
        }
        // The first call creates the adapter from the current learned list, the learn flag, both
        // host listeners and the device; later calls push the new action, selection mode and data
        // into that same adapter.
        if (keyAdapter == null) {
            keyAdapter = new IrButtonListAdapter(getActivity(), learnedKeys, startLearn,
                    keySelectListener, learnCallbacks, deviceInfo);
            keyAdapter.setSelectedAction(action);
            keyAdapter.setSelectionEnabled(isAction);
            moreKeyGrid.setAdapter(keyAdapter);
        } else {
            keyAdapter.setSelectedAction(action);
            keyAdapter.setSelectionEnabled(isAction);
            keyAdapter.updateData(learnedKeys, startLearn);
            // Re-attaches the adapter only when the grid holds a different one, so an unchanged
            // grid is not reset.
            if (moreKeyGrid.getAdapter() != keyAdapter) {
                moreKeyGrid.setAdapter(keyAdapter);
            }
        }
    }

    /**
     * Walks keyButtons and gives each button an IR record: the stored one when learnedKeyMap has
     * that fid with a non-empty pulse, otherwise a fresh placeholder.
     */
    protected void loadLearnData() {
        for (final IrKeyButton button : keyButtons) {
            int fid = button.getFid();
            // A stored entry whose pulse is empty counts as unlearned, so that button takes the
            // placeholder branch.
            if (learnedKeyMap != null && learnedKeyMap.containsKey(fid)
                    && !TextUtils.isEmpty(learnedKeyMap.get(fid).getPluse())) {
                button.setLearned(true);
                button.setKkIr(learnedKeyMap.get(fid));
                // In action mode the button whose fid equals action.getValue2() is highlighted;
                // for example, an action with value2 5 selects only the learned button with fid 5.
                if (isAction && action != null && action.getValue2() == fid) {
                    button.setSelected(true);
                } else {
                    button.setSelected(false);
                }
            } else {
                button.setLearned(false);
                // The placeholder carries the button's fid and uses its label as both key and
                // name, so the host listener still receives a usable record for an unlearned key.
                KKIr kkIr = new KKIr();
                kkIr.setFid(fid);
                kkIr.setfKey(button.getText().toString());
                kkIr.setfName(button.getText().toString());
                button.setKkIr(kkIr);
            }
            //未参与逻辑按键也处于学习状态
            button.setStartLearn(startLearn);
            // Clicks on main-panel keys go straight to the host's DeviceKeyListener with the
            // button itself, which carries its IR record and learned state.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keySelectListener.onKeySelected(button);
                }
            });
        }
        // Gives digitKey and moreKey their closed-state icons, both tinted with the same colour
        // string used throughout this class.
        digitKey.setOnClickListener(this);
        digitKey.getBackground().setAlpha(255);
        digitKey.setBackgroundDrawable(ThemeDrawableFactory.getInstance()
                .createTintedStateDrawable("#4a4a4a",
                        getResources().getDrawable(R.drawable.icon_bg_green_selector)));

        moreKey.setBackgroundDrawable(ThemeDrawableFactory.getInstance()
                .createTintedStateDrawable("#4a4a4a",
                        getResources().getDrawable(R.drawable.icon_allone2_more_selector)));
        moreKey.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Each panel toggle is ignored while its own slide is running; if the other panel is open,
        // it is hidden and this one shown in the same tap, so one tap swaps the panels.
        switch (v.getId()) {
            case R.id.irKeyButtonDigit:
                if (digitPanelAnimating == false) {
                    if (morePanelOpen) {
                        hideMorePanel();
                        showDigitPanel();
                        // Returning skips the toggle below, which would see digitPanelOpen just
                        // set to true and hide the pad again.
                        return;
                    }
                    if (digitPanelOpen) {
                        hideDigitPanel();
                    } else {
                        showDigitPanel();
                    }
                }
                break;
            case R.id.irKeyButtonMore:
                if (morePanelAnimating == false) {
                    if (digitPanelOpen) {
                        hideDigitPanel();
                        showMorePanel();
                        return;
                    }
                    if (morePanelOpen) {
                        hideMorePanel();
                    } else {
                        showMorePanel();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void showDigitPanel() {
        // The pad starts displaced by the gap between the bottom and top layout tops and slides to
        // its laid-out spot; for example, tops at 900 and 300 give a 600-pixel start offset that
        // shrinks to 0 over 500 ms.
        int topAndBottomOffset = bottomLayout.getTop() - topLayout.getTop();
        TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, topAndBottomOffset, 0.0f);
        animation.setDuration(500);// 设置动画持续时间
        animation.setRepeatCount(0);// 设置重复次数
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                digitPanelAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                digitPanelAnimating = false;
            }
        });
        digitLayout.startAnimation(animation);
        // Made visible just after the animation starts; while the pad is open, digitKey shows the
        // pull-down icon and no text.
        digitLayout.setVisibility(View.VISIBLE);
        digitKey.setBackgroundDrawable(ThemeDrawableFactory.getInstance()
                .createTintedStateDrawable("#4a4a4a",
                        getResources().getDrawable(R.drawable.icon_allone_pulldown_selector)));
        digitKey.setText("");
        digitPanelOpen = true;
    }

    private void hideDigitPanel() {
        int topAndBottomOffset = bottomLayout.getTop() - topLayout.getTop();
        // Reverses the show slide, moving from 0 to the same offset.
        TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, topAndBottomOffset);
        animation.setDuration(500);// 设置动画持续时间
        animation.setRepeatCount(0);// 设置重复次数
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                digitPanelAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The pad is hidden only when the slide ends, so it stays drawn while moving;
                // digitPanelOpen, by contrast, is cleared immediately below.
                digitLayout.setVisibility(View.GONE);
                digitPanelAnimating = false;
            }
        });
        digitLayout.startAnimation(animation);
        digitKey.setBackgroundDrawable(ThemeDrawableFactory.getInstance()
                .createTintedStateDrawable("#4a4a4a",
                        getResources().getDrawable(R.drawable.icon_bg_green_selector)));
        // Restores the closed-state label and icon, undoing what showDigitPanel set.
        digitKey.setText("123");
        digitKey.getBackground().setAlpha(255);
        digitPanelOpen = false;
    }

    private void showMorePanel() {
        int topAndBottomOffset;
        // Picks the view that slides in with the same test refreshMoreGrid uses, the tip when not
        // learning and no keys are learned and otherwise the grid, and measures the offset from
        // that view's top.
        if (!startLearn && (learnedKeys == null || learnedKeys.size() <= 0)) {
            topAndBottomOffset = bottomLayout.getTop() - moreKeyTips.getTop();
        } else {
            topAndBottomOffset = bottomLayout.getTop() - moreKeyGrid.getTop();
        }

        TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, topAndBottomOffset, 0.0f);
        animation.setDuration(500);// 设置动画持续时间
        animation.setRepeatCount(0);// 设置重复次数
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                morePanelAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                morePanelAnimating = false;
            }
        });
        if (!startLearn && (learnedKeys == null || learnedKeys.size() <= 0)) {
            moreKeyTips.startAnimation(animation);
            moreKeyTips.setVisibility(View.VISIBLE);
        }else{
            moreKeyGrid.startAnimation(animation);
            moreKeyGrid.setVisibility(View.VISIBLE);
        }
        moreKey.setBackgroundDrawable(ThemeDrawableFactory.getInstance()
                .createTintedStateDrawable("#4a4a4a",
                        getResources().getDrawable(R.drawable.icon_allone_pulldown_selector)));
        morePanelOpen = true;
    }

    private void hideMorePanel() {
        final int topAndBottomOffset;
        // Repeats the show test so that the view that slid in is the one measured and slid out.
        if (!startLearn && (learnedKeys == null || learnedKeys.size() <= 0)) {
            topAndBottomOffset = bottomLayout.getTop() - moreKeyTips.getTop();
        } else {
            topAndBottomOffset = bottomLayout.getTop() - moreKeyGrid.getTop();
        }
        TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, topAndBottomOffset);
        animation.setDuration(500);// 设置动画持续时间
        animation.setRepeatCount(0);// 设置重复次数
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                morePanelAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The test is evaluated again when the animation ends, to choose which view to set
                // GONE.
                if (!startLearn && (learnedKeys == null || learnedKeys.size() <= 0)) {
                    moreKeyTips.setVisibility(View.GONE);
                } else {
                    moreKeyGrid.setVisibility(View.GONE);
                }
                morePanelAnimating = false;
            }
        });

        if (!startLearn && (learnedKeys == null || learnedKeys.size() <= 0)) {
            moreKeyTips.startAnimation(animation);
        }else{
            moreKeyGrid.startAnimation(animation);
        }
        // Restores the closed-state more icon.
        moreKey.setBackgroundDrawable(ThemeDrawableFactory.getInstance()
                .createTintedStateDrawable("#4a4a4a",
                        getResources().getDrawable(R.drawable.icon_allone2_more_selector)));
        morePanelOpen = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Panels are reopened only in action mode, from the flags set by applyInitialState or left
        // over from before the pause, and only when their view is not on screen.
        if (isAction) {
            if (digitPanelOpen && !digitLayout.isShown()) {
                showDigitPanel();
            }
            if (morePanelOpen && !moreKeyGrid.isShown()) {
                showMorePanel();
            }
        }
    }

    @Override
    public void onDeviceUpdated(KKDevice kkDevice, boolean startLearn) {
        // The base call replaces kkDevice and startLearn and re-splits the learned codes; the grid
        // and key buttons are then rebuilt from that data.
        super.onDeviceUpdated(kkDevice, startLearn);
        refreshMoreGrid();
        loadLearnData();
    }

    @Override
    public void onActionChanged(Action action) {
        // Sets action directly instead of calling the base method, then reselects the matching key
        // in both the grid and the main panel.
        this.action = action;
        refreshMoreGrid();
        loadLearnData();
    }

    /**
     * 初始化面板显示状态
     */
    private void applyInitialState() {
        // Maps the action's key to a panel: a fid that IrKeyCategories reports as shared flags the
        // digit pad, one it reports as specific to this device type needs no panel, and any other
        // non-zero fid flags the more panel; a value2 of 0 opens nothing.
        if (isAction && action != null) {
            if (IrKeyCategories.isSharedFid(action.getValue2())) {
                digitPanelOpen = true;
            } else if (IrKeyCategories.isTypeSpecificFid(action.getValue2(), deviceInfo.getDeviceType())) {
                // key lies on the main panel, no extra panel needs opening
            } else if (action.getValue2() != 0) {
                morePanelOpen = true;
            }
        }
    }

}
