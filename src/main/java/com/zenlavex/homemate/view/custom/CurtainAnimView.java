/*
 * Hosts a two-panel curtain view and a second curtain view from one layout, shows one of them
 * according to the curtain type, and routes open-level updates to whichever is chosen. setProgress
 * snaps values near either end to 0 or 100 before passing them on. As a seek bar listener it
 * forwards live changes and the final value to an OnProgressChangedListener, which must be set
 * before the seek bar reports.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.zenlavex.yidongtwo.R;

/**
 * 包含两半帘和卷帘的两种不同窗帘的view
 */
public class CurtainAnimView extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * 两半帘ID
     */
    public static final int HALVES_TYPE = 0;

    /**
     * 卷帘ID
     */
    public static final int ROLLER_TYPE = 1;

    /**
     * 其他类型
     */
    public static final int OTHER_TYPE = 2;

    /**
     * 窗帘类型
     */
    public int mCurtainType = HALVES_TYPE;

    private Curtain2HalvesAnimView curtain2HalvesAnimView;
    private CurtainRollerAnimView curtainRollerAnimView;

    private boolean mIsBig = false;

    public CurtainAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is added as a single child, and initView runs afterwards because findViewById
        // can only find the child views once they are attached.
        View view = View.inflate(context,
                R.layout.curtain_anim_view, null);
        addView(view);
        initView();
    }

    private void initView() {

        curtain2HalvesAnimView = (Curtain2HalvesAnimView) findViewById(R.id.curtain2HalvesAnimView);
        curtainRollerAnimView = (CurtainRollerAnimView) findViewById(R.id.curtainRollerAnimView);
    }

    /**
     * 设置窗帘样式
     */
    public void setCurtainStyle(int curtainType) {
        // Any type other than HALVES_TYPE or ROLLER_TYPE hides both curtain views.
        mCurtainType = curtainType;
        if (mCurtainType == HALVES_TYPE) {
            curtain2HalvesAnimView.setVisibility(VISIBLE);
            curtainRollerAnimView.setVisibility(GONE);
        } else if (mCurtainType == ROLLER_TYPE) {
            curtain2HalvesAnimView.setVisibility(GONE);
            curtainRollerAnimView.setVisibility(VISIBLE);
        } else {
            curtain2HalvesAnimView.setVisibility(GONE);
            curtainRollerAnimView.setVisibility(GONE);
        }
    }

    public void setIsBig(boolean isBig) {
        // Both children get the same size choice, so either one is ready whichever type is shown
        // later.
        curtain2HalvesAnimView.setIsBig(isBig);
        curtainRollerAnimView.setIsBig(isBig);
    }

    @Override
    public void onClick(View v) {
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
        // Reports the position where the drag ended, as opposed to each intermediate change
        // forwarded above.
        onProgressChangedListener.onProgressFinish(seekBar.getProgress());
    }

    /**
     * 设置当前窗帘开合程度
     */
    public void setProgress(int progress, boolean anim) {
        // Only HALVES_TYPE uses the two-panel view; every other type, including OTHER_TYPE, goes
        // to the roller view. Values within 2 of either end are snapped, so 99 becomes 100, 1
        // becomes 0, and 50 passes unchanged.
        if (mCurtainType == HALVES_TYPE) {
            if (progress >= 98) {
                curtain2HalvesAnimView.setProgress(100, anim);
            } else if (progress <= 2) {
                curtain2HalvesAnimView.setProgress(0, anim);
            } else {
                curtain2HalvesAnimView.setProgress(progress, anim);
            }
        } else {
            if (progress >= 98) {
                curtainRollerAnimView.setProgress(100, anim);
            } else if (progress <= 2) {
                curtainRollerAnimView.setProgress(0, anim);
            } else {
                curtainRollerAnimView.setProgress(progress, anim);
            }
        }
    }

    public interface OnProgressChangedListener {

        void onProgressChanged(int progress);

        void onProgressFinish(int progress);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        this.onProgressChangedListener = onProgressChangedListener;
    }

    private OnProgressChangedListener onProgressChangedListener;
}
