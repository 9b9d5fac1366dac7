/*
 * Runs the voice screen end to end against a signed-in home: the home page's voice button starts
 * VoiceActivity, recognised words are fed in through Robolectric's speech recogniser shadow, and
 * the test waits for the answer row and for the device row on the main screen, still alive behind,
 * to change. A second test leaves and re-enters the voice screen three times and collects the tips
 * page each time.
 */
package com.zenlavex.homemate.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.user.ScreenTaps;
import com.zenlavex.homemate.user.StandInLogin;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.yidongtwo.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Voice control in Chinese, where the home page shows its voice button: the home server carries
 * out what the user says to a device of the family and answers; other words are not understood.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class VoiceActivityTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    /**
     * The voice screen blurs the oldest main screen on the app's stack, which would be an earlier
     * test's, drawn with that test's canvas: a new process has no screens.
     */
    @Before
    public void noEarlierScreens() throws Exception {
        // activityStack is private, so reflection reaches the list inside the AppManager singleton
        // and clears it in place.
        Field screens = AppManager.class.getDeclaredField("activityStack");
        screens.setAccessible(true);
        ((List<?>) screens.get(AppManager.getInstance())).clear();
    }

    @Test
    public void saidOnAndOffSwitchTheLightAndOtherWordsAreNotUnderstood() throws Exception {
        // Sign-in comes first so the home page built below belongs to a signed-in account; a null
        // result stops the test here.
        assertNotNull(StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234"));
        Application app = RuntimeEnvironment.getApplication();
        // Speech input needs the audio-recording permission, granted before the voice screen is
        // opened.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The phone's speech recogniser.
        ComponentName recogniser = new ComponentName("com.example.speech", "com.example.speech.Recogniser");
        // A service registered with the RecognitionService interface filter makes the package
        // manager report a speech recogniser on this phone.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(recogniser);
        shadowOf(app.getPackageManager()).addIntentFilterForService(recogniser, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The status label of the home row named Ceiling light; it is read again after each
        // command, as the home page stays alive behind the voice screen.
        TextView light = StandInLogin.homeDeviceRow(main, "Ceiling light").findViewById(R.id.statusTextView);

        View voiceButton = main.findViewById(R.id.iv_home_voice_tab);
        assertEquals(View.VISIBLE, voiceButton.getVisibility());
        ScreenTaps.tap(voiceButton);
        // Robolectric records the started intent instead of launching it, so the voice screen is
        // built from that intent by hand.
        VoiceActivity voice = Robolectric.buildActivity(VoiceActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        say(voice, "打开 Ceiling light", "已打开Ceiling light");
        // The label may update later than the answer row, so the test waits for it to read
        // device_on and then asserts it, failing if the wait ended without it.
        StandInLogin.passUntil(() -> main.getString(R.string.device_on).equals(light.getText().toString()));
        assertEquals(main.getString(R.string.device_on), light.getText().toString());
        say(voice, "关闭 Ceiling light", "已关闭Ceiling light");
        StandInLogin.passUntil(() -> main.getString(R.string.device_off).equals(light.getText().toString()));
        assertEquals(main.getString(R.string.device_off), light.getText().toString());
        // Words that name no device get the voice screen's error tips as the answer.
        say(voice, "今天天气怎么样", voice.getString(R.string.voice_result_error_tips));
    }

    /** Six tips show at a time; each time the user comes back to the screen six others, until every tip has shown once. */
    @Test
    public void theTipsPageShowsEveryTipOnceBeforeAnyAgain() throws Exception {
        assertNotNull(StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234"));
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ScreenTaps.tap(main.findViewById(R.id.iv_home_voice_tab));
        ActivityController<VoiceActivity> voice = Robolectric.buildActivity(VoiceActivity.class, shadowOf(app).getNextStartedActivity()).setup();

        List<String> shown = new ArrayList<>();
        List<String> batch = new ArrayList<>();
        // Three visits of six tips each make eighteen, and the sorted comparison below requires
        // them to match all tips exactly, so any repeated or missing tip fails.
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                // The user leaves the screen and comes back to it.
                voice.pause().stop().restart().start().resume();
            }
            // The previous batch is copied into an effectively final local for the lambda;
            // requiring a batch that differs from it keeps the wait from accepting the old page
            // still on screen.
            List<String> before = batch;
            StandInLogin.passUntil(() -> {
                List<String> now = tips(voice.get());
                return now.size() == 6 && !now.equals(before);
            });
            batch = tips(voice.get());
            shown.addAll(batch);
        }
        List<String> all = new ArrayList<>();
        for (int tips : VoiceHelperListFragment.TIP_ARRAYS) {
            all.addAll(Arrays.asList(app.getResources().getStringArray(tips)));
        }
        Collections.sort(all);
        Collections.sort(shown);
        assertEquals(all, shown);
    }

    /** The tips shown on the first page once its rows have come in. */
    private static List<String> tips(VoiceActivity voice) {
        RecyclerView rows = list(voice, 0, R.id.voice_recycler);
        List<String> tips = new ArrayList<>();
        // Rows are read only once the list has settled: while it animates, or for rows not shown
        // or of zero height, the list comes back short and the wait keeps polling.
        for (int i = 0; rows != null && !rows.isAnimating() && i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row.isShown() && row.getHeight() > 0) {
                tips.add(((TextView) row.findViewById(R.id.textView)).getText().toString());
            }
        }
        return tips;
    }

    /** The user says the words to the listening screen, the answer shows, and the user taps speak again. */
    private static void say(VoiceActivity voice, String words, String answer) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
        // Both callbacks are fired on the most recently created recogniser, the one the screen
        // listens with after the previous tap on speak.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnEndOfSpeech();
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        StandInLogin.passUntil(() -> answer.equals(lastRow(voice)));
        assertEquals(answer, lastRow(voice));
        // Tapping speak again starts a new listening session, so the next call to say finds a
        // recogniser to fire.
        ScreenTaps.tap(voice.findViewById(R.id.iv_speak));
    }

    /** The last row of the conversation page, once the screen is laid out. */
    private static String lastRow(VoiceActivity voice) {
        RecyclerView rows = list(voice, 1, R.id.voice_list);
        // The last laid-out child is the newest row; a row without a TextView of that id yields
        // null, which never equals an expected answer.
        View last = rows == null || rows.getChildCount() == 0 ? null : rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.textView);
        return last instanceof TextView ? ((TextView) last).getText().toString() : null;
    }

    /** The list of a page of the voice screen, laid out; null until the page is made. */
    private static RecyclerView list(VoiceActivity voice, int page, int id) {
        // Laying out first gives the RecyclerView its children and their sizes, which tips and
        // lastRow read.
        ScreenTaps.layout(voice);
        ViewPager pages = voice.findViewById(R.id.viewpager);
        View view = ((VoiceActivity.FragmentAdapter) pages.getAdapter()).getItem(page).getView();
        return view == null ? null : (RecyclerView) view.findViewById(id);
    }
}
