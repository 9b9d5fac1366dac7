/*
 * Shows scenes as draggable items, each with a name and either a picture with an optional
 * next-timer label or an execution-progress overlay. Progress is tracked per item through
 * showProgress and progressState, plus a list of scene numbers awaiting hideProgress.
 * startProgress, startProgressTimeout and hideProgress each refresh one item through
 * notifyItemChanged. startProgressTimeout also posts message 3 with the scene number to the
 * handler two seconds later. moveItem reorders the items, rewrites every scene's sequence through
 * SceneDao2, calls the change listener and marks the family's order as user-sorted.
 */
package com.zenlavex.homemate.scenelinkage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.prefs.DefaultSceneSortPrefs;
import com.zenlavex.homemate.scenelinkage.scene.SceneIconMapper;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.yidongtwo.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 拖动场景列表adapter
 */
public class SceneDragAdapter extends RecyclerView.Adapter<SceneDragAdapter.SceneViewHolder> {
    /**
     * The adapter keeps its own list; the constructor and updateItems copy elements into it rather
     * than adopting the caller's list.
     */
    private List<SceneItemInfo> sceneItems = new ArrayList<>();//支持拖动的场景集合

    /**
     * 用于记录执行中、成功、失败控制指令的场景信息
     */
    private List<String> progressSceneNos;

    /**
     * 是否是编辑模式
     */
    private boolean editMode;
    /**
     * Captured in onCreateViewHolder, so it stays null until the first holder is created; binding
     * uses it for time formatting and strings.
     */
    private Context context;
    /**
     * Without a handler, startProgressTimeout still shows the result but posts no delayed message.
     */
    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Before replacing the data, each new entry inherits progressState, showProgress and isScaling
     * from the old entry with the same sceneNo, so a refresh during execution keeps its overlay. A
     * null or empty list clears all items.
     */
    public void updateItems(List<SceneItemInfo> items, boolean isFromNet) {
        if (sceneItems == null) {
            sceneItems = new ArrayList<>();
        }

        // keep the old data's execute progress state
        if (!CollectionUtil.isEmpty(sceneItems) && !CollectionUtil.isEmpty(items)) {
            for (SceneItemInfo itemInfoNew : items) {
                for (SceneItemInfo itemInfoOld : sceneItems) {
                    // The first old entry with an equal scene number wins, and the inner loop
                    // stops there.
                    if (StringUtil2.isEqual(itemInfoNew.scene.getSceneNo(), itemInfoOld.scene.getSceneNo())) {
                        itemInfoNew.progressState = itemInfoOld.progressState;
                        itemInfoNew.showProgress = itemInfoOld.showProgress;
                        itemInfoNew.isScaling= itemInfoOld.isScaling;
                        break;
                    }
                }
            }
        }
        sceneItems.clear();
        if (!CollectionUtil.isEmpty(items)) {
            sceneItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public interface SceneListChangeListener {
        void onListChanged(List<SceneItemInfo> sceneList);
    }

    public SceneListChangeListener listener;

    public void setListener(SceneListChangeListener listener) {
        this.listener = listener;
    }

    //开始动画
    public void startProgress(String sceneNo) {
        // Removing the number first means a later hideProgress does nothing for this scene until
        // startProgressTimeout adds it back.
        removeProgressScene(sceneNo);//1.先从列表中移除已经存在的对象
        // State 0 makes the bind show the running progress animation rather than a result icon.
        updateProgress(sceneNo, true, 0);//2.然后再把数据刷新到列表
    }

    //开始动画，并且把要标志的事件放入集合中,并显示一个执行结果
    public void startProgressTimeout(String sceneNo, int resultIcon) {//resultIcon是执行结果
        // A non-zero resultIcon is shown through setIconState. The number is added without a
        // duplicate check, and each startProgress or hideProgress removes one occurrence.
        updateProgress(sceneNo, true, resultIcon);
        if (sceneItems == null || sceneItems.isEmpty()) return;
        if (progressSceneNos == null) {
            progressSceneNos = new ArrayList<>();
        }
        progressSceneNos.add(sceneNo);
        //1.添加个hander延迟操作
        if (handler != null) {
            Message message = handler.obtainMessage(3);
            message.obj = sceneNo;
            // The message has what 3, the scene number as obj and a 2000 ms delay.
            handler.sendMessageDelayed(message, 2000);
        }
    }

    @Override
    public void onViewAttachedToWindow(SceneViewHolder viewHolder){
        super.onViewAttachedToWindow(viewHolder);
    }

    @Override
    public void onViewDetachedFromWindow(SceneViewHolder viewHolder) {
        // clear the item's animation when detached
        viewHolder.itemView.clearAnimation();
        super.onViewDetachedFromWindow(viewHolder);
    }

    private void removeProgressScene(String sceneNo) {//标志失败或者成功时必须先移除重复的
        if (progressSceneNos == null) {
            progressSceneNos = new ArrayList<>();
        }
        progressSceneNos.remove(sceneNo);
    }

    public void hideProgress(String sceneNo) {
        // Only numbers added by startProgressTimeout are reset; state -1 with showProgress false
        // restores the normal picture on the next bind.
        if (progressSceneNos != null && progressSceneNos.contains(sceneNo)) {
            updateProgress(sceneNo, false, -1);//恢复为初始状态
            progressSceneNos.remove(sceneNo);
        } else {
            AppLogger.getDevLogger().debug("the scene do not need hidden progress state");
        }
    }

    /**
     * sceneNo must be non-null because equals is called on it. Only the first matching item is
     * updated, and the "item_fresh" payload refreshes that single position.
     */
    private void updateProgress(String sceneNo, boolean showProgress, int progressState) {
        if (sceneItems == null || sceneItems.isEmpty()) {
            return;
        }
        for (SceneItemInfo itemInfo : sceneItems) {
            if (itemInfo == null) {
                continue;
            }
            if (sceneNo.equals(itemInfo.scene.getSceneNo())) {
                int position = sceneItems.indexOf(itemInfo);
                itemInfo.showProgress = showProgress;
                itemInfo.progressState = progressState;
                notifyItemChanged(position, "item_fresh");
                break;
            }
        }
    }

    /**
     * Returns the live list, so callers that change it change which scenes hideProgress will
     * reset.
     */
    public List<String> getProgressSceneNos() {
        return progressSceneNos;
    }

    /**
     * Returns the adapter's own list, so changes made by callers bypass the notify calls.
     */
    public List<SceneItemInfo> getSceneItems() {
        return sceneItems;
    }

    public SceneDragAdapter(List<SceneItemInfo> data, List<String> progressSceneNos,
                            View.OnClickListener clickListener, boolean mSupportDrag) {
        if (!CollectionUtil.isEmpty(data)) {
            sceneItems.addAll(data);
        }
        // Held by reference, so the caller and the adapter share this progress list.
        this.progressSceneNos = progressSceneNos;
    }

    @Override
    public SceneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.drag_scene_list_item, parent, false);
        return new SceneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SceneViewHolder holder, final int position) {
        //首先通过holder得到里面的view，然后通过这些view对position进行赋值
        final SceneItemViews views = holder.views;
        //一定要通过position来取得场景
        SceneItemInfo sceneItemInfo = sceneItems.get(position);
        if (sceneItemInfo == null || views == null || sceneItemInfo.scene == null) {
            return;
        }
        Scene scene = sceneItemInfo.scene;
        //这里通过判断 scene.getOnOffFlag() == 1,设置编辑的显示与隐藏
        Object tag = holder.itemView.getTag(R.id.recycler_swipe_menu_layout_id);
        if (tag != null && tag instanceof SwipeMenuLayout) {
            SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) tag;
            final View menuView = swipeMenuLayout.findViewById(R.id.recycler_swipe_menu_edit);
            if (menuView != null) {
                if (scene.getOnOffFlag() == 1 || scene.getOnOffFlag() == 0) {
                    menuView.setVisibility(View.GONE);//全开/全关场景不显示编辑按钮
                } else {
                    if (editMode) {
                        menuView.setVisibility(View.VISIBLE);
                    } else {
                        menuView.setVisibility(View.GONE);
                    }
                }
            }
        }

        //给item设置数据
        if (!StringUtil2.isEmpty(scene.getSceneName())) {
            views.nameView.setText(scene.getSceneName());
        }

        if (sceneItemInfo.showProgress) {//在当前场景显示进度
            // The stub inflates on first show and then reports VISIBLE, so the cover and progress
            // bar are looked up only once per holder; until then they are null, hence the null
            // checks below.
            if (views.progressStub.getVisibility() == View.GONE) {
                views.progressStub.setVisibility(View.VISIBLE);
                views.coverView = holder.itemView.findViewById(R.id.viewCover);
                views.progressBar = (SceneItemProgressBar) holder.itemView.findViewById(R.id.scene_progress);
            }
            if (views.coverView != null) views.coverView.setVisibility(View.VISIBLE);
            views.iconView.setVisibility(View.VISIBLE);
            if (views.progressBar != null) {
                views.progressBar.setVisibility(View.VISIBLE);
                if (sceneItemInfo.progressState == 0) {
                    views.progressBar.showProgress(0);
                } else {
                    views.progressBar.setIconState(sceneItemInfo.progressState, 0);
                }
            }
        } else {
            if (views.coverView != null) views.coverView.setVisibility(View.GONE);
            if (views.progressBar != null) {
                views.progressBar.setVisibility(View.GONE);
                views.progressBar.hideProgress();
            }
            views.iconView.setVisibility(View.VISIBLE);
            int resId;
            // Flag 0 picks the all-off picture, 1 the all-on picture and other values the mapped
            // scene picture.
            if (scene.getOnOffFlag() == 0) {
                resId = R.drawable.scene_pic_light_closed_new;//全关
            } else if (scene.getOnOffFlag() == 1) {
                resId = R.drawable.scene_pic_full_lights_new;//全开
            } else {
                resId = SceneIconMapper.getScenePicRes(scene.getPic());
            }
            views.iconView.setImageResource(resId);
            final Timing todayRecentTiming = sceneItemInfo.todayRecentTiming;
            // The next timing's hour and minute are formatted and joined with the "will act"
            // string, for example a time followed by the action label; no timing hides the label.
            if (todayRecentTiming != null) {
                AppLogger.getCommLogger().info("Latest timing:" + todayRecentTiming);
                //计算到下次执行时间
                String temp = TimeFormatUtil.formatTime(context, todayRecentTiming.getHour(), todayRecentTiming.getMinute());
                //即将执行
                String action = context.getString(R.string.common_will_action);
                String stateInfo = temp + " " + action;
                views.timerView.setText(stateInfo);
                views.timerView.setVisibility(View.VISIBLE);
            } else {
                views.timerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return sceneItems.size();
    }

    //实现moveItem方法，动态更新item的移动
    public void moveItem(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(sceneItems, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(sceneItems, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);//数据源是按item一个个移动,界面可以做多个item移动的动画，是根据跨度来显示动画，如果是跨度比较大，那么动画时间就会持续比较久
        //同时要改数据
        List<Scene> updateList = new ArrayList<>();
        // Every scene's sequence is reset to its index and all scenes are saved together.
        for (int i = 0, len = sceneItems.size(); i < len; i++) {
            Scene scene = sceneItems.get(i).scene;
            scene.setSceneSequence(i);
            updateList.add(scene);
        }
        new SceneDao2().updateScenes(updateList);

        if (listener != null) {
            listener.onListChanged(sceneItems);
        }
        // The sorted mark is written only once per family; later moves find it already set.
        if (!DefaultSceneSortPrefs.getSortState()) {
            DefaultSceneSortPrefs.markSortedForCurrentFamily();
        }
    }

    public class SceneViewHolder extends RecyclerView.ViewHolder {
        SceneItemViews views = null;

        public SceneViewHolder(View itemView) {
            super(itemView);
            views = new SceneItemViews();
            views.iconView = (ImageView) itemView.findViewById(R.id.llBg);
            views.nameView = (TextView) itemView.findViewById(R.id.drag_grid_item_text);
            views.progressStub = (ViewStub) itemView.findViewById(R.id.vs_progress);
            views.timerView = (TextView) itemView.findViewById(R.id.tv_timer);
        }
    }

    /**
     * coverView and progressBar stay null until the progress stub is first inflated during
     * binding.
     */
    static class SceneItemViews {
        private ImageView iconView;
        private TextView nameView;
        private TextView timerView;// 显示计时任务的TextView
        private ViewStub progressStub;
        private View coverView;
        private SceneItemProgressBar progressBar;
    }
}
