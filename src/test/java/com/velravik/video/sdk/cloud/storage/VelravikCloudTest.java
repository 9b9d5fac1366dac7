/*
 * Exercises the cloud storage calls for signed-in demo users: the cloud record list request with
 * its parsing and ordering, the per-user cloud tokens across two sign-ins, the cloud info request
 * when the kept credentials are refused, and argument checks that fail before any request. Results
 * arrive through a Recorder handler, and DemoSignIn signs users in and polls until a condition
 * holds. setUp initializes Velravik with the video API type before each test.
 */
package com.velravik.video.sdk.cloud.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.velravik.oss.VelravikUserCloudInfo;
import com.velravik.oss.exception.TokenFaileException;
import com.velravik.video.comm.entity.ApiType;
import com.velravik.video.comm.entity.AppType;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.cloud.storage.constant.CloudRecordType;
import com.velravik.video.sdk.cloud.storage.entity.CloudRecord;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudToken;
import com.velravik.video.sdk.cloud.storage.result.GetCloudRecordListResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.utils.VelravikCloudToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VelravikCloudTest {
    /**
     * Collects every callback: successes in one list, command error codes and HTTP exceptions
     * together in failures, so a test can wait for either and print the failures when the success
     * count is wrong.
     */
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
    public void setUp() {
        Velravik.initialize(RuntimeEnvironment.getApplication(), ApiType.VIDEO, "test");
    }

    @Test
    public void theCloudRecordListIsParsedAndSortedByStartTime() throws Exception {
        Recorder recorder = new Recorder();
        DemoSignIn.signIn();
        // The demo camera's two stored recordings, kept in the data file in the other order.
        VelravikCloud.getVelravikCloud().getCloudRecordList(3, "democamera0001", 1, 0, 1, 10, recorder);
        // Polls until either list has an entry; checking failures too lets a refused request end
        // the wait instead of waiting for a success that never comes.
        DemoSignIn.await(() -> !recorder.successes.isEmpty() || !recorder.failures.isEmpty());

        // The failures are the message, so a wrong count shows the codes or exceptions that came
        // back.
        assertEquals(String.valueOf(recorder.failures), 1, recorder.successes.size());
        GetCloudRecordListResult result = (GetCloudRecordListResult) recorder.successes.get(0);
        assertEquals(3, result.getRequestId());
        List<CloudRecord> records = result.getCloudRecordList();
        assertNotNull(records);
        assertEquals(2, records.size());
        // The earlier-starting record comes first although the data file keeps it second, which
        // shows the list is sorted ascending by start time.
        assertEquals(1765526400000L, records.get(0).getStartTime());
        assertEquals(20, records.get(0).getLength());
        assertEquals(CloudRecordType.ALARM_MOTION, records.get(0).getType());
        assertEquals("democamera0001", records.get(1).getDeviceId());
        assertEquals(CloudRecordType.PLAN, records.get(1).getType());
    }

    @Test
    public void aUserSignedInAfterAnotherGetsNoneOfTheOthersCloudTokens() throws Exception {
        DemoSignIn.signIn();
        // The first user's token must exist here, so that a null later shows it was dropped rather
        // than never fetched.
        assertNotNull(VelravikCloudToken.newInstance().getUserCloudToken());
        // Sam, a family member with no cloud plan, signs in next; his device token is asked first.
        DemoSignIn.signIn("demouser0002");
        UserCloudToken token = null;
        try {
            // A user with no plan may get an exception instead of null; either way token stays
            // null for the assert.
            token = VelravikCloudToken.newInstance().getDeviceCloudToken();
        } catch (Exception noPlan) {
        }
        assertNull(token);
        try {
            token = VelravikCloudToken.newInstance().getUserCloudToken();
        } catch (Exception noPlan) {
        }
        assertNull("the first user's cloud token", token);
    }

    @Test
    public void theUsersCloudInfoFailsWhenThePlatformRefusesTheKeptSignIn() throws Exception {
        DemoSignIn.signIn();
        // Logs out first so the next request has no live session and must sign in again from the
        // values kept in the Velravik_Session preferences.
        Session.getSession().logout(0, null);
        // the sign-in kept from the last start, whose password was changed since on another phone
        RuntimeEnvironment.getApplication().getSharedPreferences("Velravik_Session", Context.MODE_PRIVATE).edit()
                .putString("username", "demo@example.com").putString("password", "changed elsewhere")
                .putString("userid", "demouser0001").putInt("apptype", AppType.ANDROID.getNum()).commit();
        final Object[] answer = new Object[1];
        // it waits for the platform's answer, which comes on the main thread
        Thread request = new Thread(() -> {
            try {
                // Only TokenFaileException is caught, so any other failure ends the thread with
                // answer[0] still null, and the assert then shows null.
                answer[0] = VelravikUserCloudInfo.getVelravikUserCloudInfo().getUserCloudInfo();
            } catch (TokenFaileException e) {
                answer[0] = e;
            }
        });
        request.start();
        DemoSignIn.await(() -> !request.isAlive());
        // Logs out again so the refused sign-in leaves no session behind for later tests.
        Session.getSession().logout(0, null);

        assertTrue(String.valueOf(answer[0]), answer[0] instanceof TokenFaileException);
    }

    @Test
    public void invalidArgumentsAreRefusedWithoutARequest() {
        Recorder recorder = new Recorder();
        // An empty device id is refused with false; the second call is refused for 0 as its fifth
        // argument, where the successful call passes 1.
        assertFalse(VelravikCloud.getVelravikCloud().getCloudRecordList(4, "", 1, 0, 1, 10, recorder));
        assertFalse(VelravikCloud.getVelravikCloud().getCloudRecordList(4, "dev-1", 1, 0, 0, 10, recorder));
        // Each refusal is still reported to the handler as a failure, two in all, and no success
        // arrives.
        assertEquals(2, recorder.failures.size());
        assertEquals(0, recorder.successes.size());
    }
}
