package com.zenlavex.homemate.smartscene.manager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.model.AddLinkageBase;
import com.zenlavex.homemate.model.AddSceneBase;
import com.zenlavex.homemate.model.LinkageRequest;
import com.zenlavex.homemate.model.SceneModifyModel;
import com.zenlavex.homemate.model.bind.scene.LinkageBindResult;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.smartscene.adapter.LinkageOutputAdapter;
import com.zenlavex.homemate.smartscene.adapter.SceneBindAdapter;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates or edits a scene (extra "scene", or "scene_type" 1) or a smart linkage (extra
 * "linkage", or "scene_type" 2): its name, its actions and, for a linkage, its conditions. Saving
 * sends the add or modify request and closes the screen once the server has answered.
 */
public class IntelligentSceneManagerActivity extends BaseActivity {
    public static final int TYPE_SCENE = 1;
    public static final int TYPE_LINKAGE = 2;

    private Scene scene;
    private Linkage linkage;
    private int sceneType;
    private List<String> usedNames;
    private List<SceneBind> sceneBinds = new ArrayList<>();
    private List<LinkageOutput> linkageOutputs = new ArrayList<>();
    private List<LinkageCondition> linkageConditions = new ArrayList<>();

    private EditText nameEditText;
    private TextView conditionTextView;
    private BaseAdapter actionAdapter;

    private AddSceneBase addSceneModel;
    private SceneModifyModel sceneModifyModel;
    private AddLinkageBase addLinkageModel;
    private LinkageRequest linkageRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelligent_scene_manager);
        scene = (Scene) getIntent().getSerializableExtra("scene");
        linkage = (Linkage) getIntent().getSerializableExtra("linkage");
        sceneType = getIntent().getIntExtra("scene_type", linkage != null ? TYPE_LINKAGE : TYPE_SCENE);
        usedNames = getIntent().getStringArrayListExtra("scene_linkage_name");
        if (usedNames == null) {
            usedNames = new ArrayList<>();
        }

        nameEditText = (EditText) findViewById(R.id.sceneNameEditText);
        conditionTextView = (TextView) findViewById(R.id.conditionTextView);
        ListView actionListView = (ListView) findViewById(R.id.actionListView);
        findViewById(R.id.saveButton).setOnClickListener(this);

        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        if (isLinkage()) {
            navigationBar.setCenterTitleText(getString(linkage == null ? R.string.intelligent_linkage_add : R.string.intelligent_linkage_edit));
            if (linkage != null) {
                nameEditText.setText(linkage.getLinkageName());
                linkageOutputs = new LinkageOutputDao().listByLinkageId(linkage.getLinkageId());
                linkageConditions = LinkageConditionDao.getInstance().listByLinkageId(linkage.getLinkageId());
            }
            actionAdapter = new LinkageOutputAdapter(this, linkageOutputs, this);
            conditionTextView.setVisibility(View.VISIBLE);
            conditionTextView.setText(getString(R.string.intelligent_linkage_condition_count, linkageConditions.size()));
        } else {
            navigationBar.setCenterTitleText(getString(scene == null ? R.string.intelligent_scene_add : R.string.intelligent_scene_edit));
            if (scene != null) {
                nameEditText.setText(scene.getSceneName());
                sceneBinds = new SceneBindDao().getSceneBindsBySceneNo(scene.getSceneNo());
            }
            actionAdapter = new SceneBindAdapter(this, sceneBinds, this);
            conditionTextView.setVisibility(View.GONE);
        }
        actionListView.setAdapter(actionAdapter);
    }

    private boolean isLinkage() {
        return linkage != null || sceneType == TYPE_LINKAGE;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.saveButton) {
            save();
        } else {
            super.onClick(v);
        }
    }

    /**
     * Checks the name (not empty, not the name of another scene or linkage of the family) and sends
     * the request.
     */
    void save() {
        String name = nameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil2.showToast(R.string.intelligent_scene_name_empty);
            return;
        }
        String oldName = linkage != null ? linkage.getLinkageName() : scene != null ? scene.getSceneName() : null;
        if (!name.equals(oldName) && usedNames.contains(name)) {
            ToastUtil2.showToast(R.string.intelligent_scene_name_used);
            return;
        }
        String familyId = FamilyManager.getCurrentFamilyId();
        showDialog();
        if (isLinkage()) {
            if (linkage == null) {
                addLinkageModel = new AddLinkageBase(mContext) {
                    @Override
                    public void onLinkageResult(String uid, int result, LinkageBindResult bindResult) {
                        onSaved(result);
                    }
                };
                addLinkageModel.addLinkage("", familyId, "", name, "0", linkageConditions, linkageOutputs);
            } else {
                linkage.setLinkageName(name);
                linkageRequest = new LinkageRequest(mContext) {
                    @Override
                    public void onSetLinkageResult(String uid, int result, LinkageBindResult linkageBindResult) {
                        onSaved(result);
                    }
                };
                linkageRequest.setLinkage(linkage, new ArrayList<LinkageCondition>(), new ArrayList<LinkageOutput>(),
                        new ArrayList<LinkageCondition>(), new ArrayList<LinkageOutput>(),
                        new ArrayList<LinkageCondition>(), new ArrayList<LinkageOutput>());
            }
        } else if (scene == null) {
            addSceneModel = new AddSceneBase(mContext) {
                @Override
                public void onSceneResult(String uid, Scene scene, int result) {
                    onSaved(result);
                }
            };
            addSceneModel.addScene("", familyId, name, 0);
        } else {
            sceneModifyModel = new SceneModifyModel(mContext) {
                @Override
                public void onModifyResult(String familyId, int result) {
                    onSaved(result);
                }
            };
            sceneModifyModel.sendModifyScene(familyId, scene.getSceneNo(), name, scene.getPic(), 0);
        }
    }

    private void onSaved(int result) {
        dismissDialog();
        if (result == 0) {
            finish();
        } else {
            ToastUtil2.showToast(R.string.intelligent_scene_save_failed);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (addSceneModel != null) {
            addSceneModel.stopRequest();
        }
        if (sceneModifyModel != null) {
            sceneModifyModel.stopRequest();
        }
        if (addLinkageModel != null) {
            addLinkageModel.stopRequest();
        }
        if (linkageRequest != null) {
            linkageRequest.stopRequest();
        }
    }
}
