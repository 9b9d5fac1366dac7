/*
 * Shows the TV-box remote screen on top of STBControlFragment, setting the inherited mode to 59
 * and binding the box layout's keys. Only the home and back buttons are added to keyButtons, while
 * the TV key is bound to the inherited inputButton field. As on the TV screen, a one-shot layout
 * listener limits the volume and channel labels to the root width minus 20 pixels.
 */
package com.zenlavex.homemate.device.magiccube.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.kookong.app.data.IrData;
import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.zenlavex.yidongtwo.R;

public class TvBoxControlFragment extends STBControlFragment implements View.OnClickListener {

    private IrKeyButton homepageButton;

    private TextView volumeText;
    private TextView channelText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned after super.onCreate, so this value, not any the parent set in onCreate, is the
        // one in effect afterwards.
        mode = 59;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tv_box_control, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bindViews(view);
        // Buttons are bound before super.onViewCreated, so the parent already sees them in
        // keyButtons and inputButton.
        super.onViewCreated(view, savedInstanceState);
        if (rootView != null) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("all")
                @Override
                public void onGlobalLayout() {
                    // Removed on its first call so the width cap runs only once.
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    //保证长文能刚好显示
                    if (volumeText != null) {
                        volumeText.setMaxWidth(rootView.getWidth() - 20);
                    }
                    if (channelText != null) {
                        channelText.setMaxWidth(rootView.getWidth() - 20);
                    }

                }
            });
        }
    }

    private void bindViews(View rootView) {
        inputButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonTV);
        homepageButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonHomepage);
        backButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonBack);
        volumeText = (TextView) rootView.findViewById(R.id.tv_volume_allone);
        channelText = (TextView) rootView.findViewById(R.id.tv_channel_allone);
        keyButtons.add(homepageButton);
        keyButtons.add(backButton);
    }


    @Override
    public void onIrDataSelected(IrData irData) {
        // Only delegates to STBControlFragment's handling.
        super.onIrDataSelected(irData);
    }

}
