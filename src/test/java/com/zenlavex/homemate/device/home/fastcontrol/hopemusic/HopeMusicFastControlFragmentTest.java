/*
 * Opens the music player's quick control from the home page and checks that its views follow the
 * player's pushed state. openQuickControl prepares the signed-in account with a music player
 * through MusicPlayerSetup and starts MainActivity. It then taps the player's row, waits first for
 * the fragment and then for its dialog, and returns the dialog's window view. Both tests read the
 * starting state from the views before tapping, so they hold whatever state the player reports
 * first.
 */
package com.zenlavex.homemate.device.home.fastcontrol.hopemusic;

import static com.zenlavex.homemate.device.HopeMusic.MusicPlayerSetup.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.device.HopeMusic.MusicPlayerSetup;
import com.zenlavex.homemate.user.ScreenTaps;
import com.zenlavex.homemate.user.StandInLogin;
import com.zenlavex.yidongtwo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The music player's quick control, opened from the home page after the demo account's sign-in: it
 * shows the song that the player reports, and play/pause, next and the play mode follow the player's
 * pushed state.
 */
@RunWith(RobolectricTestRunner.class)
public class HopeMusicFastControlFragmentTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    /** The quick control's view: the user taps the music player in the bedroom after the sign-in. */
    private static View openQuickControl() throws Exception {
        MusicPlayerSetup.signedInWithMusicPlayer();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ScreenTaps.tap(StandInLogin.homeDeviceRow(home, "Music player"));
        waitFor(() -> home.getFragmentManager().findFragmentByTag("") instanceof HopeMusicFastControlFragment);
        final HopeMusicFastControlFragment control = (HopeMusicFastControlFragment) home.getFragmentManager().findFragmentByTag("");
        // The fragment can be found before its dialog exists, hence this second wait.
        waitFor(() -> control.getDialog() != null);
        return control.getDialog().getWindow().getDecorView();
    }

    @Test
    public void quickControlShowsAndControlsThePlayer() throws Exception {
        View view = openQuickControl();
        final TextView song = (TextView) view.findViewById(R.id.tv_songname);
        final TextView state = (TextView) view.findViewById(R.id.tv_play_status);
        final String play = view.getContext().getString(R.string.play);
        final String pause = view.getContext().getString(R.string.pause);
        // The song and the play state that the player reports.
        waitFor(() -> song.getText().length() > 0 && state.getText().length() > 0);
        final String first = song.getText().toString();
        // The expected label is the opposite of the one shown: with play shown the tap should lead
        // to pause, and otherwise to play.
        final String toggled = play.equals(state.getText().toString()) ? pause : play;

        ScreenTaps.tap(view.findViewById(R.id.btn_play_or_pause));
        waitFor(() -> toggled.equals(state.getText().toString()));
        ScreenTaps.tap(view.findViewById(R.id.btn_next_song));
        // Next must change the song and leave the player showing pause, whatever state the toggle
        // left it in.
        waitFor(() -> song.getText().length() > 0 && !first.equals(song.getText().toString()) && pause.equals(state.getText().toString()));
    }

    @Test
    public void playModeStepsToTheNextModeThePlayerReports() throws Exception {
        ImageButton mode = openQuickControl().findViewById(R.id.btn_play_style);
        // The icons of modes 1 to 4: random, cycle, repeat one, in order.
        List<Integer> icons = Arrays.asList(0, R.drawable.btn_random_selector, R.drawable.btn_cycle_selector,
                R.drawable.btn_repeat_selector, R.drawable.btn_order_style_selector);
        // The first icon is set only once the player's state arrives, so the loop waits for it.
        waitFor(() -> mode.getDrawable() != null);
        for (int tap = 0; tap < 3; tap++) {
            // The leading 0 in icons makes each mode's number equal to its index. With the cycle
            // icon shown, indexOf gives 2 and 2 % 4 + 1 is 3, so the repeat icon is expected; from
            // the order icon, 4 % 4 + 1 wraps to 1, random.
            int next = icons.indexOf(shadowOf(mode.getDrawable()).getCreatedFromResId()) % 4 + 1;
            ScreenTaps.tap(mode);
            // Each tap is checked against the icon the player reports next, so three taps cover
            // three mode changes from any start.
            waitFor(() -> shadowOf(mode.getDrawable()).getCreatedFromResId() == icons.get(next));
        }
    }
}
