/*
 * Checks that CountdownTextView fills a format string with the time left, ticks down once a second
 * on the main looper, and calls its registered finish listener exactly once on reaching zero.
 */
package com.zenlavex.homemate.view.custom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountdownTextViewTest {

    @Test
    public void countsDownEverySecondAndReportsTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CountdownTextView view = new CountdownTextView(activity);
        final int[] finished = {0};
        view.registerCountdownFinishedListener(new CountdownTextView.OnCountdownFinishedListener() {
            @Override
            public void onCountdownFinished() {
                finished[0]++;
            }
        });
        // Format 1 shows minutes and seconds, so 61 seconds renders as 01:01.
        view.setCountdownFormat(1);
        view.startCountdown("left %s", 61);
        assertEquals("left 01:01", view.getText().toString());
        // Advancing the main looper's clock by two seconds runs two ticks, from 61 to 59; the next
        // 60 seconds run past zero, yet the finish count stays at one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("left 00:59", view.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("left 00:00", view.getText().toString());
        assertEquals(1, finished[0]);
    }
}
