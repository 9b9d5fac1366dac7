/*
 * Shows Scene rows for a ListView with swipe menus, placing a divider row between each
 * neighbouring pair. The given scenes are copied into a new list that has marker scenes, numbered
 * "line", between neighbours. getItemViewType tells markers from real scenes, and getView binds
 * each kind through a cached holder. The admin check is read once at construction, and together
 * with each scene's on-off flag it decides whether updateSwipeMenu shows the first menu item.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.scenelinkage.scene.SceneIconMapper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenuLayout;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景列表适配器。
 */
public class SceneListAdapter extends BaseAdapter {

    private Context context;
    private List<Scene> scenes = new ArrayList<>();
    /**
     * Read only in the constructor, so it does not follow later changes to the user's admin role.
     */
    private boolean canEditScene;

    public SceneListAdapter(Context context, List<Scene> scenes) {
        this.context = context;
        this.scenes =insertSeparators(scenes);
        canEditScene = FamilyManager.isCurrentUserFamilyAdmin();
    }

    /**
     * Builds a new list and leaves the caller's list as it is: scenes A, B, C give five entries A,
     * line, B, line, C, one scene gives one entry, and an empty list gives none.
     */
    private List<Scene> insertSeparators(List<Scene> scenes) {
        List<Scene> list = new ArrayList<>();
        int size = scenes.size();
        for (int i=0; i<size; i++) {
            list.add(scenes.get(i));
            // Skips the last scene, so the list never ends with a divider.
            if (i < size - 1) {
                Scene scene = new Scene();
                scene.setSceneNo("line");//插入一个分割线符号
                list.add(scene);
            }
        }
        return list;
    }

    public void setScenes(List<Scene> scenes) {
        this.scenes =insertSeparators(scenes);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return scenes != null ? scenes.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return scenes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Kind 0 is a scene row and kind 1 a divider, matching the cases in getView.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= 0 && position < scenes.size()) {
            Scene scene = scenes.get(position);
            //如果是line，则是分割线
            if (StringUtil2.isEqual(scene.getSceneNo(), "line")) {
                return 1;
            }
            return 0;
        }
        // Positions outside the list fall back to the divider kind.
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0: {
                SceneViewHolder sceneViewHolder;
                if (convertView == null) {
                    sceneViewHolder = new SceneViewHolder();
                    convertView = View.inflate(parent.getContext(), R.layout.item_icon_title_desc_check_line, null);
                    sceneViewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                    sceneViewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
                    sceneViewHolder.desc = (TextView) convertView.findViewById(R.id.tv_desc);
                    sceneViewHolder.bottomLine = convertView.findViewById(R.id.lineBottom);
                    convertView.setTag(sceneViewHolder);
                } else {
                    sceneViewHolder = (SceneViewHolder) convertView.getTag();
                }

                // Hidden on every bind, recycled views included, because these rows show only the
                // icon and the name.
                sceneViewHolder.desc.setVisibility(View.GONE);
                sceneViewHolder.bottomLine.setVisibility(View.GONE);

                Scene scene = scenes.get(position);
                // Flags 1 and 0 get fixed all-on and all-off icons; any other flag uses the icon
                // mapped from the scene's pic.
                if (scene.getOnOffFlag() == 1) {
                    sceneViewHolder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.scene_icon_full_lights));
                } else if (scene.getOnOffFlag() == 0) {
                    sceneViewHolder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.scene_icon_light_closed));
                } else {
                    sceneViewHolder.icon.setImageDrawable(context.getResources().getDrawable(SceneIconMapper.getSceneIconRes(scene.getPic())));
                }
                sceneViewHolder.name.setText(scene.getSceneName());
            }
            break;
            case 1: {
                SceneLineHolder sceneLineHolder;
                if (convertView == null) {
                    sceneLineHolder = new SceneLineHolder();
                    convertView = View.inflate(parent.getContext(), R.layout.line_margin_left_right, null);
                    // The divider id comes from the com.velravik.cloud R class, not the app's. The
                    // line_margin_left_right layout must contain that id, or divider is null.
                    sceneLineHolder.divider = convertView.findViewById(com.velravik.cloud.R.id.view_line);
                    convertView.setTag(sceneLineHolder);
                } else {
                    sceneLineHolder = (SceneLineHolder) convertView.getTag();
                }
                sceneLineHolder.divider.setVisibility(View.VISIBLE);
            }
            break;
        }
        return convertView;
    }

    /**
     * position counts divider entries too, so it must be the adapter position and not an index
     * into the scenes alone.
     */
    public void updateSwipeMenu(SwipeMenuLayout swipeMenuLayout, int position) {
        Scene scene = scenes.get(position);
        if (swipeMenuLayout != null && (swipeMenuLayout instanceof SwipeMenuLayout )) {
            SwipeMenuLayout sml = swipeMenuLayout;
            View menuView = sml.getMenuView();
            // Treats the menu's first child as the delete item; the menu view must be a ViewGroup,
            // or the cast throws.
            View delete = ((ViewGroup) menuView).getChildAt(0);
            if (delete != null) {
                //全开、全关场景不显示该菜单项
                boolean needHide = scene.getOnOffFlag() == 1 || scene.getOnOffFlag() == 0;
                if (needHide) {
                    delete.setVisibility(View.GONE);
                } else if (canEditScene) {
                    delete.setVisibility(View.VISIBLE);
                } else {
                    delete.setVisibility(View.GONE);
                }
            }
        }
    }

    class SceneViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView desc;
        private View bottomLine;
    }

    class SceneLineHolder {
        private View divider;
    }
}
