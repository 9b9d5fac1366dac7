package com.zenlavex.homemate.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.core.load.server.ServerLoader;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.dao.FreshDatabase;
import com.zenlavex.homemate.dns.ConnectionManager;
import com.zenlavex.homemate.model.base.RequestKeyManager;
import com.zenlavex.yidongtwo.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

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
        FreshDatabase.open(app);
        // Each test has a new application: the sign-in singletons that keep the application they
        // were made with (for its settings and keys) are made again, as in a new process.
        setStatic(com.zenlavex.homemate.model.login.LoginManager.class, "instance", null);
        setStatic(com.zenlavex.homemate.core.LoginManager.class, "instance", null);
        setStatic(ServerLoader.class, "instance", null);
        setStatic(ReconnectManager.class, "instance", null);
        setStatic(RequestKeyManager.class, "appContext", app);
        // Nor does a new process hold the connections that an earlier test's threads opened, whose
        // answers went to that test's application.
        ConnectionManager.init();
        // Nor the thread pools whose threads still wait on those connections.
        setStatic(ThreadPoolManager.class, "instance", null);
        Constructor<RequestKeyManager> keyManager = RequestKeyManager.class.getDeclaredConstructor();
        keyManager.setAccessible(true);
        setStatic(Class.forName(RequestKeyManager.class.getName() + "$SingletonHolder"), "INSTANCE", keyManager.newInstance());
        // The login screen's background slides forever; frames then come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        // The window is not shown, so the sliding background never asks for frames and idle() ends.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).create().start().postCreate(null).resume().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return login;
    }

    /** Types the account, taps login; the screen the app opens next, or null when it shows a message instead. */
    public static Intent signIn(LoginActivity login, String user, String password) {
        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.userName_et)).setText(user);
        ((EditText) login.findViewById(R.id.password_et)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        Intent[] next = new Intent[1];
        passUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                || ShadowToast.getLatestToast() != null);
        return next[0];
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Lets the time pass. */
    public static void pass(long millis) {
        long end = System.currentTimeMillis() + millis;
        passUntil(() -> System.currentTimeMillis() >= end);
    }

    /** Lets time pass (the app's threads answer, the main looper's clock moves) until the condition holds, at most 30 s. */
    public static void passUntil(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
