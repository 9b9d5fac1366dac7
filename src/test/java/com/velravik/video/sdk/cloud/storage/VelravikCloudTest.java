package com.velravik.video.sdk.cloud.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.velravik.video.comm.entity.ApiType;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.cloud.storage.constant.CloudRecordType;
import com.velravik.video.sdk.cloud.storage.entity.CloudRecord;
import com.velravik.video.sdk.cloud.storage.result.GetCloudRecordListResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VelravikCloudTest {
    private LocalCloudServer server;

    static class Recorder implements PlatformResultHandler {
        final List<PlatformResult> successes = new ArrayList<PlatformResult>();
        final List<Object> failures = new ArrayList<Object>();

        @Override
        public void onSuccess(PlatformResult result) {
            successes.add(result);
        }

        @Override
        public void onCommandExecFailure(PlatformResult result, int errorCode) {
            failures.add(errorCode);
        }

        @Override
        public void onOtherFailure(PlatformResult result, HttpException e) {
            failures.add(e);
        }
    }

    @Before
    public void setUp() throws IOException {
        Velravik.initialize(RuntimeEnvironment.getApplication(), ApiType.VIDEO, "test");
        // The cloud service of this test is a local server answering with a fixed record list.
        server = new LocalCloudServer(new LocalCloudServer.Replies() {
            @Override
            public String reply(String request) {
                return "{\"code\":0,\"count\":2,\"body\":["
                        + "{\"device_id\":\"dev-1\",\"chan_no\":1,\"start_time\":200,\"time_len\":30,\"record_type\":0},"
                        + "{\"device_id\":\"dev-1\",\"chan_no\":1,\"start_time\":100,\"time_len\":20,\"record_type\":2}]}";
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theCloudRecordListIsParsedAndSortedByStartTime() throws Exception {
        Recorder recorder = new Recorder();
        VelravikCloud.getVelravikCloud().getCloudRecordList(3, "dev-1", 1, 0, 1, 10, recorder);
        long deadline = System.currentTimeMillis() + 10000;
        while (recorder.successes.isEmpty() && recorder.failures.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(String.valueOf(recorder.failures), 1, recorder.successes.size());
        GetCloudRecordListResult result = (GetCloudRecordListResult) recorder.successes.get(0);
        assertEquals(3, result.getRequestId());
        List<CloudRecord> records = result.getCloudRecordList();
        assertNotNull(records);
        assertEquals(2, records.size());
        assertEquals(100, records.get(0).getStartTime());
        assertEquals(20, records.get(0).getLength());
        assertEquals(CloudRecordType.ALARM_MOTION, records.get(0).getType());
        assertEquals("dev-1", records.get(1).getDeviceId());
        assertEquals(CloudRecordType.PLAN, records.get(1).getType());
    }

    @Test
    public void invalidArgumentsAreRefusedWithoutARequest() {
        Recorder recorder = new Recorder();
        assertFalse(VelravikCloud.getVelravikCloud().getCloudRecordList(4, "", 1, 0, 1, 10, recorder));
        assertFalse(VelravikCloud.getVelravikCloud().getCloudRecordList(4, "dev-1", 1, 0, 0, 10, recorder));
        assertEquals(2, recorder.failures.size());
        assertEquals(0, recorder.successes.size());
    }
}
