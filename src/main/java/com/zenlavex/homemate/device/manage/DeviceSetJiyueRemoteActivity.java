/*
 * Panel setup screen for a four-key remote: it inflates its layout, fills the inherited view maps
 * with its views and sets the title. The keys are numbered 3, 11, 7 and 15, taken in that order
 * for the first to fourth panel. Every map therefore uses these four numbers as keys instead of 1
 * to 4.
 */
package com.zenlavex.homemate.device.manage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.device.bind.BaseSelectKeyNoActivity;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import java.util.HashMap;

public class DeviceSetJiyueRemoteActivity extends BaseSelectKeyNoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set_jiyue_remote);
        // This runs after setContentView, since the views it looks up live in that layout.
        bindViews();
        NavigationBar nbTitle = (NavigationBar) findViewById(R.id.nb_title);
        nbTitle.setCenterTitleText(getString(R.string.device_set_panel_title));

    }

    private void bindViews() {

        View panelV1 = findViewById(R.id.panel_v1);
        View panelV2 = findViewById(R.id.panel_v2);
        View panelV3 = findViewById(R.id.panel_v3);
        View panelV4 = findViewById(R.id.panel_v4);

        TextView panelTv1 = (TextView) findViewById(R.id.panel_tv1);
        TextView panelTv2 = (TextView) findViewById(R.id.panel_tv2);
        TextView panelTv3 = (TextView) findViewById(R.id.panel_tv3);
        TextView panelTv4 = (TextView) findViewById(R.id.panel_tv4);
        TextView panelTv5 = (TextView) findViewById(R.id.panel_tv5);
        TextView panelTv6 = (TextView) findViewById(R.id.panel_tv6);
        TextView panelTv7 = (TextView) findViewById(R.id.panel_tv7);
        TextView panelTv8 = (TextView) findViewById(R.id.panel_tv8);

        View layoutView1 = findViewById(R.id.layoutView1);
        View layoutView2 = findViewById(R.id.layoutView2);
        View layoutView3 = findViewById(R.id.layoutView3);
        View layoutView4 = findViewById(R.id.layoutView4);

        View colorView1 = findViewById(R.id.colorView1);
        View colorView2 = findViewById(R.id.colorView2);
        View colorView3 = findViewById(R.id.colorView3);
        View colorView4 = findViewById(R.id.colorView4);

        View outline1 = findViewById(R.id.outline1);
        View outline2 = findViewById(R.id.outline2);
        View outline3 = findViewById(R.id.outline3);
        View outline4 = findViewById(R.id.outline4);

        // Fresh maps replace any earlier ones on each call.
        viewMap = new HashMap<>();
        textMapDown = new HashMap<>();
        textMapUp = new HashMap<>();
        layoutViewMap = new HashMap<>();
        colorViewMap = new HashMap<>();
        outlineMap = new HashMap<>();

        // The key order is fixed by position: panel_v1 is key 3, panel_v2 is key 11, panel_v3 is
        // key 7 and panel_v4 is key 15. Every later map follows the same order.
        viewMap.put(3, panelV1);
        viewMap.put(11, panelV2);
        viewMap.put(7, panelV3);
        viewMap.put(15, panelV4);

        // The k-th key in that order takes panel_tv(2k-1) as its lower text and panel_tv(2k) as
        // its upper text. For example, key 7, the third, gets panel_tv5 and panel_tv6.
        textMapDown.put(3, panelTv1);
        textMapDown.put(11, panelTv3);
        textMapDown.put(7, panelTv5);
        textMapDown.put(15, panelTv7);

        textMapUp.put(3, panelTv2);
        textMapUp.put(11, panelTv4);
        textMapUp.put(7, panelTv6);
        textMapUp.put(15, panelTv8);

        layoutViewMap.put(3, layoutView1);
        layoutViewMap.put(11, layoutView2);
        layoutViewMap.put(7, layoutView3);
        layoutViewMap.put(15, layoutView4);

        colorViewMap.put(3, colorView1);
        colorViewMap.put(11, colorView2);
        colorViewMap.put(7, colorView3);
        colorViewMap.put(15, colorView4);

        outlineMap.put(3, outline1);
        outlineMap.put(11, outline2);
        outlineMap.put(7, outline3);
        outlineMap.put(15, outline4);
    }
}
