/*
 * Walks the app's start-up the way the system would and prints each screen. run prepares the
 * environment (servers, the music library's bound service, the push service, storage permissions,
 * paused frames) and launches LaunchActivity. It then repeatedly lets the current screen's timers
 * run and launches whatever screen that screen started, up to MAX_SCREENS. When login.user is set,
 * signIn fills in and submits the login screen once it is reached, then prints what the sign-in
 * stored; print and printViews write out each screen's visible text views, and print is shared
 * with the other launch runs.
 */
package com.zenlavex.homemate.common.launch;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.smartlib.tcp.MinaTcpService;
import com.zenlavex.homemate.service.InfoPushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.yidongtwo.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandIns;

/**
 * Start of the app under Robolectric: the host creates the application that the manifest names,
 * LaunchActivity is launched, and every screen the app starts next is launched in turn, the way
 * the system would, until the app starts no further screen. Each screen reached is printed with
 * what it shows. The stand-in servers of stubs/standin are started first. With an account given
 * as settings (login.user, login.password), it is typed into the login screen and its login
 * button tapped, as a person would.
 * Run: mvn test -Dtest=AppRun [-Dlogin.user=demo@example.com -Dlogin.password=demo1234]
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    /**
     * Caps the chain of launched screens, so screens that keep starting one another end the run
     * after 10 hops instead of looping.
     */
    private static final int MAX_SCREENS = 10;

    @Test
    public void run() throws Exception {
        // The servers that the app talks to: stand-ins on this machine (stubs/standin).
        StandIns.startAll();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        ShadowApplication shadowApp = shadowOf(app);
        // The system binds the music library's connection service for the app (MinaTcpManager).
        Intent musicService = new Intent(app, MinaTcpService.class);
        // Any bindService with this intent is answered with the binder of a MinaTcpService created
        // here, since Robolectric binds nothing by itself.
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(musicService, new ComponentName(app, MinaTcpService.class),
                Robolectric.buildService(MinaTcpService.class, musicService).create().get().onBind(musicService));
        // The push service, which the app's centre service starts once its init is done (Robolectric
        // creates no service that the app starts): pushed messages reach the app from the sign-in on.
        Robolectric.buildService(InfoPushService.class).create();
        // The launch screen asks for storage access first; the user grants it.
        shadowApp.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The login screen's background slides forever; frames then come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        // setup runs create, start, resume and the first layout, so LaunchActivity's own start-up
        // code has run before it is printed.
        Activity current = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        print(current);
        for (int i = 0; i < MAX_SCREENS; i++) {
            // Let the screen's own timers (launch countdown, delayed messages) run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            if (current instanceof LoginActivity && System.getProperty("login.user") != null) {
                // signIn runs in every round in which the login screen is current, as long as
                // login.user is set.
                signIn(current, shadowApp);
            }
            // getNextStartedActivity takes the intent off the queue, so each started screen is
            // launched once.
            Intent next = shadowApp.getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                // A screen started by its action: the system opens the one whose filter matches.
                ResolveInfo resolved = app.getPackageManager().resolveActivity(next, 0);
                if (resolved != null) {
                    // Only a resolved intent becomes explicit; an unresolved one keeps no
                    // component and ends the loop below, just like a missing one.
                    next.setClassName(app, resolved.activityInfo.name);
                }
            }
            if (next == null || next.getComponent() == null) {
                break;
            }
            // asSubclass throws if the named class is not an Activity, which ends the run with
            // that error.
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // The screen is built with the intent that started it, so its extras reach it through
            // getIntent.
            current = Robolectric.buildActivity(screen, next).setup().get();
            print(current);
        }
        // When MAX_SCREENS is reached, current is the tenth screen launched, even if it started
        // another.
        System.out.println("Reached: " + current.getClass().getName());
        // What the last screen shows once its own timers have run.
        print(current);
    }

    /** Types the account of the settings into the login screen, taps login and waits for the answer. */
    private static void signIn(Activity login, ShadowApplication shadowApp) throws InterruptedException {
        // The password defaults to an empty string when login.password is not set.
        String user = System.getProperty("login.user");
        System.out.println("Signing in as " + user);
        ((EditText) login.findViewById(R.id.userName_et)).setText(user);
        ((EditText) login.findViewById(R.id.password_et)).setText(System.getProperty("login.password", ""));
        login.findViewById(R.id.login_btn).performClick();
        // The app talks to the server on its own threads and hands the results to the main looper;
        // the clock moves as time passes, so that screen frames (and the app's timers) come.
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowApp.peekNextStartedActivity();
            // && binds tighter than ||, so the wait ends on an explicitly started screen or on any
            // toast.
            if (started != null && started.getComponent() != null || ShadowToast.getLatestToast() != null) {
                break;
            } else if (started != null) {
                // A started intent with no component is taken off the queue and printed, so the
                // next peek sees whatever comes after it.
                System.out.println("Login screen asks the system for: " + shadowApp.getNextStartedActivity());
            }
            // Sleeping gives the app's own threads real time to work between looper passes.
            Thread.sleep(100);
        }
        System.out.println("Login screen says: " + ShadowToast.getTextOfLatestToast());
        // What the sign-in stored in the app's database for the family.
        String familyId = FamilyManager.getCurrentFamilyId();
        // A null family id means the sign-in stored no family, so there is nothing to list.
        if (familyId == null) {
            return;
        }
        List<String> rooms = new ArrayList<>();
        for (Room room : RoomDao.getInstance().listByFamilyId(familyId)) {
            rooms.add(room.getRoomName());
        }
        List<String> devices = new ArrayList<>();
        // Devices are read through DeviceDao's join with the userGatewayBind table on uid,
        // filtered to this family id.
        for (Device device : DeviceDao.getInstance().queryJoinList("userGatewayBind", "uid", "uid", "familyId = ?", new String[]{familyId})) {
            devices.add(device.getDeviceName());
        }
        System.out.println("Family " + familyId + ": rooms " + rooms + ", devices " + devices);
    }

    static void print(Activity activity) {
        // Pending main-looper work runs first, so the printed views include any updates already
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== Screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        printViews(activity.getWindow().getDecorView(), "  ");
    }

    private static void printViews(View view, String indent) {
        // Skipping a view that is not VISIBLE also skips its children, so nothing inside a hidden
        // group is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = textView.getText() == null ? "" : textView.getText().toString();
            String hint = textView.getHint() == null ? "" : textView.getHint().toString();
            // Text views with neither text nor hint are left out, except EditText, which is
            // printed even when empty so that input fields always show.
            if (text.length() > 0 || hint.length() > 0 || view instanceof EditText) {
                String id = "";
                if (view.getId() != View.NO_ID) {
                    try {
                        // Ids without a resource entry make getResourceEntryName throw, so the
                        // number is printed instead.
                        id = "#" + view.getResources().getResourceEntryName(view.getId());
                    } catch (RuntimeException e) {
                        id = "#" + view.getId();
                    }
                }
                System.out.println(indent + view.getClass().getSimpleName() + id + ": \"" + text + "\""
                        + (hint.length() > 0 ? " (hint \"" + hint + "\")" : ""));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The same indent is passed down, so the output is a flat list in layout order.
                printViews(group.getChildAt(i), indent);
            }
        }
    }
}
