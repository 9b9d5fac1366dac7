/*
 * Lists scenes with checkboxes so the user can pick which ones become widgets, up to a limit set
 * through setMaxSelectCount. The check state lives in checkedStates, keyed by list position, and
 * it is seeded from the already-added widgets by matching sceneNo. A checkbox click updates that
 * map and redraws the list. getCheckedScenes then returns the checked scenes, each given its
 * stored widget's icon index or 0.
 */
package com.zenlavex.homemate.common.appwidget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenlavex.homemate.dao.WidgetDao;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.WidgetItem;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WidgetSceneAdapter extends BaseAdapter {

    /**
     * Stays 0 until setMaxSelectCount is called; at 0, reachedSelectLimit reports the limit as
     * soon as any one scene is checked.
     */
    private int maxSelectCount;//数量限制
    private List<Scene> scenes = new ArrayList<Scene>();//情景列表
    private List<WidgetItem> selectedWidgets = new ArrayList<WidgetItem>();//已添加的小部件列表
    /**
     * Keyed by position in scenes. initCheckedStates fills every index from 0 to n-1, and
     * reachedSelectLimit relies on that when it reads each key in turn.
     */
    private HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();//记录各个item的选中状态
    private LayoutInflater inflater;
    private Context context;
    private WidgetDao widgetItemDao;

    class SceneViewHolder {
        TextView sceneName;
        CheckBox checkBox;
    }

    public WidgetSceneAdapter(Context context, List<WidgetItem> selectedWidgets, List<Scene> scenes) {
        this.context = context;
        widgetItemDao = new WidgetDao();
        inflater = LayoutInflater.from(context);
        // A null scene list keeps the empty default, so getCount returns 0; a non-null list is
        // kept by reference.
        if (scenes != null) {
            this.scenes = scenes;
        }

        // Copied into the adapter's own list, so later changes to the caller's list do not affect
        // it.
        if (selectedWidgets != null) {
            this.selectedWidgets.clear();
            this.selectedWidgets.addAll(selectedWidgets);
        }

        initCheckedStates();
    }

    /**
     * 初始化各个item对应的选中状态，已添加为小部件的情景为选中
     */
    private void initCheckedStates() {
        int sceneCount = scenes.size();
        for (int i = 0; i < sceneCount; i++) {
            Scene scene = scenes.get(i);
            checkedStates.put(i, false);
            for (WidgetItem selectedWidget : selectedWidgets) {
                if (selectedWidget.getSceneNo().equals(scene.getSceneNo())) {
                    checkedStates.put(i, true);
                    break;
                }
            }
        }
    }

    public void setMaxSelectCount(int maxCount) {
        maxSelectCount = maxCount;
    }

    @Override
    public int getCount() {
        return scenes.size();
    }

    @Override
    public Object getItem(int position) {
        return scenes == null ? null : scenes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SceneViewHolder holder = null;
        if (convertView == null) {
            holder = new SceneViewHolder();
            convertView = inflater.inflate(R.layout.item_choose_widget, parent, false);
            holder.sceneName = (TextView) convertView.findViewById(R.id.senceName_tv);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.state_checkBox);
            convertView.setTag(holder);
        } else {
            holder = (SceneViewHolder) convertView.getTag();
        }

        // A missing entry reads as unchecked.
        boolean checkedState = checkedStates.get(position) == null ? false : checkedStates.get(position);
        holder.checkBox.setChecked(checkedState);
        holder.sceneName.setText(scenes.get(position).getSceneName());
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking is always allowed, but a check is refused with a toast once the limit
                // is reached.
                if (checkedStates.get(position)) {
                    checkedStates.put(position, false);
                } else {
                    boolean reachedSelectLimit = reachedSelectLimit();
                    if (!reachedSelectLimit) {
                        checkedStates.put(position, true);
                    } else {
                        ToastUtil2.showToast(context.getString(R.string.out_widget_scene_tip));
                    }
                }
                // Redrawing rebinds every checkbox from checkedStates, which also undoes the
                // checkbox's own toggle when a check was refused.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * 是否达到数量上限
     */
    private boolean reachedSelectLimit() {
        // Counts the checked entries and stops at the first one that brings the count to
        // maxSelectCount. Example: with a limit of 3 and positions 0, 2 and 5 checked, the count
        // reaches 3 at index 5 and true is returned, so a fourth check is rejected.
        int selectCount = 0;
        int recordCount = checkedStates.size();
        for (int i = 0; i < recordCount; i++) {
            boolean selected = checkedStates.get(i);
            if (selected) {
                selectCount++;
                if (selectCount >= maxSelectCount) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取选中的情景
     */
    public ArrayList<Scene> getCheckedScenes() {
        // Looks up the stored widget by user name and scene id, and its srcId becomes the scene's
        // pic, or 0 when no widget is stored yet. This sets pic on the Scene objects in the
        // adapter's own list.
        String userName = UserPrefs.getLastLoginUserName(context);
        ArrayList<Scene> checkedScenes = new ArrayList<Scene>();

        Scene checkedScene;
        for (int i = 0; i < scenes.size(); i++) {
            if (checkedStates.containsKey(i)&&checkedStates.get(i)) {
                checkedScene = scenes.get(i);
                WidgetItem widgetItem = widgetItemDao.getWidget(userName, ""+checkedScene.getSceneId());
                if (widgetItem != null) {
                    int srcId = widgetItem.getSrcId();
                    checkedScene.setPic(srcId);
                } else {
                    checkedScene.setPic(0);
                }
                checkedScenes.add(checkedScene);
            }
        }
        return checkedScenes;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is dropped instead of being passed to the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
