/*
 * Feeds ControlContext parsed server replies built from a JSON template and checks two outcomes: a
 * device control reaches the listener's remoteControlResult with the matching saved device, while
 * an openCamera command starts an activity carrying the camera device. Both tests rely on the two
 * devices saved before each test and found by the id the reply gives as task_id.
 */
package com.zenlavex.homemate.voice.localcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.FreshDatabase;
import com.zenlavex.homemate.json.JsonParser2;
import com.zenlavex.homemate.model.voice.VoiceControlResult;
import com.zenlavex.homemate.voice.IVoiceControlReturnListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer to a spoken command names devices and what to do with them; ControlContext
 * turns it into the devices shown for control, or opens a camera on this phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ControlContextTest {
    /**
     * Filled by remoteControlResult, replacing any earlier list, so it holds the devices of the
     * last reply; localControlResult is ignored.
     */
    private final List<Device> shownDevices = new ArrayList<>();
    private final IVoiceControlReturnListener listener = new IVoiceControlReturnListener() {
        @Override
        public void localControlResult(String tips) {
        }

        @Override
        public void remoteControlResult(List<Device> devices) {
            shownDevices.clear();
            shownDevices.addAll(devices);
        }
    };

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FreshDatabase.open(app);
        // Both devices are saved under uid hub1, with the ids the replies name: lamp1 and cam1.
        saveDevice("lamp1", 1, "Lamp");
        saveDevice("cam1", 14, "Door camera");
    }

    private static void saveDevice(String id, int type, String name) {
        Device device = new Device();
        device.setDeviceId(id);
        device.setUid("hub1");
        device.setDeviceType(type);
        device.setDeviceName(name);
        DeviceDao.getInstance().saveDevice(device);
    }

    private static VoiceControlResult reply(int askType, int controlType, String deviceId, String command) {
        // The reply carries one object in dialoge, whose task_id holds the device id and whose
        // action holds the command, so reply(1, 1, "lamp1", "on") names lamp1 with command on.
        String json = "{\"status\":0,\"askType\":" + askType + ",\"dialoge\":{\"type\":2,\"text\":\"OK\",\"objects\":["
                + "{\"item\":{\"device_control_type\":" + controlType + ",\"task_id\":\"" + deviceId + "\","
                + "\"action\":{\"command\":\"" + command + "\"}}}]}}";
        return JsonParser2.getInstance().fromJson3(json, VoiceControlResult.class);
    }

    @Test
    public void namedDeviceIsShownForControl() {
        ControlContext controlContext = new ControlContext(RuntimeEnvironment.getApplication());
        controlContext.setVoiceControlReturnListener(listener);

        controlContext.handle(reply(1, 1, "lamp1", "on"));

        // Exactly one device comes back, and it is the saved Lamp, so the reply's task_id was
        // matched against the saved devices.
        assertEquals(1, shownDevices.size());
        assertEquals("Lamp", shownDevices.get(0).getDeviceName());
    }

    @Test
    public void openCameraCommandStartsTheCameraScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The context is an Activity this time, so the activity it starts is recorded on its
        // shadow and can be read back.
        ControlContext controlContext = new ControlContext(activity);
        controlContext.setVoiceControlReturnListener(listener);

        controlContext.handle(reply(0, 2, "cam1", "openCamera"));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        // The started intent carries the saved camera device as a serializable extra and a flag
        // marking the launch as voice-controlled.
        assertEquals("cam1", ((Device) started.getSerializableExtra("device")).getDeviceId());
        assertEquals(true, started.getBooleanExtra("is_voice_control", false));
    }
}
