/*
 * Feeds JSON replies to the DeviceExtendDispatcher singleton and checks how it routes them. A
 * handler registered with its request gets the result parsed for that reply's request_id, and only
 * once. A byte handler registered without a request gets every reply. The singleton outlives each
 * test, so each test removes its byte handler at the end. deliver waits on the raw list because
 * the byte handler is the only one called for every reply.
 */
package com.velravik.video.sdk.device.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.velravik.video.sdk.device.extend.psp.GetPresetPointsRequest;
import com.velravik.video.sdk.device.extend.psp.GetPresetPointsResult;
import com.velravik.video.sdk.device.extend.psp.PresetPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceExtendDispatcherTest {

    /**
     * successes keeps parsed results and failures keeps the code passed to onFailure, in call
     * order.
     */
    static class Recorder implements DeviceExtendJsonResultHandler {
        final List<DeviceExtendJsonResult> successes = new ArrayList<DeviceExtendJsonResult>();
        final List<Integer> failures = new ArrayList<Integer>();

        @Override
        public void onSuccess(DeviceExtendJsonResult result) {
            successes.add(result);
        }

        @Override
        public void onFailure(DeviceExtendJsonResult result, int code) {
            failures.add(code);
        }
    }

    /** Runs the dispatcher's background step, then its main-thread step, until raw has the reply. */
    private static void deliver(byte[] data, List<byte[]> raw) throws InterruptedException {
        // Waiting for raw to grow past its earlier size detects this reply even when no request
        // handler matches it. The five-second deadline ends the wait without failing.
        int before = raw.size();
        DeviceExtendDispatcher.getInstance().handerData(data);
        long deadline = System.currentTimeMillis() + 5000;
        while (raw.size() == before && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Collects every reply, as a transparent-data handler does. */
    private static DeviceExtendByteResultHandler collect(final List<byte[]> raw) {
        return new DeviceExtendByteResultHandler() {
            @Override
            public void onSuccess(byte[] data) {
                raw.add(data);
            }
        };
    }

    @Test
    public void aReplyIsParsedAsTheResultOfItsRequestAndReachesItsHandlerOnce() throws Exception {
        Recorder recorder = new Recorder();
        List<byte[]> raw = new ArrayList<byte[]>();
        DeviceExtendByteResultHandler rawHandler = collect(raw);
        DeviceExtendDispatcher dispatcher = DeviceExtendDispatcher.getInstance();
        dispatcher.addIndistinctDeviceExtendResultHandler(rawHandler);
        // The request handler is bound to request id 7 through GetPresetPointsRequest(7, 1).
        dispatcher.addExplicitDeviceExtendResultHandler(recorder, new GetPresetPointsRequest(7, 1));

        // request_id 7 matches the registered request. Point 2 has psp_default 1 and is_set 1, so
        // it reads as default and valid. Point 3 has psp_default 0 and is_set 2, so it reads as
        // neither.
        byte[] reply = ("{\"cmd\":\"GetPsp\",\"request_id\":7,\"code\":0,\"body\":{\"psp_info\":["
                + "{\"psp_id\":2,\"psp_name\":\"door\",\"psp_default\":1,\"is_set\":1},"
                + "{\"psp_id\":3,\"psp_name\":\"yard\",\"psp_default\":0,\"is_set\":2}]}}").getBytes();
        deliver(reply, raw);

        assertEquals(1, recorder.successes.size());
        GetPresetPointsResult result = (GetPresetPointsResult) recorder.successes.get(0);
        List<PresetPoint> points = result.getPresetPointList();
        assertEquals(2, points.size());
        assertEquals("door", points.get(0).getName());
        assertTrue(points.get(0).isDefault() && points.get(0).isValid());
        assertEquals(3, points.get(1).getId());
        assertTrue(!points.get(1).isDefault() && !points.get(1).isValid());

        // The same reply again finds no handler for request 7; raw handlers still get every reply.
        deliver(reply, raw);
        assertEquals(1, recorder.successes.size());
        // Each delivery adds one raw entry: two replies give two entries, even though only the
        // first reached the recorder.
        assertEquals(2, raw.size());
        // Removing the handler keeps the shared singleton from feeding this test's list during
        // later tests.
        dispatcher.removeIndistinctDeviceExtendResultHandler(rawHandler);
    }

    @Test
    public void aNonZeroCodeGoesToOnFailure() throws Exception {
        Recorder recorder = new Recorder();
        List<byte[]> raw = new ArrayList<byte[]>();
        DeviceExtendByteResultHandler rawHandler = collect(raw);
        DeviceExtendDispatcher dispatcher = DeviceExtendDispatcher.getInstance();
        dispatcher.addIndistinctDeviceExtendResultHandler(rawHandler);
        dispatcher.addExplicitDeviceExtendResultHandler(recorder, new GetPresetPointsRequest(8, 1));
        // A reply with code 6 and no body, sent to the handler registered for request 8.
        deliver("{\"cmd\":\"GetPsp\",\"request_id\":8,\"code\":6}".getBytes(), raw);
        assertEquals(0, recorder.successes.size());
        // onFailure receives the reply's code unchanged, and onSuccess is not called.
        assertEquals(java.util.Collections.singletonList(6), recorder.failures);
        dispatcher.removeIndistinctDeviceExtendResultHandler(rawHandler);
    }
}
