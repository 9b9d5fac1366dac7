/*
 * TV remote variant of the shared learn screen. It inflates the TV remote layout and adds its two
 * IrKeyButtons to the inherited keyButtons list before calling the base class's onViewCreated.
 */
package com.zenlavex.homemate.device.magiccube.irlearn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.zenlavex.yidongtwo.R;

/**
 * 电视遥控器学习Fragment
 */

public class TVLearnFragment extends AlloneBaseLearnFragment implements View.OnClickListener {
    private IrKeyButton inputButton;
    private IrKeyButton homepageButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tv_remote_control, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bindViews(view);
        // Runs after bindViews, so the base class sees both buttons already in keyButtons.
        super.onViewCreated(view, savedInstanceState);
    }

    private void bindViews(View view) {
        inputButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonInput);
        homepageButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonHomepage);

        // Only these two buttons are added to the list that the base class handles.
        keyButtons.add(inputButton);
        keyButtons.add(homepageButton);
    }
}
