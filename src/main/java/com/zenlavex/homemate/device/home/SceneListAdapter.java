/*
 * Lists scenes in a BaseAdapter and reuses rows through a ViewHolder2 kept in each row's tag. Each
 * row gets an icon chosen from the scene's on/off flag or picture, its name, and a selection mark.
 * The mark is a check box in the default mode, or an image shown only for selected scenes when
 * selectMode is on. Selection is looked up by scene number in the caller's selectedScenes list on
 * every getView, so changing that list and refreshing the view moves the marks.
 */
package com.zenlavex.homemate.device.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.scenelinkage.scene.SceneIconMapper;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

public class SceneListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    private List<Scene> sceneList;
    private List<Scene> selectedScenes;
    private boolean selectMode;

    /**
     * A null list becomes an empty one so getCount never sees null. The given list is kept by
     * reference, and no change notice is sent, so callers call notifyDataSetChanged themselves.
     */
    public void setScenes(List<Scene> scenes) {
        if (scenes == null) {
            sceneList = new ArrayList<>();
        } else {
            sceneList = scenes;
        }
    }

    /**
     * This form always starts in check box mode, with selectMode false.
     */
    public SceneListAdapter(Context context, List<Scene> scenes, List<Scene> selectedScenes) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.selectedScenes = selectedScenes;
        this.selectMode = false;
        setScenes(scenes);

    }

    public SceneListAdapter(Context context, boolean selectMode, List<Scene> scenes, List<Scene> selectedScenes) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.selectedScenes = selectedScenes;
        this.selectMode = selectMode;
        setScenes(scenes);
    }

    @Override
    public int getCount() {
        return sceneList.size();
    }

    @Override
    public Object getItem(int position) {
        return sceneList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the scene id, not from the position.
        return sceneList.get(position).getSceneId();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 sceneViewHolder;
        if (convertView == null) {
            sceneViewHolder = new ViewHolder2();
            convertView = inflater.inflate(R.layout.common_scene_list_item, null);
            sceneViewHolder.icon = convertView.findViewById(R.id.iv_scene_icon);
            sceneViewHolder.nameView = convertView.findViewById(R.id.tv_scene_name);
            sceneViewHolder.checkBox = convertView.findViewById(R.id.cb_select_scene);
            sceneViewHolder.selectIcon = convertView.findViewById(R.id.img_select_scene);
            convertView.setTag(sceneViewHolder);
        } else {
            sceneViewHolder = (ViewHolder2) convertView.getTag();
        }
        Scene scene = sceneList.get(position);
        // onOffFlag 1 and 0 get fixed light icons; any other value maps the scene's picture
        // through SceneIconMapper.
        if (scene.getOnOffFlag()==1){
            sceneViewHolder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.scene_icon_full_lights));
        } else if (scene.getOnOffFlag()==0){
            sceneViewHolder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.scene_icon_light_closed));
        }else {
            sceneViewHolder.icon.setImageDrawable(context.getResources().getDrawable(SceneIconMapper.getSceneIconRes(scene.getPic())));
        }
        sceneViewHolder.nameView.setText(scene.getSceneName());
        if (selectMode) {
            sceneViewHolder.checkBox.setVisibility(View.GONE);
            if (isSceneSelected(scene.getSceneNo())) {
                sceneViewHolder.selectIcon.setVisibility(View.VISIBLE);
            } else {
                sceneViewHolder.selectIcon.setVisibility(View.GONE);
            }
        } else {
            sceneViewHolder.checkBox.setVisibility(View.VISIBLE);
            sceneViewHolder.selectIcon.setVisibility(View.GONE);
            sceneViewHolder.checkBox.setChecked(isSceneSelected(scene.getSceneNo()));
        }

        // The scene goes under R.id.tag_scene, apart from the default tag holding the view holder,
        // so click handlers can fetch it without breaking row reuse.
        convertView.setTag(R.id.tag_scene, scene);

        return convertView;
    }

    /**
     * A linear scan that compares sceneNo with equals; a null or empty selectedScenes list means
     * nothing is selected.
     */
    private boolean isSceneSelected(String sceneNo) {
        if (selectedScenes == null || selectedScenes.isEmpty()) {
            return false;
        }
        int size = selectedScenes.size();
        for (int i = 0; i < size; i++) {
            Scene selectedScene = selectedScenes.get(i);
            String selectedSceneNo = selectedScene.getSceneNo();
            if (selectedSceneNo.equals(sceneNo)) {
                return true;
            }
        }
        return false;
    }

    class ViewHolder2 {
        ImageView icon;
        TextView nameView;
        CheckBox checkBox;
        ImageView selectIcon;
    }
}
