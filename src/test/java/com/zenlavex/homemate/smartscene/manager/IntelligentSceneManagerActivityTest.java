package com.zenlavex.homemate.smartscene.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.core.ResponseDispatcher;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.FreshDatabase;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.yidongtwo.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * The scene editor shows a scene's name and actions and refuses to save a name that is empty or
 * taken by another scene of the family.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntelligentSceneManagerActivityTest {

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FreshDatabase.open(app);
        FamilyManager.setCurrentFamilyId("famA");
    }

    @Test
    public void sceneWithItsActionsIsShownAndBadNamesAreRefused() {
        Device lamp = new Device();
        lamp.setDeviceId("lamp1");
        lamp.setUid("hub1");
        lamp.setDeviceType(1);
        lamp.setDeviceName("Lamp");
        DeviceDao.getInstance().saveDevice(lamp);
        SceneBind bind = new SceneBind();
        bind.setSceneBindId("b1");
        bind.setSceneNo("s1");
        bind.setDeviceId("lamp1");
        bind.setCommand("on");
        new SceneBindDao().saveBind(bind);
        Scene scene = new Scene();
        scene.setSceneNo("s1");
        scene.setSceneName("Evening");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntelligentSceneManagerActivity.class)
                .putExtra("scene", scene)
                .putStringArrayListExtra("scene_linkage_name", new ArrayList<>(Arrays.asList("Evening", "Morning")));
        IntelligentSceneManagerActivity activity = Robolectric.buildActivity(IntelligentSceneManagerActivity.class, intent).setup().get();
        EditText name = (EditText) activity.findViewById(R.id.sceneNameEditText);
        assertEquals("Evening", name.getText().toString());
        assertEquals(1, ((ListView) activity.findViewById(R.id.actionListView)).getAdapter().getCount());

        name.setText("  ");
        activity.findViewById(R.id.saveButton).performClick();
        assertEquals(activity.getString(R.string.intelligent_scene_name_empty), ShadowToast.getTextOfLatestToast());

        name.setText("Morning");
        activity.findViewById(R.id.saveButton).performClick();
        assertEquals(activity.getString(R.string.intelligent_scene_name_used), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void newSceneIsSentAndSavedWhenTheServerAccepts() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntelligentSceneManagerActivity.class)
                .putExtra("scene_type", IntelligentSceneManagerActivity.TYPE_SCENE);
        IntelligentSceneManagerActivity activity = Robolectric.buildActivity(IntelligentSceneManagerActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.sceneNameEditText)).setText("Dinner");
        activity.findViewById(R.id.saveButton).performClick();

        // The add-scene request (cmd 191) is waiting for its serial; the server answers it.
        Field modelField = IntelligentSceneManagerActivity.class.getDeclaredField("addSceneModel");
        modelField.setAccessible(true);
        Field serialsField = BaseRequest.class.getDeclaredField("mSerials");
        serialsField.setAccessible(true);
        long serial = (Long) ((Collection<?>) serialsField.get(modelField.get(activity))).iterator().next();
        JSONObject scene = new JSONObject().put("sceneNo", "s9").put("sceneName", "Dinner").put("familyId", "famA");
        JSONObject reply = new JSONObject().put("cmd", 191).put("serial", serial).put("status", 0).put("scene", scene);
        new ResponseDispatcher(RuntimeEnvironment.getApplication())
                .dispatchResponse(reply, "0123456789abcdef0123456789abcdef", "127.0.0.1", 10001);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals("Dinner", new SceneDao2().getSceneByNo("s9").getSceneName());
    }
}
