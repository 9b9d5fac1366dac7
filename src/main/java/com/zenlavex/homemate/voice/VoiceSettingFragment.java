/*
 * Shows one checkbox bound to the boolean "api" in the app's default SharedPreferences, which
 * reads false when never set. The box is filled from the stored value, and every later change is
 * written back at once. apply() updates the in-memory value right away and saves it to disk in the
 * background. The back arrow returns the host VoiceActivity to switchUnKnowFragment.
 */
package com.zenlavex.homemate.voice;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

/**
 * 语音设置：按一次说话键是开始、结束还是取消聆听（偏好 "api"，VoiceActivity 读取）.
 */
public class VoiceSettingFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voice_setting, container, false);
        NavigationBar navigationBar = (NavigationBar) view.findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.voice_setting_title));
        navigationBar.getLeftImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftButtonClick(v);
            }
        });
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        CheckBox stepCheckBox = (CheckBox) view.findViewById(R.id.voiceStepCheckBox);
        // The stored value is set before the listener is attached, so filling the box does not
        // write it back.
        stepCheckBox.setChecked(preferences.getBoolean("api", false));
        stepCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.edit().putBoolean("api", isChecked).apply();
            }
        });
        return view;
    }

    @Override
    public void onLeftButtonClick(View v) {
        // Skipped once detached, when getActivity() would be null and the cast call would fail.
        if (isAdded()) {
            ((VoiceActivity) getActivity()).switchUnKnowFragment(null, null);
        }
    }
}
