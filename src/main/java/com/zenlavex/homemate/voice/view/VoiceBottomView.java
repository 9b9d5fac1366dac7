/*
 * A bottom control bar for the voice screen that switches between three looks: idle (speak, help
 * and setting icons), listening (a sine wave fed a volume value, plus a tip text), and loading (a
 * rotating spinner). Callers move it between these by calling startAnimation, stopAnimation,
 * startVoiceLoading and stopVoiceLoading. Taps on the four clickable children all go through one
 * onClick switch to an optional OnVoiceClickListener. Apart from the child views, the only state
 * kept is the loading flag.
 */
package com.zenlavex.homemate.voice.view;

import android.content.Context;
import android.graphics.drawable.RotateDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.view.custom.SineWave;
import com.zenlavex.yidongtwo.R;

public class VoiceBottomView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private ImageView mIvHelp;
    private ImageView mIvSetting;
    private ImageView mIvSpeak;
    private RotateDrawable rotateanim;
    private ImageView mIvLoading;
    private TextView mTvVoiceSpeakTips;
    private SineWave mSineWave;
    private OnVoiceClickListener onVoiceClickListener;
    /**
     * True only between startVoiceLoading and stopVoiceLoading; stopAnimation and startAnimation
     * leave it unchanged.
     */
    private boolean isVoiceLoading=false; //是否正在加载数据

    public VoiceBottomView(Context context) {
        super(context);
        init(context);
    }

    public VoiceBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoiceBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The layout is inflated with attachToRoot true so its children become children of this
     * LinearLayout before the findViewById lookups run. If any of the six ids is missing, the
     * lookup returns null and the listener setup below throws.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_voice_bottom, this, true);
        mIvHelp = (ImageView) findViewById(R.id.iv_help);
        mIvSetting = (ImageView) findViewById(R.id.iv_setting);
        mIvSpeak = (ImageView) findViewById(R.id.iv_speak);
        mIvLoading = (ImageView) findViewById(R.id.iv_laoding);
        mTvVoiceSpeakTips = (TextView) findViewById(R.id.tv_voice_speak_tips);
        mSineWave = (SineWave) findViewById(R.id.sineWave);
        mIvHelp.setOnClickListener(this);
        mIvSetting.setOnClickListener(this);
        mIvSpeak.setOnClickListener(this);
        // The sine wave is itself clickable. Its tap is reported as a stop-speaking request,
        // because the speak icon is hidden while the wave shows.
        mSineWave.setOnClickListener(this);
    }

    /**
     * 停止动画
     */
    public void stopAnimation() {
        // Returns to the idle look, with only the three icons visible.
        mSineWave.setVisibility(GONE);
        mTvVoiceSpeakTips.setVisibility(GONE);
        mIvLoading.setVisibility(GONE);
        mSineWave.stopAnimation();
        mIvSpeak.setVisibility(VISIBLE);
        mIvHelp.setVisibility(VISIBLE);
        mIvSetting.setVisibility(VISIBLE);
    }

    /**
     * 开始动画
     *
     * @param value 音量
     */
    public void startAnimation(int value) {
        // The volume is set before the wave is started, so the wave starts with the current value.
        mSineWave.setVisibility(VISIBLE);
        mSineWave.setValue(value);
        mSineWave.startAnimation();
        mIvSpeak.setVisibility(GONE);
        mIvHelp.setVisibility(GONE);
        mIvSetting.setVisibility(GONE);
        mIvLoading.setVisibility(GONE);
        mTvVoiceSpeakTips.setVisibility(VISIBLE);
    }

    /**
     * 开始加载
     */
    public void startVoiceLoading() {
        // The flag is set first, so isVoiceLoading reports true as soon as this call begins.
        isVoiceLoading=true;
        mIvSpeak.setVisibility(GONE);
        mIvHelp.setVisibility(GONE);
        mIvSetting.setVisibility(GONE);
        mSineWave.setVisibility(GONE);
        mIvLoading.setVisibility(VISIBLE);
        //  播放加载旋转动画
        Animation animation =
                AnimationUtils.loadAnimation(mContext, R.anim.anim_round_rotate);
        // A linear interpolator keeps the spin at a constant speed instead of the default easing.
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        if (animation != null) {
            mIvLoading.startAnimation(animation);
        }
    }

    public void stopVoiceLoading() {
        // The rotation is cleared before hiding, so the spinner does not keep animating. The tip
        // text is not hidden here.
        mIvLoading.clearAnimation();
        mIvLoading.setVisibility(GONE);
        mSineWave.setVisibility(GONE);
        mIvSpeak.setVisibility(VISIBLE);
        mIvHelp.setVisibility(VISIBLE);
        mIvSetting.setVisibility(VISIBLE);
        isVoiceLoading=false;
    }

    public boolean isVoiceLoading() {
        return isVoiceLoading;
    }

    @Override
    public void onClick(View view) {
        // Dispatch is by view id. With no listener set, every tap is ignored.
        switch (view.getId()) {
            case R.id.iv_help:
                if(onVoiceClickListener!=null){
                    onVoiceClickListener.onHelpClicked();
                }
                break;
            case R.id.iv_setting:
                if(onVoiceClickListener!=null){
                    onVoiceClickListener.onSettingClicked();
                }
                break;
            case R.id.iv_speak:
                if(onVoiceClickListener!=null){
                    onVoiceClickListener.onSpeakClicked();
                }
                break;
            case R.id.sineWave:
                if(onVoiceClickListener!=null){
                    onVoiceClickListener.onStopSpeakClicked();
                }
                break;
            default:
                break;
        }
    }

    public void setOnVoiceClickListener(OnVoiceClickListener onVoiceClickListener) {
        this.onVoiceClickListener = onVoiceClickListener;
    }

    /**
     * Implemented by the owner of this view. Each method matches exactly one clickable child.
     */
    public interface OnVoiceClickListener{
        void onHelpClicked();
        void onSettingClicked();
        void onSpeakClicked();
        void onStopSpeakClicked();
    }
}
