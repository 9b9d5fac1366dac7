/*
 * Checks that ResponseDispatcher hands a JSON server reply only to the registered request model
 * whose command and serial both match it, first through a background callback and then through a
 * main-thread one. WaitingModel records every callback in lists that are read from the test
 * thread, and releases a latch on its first background result so a test can wait for the
 * dispatcher. reply builds the payload and pushes it through the dispatcher. Further tests check
 * that off-delay and level-delay replies save only the settings of the request they answer, and
 * that a scene-bind delete with no open connection finishes with a failure code.
 */
package com.zenlavex.homemate.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.core.ResponseDispatcher;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.bind.scene.SceneBindBatchTask;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A server reply reaches the model that sent the request with that serial, and only that one. */
@RunWith(RobolectricTestRunner.class)
public class ResponseRoutingTest {

    /** A request model waiting for the reply to one command. */
    static class WaitingModel extends BaseRequest {
        /**
         * Copy-on-write lists, because the callbacks may run on a thread other than the test's,
         * which reads these lists.
         */
        final List<BaseEvent> successes = new CopyOnWriteArrayList<>();
        final List<BaseEvent> failures = new CopyOnWriteArrayList<>();
        final List<BaseEvent> onMainThread = new CopyOnWriteArrayList<>();
        /**
         * A count of one, so the first background result of either kind ends the wait; later
         * results only add to the lists.
         */
        final CountDownLatch answered = new CountDownLatch(1);

        /**
         * The command and the awaited serial are set before registerEvent, so the model is
         * complete by the time it can be handed a reply.
         */
        WaitingModel(int cmd, long serial) {
            this.cmd = cmd;
            mSerials.add(serial);
            registerEvent(this);
        }

        @Override
        protected void onBackgroundThreadSuccessResult(BaseEvent baseEvent) {
            successes.add(baseEvent);
            answered.countDown();
        }

        @Override
        protected void onBackgroundThreadFailResult(BaseEvent baseEvent) {
            failures.add(baseEvent);
            answered.countDown();
        }

        @Override
        protected void onMainThreadSuccessResult(BaseEvent baseEvent) {
            // This callback does not touch the latch, so the test polls this list instead.
            onMainThread.add(baseEvent);
        }
    }

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own dispatcher
     * on the Robolectric application.
     */
    private final ResponseDispatcher dispatcher = new ResponseDispatcher(RuntimeEnvironment.getApplication());

    private void reply(int cmd, long serial, int status) throws Exception {
        // Status 0 is what the success tests send, while status 12 reaches the failure callback
        // and comes back from getResult. The uid hub1 is the hub the off-delay and level-delay
        // requests use.
        JSONObject payload = new JSONObject().put("cmd", cmd).put("serial", serial).put("status", status)
                .put("uid", "hub1");
        dispatcher.dispatchResponse(payload, "0123456789abcdef0123456789abcdef", "127.0.0.1", 10001);
    }

    @Test
    public void replyGoesToTheModelThatAskedForItOnce() throws Exception {
        WaitingModel asker = new WaitingModel(15, 101L);
        WaitingModel other = new WaitingModel(15, 202L);

        // Both models wait for command 15, but only the asker's serial 101 matches, so the model
        // with serial 202 must get nothing.
        reply(15, 101L, 0);

        assertTrue(asker.answered.await(5, TimeUnit.SECONDS));
        assertEquals(1, asker.successes.size());
        assertEquals(101L, asker.successes.get(0).getSerial());
        assertEquals(0, other.successes.size() + other.failures.size());
        // The main-thread callback is posted after the background one returns.
        long deadline = System.currentTimeMillis() + 5000;
        // Polls for up to 5 seconds. Each round idles Robolectric's main looper, because tasks
        // posted to it run only when the looper is idled.
        while (asker.onMainThread.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, asker.onMainThread.size());

        // The request is no longer awaited, so a repeated reply is not handled again.
        reply(15, 101L, 0);
        // No callback signals that a reply was dropped, so a fixed 200 ms wait gives the
        // dispatcher time to act before the count is checked.
        Thread.sleep(200);
        assertEquals(1, asker.successes.size());
        asker.stopProcessResult();
        other.stopProcessResult();
    }

    @Test
    public void errorStatusReachesTheFailureCallbackAndOtherCommandsAreIgnored() throws Exception {
        WaitingModel asker = new WaitingModel(15, 303L);

        // The reply for command 16 carries the matching serial but must be ignored. The latch
        // opens on the first result, so the later 200 ms wait leaves room for a wrongly routed
        // reply to show up as an extra entry.
        reply(16, 303L, 0);
        reply(15, 303L, 12);

        assertTrue(asker.answered.await(5, TimeUnit.SECONDS));
        Thread.sleep(200);
        assertEquals(0, asker.successes.size());
        assertEquals(1, asker.failures.size());
        assertEquals(12, asker.failures.get(0).getResult());
        asker.stopProcessResult();
    }

    @Test
    public void offDelayReplySavesTheSettingsOfTheRequestItAnswers() throws Exception {
        OffDelayController controller = OffDelayController.getInstance();
        controller.setOffDelayTime("hub1", "family1", "lightA", 30, true);
        // The serial is read while only the first request has been sent; the second request for
        // lightB stays unanswered.
        long first = controller.mSerials.iterator().next();
        controller.setOffDelayTime("hub1", "family1", "lightB", 60, false);

        // Command 119 answers the off-delay request. After it, lightA must hold the value "30" and
        // lightB must have no stored row.
        reply(119, first, 0);

        DeviceSettingDao dao = DeviceSettingDao.getInstance();
        assertEquals("30", dao.findBySettingAndParam("lightA", "off_delay_time").getParamValue());
        assertNull(dao.findBySettingAndParam("lightB", "off_delay_time"));
        controller.stopProcessResult();
    }

    @Test
    public void levelDelayReplySavesTheSettingsOfTheRequestItAnswers() throws Exception {
        LevelDelayModel model = LevelDelayModel.getInstance();
        model.requestLevelDelay("hub1", "user1", "switchA", 50, true);
        long first = model.mSerials.iterator().next();
        model.requestLevelDelay("hub1", "user1", "switchB", 80, false);

        // Command 118 answers the level-delay request: switchA must hold "50" and switchB nothing.
        reply(118, first, 0);

        DeviceSettingDao dao = DeviceSettingDao.getInstance();
        assertEquals("50", dao.findBySettingAndParam("switchA", "level_delay_time").getParamValue());
        assertNull(dao.findBySettingAndParam("switchB", "level_delay_time"));
        model.stopProcessResult();
    }

    @Test
    public void sceneBindDeleteThatFailsToSendEndsWithItsFailure() throws Exception {
        final List<Integer> results = new CopyOnWriteArrayList<>();
        SceneBindBatchTask task = new SceneBindBatchTask(RuntimeEnvironment.getApplication()) {
            @Override
            public void onFinished(String uid, int resultCode, List<String> successIds, List<BindFail> failBinds) {
                results.add(resultCode);
            }
        };
        SceneBind bind = new SceneBind();
        bind.setSceneBindId("bind1");
        List<SceneBind> binds = new ArrayList<>();
        binds.add(bind);

        task.startBindWithUid(binds, "scene1");

        // No connection is open, so the request fails and the task ends with that failure.
        for (int i = 0; i < 120 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(1, results.size());
        // Any non-zero code counts as the failure; the exact code is not checked.
        assertTrue(results.get(0) != 0);
        task.cancel();
    }
}
