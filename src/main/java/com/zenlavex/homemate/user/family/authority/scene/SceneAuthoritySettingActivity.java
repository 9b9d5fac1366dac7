/*
 * Lets the user pick which scenes a family member may use. In mode 2 the intent carries the
 * member's current AuthorityScene list, and Save sends the full enabled/disabled list to the
 * server through ModifyAuthorityUserModel, returning the checked scenes once the reply succeeds.
 * In other modes the intent carries previously picked Scene objects, or none so that every scene
 * starts checked, and Confirm returns the checked scenes without a request. checkedScenes is the
 * shared selection: it is filled in initViews, handed to the list adapter and edited by row
 * clicks, with scenes matched by scene number through indexOfScene.
 */
package com.zenlavex.homemate.user.family.authority.scene;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.authority.AuthorityChoice;
import com.zenlavex.homemate.bo.authority.AuthorityScene;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.device.home.SceneListAdapter;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.ModifyAuthroityUserEvent;
import com.zenlavex.homemate.model.family.ModifyAuthorityUserModel;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.SceneConverter;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.yidongtwo.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SceneAuthoritySettingActivity extends BaseActivity {
    private String familyId;
    private String userId;

    private TextView saveButton;
    private SceneListAdapter sceneAdapter;
    private ListView sceneList;
    private List<Scene> allScenes;
    private TextView tipsView;
    private RelativeLayout emptyView;
    /**
     * A value of 2 means saving to the server; any other value means selecting and returning.
     */
    private int selectType = 0;
    /**
     * Filled from the intent in mode 2 only.
     */
    private ArrayList<AuthorityScene> authorityScenes = null;
    /**
     * Filled from the intent in every mode except 2.
     */
    private ArrayList<Scene> selectedScenes = null;
    /**
     * Passed to SceneListAdapter as the same list object, so it is filled and edited in place,
     * never replaced.
     */
    private List<Scene> checkedScenes = new ArrayList<>();//选中的场景列表
    private ModifyAuthorityUserModel modifyModel;
    /**
     * Rebuilt on each save or confirm by buildAuthorityList.
     */
    private List<AuthorityChoice> authorityList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_authority_setting_activity);
        selectType = getIntent().getIntExtra("room_authroity_select_type_type", 0);
        Serializable scenes = getIntent().getSerializableExtra("family_authroity_scene_list_key");
        if (scenes != null) {
            // The same extra key carries different element types depending on the mode, so the
            // cast follows selectType.
            if (selectType == 2) {
                authorityScenes = (ArrayList<AuthorityScene>) scenes;//转换成权限数据
            } else {//已经选中的场景
                //默认选中场景
                selectedScenes = (ArrayList<Scene>) scenes;
            }
        }
        familyId = getIntent().getStringExtra("family_id_key");
        userId = getIntent().getStringExtra("userId");
        // Without a family id no views are set up, so the buttons get no listeners.
        if (StringUtil2.isEmpty(familyId)) {
            AppLogger.getDevLoggerM().log("FamilyMemberDetailsActivity currentFamilyId:" + familyId);
        } else {
            initViews();
        }
    }


    private void initViews() {
        sceneList = (ListView) findViewById(R.id.lv_scene);
        saveButton = (TextView) findViewById(R.id.save_tv);
        tipsView = (TextView) findViewById(R.id.tv_scene_authority_tips);
        emptyView = (RelativeLayout) findViewById(R.id.ll_select_empty_scene);
        SceneDao2 sceneDao = new SceneDao2();
        // setupAdapter must run before the selection is filled, because the select-all branch
        // below reads allScenes, which setupAdapter loads.
        setupAdapter();
        bindListeners();
        if (selectType == 2) {
            saveButton.setText(mContext.getResources().getString(R.string.save));
            //设置选择已经选中的
            if (authorityScenes != null && authorityScenes.size() > 0) {
                for (AuthorityScene authorityScene : authorityScenes) {
                    if (authorityScene != null) {
                        // Incoming entries are looked up again by scene number so checkedScenes
                        // holds objects from the local store; entries with no stored scene are
                        // dropped.
                        Scene scene = sceneDao.getSceneByNo(authorityScene.sceneNo);
                        if (scene != null) {
                            checkedScenes.add(scene);
                        }
                    }
                }
            }
        } else {
            saveButton.setText(mContext.getResources().getString(R.string.confirm));
            if (selectedScenes != null && selectedScenes.size() > 0) {
                for (Scene scene : selectedScenes) {
                    if (scene != null) {
                        Scene scene1 = sceneDao.getSceneByNo(scene.getSceneNo());
                        if (scene1 != null) {
                            checkedScenes.add(scene1);
                        }
                    }
                }
            } else {
                //默认都选择
                if (allScenes != null && allScenes.size() > 0) {
                    // With no earlier selection every scene starts checked.
                    checkedScenes.addAll(allScenes);
                }
            }
        }
    }


    /**
     * 刷新场景列表
     */
    private void setupAdapter() {
        allScenes = SceneConverter.getSceneList();
        sceneAdapter = new SceneListAdapter(this, allScenes, checkedScenes);
        sceneList.setAdapter(sceneAdapter);
        // With no scenes only the empty view shows, and the save button is hidden so nothing can
        // be saved.
        if (allScenes == null || allScenes.size() == 0) {
            sceneList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
        } else {
            sceneList.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
        }

        sceneList.setAdapter(sceneAdapter);
    }


    /**
     * Binds listener of the view.
     * 绑定监听
     */
    private void bindListeners() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectType == 2) {
                    //保存用户场景权限
                    saveAuthority();
                } else {
                    confirmSelection();
                }
            }
        });
        sceneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The scene comes from the row view's tag. The check box is clicked first, so its
                // new state decides whether the scene is added or removed.
                Scene scene = (Scene) view.getTag(R.id.tag_scene);
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_select_scene);
                checkBox.performClick();
                if (checkBox.isChecked()) {//选中
                    // The index check keeps one entry per scene number, so repeated clicks cannot
                    // add duplicates.
                    if (indexOfScene(checkedScenes, scene) < 0) {
                        checkedScenes.add(scene);
                    }
                } else {
                    int index = indexOfScene(checkedScenes, scene);
                    if (index >= 0) {
                        checkedScenes.remove(index);
                    }
                }
            }
        });
    }

    /**
     * 查找场景
     *
     * @param scenes 场景列表
     * @param scene  需要查找的场景
     * @return 如果包含场景，则返回场景索引，否则-1
     */
    private int indexOfScene(List<Scene> scenes, Scene scene) {
        // A null or empty list, a null scene, or a scene with an empty number all count as not
        // found.
        if (scenes == null || scenes.isEmpty() || scene == null) {
            return -1;
        }
        String sceneNo = scene.getSceneNo();
        if (StringUtil2.isEmpty(sceneNo)) {
            return -1;
        }
        // Compares by scene number, not object identity, because checkedScenes may hold objects
        // from SceneDao2 while the rows show objects from SceneConverter. With checked numbers [a,
        // b, c], a row scene numbered c returns 2 even as a different object.
        for (int i = 0; i < scenes.size(); i++) {
            if (sceneNo.equals(scenes.get(i).getSceneNo())) {
                return i;
            }
        }
        return -1;
    }


    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back leaves without calling returnResult, so no result extras are set on this path.
        super.onBackPressed();
    }

    private void returnResult() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The result holds the Scene objects themselves; the enabled/disabled list is sent only to
        // the server.
        bundle.putSerializable("family_authroity_scene_list_key", (
                ArrayList<Scene>) checkedScenes);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 保存用户的场景权限
     */
    public void saveAuthority() {
        // Created once and reused. Its callback dismisses the dialog shown below and, only on a
        // successful event, returns the result and shows a toast, so after a failure the screen
        // stays open.
        if (modifyModel == null) {
            modifyModel = new ModifyAuthorityUserModel() {
                @Override
                public void onResult(BaseEvent baseEvent) {
                    dismissDialog();
                    if (baseEvent != null) {
                        ModifyAuthroityUserEvent modifyAuthroityUserEvent = (ModifyAuthroityUserEvent)
                                baseEvent;
                        if (modifyAuthroityUserEvent.isSuccess()) {
                            returnResult();
                            ToastUtil2.showToast(R.string.operation_success);
                        }
                    }
                }
            };
        }
        // The list is rebuilt from the current selection right before sending, and 2 is passed
        // through to the request as given.
        buildAuthorityList();
        showDialog();
        modifyModel.requestModifyAuthority(userId, familyId, 2,
                authorityList);
    }

    /**
     * 为用户选择场景
     */
    public void confirmSelection() {
        buildAuthorityList();
        returnResult();
    }


    /**
     * Lists checked scenes first as enabled, then every scene from allScenes not in the selection
     * as disabled. For allScenes [A, B, C] with B checked, this gives [B on, A off, C off].
     */
    private List<AuthorityChoice> buildAuthorityList() {
        authorityList = new ArrayList<>();
        //加入选中列表项
        if (checkedScenes != null) {
            for (Scene scene : checkedScenes) {
                if (scene != null) {
                    AuthorityChoice authorityChoice = new AuthorityChoice();
                    authorityChoice.setValue(scene.getSceneNo());
                    authorityChoice.setEnabled(true);
                    authorityList.add(authorityChoice);
                }
            }
            for (Scene scene : allScenes) {
                if (indexOfScene(checkedScenes, scene) < 0) {
                    AuthorityChoice authorityChoice = new AuthorityChoice();
                    authorityChoice.setValue(scene.getSceneNo());
                    authorityChoice.setEnabled(false);
                    authorityList.add(authorityChoice);
                }
            }
        }
        return authorityList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // modifyModel exists only after a save in mode 2, and it is released together with the
        // screen.
        if (modifyModel != null) {
            modifyModel.release();
        }
    }
}
