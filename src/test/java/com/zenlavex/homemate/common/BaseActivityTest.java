/*
 * Exercises two services of BaseActivity under Robolectric through small subclasses. The first is
 * the progress dialog, shown by showDialogNow from a fragment's onViewCreated during activity
 * setup, removed by dismissDialog, and looked up by its tag ProgressDialogFragment. The second is
 * the table-change refresh: ViewEvents posted on the default EventBus reach onRefresh while the
 * activity lives, filtered by isLoadedTables. Once the activity is destroyed it must be off the
 * bus.
 */
package com.zenlavex.homemate.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.yidongtwo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Keeps only the events that isLoadedTables accepts for device or room, so the test can count
     * how many posted events pass that filter.
     */
    public static class RefreshActivity extends BaseActivity {
        final List<ViewEvent> refreshed = new ArrayList<ViewEvent>();

        @Override
        protected void onRefresh(ViewEvent event) {
            if (isLoadedTables(event, "device", "room")) {
                refreshed.add(event);
            }
        }
    }

    /**
     * The layout is built in code so the fragment has a container with id R.id.container; the
     * fragment is added from onCreate, so its view, and the dialog call, come during setup.
     */
    public static class ProgressFromFragmentActivity extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.container);
            setContentView(container);
            getFragmentManager().beginTransaction().add(R.id.container, new ProgressOnViewCreatedFragment()).commitAllowingStateLoss();
        }
    }

    public static class ProgressOnViewCreatedFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A bare View is enough; all the fragment needs is for onViewCreated to be reached.
            return new View(getActivity());
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            // showDialogNow is called while the fragment manager is still creating views, the case
            // this test covers.
            super.onViewCreated(view, savedInstanceState);
            ((BaseActivity) getActivity()).showDialogNow();
        }
    }

    @Test
    public void progressShownWhileFragmentsAreCreatedAppearsAndGoes() {
        ActivityController<ProgressFromFragmentActivity> controller = Robolectric.buildActivity(ProgressFromFragmentActivity.class);
        ProgressFromFragmentActivity activity = controller.get();
        // The theme is set on the built activity before setup runs its onCreate.
        activity.setTheme(R.style.AppTheme);
        controller.setup();
        // Idled so fragment transactions posted to the main looper have run before the tag is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("ProgressDialogFragment"));

        activity.dismissDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("ProgressDialogFragment"));
    }

    @Test
    public void tableChangesReachTheScreenWhileItLives() {
        ActivityController<RefreshActivity> controller = Robolectric.buildActivity(RefreshActivity.class);
        RefreshActivity activity = controller.get();
        activity.setTheme(R.style.AppTheme);
        controller.setup();

        // Three events, with tables scene, room and a null list. Only room matches, so exactly one
        // reaches refreshed, and the null list must pass through isLoadedTables without a failure.
        EventBus.getDefault().post(new ViewEvent(null, 1, Arrays.asList("scene"), 0));
        EventBus.getDefault().post(new ViewEvent(null, 1, Arrays.asList("room"), 0));
        EventBus.getDefault().post(new ViewEvent(null, 1, (List<String>) null, 0));
        // Idled so that events delivered through the main thread have arrived before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.refreshed.size());

        // After destroy the activity counts as finishing or destroyed and is no longer an EventBus
        // subscriber.
        controller.pause().stop().destroy();
        assertTrue(activity.isFinishingOrDestroyed());
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }
}
