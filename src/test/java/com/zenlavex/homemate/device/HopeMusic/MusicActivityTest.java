package com.zenlavex.homemate.device.HopeMusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lib.smartlib.tcp.MinaTcpService;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.FreshDatabase;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.yidongtwo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.StandIns;

/**
 * The demo account's music player, with the music service stand-in: its screen lists the player's
 * songs, and play, pause, next and volume show the state that the player pushes back.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {

    @Test
    public void musicScreenListsSongsAndFollowsThePlayer() throws Exception {
        StandIns.startAll();
        // The cover turns for as long as a song plays; frames then come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        FreshDatabase.open(app);
        // Signed in as the demo account, with the family's music player loaded.
        UserPrefs.saveCurrentUserId(app, "demouser0001");
        UserPrefs.saveLoginInfo(app, "demo@example.com", "md5", true);
        Device device = new Device();
        device.setDeviceId("dev0008music");
        device.setUid("demomusic0001");
        device.setDeviceType(57);
        device.setDeviceName("Music player");
        device.setIrDeviceId("80001");
        DeviceDao.getInstance().saveDevice(device);
        // The host binds the music library's connection service as the system would.
        Intent service = new Intent(app, MinaTcpService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service, new ComponentName(app, MinaTcpService.class),
                Robolectric.buildService(MinaTcpService.class, service).create().get().onBind(service));

        final MusicActivity activity = Robolectric.buildActivity(MusicActivity.class,
                new Intent(app, MusicActivity.class).putExtra("device", device)).setup().get();
        final ListView songs = (ListView) activity.findViewById(R.id.lv_song);
        waitFor(() -> songs.getCount() == 3);
        assertEquals("Morning Light - Demo Band", songs.getItemAtPosition(0));
        assertEquals("Evening Walk - Sample Trio", songs.getItemAtPosition(2));

        // A song picked from the list plays on the play page.
        shadowOf(songs).performItemClick(1);
        waitFor(() -> activity.findViewById(R.id.play_pause_btn) != null);
        final TextView title = (TextView) activity.findViewById(com.velravik.cloud.R.id.title);
        final ImageButton playPause = (ImageButton) activity.findViewById(R.id.play_pause_btn);
        waitFor(() -> "Quiet Room".equals(title.getText().toString()) && shows(playPause, R.drawable.pause_selector));

        playPause.performClick();
        waitFor(() -> shows(playPause, R.drawable.play_selector));
        activity.findViewById(R.id.next_ibtn).performClick();
        waitFor(() -> "Evening Walk".equals(title.getText().toString()) && shows(playPause, R.drawable.pause_selector));

        activity.findViewById(R.id.menu_btn).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        final SeekBar volume = (SeekBar) menu.getContentView().findViewById(R.id.sb_music_voice);
        assertEquals(50, volume.getProgress());
        menu.getContentView().findViewById(R.id.voice_add).performClick();
        waitFor(() -> volume.getProgress() == 60);
    }

    private static boolean shows(ImageButton button, int drawable) {
        return shadowOf(button.getDrawable()).getCreatedFromResId() == drawable;
    }

    /** Runs the main thread and its clock until the condition holds, while the servers answer (10 s at most). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
