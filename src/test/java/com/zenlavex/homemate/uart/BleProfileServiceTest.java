/*
 * Checks that a BleProfileService subclass hears the system's Bluetooth adapter state broadcasts
 * from when it is created until it is destroyed. LockProfileService records each call to its
 * onBluetoothOff and onBluetoothOn hooks in a list. The test sets adapter states with
 * adapterState, which broadcasts ACTION_STATE_CHANGED and then drains the main looper. It then
 * compares the order of the recorded calls. The broadcast sent after destroy must add nothing, so
 * the list has to end as off, on.
 */
package com.zenlavex.homemate.uart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BleProfileServiceTest {

    /** A profile service as a device's would be: it hears the Bluetooth adapter going off and on. */
    public static class LockProfileService extends BleProfileService {
        /**
         * Hook calls in the order they arrive. The test reads this list through the service
         * controller after the service is destroyed.
         */
        final List<String> heard = new ArrayList<>();

        @Override
        protected void onBluetoothOff() {
            heard.add("off");
        }

        @Override
        protected void onBluetoothOn() {
            heard.add("on");
        }

        @Override
        public IBinder onBind(Intent intent) {
            // The test never binds to the service, so no binder is offered.
            return null;
        }

        /**
         * The remaining device callbacks are required overrides that this test leaves empty.
         * shouldEnableNotifications answers false.
         */
        @Override public void onConnected(BluetoothDevice device) { }
        @Override public void onDisconnected(BluetoothDevice device) { }
        @Override public void onLinkLost(BluetoothDevice device) { }
        @Override public void onConnectFailed(BluetoothDevice device) { }
        @Override public void onDeviceNotSupported(BluetoothDevice device) { }
        @Override public void onServicesDiscovered(BluetoothDevice device, boolean optionalServicesFound) { }
        @Override public void onDeviceReady(BluetoothDevice device) { }
        @Override public boolean shouldEnableNotifications(BluetoothDevice device) { return false; }
        @Override public void onValueReceived(BluetoothDevice device, int value) { }
        @Override public void onBondingRequired(BluetoothDevice device) { }
        @Override public void onBonded(BluetoothDevice device) { }
        @Override public void onError(BluetoothDevice device, String message, int errorCode) { }
        @Override public void onDeviceError(BluetoothDevice device) { }
    }

    @Test
    public void aRunningServiceHearsTheAdapterTurnedOffAndOnAgain() {
        ServiceController<LockProfileService> service = Robolectric.buildService(LockProfileService.class).create();

        adapterState(BluetoothAdapter.STATE_OFF);
        adapterState(BluetoothAdapter.STATE_ON);
        // A destroyed service must not hear the next OFF broadcast, so the expected list stops at
        // off, on.
        service.destroy();
        adapterState(BluetoothAdapter.STATE_OFF);

        assertEquals(Arrays.asList("off", "on"), service.get().heard);
    }

    /** The system's broadcast of the adapter's new state. */
    private static void adapterState(int state) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, state));
        // sendBroadcast only queues delivery. Idling the main looper runs the receivers now, so
        // each state is heard before the next one is sent.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
