/*
 * Builds a six-key panel screen. After inflating its layout, it looks up each key's views and
 * registers them in six maps inherited from BaseSelectKeyNoActivity. All six maps share the same
 * integer key values, so one key value reaches every view of that key. In layout order 1 to 6, the
 * keys are 135, 132, 136, 133, 137 and 134.
 */
package com.zenlavex.homemate.device.manage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.device.bind.BaseSelectKeyNoActivity;
import com.zenlavex.yidongtwo.R;

import java.util.HashMap;

public class MixPadKeySetActivity extends BaseSelectKeyNoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindPanelViews runs, because every findViewById there
        // searches this layout and would otherwise find nothing.
        setContentView(R.layout.activity_mixpad_key_set);
        bindPanelViews();
    }

    /**
     * 将面板上各个按键的视图按按键值存入父类的映射表
     */
    private void bindPanelViews() {
        // Each key gets one of each of these views, numbered 1 to 6 in layout order. The text
        // views are the exception, with two per key and twelve in all.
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

        // Fresh maps replace any the parent held before, so a second call drops earlier entries.
        // An initial capacity of 6 gives an 8-slot table with a resize threshold of 6, so the six
        // puts per map never trigger a resize.
        viewMap = new HashMap<>(6);
        textMapDown = new HashMap<>(6);
        textMapUp = new HashMap<>(6);
        layoutViewMap = new HashMap<>(6);
        colorViewMap = new HashMap<>(6);
        outlineMap = new HashMap<>(6);


        // Every map uses the same six keys in the same order, and a key left out of one map would
        // leave that view unreachable by key value. For example, key 132 ends up with panel_v2,
        // layoutView2, colorView2 and outline2.
        viewMap.put(135, v1);
        viewMap.put(132, v2);
        viewMap.put(136, v3);
        viewMap.put(133, v4);
        viewMap.put(137, v5);
        viewMap.put(134, v6);

        // Each key takes the odd-numbered text view as its down text and the next even-numbered
        // one as its up text, so key 132 gets panel_tv3 down and panel_tv4 up.
        textMapDown.put(135, key1);
        textMapDown.put(132, key3);
        textMapDown.put(136, key5);
        textMapDown.put(133, key7);
        textMapDown.put(137, key9);
        textMapDown.put(134, key11);

        textMapUp.put(135, key2);
        textMapUp.put(132, key4);
        textMapUp.put(136, key6);
        textMapUp.put(133, key8);
        textMapUp.put(137, key10);
        textMapUp.put(134, key12);

        layoutViewMap.put(135, layoutView1);
        layoutViewMap.put(132, layoutView2);
        layoutViewMap.put(136, layoutView3);
        layoutViewMap.put(133, layoutView4);
        layoutViewMap.put(137, layoutView5);
        layoutViewMap.put(134, layoutView6);

        colorViewMap.put(135, colorView1);
        colorViewMap.put(132, colorView2);
        colorViewMap.put(136, colorView3);
        colorViewMap.put(133, colorView4);
        colorViewMap.put(137, colorView5);
        colorViewMap.put(134, colorView6);

        outlineMap.put(135, outline1);
        outlineMap.put(132, outline2);
        outlineMap.put(136, outline3);
        outlineMap.put(133, outline4);
        outlineMap.put(137, outline5);
        outlineMap.put(134, outline6);
    }
}
