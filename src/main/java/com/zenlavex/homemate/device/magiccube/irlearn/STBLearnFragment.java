/*
 * Set-top-box variant of the shared learn screen. It inflates the set-top-box remote layout and
 * adds the four IrKeyButtons it finds by id to the inherited keyButtons list. bindViews runs
 * before super.onViewCreated, so those buttons are already in the list when the base class's view
 * setup runs.
 */
package com.zenlavex.homemate.device.magiccube.irlearn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.zenlavex.yidongtwo.R;

/**
 * 机顶盒学习Fragment
 */
public class STBLearnFragment extends AlloneBaseLearnFragment implements View.OnClickListener {
    private static final String TAG = STBLearnFragment.class.getSimpleName();
    private IrKeyButton channelAddButton;
    private IrKeyButton channelMinusButton;
    private IrKeyButton lookBackButton;
    private IrKeyButton tvButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stb_remote_control, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must come before the super call so keyButtons is filled before the base class handles
        // the view.
        bindViews(view);
        super.onViewCreated(view, savedInstanceState);
    }

    private void bindViews(View view) {
        channelAddButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonChannelAdd);
        channelMinusButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonChannelMinus);
        lookBackButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonLookBack);
        tvButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonTV);

        // These four buttons are added in this order to the list that is shared with the base
        // class.
        keyButtons.add(channelAddButton);
        keyButtons.add(channelMinusButton);
        keyButtons.add(lookBackButton);
        keyButtons.add(tvButton);
    }

}
