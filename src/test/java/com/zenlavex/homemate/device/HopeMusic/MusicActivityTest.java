/*
 * Drives the music screen end to end. The player's device row from MusicPlayerSetup is passed as
 * the "device" extra. Each step then performs a click and polls with waitFor until the views show
 * what the player reports back. The order matters: the list and the reported song must be in
 * before a pick, the play page's views exist only after the pick, and the volume bar is reached
 * only through the popup that the menu button opens. The shows helper checks play/pause state by
 * the resource a button's image was created from.
 */
package com.zenlavex.homemate.device.HopeMusic;

import static com.zenlavex.homemate.device.HopeMusic.MusicPlayerSetup.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.user.StandInLogin;
import com.zenlavex.yidongtwo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The demo account's music player after its sign-in, with the music service stand-in: its screen
 * lists the player's songs, and play, pause, next and volume show the state that the player pushes
 * back. No screen of the app starts this one; it is opened with the player's row as its "device".
 */
@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    @Test
    public void musicScreenListsSongsAndFollowsThePlayer() throws Exception {
        // Must run before the activity is built: it signs in and binds the connection service the
        // screen talks through.
        Device device = MusicPlayerSetup.signedInWithMusicPlayer();
        final MusicActivity activity = Robolectric.buildActivity(MusicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MusicActivity.class).putExtra("device", device)).setup().get();
        final ListView songs = (ListView) activity.findViewById(R.id.lv_song);
        final TextView playing = (TextView) activity.findViewById(R.id.tv_song_playing);
        // The list, and the song that the player reports at the bottom (in place of the layout's
        // "Now playing": before the player's answer, a pick could go out before the connection is up).
        final String placeholder = activity.getString(R.string.hope_music_now_playing);
        // Both parts in one condition mean the item assertions below run only once all three songs
        // are listed and the player has answered.
        waitFor(() -> songs.getCount() == 3 && !placeholder.equals(playing.getText().toString()));
        assertEquals("Morning Light - Demo Band", songs.getItemAtPosition(0));
        assertEquals("Evening Walk - Sample Trio", songs.getItemAtPosition(2));

        // A song picked from the list plays on the play page.
        shadowOf(songs).performItemClick(2);
        // The play page's views are added after the pick, so looking them up before this wait
        // would return null.
        waitFor(() -> activity.findViewById(R.id.play_pause_btn) != null);
        // The title id comes from a different library's R class, not the app's own.
        final TextView title = (TextView) activity.findViewById(com.velravik.cloud.R.id.title);
        final ImageButton playPause = (ImageButton) activity.findViewById(R.id.play_pause_btn);
        // The pause image means the player reports that it is playing.
        waitFor(() -> "Evening Walk".equals(title.getText().toString()) && shows(playPause, R.drawable.pause_selector));

        // Tapping while playing should lead the player to report a pause, which shows as the play
        // image.
        playPause.performClick();
        waitFor(() -> shows(playPause, R.drawable.play_selector));
        // The test expects next, from the third and last song, to come round to the first one and
        // play it.
        activity.findViewById(R.id.next_ibtn).performClick();
        waitFor(() -> "Morning Light".equals(title.getText().toString()) && shows(playPause, R.drawable.pause_selector));

        activity.findViewById(R.id.menu_btn).performClick();
        // The menu is a PopupWindow outside the activity's view tree, so its views are found
        // through the latest popup.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final SeekBar volume = (SeekBar) menu.getContentView().findViewById(R.id.sb_music_voice);
        // Read before the tap so the wait checks a step of exactly 10 from it, e.g. 30 to 40.
        final int before = volume.getProgress();
        menu.getContentView().findViewById(R.id.voice_add).performClick();
        waitFor(() -> volume.getProgress() == before + 10);
    }

    private static boolean shows(ImageButton button, int drawable) {
        // A button with no image yet gives false, so waitFor keeps polling instead of failing on a
        // null drawable.
        return button.getDrawable() != null && shadowOf(button.getDrawable()).getCreatedFromResId() == drawable;
    }
}
