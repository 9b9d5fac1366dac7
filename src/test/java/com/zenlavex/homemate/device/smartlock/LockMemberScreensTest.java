/*
 * Signs in before each test, starts MainActivity and keeps every ActivityController it creates in
 * screens, so they can be torn down afterwards. Screens are reached either by tapping through the
 * app, with ScreenTaps.opened building the activity the app started and adding it to screens, or
 * through started, which builds one from a hand-made Intent. backDoorLock reads the lock's Device
 * from DeviceDao by its extAddr. Steps that need a Bluetooth connection end in the not-supported
 * dialog, which is what those tests check.
 */
package com.zenlavex.homemate.device.smartlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.smartlock.ble.AddPasswordActivity;
import com.zenlavex.homemate.device.smartlock.ble.BleAddMemberActivity;
import com.zenlavex.homemate.device.smartlock.ble.BleLockMemberNameActivity;
import com.zenlavex.homemate.device.smartlock.ble.CommonBleConnectActivity;
import com.zenlavex.homemate.user.ScreenTaps;
import com.zenlavex.homemate.user.StandInLogin;
import com.zenlavex.yidongtwo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The demo family's BLE lock (Back door lock), signed in as the demo account: its screen's records
 * row, its member list with no member, and the member screens that the app opens once the phone is
 * connected to the lock over Bluetooth (which nothing here provides), started as the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class LockMemberScreensTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    /**
     * Always the first entry of screens.
     */
    private MainActivity main;
    /**
     * Every controller a test creates, in the order opened.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        assertNotNull(StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234"));
        // The main screen is set up after sign-in so that it loads the signed-in family's devices.
        screens.add(Robolectric.buildActivity(MainActivity.class).setup());
        main = (MainActivity) screens.get(0).get();
    }

    /** The screens close, as the user leaves them. */
    @After
    public void closeScreens() {
        // Screens are torn down from the last opened to the first, each paused, stopped and
        // destroyed, as when the user backs out.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
    }

    private <T extends Activity> T opened(Class<T> screen) {
        return ScreenTaps.opened(screen, screens).get();
    }

    /** The screen started with the intent, as the app starts it, laid out. */
    private <T extends Activity> T started(Class<T> screen, Intent intent) {
        // setup runs create, start and resume; pass(200) lets posted work run before layout, so
        // the returned screen is measured.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        StandInLogin.pass(200);
        ScreenTaps.layout(controller.get());
        return controller.get();
    }

    /** Taps the view (ScreenTaps.tap), which lies inside the 480x800 window. */
    private static void tapOnScreen(View view) {
        ScreenTaps.tap(view);
        // After tapping, the view's top and bottom in window coordinates must lie within 0 to 800;
        // a view whose top is at 760 with a height of 48 reaches 808 and fails.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue("inside the window: " + view + " at " + at[1], at[1] >= 0 && at[1] + view.getHeight() <= 800);
    }

    private static Device backDoorLock() {
        // Picks the lock by its extAddr, the same value the member below is given.
        return DeviceDao.getInstance().getLatestDevice("extAddr", "0017001700170017");
    }

    /** Home -> Back door lock: the lock screen shows its records row below the lock state (with no record it opens nothing), and none of its tips. */
    @Test
    public void theLockScreenShowsItsRecordsRow() {
        ScreenTaps.tap(StandInLogin.homeDeviceRow(main, "Back door lock"));
        SmartLockActivity lock = opened(SmartLockActivity.class);
        TextView state = lock.findViewById(R.id.tv_danger_type_title);
        // The state text is filled in the background; waiting for the closed string means the
        // lock's status has been applied before the tips are checked.
        StandInLogin.passUntil(() -> lock.getString(R.string.t1_closed).equals(state.getText().toString()));
        // Bound to the hub, its battery reported, no alarm: no hub tip, low-battery tip or alarm row.
        ScreenTaps.layout(lock);
        for (int id : new int[]{R.id.iv_no_hub_tip, R.id.iv_low_battery_tip_close, R.id.tv_call_police, R.id.tv_t1_header_solution2}) {
            assertFalse(lock.findViewById(id).isShown());
        }
        tapOnScreen(lock.findViewById(R.id.tv_record));
        StandInLogin.pass(200);
        // With no record, the records row starts nothing even after 200 ms.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Home -> Back door lock -> settings -> members: no member yet, said with a height; the bar's add asks for the Bluetooth connection first. */
    @Test
    public void theEmptyMemberListSaysSoAndItsAddConnectsToTheLock() {
        ScreenTaps.tap(StandInLogin.homeDeviceRow(main, "Back door lock"));
        SmartLockActivity lock = opened(SmartLockActivity.class);
        // The bar's action is either a text or an icon; whichever is visible is tapped.
        View bar = lock.findViewById(R.id.right_tv).getVisibility() == View.VISIBLE ? lock.findViewById(R.id.right_tv) : lock.findViewById(R.id.right_iv);
        ScreenTaps.tap(bar);
        // The settings page is the fragment in R.id.container, and the members row lies in its
        // view.
        Fragment settings = opened(BaseDeviceSettingActivity.class).getFragmentManager().findFragmentById(R.id.container);
        ScreenTaps.tap(settings.getView().findViewById(R.id.memberView));
        LockMemberListActivity members = opened(LockMemberListActivity.class);
        ScreenTaps.layout(members);
        TextView empty = members.findViewById(R.id.tv_empty);
        assertEquals(members.getString(R.string.ble_lock_no_member), empty.getText().toString());
        // The empty message must be shown with a real height, not only set.
        assertTrue(empty.isShown() && empty.getHeight() > 0);

        tapOnScreen(members.findViewById(R.id.navigationBar).findViewById(R.id.right_iv));
        CommonBleConnectActivity connect = opened(CommonBleConnectActivity.class);
        // The connection screen carries the add-member class name under "type_to_when_connect",
        // the screen it opens once connected.
        assertEquals(BleAddMemberActivity.class.getName(), connect.getIntent().getStringExtra("type_to_when_connect"));
    }

    /** The member list as a member's settings open it while a lock is being added (type_to 1), after its member was deleted: "no member" and Done shown; Done connects to the lock over Bluetooth (here: not supported). */
    @Test
    public void theEmptyMemberListsDoneWhileTheLockIsAddedConnectsToTheLock() {
        // type_to 1 marks the list as opened while a lock is being added; with no member the empty
        // message and Done show.
        LockMemberListActivity members = started(LockMemberListActivity.class, new Intent().putExtra("device", backDoorLock()).putExtra("type_to", 1));
        assertTrue(members.findViewById(R.id.tv_empty).isShown());
        View done = members.findViewById(R.id.btnEmptyDone);
        tapOnScreen(done);
        StandInLogin.pass(200);
        assertTrue(notSupportedShown(members));
    }

    /** A shown dialog says that the phone has no Bluetooth LE. */
    private static boolean notSupportedShown(Activity screen) {
        String notSupported = screen.getString(R.string.dialog_content_ble_not_suport);
        // A non-null result means some shown dialog displays the not-supported text.
        return ScreenTaps.shownDialog(ScreenTaps.shows(notSupported)) != null;
    }

    /** The add-member screen, as the member list opens it once the lock is connected: "Add temporary user" opens the name screen for the lock. */
    @Test
    public void addTemporaryUserOpensItsNameScreen() {
        // type_to 0 opens the add-member screen the way the member list does once connected.
        BleAddMemberActivity add = started(BleAddMemberActivity.class, new Intent().putExtra("device", backDoorLock()).putExtra("type_to", 0));
        tapOnScreen(add.findViewById(R.id.ll_add_temp_user));
        BleLockMemberNameActivity name = opened(BleLockMemberNameActivity.class);
        // The name screen receives the same lock Device, checked by its name.
        assertEquals("Back door lock", ((Device) name.getIntent().getSerializableExtra("device")).getDeviceName());
    }

    /** The password screen, as a member's settings open it once the lock is connected: Next submits the password, which connects to the lock over Bluetooth (here: not supported). */
    @Test
    public void nextOnThePasswordScreenConnectsToTheLock() {
        // A member with authorizedId 1 and the lock's extAddr; the intent also carries
        // authorizedId 1 and password position 0.
        DoorUserBind member = new DoorUserBind();
        member.setAuthorizedId(1);
        member.setExtAddr("0017001700170017");
        Intent intent = new Intent().putExtra("device", backDoorLock()).putExtra("authorizedId", 1)
                .putExtra("ble_pwd_pos", 0).putExtra("ble_door_user", member);
        AddPasswordActivity password = started(AddPasswordActivity.class, intent);
        // With these extras the screen must stay open rather than finish at once.
        assertFalse(password.isFinishing());
        View next = password.findViewById(R.id.nextButton);
        assertEquals(password.getString(R.string.next), ((TextView) next).getText().toString());
        tapOnScreen(next);
        StandInLogin.pass(200);
        // Submitting reaches the Bluetooth connection, which ends in the not-supported dialog.
        assertTrue(notSupportedShown(password));
    }
}
