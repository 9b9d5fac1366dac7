/*
 * Maps a scene index into drawable and string resource IDs for several screens: list icons, scene
 * icons, large pictures, style names and linkage list icons. Each method is a switch over indices
 * 0 to 10 with a fallback resource for any other value, such as 11 or a negative number. The same
 * index selects a matching theme in every method, so a new index has to be added to each switch to
 * stay consistent. The methods are static and keep no state.
 */
package com.zenlavex.homemate.scenelinkage.scene;

import com.zenlavex.yidongtwo.R;

public class SceneIconMapper {
    
    /**
     * 得到场景列表图标
     *
     * @param sceneIndex
     * @return
     */
    public static int getSceneListIcon(int sceneIndex) {
        // Fallback for any index outside 0 to 10.
        int iconRes = R.drawable.scene_list_scene;
        switch (sceneIndex) {
            case 4:
                iconRes = R.drawable.scene_icon_recreation;
                break;
            case 5:
                iconRes = R.drawable.scene_list_relax;
                break;
            case 6:
                iconRes = R.drawable.scene_list_meetting;
                break;
            case 7:
                iconRes = R.drawable.scene_list_dinner;
                break;
            case 0:
                iconRes = R.drawable.scene_list_backhome;
                break;
            case 1:
                iconRes = R.drawable.scene_list_goaway;
                break;
            case 8:
                iconRes = R.drawable.scene_list_recreation;
                break;
            case 2:
                iconRes = R.drawable.scene_list_getup;
                break;
            case 3:
                iconRes = R.drawable.scene_list_sleep;
                break;
            case 9:
                iconRes = R.drawable.scene_list_full_on;
                break;
            case 10:
                iconRes = R.drawable.scene_list_full_off;
                break;
        }

        return iconRes;
    }

    /**
     * 获取场景图标
     *
     * @param allLightOppen 1 全开，0 全关，其他按场景序号取图标
     * @param sceneIndex
     * @return
     */
    public static int getSceneIcon(int allLightOppen, int sceneIndex) {
        // A flag of 1 or 0 decides the icon on its own and ignores sceneIndex, so getSceneIcon(1,
        // 4) gives the full-lights icon. Any other flag falls through to the index lookup. Indices
        // 9 and 10 there yield the same two drawables, so getSceneIcon(-1, 9) also gives full
        // lights.
        int iconRes;
        if (allLightOppen == 1) {
            iconRes = R.drawable.scene_icon_full_lights;
        } else if (allLightOppen == 0) {
            iconRes = R.drawable.scene_icon_light_closed;

        } else {
            iconRes = getSceneIconRes(sceneIndex);
        }

        return iconRes;
    }

    /**
     * 获取场景图标
     *
     * @param sceneIndex
     * @return
     */
    public static int getSceneIconRes(int sceneIndex) {
        // Fallback for indices outside 0 to 10. SceneSelectIconActivity offers index 11, which
        // lands here.
        int iconRes = R.drawable.scene_icon_scene;
        switch (sceneIndex) {
            case 4:
                iconRes = R.drawable.scene_icon_entertainment;
                break;
            case 5:
                iconRes = R.drawable.scene_icon_leisure;
                break;
            case 6:
                iconRes = R.drawable.scene_icon_parlor;
                break;
            case 7:
                iconRes = R.drawable.scene_icon_dining;
                break;
            case 0:
                iconRes = R.drawable.scene_icon_go_home;
                break;
            case 1:
                iconRes = R.drawable.scene_icon_go_away;
                break;
            case 8:
                iconRes = R.drawable.scene_icon_movie;
                break;
            case 2:
                iconRes = R.drawable.scene_icon_morning;
                break;
            case 3:
                iconRes = R.drawable.scene_icon_night;
                break;
            case 9:
                iconRes = R.drawable.scene_icon_full_lights;
                break;
            case 10:
                iconRes = R.drawable.scene_icon_light_closed;
                break;
        }
        return iconRes;
    }

    /**
     * 获取场景图片
     *
     * @param sceneIndex
     * @return
     */
    public static int getScenePicRes(int sceneIndex) {
        // The adapter calls this for every grid cell. Index 11 and any unknown value get the
        // common picture.
        int iconRes = R.drawable.scene_pic_common_new;
        switch (sceneIndex) {
            case 4:
                iconRes = R.drawable.scene_pic_entertainment_new;
                break;
            case 5:
                iconRes = R.drawable.scene_pic_leisure_new;
                break;
            case 6:
                iconRes = R.drawable.scene_pic_parlor_new;
                break;
            case 7:
                iconRes = R.drawable.scene_pic_dining_new;
                break;
            case 0:
                iconRes = R.drawable.scene_pic_go_home_new;
                break;
            case 1:
                iconRes = R.drawable.scene_pic_go_away_new;
                break;
            case 8:
                iconRes = R.drawable.scene_pic_movie_new;
                break;
            case 2:
                iconRes = R.drawable.scene_pic_morning_new;
                break;
            case 3:
                iconRes = R.drawable.scene_pic_night_new;
                break;
            case 9:
                iconRes = R.drawable.scene_pic_full_lights_new;
                break;
            case 10:
                iconRes = R.drawable.scene_pic_light_closed_new;
                break;
        }
        return iconRes;
    }

    /**
     * 获取场景风格
     *
     * @param sceneIndex
     * @return
     */
    public static int getSceneStyleRes(int sceneIndex) {
        // Paired with getScenePicRes in the adapter: each cell shows the picture and this style
        // text for the same index, so both switches should cover the same cases. Unknown indices
        // get the common style.
        int iconRes = R.string.common_style;
        switch (sceneIndex) {
            case 4:
                iconRes = R.string.entertainment_style;
                break;
            case 5:
                iconRes = R.string.leisure_style;
                break;
            case 6:
                iconRes = R.string.parlor_style;
                break;
            case 7:
                iconRes = R.string.dining_style;
                break;
            case 0:
                iconRes = R.string.go_home_style;
                break;
            case 1:
                iconRes = R.string.go_away_style;
                break;
            case 8:
                iconRes = R.string.movie_style;
                break;
            case 2:
                iconRes = R.string.morning_style;
                break;
            case 3:
                iconRes = R.string.night_style;
                break;
            case 9:
                iconRes = R.string.full_lights_style;
                break;
            case 10:
                iconRes = R.string.light_closed_style;
                break;
        }

        return iconRes;
    }


    /**
     * 得到联动列表图标
     *
     * @param sceneIndex
     * @return
     */
    public static int getLinkageListIcon(int sceneIndex) {
        // Fallback linkage icon for indices outside 0 to 10.
        int iconRes = R.drawable.linkage_list_scene;
        switch (sceneIndex) {
            case 4:
                iconRes = R.drawable.linkage_list_entertainment;
                break;
            case 5:
                iconRes = R.drawable.linkage_list_relax;
                break;
            case 6:
                iconRes = R.drawable.linkage_list_meetting;
                break;
            case 7:
                iconRes = R.drawable.linkage_list_dinner;
                break;
            case 0:
                iconRes = R.drawable.linkage_list_backhome;
                break;
            case 1:
                iconRes = R.drawable.linkage_list_goaway;
                break;
            case 8:
                iconRes = R.drawable.linkage_list_recreation;
                break;
            case 2:
                iconRes = R.drawable.linkage_list_getup;
                break;
            case 3:
                iconRes = R.drawable.linkage_list_sleep;
                break;
            case 9:
                iconRes = R.drawable.linkage_list_full_on;
                break;
            case 10:
                iconRes = R.drawable.linkage_list_full_off;
                break;
        }
        return iconRes;
    }

}
