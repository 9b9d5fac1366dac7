package com.zenlavex.homemate.device.home.fastcontrol.hopemusic;

import static com.zenlavex.homemate.device.HopeMusic.MusicPlayerSetup.waitFor;

import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.device.HopeMusic.MusicPlayerSetup;
import com.zenlavex.homemate.user.StandInLogin;
import com.zenlavex.yidongtwo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The music player's quick control, opened from the home page after the demo account's sign-in: it
 * shows the song that the player reports, and play/pause and next follow the player's pushed state.
 */
@RunWith(RobolectricTestRunner.class)
public class HopeMusicFastControlFragmentTest {

    @Test
    public void quickControlShowsAndControlsThePlayer() throws Exception {
        MusicPlayerSetup.signedInWithMusicPlayer();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The user taps the music player in the bedroom.
        StandInLogin.homeDeviceRow(home, "Music player").performClick();
        waitFor(() -> home.getFragmentManager().findFragmentByTag("") instanceof HopeMusicFastControlFragment);
        final HopeMusicFastControlFragment control = (HopeMusicFastControlFragment) home.getFragmentManager().findFragmentByTag("");
        waitFor(() -> control.getDialog() != null);
        View view = control.getDialog().getWindow().getDecorView();
        final TextView song = (TextView) view.findViewById(R.id.tv_songname);
        final TextView state = (TextView) view.findViewById(R.id.tv_play_status);
        final String play = home.getString(R.string.play);
        final String pause = home.getString(R.string.pause);
        // The song and the play state that the player reports.
        waitFor(() -> song.getText().length() > 0 && state.getText().length() > 0);
        final String first = song.getText().toString();
        final String toggled = play.equals(state.getText().toString()) ? pause : play;

        view.findViewById(R.id.btn_play_or_pause).performClick();
        waitFor(() -> toggled.equals(state.getText().toString()));
        view.findViewById(R.id.btn_next_song).performClick();
        waitFor(() -> song.getText().length() > 0 && !first.equals(song.getText().toString()) && pause.equals(state.getText().toString()));
    }
}
