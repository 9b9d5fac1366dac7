/*
 * SwitchButton that turns off setClickChangeState in both constructors.
 */
package com.zenlavex.homemate.voice.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zenlavex.homemate.view.custom.SwitchButton;

/**
 * On/off switch of a device row in the voice conversation. A tap does not flip it: the click
 * listener sends the command and sets the new state.
 */
public class SwitchButtonVoice extends SwitchButton {

    public SwitchButtonVoice(Context context) {
        // Chains to the two-argument constructor so switches built in code also keep their state
        // on tap.
        this(context, null);
    }

    public SwitchButtonVoice(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickChangeState(false);
    }
}
