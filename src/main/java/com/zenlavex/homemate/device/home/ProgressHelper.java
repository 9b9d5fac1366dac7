/*
 * Keeps one ProgressBar shown while overlapping loads run by counting show and hide requests; a
 * null bar makes every call do nothing.
 */
package com.zenlavex.homemate.device.home;

import android.view.View;
import android.widget.ProgressBar;

import com.zenlavex.homemate.util.AppLogger;

/**
 * <p>@Description: 菊花进度条助理类
 * <p>每次显示时计数加一，每次隐藏时计数减一，减到0时进度条才消失；forceRefresh 为 true 时直接清零并隐藏。
 */

public class ProgressHelper {

    ProgressBar progressBar;
    int progressCount;

    public ProgressHelper(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void updateProgress(int i) {
        updateProgressVisibility(i, false);
    }

    /**
     * Any value other than View.VISIBLE counts as a hide and uses INVISIBLE. Two shows then one
     * hide leave the count at 1 and the bar visible, and a hide at count 0 just hides the bar.
     */
    public void updateProgressVisibility(int i, boolean forceRefresh) {
        if (progressBar == null) {
            return;
        }
        if (i == View.VISIBLE) {
            progressCount++;
            progressBar.setVisibility(i);
        } else {
            if(progressCount>0){
                progressCount--;
                if (progressCount == 0) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else if(forceRefresh) {
                    progressCount=0;
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }else {
                progressBar.setVisibility(View.INVISIBLE);
            }

        }
        AppLogger.getCommLogger().debug("progressCount:" + progressCount);
    }
}
