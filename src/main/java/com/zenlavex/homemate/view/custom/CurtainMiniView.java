/*
 * Provides a compact curtain control made of up, stop and down image buttons. Clicks are
 * translated into the UP, STOP or DOWN codes and forwarded to an optional listener, together with
 * this view and the pressed button. setOnOffView swaps the up and down icons according to device
 * type, and setButtonEnable enables each button independently.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenlavex.yidongtwo.R;

/**
 * 小模块窗帘开合view
 */
public class CurtainMiniView extends LinearLayout implements View.OnClickListener {


    public static final int UP = 1;
    public static final int STOP = 2;
    public static final int DOWN = 3;

    private ImageView upImageView;
    private ImageView stopImageView;
    private ImageView downImageView;

    public CurtainMiniView(Context context) {
        super(context);
        init(context);
    }

    public CurtainMiniView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflates into this layout and registers this view as the click handler of all three
        // buttons, so onClick receives every press.
        View view = View.inflate(context, R.layout.curtain_mini_view, this);
        upImageView = (ImageView) view.findViewById(R.id.upImageView);
        upImageView.setOnClickListener(this);
        stopImageView = (ImageView) view.findViewById(R.id.stopImageView);
        stopImageView.setOnClickListener(this);
        downImageView = (ImageView) view.findViewById(R.id.downImageView);
        downImageView.setOnClickListener(this);
    }

    /**
     * @param deviceType 不同设备不同图片的效果
     */
    public void setOnOffView(int deviceType) {
        //默认为帘
        int onRes = R.drawable.home_btn_purdah_on;
        int offRes = R.drawable.home_btn_purdah_off;
        // Types 3 and 109 select the curtain icons; 4, 35, 39 and 42 select the window icons; 37
        // selects the push-window icons. Any other type keeps the default pair set above, and the
        // stop button's icon is never changed here.
        switch (deviceType) {
            case 3:
            case 109:
                onRes = R.drawable.home_btn_curtains_on;
                offRes = R.drawable.home_btn_curtains_off;
                break;
            case 4:
            case 35:
            case 39:
            case 42:
                onRes = R.drawable.home_btn_windows_on;
                offRes = R.drawable.home_btn_windows_off;
                break;
            case 37:
                onRes = R.drawable.home_btn_push_windows_on;
                offRes = R.drawable.home_btn_push_windows_off;
                break;
            default:
                break;
        }
        upImageView.setImageResource(onRes);
        downImageView.setImageResource(offRes);

    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by resource ID, and a press made while no listener is set is
        // ignored.
        switch (v.getId()) {
            case R.id.upImageView:
                if (onCurtainClickListener != null) {
                    onCurtainClickListener.onCurtainClick(this, v, UP);
                }
                break;
            case R.id.stopImageView:
                if (onCurtainClickListener != null) {
                    onCurtainClickListener.onCurtainClick(this, v, STOP);
                }
                break;
            case R.id.downImageView:
                if (onCurtainClickListener != null) {
                    onCurtainClickListener.onCurtainClick(this, v, DOWN);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置开、关、停的按钮
     */
    public void setButtonEnable(boolean upEnable, boolean stopEnable, boolean downEnable) {
        // Each flag applies only to its own button, so down can be disabled, for example, while up
        // and stop stay active.
        upImageView.setEnabled(upEnable);
        stopImageView.setEnabled(stopEnable);
        downImageView.setEnabled(downEnable);
    }

    /**
     * 设置窗帘页面开、停、关的点击回调
     */
    public void setOnCurtainClickListener(OnCurtainClickListener onCurtainClickListener) {
        this.onCurtainClickListener = onCurtainClickListener;
    }

    private OnCurtainClickListener onCurtainClickListener;

    /**
     * Passing the mini view lets a single listener tell several of these controls apart, alongside
     * the pressed button and its UP, STOP or DOWN code.
     */
    public interface OnCurtainClickListener {
        void onCurtainClick(View miniCurtainView, View clickView, int openType);
    }

}
