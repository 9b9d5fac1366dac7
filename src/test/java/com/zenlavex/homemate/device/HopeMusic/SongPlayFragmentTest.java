/*
 * Attaches SongPlayFragment to a bare activity and records the command strings handed to its
 * OnCmdSendListener. It alternates clicks with play-state reports (start, pause), running the main
 * looper after each report so that the button has taken the new state before the next click.
 */
package com.zenlavex.homemate.device.HopeMusic;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.zenlavex.homemate.device.HopeMusic.Bean.HopeCmd;
import com.zenlavex.homemate.device.HopeMusic.listener.OnCmdSendListener;
import com.zenlavex.yidongtwo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The music control screen's play/pause button sends "play" while the device is stopped and
 * "pause" once the device reports that it plays.
 */
@RunWith(RobolectricTestRunner.class)
public class SongPlayFragmentTest {

    @Test
    public void playPauseButtonFollowsTheReportedPlayState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No connection is involved; the listener is the only way out, so sent holds exactly what
        // the button produced.
        SongPlayFragment fragment = new SongPlayFragment();
        final List<String> sent = new ArrayList<String>();
        fragment.setOnCmdSendListener(new OnCmdSendListener() {
            @Override
            public void sendCmd(HopeCmd cmd) {
                sent.add(cmd.getCmd());
            }
        });
        // commitNow attaches the fragment synchronously, so getView below is not null.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View playPause = fragment.getView().findViewById(R.id.play_pause_btn);

        // No state has been reported yet, so the fragment counts as stopped and this click sends
        // "play".
        playPause.performClick();
        fragment.start();
        // The report's change may be posted to the main looper; idling runs it before the next
        // click.
        ShadowLooper.idleMainLooper();
        playPause.performClick();
        fragment.pause();
        ShadowLooper.idleMainLooper();
        playPause.performClick();

        // Stopped gives play, playing gives pause, and paused gives play again.
        assertEquals(Arrays.asList("play", "pause", "play"), sent);
    }
}
