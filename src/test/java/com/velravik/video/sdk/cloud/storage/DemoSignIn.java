package com.velravik.video.sdk.cloud.storage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velravik.video.comm.entity.AppType;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

import standin.CameraPlatformTokens;
import standin.StandIns;

/**
 * Test helper: the demo user signed in to the camera platform stand-in with the token pair that
 * the home server hands out, and the cloud storage pointed at that session, the way the camera
 * screens do it (VelravikNeedLoginBaseActivity, VelravikCloudManager). The SDK must be set up.
 */
public final class DemoSignIn {

    private DemoSignIn() {
    }

    /**
     * Signs in the default demo user.
     */
    public static Session signIn() throws InterruptedException {
        return signIn("demouser0001");
    }

    /** The same for another user of the platform. */
    public static Session signIn(String userId) throws InterruptedException {
        StandIns.startAll();
        // The two issued tokens are passed to loginWithTokenAuth in the order issue returns them.
        String[] pair = CameraPlatformTokens.issue(userId);
        final boolean[] done = new boolean[1];
        // Both failure callbacks do nothing, so a refused login shows up only as await's "timed
        // out".
        Session.loginWithTokenAuth(0, pair[0], pair[1], AppType.ANDROID, null, null, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                done[0] = true;
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
            }
        });
        await(() -> done[0]);
        // The session is read only after onSuccess, and later cloud calls use this session and its
        // server path.
        VelravikCloud.getVelravikCloud().setSession(Session.getSession());
        VelravikCloud.getVelravikCloud().setVelravikCloudUrl(Session.getSession().getServerPath());
        return Session.getSession();
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /** Waits for the condition, counted in real sleeps: the host's clock runs on with the app's own sleeps. */
    public static void await(Condition condition) throws InterruptedException {
        try {
            // The condition is checked before each sleep, so one that already holds returns at
            // once. Otherwise the loop runs up to 1000 rounds of 20 ms, about 20 seconds, draining
            // the main looper each round.
            for (int i = 0; i < 1000 && !condition.holds(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // A last check after the loop lets a condition that became true in the final round
            // pass.
            assertTrue("timed out", condition.holds());
        } catch (InterruptedException | RuntimeException | AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
