/*
 * Shows a grid of scene pictures with the one passed in the "pic" extra marked and returns the
 * user's pick to the caller. A grid tap stores the picture number and tells the adapter to mark
 * it. The right bar button returns that number as "pic" with RESULT_OK, and the left one closes
 * without a result.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.smartscene.adapter.ScenePickAdapter;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

public class SceneSelectPicActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = SceneSelectPicActivity.class.getSimpleName();
    private NavigationBar navigationBar;
    private ScenePickAdapter adapter;
    private int selectedPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_select_pic);
        initData();
    }

    private void initData() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationCocoBar);
        // Defaults to -1 when the caller sends no "pic" extra, and the adapter receives this value
        // as the initial choice.
        selectedPic = getIntent().getIntExtra("pic", -1);
        AppLogger.getCommDebugLogger().debug("onCreate()-pic:" + selectedPic);
        GridView gridView = (GridView) findViewById(R.id.gridView);
        gridView.setOnItemClickListener(this);
        adapter = new ScenePickAdapter(mContext,selectedPic);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Picture numbers are offset by 3 from the grid position
        selectedPic = position + 3;
        // The adapter gets the picture number, not the grid position, so tapping position 0
        // selects picture 3.
        adapter.setSelectedIndex(selectedPic);
    }


    @Override
    public void onBarLeftClick(View leftView) {
        finish();
    }

    @Override
    public void onBarRightClick(View rightView) {
        Intent intent = new Intent();
        // If nothing was tapped, the value received at launch is returned unchanged, which may be
        // -1.
        intent.putExtra("pic", selectedPic);
        setResult(RESULT_OK, intent);
        finish();
    }
}
