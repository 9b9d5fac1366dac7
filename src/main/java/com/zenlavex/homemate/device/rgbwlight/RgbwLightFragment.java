/*
 * One page of the RGBW light screen, with a ruler for brightness and a colour circle.
 * onViewCreated finds the views, wires the listeners, then reads "device" from the arguments. It
 * then builds an RgbwLightPresenter and hands it the device. Each ruler change rewrites the
 * brightness label. A touch listener keeps ancestor views from taking over gestures that start in
 * the brightness area, and the remaining contract and circle callbacks are empty.
 */
package com.zenlavex.homemate.device.rgbwlight;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.view.custom.RgbwCircleView;
import com.zenlavex.homemate.view.custom.rulerview.RulerView;
import com.zenlavex.yidongtwo.R;

/**
 * @Description:RgbwLight用到的fragment
 */
public class RgbwLightFragment extends Fragment implements View.OnTouchListener,
        RgbwLightContract.RgbwLightView, RgbwCircleView.OnCenterSwitchClickListener, RulerView.OnRulerViewScrollListener {

    private RulerView rulerView;
    private TextView brightnessText;
    private LinearLayout brightnessLayout;
    private RgbwCircleView colorCircle;

    /**
     * Text form of the ruler value shown in the brightness label.
     */
    private String brightnessValue;
    private RgbwLightPresenter presenter;
    private Device device;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rgb_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come first, because the other two steps use the view fields it sets.
        findViews(view);
        bindListeners();
        initData();
    }

    private void findViews(View view) {
        rulerView = (RulerView) view.findViewById(R.id.rulerView);
        colorCircle = (RgbwCircleView) view.findViewById(R.id.rgbwCircleView);
        brightnessText = (TextView) view.findViewById(R.id.tv_brightness);
        brightnessLayout = (LinearLayout) view.findViewById(R.id.ll_brightness);
    }

    private void initData() {
        // Expects a Device stored under "device" in the fragment arguments.
        device = (Device) getArguments().getSerializable("device");
        brightnessValue = String.valueOf(rulerView.getCurrentValue());
        colorCircle.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The presenter gets this fragment as its view and the activity as its Context, then loads
        // the device.
        presenter = new RgbwLightPresenter(this, getActivity());
        presenter.loadDevice(device);
    }

    private void bindListeners() {
        brightnessLayout.setOnTouchListener(this);
        // The value fills the action_level format, and "%" is appended after it.
        brightnessText.setText(String.format(getString(R.string.action_level), brightnessValue) + "%");
        rulerView.setScrollingListener(this);
        colorCircle.setOnCenterSwitchClickListener(this);
    }

    @Override
    public void showBrightness(int brightness) {

    }

    @Override
    public void showRgbw(int red, int green, int blue, int white) {

    }

    @Override
    public void onCenterClick() {

    }

    @Override
    public void onValue(boolean isOnline) {

    }

    @Override
    public void onValue(String sn) {

    }



    @Override
    public void onChanged(RulerView rulerView, Object oldValue, Object newValue) {
        // String.valueOf accepts whatever object type the ruler reports.
        String value = String.valueOf(newValue);
        brightnessText.setText(String.format(getString(R.string.action_level), value) + "%");
    }

    @Override
    public void onScrollingStarted(RulerView rulerView) {

    }

    @Override
    public void onScrollingFinished(RulerView rulerView) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // During DOWN and MOVE, ancestors are asked not to intercept, so a drag here is not taken
        // by a scrolling parent such as the tab pager; UP and CANCEL lift that request.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                brightnessLayout.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                brightnessLayout.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                brightnessLayout.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Returning false leaves the event to the layout's normal touch handling.
        return false;
    }
}
