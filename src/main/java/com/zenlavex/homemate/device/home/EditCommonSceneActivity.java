/*
 * Lets the user choose which default scenes are the room's common scenes, and saves the result
 * when the bar's right button is pressed. loadData reads the room and its current common scenes
 * from the intent and records their count. It then puts all default scenes in the adapter. Each
 * row click toggles the row's checkbox and keeps commonScenes and changedScenes in step.
 * saveChanges compares both lists with the starting state and, if anything differs, saves,
 * removes, trims and posts a view event.
 */
package com.zenlavex.homemate.device.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.prefs.DefaultSceneSortPrefs;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EditCommonSceneActivity extends BaseActivity {


    private ListView sceneListView;
    private LinearLayout emptyView;
    private NavigationBar navigationBar;

    private SceneItemPresenter commonSceneManager;
    private List<Scene> allScenes = new ArrayList<>(); //所有默认情景
    private List<Scene> commonScenes; //常用情景
    /**
     * Starting size of commonScenes; saveChanges compares the current size against it.
     */
    private int commonSceneCount = 0; //常用情景数量

    private String roomId;
    private Room room;
    private SceneListAdapter sceneAdapter;
    /**
     * Holds scenes unchecked during this visit. Unchecking adds a scene through markAdded,
     * checking it again takes it out through markRemoved, and the rest go to removeCommonScenes.
     */
    private List<Scene> changedScenes = new ArrayList<>(); //常用情景发生改变的情景


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_scene);
        sceneListView = (ListView) findViewById(R.id.lv_common_scene);
        emptyView = (LinearLayout) findViewById(R.id.ll_empty_scene);
        navigationBar = (NavigationBar) findViewById(R.id.nb);
        navigationBar.setLeftTextColor(ThemeDrawableFactory.getInstance().getTopicColorValue());
        loadData();
        bindListener();
    }

    private void loadData() {
        room = (Room) getIntent().getSerializableExtra("room");
        roomId = room.getRoomId();
        // This list from the intent is edited in place by row clicks and later sorted and saved.
        commonScenes = (List<Scene>) getIntent().getSerializableExtra("room_common_scene_list");
        commonSceneCount = commonScenes.size();
        commonSceneManager = new SceneItemPresenter(this);
        allScenes = commonSceneManager.loadDefaultScenes();

        sceneAdapter = new SceneListAdapter(this, allScenes, commonScenes);
        sceneListView.setAdapter(sceneAdapter);
        // Shows the empty layout instead of the list when no default scenes load.
        if (allScenes == null || allScenes.size() == 0) {
            sceneListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            sceneListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    private void bindListener() {
        sceneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Scene scene = (Scene) view.getTag(R.id.tag_scene);
                CheckBox selectCheckbox = (CheckBox) view.findViewById(R.id.cb_select_scene);
                // Unchecking is always allowed, but checking is refused once the selection is
                // full. Because of the short-circuit, the toast only appears when trying to check
                // a row.
                if (selectCheckbox.isChecked() || !isSelectionFull()) {
                    // The checkbox is toggled first, so the isChecked test below reads its new
                    // state.
                    selectCheckbox.performClick();
                    if (selectCheckbox.isChecked()) {
                        // Scenes match by scene number, so a scene already present is not added
                        // twice.
                        int index = indexOfScene(commonScenes, scene);
                        if (index < 0) {
                            commonScenes.add(scene);
                        }
                        markRemoved(scene);
                    } else {
                        int index = indexOfScene(commonScenes, scene);
                        if (index >= 0) {
                            commonScenes.remove(index);
                        }
                        markAdded(scene);
                    }
                }
            }
        });
    }

    /**
     * @return true if the selection is full, also shows a toast.
     */
    private boolean isSelectionFull() {
        boolean selectionFull = false;
        // Full means four or more. With three common scenes a fourth can still be checked; with
        // four, the toast shows and the click changes nothing.
        if (commonScenes.size() > 3) {
            selectionFull = true;
            ToastUtil2.showToast(R.string.room_common_scene_list_max);
        }
        return selectionFull;
    }

    @Override
    public void onBarRightClick(View view) {
        super.onBarRightClick(view);
        // This is the only place saveChanges is called, and it runs before the activity finishes.
        saveChanges();
        finish();
    }

    /**
     * 返回此情景在指定集合中的角标
     *
     * @param scenes 指定集合
     * @param scene  指定情景
     * @return 如果不存在则返回-1
     */
    private int indexOfScene(List<Scene> scenes, Scene scene) {
        int index = -1;
        // A null or empty list, a null scene or an empty scene number all give -1; otherwise the
        // first scene with the same number wins.
        if (scenes != null && !scenes.isEmpty() && scene != null) {
            String sceneNo = scene.getSceneNo();
            if (!StringUtil2.isEmpty(sceneNo)) {
                for (int i = 0; i < scenes.size(); i++) {
                    Scene tempScene = scenes.get(i);
                    if (sceneNo.equals(tempScene.getSceneNo())) {
                        index = i;
                        break;
                    }
                }
            }
        }
        return index;
    }

    /**
     * 改变列表里没有此情景，则添加
     *
     * @param scene 情景
     */
    private void markAdded(Scene scene) {
        int index = indexOfScene(changedScenes, scene);
        if (index < 0) {
            changedScenes.add(scene);
        }

    }

    /**
     * 改变列表里有此情景，则移除
     *
     * @param scene 情景
     */
    private void markRemoved(Scene scene) {
        int index = indexOfScene(changedScenes, scene);
        if (index >= 0) {
            changedScenes.remove(scene);
        }

    }


    /**
     * 保存或更新常用情景
     *
     * @param scenes 保存常用情景列表
     */
    private void saveCommonScenes(List<Scene> scenes) {

        AppLogger.getCommLogger().info("保存房间" + roomId + "的常用情景");
        // Nothing is saved or sorted when no common scenes remain, though removals still run in
        // saveChanges.
        if (scenes == null || scenes.isEmpty()) {
            return;
        }
        // Sorting happens in place, so the caller's list itself is reordered before saving.
        if (DefaultSceneSortPrefs.getSortState()) {
            //按情景顺序号排序
            Collections.sort(scenes, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareBySequence((Scene) lhs, (Scene) rhs);
                }

                public int compareBySequence(Scene lhs, Scene rhs) {
                    // Returns -1, 0 or 1 from comparisons instead of a difference, so nothing can
                    // overflow; this gives ascending sequence order.
                    return lhs.getSceneSequence() > rhs.getSceneSequence() ? 1 : (lhs
                            .getSceneSequence() == rhs.getSceneSequence() ? 0 : -1);
                }
            });
        } else {
            //按创建时间 正序
            Collections.sort(scenes, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareByCreateTime((Scene) lhs, (Scene) rhs);
                }

                public int compareByCreateTime(Scene lhs, Scene rhs) {
                    // Oldest creation time comes first, compared the same way.
                    return lhs.getCreateTime() > rhs.getCreateTime() ? 1 : (lhs
                            .getCreateTime() == rhs.getCreateTime() ? 0 : -1);
                }
            });
        }
        AppLogger.getDevLoggerJ().info(scenes.size());
        commonSceneManager.saveScenes(scenes, roomId);
    }

    /**
     * 移除常用情景中的情景
     *
     * @param sceneList 要移除的情景列表
     */
    private void removeCommonScenes(List<Scene> sceneList) {
        if (sceneList == null || sceneList.isEmpty()) {
            return;
        }
        // Scenes unchecked in this visit are passed to saveSceneList with the room id.
        commonSceneManager.saveSceneList(sceneList, roomId);
    }

    //保存改变
    private void saveChanges() {
        // Start with two common scenes. Checking a third gives size 3 against 2, so it saves.
        // Unchecking one and checking another keeps size 2 but leaves the unchecked scene in
        // changedScenes, so it still saves. Unchecking and rechecking the same scene leaves both
        // tests false, so nothing runs.
        if (!changedScenes.isEmpty() || commonSceneCount != commonScenes.size()) {
            //保存常用情景
            saveCommonScenes(commonScenes);
            //移除常用情景
            removeCommonScenes(changedScenes);
            if (commonSceneManager != null) {
                commonSceneManager.trimRoomScenes(roomId);
            }
            ViewEvent.postViewEvent("scene");
        }
    }
}
