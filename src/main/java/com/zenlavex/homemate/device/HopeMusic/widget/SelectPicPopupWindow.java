/*
 * The player's menu popup. It wires four tappable views to one click listener and the volume seek
 * bar to one change listener, both owned by the caller, which tells the taps apart by view id. The
 * bar starts at the player's current volume, and initVoice can be called again to move it when the
 * device reports a change.
 */
package com.zenlavex.homemate.device.HopeMusic.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.zenlavex.homemate.device.HopeMusic.PlayerStatus;
import com.zenlavex.yidongtwo.R;

/**
 * 播放页的菜单：音量、静音、音效、音源，点击交给播放页处理
 */
public class SelectPicPopupWindow extends BasePopupWindow {
    private final SeekBar voiceBar;

    public SelectPicPopupWindow(Activity context, PlayerStatus playerStatus, View.OnClickListener clickListener,
                                SeekBar.OnSeekBarChangeListener seekBarChangeListener) {
        super(context);
        View view = View.inflate(context, R.layout.popup_music_menu, null);
        view.findViewById(R.id.voice_add).setOnClickListener(clickListener);
        view.findViewById(R.id.mute_ibtn).setOnClickListener(clickListener);
        view.findViewById(R.id.set_style_ll).setOnClickListener(clickListener);
        view.findViewById(R.id.source_ll).setOnClickListener(clickListener);
        voiceBar = (SeekBar) view.findViewById(R.id.sb_music_voice);
        voiceBar.setOnSeekBarChangeListener(seekBarChangeListener);
        // The starting volume comes from the device status passed in, before the popup is first
        // shown.
        initVoice(playerStatus.getSetvol());
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * 设备音量0~10，进度条0~100
     */
    @Override
    public void initVoice(int value) {
        // Device volume is scaled by 10 onto the bar, e.g. a reported volume of 7 sets progress
        // 70.
        voiceBar.setProgress(value * 10);
    }
}
