package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.data.SplitCodeData;

/**
 * 红外遥控器上的一个按键：带按键编号、码库数据和学习状态。
 * 没有匹配到码库或学习模式下未学习的按键显示为半透明。
 */
public class IrKeyButton extends Button {
    private static final float DIM_ALPHA = 0.4f;

    private int fid;
    private KKIr kkIr;
    private SplitCodeData controlData;
    private boolean matched = true;
    private boolean learned = true;
    private boolean startLearn;

    public IrKeyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public KKIr getKkIr() {
        return kkIr;
    }

    public void setKkIr(KKIr kkIr) {
        this.kkIr = kkIr;
    }

    public SplitCodeData getControlData() {
        return controlData;
    }

    public void setControlData(SplitCodeData controlData) {
        this.controlData = controlData;
    }

    public boolean isMatched() {
        return matched;
    }

    /**
     * 码库中是否有这个按键
     */
    public void setMatched(boolean matched) {
        this.matched = matched;
        refreshAlpha();
    }

    public void setLearned(boolean learned) {
        this.learned = learned;
        refreshAlpha();
    }

    /**
     * 是否处于学习模式
     */
    public void setStartLearn(boolean startLearn) {
        this.startLearn = startLearn;
        refreshAlpha();
    }

    private void refreshAlpha() {
        boolean dim = !matched || (!startLearn && !learned);
        setAlpha(dim ? DIM_ALPHA : 1f);
    }
}
