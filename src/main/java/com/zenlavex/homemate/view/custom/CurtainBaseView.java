/*
 * Gives curtain views an ImageView base with a setProgress hook for the open level, which does
 * nothing here.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 窗帘基类
 * 继承自ImageView
 */
public class CurtainBaseView extends ImageView {

    public CurtainBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置窗帘开合程度及相关显示效果
     */
    public void setProgress(int progress){

    }
}
