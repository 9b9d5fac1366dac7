/*
 * Lets the user pick scenes of the current family to bind to a device passed in the intent,
 * leaving out scenes already bound. initData reads the device and the bound scenes, queries the
 * family's scenes and removes the bound ones, then shows either the list or one of two empty
 * messages. Row clicks toggle a checkbox and keep selectedScenes in step by scene number, and the
 * navigation bar's right text shows the count. Tapping that text sends one authorized entry per
 * selected scene. On success the activity returns result code 2 with the selection under
 * "authority_list" and finishes.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.authority.AuthorityRequest;
import com.zenlavex.homemate.bo.authority.BaseAuthority;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.device.home.SceneItemPresenter;
import com.zenlavex.homemate.device.home.SceneListAdapter;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.DefaultSceneSortPrefs;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectBindSceneActivity extends BaseActivity {

    private NavigationBar navigationBar;
    private ListView sceneListView;
    private LinearLayout emptyLayout;
    /**
     * This is the adapter from the device.home package, not the SceneListAdapter of this package.
     */
    private SceneListAdapter sceneAdapter;
    private List<Scene> scenes;
    private AuthorityRequest authorityCallback;
    private Device device;
    /**
     * Matched by scene number; it is also returned to the caller, and as an ArrayList it can go
     * into the intent as a Serializable extra.
     */
    private ArrayList<Scene> selectedScenes = new ArrayList<>();
    /**
     * Stays empty unless the intent carries an "authority_list" extra.
     */
    private List<Scene> boundScenes = new ArrayList<>();
    private ImageView emptyIcon;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bind_scene);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setRightTextColor(getResources().getColor(R.color.gray_shallow));
        sceneListView = (ListView) findViewById(R.id.lv_scene);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_select_empty_scene);
        emptyIcon = (ImageView)findViewById(R.id.ivTip);
        emptyText = (TextView)findViewById(R.id.tvTip);
        // authorityCallback is created after both init calls, but still within onCreate, before
        // any click can reach onClick.
        initData();
        initListeners();

        authorityCallback = new AuthorityRequest() {
            @Override
            public void onAuthoritiesResult(BaseEvent event, List<BaseAuthority> authorities) {
                // Results that arrive once the activity is finishing or destroyed are ignored.
                if (!isFinishingOrDestroyed()) {
                    if (event.isSuccess()) {
                        Intent intent = new Intent();
                        intent.putExtra("authority_list", selectedScenes);
                        setResult(2, intent);
                        finish();
                    } else {
                        ToastUtil2.showEventError(event);
                    }
                }
            }
        };
    }

    private void initData() {
        device = (Device) getIntent().getSerializableExtra("device");
        Serializable authorities = getIntent().getSerializableExtra("authority_list");
        if (authorities != null) {
            // The extra must be an ArrayList, or this cast throws.
            boundScenes = (ArrayList<Scene>)authorities;
        }
        scenes = queryScenes();
        // 如果没数据，则显示暂无数据填充
        if (CollectionUtil.isEmpty(scenes)) {
            // There are two empty states: no_scene_tip when the family has no scenes at all, and
            // all_scene_tip when every scene is already bound.
            sceneListView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyIcon.setImageResource(R.drawable.pic_list);
            emptyText.setText(R.string.no_scene_tip);
        } else {
            // 1.移除已经被绑定的场景
            removeBoundScenes();

            // 2.移除后，如果发现已经没有可添加的场景列表，则显示已经全部添加的列表
            if (CollectionUtil.isEmpty(scenes)) {
                sceneListView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyIcon.setImageResource(R.drawable.pic_list);
                emptyText.setText(R.string.all_scene_tip);
            } else {
                sceneListView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }
        }
        // The adapter is created in every case, including an empty list, and is given the same
        // selectedScenes list object this activity changes.
        sceneAdapter = new SceneListAdapter(this, false, scenes, selectedScenes);
        sceneListView.setAdapter(sceneAdapter);
    }

    private void initListeners() {
        navigationBar.setBarRightListener(this);
        sceneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The scene is read from the row's tag rather than from the position, so it relies
                // on the row view carrying it under R.id.tag_scene.
                Scene scene = (Scene) view.getTag(R.id.tag_scene);
                CheckBox cb_select_scene = (CheckBox) view.findViewById(R.id.cb_select_scene);
                // performClick toggles the checkbox, and its new checked state decides whether the
                // scene is added or removed.
                cb_select_scene.performClick();
                if (cb_select_scene.isChecked()) {
                    // Looking up by scene number keeps a scene from being added twice, even when
                    // the tag holds a different Scene object.
                    int index = indexOfScene(selectedScenes, scene);
                    if (index < 0) {
                        selectedScenes.add(scene);
                    }
                } else {
                    int index = indexOfScene(selectedScenes, scene);
                    if (index >= 0) {
                        selectedScenes.remove(index);
                    }
                }
                if (!CollectionUtil.isEmpty(selectedScenes)) {
                    StringBuffer text = new StringBuffer();
                    // With two scenes chosen, the right text becomes the finish string followed by
                    // "(2)" in the topic colour; with none it goes back to the plain finish text
                    // in gray.
                    text.append(getString(R.string.finish)).append("(").append(selectedScenes.size()).append(")");
                    navigationBar.setOnClickListener(SelectBindSceneActivity.this);
                    navigationBar.setRightText(text.toString());
                    navigationBar.setRightTextColor(Color.parseColor(AppSettingUtil.getTopicColor()));
                } else {
                    navigationBar.setOnClickListener(null);
                    navigationBar.setRightText(getString(R.string.finish));
                    navigationBar.setRightTextColor(getResources().getColor(R.color.gray_shallow));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.right_tv:
                if (!CollectionUtil.isEmpty(selectedScenes) && device != null) {
                    // Nothing is sent when the selection is empty or the device is missing.
                    authorityCallback.requestAuthorities(device.getUid(), familyId, 2, buildAuthorityList());
                }
                break;
        }
    }

    private int indexOfScene(List<Scene> scenes, Scene scene) {
        // Returns -1 for an empty list, a null scene or a scene with an empty number, so such a
        // scene is never found.
        if (scenes == null || scenes.isEmpty()) {
            return -1;
        }
        if (scene == null) {
            return -1;
        }

        String sceneNo = scene.getSceneNo();
        if (StringUtil2.isEmpty(sceneNo)) {
            return -1;
        }

        for (int i = 0; i < scenes.size(); i++) {
            String temp = scenes.get(i).getSceneNo();
            if (sceneNo.equals(temp)) {
                return i;
            }
        }

        return -1;
    }

    private List<Scene> queryScenes() {
        String familyId = FamilyManager.getCurrentFamilyId();
        SceneDao2 sceneDao = new SceneDao2();
        DeviceDao deviceDao = DeviceDao.getInstance();
        List<Scene> familyScenes = new ArrayList<>();
        // With no current family id, the result is an empty list rather than null.
        if (!StringUtil2.isEmpty(familyId)) {
            familyScenes = sceneDao.queryScenes(familyId, SceneItemPresenter.isDefaultSceneVisible(deviceDao, familyId), DefaultSceneSortPrefs.getSortState());
            // The queried scenes are ordered again by on-off flag, using the same saved sort
            // state.
            familyScenes = sceneDao.sortByOnOffFlag(familyScenes, DefaultSceneSortPrefs.getSortState());
        }
        return familyScenes;
    }

    private List<BaseAuthority> buildAuthorityList() {
        List<BaseAuthority> authorityList = new ArrayList<>();
        if (selectedScenes != null) {
            // One entry per selected scene, each with isAuthorized 1 and the scene number as
            // objId.
            for (Scene scene : selectedScenes) {
                BaseAuthority authority = new BaseAuthority();
                authority.objId = scene.getSceneNo();
                authority.isAuthorized = 1;
                authorityList.add(authority);
            }
        }
        return authorityList;
    }

    /**
     * 按场景编号移除已经被绑定的场景
     */
    private void removeBoundScenes() {
        List<String> sceneNos = new ArrayList<>();
        if (boundScenes != null) {
            for (Scene scene : boundScenes) {
                sceneNos.add(scene.getSceneNo());
            }
        }
        if (scenes != null) {
            // Removing through the iterator allows deletion while walking; removing from the list
            // inside a for-each loop would throw ConcurrentModificationException.
            Iterator<Scene> sceneIterator = scenes.iterator();
            while (sceneIterator.hasNext()) {
                Scene sc = sceneIterator.next();
                // Only scene numbers decide: with bound numbers s1 and s3 and scenes s1, s2 and
                // s3, only s2 remains.
                if (sceneNos.contains(sc.getSceneNo())) {
                    sceneIterator.remove();
                }
            }
        }
    }
}
