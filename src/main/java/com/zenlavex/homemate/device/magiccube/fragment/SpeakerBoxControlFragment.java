/*
 * Speaker box remote screen on top of BaseStbControlFragment's digit and more panels, adding
 * transport keys (play, pause, stop, rewind, forward, previous, next) and mute. It registers these
 * in keyButtons before the superclass setup. Once layout has run, it limits two labels to the
 * forward button's width minus 20 pixels.
 */
package com.zenlavex.homemate.device.magiccube.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.zenlavex.yidongtwo.R;

/**
 * Inherits onClick from BaseStbControlFragment for the digit and more panel toggles.
 */
public class SpeakerBoxControlFragment extends BaseStbControlFragment implements View.OnClickListener{
    protected IrKeyButton pauseButton;
    protected IrKeyButton rewindButton;
    protected IrKeyButton forwardButton;
    protected IrKeyButton previousButton;
    protected IrKeyButton nextButton;
    protected IrKeyButton muteButton;
    private IrKeyButton stopButton;
    private IrKeyButton playButton;
    private TextView changeMusicText;
    private TextView volumeText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_speaker_box_control, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must come before super.onViewCreated so the eight extra keys are in keyButtons when
        // BaseStbControlFragment binds them.
        findViews(view);
        super.onViewCreated(view, savedInstanceState);
    }


    private void findViews(View view){
        stopButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonStop);
        playButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonPlay);
        pauseButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonPause);
        rewindButton = ( IrKeyButton) view.findViewById(R.id.irKeyButtonRewind);
        forwardButton = ( IrKeyButton) view.findViewById(R.id.irKeyButtonForward);
        previousButton = ( IrKeyButton) view.findViewById(R.id.irKeyButtonPrevious);
        nextButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonNext);
        muteButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonMute);
        changeMusicText = (TextView) view.findViewById(R.id.tv_change_music);
        volumeText = (TextView) view.findViewById(R.id.tv_volume);

        keyButtons.add(stopButton);
        keyButtons.add(playButton);
        keyButtons.add(pauseButton);
        keyButtons.add(rewindButton);
        keyButtons.add(forwardButton);
        keyButtons.add(previousButton);
        keyButtons.add(nextButton);
        keyButtons.add(muteButton);

        // Unlike the projector screen, forwardButton and both labels are used here without null
        // checks, so the layout must contain all three.
        forwardButton.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Detaches itself after the first pass so later layouts do not resize the
                    // labels again.
                    forwardButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // The cap is the width minus 20 pixels: a 240-pixel forward button limits each
                    // label to 220 pixels.
                    changeMusicText.setMaxWidth(forwardButton.getWidth()-20);
                    volumeText.setMaxWidth(forwardButton.getWidth()-20);
                }
            });

    }

}
