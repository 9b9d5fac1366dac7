/*
 * Inflates the set-top box remote layout and, when mode is 32, adds the input and back keys to
 * keyButtons before calling the superclass's onViewCreated, so both keys are already in that list
 * when it runs. A subclass that changes mode binds its own keys instead.
 */
package com.zenlavex.homemate.device.magiccube.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.zenlavex.yidongtwo.R;

/**
 * 机顶盒遥控界面；电视盒子（TvBoxControlFragment）在此基础上改用自己的布局和按键
 */
public class STBControlFragment extends BaseStbControlFragment {

    /**
     * 遥控类型：32机顶盒，59电视盒子
     */
    protected int mode = 32;
    protected IrKeyButton inputButton;
    protected IrKeyButton backButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_stb_control, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 机顶盒自己的电视输入键和返回键，电视盒子已在子类中绑定
        if (mode == 32) {
            inputButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonInput);
            backButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonBack);
            keyButtons.add(inputButton);
            keyButtons.add(backButton);
        }
        super.onViewCreated(view, savedInstanceState);
    }
}
