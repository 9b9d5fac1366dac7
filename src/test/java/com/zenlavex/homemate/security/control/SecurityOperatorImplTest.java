/*
 * Tests SecurityOperatorImpl against a fresh database that holds two zones of family famA:
 * "inhome" with secType 0 and "away" with secType 1, both stored with isArm 1. An arm or disarm
 * starts a SecurityArmModel that subscribes to NewSecurityEvent on EventBus's default bus. The
 * test finds that model by reading EventBus's private subscription map, and takes its pending
 * serial from BaseRequest's private mSerials. It then feeds a cmd 117 reply with status 0 and that
 * serial through ResponseDispatcher and drains the main looper, so the stored zones and the
 * listener are updated before the asserts. setUp runs before each test so both zones exist, and
 * tearDown clears the current family that the status-item test sets.
 */
package com.zenlavex.homemate.security.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.core.ResponseDispatcher;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.FreshDatabase;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.event.NewSecurityEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.SecurityArmModel;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.security.adapters.SecurityTimeState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Arming the family's in-home zone and disarming it again: each sends the arm request (cmd 117),
 * and once the server accepts, the zones' arm states are stored and the security screen is told
 * which zone is armed now. The security list's status item tells the stored arm states.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecurityOperatorImplTest {
    /**
     * Every Security that the operator reports, in arrival order; a null report is recorded too,
     * and the disarm check relies on that.
     */
    private final List<Security> updates = new ArrayList<>();
    /**
     * Only updates are recorded; selection changes are ignored because neither test drives them.
     */
    private final SecurityView.SecurityListener listener = new SecurityView.SecurityListener() {
        @Override
        public void onSelectionChanged(int newMode, int oldMode, List<String> itemValues) {
        }

        @Override
        public void onSecurityUpdated(Security security) {
            updates.add(security);
        }
    };

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each test starts from an empty database, so the two zones saved below are the only ones
        // famA has.
        FreshDatabase.open(app);
        // Both zones start with isArm 1; after the arm below, inhome reads 0, so in this code 0
        // marks the armed zone.
        SecurityDao.getInstance().saveSecurity(zone("inhome", 0));
        SecurityDao.getInstance().saveSecurity(zone("away", 1));
    }

    @After
    public void tearDown() {
        FamilyManager.clearCurrentFamilyId();
    }

    /**
     * Builds a famA zone with the given id and secType, stored as not armed (isArm 1).
     */
    private static Security zone(String id, int secType) {
        Security security = new Security();
        security.setFamilyId("famA");
        security.setSecurityId(id);
        security.setSecType(secType);
        security.setIsArm(1);
        return security;
    }

    /**
     * The serial of the arm request now waiting for its answer.
     */
    private static long pendingArmSerial() throws Exception {
        // The arm model stays subscribed to NewSecurityEvent while its request waits, so an empty
        // list means no request was sent.
        List<Object> models = armSubscribers();
        if (models.isEmpty()) {
            throw new AssertionError("no arm request sent");
        }
        // mSerials is private, so it is read by reflection; only the first serial of the first
        // model found is used.
        Field serials = BaseRequest.class.getDeclaredField("mSerials");
        serials.setAccessible(true);
        return (Long) ((Collection<?>) serials.get(models.get(0))).iterator().next();
    }

    /**
     * Reads greenrobot EventBus's private subscriptionsByEventType map for NewSecurityEvent and
     * keeps each Subscription's subscriber that is a SecurityArmModel; when the event type has no
     * subscriptions the map entry is null and an empty list comes back.
     */
    private static List<Object> armSubscribers() throws Exception {
        List<Object> models = new ArrayList<>();
        Field field = EventBus.class.getDeclaredField("subscriptionsByEventType");
        field.setAccessible(true);
        Collection<?> subscriptions = ((Map<Class<?>, Collection<?>>) field.get(EventBus.getDefault())).get(NewSecurityEvent.class);
        Field subscriberField = Class.forName("de.greenrobot.event.Subscription").getDeclaredField("subscriber");
        subscriberField.setAccessible(true);
        if (subscriptions != null) {
            for (Object subscription : subscriptions) {
                Object subscriber = subscriberField.get(subscription);
                if (subscriber instanceof SecurityArmModel) {
                    models.add(subscriber);
                }
            }
        }
        return models;
    }

    private static void serverAccepts(long serial) throws Exception {
        // Status 0 with the pending serial is what the dispatcher takes as the server's acceptance
        // of that request; the familyId ties it to famA.
        JSONObject reply = new JSONObject().put("cmd", 117).put("serial", serial).put("status", 0).put("familyId", "famA");
        new ResponseDispatcher(RuntimeEnvironment.getApplication())
                .dispatchResponse(reply, "0123456789abcdef0123456789abcdef", "127.0.0.1", 10001);
        // The dispatch hands its result to the main looper, so the looper is drained before the
        // test reads the database or updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void armingAndDisarmingUpdateTheZones() throws Exception {
        SecurityOperatorImpl operator = new SecurityOperatorImpl();

        // With 1 as the third argument the operator arms the inhome zone; the asserts below check
        // that inhome turns to 0 and is the one zone reported.
        operator.showArmConfirm(RuntimeEnvironment.getApplication(), "famA", 1, 0, listener);
        serverAccepts(pendingArmSerial());

        assertEquals(0, SecurityDao.getInstance().getBySecurityId("famA", "inhome").getIsArm());
        assertEquals(1, updates.size());
        assertEquals("inhome", updates.get(0).getSecurityId());

        // Arming the zone that is already armed sends nothing.
        operator.showArmConfirm(RuntimeEnvironment.getApplication(), "famA", 1, 0, listener);
        // No arm model left subscribed shows that no request is pending, which holds only because
        // the first model unsubscribed after its reply.
        assertEquals(0, armSubscribers().size());

        // With 0 the operator disarms: after acceptance both zones read 1 again.
        operator.showArmConfirm(RuntimeEnvironment.getApplication(), "famA", 0, 0, listener);
        serverAccepts(pendingArmSerial());

        assertEquals(1, SecurityDao.getInstance().getBySecurityId("famA", "inhome").getIsArm());
        assertEquals(1, SecurityDao.getInstance().getBySecurityId("famA", "away").getIsArm());
        assertEquals(2, updates.size());
        // A disarm reports no armed zone, so the second update is null.
        assertNull(updates.get(1));
    }

    /**
     * The security list's first item, built while the in-home zone is armed in a family with a
     * sensor: it tells that zone armed and leaves the stored zones as they are.
     */
    @Test
    public void theStatusItemOfAnArmedFamilyKeepsItsZones() {
        // The inhome zone is saved as armed (isArm 0) before the list is built, and the last
        // assert checks it still reads 0.
        Security inhome = zone("inhome", 0);
        inhome.setIsArm(0);
        SecurityDao.getInstance().saveSecurity(inhome);
        // A gateway bind of hub1 to famA and a device of type 26 on hub1 give the family the
        // sensor that the test's description needs.
        UserGatewayBind bind = new UserGatewayBind();
        bind.setBindId("b1");
        bind.setUid("hub1");
        bind.setFamilyId("famA");
        bind.setUpdateTime(1000L);
        UserGatewayBindDao.getInstance().saveAll(Collections.singletonList(bind));
        Device sensor = new Device();
        sensor.setDeviceId("d1");
        sensor.setUid("hub1");
        sensor.setDeviceType(26);
        sensor.setUpdateTime(1000L);
        DeviceDao.getInstance().saveDevice(sensor);
        // The current family is set here and cleared in tearDown so it does not leak into other
        // tests.
        FamilyManager.setCurrentFamilyId("famA");

        List<Object> items = new SecurityOperatorImpl().queryItems(true, "famA");

        // The first item is a SecurityTimeState whose sequence is 1 for this armed family.
        assertEquals(1, ((SecurityTimeState) items.get(0)).getSequence());
        assertEquals(0, SecurityDao.getInstance().getBySecurityId("famA", "inhome").getIsArm());
    }
}
