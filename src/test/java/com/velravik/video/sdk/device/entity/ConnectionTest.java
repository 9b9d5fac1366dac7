package com.velravik.video.sdk.device.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.StartLiveVideoResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectionTest {

    /**
     * codes runs parallel to failures: entry n is the error code of failure n.
     */
    static class Recorder implements DeviceResultHandler {
        final List<DeviceResult> successes = new ArrayList<DeviceResult>();
        final List<DeviceResult> failures = new ArrayList<DeviceResult>();
        final List<Integer> codes = new ArrayList<Integer>();

        @Override
        public void onSuccess(DeviceResult result) {
            successes.add(result);
        }

        @Override
        public void onFailure(DeviceResult result, int errorCode) {
            failures.add(result);
            codes.add(errorCode);
        }

        /**
         * Waits until at least the given number of callbacks arrive, or five seconds pass. A
         * timeout does not fail here; the following assertions do, for example failures.get(0)
         * throwing IndexOutOfBoundsException.
         */
        void await(int calls) throws InterruptedException {
            long deadline = System.currentTimeMillis() + 5000;
            while (successes.size() + failures.size() < calls && System.currentTimeMillis() < deadline) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    @Test
    public void aDeviceCommandReportsItsResultWithTheCallersRequestIdAndTheDevicesErrorCode() throws Exception {
        // The device session stand-in has no camera behind it, so the device answers with -1.
        Connection connection = new Connection("dev-1");
        Recorder recorder = new Recorder();
        // A true return only means the request was accepted; the result arrives later through the
        // handler. The next test refuses 0 and 101 as the third argument and -1 as the second, so
        // 1 and 50 are values that pass.
        assertTrue(connection.startLiveVideo(42, 1, 50, recorder));
        recorder.await(1);

        assertEquals(0, recorder.successes.size());
        DeviceResult result = recorder.failures.get(0);
        assertTrue(result instanceof StartLiveVideoResult);
        assertEquals(42, result.getRequestId());
        assertEquals(DeviceCmd.startLiveVideo, result.getRequestCommand());
        assertEquals(Integer.valueOf(-1), recorder.codes.get(0));
    }

    @Test
    public void invalidArgumentsAreRefusedAtOnceWithoutACallback() throws Exception {
        Connection connection = new Connection("dev-1");
        Recorder recorder = new Recorder();
        // The third argument is refused below 1 and above 100, and the second is refused when
        // negative; each refusal returns false before any request is made.
        assertFalse(connection.startLiveVideo(1, 1, 0, recorder));
        assertFalse(connection.startLiveVideo(1, 1, 101, recorder));
        assertFalse(connection.startLiveVideo(1, -1, 50, recorder));
        // Port 65535 and an empty address are refused, while port 1 with a valid address is
        // accepted.
        assertFalse(connection.setLocalAccessAddress("127.0.0.1", 65535));
        assertFalse(connection.setLocalAccessAddress("", 80));
        assertTrue(connection.setLocalAccessAddress("127.0.0.1", 1));
        // The sleep and idle give any wrongly posted callback a chance to arrive before the test
        // checks that none did.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recorder.successes.isEmpty() && recorder.failures.isEmpty());
    }

    @Test
    public void aLanSearchWithoutADeviceTypeFailsAtOnce() {
        Recorder recorder = new Recorder();
        // Unlike the argument checks above, a null device type reports onFailure at once with code
        // -1 and also returns false. That is why failures.get(0) is read without waiting.
        assertFalse(Connection.searchLanDevice(5, null, recorder));
        assertEquals(DeviceCmd.searchLanDevice, recorder.failures.get(0).getRequestCommand());
        assertEquals(Integer.valueOf(-1), recorder.codes.get(0));
    }
}
