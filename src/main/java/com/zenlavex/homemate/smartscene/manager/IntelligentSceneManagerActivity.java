/*
 * Keeps a scene's binds, or a linkage's outputs and conditions, as in-memory lists. These are
 * loaded from the DAOs when editing, changed by each sub-screen's result, and shown again through
 * one adapter. isLinkage() picks which list and adapter are used, and getActions() returns that
 * list to the shared code. Saving checks the name, then sends an add or modify request; for a
 * scene, the binds are sent only after the scene itself succeeds. Every request path ends in
 * onSaved or onDeleted, which close the progress dialog and then either finish or show a toast.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.bo.SecurityModelItem;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.device.action.SceneSetActionActivity;
import com.zenlavex.homemate.device.bind.BaseSelectDeviceActionsActivity;
import com.zenlavex.homemate.device.bind.SelectAutomaticActivity;
import com.zenlavex.homemate.device.bind.SelectDelayTimeActivity;
import com.zenlavex.homemate.device.bind.SelectSecurityActivity;
import com.zenlavex.homemate.model.AddLinkageBase;
import com.zenlavex.homemate.model.AddSceneBase;
import com.zenlavex.homemate.model.DeleteLinkageRequest;
import com.zenlavex.homemate.model.DeleteSceneRequest;
import com.zenlavex.homemate.model.LinkageRequest;
import com.zenlavex.homemate.model.SceneModifyModel;
import com.zenlavex.homemate.model.bind.scene.BaseSceneBindPresenter;
import com.zenlavex.homemate.model.bind.scene.LinkageBindManager;
import com.zenlavex.homemate.model.bind.scene.LinkageBindResult;
import com.zenlavex.homemate.model.bind.scene.LinkageConditionUtil;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.scenelinkage.EditConditionActivity;
import com.zenlavex.homemate.scenelinkage.scene.SceneSelectIconActivity;
import com.zenlavex.homemate.smartscene.adapter.LinkageOutputAdapter;
import com.zenlavex.homemate.smartscene.adapter.SceneBaseAdapter;
import com.zenlavex.homemate.smartscene.adapter.SceneBindAdapter;
import com.zenlavex.homemate.util.DeviceActionUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceSettingLauncher;
import com.zenlavex.homemate.util.LinkageUtils;
import com.zenlavex.homemate.util.PlayListUtil;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Creates or edits a scene (extra "scene", or "scene_type" 1) or a smart linkage (extra
 * "linkage", or "scene_type" 2): its name, its actions and, for a linkage, its conditions. Devices
 * are picked as the base class picks them; a row's action, delay and delete icon, the security
 * modes, other linkages, the conditions and the scene's picture each open their own screen.
 * Saving sends the scene or linkage, then a scene's binds, and closes the screen once the server
 * has answered; delete (an existing scene or linkage) sends DeleteSceneRequest or
 * DeleteLinkageRequest and closes it the same way.
 */
public class IntelligentSceneManagerActivity extends BaseSelectDeviceActionsActivity {
    /**
     * These are the values of the scene_type extra. With no extra, the type follows whether a
     * linkage was passed.
     */
    public static final int TYPE_SCENE = 1;
    public static final int TYPE_LINKAGE = 2;
    /**
     * Request codes for this screen's own sub-screens. Code 2 is used for the action picker, whose
     * result the base class handles.
     */
    private static final int REQUEST_DELAY = 4;
    private static final int REQUEST_SECURITY = 5;
    private static final int REQUEST_AUTOMATIC = 6;
    private static final int REQUEST_CONDITIONS = 7;
    private static final int REQUEST_PIC = 8;

    private Scene scene;
    private Linkage linkage;
    private int sceneType;
    /**
     * Picture key sent with the scene. It starts at 0 for a new scene and is changed only by the
     * picture screen.
     */
    private int pic;
    /**
     * Names of the family's other scenes and linkages, taken from the scene_linkage_name extra, or
     * an empty list if none was passed.
     */
    private List<String> usedNames;
    /**
     * Working copies edited on this screen. The stored rows are read again at save time to work
     * out what changed.
     */
    private List<SceneBind> sceneBinds = new ArrayList<>();
    private List<LinkageOutput> linkageOutputs = new ArrayList<>();
    private List<LinkageCondition> linkageConditions = new ArrayList<>();
    /**
     * The bind or output whose delay or action is being chosen.
     */
    private Action editingAction;

    private EditText nameEditText;
    private TextView conditionTextView;
    private LinearLayout conditionLayout;
    private SceneBaseAdapter actionAdapter;

    /**
     * The request objects are kept in fields so that onDestroy can stop whichever ones were
     * started.
     */
    private AddSceneBase addSceneModel;
    private SceneModifyModel sceneModifyModel;
    private BaseSceneBindPresenter bindPresenter;
    private AddLinkageBase addLinkageModel;
    private LinkageRequest linkageRequest;
    private DeleteSceneRequest deleteSceneRequest;
    private DeleteLinkageRequest deleteLinkageRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelligent_scene_manager);
        scene = (Scene) getIntent().getSerializableExtra("scene");
        linkage = (Linkage) getIntent().getSerializableExtra("linkage");
        // For example, passing only a linkage extra gives TYPE_LINKAGE, and passing no extras at
        // all gives TYPE_SCENE with an empty new scene.
        sceneType = getIntent().getIntExtra("scene_type", linkage != null ? TYPE_LINKAGE : TYPE_SCENE);
        usedNames = getIntent().getStringArrayListExtra("scene_linkage_name");
        if (usedNames == null) {
            usedNames = new ArrayList<>();
        }

        nameEditText = (EditText) findViewById(R.id.sceneNameEditText);
        conditionTextView = (TextView) findViewById(R.id.conditionTextView);
        conditionLayout = (LinearLayout) findViewById(R.id.conditionLayout);
        ListView actionListView = (ListView) findViewById(R.id.actionListView);
        int[] buttons = {R.id.saveButton, R.id.deleteButton, R.id.btnAddAction, R.id.addSecurityButton, R.id.addConditionButton, R.id.addAutomaticButton, R.id.scenePicButton};
        for (int button : buttons) {
            // Every button goes through onClick, which sends any id it does not handle to the base
            // class.
            findViewById(button).setOnClickListener(this);
        }

        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        if (isLinkage()) {
            navigationBar.setCenterTitleText(getString(linkage == null ? R.string.intelligent_linkage_add : R.string.intelligent_linkage_edit));
            if (linkage != null) {
                nameEditText.setText(linkage.getLinkageName());
                // Editing starts from the stored outputs and conditions for this linkage id.
                linkageOutputs = new LinkageOutputDao().listByLinkageId(linkage.getLinkageId());
                linkageConditions = LinkageConditionDao.getInstance().listByLinkageId(linkage.getLinkageId());
            }
            // The adapter is built on the list loaded above and calls back into this activity for
            // taps.
            actionAdapter = new LinkageOutputAdapter(this, linkageOutputs, this);
            // Linkages have no picture, while scenes hide the condition and linkage-adding
            // controls instead.
            findViewById(R.id.scenePicButton).setVisibility(View.GONE);
            refreshConditions();
        } else {
            navigationBar.setCenterTitleText(getString(scene == null ? R.string.intelligent_scene_add : R.string.intelligent_scene_edit));
            if (scene != null) {
                nameEditText.setText(scene.getSceneName());
                sceneBinds = new SceneBindDao().getSceneBindsBySceneNo(scene.getSceneNo());
                pic = scene.getPic();
            }
            actionAdapter = new SceneBindAdapter(this, sceneBinds, this);
            for (int view : new int[]{R.id.conditionTextView, R.id.addConditionButton, R.id.addAutomaticButton}) {
                findViewById(view).setVisibility(View.GONE);
            }
        }
        actionListView.setAdapter(actionAdapter);
        // Delete is shown only for a scene or linkage that was passed in, and is hidden for a new
        // one.
        findViewById(R.id.deleteButton).setVisibility(linkage != null || scene != null ? View.VISIBLE : View.GONE);
    }

    private boolean isLinkage() {
        // A passed linkage wins: it makes this screen a linkage editor even if scene_type says
        // scene.
        return linkage != null || sceneType == TYPE_LINKAGE;
    }

    private List<? extends Action> getActions() {
        // The wildcard type lets shared code read and remove entries. Adding goes through
        // addAction, which knows the concrete list.
        return isLinkage() ? linkageOutputs : sceneBinds;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Rows carry their Action or LinkageCondition in the view tag, which the branches below
        // read.
        Object tag = v.getTag();
        if (id == R.id.saveButton) {
            save();
        } else if (id == R.id.deleteButton) {
            delete();
        } else if (id == R.id.tvTime) {
            // The row is remembered so the delay result is written back into this same row.
            editingAction = (Action) tag;
            // The stored delay in tenths of a second becomes whole seconds for the picker; for
            // example, 50 becomes 5.
            Intent intent = new Intent(this, SelectDelayTimeActivity.class).putExtra("delayTime", editingAction.getDelayTime() / 10);
            startActivityForResult(intent, REQUEST_DELAY);
        } else if (id == R.id.linearAction) {
            editingAction = (Action) tag;
            Device device = DeviceDao.getInstance().getDeviceById(editingAction.getDeviceId());
            // If the device is no longer stored, the tap does nothing, and editingAction still
            // points at this row.
            if (device != null) {
                // The action comes back to the base class under request code 2; an IR remote's key, the fresh-air
                // unit's mode and speed, an RF device's action and the music player's songs are picked on their own screens.
                String ownActionActivity = DeviceSettingLauncher.getOwnActionActivity(device);
                // A null class name falls back to the generic SceneSetActionActivity.
                Intent intent = ownActionActivity != null ? new Intent().setClassName(this, ownActionActivity) : new Intent(this, SceneSetActionActivity.class);
                startActivityForResult(intent.putExtra("device", device).putExtra("action", editingAction), 2);
            }
        } else if (id == R.id.addSecurityButton) {
            startActivityForResult(new Intent(this, SelectSecurityActivity.class), REQUEST_SECURITY);
        } else if (id == R.id.addAutomaticButton) {
            startActivityForResult(new Intent(this, SelectAutomaticActivity.class), REQUEST_AUTOMATIC);
        } else if (id == R.id.addConditionButton) {
            // The condition screen works on a Security object. Its id is the linkage id, or empty
            // for a linkage that is not yet saved.
            Security security = new Security();
            security.setSecurityId(linkage != null ? linkage.getLinkageId() : "");
            ArrayList<Device> devices = new ArrayList<>();
            // The screen also gets the devices already used by conditions, skipping any that are
            // no longer stored.
            for (LinkageCondition condition : linkageConditions) {
                Device device = DeviceDao.getInstance().getDeviceById(condition.getDeviceId());
                if (device != null) {
                    devices.add(device);
                }
            }
            // The conditions are copied into a new ArrayList so they go into the intent as a
            // Serializable extra.
            Intent intent = new Intent(this, SecuritySelectConditionActivity.class).putExtra("security", security)
                    .putExtra("securityConditions", new ArrayList<>(linkageConditions)).putExtra("security_device_list", devices);
            startActivityForResult(intent, REQUEST_CONDITIONS);
        } else if (tag instanceof LinkageCondition) {
            Intent intent = new Intent(this, EditConditionActivity.class).putExtra("linkage_condition", (LinkageCondition) tag)
                    .putExtra("linkageConditions", new ArrayList<>(linkageConditions))
                    .putExtra("IntelligentSceneConditionType", LinkageConditionUtil.getConditionCode((LinkageCondition) tag));
            startActivityForResult(intent, REQUEST_CONDITIONS);
        } else if (id == R.id.scenePicButton) {
            startActivityForResult(new Intent(this, SceneSelectIconActivity.class).putExtra("scene_key", pic), REQUEST_PIC);
        } else {
            // Any other view, such as btnAddAction, is handled by the base class.
            super.onClick(v);
        }
    }

    @Override
    protected ArrayList<String> getSelectedDeviceIds() {
        // One id is added per action, in list order, so a device with two actions appears twice.
        ArrayList<String> deviceIds = new ArrayList<>();
        for (Action action : getActions()) {
            deviceIds.add(action.getDeviceId());
        }
        return deviceIds;
    }

    /**
     * The picked devices replace the devices acted on: a new one gets its default action, an
     * unpicked one loses its actions.
     */
    @Override
    protected void onDevicesSelected(List<Device> devices) {
        if (devices == null) {
            // A null list leaves the actions as they are.
            return;
        }
        List<String> pickedIds = new ArrayList<>();
        for (Device device : devices) {
            pickedIds.add(device.getDeviceId());
        }
        for (Iterator<? extends Action> it = getActions().iterator(); it.hasNext(); ) {
            String deviceId = it.next().getDeviceId();
            // Only actions whose device is still stored are dropped; an action whose id DeviceDao
            // does not find always stays.
            if (!pickedIds.contains(deviceId) && DeviceDao.getInstance().getDeviceById(deviceId) != null) {
                it.remove();
            }
        }
        // The ids are read after the removal, so only newly picked devices get an action and kept
        // devices keep their settings. For example, with actions on A and B and a pick of A and C,
        // B's action is removed, C gets a default action, and A is untouched.
        List<String> boundIds = getSelectedDeviceIds();
        for (Device device : devices) {
            if (!boundIds.contains(device.getDeviceId())) {
                Action action = DeviceActionUtil.getDefaultAction2(device, DeviceStatusDao.getInstance().findByDeviceId(device.getDeviceId()), 3);
                // An empty Action is used when no default exists, and the delay starts at 0.
                addAction(device.getDeviceId(), device.getUid(), action != null ? action : new Action(), 0);
            }
        }
        refreshActions();
    }

    private void addAction(String deviceId, String uid, Action action, int delayTime) {
        Action item;
        if (isLinkage()) {
            LinkageOutput output = new LinkageOutput();
            // Each new row, output or bind, gets a fresh item id from PlayListUtil.nextItemId.
            output.setItemId(PlayListUtil.nextItemId());
            linkageOutputs.add(output);
            item = output;
        } else {
            SceneBind bind = new SceneBind();
            bind.setItemId(PlayListUtil.nextItemId());
            sceneBinds.add(bind);
            item = bind;
        }
        Action.setData(item, action);
        // These are written after Action.setData, so these values are the ones kept whatever
        // setData copied.
        item.setDeviceId(deviceId);
        item.setUid(uid);
        item.setDelayTime(delayTime);
        // A name is generated only when the action brought none.
        if (TextUtils.isEmpty(item.getActionName())) {
            item.setActionName(DeviceIconUtil.getActionName(this, item));
        }
    }

    @Override
    protected void onActionSelected(Action action) {
        // Writes into the row remembered by the last linearAction tap, and rebuilds the name from
        // the chosen action.
        Action.setData(editingAction, action);
        editingAction.setActionName(DeviceIconUtil.getActionName(this, action));
        refreshActions();
    }

    @Override
    protected void onValueSelected(Object obj) {
        // Removes by equals from the current list. An object that is not in the list changes
        // nothing, but the view is still refreshed.
        getActions().remove(obj);
        refreshActions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class gets the result first, so its own request codes are still handled.
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen, or a result without data, changes nothing and skips the refresh.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_DELAY) {
            // The screen picks seconds; binds and outputs keep tenths of a second.
            editingAction.setDelayTime(data.getIntExtra("delayTime", 0) * 10);
        } else if (requestCode == REQUEST_SECURITY) {
            SecurityModelItem item = (SecurityModelItem) data.getSerializableExtra("security_order");
            // The chosen security's delay goes on the row through addAction, not into this Action.
            Action action = new Action(item.getFamilyId(), item.getSecurityOrder(), 0, 0, 0, 0, "");
            action.setActionName(item.getSecurityName());
            // A scene's bind keeps the family as its device (SceneBindAdapter shows it as the security); a linkage's
            // output list (LinkageOutputDao, LinkageOutputAdapter) reads outputs of devices, so the family's hub takes it.
            List<Device> hubs = isLinkage() ? DeviceDao.getInstance().queryDevicesByTypes(item.getFamilyId(), 44, 45, 113) : new ArrayList<Device>();
            // When no hub is found, or for a scene, the family id becomes the device id and the
            // uid is empty.
            addAction(hubs.isEmpty() ? item.getFamilyId() : hubs.get(0).getDeviceId(), hubs.isEmpty() ? "" : hubs.get(0).getUid(), action, item.getDelayTime());
        } else if (requestCode == REQUEST_AUTOMATIC) {
            // The chosen linkages arrive as outputs and are appended after the existing ones.
            linkageOutputs.addAll((List<LinkageOutput>) data.getSerializableExtra("selectAutos"));
        } else if (requestCode == REQUEST_CONDITIONS) {
            // The returned list replaces the conditions as a whole, and the condition rows are
            // rebuilt.
            linkageConditions = (List<LinkageCondition>) data.getSerializableExtra("linkageConditions");
            refreshConditions();
        } else if (requestCode == REQUEST_PIC) {
            // The old picture is kept when the extra is missing.
            pic = data.getIntExtra("scene_key", pic);
        }
        // This runs after every handled result, including results that did not touch the actions.
        refreshActions();
    }

    private void refreshActions() {
        // The adapter is handed the list in use now, so a replaced list is picked up.
        actionAdapter.setItems(getActions());
    }

    /**
     * One row a condition, worded as the condition list words its device (the device's name once);
     * a tap on it opens the condition.
     */
    private void refreshConditions() {
        // The heading shows how many conditions there are.
        conditionTextView.setText(getString(R.string.intelligent_linkage_condition_count, linkageConditions.size()));
        conditionLayout.removeAllViews();
        for (LinkageCondition condition : linkageConditions) {
            Device device = DeviceDao.getInstance().getDeviceById(condition.getDeviceId());
            TextView row = new TextView(this);
            int deviceWords = LinkageUtils.getDeviceTextRes(device);
            // When getDeviceTextRes returns that app_name resource, the row uses the condition's
            // own wording followed by the device name if the device is stored. Otherwise, the
            // device wording is formatted with the device name.
            row.setText(deviceWords != com.velravik.cloud.R.string.app_name ? getString(deviceWords, device.getDeviceName())
                    : getString(LinkageUtils.getConditionTextRes(LinkageConditionUtil.getConditionCode(condition)))
                    + (device != null ? " " + device.getDeviceName() : ""));
            row.setTag(condition);
            row.setOnClickListener(this);
            conditionLayout.addView(row);
        }
    }

    /**
     * Checks the name (not empty, not the name of another scene or linkage of the family) and sends
     * the request.
     */
    void save() {
        // The name is trimmed first, so a name made only of spaces counts as empty.
        String name = nameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil2.showToast(R.string.intelligent_scene_name_empty);
            return;
        }
        String oldName = linkage != null ? linkage.getLinkageName() : scene != null ? scene.getSceneName() : null;
        // Keeping the current name is allowed even though it is in usedNames. For example, editing
        // "Night" and saving "Night" passes, while renaming it to another used name is refused.
        if (!name.equals(oldName) && usedNames.contains(name)) {
            ToastUtil2.showToast(R.string.intelligent_scene_name_used);
            return;
        }
        String familyId = FamilyManager.getCurrentFamilyId();
        // The progress dialog stays up until onSaved or a failure path closes it.
        showDialog();
        if (isLinkage()) {
            if (linkage == null) {
                addLinkageModel = new AddLinkageBase(mContext) {
                    @Override
                    public void onLinkageResult(String uid, int result, LinkageBindResult bindResult) {
                        onSaved(result);
                    }
                };
                // A new linkage sends its edited conditions and outputs in this one request, with
                // no separate bind step.
                addLinkageModel.addLinkage("", familyId, "", name, "0", linkageConditions, linkageOutputs);
            } else {
                // The new name is set on the linkage object that the request sends.
                linkage.setLinkageName(name);
                linkageRequest = new LinkageRequest(mContext) {
                    @Override
                    public void onSetLinkageResult(String uid, int result, LinkageBindResult linkageBindResult) {
                        onSaved(result);
                    }
                };
                // What to add, change and delete: the lists as edited against the stored ones.
                LinkageBindManager changes = new LinkageBindManager();
                changes.setOutputs(linkageOutputs);
                changes.setConditions(linkageConditions);
                // The stored lists are read again now, so the comparison is against the rows as
                // they stand at save time.
                changes.compareBindLists(new LinkageOutputDao().listByLinkageId(linkage.getLinkageId()),
                        LinkageConditionDao.getInstance().listByLinkageId(linkage.getLinkageId()));
                linkageRequest.setLinkage(linkage, changes.getAddedConditions(), changes.getAddedOutputs(),
                        changes.getModifiedConditions(), changes.getModifiedOutputs(),
                        changes.getDeletedConditions(), changes.getDeletedOutputs());
            }
        } else if (scene == null) {
            addSceneModel = new AddSceneBase(mContext) {
                @Override
                public void onSceneResult(String uid, Scene scene, int result) {
                    // The binds are sent only once the scene has been created; a failure here
                    // skips them and ends the save.
                    if (result == 0) {
                        // Kept: a save after a refused bind saves into this scene.
                        IntelligentSceneManagerActivity.this.scene = scene;
                        bindScene(scene);
                    } else {
                        onSaved(result);
                    }
                }
            };
            addSceneModel.addScene("", familyId, name, pic);
        } else {
            sceneModifyModel = new SceneModifyModel(mContext) {
                @Override
                public void onModifyResult(String familyId, int result) {
                    if (result == 0) {
                        // A successful modify also goes on to the binds, against the scene passed
                        // into this screen.
                        bindScene(scene);
                    } else {
                        onSaved(result);
                    }
                }
            };
            sceneModifyModel.sendModifyScene(familyId, scene.getSceneNo(), name, pic, 0);
        }
    }

    /**
     * Sends the scene's binds as edited against the stored ones (added, changed, deleted).
     */
    private void bindScene(Scene savedScene) {
        bindPresenter = new BaseSceneBindPresenter(mContext, null) {
            @Override
            protected void startDeleteTask(List<SceneBind> binds) {
            }

            @Override
            protected void onBindResult(int result, List<SceneBind> successBinds, List<SceneBind> failBinds) {
                // Only the overall result is used; the success and failure lists are ignored, so
                // any nonzero result gives the generic save-failed toast.
                onSaved(result);
            }
        };
        bindPresenter.calcTimeout(sceneBinds);
        bindPresenter.setScene(savedScene);
        bindPresenter.syncSceneBinds();
        bindPresenter.submitSceneBinds();
    }

    /** Deletes the scene or linkage being edited; the request models drop its local rows. */
    private void delete() {
        showDialog();
        // The delete button is shown only when a scene or linkage was passed, so one of them is
        // set here.
        if (linkage != null) {
            deleteLinkageRequest = new DeleteLinkageRequest(mContext) {
                @Override
                public void onDeleteLinkageResult(String uid, String linkageId, int result) {
                    onDeleted(result);
                }
            };
            // A linkage is deleted by its id within the current family.
            deleteLinkageRequest.deleteLinkage("", FamilyManager.getCurrentFamilyId(), linkage.getLinkageId());
        } else {
            deleteSceneRequest = new DeleteSceneRequest(mContext) {
                @Override
                public void onSceneDeleted(String uid, String sceneNo, int result) {
                    onDeleted(result);
                }
            };
            // A scene is deleted by its scene number under the base class's userName.
            deleteSceneRequest.deleteScene("", userName, scene.getSceneNo(), 0);
        }
    }

    /**
     * Unlike onSaved, a failed delete shows the toast for its error code.
     */
    private void onDeleted(int result) {
        dismissDialog();
        if (result == 0) {
            finish();
        } else {
            ToastUtil2.showErrorToast(result);
        }
    }

    /**
     * This is the shared end of every save path: the dialog closes first, then success finishes
     * the screen and any nonzero result shows one generic message.
     */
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
        // Each request model or presenter is stopped only if it was created, since the others stay
        // null.
        if (addSceneModel != null) {
            addSceneModel.stopRequest();
        }
        if (sceneModifyModel != null) {
            sceneModifyModel.stopRequest();
        }
        if (bindPresenter != null) {
            bindPresenter.cancelAll();
        }
        if (addLinkageModel != null) {
            addLinkageModel.stopRequest();
        }
        if (linkageRequest != null) {
            linkageRequest.stopRequest();
        }
        if (deleteSceneRequest != null) {
            deleteSceneRequest.stopRequest();
        }
        if (deleteLinkageRequest != null) {
            deleteLinkageRequest.stopRequest();
        }
    }
}
