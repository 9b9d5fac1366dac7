/*
 * Lets the user pick which scenes of the current family appear on the home-screen widget, and
 * hands the picks back to the caller. onCreate reads the already-bound widget items from the
 * "scenes" extra and loads the family's scenes. It gives both to WidgetSceneAdapter with a limit
 * of 5. Leaving by the title-bar back button or the system back key always sets RESULT_OK with the
 * adapter's checked scenes under "checkedScenes", so there is no cancel path.
 */
package com.zenlavex.homemate.common.appwidget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.WidgetItem;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.device.home.SceneItemPresenter;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择绑定到widget的情景
 */
public class WidgetSceneEditActivity extends BaseActivity {

    /**
     * Selection limit passed to the adapter; WidgetSettingActivity keeps its own separate copy of
     * the same value 5.
     */
    private static int bindSize = 5;
    private ListView listView;
    private SceneDao2 sceneManager;
    private WidgetSceneAdapter adapter;
    /**
     * 情景为空时，提示text
     */
    private TextView emptyTextView;
    /**
     * 情景为空时，提示图片
     */
    private ImageView emptyImageView;
    private List<Scene> scenes;
    /**
     * 上一页传递过来的情景列表
     */
    private List<WidgetItem> widgetItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_set_scene);
        List<WidgetItem> list = (List<WidgetItem>) this.getIntent().getSerializableExtra("scenes");
        // A missing extra leaves widgetItems as an empty list rather than null before it reaches
        // the adapter.
        if (list != null) {
            widgetItems.clear();
            widgetItems.addAll(list);
        }
        sceneManager = new SceneDao2();
        listView = (ListView) findViewById(R.id.listview);
        DeviceDao deviceDao = DeviceDao.getInstance();
        // Whether default scenes are part of the list is computed from DeviceDao for familyId, the
        // same check the home scene list uses.
        boolean defaultSceneVisible = SceneItemPresenter.isDefaultSceneVisible(deviceDao, familyId);
        scenes = sceneManager.queryScenesByFamily(familyId, defaultSceneVisible);
        emptyImageView = (ImageView) findViewById(R.id.deviceEmptyImageView);
        emptyTextView = (TextView) findViewById(R.id.deviceEmptyTextView);
        adapter = new WidgetSceneAdapter(this, widgetItems, scenes);
        adapter.setMaxSelectCount(bindSize);
        listView.setAdapter(adapter);
        updateEmptyState();
    }


    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    /**
     * 根据情景数量显示列表或空提示
     */
    private void updateEmptyState() {
        // Null and empty query results are handled alike; in the empty case the list is hidden and
        // the tip text and picture are shown instead.
        if (scenes == null || scenes.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyTextView.setText(getResources().getString(R.string.no_widget_scene_tip));
            emptyImageView.setBackgroundResource(R.drawable.pic_list);
        } else {
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onBarLeftClick(View v) {
        // The result has to be set before super closes the activity, otherwise the caller would
        // receive no data.
        returnCheckedScenes();
        super.onBarLeftClick(v);
    }

    @Override
    public void onBackPressed() {
        returnCheckedScenes();
        super.onBackPressed();
    }

    /**
     * 选中的情景返回
     */
    private void returnCheckedScenes() {
        Intent intent = new Intent();
        intent.putExtra("checkedScenes", adapter.getCheckedScenes());
        setResult(RESULT_OK, intent);
    }
}
