package com.zenlavex.homemate.voice;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v4.view.ViewPager;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.yidongtwo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The voice screen opens on its tips page, and the help key leads to the list of what can be said.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceActivityTest {

    @Test
    public void opensOnTipsAndHelpShowsTheHelpList() {
        ViHomeApplication.context = RuntimeEnvironment.getApplication();
        VoiceActivity activity = Robolectric.buildActivity(VoiceActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        activity.onHelpClicked();

        assertEquals(2, pager.getCurrentItem());
    }
}
