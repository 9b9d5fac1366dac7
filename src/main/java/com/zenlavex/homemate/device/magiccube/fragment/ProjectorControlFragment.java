/*
 * Projector remote screen built on BaseStbControlFragment's digit and more panels, adding back and
 * zoom keys. After the first layout pass it caps two labels' widths at the zoom-in button's width
 * minus 20 pixels.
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
 * Click handling comes from the inherited onClick, which toggles the digit and more panels.
 */
public class ProjectorControlFragment extends BaseStbControlFragment implements View.OnClickListener {
    protected IrKeyButton backButton;
    private IrKeyButton zoomInButton;
    private IrKeyButton zoomOutButton;
    private TextView volumeText;
    private TextView scaleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_projector_control, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Called first so the back and zoom buttons join keyButtons before
        // BaseStbControlFragment.onViewCreated binds buttons and sets the panel state.
        findViews(view);
        super.onViewCreated(view, savedInstanceState);
    }

    private void findViews(View view) {
        backButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonBack);
        zoomInButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonZoomin);
        zoomOutButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonZoomout);
        volumeText = (TextView) view.findViewById(R.id.tv_volume_allone);
        scaleText = (TextView) view.findViewById(R.id.tv_scale_allone);
        keyButtons.add(zoomInButton);
        keyButtons.add(zoomOutButton);
        keyButtons.add(backButton);
        if(zoomInButton!=null){//监听放大键宽度
            // A view's width is zero until layout, so the labels are sized in a global layout
            // callback rather than here.
            zoomInButton.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed on the first call so the sizing runs once; for example, a
                        // 180-pixel button gives both labels a 160-pixel max width.
                        zoomInButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        if(volumeText!=null){
                            volumeText.setMaxWidth(zoomInButton.getWidth()-20);
                        }

                        if(scaleText!=null){
                            scaleText.setMaxWidth(zoomInButton.getWidth()-20);
                        }

                    }
                });
        }
    }
}
