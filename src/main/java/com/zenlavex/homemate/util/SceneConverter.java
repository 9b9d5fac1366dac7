/*
 * Maps numeric scene types to drawable and string resources and loads Scene lists through
 * SceneDao2. getSceneIcon handles types 1 to 8, while getSceneName also names type 9. getSceneList
 * reads the current family's scenes with the stored sort state, and getScenesByAuthority resolves
 * each authority's sceneNo to a Scene.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.authority.SceneAuthority;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.home.SceneItemPresenter;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.DefaultSceneSortPrefs;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * @Description: 场景换算器
 */
public class SceneConverter {

    /**
     * 获取场景图标ID
     *
     * @param sceneType
     * @return 返回场景默认的资源图标ID，如果没有在范围内，那么就给个默认图标ID
     */
    public static int getSceneIcon(int sceneType) {
        int resID;
        switch (sceneType) {
            case 1:
                resID = R.drawable.scene_all_on;
                break;
            case 2:
                resID = R.drawable.scene_all_off;
                break;
            case 3:
                resID = R.drawable.scene_at_home;
                break;
            case 4:
                resID = R.drawable.scene_leave;
                break;
            case 5:
                resID = R.drawable.scene_movie;
                break;
            case 6:
                resID = R.drawable.scene_rest;
                break;
            case 7:
                resID = R.drawable.scene_dinner;
                break;
            case 8:
                resID = R.drawable.scene_customer;
                break;
            // Type 9 and every value outside 1 to 8, including 0 and negatives, get scene_other.
            default:
                resID = R.drawable.scene_other;
                break;
        }
        return resID;
    }

    /**
     * 获取场景名字的描述信息
     *
     * @param sceneType
     * @return
     */
    public static int getSceneName(int sceneType) {
        int name;
        switch (sceneType) {
            case 1:
                name = R.string.scene_all_on;
                break;
            case 2:
                name = R.string.scene_all_off;
                break;
            case 3:
                name = R.string.scene_at_home;
                break;
            case 4:
                name = R.string.scene_leave;
                break;
            case 5:
                name = R.string.scene_movie;
                break;
            case 6:
                name = R.string.scene_rest;
                break;
            case 7:
                name = R.string.scene_dinner;
                break;
            case 8:
                name = R.string.scene_customer;
                break;
            case 9:
                name = R.string.scene_other;
                break;
            default:
                // Type 9 has its own name here, unlike getSceneIcon; any other unknown type falls
                // back to the app_name string from the com.velravik.cloud module.
                name = com.velravik.cloud.R.string.app_name;
                break;
        }
        return name;
    }

    /**
     * 查询场景
     *
     * @return
     */
    public static List<Scene> getSceneList() {
        String familyId = FamilyManager.getCurrentFamilyId();
        SceneDao2 sceneDao = new SceneDao2();
        DeviceDao deviceDao = DeviceDao.getInstance();
        List<Scene> scenes = new ArrayList<>();
        // An empty current family id returns the empty list without querying.
        if (!StringUtil2.isEmpty(familyId)) {
            // Whether default scenes are included is decided for this family from DeviceDao
            // through SceneItemPresenter.
            boolean isDefaultSceneVisible = SceneItemPresenter.isDefaultSceneVisible(deviceDao, familyId);
            // The same sort state drives both the query and the on/off re-sort that follows.
            List<Scene> sceneAllDesc = sceneDao.queryScenes(familyId, isDefaultSceneVisible, DefaultSceneSortPrefs.getSortState());
            scenes = sceneDao.sortByOnOffFlag(sceneAllDesc, DefaultSceneSortPrefs.getSortState());
        }
        return scenes;
    }

    /**
     * 根据场景授权列表获取对应场景
     *
     * @param sceneAuthorities
     * @return
     */
    public static ArrayList<Scene> getScenesByAuthority(List<SceneAuthority> sceneAuthorities) {
        ArrayList<Scene> scenes = new ArrayList<>();
        // An empty authority list gives an empty result.
        if (!CollectionUtil.isEmpty((Collection) sceneAuthorities)) {
            for (SceneAuthority sceneAuthority : sceneAuthorities) {
                // One lookup, with a new SceneDao2, per authority; each result is added as
                // returned, so the output keeps the input's order and length.
                Scene scene = new SceneDao2().getSceneByNo(sceneAuthority.sceneNo);
                scenes.add(scene);
            }
        }
        return scenes;
    }

}
