/*
 * Content page that RfControlActivity shows for device type 52. It looks up eight buttons,
 * registers them with the base class so their clicks are forwarded, and tints the drawables of
 * four of them.
 */
package com.zenlavex.homemate.device.rfhub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.yidongtwo.R;

/**
 * rf衣架content fragment.
 */

public class RfClotheShorseFragment extends RfBaseFragment {

    protected TextView airerOff;
    protected TextView airerLighting;
    protected TextView airerWindDrying;
    protected TextView airerSterilizing;
    protected TextView airerHeatDrying;
    protected TextView airerUp;
    protected TextView airerStop;
    protected TextView airerDown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.view_clothe_shorse, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViews must run before super.onViewCreated, because the base class binds click
        // listeners to clickableViews there; in the other order no button would be bound.
        initViews(view);
        super.onViewCreated(view, savedInstanceState);
    }

    private void initViews(View view) {
        airerOff = (TextView) view.findViewById(R.id.airer_off);
        airerLighting = (TextView) view.findViewById(R.id.airer_lighting);
        airerWindDrying = (TextView) view.findViewById(R.id.airer_wind_drying);
        airerSterilizing = (TextView) view.findViewById(R.id.airer_sterilizing);
        airerHeatDrying = (TextView) view.findViewById(R.id.airer_heat_drying);
        airerUp = (TextView) view.findViewById(R.id.airer_up);
        airerStop = (TextView) view.findViewById(R.id.airer_stop);
        airerDown = (TextView) view.findViewById(R.id.airer_down);

        // RfControlActivity sends the number in each clicked button's tag as the command, and a
        // button without a tag goes to the default click handling.
        clickableViews.add(airerOff);
        clickableViews.add(airerLighting);
        clickableViews.add(airerWindDrying);
        clickableViews.add(airerSterilizing);
        clickableViews.add(airerHeatDrying);
        clickableViews.add(airerUp);
        clickableViews.add(airerStop);
        clickableViews.add(airerDown);

        // 图标变色
        String colorStr = "#4a4a4a";
        // Only the four mode buttons get the grey tint; off, up, stop and down are left untinted.
        ThemeDrawableFactory.getInstance().setTintedCompoundDrawable(colorStr, airerLighting);
        ThemeDrawableFactory.getInstance().setTintedCompoundDrawable(colorStr, airerWindDrying);
        ThemeDrawableFactory.getInstance().setTintedCompoundDrawable(colorStr, airerSterilizing);
        ThemeDrawableFactory.getInstance().setTintedCompoundDrawable(colorStr, airerHeatDrying);
    }
}
