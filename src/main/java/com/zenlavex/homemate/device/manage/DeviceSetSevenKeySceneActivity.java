/*
 * Sets up a seven-key scene panel screen by inflating its layout, titling the navigation bar, and
 * gathering the panel's per-key views into six maps keyed by key numbers 1 through 7. These maps
 * are declared in BaseSelectKeyNoActivity and are only filled here. initPanelViews must run after
 * setContentView, because each lookup reads from that inflated layout.
 */
package com.zenlavex.homemate.device.manage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.device.bind.BaseSelectKeyNoActivity;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import java.util.HashMap;

/**
 * 7键场景面板
 */
public class DeviceSetSevenKeySceneActivity extends BaseSelectKeyNoActivity {

    /**
     * The layout is set before initPanelViews runs, since every findViewById call there searches
     * it and would return null otherwise.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set_seven_key_scene);
        initPanelViews();
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.nb_title);
        navigationBar.setCenterTitleText(getString(R.string.device_set_panel_title));
    }

    /**
     * Looks up seven views of each per-key kind plus fourteen text views, then assigns a fresh
     * HashMap to each map field. Calling this again therefore replaces earlier entries instead of
     * merging with them.
     */
    private void initPanelViews() {
        View panelV1 = findViewById(R.id.panel_v1);
        View panelV2 = findViewById(R.id.panel_v2);
        View panelV3 = findViewById(R.id.panel_v3);
        View panelV4 = findViewById(R.id.panel_v4);
        View panelV5 = findViewById(R.id.panel_v5);
        View panelV6 = findViewById(R.id.panel_v6);
        View panelV7 = findViewById(R.id.panel_v7);
        TextView panelTv1 = (TextView) findViewById(R.id.panel_tv1);
        TextView panelTv2 = (TextView) findViewById(R.id.panel_tv2);
        TextView panelTv3 = (TextView) findViewById(R.id.panel_tv3);
        TextView panelTv4 = (TextView) findViewById(R.id.panel_tv4);
        TextView panelTv5 = (TextView) findViewById(R.id.panel_tv5);
        TextView panelTv6 = (TextView) findViewById(R.id.panel_tv6);
        TextView panelTv7 = (TextView) findViewById(R.id.panel_tv7);
        TextView panelTv8 = (TextView) findViewById(R.id.panel_tv8);
        TextView panelTv9 = (TextView) findViewById(R.id.panel_tv9);
        TextView panelTv10 = (TextView) findViewById(R.id.panel_tv10);
        TextView panelTv11 = (TextView) findViewById(R.id.panel_tv11);
        TextView panelTv12 = (TextView) findViewById(R.id.panel_tv12);
        TextView panelTv13 = (TextView) findViewById(R.id.panel_tv13);
        TextView panelTv14 = (TextView) findViewById(R.id.panel_tv14);
        View layoutView1 = findViewById(R.id.layoutView1);
        View layoutView2 = findViewById(R.id.layoutView2);
        View layoutView3 = findViewById(R.id.layoutView3);
        View layoutView4 = findViewById(R.id.layoutView4);
        View layoutView5 = findViewById(R.id.layoutView5);
        View layoutView6 = findViewById(R.id.layoutView6);
        View layoutView7 = findViewById(R.id.layoutView7);
        View colorView1 = findViewById(R.id.colorView1);
        View colorView2 = findViewById(R.id.colorView2);
        View colorView3 = findViewById(R.id.colorView3);
        View colorView4 = findViewById(R.id.colorView4);
        View colorView5 = findViewById(R.id.colorView5);
        View colorView6 = findViewById(R.id.colorView6);
        View colorView7 = findViewById(R.id.colorView7);
        View outline1 = findViewById(R.id.outline1);
        View outline2 = findViewById(R.id.outline2);
        View outline3 = findViewById(R.id.outline3);
        View outline4 = findViewById(R.id.outline4);
        View outline5 = findViewById(R.id.outline5);
        View outline6 = findViewById(R.id.outline6);
        View outline7 = findViewById(R.id.outline7);
        // The maps are built only after all lookups are done. A lookup that finds no view puts
        // null under its key, which HashMap accepts.
        viewMap = new HashMap<>();
        textMapDown = new HashMap<>();
        textMapUp = new HashMap<>();
        layoutViewMap = new HashMap<>();
        colorViewMap = new HashMap<>();
        outlineMap = new HashMap<>();
        viewMap.put(1, panelV1);
        viewMap.put(2, panelV2);
        viewMap.put(3, panelV3);
        viewMap.put(4, panelV4);
        viewMap.put(5, panelV5);
        viewMap.put(6, panelV6);
        viewMap.put(7, panelV7);
        // The fourteen text views pair up two per key. The odd-numbered ones go to textMapDown, so
        // key n maps to panel_tv(2n-1); key 3, for example, maps to panel_tv5.
        textMapDown.put(1, panelTv1);
        textMapDown.put(2, panelTv3);
        textMapDown.put(3, panelTv5);
        textMapDown.put(4, panelTv7);
        textMapDown.put(5, panelTv9);
        textMapDown.put(6, panelTv11);
        textMapDown.put(7, panelTv13);
        // The even-numbered text views go to textMapUp, so key n maps to panel_tv(2n); key 3 maps
        // to panel_tv6, which pairs with panel_tv5 above.
        textMapUp.put(1, panelTv2);
        textMapUp.put(2, panelTv4);
        textMapUp.put(3, panelTv6);
        textMapUp.put(4, panelTv8);
        textMapUp.put(5, panelTv10);
        textMapUp.put(6, panelTv12);
        textMapUp.put(7, panelTv14);
        // The layout, color and outline maps follow the same one-view-per-key numbering as
        // viewMap, so every map shares the key range 1 to 7.
        layoutViewMap.put(1, layoutView1);
        layoutViewMap.put(2, layoutView2);
        layoutViewMap.put(3, layoutView3);
        layoutViewMap.put(4, layoutView4);
        layoutViewMap.put(5, layoutView5);
        layoutViewMap.put(6, layoutView6);
        layoutViewMap.put(7, layoutView7);
        colorViewMap.put(1, colorView1);
        colorViewMap.put(2, colorView2);
        colorViewMap.put(3, colorView3);
        colorViewMap.put(4, colorView4);
        colorViewMap.put(5, colorView5);
        colorViewMap.put(6, colorView6);
        colorViewMap.put(7, colorView7);
        outlineMap.put(1, outline1);
        outlineMap.put(2, outline2);
        outlineMap.put(3, outline3);
        outlineMap.put(4, outline4);
        outlineMap.put(5, outline5);
        outlineMap.put(6, outline6);
        outlineMap.put(7, outline7);
    }
}
