/*
 * Lets the user pick a scene index from a grid of indices 0 to 11 and returns it to the caller.
 * The starting selection comes from the "scene_key" extra, defaulting to 11. Tapping a cell moves
 * the selection in the adapter. The navigation bar's right text returns the adapter's current
 * selection under "scene_key" with RESULT_OK and closes the screen.
 */
package com.zenlavex.homemate.scenelinkage.scene;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

public class SceneSelectIconActivity extends BaseActivity {
    private List<Integer> mIconResourceList = new ArrayList<>();
    /**
     * Updated on taps, but the result sent back is read from the adapter, not from this field.
     */
    private int mSelectedIcon = 11;
    private GridView mGridView;
    private SceneIconAdapter mAdapter;
    private int mSceneKey;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_icon_list);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.nb);
        navigationBar.setBarRightListener(this);
        mGridView = (GridView) findViewById(R.id.gv_scene_icon_list);
        mSceneKey = getIntent().getIntExtra("scene_key", 11);
        loadIcons();
    }

    private void loadIcons() {
        // Builds twelve entries, 0 through 11. Index 11 has no case in SceneIconMapper, so it
        // shows the common picture and style.
        for (int i = 0; i < 12; i++) {
            mIconResourceList.add(i);
        }
        mAdapter = new SceneIconAdapter(this, mIconResourceList, mSceneKey, this);
        mGridView.setAdapter(mAdapter);
    }


    @Override
    public void onBarRightClick(View v) {
        super.onBarRightClick(v);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //点击选择图片
            case R.id.rl_scene_icon_layout:
                try {
                    // The tag is the Integer scene index that SceneIconAdapter.getView set on this
                    // layout.
                    mSelectedIcon = (int) v.getTag();
                    mAdapter.setSelectedIcon(mSelectedIcon);
                } catch (Exception e) {
                }
                break;
            case R.id.right_tv:
                Intent intent = new Intent();
                // If the user never taps a cell, this returns the incoming scene_key unchanged, or
                // 11 when none was passed.
                intent.putExtra("scene_key", mAdapter.getSelectedIcon());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
