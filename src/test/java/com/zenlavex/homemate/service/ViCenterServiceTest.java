/*
 * Checks that starting ViCenterService asks for the four widget services, each found through the
 * manifest and in the listed order. The service is created and given one start command. The test
 * then drains every intent the application recorded as a started service, resolves each one that
 * has no explicit component to its service class name, and compares the resulting list with the
 * expected one.
 */
package com.zenlavex.homemate.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zenlavex.homemate.common.appwidget.app.DeviceWidgetManageService;
import com.zenlavex.homemate.common.appwidget.app.SceneWidgetManageService;
import com.zenlavex.homemate.common.appwidget.app.SecurityWidgetManageService;
import com.zenlavex.homemate.common.appwidget.app.SingleDeviceWidgetManageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's central service starts the home-screen widgets' services by their actions.
 */
@RunWith(RobolectricTestRunner.class)
public class ViCenterServiceTest {

    @Test
    public void theWidgetServicesAreStartedByTheirActions() {
        Application app = RuntimeEnvironment.getApplication();
        // startCommand(0, 1) passes no flags and start id 1. Both create() and the start command
        // run before the drain below, so any start they trigger is already recorded.
        Robolectric.buildService(ViCenterService.class).create().startCommand(0, 1);

        List<String> started = new ArrayList<>();
        // Each getNextStartedService call removes one intent from the queue, and null ends the
        // loop once the queue is empty.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent() == null) {
                // the system resolves an intent without a component by the manifest's filters
                started.add(app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
            }
        }
        assertEquals(Arrays.asList(DeviceWidgetManageService.class.getName(), SceneWidgetManageService.class.getName(),
                SecurityWidgetManageService.class.getName(), SingleDeviceWidgetManageService.class.getName()), started);
    }
}
