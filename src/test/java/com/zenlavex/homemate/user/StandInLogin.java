package com.zenlavex.homemate.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lib.smartlib.MinaTcpManager;
import com.zenlavex.homemate.api.ControlApi;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.common.pager.FragmentListPagerAdapter;
import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.core.load.LoadNotifier;
import com.zenlavex.homemate.core.load.table.LoadTableManager;
import com.zenlavex.homemate.core.load.server.ServerLoader;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.dao.FreshDatabase;
import com.zenlavex.homemate.dns.ConnectionManager;
import com.zenlavex.homemate.model.base.BaseEventRequest;
import com.zenlavex.homemate.model.base.RequestKeyManager;
import com.zenlavex.homemate.model.push.InfoPushManager;
import com.zenlavex.homemate.model.push.InfoPushNotifier;
import com.zenlavex.homemate.model.velravik.VelravikTokenModel;
import com.zenlavex.homemate.message.PushMessageCache;
import com.zenlavex.homemate.update.UpdateManager;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.DebounceUtil;
import com.zenlavex.yidongtwo.R;

import androidx.test.platform.app.InstrumentationRegistry;

import de.greenrobot.event.EventBus;

import org.apache.mina.core.service.IoService;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandIns;

/**
 * Test helper: signs in as a person would, through the login screen, against the stand-in home
 * server (stubs/standin), and lets time pass while the app's own threads talk to it.
 */
public final class StandInLogin {

    private StandInLogin() {
    }

    /** The login screen of a fresh app database, with the stand-in servers running. */
    public static LoginActivity openLoginScreen() throws Exception {
        StandIns.startAll();
        Application app = RuntimeEnvironment.getApplication();
        // Each call opens a fresh database, so whatever a later sign-in shows must come from the
        // servers.
        FreshDatabase.open(app);
        // Each test has a new application: the sign-in singletons that keep the application they
        // were made with (for its settings and keys) are made again, as in a new process.
        setStatic(com.zenlavex.homemate.model.login.LoginManager.class, "instance", null);
        setStatic(com.zenlavex.homemate.core.LoginManager.class, "instance", null);
        setStatic(ServerLoader.class, "instance", null);
        setStatic(ReconnectManager.class, "instance", null);
        // And the table loads, whose loads still pending for an earlier test's application would
        // hold back the same table's load (the distribution box's energy) for ever.
        setStatic(LoadTableManager.class, "instance", null);
        // And the camera platform's token request, whose commands carry the server session stored in
        // its application (an earlier test's session, which the home server answers in that session's key).
        setStatic(VelravikTokenModel.class, "instance", null);
        // RequestKeyManager's context points at this application before its singleton holder gets
        // a new instance below.
        setStatic(RequestKeyManager.class, "appContext", app);
        // And the file provider's roots, which it keeps from the first test's folders (each test has its own).
        setStatic(android.support.v4.content.FileProvider.class, "sCache", new java.util.HashMap<>());
        // Nor the classes that keep the application they were loaded with (its settings, keys, locale).
        setStatic(com.zenlavex.homemate.api.BaseApi.class, "context", app);
        setStatic(com.zenlavex.homemate.util.LocaleUtil.class, "appContext", app);
        // The one control facade's controller and the breakers' query read the user from the application they were made with.
        Constructor<?> controller = Class.forName(ControlApi.class.getName() + "$1").getDeclaredConstructor(android.content.Context.class);
        controller.setAccessible(true);
        setStatic(ControlApi.class, "controller", controller.newInstance(app));
        // Assigned directly: the query model keeps its instance, and only its context is pointed
        // at this application.
        com.zenlavex.homemate.model.distributionbox.ControllerDataQueryModel.getInstance().mContext = app;
        // Nor the pushed messages' handlers, which hold the screens that an earlier test showed. The
        // handler of this test's push service, started before its login screen as the app starts it
        // at launch, stays: dropped, it left the pushes on the event bus with no one to take them.
        Field pushManager = InfoPushManager.class.getDeclaredField("instance");
        pushManager.setAccessible(true);
        Field pushContext = BaseEventRequest.class.getDeclaredField("mContext");
        pushContext.setAccessible(true);
        // mContext is a BaseEventRequest field read from the push manager, so the manager must be
        // a BaseEventRequest. It is dropped only when it belongs to another application, and it is
        // unregistered from the event bus first so that the bus stops delivering to it.
        if (pushManager.get(null) != null && pushContext.get(pushManager.get(null)) != app) {
            EventBus.getDefault().unregister(pushManager.get(null));
            pushManager.set(null, null);
        }
        setStatic(InfoPushNotifier.class, "instance", null);
        // Nor the Personal tab's account picture request, which answers into an earlier test's application.
        setStatic(PersonalFragment.class, "iconCallback", null);
        PushMessageCache.getInstance().clear();
        // Nor the screens that an earlier test left listening for the server's change notices (a
        // family's details screen loads its family's data on them, into that test's application).
        ((Collection<?>) field(LoadNotifier.getInstance(app), "listeners")).clear();
        // Nor the local broadcasts' dispatcher, which hands receivers an earlier test's application.
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        // Nor does a new process hold the connections that an earlier test's threads opened, whose
        // answers went to that test's application.
        ConnectionManager.init();
        // Nor the event bus's main-thread deliveries that an earlier test left queued.
        clearMainThreadPoster();
        // A new RequestKeyManager, made through its declared no-argument constructor, replaces the
        // singleton holder's INSTANCE after appContext has been set above.
        Constructor<RequestKeyManager> keyManager = RequestKeyManager.class.getDeclaredConstructor();
        keyManager.setAccessible(true);
        setStatic(Class.forName(RequestKeyManager.class.getName() + "$SingletonHolder"), "INSTANCE", keyManager.newInstance());
        // The login screen's background slides forever; frames then come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        // The window is not shown, so the sliding background never asks for frames and idle() ends.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).create().start().postCreate(null).resume().get();
        // Runs what the screen posted while it came up; the call ends because frames are paused
        // and the window is not shown.
        shadowOf(Looper.getMainLooper()).idle();
        // Starts recorded so far are dropped, so a caller's next getNextStartedActivity sees only
        // what its own sign-in starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return login;
    }

    /**
     * Ends, after each test of the class, what the test started in the app: its message
     * connections to the stand-in home server, its requests on the app's thread pools and its
     * HTTP request threads. Nothing that they would post to the main looper then reaches the next
     * test (a late answer posted while the next test set up ran there first).
     */
    public static TestRule endsItsRun() {
        // ExternalResource.after runs after every test of the class, passed or failed; checked
        // exceptions are wrapped because after() declares none.
        return new ExternalResource() {
            @Override
            protected void after() {
                try {
                    endRun();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        };
    }

    private static void endRun() throws Exception {
        Object app = RuntimeEnvironment.getApplication();
        // These resources are torn down only for the app's own application; otherwise nothing is
        // done.
        if (!(app instanceof ViHomeApplication)) {
            return;
        }
        // The connections close and their I/O threads end; a new connector waits for the next sign-in.
        Field connectorField = ConnectionManager.class.getDeclaredField("connector");
        connectorField.setAccessible(true);
        // Read before shutdown so that the connector which served this test is the one disposed
        // of; dispose(true) waits for its I/O threads to end, and init then sets up the next
        // connector.
        IoService connector = (IoService) connectorField.get(null);
        ConnectionManager.shutdown();
        connector.dispose(true);
        ConnectionManager.init();
        // So does the music service's player connection, as the app closes it.
        MinaTcpManager.getInstance().disconnect();
        // The answers already received are handled on the app's pools: they finish here.
        for (Field pool : ThreadPoolManager.class.getDeclaredFields()) {
            if (ExecutorService.class.isAssignableFrom(pool.getType())) {
                pool.setAccessible(true);
                ThreadPoolExecutor executor = (ThreadPoolExecutor) pool.get(ThreadPoolManager.getInstance());
                for (int i = 0; i < 100 && (executor.getActiveCount() > 0 || !executor.getQueue().isEmpty()); i++) {
                    Thread.sleep(50);
                }
            }
        }
        // The application's HTTP requests stop with their threads (each test has a new application).
        Field queueField = ViHomeApplication.class.getDeclaredField("mRequestQueue");
        queueField.setAccessible(true);
        // Stopped only if the application made a queue.
        if (queueField.get(app) != null) {
            ((RequestQueue) queueField.get(app)).stop();
        }
        // Nor does a new process hold the app's settings that a sign-in loaded from the app-info server.
        ViHomeApplication.sAppSetting = null;
        // Nor the update manager, whose listeners are the main screens that the test left: a later
        // check (or this test's, answered late) showed their update offer after their app was gone.
        Field updates = UpdateManager.class.getDeclaredField("instance");
        updates.setAccessible(true);
        // The listeners are emptied first, then the static instance is set to null.
        if (updates.get(null) != null) {
            ((List<?>) field(updates.get(null), "listeners")).clear();
        }
        updates.set(null, null);
        // Nor the push handler, which a push service that the next test starts before its login screen would take up.
        Field pushManager = InfoPushManager.class.getDeclaredField("instance");
        pushManager.setAccessible(true);
        // Unregistered before it is dropped, so the event bus no longer calls it.
        if (pushManager.get(null) != null) {
            EventBus.getDefault().unregister(pushManager.get(null));
            pushManager.set(null, null);
        }
        // Done last, after the threads that post to the poster have been stopped or drained.
        clearMainThreadPoster();
    }

    /**
     * Drops the event bus's main-thread deliveries that are queued: Robolectric drops the main
     * looper's messages after each test, and the bus's poster would wait for its dropped message
     * for ever, so no answer that a network thread posts would reach the screens (the sign-in
     * then stopped after the key exchange).
     */
    private static void clearMainThreadPoster() throws Exception {
        Object poster = field(EventBus.getDefault(), "mainThreadPoster");
        // The poster's own monitor is held while the queue is drained and the flag is reset, so no
        // delivery is enqueued in between.
        synchronized (poster) {
            Object queue = field(poster, "queue");
            Method poll = queue.getClass().getDeclaredMethod("poll");
            poll.setAccessible(true);
            // poll is called until it returns null, which empties the queue.
            while (poll.invoke(queue) != null) {
            }
            Field active = poster.getClass().getDeclaredField("handlerActive");
            active.setAccessible(true);
            // With handlerActive false, the poster's next delivery sends a new message to the
            // looper instead of waiting for the dropped one.
            active.set(poster, false);
        }
    }

    /** Types the account, taps login; the screen the app opens next, or null when it shows a message instead. */
    public static Intent signIn(LoginActivity login, String user, String password) {
        // Reset first, so an older message cannot end the wait below.
        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.userName_et)).setText(user);
        ((EditText) login.findViewById(R.id.password_et)).setText(password);
        // A direct click, without the debounce reset or layout that ScreenTaps.tap performs.
        login.findViewById(R.id.login_btn).performClick();
        Intent[] next = new Intent[1];
        // Stops at the first started screen or message, or after 30 s; next[0] holds the screen,
        // or null if only a message appeared or nothing did.
        passUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                || ShadowToast.getLatestToast() != null);
        return next[0];
    }

    /**
     * Registers a new email account through the registration screen, with the code that the
     * server sends to it (here: writes to its log).
     */
    public static void register(String account, String password) {
        // A new email registration screen, built for this call.
        Activity screen = Robolectric.buildActivity(RegisterEmailActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_register_account)).setText(account);
        // Taps get-code and reads the code that the server logs; the code field then gets it as
        // typed text.
        String code = codeSentTo(account, screen.findViewById(R.id.tv_register_get_code));
        ((EditText) screen.findViewById(R.id.et_register_code)).setText(code);
        ((EditText) screen.findViewById(R.id.et_register_password)).setText(password);
        screen.findViewById(R.id.btn_register).performClick();
        // Waits up to 30 s for the screen to finish, and returns either way.
        passUntil(screen::isFinishing);
    }

    /** Taps the view that asks for a verification code; the code that the server sends to the account (here: writes to its log). */
    public static String codeSentTo(String account, View view) {
        // System.out is teed, so every byte goes to the real output and to the buffer, flushed at
        // each line; the real stream is restored in finally even if the tap fails.
        PrintStream out = System.out;
        ByteArrayOutputStream mailbox = new ByteArrayOutputStream();
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                mailbox.write(b);
            }
        }, true));
        try {
            ScreenTaps.tap(view);
            // Waits up to 30 s for the server's line that names the account.
            passUntil(() -> mailbox.toString().contains("code for " + account));
        } finally {
            System.setOut(out);
        }
        Matcher code = Pattern.compile("code for " + Pattern.quote(account) + ": (\\d+)").matcher(mailbox.toString());
        return code.find() ? code.group(1) : "";
    }

    /**
     * Personal -> the user row -> the phone row: binds the phone number with the code that the
     * server sends to it; the phone screen, which the binding closes.
     */
    public static UserPhoneBindActivity bindPhone(MainActivity main, String phone) {
        // The Personal tab's user row, tapped with the shown and height checks.
        ScreenTaps.tap(personalTab(main).findViewById(R.id.iv_personal_user_layout));
        UserActivity page = shown(UserActivity.class);
        // The first child of the content root's first child is the phone row, found by position;
        // StandInLogin.tap clicks it without layout checks.
        tap(((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0));
        UserPhoneBindActivity bind = shown(UserPhoneBindActivity.class);
        ((EditText) bind.findViewById(R.id.et_bind_phone)).setText(phone);
        // Tapping next sends the code, which is read from the server's log, and leads to the
        // identify screen that is waited for below.
        String code = codeSentTo(phone, bind.findViewById(R.id.btn_bind_next));
        UserPhoneIdentifyActivity identify = shown(UserPhoneIdentifyActivity.class);
        ((EditText) identify.findViewById(R.id.et_identify_code)).setText(code);
        tap(identify.findViewById(R.id.btn_identify_confirm));
        // Up to 30 s for the binding to finish the bind screen.
        passUntil(bind::isFinishing);
        return bind;
    }

    /** The screen of this kind that the app starts next (others it starts meanwhile are passed over), shown. */
    public static <T extends Activity> T shown(Class<T> screen) {
        Intent[] next = new Intent[1];
        // Each poll takes one recorded start off the queue; starts of other screens are dropped,
        // not kept for later.
        passUntil(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            boolean found = intent != null && intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName());
            next[0] = found ? intent : null;
            return found;
        });
        // If the screen is not found within 30 s, the test fails with the screen's name.
        if (next[0] == null) {
            throw new AssertionError(screen.getName() + " not started");
        }
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    /**
     * Destroys the screens that have finished, as Android does once the next screen shows;
     * Robolectric leaves them created, with their listeners (pushes, events) still registered.
     */
    public static void destroyFinished() throws Exception {
        Field stack = AppManager.class.getDeclaredField("activityStack");
        stack.setAccessible(true);
        // Walks a copy of the stack, so the loop is unaffected if destroying a screen changes it.
        // Only finishing, undestroyed screens of this test's application are destroyed, through
        // the instrumentation's onDestroy call.
        for (Activity screen : new ArrayList<>((List<Activity>) stack.get(AppManager.getInstance()))) {
            if (screen.isFinishing() && !screen.isDestroyed() && screen.getApplication() == RuntimeEnvironment.getApplication()) {
                InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
            }
        }
    }

    /** The main screen's Personal tab (the tab's tap), laid out. */
    public static View personalTab(MainActivity main) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(PersonalFragment.class.getName());
        // Waits until the tab's list exists, then lays the window out 1600 px high so that a long
        // menu binds all its rows.
        passUntil(() -> main.findViewById(R.id.lv_personal) != null);
        return ScreenTaps.laidOut(main.getWindow().getDecorView(), 1600);
    }

    /** A tap at a person's pace: the app ignores taps closer together than its debounce window (on the wall clock). */
    public static void tap(View view) {
        // Resets the debounce, then clicks without any layout or visibility check.
        DebounceUtil.resetLastTime();
        view.performClick();
    }

    /**
     * Android's record of the screen on top, which the app asks before it shows a pushed message:
     * Robolectric keeps none.
     */
    public static void onTop(Class<? extends Activity> screen) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), screen);
        Context app = RuntimeEnvironment.getApplication();
        // Replaces Robolectric's task list with this one task, whose top is the screen.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the owner's runtime class, so the field must be declared
        // there and not in a superclass.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // Static fields only: null is passed as the owner to set.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The home page's row of the named device: the user swipes through the rooms and scrolls each room's devices. */
    public static View homeDeviceRow(Activity main, String name) {
        ViewPager rooms = main.findViewById(R.id.devicesViewPager);
        // Waits for the pager to have at least one room page.
        passUntil(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() > 0);
        for (int page = 0; page < rooms.getAdapter().getCount(); page++) {
            // No smooth scroll, so the page changes at once.
            rooms.setCurrentItem(page, false);
            // Copied to a final local because the lambda below needs one.
            final int shown = page;
            // Waits for the page's device list to exist with items; a page that never shows one
            // times out after 30 s and is skipped below.
            passUntil(() -> roomDevices(rooms, shown) != null && roomDevices(rooms, shown).getAdapter().getItemCount() > 0);
            RecyclerView devices = roomDevices(rooms, page);
            for (int i = 0; devices != null && i < devices.getAdapter().getItemCount(); i++) {
                // Each position is scrolled into view and the looper's clock is run 100 ms, so the
                // rows bound at that moment can be searched.
                devices.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                for (int c = 0; c < devices.getChildCount(); c++) {
                    TextView text = devices.getChildAt(c).findViewById(R.id.nameTextView);
                    if (text != null && name.equals(text.getText().toString())) {
                        return devices.getChildAt(c);
                    }
                }
            }
        }
        // No room has a device row with that name.
        return null;
    }

    /** The device list of the pager's room page, once the page shows one. */
    private static RecyclerView roomDevices(ViewPager rooms, int page) {
        // The page's fragment has no view until it is created, and even then the list or its
        // adapter may be missing; null is returned in each case.
        View view = ((FragmentListPagerAdapter) rooms.getAdapter()).getItem(page).getView();
        RecyclerView devices = view == null ? null : (RecyclerView) view.findViewById(R.id.deviceGridView);
        return devices == null || devices.getAdapter() == null ? null : devices;
    }

    /** Lets the time pass. */
    public static void pass(long millis) {
        // A wall-clock deadline, reached in passUntil's steps of at least 100 ms: pass(500) takes
        // about five steps, and anything over 30 s is cut at 30 s.
        long end = System.currentTimeMillis() + millis;
        passUntil(() -> System.currentTimeMillis() >= end);
    }

    /** Lets time pass (the app's threads answer, the main looper's clock moves) until the condition holds, at most 30 s. */
    public static void passUntil(BooleanSupplier condition) {
        // Each round moves the looper's clock 100 ms and runs what is due, then sleeps 100 ms of
        // wall time for the app's threads, for at most 300 rounds. It also returns when time runs
        // out, so callers check the outcome themselves.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as an unchecked error, so callers need not declare
                // it.
                throw new IllegalStateException(e);
            }
        }
    }
}
