/*
 * Shows the current family's scenes and returns the user's choice to the calling screen, in one of
 * two modes set by the "isRemoteBind" extra. In remote-bind mode a tap picks a single scene and
 * closes the screen at once. Otherwise taps toggle checkboxes and build a multi-selection, capped
 * in size for bind action type 3. selectedScenes is shared by the adapter and the click handler.
 * onBackPressed, also used by the title-bar back button, always finishes with RESULT_OK.
 */
package com.zenlavex.homemate.device.bind;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.device.home.SceneItemPresenter;
import com.zenlavex.homemate.device.home.SceneListAdapter;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.DefaultSceneSortPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 选择场景界面，主要用于开关设备联动出发联动场景
 */
public class SelectSceneActivity extends BaseActivity {
    private int bindActionType;
    private int bindSize;
    private List<Scene> scenes;
    private ListView listView;
    private SceneListAdapter sceneAdapter;
    private LinearLayout emptyView;
    private ArrayList<Scene> selectedScenes = new ArrayList<Scene>();
    private boolean remoteBind = false;
    private Scene selectedScene;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_scene);
        Intent intent = getIntent();
        if (null != intent) {
            // Defaults are bind action type 2 and no existing bindings, so the 16-scene cap
            // applies only when the caller passes type 3.
            bindActionType = intent.getIntExtra("bindActionType", 2);
            bindSize = intent.getIntExtra("bind_size", 0);
            remoteBind = intent.getBooleanExtra("isRemoteBind", false);
            if (remoteBind) {//选择场景进行遥控绑定
                selectedScene = (Scene) intent.getSerializableExtra("scene");
                if (null != selectedScene) {
                    selectedScenes.add(selectedScene);
                }
            }
        }
        listView = (ListView) findViewById(R.id.lv_scene);
        emptyView = (LinearLayout) findViewById(R.id.ll_select_empty_scene);
        refreshList();
        setListeners();
    }

    /**
     * The adapter is rebuilt over the shared selectedScenes list, so earlier choices stay marked;
     * a null or empty result swaps the list for the empty view.
     */
    private void refreshList() {
        scenes = loadScenes();
        sceneAdapter = new SceneListAdapter(this, remoteBind, scenes, selectedScenes);
        listView.setAdapter(sceneAdapter);
        if (scenes == null || scenes.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    private void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The scene is read from the row view's tag rather than looked up in scenes by
                // position.
                Scene scene = (Scene) view.getTag(R.id.tag_scene);
                if (remoteBind) {
                    // Single selection: the list is cleared so it holds only the tapped scene,
                    // then the screen closes with it.
                    selectedScenes.clear();
                    selectedScene = scene;
                    selectedScenes.add(selectedScene);
                    sceneAdapter.notifyDataSetChanged();
                    onBackPressed();
                } else {
                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_select_scene);
                    // Unchecking is always allowed because the checked test comes first and skips
                    // the limit check, so no limit toast appears on deselect.
                    if (checkBox.isChecked() || !isSceneLimitReached()) {
                        // 选择的场景数量未达上限时，或是取消当前选择的场景时，则更改勾选状态
                        checkBox.performClick();
                        if (checkBox.isChecked()) {
                            // Choose the scene
                            if (indexOfScene(selectedScenes, scene) < 0) {
                                selectedScenes.add(scene);
                            }
                        } else {
                            // Cancel the scene
                            int index = indexOfScene(selectedScenes, scene);
                            if (index >= 0) {
                                selectedScenes.remove(index);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // In remote mode the "scene" extra is left out when nothing is selected; otherwise the
        // whole list, possibly empty, goes under "selectScenes".
        if (remoteBind) {
            if (!CollectionUtil.isEmpty((Collection) selectedScenes)) {
                intent.putExtra("scene", selectedScene);
            }
        } else {
            intent.putExtra("selectScenes", selectedScenes);
        }
        AppLogger.getCommDebugLogger().debug("onBackPressed() - selectedScenes" + selectedScenes);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * With no current family id an empty list is returned. Otherwise default scenes are included
     * only when isDefaultSceneVisible allows, and the result is reordered by on/off flag using the
     * same saved sort state.
     */
    private List<Scene> loadScenes() {
        String familyId = FamilyManager.getCurrentFamilyId();
        SceneDao2 sceneDao = new SceneDao2();
        DeviceDao deviceDao = DeviceDao.getInstance();
        List<Scene> scenes = new ArrayList<>();
        if (!StringUtil2.isEmpty(familyId)) {
            boolean withDefaultScene = SceneItemPresenter.isDefaultSceneVisible(deviceDao, familyId);
            scenes = sceneDao.queryScenes(familyId, withDefaultScene, DefaultSceneSortPrefs.getSortState());
            scenes = sceneDao.sortByOnOffFlag(scenes, DefaultSceneSortPrefs.getSortState());
        }
        return scenes;
    }

    /**
     * Linear search by sceneNo; returns -1 for a null or empty list, a null scene or an empty
     * sceneNo, so such scenes never match.
     */
    private int indexOfScene(List<Scene> scenes, Scene newScene) {
        if (scenes != null && !scenes.isEmpty()
                && newScene != null) {
            String newSceneId = newScene.getSceneNo();
            if (!StringUtil2.isEmpty(newSceneId)) {
                for (int i = 0; i < scenes.size(); i++) {
                    Scene scene = scenes.get(i);
                    String sceneId = scene.getSceneNo();
                    if (newSceneId.equals(sceneId)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 是否超出场景的上限
     *
     * @return true 超出上限；false 不超出上限
     */
    private boolean isSceneLimitReached() {
        boolean result = false;
        // Only bind action type 3 has a cap: existing bindings plus selected scenes may not reach
        // 16. With bindSize 14 and two scenes chosen, 2 + 14 = 16, so error 365 is shown and true
        // is returned.
        if (bindActionType == 3
                && selectedScenes.size() + bindSize >= 16) {
            ToastUtil2.showErrorCode(365);
            result = true;
        }
        return result;
    }

}
