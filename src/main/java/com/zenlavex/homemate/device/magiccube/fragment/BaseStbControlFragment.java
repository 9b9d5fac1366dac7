package com.zenlavex.homemate.device.magiccube.fragment;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.kookong.app.data.IrData;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.IrKeyCategories;
import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.zenlavex.homemate.view.popup.SelectAlloneTVPopup;
import com.zenlavex.yidongtwo.R;

/**
 * Base class for STB, projector, and speaker box remote control fragments.
 * Provides collapsible digit panel (0-9) and more panel (additional IR keys) with
 * animated show/hide transitions.
 * Keys in the mini-remote panel (menu, power, volume) are shared across all three;
 * each subclass adds its own specific key buttons.
 */
public class BaseStbControlFragment extends BaseRemoteControlFragment {
    // Digit and arrow buttons shared across all subclasses
    protected View rootView;
    protected IrKeyButton digitButton;

    protected IrKeyButton upButton;
    protected IrKeyButton downButton;
    protected IrKeyButton leftButton;
    protected IrKeyButton rightButton;
    protected IrKeyButton okButton;
    // Layout references for digit panel show/hide animations
    protected LinearLayout digitLayout;
    protected RelativeLayout bottomLayout;
    protected FrameLayout topLayout;
    // Grid view and adapter for the "more" IR keys panel
    protected GridView moreGridView;
    protected IrKeyAdapter moreAdapter;
    // Popup for selecting an Allone TV
    protected SelectAlloneTVPopup selectPopup;
    // Digit keys (0-9)
    protected IrKeyButton button0;
    protected IrKeyButton button1;
    protected IrKeyButton button2;
    protected IrKeyButton button3;
    protected IrKeyButton button4;
    protected IrKeyButton button5;
    protected IrKeyButton button6;
    protected IrKeyButton button7;
    protected IrKeyButton button8;
    protected IrKeyButton button9;

    // Mini-remote keys shared across STB/PJ/SB
    protected IrKeyButton menuButton;
    protected IrKeyButton volumeAddButton;
    protected IrKeyButton volumeMinusButton;
    protected IrKeyButton powerButton;
    // "More" toggle button that reveals additional IR keys in an animated grid
    protected IrKeyButton moreButton;
    // Dot/dash key
    protected IrKeyButton dotDashButton;
    // Tracks whether the digit panel/more grid are currently shown and mid-animation
    protected boolean digitExpanded = false;

    protected boolean digitAnimating = false;
    protected boolean moreExpanded = false;
    protected boolean moreAnimating = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
        // Views are looked up before super.onViewCreated so that keyButtons already holds this
        // class's buttons when the base class processes that list.
        findViews(view);
        super.onViewCreated(view, savedInstanceState);
        // Visibility and adapter setup read isHomeClick, isAction, irKeys and irData, so they must
        // run after super.onViewCreated.
        updateVisibility();
        setupAdapter(false);
        bindKeyButtons();
        // Runs last and only sets the expanded flags; onResume then opens the marked panel because
        // it is not shown yet.
        checkInitialState();
    }

    private void findViews(View view) {
        button0 = (IrKeyButton) view.findViewById(R.id.irKeyButton0);
        button1 = (IrKeyButton) view.findViewById(R.id.irKeyButton1);
        button2 = (IrKeyButton) view.findViewById(R.id.irKeyButton2);
        button3 = (IrKeyButton) view.findViewById(R.id.irKeyButton3);
        button4 = (IrKeyButton) view.findViewById(R.id.irKeyButton4);
        button5 = (IrKeyButton) view.findViewById(R.id.irKeyButton5);
        button6 = (IrKeyButton) view.findViewById(R.id.irKeyButton6);
        button7 = (IrKeyButton) view.findViewById(R.id.irKeyButton7);
        button8 = (IrKeyButton) view.findViewById(R.id.irKeyButton8);
        button9 = (IrKeyButton) view.findViewById(R.id.irKeyButton9);
        menuButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonMenu);
        volumeAddButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonVolumeAdd);
        volumeMinusButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonVolumeMinus);
        powerButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonPower);
        moreButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonMore);
        // Apply themed "more" icon
        moreButton.setBackgroundDrawable(ThemeDrawableFactory.getInstance().createTintedStateDrawable("#4a4a4a",getResources().getDrawable(R.drawable.icon_allone2_more_selector)));
        digitButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonDigit);
        upButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonUp);
        downButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonDown);
        leftButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonLeft);
        rightButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonRight);
        okButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonOk);
        dotDashButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonDotDash);
        digitLayout = (LinearLayout) view.findViewById(R.id.digitLinearLayout);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.bottomRelativeLayout);
        topLayout = (FrameLayout) view.findViewById(R.id.topFrameLayout);
        moreGridView = (GridView) view.findViewById(R.id.moreKeyGridView);
        // Only the digit, mini-remote, arrow, OK and dot/dash keys go into keyButtons; digitButton
        // and moreButton are excluded and get this fragment's own click listener in
        // bindKeyButtons.
        keyButtons.add(button0);
        keyButtons.add(button1);
        keyButtons.add(button2);
        keyButtons.add(button3);
        keyButtons.add(button4);
        keyButtons.add(button5);
        keyButtons.add(button6);
        keyButtons.add(button7);
        keyButtons.add(button8);
        keyButtons.add(button9);
        keyButtons.add(menuButton);
        keyButtons.add(powerButton);
        keyButtons.add(volumeAddButton);
        keyButtons.add(volumeMinusButton);
        keyButtons.add(upButton);
        keyButtons.add(downButton);
        keyButtons.add(leftButton);
        keyButtons.add(rightButton);
        keyButtons.add(okButton);
        keyButtons.add(dotDashButton);
        // Intercept touches on the digit panel to prevent click-through to the background
        digitLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the panel, so taps on empty areas of the
                // panel never reach the views behind it.
                return true;
            }
        });
    }

    /**
     * Shows the digit button and the "more" button only in home-click or action mode,
     * the digit button additionally only when digit keys are available and the
     * "more" button only when there are IR keys.
     */
    private void updateVisibility() {
        digitButton.setVisibility(((isHomeClick || isAction) && irKeyRepository.hasDigitKeys()) ? View.VISIBLE : View.GONE);
        // Only a null irKeys hides the "more" button; an empty key list still shows it.
        moreButton.setVisibility(((isHomeClick || isAction) && irKeys != null) ? View.VISIBLE : View.GONE);
    }

    /**
     * When editing an action, marks which panel should be expanded
     * based on the action's key value: shared FIDs mark the digit panel,
     * other non-zero FIDs that are not type-specific mark the more panel.
     */
    private void checkInitialState() {
        if (isAction && action != null) {
            // A shared FID takes priority, so an action whose key is both shared and type-specific
            // opens the digit panel.
            if (IrKeyCategories.isSharedFid(action.getValue2())) {
                digitExpanded = true;
            } else if (!IrKeyCategories.isTypeSpecificFid(action.getValue2(), device.getDeviceType()) && action.getValue2() != 0) {
                moreExpanded = true;
            }
        }
    }

    /**
     * Creates the more-keys adapter, or refreshes the existing one when notify is true.
     */
    private void setupAdapter(boolean notify) {
        // With null irKeys no adapter is created, so moreAdapter can stay null; callers check it
        // before use.
        if (irKeys != null) {
            if (!notify || moreAdapter == null) {
                // Passing false here while FanControlFragment passes true selects a different
                // adapter mode for the same key list.
                moreAdapter = new IrKeyAdapter(getActivity(), irKeys, irData.fre, keyClickListener, false);
                moreAdapter.setSelectionEnabled(isAction);
                moreAdapter.setSelectedAction(action);
                moreGridView.setAdapter(moreAdapter);
            } else {
                // A refresh before any adapter exists builds it on the path above instead.
                if (moreAdapter != null) {
                    moreAdapter.setSelectionEnabled(isAction);
                    moreAdapter.setSelectedAction(action);
                    moreAdapter.updateKeys(irKeys, irData.fre);
                }
            }
        }
    }

    @Override
    public void bindKeyButtons() {
        // This can run more than once, since onIrDataSelected calls it again; the listeners and
        // alpha set below are simply set again.
        super.bindKeyButtons();

        digitButton.setOnClickListener(this);
        // Reset the digit button background to full opacity
        digitButton.getBackground().setAlpha(255);
        moreButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.irKeyButtonDigit:
                // Clicks are dropped while the digit panel is animating, so a quick double tap
                // cannot start two overlapping slides.
                if (!digitAnimating) {
                    // Only one panel can be expanded at a time; switching panels
                    // collapses the currently visible one to prevent overlap
                    if (moreExpanded) {
                        // The more panel is hidden before the digit panel is shown, keeping at
                        // most one of the two expanded flags true.
                        hideMorePanel();
                        showDigitPanel();
                    } else if (digitExpanded) {
                        hideDigitPanel();
                    } else {
                        showDigitPanel();
                    }
                }
                break;
            case R.id.irKeyButtonMore:
                // Only moreAnimating is checked here; the digit panel's animation state is not
                // checked, so the two panels can animate at the same time.
                if (!moreAnimating) {
                    if (digitExpanded) {
                        hideDigitPanel();
                        showMorePanel();
                    } else if (moreExpanded) {
                        hideMorePanel();
                    } else {
                        showMorePanel();
                    }
                }
                break;
        }
    }

    // Animate the digit panel sliding from under the bottom section to fully revealed,
    // while switching the digit button to its "collapse" state (arrow icon)
    private void showDigitPanel() {
        // Animate from fully hidden (under bottom section boundary) to fully revealed
        int yFrom = bottomLayout.getTop() - topLayout.getTop();
        int yTo = 0;
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, yFrom,
                yTo);
        translateAnimation.setDuration(500);
        translateAnimation.setRepeatCount(0);
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                digitAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                digitAnimating = false;
            }
        };
        translateAnimation.setAnimationListener(animationListener);
        digitLayout.startAnimation(translateAnimation);
        // The view is made visible right after the animation starts so the slide is drawn;
        // hideDigitPanel hides the view only in onAnimationEnd, so the slide-out stays visible
        // until it finishes.
        digitLayout.setVisibility(View.VISIBLE);
        // Switch to collapse-state drawable
        digitButton.setBackgroundDrawable(ThemeDrawableFactory.getInstance().createTintedStateDrawable("#4a4a4a",getResources().getDrawable(R.drawable.icon_allone_pulldown_selector)));
        digitButton.setText("");
        // The flag changes at once, not when the animation ends; the digitAnimating check in
        // onClick is what stops a second toggle mid-slide.
        digitExpanded = true;
    }

    // Reverse of showDigitPanel: slides the panel back under and restores the digit button
    private void hideDigitPanel() {
        int yFrom = 0;
        int yTo = bottomLayout.getTop() - topLayout.getTop();

        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, yFrom,
                yTo);
        translateAnimation.setDuration(500);
        translateAnimation.setRepeatCount(0);
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                digitAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE is set only after the slide finishes; setting it earlier would stop the
                // slide-out from being drawn.
                digitLayout.setVisibility(View.GONE);
                digitAnimating = false;
            }
        };
        translateAnimation.setAnimationListener(animationListener);
        digitLayout.startAnimation(translateAnimation);
        // Restore collapsed-state drawable and alpha
        digitButton.setBackgroundDrawable(ThemeDrawableFactory.getInstance().createTintedStateDrawable("#4a4a4a",getResources().getDrawable(R.drawable.icon_bg_green_selector)));
        // Setting alpha to 255 keeps the new background fully opaque.
        digitButton.getBackground().setAlpha(255);
        digitButton.setText("123");
        digitExpanded = false;
    }

    // Animate the "more" grid view sliding from under the bottom section to fully revealed
    private void showMorePanel() {
        // The offset is measured from the grid's own top rather than topLayout, so the grid starts
        // just at the bottom section's edge.
        int yFrom = bottomLayout.getTop() - moreGridView.getTop();
        int yTo = 0;
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, yFrom,
                yTo);
        translateAnimation.setDuration(500);
        translateAnimation.setRepeatCount(0);
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                moreAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                moreAnimating = false;
            }
        };
        translateAnimation.setAnimationListener(animationListener);
        moreGridView.startAnimation(translateAnimation);
        moreGridView.setVisibility(View.VISIBLE);
        // Switch "more" button to collapse-state drawable (pull-down icon)
        moreButton.setBackgroundDrawable(ThemeDrawableFactory.getInstance().createTintedStateDrawable("#4a4a4a",getResources().getDrawable(R.drawable.icon_allone_pulldown_selector)));
        moreExpanded = true;
    }

    // Reverse of showMorePanel: slides the grid back under and restores the "more" button
    private void hideMorePanel() {
        int yFrom = 0;
        int yTo = bottomLayout.getTop() - moreGridView.getTop();

        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, yFrom,
                yTo);
        translateAnimation.setDuration(500);
        translateAnimation.setRepeatCount(0);
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                moreAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Like hideDigitPanel, the grid is hidden only once the slide has finished.
                moreGridView.setVisibility(View.GONE);
                moreAnimating = false;
            }
        };
        translateAnimation.setAnimationListener(animationListener);
        moreGridView.startAnimation(translateAnimation);
        // Restore expand-state drawable (more icon)
        moreButton.setBackgroundDrawable(ThemeDrawableFactory.getInstance().createTintedStateDrawable("#4a4a4a",getResources().getDrawable(R.drawable.icon_allone2_more_selector)));
        moreExpanded = false;
    }

    @Override
    public void onIrDataSelected(IrData irData) {
        super.onIrDataSelected(irData);
        updateVisibility();
        // This passes true, so the existing adapter is updated in place; if none was built because
        // irKeys were null at creation, it is built now.
        setupAdapter(true);
        bindKeyButtons();
    }

    @Override
    public void onActionSelected(Action action) {
        super.onActionSelected(action);
        if (moreAdapter != null) {
            moreAdapter.setSelectedAction(action);
            // The refresh is needed because setSelectedAction alone does not redraw the grid
            // cells.
            moreAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-show an expanded panel that is not currently visible
        if (isAction) {
            // isShown is false for a panel that has only been marked expanded, so this opens it.
            // The flag check keeps an open panel from being animated again.
            if (digitExpanded && !digitLayout.isShown()) {
                showDigitPanel();
            }
            if (moreExpanded && !moreGridView.isShown()) {
                showMorePanel();
            }
        }
    }
}
