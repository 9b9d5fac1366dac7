/*
 * Shows a room's scenes as quarter-screen-wide tiles in a RecyclerView and overlays each tile with
 * a progress state while its scene runs. SceneItemPresenter serves as the click handler for every
 * tile, reading the SceneItemInfo stored under R.id.scene, and also saves the new order after a
 * drag. registerProgressListener connects SceneStarter events to startProgress and updateProgress.
 * updateProgress schedules stopProgress two seconds later, so a result stays visible that long
 * before the icon returns. setScenes swaps in fresh data while keeping the progress flags of
 * matching scene numbers.
 */
package com.zenlavex.homemate.device.home;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.scenelinkage.SceneItemInfo;
import com.zenlavex.homemate.scenelinkage.SceneItemProgressBar;
import com.zenlavex.homemate.scenelinkage.touch.ItemDragCallback;
import com.zenlavex.homemate.scenelinkage.scene.SceneIconMapper;
import com.zenlavex.homemate.smartscene.manager.SceneStarter;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SceneListAdapter2 extends RecyclerView.Adapter<SceneListAdapter2.SceneViewHolder> implements ItemDragCallback.SwipeListener {

    public class SceneViewHolder extends RecyclerView.ViewHolder {
        SceneItemViews views = null;

        public SceneViewHolder(View view) {
            super(view);
            // Reads the context field, which createItemViewHolder assigns before building the
            // holder; the width splits the display so four tiles fill a row, so 1080 px gives 270
            // px each.
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = width / 4;
            itemView.setLayoutParams(params);
            views = new SceneItemViews();
            views.icon = (ImageView) view.findViewById(R.id.drag_grid_item_image);
            views.title = (TextView) view.findViewById(R.id.drag_grid_item_text);
            views.progressBar = (SceneItemProgressBar) view.findViewById(R.id.scene_progress);
            itemView.setOnClickListener(clickHandler);
        }
    }

    class SceneItemViews {
        private TextView title;
        private ImageView icon;
        private SceneItemProgressBar progressBar;
    }

    private SceneItemPresenter clickHandler;
    /**
     * Taken from the parent in createItemViewHolder and also used in binding to load drawables, so
     * it is set once the first holder exists.
     */
    private Context context;
    private List<SceneItemInfo> sceneItems = new ArrayList<>();

    @Override
    public void onBindViewHolder(SceneViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @Override
    public SceneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public SceneListAdapter2(List<SceneItemInfo> items, SceneItemPresenter clickHandler) {
        if (!CollectionUtil.isEmpty(items))
            sceneItems.addAll(items);
        this.clickHandler = clickHandler;
    }

    //刷新数据，显示进度状态不改变
    public void setScenes(List<SceneItemInfo> tmp) {
        if (sceneItems == null) {
            sceneItems = new ArrayList<>();
        }
        // Matching is by scene number: with tiles A and B where A is running, a refresh holding A
        // and C keeps A's progress, and C keeps the values it arrived with.
        if (!CollectionUtil.isEmpty(sceneItems) && !CollectionUtil.isEmpty(tmp)) {
            for (SceneItemInfo newS : tmp) {
                for (SceneItemInfo oldS : sceneItems) {
                    //如果场景编号一致，保留进度状态
                    if (StringUtil2.isEqual(newS.scene.getSceneNo(), oldS.scene.getSceneNo())) {
                        newS.progressState = oldS.progressState;
                        newS.showProgress = oldS.showProgress;
                        break;
                    }
                }
            }
        }
        // The clear comes after the merge because the loop above reads the old items.
        sceneItems.clear();
        if (!CollectionUtil.isEmpty(tmp))
            sceneItems.addAll(tmp);
        notifyDataSetChanged();
    }

    public void startProgress(String sceneNo) {
        if (sceneItems == null || sceneItems.isEmpty()) {
            return;
        }
        for (SceneItemInfo sceneInfo : sceneItems) {
            // sceneNo must not be null, since equals is called on it; only the first matching tile
            // changes.
            if (sceneInfo != null && sceneNo.equals(sceneInfo.scene.getSceneNo())) {
                sceneInfo.showProgress = true;
                // Progress state 0 means running; 1 and 2 are set for success and failure, and -1
                // marks a cleared tile.
                sceneInfo.progressState = 0;
                notifyDataSetChanged();
                return;
            }
        }
    }

    public void updateProgress(final String sceneNo, final int progressState) {
        if (sceneItems == null || sceneItems.isEmpty()) {
            return;
        }
        for (SceneItemInfo sceneInfo : sceneItems) {
            if (sceneInfo != null && sceneNo.equals(sceneInfo.scene.getSceneNo())) {
                sceneInfo.showProgress = true;
                sceneInfo.progressState = progressState;
                notifyDataSetChanged();
                break;
            }
        }
        // The stop is scheduled even when no tile matched, on the Looper of the calling thread, so
        // this must run on a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopProgress(sceneNo);
            }
        }, 2000);
    }

    public void stopProgress(String sceneNo) {
        if (sceneItems == null || sceneItems.isEmpty()) {
            return;
        }
        for (SceneItemInfo sceneInfo : sceneItems) {
            if (sceneInfo != null && sceneNo.equals(sceneInfo.scene.getSceneNo())) {
                sceneInfo.showProgress = false;
                sceneInfo.progressState = -1;
                notifyDataSetChanged();
                return;
            }
        }
    }

    public SceneViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_scene_list_item, parent, false);
        SceneViewHolder holder = new SceneViewHolder(view);
        holder.setIsRecyclable(false);//防止复用
        return holder;
    }


    public void bindItemViewHolder(SceneViewHolder item, int position) {
        SceneItemViews views = item.views;
        SceneItemInfo sceneInfo = sceneItems.get(position);
        // A null entry or scene leaves the holder's inflated defaults in place.
        if (sceneInfo == null || views == null || sceneInfo.scene == null) {
            return;
        }

        Scene scene = sceneInfo.scene;
        if (!StringUtil2.isEmpty(scene.getSceneName())) {
            views.title.setText(scene.getSceneName());
        }
        item.itemView.setTag(R.id.scene, sceneInfo);
        if (sceneInfo.showProgress) {
            //显示进度
            views.progressBar.setVisibility(View.VISIBLE);
            views.icon.setVisibility(View.GONE);
            // State 0 draws the running animation; any other value, 1 or 2 from
            // registerProgressListener, draws the result icon.
            if (sceneInfo.progressState == 0) {
                //正在执行的进度
                views.progressBar.showProgress(1);
            } else {
                //执行结果
                views.progressBar.setIconState(sceneInfo.progressState, 1);
            }
        } else {
            //隐藏进度
            views.progressBar.setVisibility(View.GONE);
            views.progressBar.hideProgress();
            views.icon.setVisibility(View.VISIBLE);
            // Flags 1 and 0 pick fixed icons; any other flag maps the scene's pic through
            // SceneIconMapper.
            if (scene.getOnOffFlag() == 1) {//全开
                views.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.scene_icon_full_lights));
            } else if (scene.getOnOffFlag() == 0) {//全关
                views.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.scene_icon_light_closed));
            } else {
                int resId = SceneIconMapper.getSceneIconRes(scene.getPic());
                views.icon.setImageDrawable(context.getResources().getDrawable(resId));
            }
        }
    }

    @Override
    public int getItemCount() {
        return sceneItems.size();
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Swapping neighbour by neighbour shifts the items in between: moving from 0 to 2 in A,B,C
        // gives B,A,C and then B,C,A.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(sceneItems, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(sceneItems, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);

        List<Scene> scenes = new ArrayList<>();
        int size = sceneItems.size();
        // Every scene is renumbered from 0 in list order, and the whole list goes to the
        // presenter, which writes under the room id from its last loadScenes.
        for (int i = 0; i < size; i++) {
            Scene tmp = sceneItems.get(i).scene;
            tmp.setSceneSequence(i);
            scenes.add(tmp);
        }
        clickHandler.updateRoomScenes(scenes, UserPrefs.getCurrentUserId(context));
    }

    @Override
    public void onItemSwiped(int position) {
        // Removes the tile from this adapter's list and animates the removal.
        sceneItems.remove(position);
        notifyItemRemoved(position);
    }


    public void registerProgressListener() {
        // Without a SceneStarter on the presenter, no progress is shown.
        if (clickHandler.getSceneManager() != null)
            clickHandler.getSceneManager().setListener(new SceneStarter.Listener() {
                @Override
                public void onSceneStart(String sceneNo) {
                    startProgress(sceneNo);
                }

                @Override
                public void onResult(boolean isSuccess, String sceneNo, int resultStatus) {
                    // Success maps to state 1 and failure to state 2; resultStatus is not used
                    // here.
                    if (isSuccess)
                        updateProgress(sceneNo, 1);
                    else
                        updateProgress(sceneNo, 2);
                }
            });
    }
}
