/*
 * Lists the scenes a device has been granted on the server and lets the user add or remove them.
 * createView builds the list and swipe menu, then querySceneAuthorities rebuilds boundScenes from
 * local Scene rows whose server authority flag is 1. The add button passes boundScenes to a
 * selection screen, and onActivityResult appends the scenes it returns. A swipe delete calls
 * revokeAuthority, which sends one unauthorize entry and, on success, removes the matching scene.
 * Every change to boundScenes is followed by sceneAdapter.setScenes, and both request objects are
 * handed to TaskCanceller in onDestroy.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.authority.AuthorityRequest;
import com.zenlavex.homemate.bo.authority.AuthorityScene;
import com.zenlavex.homemate.bo.authority.BaseAuthority;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilySceneAuthroityEvent;
import com.zenlavex.homemate.model.family.FamilySceneAuthorityModel;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.TaskCanceller;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenu;
import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenuCreator;
import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenuItem;
import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenuLayout;
import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenuListView;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * MixPad上的场景：服务器给该MixPad的场景（授权类型2），右上角添加（SelectBindSceneActivity），左滑删除
 */
public class MixPadBoundSceneListFragment extends NewBaseFragment {

    private NavigationBar navigationBar;
    private SwipeMenuListView swipeListView;
    private SceneListAdapter sceneAdapter;
    private Device device;
    /**
     * Shared list: it backs the adapter, travels to the selection screen as "authority_list", and
     * is edited by both callbacks. It is changed in place and never reassigned, so every holder of
     * the reference sees the same contents.
     */
    private ArrayList<Scene> boundScenes = new ArrayList<>();
    /**
     * Replaced on every query; kept in a field so onDestroy can stop the latest one.
     */
    private FamilySceneAuthorityModel sceneAuthorityTask;
    /**
     * Built lazily on the first delete and reused for every later delete, so one result handler
     * serves all revokes.
     */
    private AuthorityRequest authorityCallback;

    @Override
    protected View createView() {
        // When a view already exists it is returned unchanged and nothing below runs, so no second
        // inflate and no second server query.
        if (rootView != null) {
            return rootView;
        }
        View contentView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_mixpad_bind_scene, null);
        navigationBar = (NavigationBar) contentView.findViewById(R.id.navigationBar);
        swipeListView = (SwipeMenuListView) contentView.findViewById(R.id.swipeListView);
        // Precondition: the arguments carry a Device under "device"; its uid keys both the query
        // and the revoke request.
        device = (Device) getArguments().getSerializable("device");
        navigationBar.setCenterTitleText(getString(R.string.mixpad_setting_scenes));
        // 添加：选择页隐藏已在MixPad上的场景，以结果码2返回新加的场景
        navigationBar.setBarRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SelectBindSceneActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("authority_list", boundScenes);
                // Request code 0 is not checked on return; onActivityResult reacts only to result
                // code 2.
                startActivityForResult(intent, 0);
            }
        });
        sceneAdapter = new SceneListAdapter(getActivity(), boundScenes);
        swipeListView.setAdapter(sceneAdapter);
        ((TextView) contentView.findViewById(R.id.tv_empty_view_tip)).setText(R.string.no_scene_tip);
        swipeListView.setEmptyView(contentView.findViewById(R.id.emptyView));
        swipeListView.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
                deleteItem.setWidth(getResources().getDimensionPixelSize(R.dimen.swipe_button_width));
                deleteItem.setTitle(getString(R.string.delete));
                // Converts the pixel dimension back to scaled units for setTitleSize, e.g. 42 px
                // at scaledDensity 3.0 gives 14.
                deleteItem.setTitleSize((int) (getResources().getDimensionPixelSize(R.dimen.text_normal) / getResources().getDisplayMetrics().scaledDensity));
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                menu.addMenuItem(deleteItem);
            }
        });
        // 全开、全关场景及非管理员不显示删除
        swipeListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(SwipeMenuLayout layout, int position) {
                sceneAdapter.updateSwipeMenu(layout, position);
            }
        });
        swipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                Scene scene = (Scene) sceneAdapter.getItem(position);
                // Index 0 is the only item the menu creator adds (delete); a scene whose number is
                // "line" is never revoked even if its menu is reached.
                if (index == 0 && !"line".equals(scene.getSceneNo())) {
                    revokeAuthority(scene);
                }
            }
        });
        // Runs only when a fresh view is built, because of the early return above.
        querySceneAuthorities();
        return contentView;
    }

    /**
     * 服务器上该MixPad的场景（cmd 259，以MixPad的uid查询）
     */
    private void querySceneAuthorities() {
        sceneAuthorityTask = new FamilySceneAuthorityModel() {
            @Override
            public void onResult(BaseEvent event) {
                // The spinner is dismissed before any branch, so it clears on failure as well as
                // success.
                navigationBar.cancelLoadProgressBar();
                // The event is cast before the success check, so the model must always deliver a
                // QueryFamilySceneAuthroityEvent.
                List<AuthorityScene> authorities = ((QueryFamilySceneAuthroityEvent) event).getAuthorityScenes();
                if (!event.isSuccess()) {
                    ToastUtil2.showResultError(event.getResult());
                } else if (authorities != null) {
                    // Cleared only on success with a non-null list; a failed query leaves the
                    // previous scenes on screen.
                    boundScenes.clear();
                    SceneDao2 sceneDao = new SceneDao2();
                    for (AuthorityScene authority : authorities) {
                        Scene scene = sceneDao.getSceneByNo(authority.sceneNo);
                        // Both conditions must hold: e.g. entries A (flag 1, local row), B (flag
                        // 0) and C (flag 1, no local row) leave only A in the list.
                        if (authority.isAuthorized == 1 && scene != null) {
                            boundScenes.add(scene);
                        }
                    }
                    sceneAdapter.setScenes(boundScenes);
                }
            }
        };
        navigationBar.showLoadProgressBar();
        // Queried by current family id plus the device uid, not the user's own scenes.
        sceneAuthorityTask.querySceneAuthority(FamilyManager.getCurrentFamilyId(), device.getUid());
    }

    /**
     * 从MixPad上删除场景：收回其授权（类型2）
     */
    private void revokeAuthority(Scene scene) {
        // Created once so repeated deletes share one callback and one cancellable object.
        if (authorityCallback == null) {
            authorityCallback = new AuthorityRequest() {
                @Override
                public void onAuthoritiesResult(BaseEvent event, List<BaseAuthority> authorities) {
                    navigationBar.cancelLoadProgressBar();
                    if (event.isSuccess()) {
                        // The one scene sent with this request's serial.
                        if (authorities != null) {
                            Iterator<Scene> iterator = boundScenes.iterator();
                            while (iterator.hasNext()) {
                                // Matches against the first returned entry's objId; every bound
                                // scene with that number is removed.
                                if (iterator.next().getSceneNo().equals(authorities.get(0).objId)) {
                                    iterator.remove();
                                }
                            }
                        }
                        // Refreshed on every success, even when the returned list is null and
                        // nothing was removed.
                        sceneAdapter.setScenes(boundScenes);
                    } else {
                        ToastUtil2.showResultError(event.getResult());
                    }
                }
            };
        }
        List<BaseAuthority> authorities = new ArrayList<>();
        BaseAuthority authority = new BaseAuthority();
        // isAuthorized 0 with the scene number as objId asks the server to withdraw this one
        // scene.
        authority.isAuthorized = 0;
        authority.objId = scene.getSceneNo();
        authorities.add(authority);
        navigationBar.showLoadProgressBar();
        // Argument order is device uid, then family id, then the authority type 2 named in the
        // class comment.
        authorityCallback.requestAuthorities(device.getUid(), FamilyManager.getCurrentFamilyId(), 2, authorities);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2 && data != null) {
            // The returned scenes are appended as they are, with no duplicate check against
            // boundScenes.
            boundScenes.addAll((List<Scene>) data.getSerializableExtra("authority_list"));
            sceneAdapter.setScenes(boundScenes);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // authorityCallback is still null here if the user never deleted anything.
        TaskCanceller.stopAll(sceneAuthorityTask, authorityCallback);
    }
}
