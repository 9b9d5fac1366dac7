/*
 * Walks an RF socket from pairing to a second sign-in through the app's screens under Robolectric,
 * with ViCenterService created. The pairing screen's steps are a ViewPager searched as a whole, so
 * shownWith picks the laid-out view with an id. The pairing result dialog is searched by
 * matchedButton. The pairing screen's result is passed to the hub by hand, after which the
 * socket's control screen is found opened. Its on and off keys are checked against the stored
 * status through switchedTo. The second test rebuilds a control screen from saved state and checks
 * that a key still gets the hub's answer. Both tests close their screens and reload HomeServer in
 * finally.
 */
package com.zenlavex.homemate.device.rfhub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.magiccube.RemoteControlListActivity;
import com.zenlavex.homemate.device.manage.edit.DeviceInfoActivity;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.user.ScreenTaps;
import com.zenlavex.homemate.user.StandInLogin;
import com.zenlavex.yidongtwo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import standin.HomeServer;

/**
 * RF hub -> Add -> Socket -> a brand -> pairing: the hub adds the socket, its test key answers,
 * "It works" opens its control screen, where it is switched; the hub's count lists it and the Clothes airer;
 * the family's other devices stay listed and Personal -> My hub opens; a new sign-in lists them all.
 */
@RunWith(RobolectricTestRunner.class)
public class RfHubPairingTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    /**
     * Every screen opened, in order; opened adds to it and the finally blocks close it newest
     * first.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Test
    public void aPairedRfSocketIsSwitchedAndListedAfterANewSignIn() throws Exception {
        List<ServiceController<?>> services = new ArrayList<>();
        try {
            MainActivity main = ScreenTaps.signedInMain();
            // The app's centre service, which loads the tables that the server tells have changed.
            services.add(Robolectric.buildService(ViCenterService.class).create());
            ScreenTaps.tap(StandInLogin.homeDeviceRow(main, "RF hub"));
            RfHubControlActivity hub = opened(RfHubControlActivity.class);
            ScreenTaps.tap(hub.findViewById(R.id.deviceAdd));
            MatchBrandActivity match = opened(MatchBrandActivity.class);
            // The kinds offered, each a row with its word, down to the last.
            ScreenTaps.layout(match);
            for (int kind : new int[]{R.id.ll_add_device_stb, R.id.ll_add_device_ac, R.id.ll_add_device_tv, R.id.ll_add_device_fan,
                    R.id.ll_add_device_tv_box, R.id.ll_add_device_projection, R.id.ll_add_device_audio}) {
                TextView row = match.findViewById(kind);
                // Each row must be visible, take space and have text; its text is the failure
                // message.
                assertTrue(row.getText().toString(), row.isShown() && row.getHeight() > 0 && row.getText().length() > 0);
            }
            ScreenTaps.tap(match.findViewById(R.id.add_socket_tv));
            // The brand list is waited for before its row is tapped.
            StandInLogin.passUntil(() -> ScreenTaps.withText(match, "Demo sockets") != null);
            ScreenTaps.tap(ScreenTaps.withText(match, "Demo sockets"));
            // Next is looked up with shownWith, since the step pages are searched as a whole.
            ScreenTaps.tap(shownWith(match, R.id.next));
            // The hub added the socket: the pairing test's page, whose test key the socket answers.
            ViewPager steps = match.findViewById(R.id.viewpager);
            // Page 3 is the pairing test's page; the wait ends once the pager has moved there.
            StandInLogin.passUntil(() -> steps.getCurrentItem() == 3);
            assertEquals(3, steps.getCurrentItem());
            ScreenTaps.tap(shownWith(match, R.id.btn_match));
            View works = matchedButton();
            ScreenTaps.tap(works);
            StandInLogin.passUntil(match::isFinishing);
            // Robolectric does not route a finished screen's result to its caller, so the hub is
            // handed the pairing screen's code and data.
            shadowOf(hub).receiveResult(match.getIntent(), shadowOf(match).getResultCode(), shadowOf(match).getResultIntent());

            RfControlActivity socket = opened(RfControlActivity.class);
            Device paired = socket.getDevice();
            assertEquals(77, paired.getDeviceType());
            ScreenTaps.tap(socket.findViewById(R.id.on));
            // Waits for the stored status that the on key gives, value1 0.
            StandInLogin.passUntil(() -> switchedTo(paired, 0));
            assertEquals(0, DeviceStatusDao.getInstance().findByDeviceId(paired.getDeviceId()).getValue1());
            // Lets more than a second of run time pass between the on and off commands.
            StandInLogin.pass(1100);
            ScreenTaps.tap(socket.findViewById(R.id.off));
            StandInLogin.passUntil(() -> switchedTo(paired, 1));
            assertEquals(1, DeviceStatusDao.getInstance().findByDeviceId(paired.getDeviceId()).getValue1());

            // The RF hub's count opens the list of what it counts: the Clothes airer and the socket, not the hub.
            ScreenTaps.tap(StandInLogin.homeDeviceRow(main, "RF hub"));
            // The count row, ll_device_added_num, opens the RF hub's device list.
            ScreenTaps.tap(opened(RfHubControlActivity.class).findViewById(R.id.ll_device_added_num));
            ListView added = opened(RemoteControlListActivity.class).findViewById(R.id.lv_devices);
            // The list's context is its screen, which is laid out so its rows exist.
            ScreenTaps.layout((Activity) added.getContext());
            for (String name : new String[]{"Clothes airer", paired.getDeviceName()}) {
                assertTrue(name, ScreenTaps.find(added, true, ScreenTaps.shows(name)) != null);
            }
            // The hub itself is not among the devices it counts.
            assertNull(ScreenTaps.find(added, true, ScreenTaps.shows("RF hub")));

            // The family's devices of the other hubs and of the RF hub stay listed, and Personal -> My hub opens.
            assertOthersListed(main);
            ListView menu = StandInLogin.personalTab(main).findViewById(R.id.lv_personal);
            // Picks the menu row, by its layout id, that holds the My hub text.
            ScreenTaps.tap(ScreenTaps.find(menu, true, row -> row.getId() == R.id.personalItemLayout && ScreenTaps.withText(row, "My hub") != null));
            DeviceInfoActivity info = opened(DeviceInfoActivity.class);
            assertEquals("demogateway0001", ((TextView) info.findViewById(R.id.uidTextView)).getText().toString());

            // After a second sign-in, the socket must be back both on the home page and in
            // DeviceDao.
            MainActivity again = ScreenTaps.signedInMain();
            assertNotNull(StandInLogin.homeDeviceRow(again, paired.getDeviceName()));
            assertNotNull(DeviceDao.getInstance().getDeviceById(paired.getDeviceId()));
            assertOthersListed(again);
        } finally {
            for (int i = screens.size() - 1; i >= 0; i--) {
                screens.get(i).pause().stop().destroy();
            }
            for (ServiceController<?> service : services) {
                service.destroy();
            }
            HomeServer.reload();
        }
    }

    /** An RF socket's control screen (on the demo RF hub), made again as on a rotation: its keys still reach the hub. */
    @Test
    public void aTurnedRfControlScreenStillSendsItsKeys() throws Exception {
        try {
            ScreenTaps.signedInMain();
            // The stored record dev0016rfairer is given type 77, the type the paired socket
            // carried in the first test.
            Device socket = DeviceDao.getInstance().getDeviceById("dev0016rfairer");
            socket.setDeviceType(77);
            Intent intent = new Intent().putExtra("device", socket);
            ActivityController<RfControlActivity> before = Robolectric.buildActivity(RfControlActivity.class, intent).setup();
            Bundle state = new Bundle();
            // Pause, save, stop and destroy, in the order a rotation follows; this controller is
            // not recorded in screens because it is already destroyed.
            before.pause().saveInstanceState(state).stop().destroy();
            // setup with the bundle hands the saved state to the new screen's creation and restore
            // calls; only this screen is recorded for closing.
            ActivityController<RfControlActivity> turned = Robolectric.buildActivity(RfControlActivity.class, intent).setup(state);
            screens.add(turned);
            ScreenTaps.tap(turned.get().findViewById(R.id.on));
            // Sent: the bar shows its progress until the hub answers.
            View progress = turned.get().findViewById(R.id.title_page_loading_anim);
            // The progress shows right after the tap and must be gone once the hub's answer
            // arrives.
            assertEquals(View.VISIBLE, progress.getVisibility());
            StandInLogin.passUntil(() -> progress.getVisibility() == View.GONE);
            assertEquals(View.GONE, progress.getVisibility());
        } finally {
            for (int i = screens.size() - 1; i >= 0; i--) {
                screens.get(i).pause().stop().destroy();
            }
            HomeServer.reload();
        }
    }

    /** Devices of the demo family on other hubs (ZigBee hub, kettle) and on the RF hub, as the home page lists them. */
    private static void assertOthersListed(MainActivity main) {
        for (String name : new String[]{"Back door lock", "Ceiling light", "Kettle", "Clothes airer"}) {
            assertNotNull(name, StandInLogin.homeDeviceRow(main, name));
        }
    }

    private <T extends Activity> T opened(Class<T> screen) {
        return ScreenTaps.opened(screen, screens).get();
    }

    /** The view of the id among the pairing steps' pages shown, laid out. */
    private static View shownWith(Activity screen, int id) {
        ScreenTaps.layout(screen);
        // After a fresh layout, the non-zero height keeps a view with the id that has not been
        // laid out from being picked.
        return ScreenTaps.find(screen.getWindow().getDecorView(), true, view -> view.getId() == id && view.getHeight() > 0);
    }

    /** The "It works" button of the pairing result dialog, among the dialogs shown. */
    private static View matchedButton() {
        // The dialog holding a view with that id is found first, then the button is read from it.
        return ScreenTaps.dialog(view -> view.getId() == R.id.matchedButton).findViewById(R.id.matchedButton);
    }

    /** The socket's state as the app keeps it: value1 0 on, 1 off. */
    private static boolean switchedTo(Device device, int value1) {
        // The null check lets this be polled before the device has any status row, without
        // throwing.
        return DeviceStatusDao.getInstance().findByDeviceId(device.getDeviceId()) != null
                && DeviceStatusDao.getInstance().findByDeviceId(device.getDeviceId()).getValue1() == value1;
    }
}
