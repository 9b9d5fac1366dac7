/*
 * Test helpers that drive screens the way a user does. They sign the demo account in and build the
 * main screen, switch its tabs, and launch the screen that a tap started from the intent
 * Robolectric recorded. They lay windows out 480 px wide and tap or stroke views after checking
 * that they are shown and have a height. They also find views and dialogs by their text. Taps lay
 * the view's window out first, so visibility and size come from a real layout; waits go through
 * StandInLogin.passUntil.
 */
package com.zenlavex.homemate.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.util.DebounceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.Predicate;

/**
 * Test helper: the main screen after the demo account's sign-in, the screens that taps start
 * (launched as the system would, laid out as on a 480x800 phone), the views by their text.
 */
public final class ScreenTaps {

    private ScreenTaps() {
    }

    /** Signs the demo account in through the login screen; the main screen it then opens. */
    public static MainActivity signedInMain() throws Exception {
        // The sign-in must open a screen; the main screen is then built anew, not from the
        // sign-in's intent.
        assertNotNull(StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234"));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Shows the main screen's bottom tab of the fragment (what the tab's tap calls), laid out. */
    public static void showTab(Activity main, Class<?> fragment) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(fragment.getName());
        // Half a second of wall time, in passUntil's 100 ms steps, for the tab's fragment to come
        // up before the layout.
        StandInLogin.pass(500);
        layout(main);
    }

    /** Launches the screen that the last tap started. */
    public static ActivityController<? extends Activity> next() throws Exception {
        // Taken from the application, so a start made by any screen counts; the intent must name
        // its class, which is loaded and checked to be an Activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("a screen was started", intent);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        layout(screen.get());
        return screen;
    }

    /** The screen of the type that the app starts next (waited for), created and shown; kept among the screens to close. */
    public static <T extends Activity> ActivityController<T> opened(Class<T> screen, List<ActivityController<?>> screens) {
        Intent[] next = new Intent[1];
        // Polls for up to 30 s and keeps the first start seen; the assertion fails if that start
        // is another screen.
        StandInLogin.passUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, next[0]).setup();
        // Recorded for the caller, which destroys it.
        screens.add(controller);
        // 200 ms for the work that the new screen posts while it starts.
        StandInLogin.pass(200);
        return controller;
    }

    /** Lays the screen out as on a 480x800 phone; a list binds its rows only then. */
    public static void layout(Activity screen) {
        // 800 px high, so only the rows that fit that height are bound.
        laidOut(screen.getWindow().getDecorView(), 800);
    }

    /** The view laid out 480 px wide and this high (lists bind the rows that fit). */
    public static View laidOut(View view, int height) {
        // EXACTLY specs force the size whatever the views ask for; layout then places the view at
        // the window's origin.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, height);
        return view;
    }

    /** Taps the view as a user can, at a person's pace (StandInLogin.tap): its window laid out anew, it must be shown and have a height. */
    public static void tap(View view) {
        assertNotNull("a view to tap", view);
        // Cleared first so the app's debounce does not swallow a tap that comes too soon after the
        // last one on the wall clock.
        DebounceUtil.resetLastTime();
        // The whole window is laid out, so isShown and the height below reflect a real layout; a
        // view with zero height could take no tap from a user.
        laidOut(view.getRootView(), 800);
        assertTrue("shown: " + view, view.isShown());
        assertTrue("has a height: " + view, view.getHeight() > 0);
        if (view.getParent() instanceof AdapterView && !view.hasOnClickListeners()) {
            // A list's row without a listener of its own: the list takes the tap as its item's click.
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            // The row's position in the adapter, not its child index, passed with the adapter's id
            // for that position.
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else if (view.getParent() instanceof RecyclerView && !view.hasOnClickListeners()) {
            // A RecyclerView's row without a listener of its own: the list's touch listeners take the tap at its centre.
            RecyclerView list = (RecyclerView) view.getParent();
            // getX and getY are relative to the list, so the centre is in the list's own
            // coordinates, which its dispatchTouchEvent expects.
            float x = view.getX() + view.getWidth() / 2f;
            float y = view.getY() + view.getHeight() / 2f;
            long time = SystemClock.uptimeMillis();
            // Down and up 50 ms apart at one point, which a touch listener takes as a tap; the
            // meta state is 0.
            list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        } else {
            view.performClick();
        }
    }

    /** A finger on the shown view at height y, its window laid out anew: down at fromX, moved in steps to toX, up there (a tap when they are equal). */
    public static void stroke(View view, float y, float fromX, float toX) {
        // Laid out as for tap, so the shown and height checks reflect the current window.
        laidOut(view.getRootView(), 800);
        assertTrue("shown: " + view, view.isShown() && view.getHeight() > 0);
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // Four moves 20 ms apart, a quarter of the way each: from 0 to 200 they reach 50, 100, 150
        // and 200; there are none when fromX equals toX.
        for (int i = 1; i <= 4 && fromX != toX; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, y, 0));
        }
        // Up at 100 ms, after the last move at 80 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** The list's row (its child) that holds the view. */
    public static View rowOf(View list, View inner) {
        View row = inner;
        // Climbs the parents up to the list's direct child; inner must lie inside list, and a row
        // passed as inner is returned at once.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    /**
     * The least width that shows the text view's word whole: half its text size a letter, less
     * than any font takes (Robolectric's paint counts 1 px a letter, so the word's own measure can't tell).
     */
    public static float wholeWordWidth(TextView text) {
        // Example: a five-letter word at a 32 px text size needs 5 * 32 / 2 = 80 px.
        return text.getText().length() * text.getTextSize() / 2;
    }

    /** Where the view's left edge is in its window (as moved on screen). */
    public static int x(View view) {
        int[] at = new int[2];
        // Filled with the left and top edges in window coordinates; only the left is returned.
        view.getLocationInWindow(at);
        return at[0];
    }

    /** The shown view with the text in the screen, laid out anew, or null. */
    public static View withText(Activity screen, String text) {
        // Laid out first, and only visible views under visible parents are searched.
        layout(screen);
        return find(screen.getWindow().getDecorView(), true, shows(text));
    }

    /** The view that shows the text, found in the view tree (hidden ones too), or null. */
    public static View withText(View view, String text) {
        return find(view, false, shows(text));
    }

    /**
     * The view with the text in a shown dialog, waited for, or null. The app's own offers ("New
     * version", "New device found") may open before or after the dialog wanted, so the latest
     * dialog need not be it: all the dialogs shown are searched.
     */
    public static View dialogText(String text) {
        Dialog dialog = dialog(shows(text));
        // Null when no showing dialog held the text within 30 s.
        return dialog == null ? null : withText(dialog.getWindow().getDecorView(), text);
    }

    /** The shown dialog that holds a view that matches, waited for (as dialogText), or null. */
    public static Dialog dialog(Predicate<View> match) {
        // Waits up to 30 s, then asks once more, so a dialog that never shows gives null.
        StandInLogin.passUntil(() -> shownDialog(match) != null);
        return shownDialog(match);
    }

    /** The newest of the dialogs shown now (among all that Robolectric knows) that holds a view that matches, or null. */
    public static Dialog shownDialog(Predicate<View> match) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Newest first, and only dialogs still showing, so a dismissed dialog with the same text
        // is passed over.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && find(dialogs.get(i).getWindow().getDecorView(), false, match) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** Whether the view is a text view that shows the text. */
    public static Predicate<View> shows(String text) {
        // Matches the whole text exactly; buttons match too, since they are text views.
        return view -> view instanceof TextView && text.equals(((TextView) view).getText().toString());
    }

    /** The first view of the tree that matches (only among the shown views, when asked), or null. */
    public static View find(View view, boolean shownOnly, Predicate<View> match) {
        // A view that is not VISIBLE ends the search of its whole subtree, since its children
        // cannot show.
        if (shownOnly && view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(view)) {
            return view;
        }
        // Depth first, children in order; the instanceof check in the loop condition makes a plain
        // view skip the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), shownOnly, match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
