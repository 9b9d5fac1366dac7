/*
 * Supplies the scene grid of a home-screen widget with one RemoteViews cell per scene, built from
 * the factory's own copy of the scene list. Each cell shows the scene name and either a normal
 * icon, chosen from the on/off flag or the scene picture, or a progress icon for loading, success
 * or failure. showSceneProgress puts a scene into loading, updateSceneProgress sets its result,
 * marks it pending and posts a message that after 2000 ms calls hideSceneProgress, which restores
 * the normal icon only if the scene is still pending. Each state change asks AppWidgetManager to
 * refresh the grid of every ScenesWidgetProvider instance, so getCount and getViewAt run again.
 */
package com.zenlavex.homemate.common.appwidget.app;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.scenelinkage.SceneItemInfo;
import com.zenlavex.homemate.scenelinkage.scene.SceneIconMapper;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The Factory class that is used to return views to GridView (or ListView) widget.
 */
public class SceneViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private final Context context;
    /**
     * Owned by the factory: the constructor and setItems copy entries into it, so later changes to
     * the caller's list do not show here.
     */
    private List<SceneItemInfo> scenes;
    /**
     * 保存需要停止加载背景的情景列表
     */
    private List<String> pendingSceneNos;

    public SceneViewsFactory(Context context, List<SceneItemInfo> sceneItemInfos, List<String> pendingSceneNos) {
        this.context = context;
        scenes = new ArrayList<>();
        if (!CollectionUtil.isEmpty(sceneItemInfos)) {
            this.scenes.addAll(sceneItemInfos);
        }
        // Held by reference, not copied, so scene numbers added or removed here also change the
        // caller's list.
        this.pendingSceneNos = pendingSceneNos;
    }

    @Override
    public void onCreate() {
        AppLogger.getWidgetLogger().debug("onCreate");
    }

    @Override
    public void onDataSetChanged() {
        AppLogger.getWidgetLogger().debug("onDataSetChanged");
    }

    /**
     * Replaces the shown scenes while keeping the progress fields of scenes that are already
     * shown. For example, if scene "A" is loading (showProgress true, state 0) and a refresh
     * brings a fresh "A", the new entry keeps the loading state.
     */
    public void setItems(List<SceneItemInfo> sceneItemInfos) {
        if (scenes == null) {
            scenes = new ArrayList<>();
        }
        //如果未执行完毕的情景（正在执行的情景）没有执行完毕，被刷新，则把显示的场景状态与原来一致
        if (!CollectionUtil.isEmpty(scenes) && !CollectionUtil.isEmpty(sceneItemInfos)) {
            for (SceneItemInfo sceneItemInfo : sceneItemInfos) {
                for (SceneItemInfo sceneItemInfoTemp : scenes) {
                    // Matches by scene number and stops at the first match; incoming scenes with
                    // no match keep their own fields.
                    if (StringUtil2.isEqual(sceneItemInfo.scene.getSceneNo(), sceneItemInfoTemp.scene.getSceneNo())) {
                        sceneItemInfo.progressState = sceneItemInfoTemp.progressState;
                        sceneItemInfo.showProgress = sceneItemInfoTemp.showProgress;
                        sceneItemInfo.isScaling = sceneItemInfoTemp.isScaling;
                        break;
                    }
                }
            }
        }
        // Clearing must come after the copy loop, which reads the old entries.
        scenes.clear();
        if (!CollectionUtil.isEmpty(sceneItemInfos)) {
            scenes.addAll(sceneItemInfos);
        }
    }

    @Override
    public void onDestroy() {
        scenes.clear();
        AppLogger.getWidgetLogger().debug("onDestroy");
    }

    @Override
    public int getCount() {
        AppLogger.getWidgetLogger().debug("getCount" + scenes.size());
        return scenes.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // Out-of-range positions give null instead of throwing.
        if (position < 0 || position >= scenes.size()) {
            return null;
        }
        AppLogger.getWidgetLogger().debug("getViewAt position:" + position);
        SceneItemInfo sceneItemInfo = scenes.get(position);
        // The row layout plus two icon layouts; one of the icon layouts is put into
        // rl_scene_widget_icon below.
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.scene_widget_layout_item);
        RemoteViews loadingRV = new RemoteViews(context.getPackageName(), R.layout.appwidget_scene_loading);
        RemoteViews iconResultRVs = new RemoteViews(context.getPackageName(), R.layout.appwidget_scene_normal);
        if (sceneItemInfo != null && sceneItemInfo.scene != null) {
            Scene scene = sceneItemInfo.scene;
            // 设置情景名称
            if (!StringUtil2.isEmpty(scene.getSceneName())) {
                rv.setTextViewText(R.id.name, sceneItemInfo.scene.getSceneName());
            }
            AppLogger.getWidgetLogger().debug("sceneItemInfo:" + sceneItemInfo);

            // States 0, 1 and 2 are loading, success and failure; with showProgress set and any
            // other state, the icon container is left as the row layout has it.
            if (sceneItemInfo.showProgress) {//显示进度状态
                if (sceneItemInfo.progressState == 0) {
                    rv.removeAllViews(R.id.rl_scene_widget_icon);
                    rv.addView(R.id.rl_scene_widget_icon, loadingRV);
                    rv.setImageViewResource(com.velravik.cloud.R.id.icon, R.drawable.widget_scene_loading);
                } else if (sceneItemInfo.progressState == 1) {
                    // 设置情景启动后的情景图标
                    rv.removeAllViews(R.id.rl_scene_widget_icon);
                    rv.addView(R.id.rl_scene_widget_icon, iconResultRVs);
                    rv.setImageViewResource(com.velravik.cloud.R.id.icon, R.drawable.widget_scene_successful);
                } else if (sceneItemInfo.progressState == 2) {
                    // 设置情景启动后的情景图标
                    rv.removeAllViews(R.id.rl_scene_widget_icon);
                    rv.addView(R.id.rl_scene_widget_icon, iconResultRVs);
                    rv.setImageViewResource(com.velravik.cloud.R.id.icon, R.drawable.widget_scene_failure);
                }
            } else {//正常场景图标显示
                rv.removeAllViews(R.id.rl_scene_widget_icon);
                rv.addView(R.id.rl_scene_widget_icon, iconResultRVs);
                //设置常态下的场景图标
                rv.setImageViewResource(com.velravik.cloud.R.id.icon, scene.getOnOffFlag() == 0 ? R
                        .drawable.scene_list_full_off : scene.getOnOffFlag() ==
                        1 ?
                        R.drawable.scene_list_full_on : SceneIconMapper.getSceneListIcon(scene.getPic()));

            }
        }

        // 填充Intent，用于传入点击事件参数
        Intent fillIntent = new Intent();
        // The extras are merged into the click template of the collection view, so a click carries
        // this scene number and position.
        fillIntent.putExtra("sceneId", sceneItemInfo.scene.getSceneNo());
        fillIntent.putExtra("position", position);
        rv.setOnClickFillInIntent(R.id.item_root_layout, fillIntent);

        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Every cell uses the same row layout.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // The id is the list position, so it names a slot, not a scene.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Created with the no-arg constructor, so messages run on the looper of the thread that built
     * the factory.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted by updateSceneProgress with the scene number in obj.
                case 1:// 去掉情景执行后显示的状态
                    String sceneNo = (String) msg.obj;
                    hideSceneProgress(sceneNo);
                    break;
                default:
                    break;
            }
        }
    };

    //执行情景，进入加载中状态

    /**
     * @param sceneNo 显示加载进度状态
     */
    public void showSceneProgress(String sceneNo) {
        // Dropping the scene from the pending list first means a hide message still queued from an
        // earlier run finds it not pending and leaves the new loading state alone.
        removePendingScene(sceneNo);
        setSceneProgress(sceneNo, true, 0);
    }

    /**
     * 更新情景状态
     *
     * @param sceneNo     要更新的情景编号
     * @param resultState 更新到的状态：0，处于等待状态，1成功，2 失败
     */
    public void updateSceneProgress(String sceneNo, int resultState) {
        // The state is set before the empty check; with no scenes nothing is recorded or
        // scheduled.
        setSceneProgress(sceneNo, true, resultState);
        if (scenes == null || scenes.isEmpty()) {
            return;
        }
        if (pendingSceneNos == null) {
            pendingSceneNos = new ArrayList<>();
        }
        // Recording the scene lets the delayed message at 2000 ms hide the result icon, unless
        // showSceneProgress removes it first.
        pendingSceneNos.add(sceneNo);
        //2s 时间停止加载状态
        if (progressHandler != null) {
            Message msg = progressHandler.obtainMessage(1);
            msg.obj = sceneNo;
            progressHandler.sendMessageDelayed(msg, 2000);
        }
    }

    /**
     * 将情景从待停止加载名单移除
     *
     * @param sceneNo
     */
    private void removePendingScene(String sceneNo) {
        if (pendingSceneNos == null) {
            pendingSceneNos = new ArrayList<>();
        }
        pendingSceneNos.remove(sceneNo);
    }

    public void hideSceneProgress(String sceneNo) {
        if (pendingSceneNos != null && pendingSceneNos.contains(sceneNo)) {
            // State -1 with showProgress false makes getViewAt draw the normal icon again.
            setSceneProgress(sceneNo, false, -1);
            pendingSceneNos.remove(sceneNo);
        } else {
            AppLogger.getDevLoggerK().debug("the scene do not need hidden progress state");
        }
    }

    private void setSceneProgress(String sceneNo, boolean showProgress, int progressState) {

        AppLogger.getWidgetLogger().debug("sceneNo:" + sceneNo + " showProgress:" + showProgress + " resultState:" + progressState);
        // With no scenes there is nothing to update or refresh.
        if (scenes == null || scenes.isEmpty()) {
            return;
        }
        for (SceneItemInfo scene : scenes) {
            // Null entries are skipped; only the first scene with this number is changed, since
            // the loop breaks after it.
            if (scene == null || !sceneNo.equals(scene.scene.getSceneNo())) {
                continue;
            }

            int position = scenes.indexOf(scene);
            scene.showProgress = showProgress;
            scene.progressState = progressState;
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this.context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this.context,
                    ScenesWidgetProvider.class));

            // Tells every widget of this provider that the grid data changed, which makes the host
            // ask this factory for views again.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.gv_widget_scenes);
            break;
        }
    }

    public List<String> getPendingSceneNos() {
        // Returns the live list, not a copy.
        return pendingSceneNos;
    }

    public List<SceneItemInfo> getScenes() {
        // Returns the live list, not a copy.
        return scenes;
    }
}
