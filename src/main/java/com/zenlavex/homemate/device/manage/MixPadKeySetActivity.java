package com.zenlavex.homemate.device.manage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.device.bind.BaseSelectKeyNoActivity;
import com.zenlavex.yidongtwo.R;

import java.util.HashMap;

/**
 * Panel screen for a MixPad: it supplies only the layout and the view-to-key wiring, and the
 * parent class works on the maps filled here.
 */
public class MixPadKeySetActivity extends BaseSelectKeyNoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mixpad_key_set);
        // This must run after setContentView, or every findViewById call here returns null and the
        // maps hold nulls.
        bindPanelViews();
    }

    /**
     * 将面板上各个按键的视图按按键值存入父类的映射表
     */
    private void bindPanelViews() {
        View v1 = findViewById(R.id.panel_v1);
        View v2 = findViewById(R.id.panel_v2);
        View v3 = findViewById(R.id.panel_v3);
        View v4 = findViewById(R.id.panel_v4);
        View v5 = findViewById(R.id.panel_v5);
        View v6 = findViewById(R.id.panel_v6);

        TextView key1 = (TextView) findViewById(R.id.panel_tv1);
        TextView key2 = (TextView) findViewById(R.id.panel_tv2);
        TextView key3 = (TextView) findViewById(R.id.panel_tv3);
        TextView key4 = (TextView) findViewById(R.id.panel_tv4);
        TextView key5 = (TextView) findViewById(R.id.panel_tv5);
        TextView key6 = (TextView) findViewById(R.id.panel_tv6);
        TextView key7 = (TextView) findViewById(R.id.panel_tv7);
        TextView key8 = (TextView) findViewById(R.id.panel_tv8);
        TextView key9 = (TextView) findViewById(R.id.panel_tv9);
        TextView key10 = (TextView) findViewById(R.id.panel_tv10);
        TextView key11 = (TextView) findViewById(R.id.panel_tv11);
        TextView key12 = (TextView) findViewById(R.id.panel_tv12);

        View layoutView1 = findViewById(R.id.layoutView1);
        View layoutView2 = findViewById(R.id.layoutView2);
        View layoutView3 = findViewById(R.id.layoutView3);
        View layoutView4 = findViewById(R.id.layoutView4);
        View layoutView5 = findViewById(R.id.layoutView5);
        View layoutView6 = findViewById(R.id.layoutView6);

        View colorView1 = findViewById(R.id.colorView1);
        View colorView2 = findViewById(R.id.colorView2);
        View colorView3 = findViewById(R.id.colorView3);
        View colorView4 = findViewById(R.id.colorView4);
        View colorView5 = findViewById(R.id.colorView5);
        View colorView6 = findViewById(R.id.colorView6);

        View outline1 = findViewById(R.id.outline1);
        View outline2 = findViewById(R.id.outline2);
        View outline3 = findViewById(R.id.outline3);
        View outline4 = findViewById(R.id.outline4);
        View outline5 = findViewById(R.id.outline5);
        View outline6 = findViewById(R.id.outline6);

        // All six maps use the same six key values as keys, so a lookup by one key value finds
        // that key's view in every map. Adding a key means adding an entry to each map.
        panelViews = new HashMap<>(6);
        keyTextViews = new HashMap<>(6);
        key2TextViews = new HashMap<>(6);
        layoutViews = new HashMap<>(6);
        colorViews = new HashMap<>(6);
        outlineViews = new HashMap<>(6);


        // Panel positions 1 to 6 map to key values 135, 132, 136, 133, 137, 134, in that order.
        // Every map below repeats this same order, so position n always pairs with the same key
        // value.
        panelViews.put(135, v1);
        panelViews.put(132, v2);
        panelViews.put(136, v3);
        panelViews.put(133, v4);
        panelViews.put(137, v5);
        panelViews.put(134, v6);

        // Each key owns two text views: position n uses the odd-numbered tv(2n-1) here. For
        // example, position 3 (key 136) gets panel_tv5.
        keyTextViews.put(135, key1);
        keyTextViews.put(132, key3);
        keyTextViews.put(136, key5);
        keyTextViews.put(133, key7);
        keyTextViews.put(137, key9);
        keyTextViews.put(134, key11);

        // Position n's second text view is the even-numbered tv(2n). For example, position 3 (key
        // 136) gets panel_tv6.
        key2TextViews.put(135, key2);
        key2TextViews.put(132, key4);
        key2TextViews.put(136, key6);
        key2TextViews.put(133, key8);
        key2TextViews.put(137, key10);
        key2TextViews.put(134, key12);

        layoutViews.put(135, layoutView1);
        layoutViews.put(132, layoutView2);
        layoutViews.put(136, layoutView3);
        layoutViews.put(133, layoutView4);
        layoutViews.put(137, layoutView5);
        layoutViews.put(134, layoutView6);

        colorViews.put(135, colorView1);
        colorViews.put(132, colorView2);
        colorViews.put(136, colorView3);
        colorViews.put(133, colorView4);
        colorViews.put(137, colorView5);
        colorViews.put(134, colorView6);

        outlineViews.put(135, outline1);
        outlineViews.put(132, outline2);
        outlineViews.put(136, outline3);
        outlineViews.put(133, outline4);
        outlineViews.put(137, outline5);
        outlineViews.put(134, outline6);
    }
}
