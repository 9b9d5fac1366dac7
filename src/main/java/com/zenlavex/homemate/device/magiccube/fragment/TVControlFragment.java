/*
 * Shows the TV remote-control screen and plugs its input, home, back and mute keys into
 * BaseStbControlFragment through the inherited keyButtons list. After the view is created, a
 * one-shot layout listener caps the volume and channel labels at the root view's width less 20
 * pixels. The fragment also records when the view was inflated, when its buttons were bound and
 * when it resumed, and logs the two intervals.
 */
package com.zenlavex.homemate.device.magiccube.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.zenlavex.yidongtwo.R;

public class TVControlFragment extends BaseStbControlFragment implements View.OnClickListener {

    private static final String TAG = TVControlFragment.class.getSimpleName();

    private IrKeyButton inputButton;
    private IrKeyButton homepageButton;
    protected IrKeyButton backButton;
    protected IrKeyButton muteButton;

    private long createTime, resumeTime, viewCreatedTime;

    private TextView volumeText;
    private TextView channelText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        createTime = System.currentTimeMillis();
        return inflater.inflate(R.layout.fragment_tv_remote_control, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // bindViews runs before super.onViewCreated, so the four buttons are already in keyButtons
        // when the base class's onViewCreated runs.
        bindViews(view);
        viewCreatedTime = System.currentTimeMillis();
        super.onViewCreated(view, savedInstanceState);
        if (rootView != null) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("all")
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first so the width cap is applied once, on the
                    // first layout pass when rootView has a real width; a root 1080 px wide gives
                    // labels at most 1060 px.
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

        inputButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonInput);
        homepageButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonHomepage);
        backButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonBack);
        muteButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonMute);
        volumeText = (TextView) rootView.findViewById(R.id.tv_volume_allone);
        channelText = (TextView) rootView.findViewById(R.id.tv_channel_allone);
        keyButtons.add(inputButton);
        keyButtons.add(homepageButton);
        keyButtons.add(backButton);
        keyButtons.add(muteButton);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        // Both values are milliseconds; e.g. inflated at 1000, bound at 1150 and resumed at 1200
        // logs 150 and 50.
        AppLogger.getBinLogger().debug("视图创建成功时间="+(viewCreatedTime - createTime)+"   视图创建成功到OnResume="+(resumeTime - viewCreatedTime));
    }

}
