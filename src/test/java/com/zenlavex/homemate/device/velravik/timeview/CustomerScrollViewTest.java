/*
 * Drives CustomerScrollView at a fixed 400 by 80 pixel size with one recording from 10:00 to 11:00
 * today, and collects every callback into lists. Times passed to the view and reported back are
 * milliseconds since midnight, not full timestamps. The listeners capture the shown text, seeks on
 * a recording and seeks beside it. The play test instead reads getSelectNowTime while
 * Robolectric's main looper is advanced by set amounts.
 */
package com.zenlavex.homemate.device.velravik.timeview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The record time line of the camera playback screens: the time under the cursor is reported as
 * text, a drag released on a recording seeks there, one released beside the recordings goes to the
 * outside listener, and while a video plays the cursor moves on by the play rate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomerScrollViewTest {
    private static final long HOUR = 3600 * 1000L;

    private CustomerScrollView view;
    private final List<String> shownTimes = new ArrayList<String>();
    private final List<Long> seeks = new ArrayList<Long>();
    private final List<Long> outsideSeeks = new ArrayList<Long>();

    @Before
    public void setUp() {
        // Two measure and layout passes at 400x80 give the view its size before any time is mapped
        // to a position.
        view = new CustomerScrollView(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 2; i++) {
            view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 400, 80);
        }
        view.setOnscrollToTimeListener(new ScrollToTimeListener() {
            @Override
            public void onScrollToTime(String time) {
                shownTimes.add(time);
            }
        });
        view.setOnControllListener(new ControllListener() {
            @Override
            public void seekToTime(long time) {
                seeks.add(time);
            }

            @Override
            public void resetScroll() {
            }
        });
        view.setOutSideScrollListener(new CustomerScrollView.OutSideScrollListener() {
            @Override
            public void seekToTime(long time) {
                outsideSeeks.add(time);
            }
        });
        Calendar ten = Calendar.getInstance();
        ten.set(Calendar.HOUR_OF_DAY, 10);
        ten.set(Calendar.MINUTE, 0);
        ten.set(Calendar.SECOND, 0);
        ten.set(Calendar.MILLISECOND, 0);
        ArrayList<RecordInfo2> records = new ArrayList<RecordInfo2>();
        // Starts at 10:00:00.000 today with HOUR as its fourth argument; the release test counts
        // 10:01 as on this recording and 02:00 as beside it.
        records.add(new RecordInfo2("uid", 1, ten.getTimeInMillis(), HOUR, null));
        view.setRecordInfoList(records);
        view.setCanScroll(true);
    }

    /**
     * A down and an up at the same point 10 ms apart, with no move between, release the cursor
     * wherever the last scrollToTime left it.
     */
    private void release() {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void seekShowsTheTimeUnderTheCursor() {
        // Passing true also reports a seek: 10 h plus 30 min is 37,800,000 ms, shown as 10:30:00
        // and sent to the controller.
        view.scrollToTime(10 * HOUR + 30 * 60 * 1000L, true);
        assertEquals("10:30:00", shownTimes.get(shownTimes.size() - 1));
        assertEquals(Long.valueOf(10 * HOUR + 30 * 60 * 1000L), seeks.get(0));
    }

    @Test
    public void releaseOnARecordingSeeksReleaseBesideItGoesOutside() {
        // With false nothing is sought yet; only the release reports 10:01.
        view.scrollToTime(10 * HOUR + 60 * 1000L, false);
        release();
        assertEquals(1, seeks.size());
        assertEquals(10 * HOUR + 60 * 1000L, (long) seeks.get(0));

        // 02:00 lies outside the recording, so the release reaches the outside listener and the
        // controller's count stays at one.
        view.scrollToTime(2 * HOUR, false);
        release();
        assertEquals(1, seeks.size());
        assertEquals(2 * HOUR, (long) outsideSeeks.get(0));
    }

    @Test
    public void playingMovesTheCursorUntilPausedOrStopped() {
        view.scrollToTime(10 * HOUR, false);
        // At rate 2, one second of looper time moves the cursor two seconds: 36,000,000 + 2000 ms.
        view.setPlayRate(2);
        view.onVideoPlayStart();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(10 * HOUR + 2000, view.getSelectNowTime());

        // A scroll to a pixel position pauses the advance, so three more seconds leave the cursor
        // where it was.
        view.scrollToPosition(102);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(10 * HOUR + 2000, view.getSelectNowTime());

        // reset starts the advance again: one more second at rate 2 adds another 2000 ms.
        view.reset();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(10 * HOUR + 4000, view.getSelectNowTime());

        view.onVideoPlayStop();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(10 * HOUR + 4000, view.getSelectNowTime());
    }
}
