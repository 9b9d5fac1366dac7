/*
 * Sets up the screen for assigning a scene to a device button and gives the base class its panel
 * views. After the layout is set, bindPanelViews looks up three panels and builds six maps
 * inherited from BaseSelectKeyNoActivity, each keyed 1 to 3 by panel number. Each panel
 * contributes its container, an upper and a lower text view, a layout view, a color view and an
 * outline, and the title bar gets its text.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.device.bind.BaseSelectKeyNoActivity;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import java.util.HashMap;

public class DeviceSetSceneButtonActivity extends BaseSelectKeyNoActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_set_scene);
		
		// Must run after setContentView, since findViewById returns null before the layout is
		// inflated.
		bindPanelViews();
		((NavigationBar) findViewById(R.id.nbTitle)).setCenterTitleText(getString(R.string.device_set_button));
	}
	
	/**
	 * Every call creates fresh maps, replacing whatever the inherited fields held before.
	 */
	private void bindPanelViews(){
		View 		panel1 		= findViewById(R.id.panel_v1);
		View 		panel2 		= findViewById(R.id.panel_v2);
		
		View 		panel3 		= findViewById(R.id.panel_v3);
		// Text ids go in pairs per panel: tv1 and tv2 belong to panel 1, tv3 and tv4 to panel 2,
		// tv5 and tv6 to panel 3.
		TextView 	panel1Tv1 	= (TextView) findViewById(R.id.panel_tv1);
		TextView 	panel1Tv2 	= (TextView) findViewById(R.id.panel_tv2);
		TextView 	panel2Tv1 	= (TextView) findViewById(R.id.panel_tv3);
		TextView 	panel2Tv2 	= (TextView) findViewById(R.id.panel_tv4);
		TextView 	panel3Tv1 	= (TextView) findViewById(R.id.panel_tv5);
		TextView 	panel3Tv2 	= (TextView) findViewById(R.id.panel_tv6);
		
		View 		layoutView1 = findViewById(R.id.layoutView1);
		View 		layoutView2 = findViewById(R.id.layoutView2);
		View 		layoutView3 = findViewById(R.id.layoutView3);
		
		View 		colorView1 	= findViewById(R.id.colorView1);
		View 		colorView2 	= findViewById(R.id.colorView2);
		View 		colorView3 	= findViewById(R.id.colorView3);
		
		View 		outline1 	= findViewById(R.id.outline1);
		View 		outline2 	= findViewById(R.id.outline2);
		View 		outline3	= findViewById(R.id.outline3);
		
		viewMap 			= new HashMap<Integer, View>();
		textMapUp 	= new HashMap<Integer, TextView>();
		textMapDown		= new HashMap<Integer, TextView>();
		
		layoutViewMap 		= new HashMap<Integer, View>();
		colorViewMap 			= new HashMap<Integer, View>();
		outlineMap 		= new HashMap<Integer, View>();
		
		// The same key picks matching views across all six maps, so key 2 gives panel2, panel2Tv1,
		// panel2Tv2, layoutView2, colorView2 and outline2.
		viewMap.put(1, 			  panel1);
		viewMap.put(2, 			  panel2);
		viewMap.put(3, 			  panel3);
		
		// The first text view of each pair goes into the upper map and the second into the lower
		// map.
		textMapUp.put(1, 		  panel1Tv1);
		textMapUp.put(2, 		  panel2Tv1);
		textMapUp.put(3, 		  panel3Tv1);
		
		textMapDown.put(1, 		  panel1Tv2);
		textMapDown.put(2, 		  panel2Tv2);
		textMapDown.put(3, 		  panel3Tv2);
		
		layoutViewMap.put(1, 			  layoutView1);
		layoutViewMap.put(2, 			  layoutView2);
		layoutViewMap.put(3, 			  layoutView3);
		
		colorViewMap.put(1, 			  colorView1);
		colorViewMap.put(2, 			  colorView2);
		colorViewMap.put(3, 			  colorView3);
		
		outlineMap.put(1, 		  outline1);
		outlineMap.put(2, 		  outline2);
		outlineMap.put(3, 		  outline3);
	}
}
