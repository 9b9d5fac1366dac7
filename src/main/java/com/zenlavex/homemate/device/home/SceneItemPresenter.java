/*
 * Loads the scenes stored for a room, filters them and caps them for display, runs a tapped scene,
 * and saves reordering or pruning through the scene DAOs. loadScenes reads the room's scenes for
 * the current user, removes on/off scenes when default scenes are hidden, and hands at most four
 * tiles to SceneLoadCallback. It also remembers the room id that updateRoomScenes later writes
 * under. As the click handler for scene tiles, it reads the SceneItemInfo tag a view carries and
 * starts that scene through SceneStarter unless the tile is already showing progress.
 */
package com.zenlavex.homemate.device.home;

import android.app.FragmentManager;
import android.content.Context;
import android.view.View;

import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.DefaultSceneSortPrefs;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.scenelinkage.SceneItemInfo;
import com.zenlavex.homemate.smartscene.manager.SceneStarter;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

public class SceneItemPresenter implements View.OnClickListener {

    private Context context;
    private SceneLoadCallback listener;
    private SceneDao sceneDao;
    private SceneStarter sceneManager;
    /**
     * Set only by loadScenes; updateRoomScenes writes sequences under this room, so it must be
     * called after loadScenes for the same room.
     */
    private String roomId;

    public SceneItemPresenter(Context context) {
        this.context = context;
        sceneDao = new SceneDao();
    }

    /**
     * Only this constructor sets the callback and the SceneStarter: loadScenes needs the callback,
     * and executeScene does nothing without the starter.
     */
    public SceneItemPresenter(Context context, SceneLoadCallback listener, SceneStarter sceneManager, FragmentManager fm) {
        this(context);
        this.listener = listener;
        this.sceneManager = sceneManager;
    }

    public SceneStarter getSceneManager() {
        return sceneManager;
    }

    public void loadScenes(String roomId) {
        this.roomId = roomId;
        String userId = UserPrefs.getCurrentUserId(context);
        List<Scene> tmp = sceneDao.findByRoom(userId, roomId);
        removeOnOffScenesIfHidden(tmp);

        // Keeps the first four scenes in the DAO's order; with six scenes, items holds scenes 0 to
        // 3 and the loop still visits the rest without adding them.
        int count = 0;
        List<SceneItemInfo> items = new ArrayList<>();
        if (!tmp.isEmpty())
            for (Scene s : tmp) {
                if (count < 4) {
                    SceneItemInfo info = new SceneItemInfo();
                    info.scene = s;
                    items.add(info);
                    ++count;
                }
            }
        listener.onScenesLoaded(items);
    }

    public List<Scene> getRoomScenes(String roomId) {
        String userId = UserPrefs.getCurrentUserId(context);
        List<Scene> scenes = sceneDao.findByRoom(userId, roomId);
        removeOnOffScenesIfHidden(scenes);
        // Returns an empty list in place of null.
        return (scenes == null ? new ArrayList<Scene>() : scenes);
    }

    private void removeOnOffScenesIfHidden(List<Scene> scenes) {
        boolean showDefaultScene = hasDefaultScene();
        if (CollectionUtil.isEmpty(scenes))
            return;

        if (!showDefaultScene) {
            AppLogger.getDevLoggerK().info("remove on/off scenes since the default scenes can not be seen in smartscene");
            // On/off scenes are those whose flag is 0 or 1, matching the all-off and all-on icons;
            // the removal edits the caller's list in place.
            scenes.removeAll(collectOnOffScenes(scenes));
        }
    }

    private List<Scene> collectOnOffScenes(List<Scene> scenes) {
        List<Scene> onOffScenes = new ArrayList<>();
        if (CollectionUtil.isEmpty(scenes))
            return onOffScenes;

        for (Scene s : scenes) {
            if (s.getOnOffFlag() == 0 || s.getOnOffFlag() == 1)
                onOffScenes.add(s);
        }
        return onOffScenes;
    }

    public void executeScene(Scene scene) {
        if (sceneManager != null && scene != null) {
            String name = UserPrefs.getLastLoginUserName(context);
            sceneManager.startControl(name, scene);
        }
    }


    /**
     * 显示所有的默认场景
     */
    public List<Scene> loadDefaultScenes() {
        String familyId = FamilyManager.getCurrentFamilyId();
        SceneDao2 dao = new SceneDao2();
        DeviceDao dvd = DeviceDao.getInstance();
        List<Scene> sceneList = new ArrayList<>();
        if (!StringUtil2.isEmpty(familyId)) {
            // Queries the current family's scenes with the visibility and the saved sort state,
            // then reorders them by on/off flag; an empty family id yields an empty list.
            sceneList = dao.queryScenes(familyId, isDefaultSceneVisible(dvd, familyId), DefaultSceneSortPrefs.getSortState());
            sceneList = dao.sortByOnOffFlag(sceneList, DefaultSceneSortPrefs.getSortState());
        }
        return sceneList;
    }

    /**
     * 是否显示默认场景
     */
    public static boolean isDefaultSceneVisible(DeviceDao dvd, String familyId) {
        return true;
    }

    private boolean hasDefaultScene() {
        return isDefaultSceneVisible(DeviceDao.getInstance(), FamilyManager.getCurrentFamilyId());
    }

    public void saveScenes(List<Scene> scenes, String roomId) {
        String userId = UserPrefs.getCurrentUserId(context);
        sceneDao.saveSequence(scenes, userId, roomId);
    }

    public void saveSceneList(List<Scene> scenes, String roomId) {
        sceneDao.deleteScenes(scenes, roomId);
    }

    public void updateRoomScenes(List<Scene> scenes, String userId) {
        sceneDao.updateSequences(scenes, userId, roomId);
    }

    /**
     * 房间下的场景超过4个时，删除一键开、关场景
     */
    public void trimRoomScenes(String roomId) {
        if (StringUtil2.isEmpty(roomId)) {
            AppLogger.getDevLoggerK().warn("the roomid must not be null");
            return;
        }

        // While default scenes are shown, nothing is trimmed.
        if (hasDefaultScene()) {
            AppLogger.getDevLoggerK().info("the default scene is included in the list, it's unnecessary to check again");
            return;
        }

        String userId = UserPrefs.getCurrentUserId(context);
        List<Scene> scenes = sceneDao.findByRoom(userId, roomId);
        if (!CollectionUtil.isEmpty(scenes)) {
            int size = scenes.size();
            // The size check counts every scene before filtering: with six scenes, two of them
            // on/off, both on/off scenes are deleted, leaving four; with four scenes nothing is
            // removed.
            if (size > 4) {
                List<Scene> onOffScenes = collectOnOffScenes(scenes);
                if (!CollectionUtil.isEmpty(onOffScenes)) {
                    sceneDao.deleteScenes(onOffScenes, roomId);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // SceneListAdapter2 sets this tag when binding; a tile already showing progress ignores
        // taps, so the same scene is not started again while it runs.
        SceneItemInfo sceneInfo = (SceneItemInfo) v.getTag(R.id.scene);
        Scene scene = sceneInfo.scene;
        if (!sceneInfo.showProgress)
            executeScene(scene);
    }
}
